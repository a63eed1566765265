/*
 * Shows bull entries (IdDescricao rows fetched through DaoBull) in a searchable list and lets the
 * user add, rename and deactivate them; showDialog returns the text of the row chosen on close.
 * The list starts empty, and each key released in the search field reloads the shared model with
 * DaoBull.selectNomesCodsCom results for the typed text. Closing through fechar (double-click,
 * Enter or the ok button) first passes the selected bull to a DialogEstoqueSemen through
 * preencheTouroNoEstoque, then stores the selection in itemResp. showDialog reads itemResp right
 * after setVisible(true) returns.
 */
package listBulls;

import estoqueSemen.DialogEstoqueSemen;

import f.f_2;

import idiomas.Idioma;

import dadosRebanho.Touro;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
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

import bulls.BullTypeEnum;
import bulls.DaoBull;

import uteis.Formater;
import uteis.Uteis;

import componentes.GradientButton;
import componentes.JDialogResizeCursorBugFixed;
import componentes.JOptionVini;
import componentes.comboBoxBD.IdDescricao;

/**
 * Dialog que permite editar a lista de nomes + codigos dos touros
 */
public class DialogListBulls extends JDialogResizeCursorBugFixed {
	
	/**
	 * Stays null unless fechar runs with a row selected, so closing through the window control
	 * makes showDialog return null.
	 */
	private String							itemResp = null;

	private JList							list;
	/**
	 * Created once by the constructor's refreshBullList() before the JList exists; later refreshes
	 * pass redraw=true and refill this same instance, which keeps the JList bound at construction
	 * showing it.
	 */
	private SortedListModel					model;
	private JScrollPane						pane;
	
	private TextField searchField;
	
	/**
	 * Construtor
	 * @param selectedCodNome
	 */
	public DialogListBulls(String selectedCodNome) {
		super(f_2.frame, Idioma.translate("sires"));

		// Stays true while this dialog is in use; preencheTouroNoEstoque sets it back to false
		// just before it builds the DialogEstoqueSemen.
		DaoBull.setTelaEditaTouro(true);
		
		// The window control disposes directly without fechar, so no stock dialog is filled and
		// itemResp keeps its value.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				setVisible(false);
				dispose();
			}
		});

		// Must run before the JList is built because it creates model; the empty search text
		// leaves the list empty at start.
		refreshBullList();
		searchField = new TextField();
	    searchField.setText(Idioma.translate("bulls.search.text"));
	    searchField.setForeground(Color.LIGHT_GRAY);
	    searchField.setBackground(new Color(0,56,118));
		searchField.addFocusListener(new FocusListener() {
			
			@Override
			public void focusGained(FocusEvent e) {
			    // The translated hint is stored as the field's real text, so the field is cleared
			    // only while it still holds exactly that hint and typed text survives focus
			    // changes.
			    if (searchField.getText().equals(Idioma.translate("bulls.search.text"))) {   
			    	searchField.setText("");
			    	searchField.setForeground(Color.WHITE);
			    }
			}
			
			@Override
			public void focusLost(FocusEvent e) {
			    if (searchField.getText().isEmpty()) {
			        searchField.setForeground(Color.LIGHT_GRAY);
			        searchField.setText(Idioma.translate("bulls.search.text"));
			    }
			}
		});
		
		searchField.setFocusable(true);
		searchField.selectAll();
		searchField.requestFocusInWindow();
		searchField.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				// Runs on keyReleased, after the key has reached the text, so each search uses
				// the text including that key.
				refreshBullList(true, searchField.getText());
			}
		});

		// Binds the list to the model created at construction; model must not be replaced after
		// this line.
		list = new JList(model);
		list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		list.setVisibleRowCount(10);

		list.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// A press with a click count above one closes the dialog, and by then the first
				// press has already selected the row under the cursor.
				if (e.getClickCount() > 1) {
					fechar();
				}
			}
		});

		list.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					fechar();
				}
			}
		});

		pane = new JScrollPane(list);
		pane.setPreferredSize(new Dimension(400, pane.getPreferredSize().height));
		pane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

		JPanel panel = new JPanel(new BorderLayout());
		
		panel.add(searchField, BorderLayout.NORTH);
		panel.add(pane, BorderLayout.CENTER);

		GradientButton btNovo = new GradientButton("insert", new ImageIcon(Uteis.getResourceURL("imagens/add.png"))); //$NON-NLS-1$
		GradientButton btAlterar = new GradientButton("edit", new ImageIcon(Uteis.getResourceURL("imagens/pencil14.png"))); //$NON-NLS-1$
		GradientButton btExcluir = new GradientButton("delete", new ImageIcon(Uteis.getResourceURL("imagens/x.gif"))); //$NON-NLS-1$
		GradientButton btFechar = new GradientButton("ok"); //$NON-NLS-1$

		selectRow(selectedCodNome);

		btNovo.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// A null parent entry opens the dialog for a new bull; a null result means nothing
				// was entered, and the list is then reloaded filtered by the new name so that
				// selectRow can find and highlight the new row by its combined name and code text.
				NomeCod nomeCod = new DialogGetNomeCodTouro(
						f_2.frame, null).showDialog();

				if (nomeCod != null) {
					String strNomeCod = Touro.criaNomeCod(nomeCod.getNome(), nomeCod.getCod());
					refreshBullList(true, nomeCod.getNome());
					selectRow(strNomeCod);
				}
			}
		});
		btNovo.setMargin(new Insets(2, 2, 2, 2));
		btNovo.setAlignmentX(CENTER_ALIGNMENT);

		btAlterar.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (list.getSelectedIndex() >= 0) {
					// The row's id is used to load the full Touro, and its type decides whether
					// the rename is allowed at all.
					Touro selectedBull = DaoBull.selectBull(((IdDescricao)list.getSelectedValue()).getId());
					if(BullTypeEnum.ASSOCIATION.equals(selectedBull.getBullTypeEnum())) {
						JOptionVini.showMessageDialog(
								f_2.frame,
								"association.bull.cannot.be.changed",  //$NON-NLS-1$
								"message", JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
					} else {
						int option = JOptionVini.showConfirmDialog(
								f_2.frame,
								"change.bull.confirmation", //$NON-NLS-1$
								"message", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$
						if (option == JOptionPane.YES_OPTION) {
							NomeCod nomeCod = new DialogGetNomeCodTouro(
									f_2.frame, ""+((IdDescricao)list.getSelectedValue()).getDescricao()).showDialog(); //$NON-NLS-1$
							if (nomeCod != null) {
								String strNomeCod = Touro.criaNomeCod(nomeCod.getNome(), nomeCod.getCod());
								if (nomeCod != null) {
									IdDescricao bull = (IdDescricao)list.getSelectedValue();
									// The row is renamed in place, removed and re-added through
									// the sorting addElement so it moves to its new sorted
									// position; if the formatted new text equals a row already in
									// the list, addElement returns without adding and the renamed
									// row disappears from the view.
									bull.setDescricao(strNomeCod);
									model.remove(list.getSelectedIndex());
									model.addElement(bull);
									selectRow(strNomeCod);
								}
							}
						}
					}
				} else {
					JOptionVini.showMessageDialog(f_2.frame, "select.bull.first"); //$NON-NLS-1$
				}
			}
		});
		btAlterar.setMargin(new Insets(2, 2, 2, 2));
		btAlterar.setAlignmentX(CENTER_ALIGNMENT);

		btExcluir.addActionListener(new ActionListener() {
			@Override
			@SuppressWarnings("static-access")
			public void actionPerformed(ActionEvent e) {
				// The number of selected indices chooses the path: none shows a message, more than
				// one runs the batch block, exactly one runs the block below.
				int[] bullMultipleSelection = list.getSelectedIndices();
				if(bullMultipleSelection.length == 0) {
					JOptionVini.showMessageDialog(f_2.frame, "select.bull.first"); //$NON-NLS-1$
				} else if(bullMultipleSelection.length > 1) {
					int opt = JOptionVini.showConfirmDialog(
							f_2.frame,
							"do.you.want.to.delete.selected.bulls",  //$NON-NLS-1$
							"message", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE); //$NON-NLS-1$
					if (opt == JOptionPane.YES_OPTION) {
						StringBuilder associationBulls = new StringBuilder();
						int deletedBullsCount = 0;
						// Each selected row is reloaded by id; association bulls are skipped and
						// their descriptions are collected one per line so a single warning lists
						// them all.
						for(Object listRow : list.getSelectedValuesList()) {
							Touro selectedBull = DaoBull.selectBull(((IdDescricao)listRow).getId());
							if(!BullTypeEnum.ASSOCIATION.equals(selectedBull.getBullTypeEnum())) {
								if (DaoBull.desativaTouro(((IdDescricao)listRow).getId()) > 0) {
									deletedBullsCount++;
								}
							} else {
								associationBulls.append("\n");
								associationBulls.append(((IdDescricao)listRow).getDescricao());
							}
						}
						if(associationBulls.length() > 0) {
							JOptionVini.showMessageDialog(f_2.frame, "association.selected.bulls.cannot.be.changed", new String[] {associationBulls.toString()}, "message", JOptionPane.WARNING_MESSAGE, null); //$NON-NLS-1$
						}
						if(deletedBullsCount > 0) {
							// The list is reloaded with the current search text only when at least
							// one deactivation succeeded.
							refreshBullList(true, searchField.getText());
						}
					}
				} 
				
				// Requiring exactly one index keeps the batch path from also entering this
				// single-row block.
				if (list.getSelectedIndex() >= 0 && bullMultipleSelection.length == 1) {
					Touro selectedBull = DaoBull.selectBull(((IdDescricao)list.getSelectedValue()).getId());
					if(BullTypeEnum.ASSOCIATION.equals(selectedBull.getBullTypeEnum())) {
						JOptionVini.showMessageDialog(
								f_2.frame,
								"association.bull.cannot.be.changed", "message", JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
					} else {

						// The row's toString text is shown in the confirmation, and the id passed
						// to desativaTouro is looked up again from this text rather than taken
						// from the row.
						String strNomeCod = "" + list.getSelectedValue(); //$NON-NLS-1$
						int opt = JOptionVini.showConfirmDialog(
								f_2.frame,
								"do.you.want.to.delete.this.bull", new String[] {strNomeCod}, "message", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE); //$NON-NLS-1$
						if (opt == JOptionPane.YES_OPTION) {
							if (DaoBull.desativaTouro(DaoBull.selectIdDoNomeCod(strNomeCod)) > 0) {
								// On success the row is removed from the model directly, without
								// reloading from DaoBull, and the selection is cleared.
								model.remove(list.getSelectedIndex());
								list.setSelectedIndex(-1);
							} else {
								JOptionVini.showMessageDialog(f_2.frame, "unable.to.delete.bull", "message", JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
							}
						}
					}
				}
			}
		});
		btExcluir.setMargin(new Insets(2, 2, 2, 2));
		btExcluir.setAlignmentX(CENTER_ALIGNMENT);

		btFechar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				fechar();
			}
		});

		// Insert and edit take the delete button's preferred size as preferred, minimum and
		// maximum, so all three are the same size in the vertical box.
		btNovo.setPreferredSize(btExcluir.getPreferredSize());
		btNovo.setMinimumSize(btExcluir.getPreferredSize());
		btNovo.setMaximumSize(btExcluir.getPreferredSize());

		btAlterar.setPreferredSize(btExcluir.getPreferredSize());
		btAlterar.setMinimumSize(btExcluir.getPreferredSize());
		btAlterar.setMaximumSize(btExcluir.getPreferredSize());

		Box painelBotoes = Box.createVerticalBox();
		// The 80-pixel-wide rigid area sets a minimum width for the button column.
		painelBotoes.add(Box.createRigidArea(new Dimension(80, 10)));
		painelBotoes.add(btNovo);
		painelBotoes.add(Box.createRigidArea(new Dimension(1, 10)));
		painelBotoes.add(btAlterar);
		painelBotoes.add(Box.createRigidArea(new Dimension(1, 10)));
		painelBotoes.add(btExcluir);

		JPanel painelFechar = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 4));
		painelFechar.add(btFechar);
		panel.add(painelFechar, BorderLayout.SOUTH);
		panel.add(painelBotoes, BorderLayout.WEST);

		getContentPane().add(panel);

		pack();
		setLocationRelativeTo(f_2.frame);
		list.requestFocus();
	}

	/**
	 * Fecha o dialog
	 */
	private void fechar() {
		// Runs before itemResp is set; with nothing selected it fails inside its own try and the
		// close still goes ahead.
		preencheTouroNoEstoque();
		if (!list.isSelectionEmpty()) {
			itemResp = "" + list.getSelectedValue(); //$NON-NLS-1$
		}
		setVisible(false);
		dispose();
	}
	
	/**
	 * preenche dados no dialog Estoque de Sêmen ao atualizar dados dos touros
	 */
	public void preencheTouroNoEstoque(){
		try{
			// With no selection the cast gives null and getId throws; the empty catch swallows
			// that and any other exception, so callers never see a failure here.
			if (DaoBull.selectBull(((IdDescricao)list.getSelectedValue()).getId()) != null){
			
				int idTouro = DaoBull.selectBull(((IdDescricao)list.getSelectedValue()).getId()).getId();
				DaoBull.setTelaEditaTouro(false);
				// The stock dialog is built with the bull's id and 0 and then filled with that
				// bull's data; this method never calls setVisible on it.
				DialogEstoqueSemen dialogEstoque = new DialogEstoqueSemen(idTouro, 0);
				dialogEstoque.preencherCamposDadosTouro(idTouro);
			}
			
		}
		catch(Exception e){
			
		}
	}

	/**
	 * Exibe o dialog
	 * @return
	 */
	public String showDialog() {
		setVisible(true);
		return itemResp;
	}

	/**
	 * Seleciona uma linha
	 * @param strNomeCod
	 */
	private void selectRow(String strNomeCod) {
		// An empty string selects nothing; a null argument throws NullPointerException here.
		if (strNomeCod.length() == 0) {
			return;
		}

		// Every row is checked and each exact match on getDescricao is selected in turn, so when
		// several rows match, the last one ends up selected and scrolled into view.
		Object[] arrayModel = model.toArray();
		for (int i = 0; i < arrayModel.length; i++) {
			if (((IdDescricao)model.get(i)).getDescricao().equals(strNomeCod)) {
				list.setSelectedIndex(i);
				list.setSelectedValue((IdDescricao)model.get(i), true);
				list.ensureIndexIsVisible(i);
				list.validate();
				list.repaint();
				pane.validate();
				pane.repaint();
			}
		}
	}

	/**
	 * Atualiza a lista de touros 
	 * @param redraw
	 * @param bullName
	 */
	private void refreshBullList(boolean redraw, String bullName) {
		// redraw=false creates a fresh model, which is only correct before the JList is built;
		// later callers must pass true.
		if (!redraw) {
			model = new SortedListModel();
		}
        model.removeAllElements();
        // Null or blank search text leaves the model empty rather than listing every bull.
        if(bullName != null && !"".equals(bullName.trim())) { //$NON-NLS-1$
        	Vector<IdDescricao> itens = DaoBull.selectNomesCodsCom(bullName);
        	 if (itens != null && itens.size() > 0) {
	         for (int i=0; i<itens.size(); i++) {
	         // addElementNoSort keeps the order DaoBull returned, with no sorting and no duplicate
	         // check.
	         model.addElementNoSort(itens.get(i));
	         }
	         }
        }        
        if (redraw) {
			list.validate();
			list.repaint();
			pane.validate();
			pane.repaint();
        }        
	}

	/**
	 * Atualiza a lista de touros 
	 */
	private void refreshBullList() {
			refreshBullList(false, "");
	        
	}
	
	/**
	 * List model whose addElement keeps rows sorted by Formater.format of their text and drops
	 * duplicates, while addElementNoSort appends unchanged.
	 */
	class SortedListModel extends DefaultListModel {
		public SortedListModel() {
		}

		@Override
		public void addElement(Object element) {
			int index = 0;
			int size = this.getSize();
			// Determine where to insert element to keep model in sorted order
			for (index = 0; index < size; index++) {
				String s = "" + get(index); //$NON-NLS-1$
				if (Formater.format(s).compareTo(
						Formater.format("" + element)) > 0) { //$NON-NLS-1$
					break;
				} else if (Formater.format(s).compareTo(
						Formater.format("" + element)) == 0) { //$NON-NLS-1$
					return;
				}

			}
			super.add(index, element);
		}

		public void addElementNoSort(Object element) {
			super.addElement(element);
		}

		@Override
		public void insertElementAt(Object element, int index) {
			// The requested index is ignored; the element goes to its sorted position instead.
			addElement(element);
		}
	}
}
