/*
 * Builds and runs the form for adding a cow or editing one, and saves it inside one database
 * transaction. The constructor creates every widget and calls preencheCampos to load the record
 * and the sexes of the calves from its last calving. It then lays out two parallel arrays of
 * labels and fields and wires the buttons to salvar. salvar resolves the dam, rewrites the calves'
 * sex rows, checks the form through validaCampos, then updates, reactivates or inserts the cow. It
 * commits only on success and rolls back on every other exit. Callers read the outcome from
 * showDialog, which gives the saved Vaca or null.
 */
package vacas;

import f.DAO;
import f.Tema;
import f.f_2;

import ias.DaoIa;

import idiomas.Idioma;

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
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import listBulls.ListBulls;

import logs.Log;

import bulls.Breed;
import bulls.DaoBreed;
import bulls.DaoBull;
import bulls.SuggestBoxBreed;

import uteis.Formater;
import uteis.Uteis;

import componentes.BorderMargin;
import componentes.BtInfo;
import componentes.GradientButton;
import componentes.JDialogResizeCursorBugFixed;
import componentes.JOptionVini;
import componentes.PainelTitulo;
import componentes.ToolTipVini;
import componentes.jCalendarVin.VinDateChooserAno;
import componentes.textFieldTrunc.JTextAreaTrunc;
import componentes.textFieldTrunc.JTextFieldTrunc;

@SuppressWarnings("serial")
public class DialogSalvarVaca extends JDialogResizeCursorBugFixed {

	/**
	 * Breed suggestion box; on save its selected item is looked up as a Breed record, while
	 * validaCampos only requires its typed text to be non-empty.
	 */
	private SuggestBoxBreed suggestBoxBreed;

	private TbVacas tbVacas;
	/**
	 * The two lock buttons hide themselves once their field is unlocked; btParto records a new
	 * calving through the table and then refreshes the calving fields.
	 */
	private GradientButton btSalvar, btCancelar, btOkEVaca, btOkEIa, btLockDtUltParto, btLockNroLact, btParto;
	/**
	 * vacaSelecionada is the cow being edited, null for a brand-new one; vacaResp is what
	 * showDialog returns, assigned only on a successful save and reset to null on every failed
	 * path.
	 */
	private Vaca vacaSelecionada, vacaResp;
	/**
	 * "F" or "M" for the calf of the last calving, set by the radio handlers or by preencheCampos;
	 * null until one is chosen.
	 */
	private String sexo;
	/**
	 * Same letter code for the twin calf; set back to null when the user confirms removing the
	 * twin, which makes salvar delete the second calf row.
	 */
	private String sexoGemelar;
	private String sexoSalvar;
	private JRadioButton rdFemea, rdMacho, rdFemeaG, rdMachoG;
	private JTextFieldTrunc txNome, txNroLactacoes, txNumeroRegistro, txLote;
	private VinDateChooserAno dcUltParto, dcNascimento;
	private ComboMaeVaca cbMae;
	private ListBulls lsPai, lsAvo, lsBisavo;
	private JCheckBox chkADescartar, chkDoadora;
	private JTextAreaTrunc txObservacao;
	private JLabel lbGemelar;
	/**
	 * Static, so all dialog instances share these two fields and each newly built dialog reassigns
	 * them.
	 */
	private static GradientButton btRemover, btDuplicar;
	/**
	 * Bulls loaded for the pedigree shown at opening; each is null when the stored id is 0 or -1.
	 */
	private Touro touroPaiInicial;
	private Touro touroAvoInicial;
	private Touro touroBisavoInicial;
	/**
	 * Record which button started the last save (OK plus cow, OK plus insemination); isMaisIas
	 * exposes the second.
	 */
	private boolean maisVacas;
	private boolean maisIas;

	private int opcaoGemelar; // 1: gemeo carregado do banco; demais valores: resposta do ultimo dialogo de gemeos
	/**
	 * Values written to FLAG_MACHO for the first and second calf of the last calving; true means
	 * male.
	 */
	private boolean sexoUpdate;
	private boolean sexogUpdate;
	/**
	 * IDs of the calves of the last calving, cleared and refilled on every save; position 0 gets
	 * the main calf sex and position 1 the twin sex.
	 */
	private ArrayList <Integer> ids = new ArrayList<>();
	

	public DialogSalvarVaca(TbVacas tb_vacas, Vaca vaca_selecionada) {
		super(f_2.frame, Idioma.translate("cow"));
		setResizable(false);
		tbVacas = tb_vacas;
		vacaSelecionada = vaca_selecionada;
		lbGemelar = new JLabel(Idioma.translate("twin"));
		maisVacas = false;
		maisIas = false;
		btSalvar = new GradientButton("save");
		btCancelar = new GradientButton("cancel");
		btOkEVaca = new GradientButton("ok.plus.cow");
		btOkEVaca.setVisible(false);
		btOkEIa = new GradientButton("ok.plus.insem.f3");
		// The insemination shortcut (button and F3 key) is offered only when adding a new cow.
		btOkEIa.setVisible(vacaSelecionada == null);
		vacaResp = null;
		txNome = new JTextFieldTrunc(18, 300);
		txNome.setBorder(BorderMargin.createBorder(Color.GRAY, new Insets(1, 3, 1, 3)));
		txNumeroRegistro = new JTextFieldTrunc(18, 300);
		txNumeroRegistro.setBorder(BorderMargin.createBorder(Color.GRAY, new Insets(1, 3, 1, 3)));
		suggestBoxBreed = new SuggestBoxBreed();
		txLote = new JTextFieldTrunc(18, 300);
		txLote.setBorder(BorderMargin.createBorder(Color.GRAY, new Insets(1, 3, 1, 3)));
		txObservacao = new JTextAreaTrunc(10 * 1024);
		txObservacao.setWrapStyleWord(true);
		txObservacao.setLineWrap(true);

		Dimension d = new Dimension(300, 84);
		JScrollPane scrollObs = new JScrollPane(txObservacao);
		scrollObs.setPreferredSize(d);
		scrollObs.setMinimumSize(d);
		scrollObs.setMaximumSize(d);
		scrollObs.setSize(d);
		scrollObs.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		txObservacao.setEnabled(false);
		txObservacao.setBackground(Tema.backColor);
		dcNascimento = new VinDateChooserAno();
		dcUltParto = new VinDateChooserAno();
		dcUltParto.setEnabled(false);
		txNroLactacoes = new JTextFieldTrunc(2, 2, true);
		txNroLactacoes.setHorizontalAlignment(JTextField.CENTER);
		txNroLactacoes.setEnabled(false);
		txNroLactacoes.setBorder(BorderMargin.createBorder(Color.GRAY, new Insets(1, 3, 1, 3)));
		txNroLactacoes.setBackground(Tema.backColor);

		// For bulls both 0 and -1 mean no link, so no database lookup happens for them and the
		// list starts empty.
		touroPaiInicial = (vacaSelecionada == null || vacaSelecionada.getId_pai() == 0
				|| vacaSelecionada.getId_pai() == -1) ? null : DaoBull.selectBull(vacaSelecionada.getId_pai());
		lsPai = new ListBulls(touroPaiInicial);
		// For the dam only -1 is treated as no link.
		Vaca vacaMae = (vacaSelecionada == null || vacaSelecionada.getId_mae() == -1) ? null
				: DaoVaca.selectVaca(vacaSelecionada.getId_mae());
		cbMae = new ComboMaeVaca(vacaMae);
		// Choosing a different dam refreshes grandsire and great-grandsire from her pedigree;
		// passing true means clearing the dam also clears both fields.
		cbMae.addPropertyChangeListener("vacaChanged", new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent e) {
				Vaca vMaeDepois = (Vaca) e.getNewValue();
				preencheGenealogiaDeAcordoComAMae(vMaeDepois, true);
			}
		});
		touroAvoInicial = (vacaSelecionada == null || vacaSelecionada.getId_avo_materno() == 0
				|| vacaSelecionada.getId_avo_materno() == -1) ? null
						: DaoBull.selectBull(vacaSelecionada.getId_avo_materno());
		lsAvo = new ListBulls(touroAvoInicial);

		touroBisavoInicial = (vacaSelecionada == null || vacaSelecionada.getId_bisavo_materno() == 0
				|| vacaSelecionada.getId_bisavo_materno() == -1) ? null
						: DaoBull.selectBull(vacaSelecionada.getId_bisavo_materno());
		lsBisavo = new ListBulls(touroBisavoInicial);

		String msgInfoADescartar = Idioma.translate("cow.marked.do.not.breed.should.not.be.inseminated");
		chkADescartar = new JCheckBox(Idioma.translate("do.not.breed"));
		chkADescartar.setFont(chkADescartar.getFont().deriveFont(Font.PLAIN));

		
		BtInfo btInfoADescartar = new BtInfo(0, 0, msgInfoADescartar);
		JPanel pADescartar = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		pADescartar.add(chkADescartar);
		pADescartar.add(Box.createHorizontalStrut(6));
		pADescartar.add(btInfoADescartar);

		String msgInfoDoadora = Idioma.translate("cow.marked.embryo.donor.should.not.be.inseminated");
		chkDoadora = new JCheckBox(Idioma.translate("embryo.donor"));
		chkDoadora.setFont(chkDoadora.getFont().deriveFont(Font.PLAIN));

		BtInfo btInfoDoadora = new BtInfo(0, 0, msgInfoDoadora);
		JPanel pDoadora = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		pDoadora.add(chkDoadora);
		pDoadora.add(Box.createHorizontalStrut(6));
		pDoadora.add(btInfoDoadora);

		// The radio handlers only record the letter in sexo or sexoGemelar; salvar turns these
		// letters into the FLAG_MACHO updates.
		rdFemea = new JRadioButton(Idioma.translate("f.for.female"));
		rdFemea.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				sexo = "F";
			}
		});
		rdMacho = new JRadioButton(Idioma.translate("m.for.male"));
		rdMacho.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				sexo = "M";
			}
		});

		add(Box.createHorizontalStrut(10));
		rdFemeaG = new JRadioButton(Idioma.translate("f.for.female"));
		rdFemeaG.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				sexoGemelar = "F";
			}
		});
		rdMachoG = new JRadioButton(Idioma.translate("m.for.male"));
		rdMachoG.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				sexoGemelar = "M";
			}
		});

		// Must run before the twin-row visibility check further down, because it is what sets
		// opcaoGemelar to 1 when the last calving produced two calves.
		preencheCampos();

		JPanel painelBotoes = new JPanel(new FlowLayout(FlowLayout.CENTER, 8, 0));
		painelBotoes.add(btSalvar);
		painelBotoes.add(btCancelar);
		painelBotoes.add(btOkEVaca);
		painelBotoes.add(btOkEIa);
		// Closing the window goes through fechar just like Cancel, so nothing is saved and
		// vacaResp keeps its last value.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {

				fechar();
			}

		});

		add(Box.createHorizontalStrut(10));
		btDuplicar = new GradientButton("plus.sign");
		btDuplicar.setForeground(new Color(0x008000));
		btDuplicar.setMargin(new Insets(0, 0, 0, 0));
		btDuplicar.setBorder(null);
		btDuplicar.setContentAreaFilled(false);
		btDuplicar.setFocusable(false);
		btDuplicar.setVisible(false);

		btRemover = new componentes.GradientButton(new ImageIcon(Uteis.getResourceURL("imagens/xPeq.png")));
		btRemover.setMargin(new Insets(0, 0, 0, 0));
		btRemover.setEnabled(true);
		btRemover.setVisible(true);
		btRemover.setContentAreaFilled(false);
		btRemover.setFocusable(false);
		btRemover.setBorder(null);

		btCancelar.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				fechar();
			}
		});

		// Enter on the Cancel button closes the dialog; the general key listener skips this source
		// so the same Enter does not also trigger a save.
		btCancelar.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					fechar();
				}
			}
		});

		// Each save button passes which follow-up it stands for; salvar stores the two flags
		// before doing anything else.
		btSalvar.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				salvar(false, false);
			}
		});

		btOkEVaca.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				salvar(true, false);
			}
		});

		btOkEIa.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				salvar(false, true);
			}
		});

		btLockDtUltParto = new GradientButton(new ImageIcon(Uteis.getResourceURL("imagens/lock.png")));
		btLockDtUltParto.setMargin(new Insets(0, 1, 0, 1));
		btLockDtUltParto.setFocusable(false);
		ToolTipVini.setToolTip(btLockDtUltParto, Idioma.translate("unlock"));
		// Unlocking asks for confirmation first, because these fields are meant only for
		// correcting recorded calving data.
		btLockDtUltParto.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				unlockDtUltParto(true);
			}
		});

		btLockNroLact = new GradientButton(new ImageIcon(Uteis.getResourceURL("imagens/lock.png")));
		btLockNroLact.setMargin(new Insets(0, 1, 0, 1));
		btLockNroLact.setFocusable(false);
		ToolTipVini.setToolTip(btLockNroLact, Idioma.translate("unlock"));
		btLockNroLact.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				unlockNroLact(true);
			}
		});


		btParto = new GradientButton(new Color(200, 200, 200), "add.calving",
				new ImageIcon(Uteis.getResourceURL("imagens/duplicate5.png")));
		btParto.setFont(btParto.getFont().deriveFont(Font.PLAIN));
		btParto.setMargin(new Insets(0, 5, 0, 5));
		btParto.setFocusable(false);
		// The table records the calving; on success the cow is read again so the date and
		// lactation count show the new calving. If the cow cannot be reread the date is cleared
		// and the lactation text left as it was.
		btParto.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				boolean deuCerto = tbVacas.endCowPregnancy();
				if (deuCerto) {
					Vaca vacaTemp = DaoVaca.selectVaca(vacaSelecionada.getId());
					if (vacaTemp != null) {
						dcUltParto.setDate(vacaTemp.getData_ultimo_parto());
						txNroLactacoes.setText(vacaTemp.getNumero_lactacoes() + "");
					} else {
						dcUltParto.setDate(null);
					}
				}

			}
		});

		// A new cow has no calving history to protect, so both fields are unlocked without the
		// warning and the calving button is hidden.
		if (vacaSelecionada == null || vacaSelecionada.getId() <= 0) {
			unlockDtUltParto(false);
			unlockNroLact(false);
			btParto.setVisible(false);
		}

		JPanel pUltParto = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		pUltParto.add(dcUltParto);
		pUltParto.add(Box.createHorizontalStrut(5));
		pUltParto.add(btLockDtUltParto);
		pUltParto.add(Box.createHorizontalStrut(5));
		pUltParto.add(btParto);

		JPanel pNroLact = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		pNroLact.add(txNroLactacoes);
		pNroLact.add(Box.createHorizontalStrut(5));
		pNroLact.add(btLockNroLact);

		// Putting the radios in a group makes female and male exclusive within each calf.
		ButtonGroup groupSexo = new ButtonGroup();
		{
			groupSexo.add(rdFemea);
			groupSexo.add(rdMacho);
		}
		JPanel pSexo = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		{
			pSexo.add(rdFemea);
			pSexo.add(rdMacho);
			pSexo.add(btDuplicar);
		}
		add(pSexo);

		ButtonGroup groupSexoGemelar = new ButtonGroup();
		{
			groupSexoGemelar.add(rdFemeaG);
			groupSexoGemelar.add(rdMachoG);
		}
		JPanel pSexoGemelar = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		{
			pSexoGemelar.add(rdFemeaG);
			pSexoGemelar.add(rdMachoG);
			pSexoGemelar.add(btRemover);
		}
		add(pSexoGemelar);

		// Labels and components are parallel arrays of 17 entries: entry i of each shares one grid
		// row. Index 7 is the twin row (lbGemelar and pSexoGemelar) and index 8 is an empty spacer
		// row, so adding or removing a row must touch both arrays at the same position or the twin
		// code, which addresses index 7 directly, will show or hide the wrong row.
		JLabel[] labels = { new JLabel(Idioma.translate("cow.name.or.number.with.colon")),
				new JLabel(Idioma.translate("registration.number")), new JLabel(Idioma.translate("breed")),
				new JLabel(Idioma.translate("birth.date")),
				new JLabel(Idioma.translate("last.calving.date.with.colon")),
				new JLabel(Idioma.translate("lactation.number.with.colon")),
				new JLabel(Idioma.translate("gender.calf")),
				lbGemelar, new JLabel(),
				new JLabel(Idioma.translate("sire")), new JLabel(Idioma.translate("dam")),
				new JLabel(Idioma.translate("maternal.grand.sire")),
				new JLabel(Idioma.translate("maternal.grand.grand.sire")),
				new JLabel(Idioma.translate("group") + ":"), new JLabel(Idioma.translate("comments")), new JLabel(),
				new JLabel() };
		JPanel[] labelPanels = new JPanel[labels.length];
		for (int i = 0; i < labelPanels.length; i++) {
			labelPanels[i] = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 3));
			labelPanels[i].add(labels[i]);
		}
		// A new cow has no last calving, so the calf-sex radios cannot be chosen.
		if (vacaSelecionada == null) {
			rdFemea.setEnabled(false);
			rdMacho.setEnabled(false);

		}

		JComponent[] components = { txNome, txNumeroRegistro, suggestBoxBreed, dcNascimento, pUltParto, pNroLact,
				pSexo,pSexoGemelar, (JComponent) Box.createVerticalStrut(0)/*dummy*/, 
				lsPai, cbMae, lsAvo, lsBisavo, txLote, scrollObs, pADescartar, pDoadora };

		JPanel container = new JPanel();
		container.setLayout(new GridBagLayout());
		
		// linha do sexo do gemeo so aparece quando ha gemeos
		if (opcaoGemelar == 1) {
			labels[7].setVisible(true);
			components[7].setVisible(true);
		}else {
			labels[7].setVisible(false);
			components[7].setVisible(false);
		}
		
		GridBagConstraints c = new GridBagConstraints();
		// The label uses RELATIVE and the field REMAINDER, which ends the grid row after each pair
		// and gives exactly one label and field per row.
		for (int i = 0; i < labels.length; i++) {
			c.gridwidth = GridBagConstraints.RELATIVE;
			c.anchor = GridBagConstraints.EAST;
			c.fill = GridBagConstraints.NONE;
			c.weightx = 0.0;
			c.insets = new Insets(3, 0, 2, 4);
			container.add(labelPanels[i], c);

			c.gridwidth = GridBagConstraints.REMAINDER;
			c.fill = GridBagConstraints.NONE;
			c.anchor = GridBagConstraints.WEST;
			c.weightx = 1.0;
			c.insets = new Insets(3, 0, 2, 0);
			container.add(components[i], c);
		}
		
		// On confirmation (result 0) the twin row is hidden and sexoGemelar set to null; the next
		// save then deletes the second calf row if two exist. Any other answer leaves the twin in
		// place, but opcaoGemelar still keeps the dialog result.
		btRemover.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent arg0) {		
				opcaoGemelar = JOptionVini.showConfirmDialog(f_2.frame, "remove.twins.message", "message", JOptionVini.YES_NO_OPTION, JOptionVini.QUESTION_MESSAGE);				
				if (opcaoGemelar == 0) {
					labels[7].setVisible(false);
					components[7].setVisible(false);
					
					sexoGemelar = null;
				}
			}
		});
		
		// The plus button starts hidden; when shown and confirmed it only reveals the twin row,
		// and sexoGemelar stays unchanged until a twin radio is clicked.
		btDuplicar.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent arg0) {
				opcaoGemelar = JOptionVini.showConfirmDialog(f_2.frame, "add.twins.message", "message", JOptionVini.YES_NO_OPTION, JOptionVini.QUESTION_MESSAGE);
				if(opcaoGemelar ==0) {
					labels[7].setVisible(true);
					components[7].setVisible(true);
				}
			}
		});

		
		JPanel pCentralizador = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		pCentralizador.add(container);

		JPanel painel = new JPanel(new BorderLayout(0, 10));
		painel.add(pCentralizador, BorderLayout.CENTER);
		painel.add(painelBotoes, BorderLayout.SOUTH);

		// An id of 0 or below counts as new, so such a record gets the add title and the extra
		// space around it.
		boolean isNova = (vacaSelecionada == null || vacaSelecionada.getId() <= 0);
		PainelTitulo pTitulo = null;
		if (isNova) {
			pTitulo = new PainelTitulo(Idioma.translate("add.cow"));
		} else {
			pTitulo = new PainelTitulo(Idioma.translate("edit.cow"),
					Idioma.translate("cow.name.with.label", vacaSelecionada.getNome()));
		}
		// The logo is drawn after the children are painted, so it lies on top at the panel's upper
		// left; the struts added around a new cow's title leave room for it.
		JPanel p = new JPanel(new BorderLayout(0, 0)) {
			@Override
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

		// Runs after the whole tree is assembled so the recursive walk reaches every child,
		// including the buttons.
		adicionarKeyListenerComponentes(p);
		// Moving carets to the start makes long values show their beginning rather than their end.
		txNome.setCaretPosition(0);
		txNumeroRegistro.setCaretPosition(0);
		txLote.setCaretPosition(0);
		txObservacao.setCaretPosition(0);
	}

	/**
	 * Loads the edited cow into the form; returns at once for a new cow, leaving every field empty
	 * and sexo null.
	 */
	private void preencheCampos() {
		if (vacaSelecionada == null) {
			return;
		}
		txNome.setText(vacaSelecionada.getNome());
		txNumeroRegistro.setText(vacaSelecionada.getNumero_registro());
		if (vacaSelecionada.getBreed() != null) {
			suggestBoxBreed.setText(vacaSelecionada.getBreed().getName());
			suggestBoxBreed.setSelectedItem(vacaSelecionada.getBreed().getName());
		}
		txLote.setText(vacaSelecionada.getLote());
		txObservacao.setCaretPosition(0);
		dcNascimento.setDate(vacaSelecionada.getData_nascimento());
		
		dcUltParto.setDate(vacaSelecionada.getData_ultimo_parto());

		// A stored lactation count of -1 is shown as an empty field.
		txNroLactacoes.setText((vacaSelecionada.getNumero_lactacoes() + "").replace("-1", ""));
		String sexoQuery = null;
		
		// Only a cow with at least one lactation can have calves from a last calving to read.
		if (vacaSelecionada.getNumero_lactacoes()>=1) {
		    
			// sexo das crias nascidas no ultimo parto
			String query = "SELECT v.FLAG_MACHO FROM VACAS v JOIN partos p ON p.id_vaca = v.id_mae AND p.DATA = v.DATA_NASCIMENTO AND p.DATA = ? AND p.flag_ativo = true WHERE v.id_mae = ?";
			// Selects the sex of each cow whose dam is this cow and whose birth date equals the
			// last calving date, joined through an active calving row on that date.
			Object[] param = { vacaSelecionada.getData_ultimo_parto(), vacaSelecionada.getId() };
			ResultSet rs = null;
			try {
				rs = DAO.executeQuery(query, param);

				// Each row appends F for false or M for true in read order; for example a male row
				// then a female row give "MF", a single female row gives "F".
				while (rs.next()) {

					if (rs.getBoolean(1) == false && sexoQuery == null) {
						sexoQuery = "F";
					} else if (rs.getBoolean(1) == true && sexoQuery == null) {
						sexoQuery = "M";

					} else if (rs.getBoolean(1) == true && sexoQuery != null) {
						sexoQuery += "M";

					} else if (rs.getBoolean(1) == false && sexoQuery != null) {
						sexoQuery += "F";

					}
				}
			} catch (Exception e) {
				// Errors are logged and the form keeps whatever letters were read before the
				// failure.
				Log.newLog(e, query);
			} finally {
				if (rs != null)
					try {
						rs.close();
					} catch (Exception e) {
						Log.newLog(e, query);
					}
			}
			// One letter sets only the main radio; two letters also set the twin radio and
			// opcaoGemelar to 1 so the constructor shows the twin row. With no rows both radios
			// stay unselected and sexo stays null.
			if (sexoQuery != null) {
				if (sexoQuery == "M") {
					rdMacho.setSelected(true);
					sexo = "M";
				} else if (sexoQuery == "F") {
					rdFemea.setSelected(true);
					sexo = "F";
				} else if (sexoQuery.contains("MF")) {
					rdMacho.setSelected(true);
					rdFemeaG.setSelected(true);
					sexo = "M";
					sexoGemelar= "F";
					opcaoGemelar = 1;
				} else if (sexoQuery.contains("MM")) {
					rdMacho.setSelected(true);
					rdMachoG.setSelected(true);
					sexo = "M";
					sexoGemelar= "M";
					opcaoGemelar = 1;
				} else if (sexoQuery.contains("FF")) {
					rdFemea.setSelected(true);
					rdFemeaG.setSelected(true);
					sexo = "F";
					sexoGemelar= "F";
					opcaoGemelar = 1;
				} else if (sexoQuery.contains("FM")) {

					rdFemea.setSelected(true);
					rdMachoG.setSelected(true);
					sexo = "F";
					sexoGemelar= "M";
					opcaoGemelar = 1;
				}
				
			}
		}
		chkADescartar.setSelected(vacaSelecionada.isFlag_a_descartar());
		chkDoadora.setSelected(vacaSelecionada.isFlag_doadora());
	}

	/**
	 * Copies the dam's sire into grandsire and her maternal grandsire into great-grandsire,
	 * skipping any that is -1 so the current value stays. With a null dam both fields are cleared
	 * only when zeraCamposPreenchidos is true; salvar passes false so bulls the user typed survive
	 * an unresolved dam.
	 */
	private void preencheGenealogiaDeAcordoComAMae(Vaca vacaMae, boolean zeraCamposPreenchidos) {
		if (vacaMae != null) {
			// preenche pai e avo da mae automaticamente, se possivel
			if (vacaMae.getId_pai() != -1) {
				Touro tPaiDaMae = DaoBull.selectBull(vacaMae.getId_pai());
				lsAvo.setTouro(tPaiDaMae);
			}
			if (vacaMae.getId_avo_materno() != -1) {
				Touro tAvoDaMae = DaoBull.selectBull(vacaMae.getId_avo_materno());
				lsBisavo.setTouro(tAvoDaMae);
			}
		} else {
			if (zeraCamposPreenchidos) {
				// ao selecionar manualmente a vaca mae como null
				lsAvo.setTouro((Touro) null);
				lsBisavo.setTouro((Touro) null);
			}
		}
	}

	/**
	 * Used by Cancel, window close, Enter on Cancel and a successful save.
	 */
	private void fechar() {
		setVisible(false);
		dispose();
	}

	/**
	 * Runs the whole save in one transaction: each early return rolls back and the only commit
	 * follows a successful update, reactivation or insert, so the calf sex changes and any
	 * directly inserted dam are undone if a later step fails. Returns true on success; on failure
	 * the dialog stays open for correction.
	 */
	private boolean salvar(boolean mais_vacas, boolean mais_ias) {
		DAO.beginTran();
		maisVacas = mais_vacas;
		maisIas = mais_ias;
		boolean ok = false;

		Vaca vacaMae = cbMae.getVacaSelecionada();
		boolean insertMaeNaInterfaceGrafica = false;
		// When the dam combo holds no registered cow, the typed name is checked against the latest
		// cow stored under that name.
		if (vacaMae == null) {
			String nome = cbMae.getSgVaca().getText().trim();
			Vaca vacaMaeTemp = DaoVaca.selectVacaUlt(nome);
			// An inactive match may be the intended dam; the question shown depends on whether she
			// has a daughter, else a dam of her own, else a plain name clash.
			if (vacaMaeTemp != null && vacaMaeTemp.isFlag_ativo() == false) {
				String[] param = null;
				Vaca filha = DaoVaca.selectUltFilha(vacaMaeTemp.getId());
				String msg = null;
				if (filha != null) {
					msg = "is.the.cow.identified.as.dam.also.the.dam.of.cow";
					param = new String[1];
					param[0] = filha.getNome();
				} else {
					if (vacaMaeTemp.getId_mae() > 0) {
						Vaca mae = DaoVaca.selectVaca(vacaMaeTemp.getId_mae());
						if (mae != null) {
							msg = "is.the.cow.identified.as.dam.the.daughter.of.cow";
							param = new String[1];
							param[0] = mae.getNome();
						} else {
							msg = "cow.already.exists";
						}
					} else {
						msg = "cow.already.exists";
					}
				}
				int option = JOptionVini.showConfirmDialog(f_2.frame, msg, param, "message",
						JOptionVini.YES_NO_CANCEL_OPTION, JOptionVini.QUESTION_MESSAGE);
				// Yes adopts the inactive cow as dam, No keeps the dam empty, and any other answer
				// aborts the whole save.
				if (option == JOptionVini.YES_OPTION) {
					vacaMae = vacaMaeTemp;
				} else if (option == JOptionVini.NO_OPTION) {
					// manter vaca mae null
				} else {
					vacaResp = null;
					DAO.rollback();
					return false;
				}
			}
			// Reapplies the pedigree from the adopted dam; the info button beside the combo shows
			// only when a dam was resolved.
			preencheGenealogiaDeAcordoComAMae(vacaMae, false);
			cbMae.getBtInfo().setVisible(vacaMae != null);
		}
		String nomeVaca = txNome.getText();
		String numeroRegistro = txNumeroRegistro.getText();
		Breed breed = null;

		// A breed record is attached only when an item is selected; the typed text is still saved
		// as raca.
		if (suggestBoxBreed.getSelectedItem() != null) {
			breed = DaoBreed.selectBreed(suggestBoxBreed.getSelectedItem().toString());
		}

		String raca = suggestBoxBreed.getText();
		String lote = txLote.getText();
		// An observation that is blank after trimming is saved as null.
		String observacao = txObservacao.getText().trim();
		if (observacao.isEmpty())
			observacao = null;
		Date dtNascimento = dcNascimento.getDate();
		Date dtUltParto = dcUltParto.getDate();
		// The "0" prefix lets an empty field parse as 0; "3" becomes "03", which parses to 3.
		int nroLact = Integer.parseInt("0" + txNroLactacoes.getText());
		// Every pedigree id uses -1 for no link.
		int idPai = (lsPai.getTouro() != null) ? lsPai.getTouro().getId() : -1;
		int idMae = (vacaMae != null) ? vacaMae.getId() : -1;
		int idAvo = (lsAvo.getTouro() != null) ? lsAvo.getTouro().getId() : -1;
		int idBisavo = (lsBisavo.getTouro() != null) ? lsBisavo.getTouro().getId() : -1;
		String nomeMae = cbMae.getNomeVaca();
		boolean flagADescartar = chkADescartar.isSelected();
		// Values not shown on the form are copied from the edited cow, or given defaults for a new
		// one, so the update writes them back unchanged.
		Boolean flag_macho_BOOL = (vacaSelecionada != null) ? vacaSelecionada.getFlag_macho_BOOL() : null;
		boolean flagDoadora = chkDoadora.isSelected();
		int id_comentario_parto = (vacaSelecionada != null) ? vacaSelecionada.getId_comentario_parto() : -1;
		int id_dificuldade_parto = (vacaSelecionada != null) ? vacaSelecionada.getId_dificuldade_parto() : -1;
		int idMaeReceptora = (vacaSelecionada != null) ? vacaSelecionada.getId_mae_receptora() : -1;
		boolean flagDoadoraExterna = (vacaSelecionada != null) ? vacaSelecionada.isFlag_doadora_externa() : false;
		Date tsCreated = (vacaSelecionada != null) ? vacaSelecionada.getTs_criacao() : null;
		Date ts = (vacaSelecionada != null) ? vacaSelecionada.getTimestamp() : null;
		
		// atualiza o sexo das crias do ultimo parto e remove o gemeo desmarcado
		if (vacaSelecionada != null) {
			// Finds the calves again with the same join as preencheCampos, keyed on the stored
			// last calving date, not the one currently in the form.
			String querySelectIdVaca = "SELECT v.ID FROM VACAS v \n" + 
					"JOIN partos p ON p.id_vaca = v.id_mae \n" + 
					"AND p.DATA = v.DATA_NASCIMENTO \n" + 
					"AND p.DATA = ?\n" + 
					"AND p.flag_ativo = true \n" + 
					"WHERE v.id_mae = ?";
			Object[] paramSelectIdVaca = { vacaSelecionada.getData_ultimo_parto(), vacaSelecionada.getId() };
			ids.clear();
			ResultSet rs = null;
			try {
				rs = DAO.executeQuery(querySelectIdVaca, paramSelectIdVaca);

				while (rs.next()) {
					
					rs.getInt(1);

					ids.add(rs.getInt(1));
				}
			} catch (Exception e) {
				Log.newLog(e, querySelectIdVaca);
			} finally {
				if (rs != null)
					try {
						rs.close();
					} catch (Exception e) {
						Log.newLog(e, querySelectIdVaca);
					}
			}
			System.out.println("Array de ids: "+ids);
			// Turns the letters into FLAG_MACHO values: true for male; each check only overwrites
			// flags for the combination it matches.
			if (sexo == "M") {
				sexoSalvar = "M";
				sexoUpdate=true;
			}
			if (sexo == "F") {
				sexoUpdate=false;
				sexoSalvar = "F";
			}		
			if (sexo == "M" && sexoGemelar == "M") {
				sexoUpdate = true;
				sexogUpdate = true;
				sexoSalvar = "MM";
			}
			if (sexo == "M" && sexoGemelar == "F") {
				sexoUpdate = true;
				sexogUpdate = false;
				sexoSalvar = "MF";
			}
			if (sexo == "F" && sexoGemelar == "F") {
				sexoUpdate = false;
				sexogUpdate = false;
				sexoSalvar = "FF";
			}
			if (sexo == "F" && sexoGemelar == "M") {
				sexoUpdate = false;
				sexogUpdate = true;
				sexoSalvar = "MF";
			}
			// When any calf exists, the first one always receives the main sex.
			if (ids.size() != 0) {
				String queryUpdateSexoVaca = "UPDATE VACAS AS v SET v.FLAG_MACHO = ? WHERE v.ID = ?;";
				Object[] paramUpdateSexoVaca = { sexoUpdate, ids.get(0) };
				DAO.executeUpdate(queryUpdateSexoVaca, paramUpdateSexoVaca);
			}			
			System.out.println("Sexo salvar "+ sexoSalvar);
			
			// With two or more calves, the second is updated when a twin sex is set and deleted
			// when the twin was removed; any further rows are left untouched.
			if (ids.size() > 1 && sexoGemelar != null) {
				String queryUpdateSexoGemelarVaca = "UPDATE VACAS AS v SET v.FLAG_MACHO = ? WHERE v.ID = ?;";
				Object[] paramUpdateSexoGemelarVaca = { sexogUpdate, ids.get(1) };
				DAO.executeUpdate(queryUpdateSexoGemelarVaca, paramUpdateSexoGemelarVaca);
			}
			if (ids.size() > 1 && sexoGemelar == null) {
				String queryDeleteSexoGemelarVaca = "DELETE FROM VACAS AS v WHERE v.ID = ?";
				Object[] paramDeleteSexoGemelarVaca = { ids.get(1) };
				DAO.executeUpdate(queryDeleteSexoGemelarVaca, paramDeleteSexoGemelarVaca);
			}	
		}
		
		// A dam name is typed but no cow was resolved: Cancel or closing aborts, Yes opens a
		// nested form to register her fully, No inserts a minimal record with that name and the
		// current grandsire and great-grandsire.
		if (vacaMae == null && nomeMae != null && nomeMae.length() > 0) {
			int opt = JOptionVini.showConfirmDialog(f_2.frame, "cow.dam.not.registered", "message",
					JOptionVini.YES_NO_CANCEL_OPTION, JOptionVini.QUESTION_MESSAGE);
			if (opt == JOptionVini.CANCEL_OPTION || opt == JOptionVini.CLOSED_OPTION) {
				vacaResp = null;
				DAO.rollback();
				return false;
			} else if (opt == JOptionVini.YES_OPTION) {
				// The nested form runs its own salvar; its result is null unless that save
				// succeeded.
				Vaca vacaRespMae = new DialogSalvarVaca(tbVacas, new Vaca(nomeMae, 1, false, true)).showDialog();
				if (vacaRespMae == null) {
					JOptionVini.showMessageDialog(f_2.frame, "unable.to.add.cow.dam", "message",
							JOptionVini.ERROR_MESSAGE);
					vacaResp = null;
					DAO.rollback();
					return false;
				}
				vacaMae = vacaRespMae;
				idMae = vacaMae.getId();
				// Pedigree fields left empty inherit the new dam's sire and maternal grandsire.
				if (idAvo == -1) {
					idAvo = vacaMae.getId_pai();
				}
				if (idBisavo == -1) {
					idBisavo = vacaMae.getId_avo_materno();
				}
				// The dam from the nested form is added to the table only after this cow is saved
				// and committed.
				insertMaeNaInterfaceGrafica = true;
			} else {
				idMae = DaoVaca.insertVaca(
						new Vaca(nomeMae, 1, idAvo, idBisavo, true, false, false, false, false));
				if (idMae > 0) {
					vacaMae = DaoVaca.selectVaca(idMae);
				}
			}
		}
		// Built from the form values; the id is assigned below depending on update or insert.
		vacaResp = new Vaca(nomeVaca, dtUltParto, nroLact, dtNascimento, idMae, idMaeReceptora, idPai, idAvo, idBisavo,
				flagADescartar, flag_macho_BOOL, flagDoadora, flagDoadoraExterna, id_comentario_parto,
				id_dificuldade_parto, numeroRegistro, raca, lote, observacao);
				
		if (vacaSelecionada != null) {
			vacaResp.setIdComment(vacaSelecionada.getIdComment());
		}
		if (breed != null) {
			vacaResp.setBreed(breed);
		}
		vacaResp.setTs_criacao(tsCreated);
		vacaResp.setTimestamp(ts);
		// An existing record is checked and then updated under its own id.
		if (vacaSelecionada != null && vacaSelecionada.getId() > 0) {
			if (validaCampos() == false) {
				vacaResp = null;
				DAO.rollback();
				return false;
			}
			vacaResp.setId(vacaSelecionada.getId());
			if (DaoVaca.updateVaca(vacaResp) > 0) {
				ok = true;
			}
		} else {
			
			// se ja existir uma vaca inativa com este nome, oferece reativa-la
			Vaca vacaDB = DaoVaca.selectVacaUlt(nomeVaca);
			// An active cow with the same name blocks the save; an inactive one is offered for
			// reactivation.
			if (vacaDB != null) {
				if (vacaDB.isFlag_ativo() == true) {
					JOptionVini.showMessageDialog(f_2.frame, "there.is.already.a.cow.registered",
							new String[] { Formater.format(vacaDB.getNome()) }, "message",
							JOptionVini.ERROR_MESSAGE, null);
					vacaResp = null;
					txNome.selectAll();
					txNome.requestFocusInWindow();
					DAO.rollback();
					return false;
				} else {
					String msg = null;
					String[] param = new String[1];
					Vaca filha = DaoVaca.selectUltFilha(vacaDB.getId());
					boolean atencao = false;
					// A daughter or dam link means reactivating would also change pedigree, so a
					// three-choice dialog is used: same cow, other cow, cancel. The third choice
					// or closing (a negative result) aborts.
					if (filha != null) {
						msg = "add.cow.mother.change.genealogy";
						param[0] = filha.getNome();
						atencao = true;
					} else {
						if (vacaDB.getId_mae() > 0) {
							Vaca mae = DaoVaca.selectVaca(vacaDB.getId_mae());
							if (mae != null) {
								msg = "add.cow.daughter.change.genealogy";
								param[0] = mae.getNome();
								atencao = true;
							} else {
								msg = "cow.name.already.exists";
							}
						} else {
							msg = "cow.name.already.exists";
						}
					}
					int option = JOptionVini.YES_OPTION;
					if (atencao) {
						String[] opcoes = { Idioma.translate("same.cow"), Idioma.translate("other.cow"),
								Idioma.translate("cancel") };
						option = JOptionVini.showOptionDialog(f_2.frame, msg, param, "message",
								JOptionVini.YES_NO_CANCEL_OPTION, JOptionVini.QUESTION_MESSAGE, null, opcoes, null);
						if (option == 2 || option < 0) {
							vacaResp = null;
							DAO.rollback();
							return false;
						}
					} else {
						option = JOptionVini.showConfirmDialog(f_2.frame, msg, "message", JOptionVini.YES_NO_OPTION,
								JOptionVini.QUESTION_MESSAGE);
					}
					// The first choice reactivates the stored record as it is: vacaResp becomes a
					// clone of vacaDB, so values typed in this form are not applied, while culling
					// date, exclusion reason and the automatic-creation flag are reset.
					if (option == JOptionVini.YES_OPTION) {
						vacaResp = vacaDB.clone();
						vacaResp.setFlag_ativo(true);
						vacaResp.setCullingDate(null);
						vacaResp.setFlag_criado_automaticamente(false);
						vacaResp.setId_motivo_exclusao(-1);
						if (DaoVaca.updateVaca(vacaResp) > 0) {
							ok = true;
						}
					}
				}
			}
			// Reached with no matching name, with "other cow" or No chosen, or after a failed
			// reactivation; the cow is then checked and inserted, and an id of -1 means the insert
			// failed.
			if (!ok) {
				if (validaCampos() == false) {
					vacaResp = null;

					DAO.rollback();
					return false;
				}
				int idVacaInserida = DaoVaca.insertVaca(vacaResp);
				if (idVacaInserida != -1) {
					vacaResp.setId(idVacaInserida);
					ok = true;
				}
			}
		}
		// vacaResp stays set here, so showDialog returns the saved cow.
		if (ok) {
			if (insertMaeNaInterfaceGrafica) {
				tbVacas.insertNaInterfaceGrafica(vacaMae);
			}
			fechar();
			DAO.commit();
			return true;
		} else {
			// Shows a generic failure, rolls back and keeps the dialog open.
			vacaResp = null;
			JOptionVini.showMessageDialog(f_2.frame, "unable.to.save", "message", JOptionVini.ERROR_MESSAGE);
			vacaResp = null;
			DAO.rollback();
			return false;
		}
	}

	/**
	 * Checks run in a fixed order; the first failure shows its message, selects and focuses the
	 * field at fault, and returns false without running later checks. It may also ask whether a
	 * cow with no calving date is a heifer.
	 */
	private boolean validaCampos() {
		// verifica campos obrigatorios
		String nome = txNome.getText().trim();
		if (nome.length() == 0) {
			JOptionVini.showMessageDialog(f_2.frame, "fill.in.the.name.or.number.of.the.cow", "message",
					JOptionVini.ERROR_MESSAGE);
			txNome.selectAll();
			txNome.requestFocusInWindow();
			return false;
		}

		if (suggestBoxBreed.getText() == null || suggestBoxBreed.getText().length() == 0) {
			JOptionVini.showMessageDialog(f_2.frame, "fill.in.the.breed.of.the.cow", "message",
					JOptionVini.ERROR_MESSAGE);
			suggestBoxBreed.requestFocusInWindow();
			return false;
		}

		// verifica se ja existe uma vaca com este nome no banco de dados.
		// se for cadastro de vaca, nao pode.
		// se for atualizacao da vaca, pode-se atualizar para um nome diferente desde
		// que nao exista outra vaca com este nome
		Vaca vacaDb = DaoVaca.selectVacaUlt(nome);
		if (vacaDb != null && vacaDb.isFlag_ativo()
				&& (vacaSelecionada == null || vacaDb.getId() != vacaSelecionada.getId())) {
			JOptionVini.showMessageDialog(f_2.frame, "there.is.already.a.cow.registered",
					new String[] { Formater.format(nome) }, "message", JOptionVini.ERROR_MESSAGE, null);
			txNome.selectAll();
			txNome.requestFocusInWindow();
			return false;
		}

		// a data de nascimento e obrigatoria e nao pode ser anterior a dt1910
		if (dcNascimento.getDate() == null || dcNascimento.getTxData().getText().trim().length() == 0
				|| dcNascimento.getDate().before(Uteis.dt1910)) {
			JOptionVini.showMessageDialog(f_2.frame, "invalid.birth.date", "message",
					JOptionVini.ERROR_MESSAGE);
			dcNascimento.getTxData().selectAll();
			dcNascimento.getTxData().requestFocusInWindow();
			return false;
		}

		// se for digitada uma data de ultimo parto no box, esta
		// data pode ser por exemplo 98, quando isto ocorre , a
		// dcUltParto.getDate() retorna null
		if ((dcUltParto.getDate() == null && dcUltParto.getTxData().getText().trim().length() != 0)
				|| (dcUltParto.getDate() != null && dcUltParto.getDate().before(Uteis.dt1910))) {
			JOptionVini.showMessageDialog(f_2.frame, "invalid.last.calving.date", "message",
					JOptionVini.ERROR_MESSAGE);
			dcUltParto.getTxData().selectAll();
			dcUltParto.getTxData().requestFocusInWindow();
			return false;
		}
		// A data do ultimo parto e a de nascimento devem ser anteriores a
		// qualquer data de inseminacao ativa para esta vaca.
		if (vacaSelecionada != null) {
			Date menorDtInsminacaoAtiva = DaoIa.selectMenorDtInsminacaoAtivaDaVaca(vacaSelecionada.getId());
			// compareTo >= 0 rejects a calving on the same day as the earliest active breeding,
			// not only a later one.
			if (dcUltParto.getDate() != null && menorDtInsminacaoAtiva != null
					&& dcUltParto.getDate().compareTo(menorDtInsminacaoAtiva) >= 0) {
				JOptionVini.showMessageDialog(f_2.frame, "last.calving.date.should.be.before.any.breeding", "message",
						JOptionVini.ERROR_MESSAGE);
				dcUltParto.getTxData().selectAll();
				dcUltParto.getTxData().requestFocusInWindow();
				return false;
			}
			if (dcNascimento.getDate() != null && menorDtInsminacaoAtiva != null
					&& dcNascimento.getDate().compareTo(menorDtInsminacaoAtiva) >= 0) {
				JOptionVini.showMessageDialog(f_2.frame, "birth.date.should.be.before.any.breeding", "message",
						JOptionVini.ERROR_MESSAGE);
				dcNascimento.getTxData().selectAll();
				dcNascimento.getTxData().requestFocusInWindow();
				return false;
			}
		}
		// data de hoje nao pode ser anterior aa data de parto ou de nascimento
		Date hj = Uteis.getHoje();
		if (dcNascimento.getDate() != null && dcNascimento.getDate().after(hj)) {
			JOptionVini.showMessageDialog(f_2.frame, "birth.date.cannot.be.greater.than.today", "message",
					JOptionVini.ERROR_MESSAGE);
			dcNascimento.getTxData().selectAll();
			dcNascimento.getTxData().requestFocusInWindow();
			return false;
		}

		if (dcUltParto.getDate() != null && dcUltParto.getDate().after(hj)) {
			JOptionVini.showMessageDialog(f_2.frame, "last.calving.date.cannot.be.greater.than.today", "message",
					JOptionVini.ERROR_MESSAGE);
			dcUltParto.getTxData().selectAll();
			dcUltParto.getTxData().requestFocusInWindow();
			return false;
		}
		// o ultimo parto deve ser pelo menos 15 meses apos o nascimento
		if (dcUltParto.getDate() != null && dcNascimento.getDate() != null) {
			// A cow born in January gets 15 months added, which lands in April of the following
			// year; any last calving before that point fails.
			Calendar calNasc = Calendar.getInstance();
			calNasc.setTime(dcNascimento.getDate());
			calNasc.add(Calendar.MONTH, 15);
			Uteis.trunc(calNasc);
			if (dcUltParto.getDate().before(calNasc.getTime())) {
				JOptionVini.showMessageDialog(f_2.frame,
						"last.calving.date.must.be.greater.than.birth.date.plus.15.months", "message",
						JOptionVini.ERROR_MESSAGE);
				dcUltParto.getTxData().selectAll();
				dcUltParto.getTxData().requestFocusInWindow();
				return false;
			}

		}
		// verifica se a vaca mae possui idade minima em relacao ao filho (15 meses)
		Vaca vacaMae = cbMae.getVacaSelecionada();
		// The mirror rule for the dam: the daughter's birth minus 15 months is the latest allowed
		// dam birth, so for a daughter born in April the dam must be born no later than January of
		// the previous year.
		if (vacaMae != null && vacaMae.getData_nascimento() != null && dcNascimento.getDate() != null) {
			Calendar calFilho = Calendar.getInstance();
			calFilho.setTime(dcNascimento.getDate());
			// vaca mae deve ter nascido 15 meses antes ou mais da vaca filha
			calFilho.add(Calendar.MONTH, -15);
			Uteis.trunc(calFilho);
			if (vacaMae.getData_nascimento().after(calFilho.getTime())) {
				JOptionVini.showMessageDialog(f_2.frame, "cow.not.old.enough", "message", JOptionVini.ERROR_MESSAGE);
				cbMae.getSgVaca().getField().requestFocusInWindow();
				cbMae.getSgVaca().getField().selectAll();
				return false;
			}
		}
		// Compared by id, so an edited cow cannot be chosen as her own dam.
		if (vacaSelecionada != null && vacaMae != null && vacaSelecionada.getId() == vacaMae.getId()) {
			JOptionVini.showMessageDialog(f_2.frame, "dam.cow.cannot.be.the.same.cow", "message",
					JOptionVini.ERROR_MESSAGE);
			cbMae.getSgVaca().getField().requestFocusInWindow();
			cbMae.getSgVaca().getField().selectAll();
			return false;
		}

		// se pai foi digitado mas nao foi selecionado da lista um pai ja cadastrado, os
		// dados nao sao salvos
		Touro tPai = lsPai.getTouro();
		// Typed text without a chosen bull blocks the save instead of silently dropping the name.
		if (tPai == null && lsPai.getText().trim().length() > 0) {
			JOptionVini.showMessageDialog(f_2.frame, "bull.selected.as.sire.is.not.registered", "message",
					JOptionVini.ERROR_MESSAGE);
			lsPai.getSgTouro().getField().selectAll();
			lsPai.getSgTouro().getField().requestFocusInWindow();
			return false;
		}

		// se avo foi digitado mas nao foi selecionado da lista um touro ja cadastrado, os
		// dados nao sao salvos
		Touro tAvo = lsAvo.getTouro();
		if (tAvo == null && lsAvo.getText().trim().length() > 0) {
			JOptionVini.showMessageDialog(f_2.frame, "bull.selected.as.mgs.is.not.registered", "message",
					JOptionVini.ERROR_MESSAGE);
			lsAvo.getSgTouro().getField().selectAll();
			lsAvo.getSgTouro().getField().requestFocusInWindow();
			return false;
		}

		// se bisavo foi digitado mas nao foi selecionado da lista um touro ja cadastrado, os
		// dados nao sao salvos
		Touro tBisavo = lsBisavo.getTouro();
		if (tBisavo == null && lsBisavo.getText().trim().length() > 0) {
			JOptionVini.showMessageDialog(f_2.frame, "bull.selected.as.mggs.is.not.registered", "message",
					JOptionVini.ERROR_MESSAGE);
			lsBisavo.getSgTouro().getField().selectAll();
			lsBisavo.getSgTouro().getField().requestFocusInWindow();
			return false;
		}

		// se foi digitado um numero de lactacao, exige-se que tenha uma
		// data de ultimo parto
		int nroLactacoes = Integer.parseInt("0" + txNroLactacoes.getText().trim());
		// Four cases: no date with lactations above 0 fails; no date with 0 asks if she is a
		// heifer (closing aborts silently, Yes passes, No demands a date); a date with 0 or less
		// fails; a date with at least 1 passes.
		if (dcUltParto.getDate() == null) {
			if (nroLactacoes > 0) {
				JOptionVini.showMessageDialog(f_2.frame, "last.calving.date.is.mandatory", "message",
						JOptionVini.ERROR_MESSAGE);
				dcUltParto.getTxData().selectAll();
				dcUltParto.getTxData().requestFocusInWindow();
				return false;
			} else {
				int opt = JOptionVini.showConfirmDialog(f_2.frame, "is.this.a.heifer", "message",
						JOptionVini.YES_NO_OPTION, JOptionVini.QUESTION_MESSAGE);
				if (opt == JOptionVini.CLOSED_OPTION) {
					return false;
				} else {
					if (opt != JOptionVini.YES_OPTION) {
						JOptionVini.showMessageDialog(f_2.frame, "provide.last.calving.date", "message",
								JOptionVini.ERROR_MESSAGE);
						dcUltParto.getTxData().selectAll();
						dcUltParto.getTxData().requestFocusInWindow();
						return false;
					}
				}
			}
		} else {
			if (nroLactacoes <= 0) {
				JOptionVini.showMessageDialog(f_2.frame, "lactation.number.is.mandatory", "message",
						JOptionVini.ERROR_MESSAGE);
				txNroLactacoes.selectAll();
				txNroLactacoes.requestFocusInWindow();
				return false;
			}
		}

		return true;
	}

	/**
	 * Returns vacaResp as it stands when setVisible returns: null unless a save succeeded.
	 */
	public Vaca showDialog() {

		setVisible(true);
		return vacaResp;
	}

	public boolean isMaisIas() {
		return maisIas;
	}

	/**
	 * Covers the dam combo and the three bull lists; while any suggestion popup is open, Enter and
	 * Escape are left to it.
	 */
	private boolean isPopupVisible() {
		if (cbMae.getSgVaca().isPopupVisible() || lsPai.getSgTouro().isPopupVisible()
				|| lsAvo.getSgTouro().isPopupVisible() || lsBisavo.getSgTouro().isPopupVisible()) {
			return true;
		}
		return false;
	}

	/**
	 * Attaches one key listener to the component and, recursively, to every descendant, so F3,
	 * Enter and Escape work wherever focus is.
	 */
	private void adicionarKeyListenerComponentes(Component comp) {

		// adiciona o KeyListener que trata F3, Enter e Esc
		comp.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// F3 acts only while the insemination button is visible, which is only for new
				// cows.
				if (e.getKeyCode() == KeyEvent.VK_F3) {
					if (btOkEIa.isVisible()) {
						btOkEIa.doClick();
					}
				} else if (e.getKeyCode() == KeyEvent.VK_ENTER && !isPopupVisible() && e.getSource() != btCancelar) {
					btSalvar.doClick();
				} else if (e.getKeyCode() == KeyEvent.VK_ESCAPE && !isPopupVisible()) {
					btCancelar.doClick();
				}
			}
		});
		// adiciona o KeyListener recursivamente em todos os componentes filhos
		if (comp instanceof JComponent) {
			Component[] components = ((JComponent) comp).getComponents();
			for (int i = 0; i < components.length; i++) {
				// nao adiciona o KeyListener em um JTextAreaTrunc pois esse componente
				// tem que receber qualquer tecla
				if (!(components[i] instanceof JTextAreaTrunc))
					this.adicionarKeyListenerComponentes(components[i]);
			}
		}
	}

	@SuppressWarnings("static-access")
	public void unlockDtUltParto(boolean showMsg) {
		if (showMsg) {
			String[] options = { Idioma.translate("correct"), Idioma.translate("close") };
			int option = JOptionVini.showOptionDialog(f_2.frame, "use.this.field.to.correct.calving.date", "message",
					JOptionVini.YES_NO_OPTION, JOptionVini.WARNING_MESSAGE, null, options,
					Idioma.translate("close"));
			if (option != 0) {
				return;
			}
		}
		dcUltParto.setEnabled(true);
		btLockDtUltParto.setVisible(false);
		dcUltParto.requestFocusInWindow();
	}

	@SuppressWarnings("static-access")
	public void unlockNroLact(boolean showMsg) {
		if (showMsg) {
			String[] options = { Idioma.translate("correct"), Idioma.translate("close") };
			int option = JOptionVini.showOptionDialog(f_2.frame, "use.this.field.to.correct.lactation.number",
					"message", JOptionVini.YES_NO_OPTION, JOptionVini.WARNING_MESSAGE, null, options,
					Idioma.translate("close"));
			if (option != 0) {
				return;
			}
		}
		btLockNroLact.setVisible(false);
		// Restores the normal text background, since the field starts with the theme background
		// while locked.
		txNroLactacoes.setBackground(Tema.textBackground);
		txNroLactacoes.setEnabled(true);
		txNroLactacoes.selectAll();
		txNroLactacoes.requestFocusInWindow();
	}

}
