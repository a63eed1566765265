/*
 * Builds a bull suggestion box whose matches come from DaoBull.selectNomesCodsCom and whose typed
 * text counts as valid only when DaoBull.selectTouroNomeCod finds a record. When itemTodos is
 * true, a focus listener puts the translated "all" text into an empty field on focus loss and
 * removes it on focus gain.
 */
package dadosRebanho;

import idiomas.Idioma;

import java.awt.Font;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Vector;

import bulls.DaoBull;

import componentes.comboBoxBD.IdDescricao;
import componentes.suggestBox.SuggestBox;
import componentes.suggestBox.SuggestBoxDataSource;

public class SuggestBoxTouro extends SuggestBox {

	public SuggestBoxTouro() {
		this(false);
	}

	public SuggestBoxTouro(boolean itemTodos) {
		super(new SuggestBoxDataSource() {

					@Override
					public Vector<String> getNamesWith(String text) {
						return null;
					}

					@Override
					public Vector<String> getAllNames() {
						return null;
					}

					@Override
					public boolean isNameValid(String text) {
						if (DaoBull.selectTouroNomeCod(text) != null)
							return true;
						return false;
					}

					@Override
					public Vector<IdDescricao> getIdsNamesWith(String text) {
						return DaoBull.selectNomesCodsCom(text);
					}

				}, 300, true);

		final String strTodos = Idioma.translate("all");

		if (itemTodos)
			getField().addFocusListener(new FocusListener() {
				@Override
				public void focusLost(FocusEvent e) {
					// Only a blank field gets the placeholder, and focusGained clears the text
					// only while it still equals strTodos, so typed input is never erased.
					if (getText().equals(""))
						getField().setText(strTodos);
				}

				@Override
				public void focusGained(FocusEvent e) {
					if (getText().equals(strTodos))
						getField().setText("");
				}
			});

		setFont(getFont().deriveFont(Font.PLAIN));
	}

}
