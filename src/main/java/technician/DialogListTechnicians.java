package technician;

import f.f_2;

import idiomas.Idioma;

import java.awt.Dimension;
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
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import uteis.Formater;

import componentes.GradientButton;
import componentes.JDialogResizeCursorBugFixed;
import componentes.JOptionVini;

/**
 * Lists the active technicians and lets the user add, rename and deactivate them. showDialog
 * returns the last selected name, or null if none was selected.
 */
public class DialogListTechnicians extends JDialogResizeCursorBugFixed{
	private String itemResp = null;
	private JList<String> list;
	private SortedListModel model;
	private JScrollPane pane;

	public DialogListTechnicians(String selectedName){
		super(f_2.frame,Idioma.translate("technicians"));

		addWindowListener(new WindowAdapter(){
			@Override
			public void windowClosing(WindowEvent e){
				DialogListTechnicians.this.setVisible(false);
				DialogListTechnicians.this.dispose();	
			}
		});

		model = new SortedListModel();
		//lê itens a serem colocados na lista
		Vector<String> itens = DaoInseminador.selectNomes();

		//coloca itens na lista
		for(int i=0;i<itens.size();i++){
			// The rows already arrive ordered from selectNomes, so they are appended without
			// re-sorting or the duplicate check.
			model.addElementNoSort(itens.get(i));
		}

		//prepara a lista
		list = new JList<String>(model);
		list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		list.setVisibleRowCount(10);
		list.setSelectedIndex(-1);

		//duplo clique ou Enter fecham o diálogo com o item selecionado
		list.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed( MouseEvent e ){
				if ( e.getClickCount() > 1){
					closeDialog();
				}
			}
		});

		list.addKeyListener(new KeyAdapter(){
			@Override
			public void keyPressed(KeyEvent e){
				if (e.getKeyCode() == KeyEvent.VK_ENTER){
					closeDialog();
				}
			}
		});

		pane = new JScrollPane(list);
		pane.setPreferredSize(new Dimension(400,pane.getPreferredSize().height));
		pane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

		//cria painel
		final JPanel panel = new JPanel(new java.awt.BorderLayout());
		panel.add(pane,java.awt.BorderLayout.CENTER);

		//botão para incluir, alterar, excluir e fechar
		final GradientButton btNovo = new GradientButton("insert", new ImageIcon(uteis.Uteis.getResourceURL("imagens/add.png")));
		final GradientButton btAlterar = new GradientButton("edit", new ImageIcon(uteis.Uteis.getResourceURL("imagens/pencil14.png")));
		final GradientButton btExcluir = new GradientButton("delete", new ImageIcon(uteis.Uteis.getResourceURL("imagens/x.gif")));
		final GradientButton btFechar = new GradientButton("ok");

		//incluir
		btNovo.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				//obtém nome e se for possível incluir no banco de dados adiciona à JList
				String nomeCod = new DialogGetTechnicianName(f_2.frame, null).showDialog();
				if (nomeCod != null){
					model.addElement(nomeCod);
					list.setSelectedValue(nomeCod,true);
				}
			} 
		});
		btNovo.setMargin(new Insets(2,2,2,2));
		btNovo.setAlignmentX(JButton.CENTER_ALIGNMENT);

		//alterar
		btAlterar.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				//seleciona registro
				if (list.getSelectedIndex() >= 0){
					//obtem nome, se for possível altera-lo no banco de dados e adiciona o registro alterado à JList
					String nomeCod = new DialogGetTechnicianName(f_2.frame,list.getSelectedValue() + "").showDialog();
					if (nomeCod != null){
						// The old entry is removed before the renamed one is inserted, so the
						// renamed entry lands in its sorted position.
						model.remove(list.getSelectedIndex());
						model.addElement(nomeCod);
						list.setSelectedValue(nomeCod,true);
					}
				} else {
					JOptionVini.showMessageDialog(f_2.frame, "select.technician.first");
				}
			} 
		});
		btAlterar.setMargin(new Insets(2,2,2,2));
		btAlterar.setAlignmentX(JButton.CENTER_ALIGNMENT);

		//excluir
		btExcluir.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// seleciona registro
					int[] techMultipleSelection = list.getSelectedIndices();
					if (techMultipleSelection.length == 0){
						JOptionVini.showMessageDialog(f_2.frame, "select.technician.first");
					} else {
						if (techMultipleSelection.length > 1){
							int opt = JOptionVini.showConfirmDialog(f_2.frame, "do.you.want.to.delete.selected.technicians", "message", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
							if (opt == JOptionPane.YES_OPTION){
								// Each name is looked up again by its formatted name. A name that
								// no longer exists gives null and is reported as not deleted.
								for(String techName : list.getSelectedValuesList()){
									Technician technician = DaoInseminador.selectInseminador(techName);
									if(technician == null || DaoInseminador.deactivateInseminador(technician.getId()) <= 0){
										JOptionVini.showMessageDialog(f_2.frame, "unable.to.delete.technician", "message", JOptionPane.ERROR_MESSAGE);
									}
								}
								
								// After a bulk delete the list is reloaded from the database
								// instead of removing rows one by one, so rows that failed to
								// deactivate stay visible.
								model.removeAllElements();
								
								Vector<String> itens = DaoInseminador.selectNomes();
								for(int i=0; i<itens.size();i++){
									model.addElementNoSort(itens.get(i));
								}
								list.validate();
								list.repaint();
								pane.validate();
								pane.repaint();
								
							} 
						}
						// After a confirmed bulk delete nothing stays selected, so a
						// multi-selection never falls through into the single-row path.
						if (list.getSelectedIndex() >= 0 && techMultipleSelection.length == 1){
							// prepara exclusão mostrando a linha selecionada
							Technician technician = DaoInseminador.selectInseminador(list.getSelectedValue().toString());
							
							//Exclui cadastro no banco de dados e remove da JList
							if(technician != null){
								String strNomeCod = list.getSelectedValue() + "";
								
								int opt = JOptionVini.showConfirmDialog(f_2.frame, "do.you.want.to.delete.this.technician",new String[]{strNomeCod}, "message", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
								if (opt == JOptionPane.YES_OPTION){
									if(DaoInseminador.deactivateInseminador(technician.getId()) > 0){
										model.remove(list.getSelectedIndex());
										list.setSelectedIndex(-1);
									} else {
										JOptionVini.showMessageDialog(f_2.frame, "unable.to.delete.technician", "message", JOptionPane.ERROR_MESSAGE);
									}
								} 
							} else {
								JOptionVini.showMessageDialog(f_2.frame, "unable.to.delete.technician", "message", JOptionPane.ERROR_MESSAGE);
							}
						} 
						
					}
				} 
		});
		btExcluir.setMargin(new Insets(2,2,2,2));
		btExcluir.setAlignmentX(JButton.CENTER_ALIGNMENT);

		//ok==> closeDialog()
		btFechar.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				closeDialog();
			} 
		});

		//deixa botões de mesmo tamanho
		btNovo.setPreferredSize(btExcluir.getPreferredSize());
		btNovo.setMinimumSize(btExcluir.getPreferredSize());
		btNovo.setMaximumSize(btExcluir.getPreferredSize());
		btAlterar.setPreferredSize(btExcluir.getPreferredSize());
		btAlterar.setMinimumSize(btExcluir.getPreferredSize());
		btAlterar.setMaximumSize(btExcluir.getPreferredSize());

		// agrupa os botões na vertical, com espaçamento entre eles
		final Box painelBotoes = Box.createVerticalBox();
		painelBotoes.add(Box.createRigidArea(new Dimension(80,10)));
		painelBotoes.add(btNovo);
		painelBotoes.add(Box.createRigidArea(new Dimension(1,10)));
		painelBotoes.add(btAlterar);
		painelBotoes.add(Box.createRigidArea(new Dimension(1,10)));
		painelBotoes.add(btExcluir);

		//utiliza FlowLayout para fixar no meio, na horizontal, o botão fechar
		final JPanel painelFechar = new JPanel(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER,0,4));
		painelFechar.add(btFechar);

		//coloca componentes entre os limites do JDialog
		panel.add(painelFechar,java.awt.BorderLayout.SOUTH);
		panel.add(painelBotoes,java.awt.BorderLayout.WEST);
		this.getContentPane().add(panel);

		this.pack();
		this.setLocationRelativeTo(f_2.frame); 

		//dá foco à JList
		this.list.requestFocus();
	}

	/**
	 * Keeps entries ordered and unique by their Formater.format key, using plain String.compareTo
	 * on that key.
	 */
	class SortedListModel extends DefaultListModel{
		public SortedListModel(){
			super();
		}

		@Override
		public void addElement(Object element){
			int index = 0;
			int size = getSize();

			//Determine where to insert element to keep model sorted
			for (index = 0; index < size; index++){
				String s = get(index) + "";
				// The scan stops at the first greater key, so the element goes before it; an equal
				// key means a duplicate and the element is dropped.
				if (Formater.format(s).compareTo(Formater.format(element + "")) > 0){
					break;
				} else if (Formater.format(s).compareTo(Formater.format(element + "")) == 0){
					//se já existir o registro não acrescenta
					return;
				}

			}
			super.add(index, element);
		}

		/**
		 * Bypasses ordering and de-duplication; only use it for input that is already sorted and
		 * unique.
		 */
		public void addElementNoSort(Object element){
			super.addElement(element);
		}

		//Override this method of DefaultListModel
		//to prevent insertion of element in wrong location.
		@Override
		public void insertElementAt(Object element, int index){
			addElement(element);
		}
	}

	/**
	 * The first selected value is captured before disposing. Closing with the window X does not
	 * come through here, so in that case the result stays null.
	 */
	private void closeDialog(){
		if (!list.isSelectionEmpty()){
			itemResp = list.getSelectedValue() + "";
		}
		setVisible(false);
		dispose();
	}

	/**
	 * Relies on the dialog being modal; without that this would return before the user picks
	 * anything.
	 */
	public String showDialog(){
		setVisible(true);
		return itemResp;
	}  
}
