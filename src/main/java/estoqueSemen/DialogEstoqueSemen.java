/*
 * Dialog for recording or editing one semen stock lot for a bull, built as a two-column form in
 * the constructor. When the constructor receives a bull id it preloads that bull and its stored
 * lot, and picking a bull in the bull list refills the code, breed and lot fields from the
 * database. Saving runs validaCampos, then either inserts a new ESTOQUE_SEMEN row or updates the
 * row with id idEstoque. It can then repoint inseminations to a newly chosen bull and rewrite the
 * bull's code. The alteracaoTouro field is shared by the bull-list listeners,
 * preencherCamposDadosTouro and salvar, and decides which of these paths runs; every close goes
 * through fechar.
 */
package estoqueSemen;

import f.DAO;
import f.Tema;
import f.f_2;

import idiomas.Idioma;

import dadosRebanho.ComboBoxCentralEstoqueSemen;
import dadosRebanho.Touro;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.ResultSet;
import java.util.Date;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

import listBulls.ListBulls;

import logs.Log;

import bulls.Breed;
import bulls.DaoBreed;
import bulls.DaoBull;
import bulls.SuggestBoxBreed;

import uteis.Uteis;

import vacas.ComboMaeVaca;
import vacas.DaoVaca;
import vacas.TbVacas;
import vacas.Vaca;

import componentes.BorderMargin;
import componentes.GradientButton;
import componentes.JDialogResizeCursorBugFixed;
import componentes.JOptionVini;
import componentes.PainelTitulo;
import componentes.ToolTipVini;
import componentes.jCalendarVin.VinDateChooserAno;
import componentes.textFieldTrunc.JTextAreaTrunc;
import componentes.textFieldTrunc.JTextFieldTrunc;

public class DialogEstoqueSemen extends JDialogResizeCursorBugFixed {
	
	private SuggestBoxBreed suggestBoxBreed;
	
	
//      Daos
	private DaoVaca daoVaca;

//      Tb's
	private TbVacas tbVacas;
	/**
	 * Set-up and pedigree references declared here; no method shown in this class reads or writes
	 * them.
	 */
	private TbEstoque tbEstoque;

//      Buttons
	private GradientButton btSalvar, btCancelar, btOkSem, btLock;

//	Variáveis de objetos
	private Vaca vacaSelecionada;
	/**
	 * Returned by showDialog; the constructor sets it to null and nothing shown here assigns it
	 * afterwards.
	 */
	private EstoqueModel touroResp;

	
	public static JTabbedPane tabbedPane;
	
//		TEXT FIELDS
	private JTextFieldTrunc txCode,txNroLactacoes, txLote, txDosesCompradas, txDosesUtilizadas,
													txSaldoMinimo, txCaneca, txDoadora;

	private JCheckBox chkSexado, chkConvencional, chkEmbriao;
	private JTextAreaTrunc txObservacao;
	
//	touro pai, avo e bisavo
	private Touro touroPaiInicial, touroAvoInicial, touroBisavoInicial; 
	
//	combo mae e central
	private ComboMaeVaca cbMae;
	private ComboBoxCentralEstoqueSemen cbCentral;

//    data
	private VinDateChooserAno dcUltParto;
	private VinDateChooserAno dcCompra;

//  listBulls	
	private ListBulls lsTouro, lsAvo, lsBisavo;

//  Variaveis que indicarao mudanca na ListaVaca e IA
	private boolean maisVacas;
	/**
	 * Both flags are set to false in the constructor and only read back through isMaisVacas and
	 * isMaisIas.
	 */
	private boolean maisIas;
	
//	Variável com o nome do touro em estoque
	private String touroEmEstoque;
	//Variável para indicar se já tem um touro selecionado
	private boolean touroSelecionado = false;
	//Variável para verificar se foi alterado e escolhido um novo touro
	private int alteracaoTouro = 0;

	//Variável para setar o id do registro de estoque de sêmen
	private int idEstoque;
	//Variável para setar o id do touro selecionado
	private int idTouroEstoque;
	//Variável para setar a raça do touro
	private int idRaca;
	
	private boolean telaEstoqueSelecionada = true;

	
	public DialogEstoqueSemen(int idTouroEstoqueModel, int idEstoqueSemen) {
		
		super(f_2.frame, Idioma.translate("semen.stock"));
		setResizable(false);
		
		// Raises the DaoBull stock-screen flag for as long as the dialog is open; fechar clears it
		// again.
		DaoBull.setTeLaEstoque(true);
		idEstoque = idEstoqueSemen;
		idTouroEstoque = idTouroEstoqueModel;
		maisVacas = false;
		maisIas = false;
		
		// Campos
		btSalvar = new GradientButton("save");
		btCancelar = new GradientButton("cancel");
		btOkSem = new GradientButton("ok.plus.semen.f3");

		btOkSem.setVisible(vacaSelecionada == null);
		touroResp = null;
		
//		Caixas de texto
		txCode = new JTextFieldTrunc(18, 300);
		txCode.setBorder(BorderMargin.createBorder(Color.GRAY, new Insets(1, 3, 1, 3)));

		txDosesCompradas = new JTextFieldTrunc(18, 300);
		txDosesCompradas.setBorder(BorderMargin.createBorder(Color.GRAY, new Insets(1, 3, 1, 3)));
		// Accepts only the digits 0-9 and backspace, so the later Integer.parseInt calls see
		// digits or an empty string.
		txDosesCompradas.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) {
				char c = e.getKeyChar();
				if (!((c >= '0') && (c <= '9') || (c == KeyEvent.VK_BACK_SPACE))) {
					e.consume();
				}
			}
		});

		txDosesUtilizadas = new JTextFieldTrunc(18, 300);
		txDosesUtilizadas.setBorder(BorderMargin.createBorder(Color.GRAY, new Insets(1, 3, 1, 3)));
		// Used doses start locked at "0"; only btLock's unlock makes the field editable.
		txDosesUtilizadas.setEnabled(false);
		txDosesUtilizadas.setBackground(Tema.selectionBackgroundClara);
		txDosesUtilizadas.setText("0");
		txDosesUtilizadas.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) {
				char c = e.getKeyChar();
				if (!((c >= '0') && (c <= '9') || (c == KeyEvent.VK_BACK_SPACE))) {
					e.consume();
				}
			}
		});

//	     Botão que libera a edição manual da "Quantidade utilizada"
		btLock = new GradientButton(new ImageIcon(Uteis.getResourceURL("imagens/lock.png")));
		btLock.setMargin(new Insets(0, 1, 0, 1));
		btLock.setFocusable(true);
		btLock.setVisible(true);
		ToolTipVini.setToolTip(btLock, Idioma.translate("unlock"));
		btLock.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				unlock();
			}
		});

		txSaldoMinimo = new JTextFieldTrunc(18,300);
		txSaldoMinimo.setBorder(BorderMargin.createBorder(Color.GRAY, new Insets(1, 3, 1, 3)));
		txSaldoMinimo.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) {
				char c = e.getKeyChar();
				if (!((c >= '0') && (c <= '9') || (c == KeyEvent.VK_BACK_SPACE))) {
					e.consume();
				}
			}
		});
		
		txCaneca = new JTextFieldTrunc(18,300);
		txCaneca.setBorder(BorderMargin.createBorder(Color.GRAY, new Insets(1, 3, 1, 3)));	
		
		txDoadora = new JTextFieldTrunc(18,300);
		txDoadora.setBorder(BorderMargin.createBorder(Color.GRAY, new Insets(1, 3, 1, 3)));
		
		suggestBoxBreed = new SuggestBoxBreed();
		
		txLote = new JTextFieldTrunc(18, 300);
		txLote.setBorder(BorderMargin.createBorder(Color.GRAY, new Insets(1, 3, 1, 3)));

		txObservacao = new JTextAreaTrunc(1024 * 10);
		txObservacao.setWrapStyleWord(true);
		txObservacao.setLineWrap(true);

		Dimension d = new Dimension(300, 84);
		JScrollPane scrollObs = new JScrollPane(txObservacao);
		scrollObs.setPreferredSize(d);
		scrollObs.setMinimumSize(d);
		scrollObs.setMaximumSize(d);
		scrollObs.setSize(d);
		scrollObs.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

//		Datas
		dcCompra = new VinDateChooserAno();
		dcUltParto = new VinDateChooserAno();
		dcUltParto.setEnabled(false);
		
//		Combo de centrais
		cbCentral = new ComboBoxCentralEstoqueSemen(true);
		// Lactation count and last calving date are created disabled and are not added to the form
		// grid below.
		txNroLactacoes = new JTextFieldTrunc(2, 2, true);
		txNroLactacoes.setHorizontalAlignment(SwingConstants.CENTER);
		txNroLactacoes.setEnabled(false);
		txNroLactacoes.setBorder(BorderMargin.createBorder(Color.GRAY, new Insets(1, 3, 1, 3)));
		txNroLactacoes.setBackground(Tema.backColor);

		touroPaiInicial = (vacaSelecionada != null) && (vacaSelecionada.getId_pai() != 0 && vacaSelecionada.getId_pai() != -1) ? DaoBull
				.selectBull(vacaSelecionada.getId_pai()) : null;
		lsTouro = new ListBulls(touroPaiInicial);

		Vaca vacaMae = (vacaSelecionada != null) && (vacaSelecionada.getId_mae() != -1) ? DaoVaca.selectVaca(vacaSelecionada.getId_mae()) : null;
		cbMae = new ComboMaeVaca(vacaMae);

		touroAvoInicial = (vacaSelecionada != null) && (vacaSelecionada.getId_avo_materno() != 0 && vacaSelecionada.getId_avo_materno() != -1) ? DaoBull
				.selectBull(vacaSelecionada.getId_avo_materno()) : null;
		lsAvo = new ListBulls(touroAvoInicial);

		touroBisavoInicial = (vacaSelecionada != null) && (vacaSelecionada.getId_bisavo_materno() != 0 && vacaSelecionada.getId_bisavo_materno() != -1) ? DaoBull
				.selectBull(vacaSelecionada.getId_bisavo_materno()) : null;
		lsBisavo = new ListBulls(touroBisavoInicial);
		
		chkEmbriao = new JCheckBox(Idioma.translate("bt.embriao"));
		chkEmbriao.setFont(chkEmbriao.getFont().deriveFont(Font.PLAIN));
		
		JPanel pEmbriao = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		pEmbriao.add(chkEmbriao);
		pEmbriao.add(Box.createHorizontalStrut(6));
		
		chkSexado = new JCheckBox(Idioma.translate("bt.Sexed"));
		chkSexado.setFont(chkSexado.getFont().deriveFont(Font.PLAIN));

		JPanel pSexado = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		pSexado.add(chkSexado);
		pSexado.add(Box.createHorizontalStrut(6));

		chkConvencional = new JCheckBox(Idioma.translate("bt.Conventional"));
		chkConvencional.setFont(chkConvencional.getFont().deriveFont(Font.PLAIN));
		
		JPanel pDoadora = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		pDoadora.add(chkConvencional);
		pDoadora.add(Box.createHorizontalStrut(6));

		
		// The group makes the three type boxes mutually exclusive, and once one is ticked the user
		// cannot untick them all. validaCampos still rejects the case where none is ticked.
		ButtonGroup group = new ButtonGroup();
		group.add(chkSexado);
		group.add(chkConvencional);
		group.add(chkEmbriao);

//		PAINEL BOTÕES EMBAIXO
		JPanel painelBotoes = new JPanel(new FlowLayout(FlowLayout.CENTER, 8, 0));
		// A Swing component has only one parent, so adding btLock again to painelBotao below moves
		// it out of this bottom row.
		painelBotoes.add(btLock);
		painelBotoes.add(btSalvar);
		painelBotoes.add(btCancelar);
		painelBotoes.add(btOkSem);
		
//      PAINEL BOTÕES LADO DIREITO
		JPanel painelBotao = new JPanel(new FlowLayout(FlowLayout.LEFT, 1, 166));
		painelBotao.add(btLock);
		
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				fechar();
			}
		});

		// ACTION BUTTONS
		btCancelar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				fechar();
			}
		});
		
		btCancelar.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if(e.getKeyCode() == KeyEvent.VK_ENTER){
					fechar();
				}
			}
		});
		

		btSalvar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				salvar(false);
			}
		});

		btOkSem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				salvar(true);
			}
		});
		
		// In state 1 the first action from the bull box only moves the state to 2, so that event
		// does not overwrite the fields preloaded from the edited lot. Any other action refills
		// the fields from the chosen bull.
		lsTouro.getSgTouro().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (alteracaoTouro != 1) {
					preencherCamposDadosTouro(lsTouro.getTouro().getId());
				}else if (alteracaoTouro == 1) {
					alteracaoTouro = 2;
				}
			}
		});
		// The fields are cleared only when the bull is removed during a new entry (state 0). When
		// editing, the loaded lot data is kept even if the box is emptied.
		lsTouro.getSgTouro().addPropertyChangeListener(new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if (lsTouro.getTouro() == null && alteracaoTouro == 0) {
					limparCamposEstoqueSemen();
				}
			}
			
		});

		JPanel pUltParto = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		pUltParto.add(dcUltParto);
		pUltParto.add(Box.createHorizontalStrut(5));

		pUltParto.add(Box.createHorizontalStrut(5));

		JPanel pNroLact = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		pNroLact.add(txNroLactacoes);
		pNroLact.add(Box.createHorizontalStrut(5));

		// Labels and components are paired by index, so both arrays must keep the same length (13)
		// and order. Index 9 is the donor label with txDoadora, and the hide/show code below
		// relies on that index.
		JLabel[] labels = {
				new JLabel(Idioma.translate("purchase.date")),
				new JLabel(Idioma.translate("sire.touro")),
				new JLabel(Idioma.translate("code.naab")),
				new JLabel(Idioma.translate("breed")),
				new JLabel(Idioma.translate("central")),
				new JLabel(Idioma.translate("purchase.doses")),
				new JLabel(Idioma.translate("used.doses")),
				new JLabel(Idioma.translate("minimum.balance")),
				new JLabel(Idioma.translate("caneca")),
				new JLabel(Idioma.translate("embriao.name")),
				new JLabel(),
				new JLabel(),
				new JLabel()
		};

		JPanel[] labelPanels = new JPanel[labels.length];
		for (int i = 0; i < labelPanels.length; i++) {
			labelPanels[i] = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 3));
			labelPanels[i].add(labels[i]);
		}
		
		JComponent[] components = {
				dcCompra, lsTouro, txCode, suggestBoxBreed, cbCentral,txDosesCompradas, txDosesUtilizadas, txSaldoMinimo, txCaneca, txDoadora, pEmbriao, pSexado, pDoadora
		};
		
		JPanel container = new JPanel();
		container.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		// adiciona labels e campos de texto correspondentes
		for (int i = 0; i < labels.length; i++) {
			c.gridwidth = GridBagConstraints.RELATIVE;
			c.anchor = GridBagConstraints.EAST;
			c.fill = GridBagConstraints.NONE;
			c.weightx = 0;
			c.insets = new Insets(3, 0, 2, 4);
			container.add(labelPanels[i], c);
			c.gridwidth = GridBagConstraints.REMAINDER;
			c.fill = GridBagConstraints.NONE;
			c.anchor = GridBagConstraints.WEST;
			c.weightx = 1.0;
			c.insets = new Insets(3, 0, 2, 0);
			container.add(components[i], c);
		}

		JPanel pCentralizador = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		pCentralizador.add(container);

		JPanel painel = new JPanel(new BorderLayout(0, 10));
		painel.add(pCentralizador, BorderLayout.CENTER);
		painel.add(painelBotoes, BorderLayout.SOUTH);
		painel.add(painelBotao, BorderLayout.EAST);
		
		PainelTitulo pTitulo;
		// Decides which title is shown and whether vertical struts are added around it.
		boolean isNova = vacaSelecionada == null || vacaSelecionada.getId() <= 0;
		if (isNova)
			pTitulo = new PainelTitulo(Idioma.translate("semen.stock"));
		else
			pTitulo = new PainelTitulo(Idioma.translate("edit.cow"), Idioma.translate("cow.name.with.label", vacaSelecionada.getNome()));

		// The donor field and its label start hidden, because no type box is ticked yet.
		if(!chkEmbriao.isSelected()) {
			txDoadora.setVisible(false);
			labelPanels[9].setVisible(false);
		}
		
		// Ticking embryo shows the donor row. Unticking it hides the row and also clears the donor
		// name, so a donor entered earlier is not saved with a non-embryo lot.
		chkEmbriao.addItemListener(new ItemListener() {
			
			@Override
			public void itemStateChanged(ItemEvent e) {
				
				if(e.getStateChange() == ItemEvent.SELECTED) {
					txDoadora.setVisible(true);
					labelPanels[9].setVisible(true);
				}
				else {
					txDoadora.setVisible(false);
					labelPanels[9].setVisible(false);
					txDoadora.setText("");
				}
			}
		});
		
		
		// Draws the logo at (20,10) after the children are painted, so the logo appears on top of
		// them. The image is loaded again on every paint.
		JPanel p = new JPanel(new BorderLayout(0, 0)) {
			public void paint(Graphics g) {
				super.paint(g);
				g.drawImage(new ImageIcon(Uteis.getResourceURL("imagens/ABSlogo_med.gif")).getImage(), 20, 10, null);
			}
		};

		JPanel pTituloComEspacoParaCaberLogoCasoNovaVaca = new JPanel(new BorderLayout(0, 0));
		pTituloComEspacoParaCaberLogoCasoNovaVaca.add(pTitulo, BorderLayout.CENTER);
		if (isNova) {
			pTituloComEspacoParaCaberLogoCasoNovaVaca.add(Box.createVerticalStrut(10), BorderLayout.NORTH);
			pTituloComEspacoParaCaberLogoCasoNovaVaca.add(Box.createVerticalStrut(10), BorderLayout.SOUTH);
		}
		p.add(pTituloComEspacoParaCaberLogoCasoNovaVaca, BorderLayout.NORTH);
		p.add(painel, BorderLayout.CENTER);
		p.add(Box.createVerticalStrut(15), BorderLayout.SOUTH);
		p.add(Box.createHorizontalStrut(15), BorderLayout.WEST);
		p.add(Box.createHorizontalStrut(15), BorderLayout.EAST);


		Uteis.setOpaqueChildComponents(p, false);
		add(p);

		pack();
		setLocationRelativeTo(f_2.frame);
		// Runs after pack, so every component now in the panel tree gets the F3/Enter/Escape
		// handler.
		adicionarKeyListenerComponentes(p);
		
		txCode.setCaretPosition(0);
		// The NAAB code and breed start read-only; limparCamposEstoqueSemen is the only place that
		// re-enables the code field.
		txCode.setEnabled(false);
		txCode.setBackground(Tema.backColor);
		suggestBoxBreed.setEnabled(false);
		txLote.setCaretPosition(0);
		txObservacao.setCaretPosition(0);
		
		// Editing: the state is set to 1 before the bull is put into the list. The fill call still
		// runs the lot query because the state is not 2, which loads the lot's quantities, dates
		// and type.
		if(idTouroEstoque != 0) {
			alteracaoTouro = 1;
			lsTouro.setTouro(DaoBull.selectBull(idTouroEstoque));
			preencherCamposDadosTouro(idTouroEstoque);
		}
	}
	
	/**
	 * Single exit path for Cancel, window close, Escape and both saves. It closes the selected
	 * main tab, refreshes the stock tab, resets the DaoBull stock flag, then hides and disposes
	 * the dialog.
	 */
	private void fechar() {
		f_2.fechaAbaSelecionada();
		f_2.atualizarAbaEstoque();
		DaoBull.setTeLaEstoque(false);
		setVisible(false);
		dispose();
	}

	public void atualizaTela() {
		setVisible(true);
	}

	/**
	 * salvarMais comes from the "OK + semen" button and F3; plain save passes false. Both close
	 * the dialog after writing.
	 */
	private void salvar(boolean salvarMais) {
		
		int quantidadeUsada = 0;
		Boolean touroAtivo = true;
		
		// validaCampos runs first and the && short-circuits, so getTouro() is known to be non-null
		// when its id is read.
		if (validaCampos() && lsTouro.getTouro().getId() != null) {
			if(Integer.parseInt(txDosesUtilizadas.getText()) != 0) {
				quantidadeUsada = Integer.parseInt(txDosesUtilizadas.getText());
			}
			
			// The lot's breed; a bull without a breed stores none.
			Breed raca = DaoBreed.selectBreed(suggestBoxBreed.getText());
			// State 0 inserts a new row with ID_FAZENDA fixed at -1. The 14 parameters fill the 14
			// placeholders in column order, the last two being the bull id and the nullable breed
			// id.
			if (alteracaoTouro == 0) {
				
				/*
				 * Insert em ESTOQUE_SEMEN ao cadastrar um touro que ainda não possui uma
				 * compra de sêmen
				 */
				String queryInsertEstoqueSemen = "INSERT INTO ESTOQUE_SEMEN\n" + 
						"(ID_FAZENDA, COD, CENTRAL, QTDADQUIRIDA, QTUSADA, QTDSALDOMINIMO, TIPO_SEX, TIPO_CONV, TIPO_EMBRIAO, FLAG_ATIVO, NOME_DOADORA, CANECA, DATA_COMPRA, DATA_CADASTRO, DATA_ALTERACAO, DATA_ULTIMA_INSEMINACAO, FK_ID_TOURO, FK_ID_BREED)\n" + 
						"VALUES(-1, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, ?, ?);";
				Object[] paramInsertEstoqueSemen = { 
						txCode.getText(),
						cbCentral.getSelectedItem().toString(),
						Integer.parseInt(txDosesCompradas.getText()),
						quantidadeUsada,
						Integer.parseInt(txSaldoMinimo.getText()),
						chkSexado.isSelected(),
						chkConvencional.isSelected(),
						chkEmbriao.isSelected(),
						touroAtivo ,
						txDoadora.getText(),
						txCaneca.getText(),
						dcCompra.getDate(),
						lsTouro.getTouro().getId(),
						raca != null ? raca.getId() : null
				};
				System.out.println(DAO.executeUpdate(queryInsertEstoqueSemen, paramInsertEstoqueSemen));
			}else if (alteracaoTouro != 0) {
				
//				query para atualizar as quantidades de sêmen
				System.out.println("Entrou alterar 1");
				// Of the timestamps, only DATA_ALTERACAO is set to the current time on every save;
				// DATA_CADASTRO and DATA_ULTIMA_INSEMINACAO keep their stored values.
				String queryUpdateEstoqueSemen = "UPDATE ESTOQUE_SEMEN SET ID_FAZENDA = -1, COD = ?, CENTRAL = ?, QTDADQUIRIDA = ?, QTUSADA = ?, QTDSALDOMINIMO = ?, TIPO_SEX = ?, TIPO_CONV = ?, TIPO_EMBRIAO = ?, FLAG_ATIVO = ?,\n" + 
						"NOME_DOADORA = ?, CANECA = ?, DATA_COMPRA = ?, DATA_ALTERACAO = CURRENT_TIMESTAMP,\n" + 
						"FK_ID_TOURO = ?, FK_ID_BREED = ? WHERE ID = ?;";
				
				// Same values as the insert plus idEstoque as the 15th parameter for the WHERE
				// clause, so it must stay last.
				Object[] paramUpdateEstoqueSemen = { 
						txCode.getText(),
						cbCentral.getSelectedItem().toString(),
						Integer.parseInt(txDosesCompradas.getText()),
						quantidadeUsada,
						Integer.parseInt(txSaldoMinimo.getText()),
						chkSexado.isSelected(),
						chkConvencional.isSelected(),
						chkEmbriao.isSelected(),
						touroAtivo ,
						txDoadora.getText(),
						txCaneca.getText(),
						dcCompra.getDate(),
						lsTouro.getTouro().getId(), 
						raca != null ? raca.getId() : null,
						idEstoque
				};
				DAO.executeUpdate(queryUpdateEstoqueSemen, paramUpdateEstoqueSemen);
				
				// Every IA row pointing at the bull the dialog was opened with is repointed to the
				// newly selected bull, with that bull's type. This runs after the stock row's own
				// update.
				if (alteracaoTouro == 2) {
					
					System.out.println("Entrou no update altera 2");
					System.out.println("id touro pré selecionado " + idTouroEstoque + " novo touro selecionado: " + lsTouro.getTouro().getId());
					DaoEstoqueSemen.updateAllIasBulls(idTouroEstoque, lsTouro.getTouro().getId());
				}
				
			}
			// If the code text differs from the bull's stored code, the bull row gets the new code
			// in both COD and COD_FORMAT, plus the breed id. Example: a breed text with no match
			// stores breed id 0.
			if (!txCode.getText().equals(lsTouro.getTouro().getCod())) {
				//Busca a raça informada; 0 se não encontrada
				if(DaoBreed.selectBreed(suggestBoxBreed.getText()) != null) {
					this.idRaca = DaoBreed.selectBreed(suggestBoxBreed.getText()).getId();
				}else {
					this.idRaca = 0;
				}

				String queryInsertCodTouro = "UPDATE belberix AS T SET T.COD = ?, T.COD_FORMAT = ?, T.FK_BREED_ID = ? WHERE T.ID = ?;";
				Object[] paramInsertCodSemen = { 
						txCode.getText(),
						txCode.getText(),
						idRaca,
						lsTouro.getTouro().getId()
				};
				DAO.executeUpdate(queryInsertCodTouro, paramInsertCodSemen);
			}			
			
			// With salvarMais, the dialog closes (refreshing the stock tab and disposing this
			// dialog) before TbEstoque.inserirSemen is called.
			if (salvarMais){		
				fechar();
				TbEstoque.inserirSemen();		
			} else {			
				fechar();
			}
		}
	}
	
	/**
	 * Reads the bull from lsTouro rather than from touroId, so the list must already hold the
	 * bull; touroId only gates the work, and 0 does nothing. In state 2 the lot quantities are not
	 * reloaded, but the code and breed are always refreshed from the bull.
	 */
	public void preencherCamposDadosTouro(int touroId) {
		
		cbCentral.setFocusable(true);
		if (touroId != 0) {
			setTouroEmEstoque(lsTouro.getTouro().getNome_format());
			if (alteracaoTouro != 2) {
				preencherCamposTouroComEstoqueSemen();
			}
			suggestBoxBreed.setEnabled(false);
			txCode.setText(lsTouro.getTouro().getCod());
			txCode.setEnabled(false);
			// An empty used-doses field is normalised to "0", matching the default that save
			// expects.
			if ("".equals(txDosesUtilizadas.getText()) || "0".equals(txDosesUtilizadas.getText())) {
				txDosesUtilizadas.setText("0");
			}
			
//			Preencher raça do touro selecionado
			String query = "SELECT BREED.NAME FROM BELBERIX AS TOURO INNER JOIN \n" + 
					"BREED AS BREED ON TOURO.FK_BREED_ID = BREED.BREED_ID WHERE TOURO.ID = ?";
			Object[] param = { lsTouro.getTouro().getId()};
			ResultSet rs = null;
			try {
				rs = DAO.executeQuery(query, param);
				while (rs.next()) {
					String racaTouro = rs.getString(1);
					suggestBoxBreed.setText(racaTouro);
				}
			} catch (Exception e) {
				Log.newLog(e, query);
			} finally {
				if (rs != null)
					try {
						rs.close();
					} catch (Exception e) {
						Log.newLog(e, query);
					}
			}
			
		}
	}
	
	/**
	 * Clears the lot fields and re-enables code entry for a fresh bull. The type boxes and breed
	 * text are left as they were, and the central combo goes back to index 0.
	 */
	private void limparCamposEstoqueSemen() {
		
		txCode.setText("");
		dcCompra.setDate(null);
		cbCentral.setSelectedIndex(0);
		txDosesCompradas.setText("");
		txDosesUtilizadas.setText("");
		txSaldoMinimo.setText("");
		txCaneca.setText("");
		txDoadora.setText("");
		txCode.setEnabled(true);
		
	}
	
	/**
	 * Checks run in a fixed order and stop at the first failure, which shows a message and focuses
	 * the field. Purchased doses are checked as non-empty before any comparison parses them.
	 * Example: purchased 10 and used 12 fails; purchased 10, used 0 and minimum 3 passes every
	 * check up to the last and then fails, because the minimum must be at least 5.
	 */
	private boolean validaCampos() {
		Date dataCompra = dcCompra.getDate();
		Date dataHoraAtual = new Date();
		
		if (dataCompra == null) {
			JOptionVini.showMessageDialog(f_2.frame, "empty.purchase.date", "message", JOptionPane.ERROR_MESSAGE);
			dcCompra.getTxData().selectAll();
			dcCompra.getTxData().requestFocusInWindow();
			return false;
		} if (dataCompra.after(dataHoraAtual)) {
			JOptionVini.showMessageDialog(f_2.frame, "invalid.purchase.date", "message", JOptionPane.ERROR_MESSAGE);
			dcCompra.getTxData().selectAll();
			dcCompra.getTxData().requestFocusInWindow();
			return false;
		} if (lsTouro.getTouro() == null) {
			JOptionVini.showMessageDialog(f_2.frame, "empty.bull.field", "message", JOptionPane.ERROR_MESSAGE);
			lsTouro.requestFocusInWindow();
			return false;
		} if (lsTouro.getTouro().getCod() == null) {
			JOptionVini.showMessageDialog(f_2.frame, "empty.bull.code.field", "message", JOptionPane.ERROR_MESSAGE);
			lsTouro.requestFocusInWindow();
			return false;
		} if ("".equals(cbCentral.getSelectedItem().getDescricao())) {
			JOptionVini.showMessageDialog(f_2.frame, "empty.central.field", "message", JOptionPane.ERROR_MESSAGE);
			cbCentral.requestFocusInWindow();
			return false;
		}if (txDosesCompradas.getText().length() == 0) {
			JOptionVini.showMessageDialog(f_2.frame, "empty.doses.field", "message", JOptionPane.ERROR_MESSAGE);
			txDosesCompradas.selectAll();
			txDosesCompradas.requestFocusInWindow();
			return false;
		} if (txDosesUtilizadas.getText().trim().length() == 0) {
			txDosesUtilizadas.setText("0");
		} if (Integer.parseInt(txDosesUtilizadas.getText()) > Integer.parseInt(txDosesCompradas.getText())) {
			JOptionVini.showMessageDialog(f_2.frame, "cannot.be.greater.than.doses.used", "message", JOptionPane.ERROR_MESSAGE);
			txDosesUtilizadas.selectAll();
			txDosesUtilizadas.requestFocusInWindow();
			return false;
		} if (txSaldoMinimo.getText().length() == 0) {
			JOptionVini.showMessageDialog(f_2.frame, "empty.minimum.balance.field", "message", JOptionPane.ERROR_MESSAGE);
			txSaldoMinimo.selectAll();
			txSaldoMinimo.requestFocusInWindow();
			return false;
		} if (Integer.parseInt(txSaldoMinimo.getText()) > Integer.parseInt(txDosesCompradas.getText())) {
			JOptionVini.showMessageDialog(f_2.frame, "cannot.be.greater.than.doses.purchased", "message", JOptionPane.ERROR_MESSAGE);
			txSaldoMinimo.selectAll();
			txSaldoMinimo.requestFocusInWindow();
			return false;
		} if (txCaneca.getText().length() == 0) {
			JOptionVini.showMessageDialog(f_2.frame, "empty.caneca.field", "message", JOptionPane.ERROR_MESSAGE);
			txCaneca.selectAll();
			txCaneca.requestFocusInWindow();
			return false;
		} if (!chkConvencional.isSelected() && !chkSexado.isSelected() && !chkEmbriao.isSelected()) {
			JOptionVini.showMessageDialog(f_2.frame, "empty.chk.box", "message", JOptionPane.ERROR_MESSAGE);
			return false;
		} if (chkEmbriao.isSelected() && txDoadora.getText().length() == 0) {
			JOptionVini.showMessageDialog(f_2.frame, "empty.doadora.field", "message", JOptionPane.ERROR_MESSAGE);
			txDoadora.selectAll();
			txDoadora.requestFocusInWindow();
			return false;
		} if (Integer.parseInt(txSaldoMinimo.getText()) < 5) {
			JOptionVini.showMessageDialog(f_2.frame, "minimum.balance.field.number", "message", JOptionPane.ERROR_MESSAGE);
			txSaldoMinimo.selectAll();
			txSaldoMinimo.requestFocusInWindow();
			return false;
		}
		return true;

	}
	
	

	public String retornaTouroSelecionadoNoEstoque() {
		return getTouroEmEstoque();
	}

	/*
	===> Preenche os dados da quantidade comprada e utilizada do touro
	essa função consulta o touro conforme o seleciondo pelo usuário e procura os
	dados de quantidades no banco da tabela ESTOQUE_SEMEN
	 */
	private boolean preencherCamposTouroComEstoqueSemen() {
		
		// With no rows found, the fields get the defaults below: empty texts, used "0", all type
		// boxes unticked and a null purchase date.
		if (lsTouro.getTouro().getId()!= null) {
			
			String codigoTouro = "", central = "", quantidadeAdquirida = "", quantidadeUsada = "0", quantidadeSaldoMinimo = "",
					nomeDoadora = "", caneca = "";
			
			boolean tipoSexado = false, tipoConvencional = false, tipoEmbriao = false;
			Date dataCompra = null;
			String query = "SELECT COD, CENTRAL, QTDADQUIRIDA, QTUSADA, QTDSALDOMINIMO, TIPO_SEX, TIPO_CONV, TIPO_EMBRIAO, NOME_DOADORA, \n" + 
					"REGISTRO_DOADORA, RACA_DOADORA, CANECA, DATA_COMPRA FROM PUBLIC.ESTOQUE_SEMEN WHERE FK_ID_TOURO = ? ORDER BY CASE WHEN ID = ? THEN 1 ELSE 0 END, ID";
			// A bull can have several lots. The last row read wins, so the lot being edited comes
			// last (ids start at 0, so 0 is a lot too).
			Object[] param = {lsTouro.getTouro().getId(), idEstoque};
			ResultSet rs = null;
			try {
				rs = DAO.executeQuery(query, param);
				while (rs.next()) {
					codigoTouro = rs.getString(1);
					central = rs.getString(2);
					quantidadeAdquirida = rs.getString(3);
					quantidadeUsada = rs.getString(4);
					quantidadeSaldoMinimo = rs.getString(5);
					tipoSexado = rs.getBoolean(6);
					tipoConvencional = rs.getBoolean(7);
					tipoEmbriao = rs.getBoolean(8);
					nomeDoadora = rs.getString(9);
					caneca = rs.getString(12);
					dataCompra = rs.getDate(13);
				}
			} catch (Exception e) {
				Log.newLog(e, query);
			} finally {
				if (rs != null)
					try {
						rs.close();
					} catch (Exception e) {
						Log.newLog(e, query);
					}
			}
			// A date already in the field is kept when the lot has none; otherwise the stored date
			// replaces it. On a new form the stored date, or null, is always copied in.
			if (dcCompra.getDate() == null || dataCompra != null) {
				dcCompra.setDate(dataCompra);
			}
			txDosesCompradas.setText(quantidadeAdquirida);
			txDosesUtilizadas.setText(quantidadeUsada);
			txSaldoMinimo.setText(quantidadeSaldoMinimo);
			txCaneca.setText(caneca);
			txDoadora.setText(nomeDoadora);
			chkSexado.setSelected(tipoSexado);
			chkConvencional.setSelected(tipoConvencional);
			chkEmbriao.setSelected(tipoEmbriao);
			
			// Maps the stored central name to its fixed position in the central combo. A name not
			// listed here leaves the current selection unchanged. Every path returns false, and
			// the caller ignores the result.
			switch(central) {
			case"ABS": cbCentral.setSelectedIndex(1);return false;
			case"Outras": cbCentral.setSelectedIndex(10); return false;
			case"Pró Genética": cbCentral.setSelectedIndex(6); return false;
			case"Select Sires": cbCentral.setSelectedIndex(7); return false;
			case"ALTA": cbCentral.setSelectedIndex(2); return false;
			case"Araucária": cbCentral.setSelectedIndex(3); return false;
			case"Semex": cbCentral.setSelectedIndex(8); return false;
			case"Genex": cbCentral.setSelectedIndex(5); return false;
			case"ST": cbCentral.setSelectedIndex(9); return false;
			case"CRV": cbCentral.setSelectedIndex(4); return false;
			}
		return false;
			
		}else {
			return false;
		}
	}
	
	public EstoqueModel showDialog() {
		setVisible(true);
		return touroResp;
	}

	public String getTouroEmEstoque() {
		return touroEmEstoque;
	}

	public void setTouroEmEstoque(String touroEmEstoque) {
		this.touroEmEstoque = touroEmEstoque;
	}
	
	
	public boolean isMaisVacas() {
		return maisVacas;
	}

	public boolean isMaisIas() {
		return maisIas;
	}

	/**
	 * True while any of the four suggest-box popups is open; the key handler uses this so Enter
	 * and Escape act on the popup instead of saving or cancelling.
	 */
	private boolean isPopupVisible() {
		if (cbMae.getSgVaca().isPopupVisible() || lsTouro.getSgTouro().isPopupVisible() || 
			lsAvo.getSgTouro().isPopupVisible() || lsBisavo.getSgTouro().isPopupVisible())
			return true;
		
		return false;
	}
	

	/**
	 * Attaches the shortcut listener to the component and, recursively, to its children. F3 clicks
	 * "OK + semen" only when it is visible. Enter saves unless a popup is open or the cancel
	 * button has focus, since that button closes on Enter itself. Escape cancels unless a popup is
	 * open. Text areas and everything inside them are skipped, so Enter there does not trigger a
	 * save.
	 */
	private void adicionarKeyListenerComponentes(Component comp) {
		comp.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				
				if (e.getKeyCode() == KeyEvent.VK_F3) {
					if (btOkSem.isVisible()) {
						btOkSem.doClick();
					}
				} else if (e.getKeyCode() == KeyEvent.VK_ENTER && !isPopupVisible() && e.getSource() != btCancelar) {
					btSalvar.doClick();
				} else if (e.getKeyCode() == KeyEvent.VK_ESCAPE && !isPopupVisible()) {
					btCancelar.doClick();
				}
			}
		});
		
		if (comp instanceof JComponent) {
			Component[] components = ((JComponent) comp).getComponents();
			for (int i = 0; i < components.length; i++)
				if (!(components[i] instanceof JTextAreaTrunc))
					adicionarKeyListenerComponentes(components[i]);
		}
	}
	
	/**
	 * Only disables the field again; it does not restore the background or show btLock, which
	 * unlock changed.
	 */
	public void lock() {
		txDosesUtilizadas.setEnabled(false);
	}
	
	/**
	 * Clearing the background lets the look and feel's default replace the locked colour.
	 */
	public void unlock() {
		
		txDosesUtilizadas.setBackground(null);
		txDosesUtilizadas.setEnabled(true);
		btLock.setFocusable(false);
		btLock.setVisible(false);
	}

}
