/*
 * Dialog that maintains one DaoLista list: it shows the active values sorted, lets the user
 * insert, rename or deactivate items, and returns the chosen value. Each button writes through
 * DaoLista and then edits the sorted model by hand instead of reloading it. Closing by the
 * window's x, by double-click, by Enter or by the ok button all go through fechar, which records
 * the selection before disposing. showDialog makes the dialog visible and returns that recorded
 * value.
 */
package listas;

import f.f_2;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import uteis.Formater;
import uteis.Uteis;

import componentes.GradientButton;
import componentes.JDialogResizeCursorBugFixed;
import componentes.JOptionVini;

public class DialogLista extends JDialogResizeCursorBugFixed {

	/**
	 * Value handed back by showDialog; stays null unless a selection exists when fechar runs.
	 */
	private String itemResp;
	private JList list;
	private SortedListModel model;
	private JScrollPane pane;

	public DialogLista( final String titulo, final int idLista, String selectedItem) {

		super( f_2.frame, titulo );
		setResizable( false );
		itemResp = null;

		//fechar pelo x
		addWindowListener( new WindowAdapter() {
			@Override
			public void windowClosing( WindowEvent e ) {
				fechar();
			}
		});


		model = new SortedListModel();
		// Items arrive sorted by the database, and the model places each in order again using its
		// own comparison.
		Vector<String> itens = DaoLista.selectItensDaLista( idLista );
		for( int i = 0 ; i < itens.size() ; i++ ) {
			model.addElement( itens.elementAt( i ) );
		}

		list = new JList( model );
		list.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
		list.setVisibleRowCount( 10 );
		list.setSelectedValue( selectedItem, true );
		list.addMouseListener( new MouseAdapter() {
			@Override
			public void mousePressed( MouseEvent e ) {
				// Any press with a click count above one closes with the current selection.
				if ( e.getClickCount()>1 ) fechar();
			}
		});
		list.addKeyListener( new KeyAdapter() {
			@Override
			public void keyPressed( KeyEvent e ) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
					fechar();
			}
		});
		pane = new JScrollPane( list );
		pane.setPreferredSize( new Dimension( 200, pane.getPreferredSize().height ) );
		pane.setHorizontalScrollBarPolicy( JScrollPane.HORIZONTAL_SCROLLBAR_NEVER );

		JPanel panel = new JPanel( new BorderLayout() );

		panel.add( pane, BorderLayout.CENTER );

		GradientButton btNovo = new GradientButton("insert", new ImageIcon( Uteis.getResourceURL( "imagens/add.png" ) ) );
		GradientButton btAlterar = new GradientButton("edit", new ImageIcon( Uteis.getResourceURL( "imagens/pencil14.png" ) ) );
		GradientButton btExcluir = new GradientButton("delete", new ImageIcon( Uteis.getResourceURL( "imagens/x.gif" ) ) );
		GradientButton btFechar = new GradientButton("ok");

		btNovo.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
				// A cancelled input returns null and nothing happens; any other text goes on to
				// the lookup.
				String novoItem = (String) JOptionVini.showInputDialog( f_2.frame, "Insira o nome do novo item:", "Inserir Item", JOptionPane.QUESTION_MESSAGE );
				if ( novoItem != null ) {
					// selectIdItem returns -1 for an unknown name. A known name instead selects
					// its stored spelling, which can differ from the typed text wherever
					// Formater.format maps both to the same value.
					int idItem = DaoLista.selectIdItem( idLista, novoItem );
					if ( idItem<=0 ) {
						DaoLista.insertNaLista(idLista, novoItem);
						model.addElement( novoItem );
						list.setSelectedValue(novoItem, true);
					} else {
						list.setSelectedValue( DaoLista.selectNomeItem( idItem ), true);
					}
				}
			}
		});
		btNovo.setMargin(new Insets(2,2,2,2));
		btNovo.setAlignmentX(GradientButton.CENTER_ALIGNMENT);

		btAlterar.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
				if ( list.getSelectedIndex()>=0 ) {
					String nomeItem = (String)JOptionVini.showInputDialog( f_2.frame,
										"insert.new.item.name", "change.item",
										JOptionPane.QUESTION_MESSAGE, null, null, list.getSelectedValue());
					if ( nomeItem != null ) {
						// If the new name already exists in formatted form, nothing is updated and
						// the existing entry is simply selected.
						if ( !DaoLista.existeNaLista( idLista, nomeItem ) ) {
							// The old value is read from the selection before model.remove changes
							// it, and re-adding puts the renamed item at its sorted position.
							DaoLista.updateItemLista(idLista, list.getSelectedValue()+"",nomeItem);
							model.remove( list.getSelectedIndex() );
							model.addElement( nomeItem );
						}
						list.setSelectedValue(nomeItem, true);
					}
				} else {
					JOptionVini.showMessageDialog( f_2.frame, "select.an.item.first" );
				}
			}
		});
		btAlterar.setMargin(new Insets(2,2,2,2));
		btAlterar.setAlignmentX(GradientButton.CENTER_ALIGNMENT);

		btExcluir.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
				if ( list.getSelectedIndex()>=0 ) {
					String item = list.getSelectedValue()+"";
					int opt = JOptionVini.showConfirmDialog( f_2.frame, "are.you.sure.delete.item", new String[] {item},
							"ConfrimaÃ§Ã£o", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE );
					if ( opt  == JOptionPane.YES_OPTION ) {
						// The id is found by name because the model holds only strings; the row is
						// deactivated and renamed, not deleted.
						DaoLista.desativaItem( DaoLista.selectIdItem( idLista, item ) );
						model.remove( list.getSelectedIndex() );
						list.setSelectedIndex(-1);
					}
				} else {
					JOptionVini.showMessageDialog( f_2.frame, "select.an.item.first" );
				}
			}
		});
		btExcluir.setMargin(new Insets(2,2,2,2));
		btExcluir.setAlignmentX(GradientButton.CENTER_ALIGNMENT);

		btFechar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				fechar();
			}
		});

		// btNovo and btAlterar copy btExcluir's preferred size, so all three buttons match in the
		// vertical box.
		btNovo   .setPreferredSize( btExcluir.getPreferredSize() );
		btNovo   .setMinimumSize  ( btExcluir.getPreferredSize() );
		btNovo   .setMaximumSize  ( btExcluir.getPreferredSize() );
		btAlterar.setPreferredSize( btExcluir.getPreferredSize() );
		btAlterar.setMinimumSize  ( btExcluir.getPreferredSize() );
		btAlterar.setMaximumSize  ( btExcluir.getPreferredSize() );

		Box painelBotoes = Box.createVerticalBox();
		// The 80-pixel-wide rigid area sets the width of the button column; the later 1-pixel
		// areas only add 10 pixels of vertical gap.
		painelBotoes.add( Box        .createRigidArea( new Dimension( 80, 10) ) );
		painelBotoes.add( btNovo     );
		painelBotoes.add( Box        .createRigidArea( new Dimension( 1, 10) ) );
		painelBotoes.add( btAlterar  );
		painelBotoes.add( Box        .createRigidArea( new Dimension( 1, 10) ) );
		painelBotoes.add( btExcluir   );

		JPanel painelFechar = new JPanel(new FlowLayout(FlowLayout.CENTER,0,4));
		painelFechar.add(btFechar);

		panel.add(painelFechar, BorderLayout.SOUTH);
		panel.add(painelBotoes, BorderLayout.WEST);

		add( panel );
		pack();
		setLocationRelativeTo( f_2.frame );
		list.requestFocus();
	}

	/**
	 * An empty selection leaves itemResp as it was.
	 */
	private void fechar() {
		if (!list.isSelectionEmpty())
			itemResp = list.getSelectedValue()+"";
		setVisible( false );
		dispose();
	}

	/**
	 * Returns itemResp as it stands when setVisible(true) returns; after construction, fechar is
	 * its only writer.
	 */
	public String showDialog() {
		setVisible( true );

		return itemResp;
	}

	class SortedListModel extends DefaultListModel {

		public SortedListModel() {
		}

		@Override
		public void addElement(Object element) {
			// Inserts before the first element whose formatted text compares greater, so equal
			// values go after existing ones. With "a" and "c" present, "b" stops at index 1 and
			// lands between them.
			int index = 0;
			int size = getSize();

			//encontra a posicao
			for( index = 0 ; index < size ; index++ ) {
				String s = get( index ) + "";
				if ( Formater.format( s ).compareTo( Formater.format( element+"") )>0 ) {
					break;
				}
			}
			super.add( index, element );
		}

		@Override
		public void insertElementAt(Object element, int index) {
			addElement(element);
		}

	}

}
