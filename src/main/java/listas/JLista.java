/*
 * Panel pairing a ComboBoxLista with a button that opens DialogLista for the same list. After the
 * dialog closes, the combo is refreshed and the value the dialog returned is selected, so edits
 * made in the dialog show up in the panel. The remaining methods forward to the combo, whose first
 * item is blank.
 */
package listas;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

import uteis.Uteis;

import componentes.GradientButton;
import componentes.ToolTipVini;
import componentes.comboBoxBD.IdDescricao;

public class JLista extends JPanel {

	private ComboBoxLista combo;
	private GradientButton bt;
	/**
	 * Last value returned by DialogLista; null when it closed without a selection.
	 */
	private String resp = null;

	public JLista(final int idLista, final String titulo) {
		// Defaults to a 3-pixel gap before the button.
		this(idLista, titulo, 3);
	}


	public JLista(final int idLista, final String titulo, int space) {

		super( new BorderLayout(0,0) );

		//combo
		combo = new ComboBoxLista(idLista, true);
		combo.setMaximumRowCount(15);
		combo.setPreferredSize( new Dimension( combo.getPreferredSize().width, 20 ) );
		add(combo,BorderLayout.CENTER);

		//button
		bt = new GradientButton( new ImageIcon( Uteis.getResourceURL( "imagens/bullet_add_1.png" ) ) );
		bt.setMargin(new Insets(0,1,0,1));
		bt.setBorder(null);
		bt.setContentAreaFilled(false);
		bt.setFocusable(false);
		ToolTipVini.setToolTip(bt, "Editar "+titulo+"s");
		bt.addActionListener(	new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				// The current selection's text seeds the dialog. refresh comes before
				// setSelectedItem, so the selection is attempted against the combo as refreshed,
				// not against the items loaded at construction.
				resp = new DialogLista( titulo, idLista, combo.getSelectedItem()+"" ).showDialog();
				combo.refresh();
				combo.requestFocus();
				combo.setSelectedItem( resp );
			}
		});

		 combo.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				// Keeps the button as tall as the combo after each resize.
				bt.setPreferredSize( new Dimension( bt.getPreferredSize().width,
						combo.getSize().height ) );
				bt.setSize( new Dimension( bt.getPreferredSize().width,
						combo.getSize().height ) );
			}
		});

		//coloca o bt em um painel
		JPanel painelBotao = new JPanel( new FlowLayout( FlowLayout.LEFT, 0, 0 ) );
		painelBotao.add(Box.createHorizontalStrut(space));
		painelBotao.add(bt);
		add( painelBotao, BorderLayout.EAST );
	}


	public IdDescricao getSelectedIdDescricao() {
		// The cast holds only while the combo's items are IdDescricao objects, as ComboBoxLista
		// supplies them.
		return (IdDescricao) combo.getSelectedItem();
		}
	public String getSelectedItem() {
		return combo.getSelectedItem()+"";
	}
	public int getSelectedIndex() {
		return combo.getSelectedIndex();
	}
	public void setSelectedItem(String item) {
		combo.setSelectedItem( item );
	}
	public void setSelectedItem(IdDescricao idDescricao) {
		combo.setSelectedItem( idDescricao );
	}
	public void setSelectedIndex(int index) {
		combo.setSelectedIndex( index );
	}


	public ComboBoxLista getCombo() {
		return this.combo;
	}


	public GradientButton getButton() {
		return this.bt;
	}


}
