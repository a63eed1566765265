/*
 * Provides a suggest box for technician names. Its data source sends every query, name list and
 * validity check to DaoInseminador. When itemTodos is true, the translated "all" label is added to
 * the top of the full name list. In that case the field also shows the label while empty and
 * unfocused, and clears it on focus.
 */
package technician;

import idiomas.Idioma;

import java.awt.Font;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Vector;

import componentes.comboBoxBD.IdDescricao;
import componentes.suggestBox.SuggestBox;
import componentes.suggestBox.SuggestBoxDataSource;

public class SuggestBoxInseminador extends SuggestBox {

	public SuggestBoxInseminador() {
		this(false);
	}
	
	public SuggestBoxInseminador(final boolean itemTodos) {
		super(new SuggestBoxDataSource() {
			
			@Override
			public Vector<String> getNamesWith(String newWord) {
				System.out.println("1");
				// Looks up matching names for the typed word.
				return DaoInseminador.selectNomesCom(newWord);
			}
			
			@Override
			public Vector<String> getAllNames() {
				// The "all" label is inserted at index 0 of the vector that selectNomes returned.
				// This happens on every call.
				Vector<String> vet = DaoInseminador.selectNomes();
				if (itemTodos){
					System.out.println("2");
					vet.add(0, Idioma.translate("all"));
				}
				return vet;
			}
			
			@Override
			public boolean isNameValid(String name) {
				System.out.println("3");
				// A name is valid exactly when a technician lookup for it returns non-null.
				if (DaoInseminador.selectInseminador(name) != null){
					return true;
				}
				return false;
			}
			
			@Override
			public Vector<IdDescricao> getIdsNamesWith(String newWord) {					
				return DaoInseminador.selectNomesComFiltro(newWord);
			}
		}, 300, false);
		
		// The label is translated once here. The focus handlers compare against this same string,
		// so the swap in and out matches exactly.
		final String strTodos = Idioma.translate("all");
		
		if (itemTodos){
			getField().addFocusListener(new FocusListener() {
				
				@Override
				public void focusLost(FocusEvent arg0) {
					// The label is written only when the field is completely empty.
					// Whitespace-only text is left as it is.
					if (getText().equals("")){
						getField().setText(strTodos);
					}
				}
				
				@Override
				public void focusGained(FocusEvent arg0) {
					// Only the exact label is cleared, so a real name the user typed survives
					// focus changes.
					if (getText().equals(strTodos)){
						getField().setText("");;
					}
				}
			});
		}
		
		setFont(getFont().deriveFont(Font.PLAIN));
	}
}
