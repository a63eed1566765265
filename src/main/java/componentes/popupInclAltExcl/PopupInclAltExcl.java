/*
 * Builds a popup menu whose insert, edit and delete items call the matching InterafceInsAltExc
 * methods, and shows it over that interface's table. Edit and delete appear only while the mouse
 * is over the table.
 */
package componentes.popupInclAltExcl;

import idiomas.Idioma;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

import uteis.Uteis;

public class PopupInclAltExcl extends JPopupMenu {
	
	private JTable 		table;
	private JMenuItem 	menuItemAlterar;
	private JMenuItem 	menuItemInserir;
	private JMenuItem 	menuItemExcluir;
	
	
	/**
	 * The table is read once here, so showPopup always uses the table returned at construction;
	 * the boolean results of the callbacks are ignored.
	 */
	public PopupInclAltExcl(final InterafceInsAltExc interf) {
		table = interf.getTable();
		
		menuItemInserir = new JMenuItem(Idioma.translate("insert"), new ImageIcon(Uteis.getResourceURL("imagens/add2.png")));
		menuItemInserir.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				interf.inserirItem();
			}
		});
		add(menuItemInserir);
		
		menuItemAlterar = new JMenuItem(Idioma.translate("edit"), new ImageIcon(Uteis.getResourceURL("imagens/pencil14.png")));
		menuItemAlterar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				interf.alterarItem();
			}
		});
		add(menuItemAlterar);
		
		menuItemExcluir = new JMenuItem(Idioma.translate("delete"), new ImageIcon(Uteis.getResourceURL("imagens/x.gif")));
		menuItemExcluir.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				interf.excluirItem();
			}
		});
		add(menuItemExcluir);
	}
	
	
	public void showPopup(int x, int y) {
		// Visibility is updated before the coordinate check, so a call with x or y below zero only
		// adjusts the items and does not show the menu.
		boolean mouseOver = Uteis.isMouseOver(table);
		
		menuItemAlterar.setVisible(mouseOver);
		menuItemExcluir.setVisible(mouseOver);
		
		if (x >= 0 && y >= 0)
			show(table, x, y);
	}
	
}
