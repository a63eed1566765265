/*
 * Offers the languages loaded by Idioma in a combo box whose items are Integer positions 0..n-1
 * into Idioma's available-language list, drawn by an inner renderer as that entry's icon and
 * description. The constructor preselects Idioma's current index, which refers to the same sorted
 * list, and gravaIdioma turns the chosen position back into an id for Idioma.setIdioma.
 */
package idiomas;

import f.Tema;
import f.f_2;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import componentes.BorderMargin;
import componentes.ComboBoxVini;
import componentes.JOptionVini;

@SuppressWarnings("serial")
public class ComboBoxIdiomas extends ComboBoxVini {

	public ComboBoxIdiomas() {
		super(getArrayInt());
		if( Idioma.getVetIdiomasDisponiveis() != null ) setRenderer( new ComboBoxRenderer() );
		else JOptionVini.showMessageDialog(f_2.frame, "problem.with.languages.file", "message", 0);
		setMaximumRowCount(12);
		setSelectedItem(Idioma.getIndexIdiomaAtual());
		setPreferredSize(new Dimension(150,getPreferredSize().height));
	}

	private static Integer[] getArrayInt(){
		// With no list loaded the combo is empty, and the constructor shows an error instead of
		// installing the renderer.
		if( Idioma.getVetIdiomasDisponiveis() == null ) return new Integer[0];
		Integer[] intArray = new Integer[Idioma.getVetIdiomasDisponiveis().size()];
		for( int i=0; i < Idioma.getVetIdiomasDisponiveis().size(); i++ )
			intArray[i] = i;
		return intArray;
	}
	
	class ComboBoxRenderer extends JLabel implements ListCellRenderer {
		public ComboBoxRenderer() {
			setOpaque(true);
			setHorizontalAlignment(CENTER);
			setVerticalAlignment(CENTER);
		}

		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			// The value is a list position, looked up afresh in Idioma on each paint.
			int selectedIndex = ((Integer) value).intValue();
			if (isSelected) {
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
			} else {
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}

			ImageIcon icon = Idioma.getVetIdiomasDisponiveis().get(selectedIndex).getIcon();
			String text = Idioma.getVetIdiomasDisponiveis().get(selectedIndex).getDescricao();
			setIcon(icon);
			setText(text);
			setFont(list.getFont());
			
        	setHorizontalAlignment(LEFT);
        	// One label is reused for every cell, so colours, text and border are reset on each
        	// call.
        	setBorder( BorderMargin.createBorder(Tema.textBackground, new Insets(1, 5, 1, 5)) );

			
			return this;
		}
	}
	
	public boolean gravaIdioma(boolean resetInterface) {
		// False means nothing was saved: no list, a single language, or no selection.
		if (Idioma.getVetIdiomasDisponiveis() == null || Idioma.getVetIdiomasDisponiveis().size() <= 1) return false;

		if (getSelectedIndex() < 0) {
			JOptionVini.showMessageDialog(f_2.frame, Idioma.translate("select.language"), "menssage", 0);
			return false;
		}
		int selectedIndex = ((Integer) getSelectedItem()).intValue();
		Idioma.setIdioma(Idioma.getVetIdiomasDisponiveis().get(selectedIndex).getId(), resetInterface);
		return true;
	}	
}
