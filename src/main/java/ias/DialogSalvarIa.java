/*
 * Builds and runs the dialog that adds a new insemination to one cow or edits an existing one,
 * then writes it through DaoIa. The constructor creates the fields, fills them from the given
 * record with preencheCampos, wires the listeners and lays the rows out in a grid. Save buttons
 * call salvar, which runs validaCampos, resolves the embryo donor, adjusts semen stock and the
 * technician, then inserts or updates the record. validaCampos relies on the three public static
 * checks commonIaValidator, validateIasSequence and acknowledgeWarnings, which report errors
 * through an ErrorI18n. The caller reads the outcome with showDialog and isMaisIas, and
 * DaoBull.setTelaIa is switched on while the dialog is built and off in fechar.
 */
package ias;

import static ias.IAFieldTypeEnum.CONF_DATE;
import static ias.IAFieldTypeEnum.CONF_RESULT;
import static ias.IAFieldTypeEnum.COW;
import static ias.IAFieldTypeEnum.DONOR_COW;
import static ias.IAFieldTypeEnum.IA_DATE;
import static ias.IAFieldTypeEnum.IA_NUMBER;
import static ias.IAFieldTypeEnum.RECONF_DATE;
import static ias.IAFieldTypeEnum.RECONF_RESULT;
import static ias.OptionTypeEnum.YES;
import static ias.OptionTypeEnum.YES_TO_ALL;

import parametrosRebanho.ParametrosRebanho;
import parametrosRebanho.DaoParametrosRebanho;

import estoqueSemen.DaoEstoqueSemen;
import estoqueSemen.PainelInfoEstoque;
import estoqueSemen.TbEstoque;

import f.Tema;
import f.f_2;

import idiomas.Idioma;

import dadosRebanho.ComboBoxResultados;
import dadosRebanho.ComboBoxTipos;
import dadosRebanho.ComboBoxBulls;
import dadosRebanho.Touro;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner.DefaultEditor;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

import listBulls.ListBulls;

import technician.DaoInseminador;
import technician.ListTechnicians;
import technician.Technician;

import bulls.DaoBull;

import uteis.ErrorI18n;
import uteis.Uteis;

import vacas.DaoVaca;
import vacas.Vaca;

import componentes.BorderMargin;
import componentes.BtInfo;
import componentes.GradientButton;
import componentes.JDialogResizeCursorBugFixed;
import componentes.JOptionVini;
import componentes.PainelTitulo;
import componentes.ToolTipVini;
import componentes.comboBoxBD.IdDescricao;
import componentes.jCalendarVin.VinDateChooser;
import componentes.spinnerQtdWithDelay.JSpinnerQtdWithDelay;
import componentes.textFieldTrunc.JTextAreaTrunc;
import componentes.textFieldTrunc.JTextFieldTrunc;

import partos.PregnancyEndTypeEnum;

/**
 * showDialog returns iaResp, which is non-null only after a successful save; isMaisIas reports
 * whether the save came from the button that asks for another insemination.
 */
public class DialogSalvarIa extends JDialogResizeCursorBugFixed {

	/**
	 * btOkEIa saves with maisIas set, btLock unlocks the number spinner and btLockPregDate unlocks
	 * the pregnancy loss date.
	 */
	private GradientButton btSalvar, btCancelar, btOkEIa, btLock, btLockPregDate;

	/**
	 * Record being edited, or null when a new one is added; an instance whose id is 0 or less is
	 * also saved as an insert.
	 */
	private Ia iaSelecionada;

	/**
	 * Set by salvar to the record it built; put back to null when the write fails, so showDialog
	 * returns null.
	 */
	private Ia iaResp = null;

	/**
	 * Insemination number; disabled until unlock() is confirmed.
	 */
	private JSpinnerQtdWithDelay spNroIa;

	private ListBulls lsTouro;

	private ListTechnicians lsTech;

	private DaoBull dbTouro;

	private DaoEstoqueSemen dbEstoque;

	private PainelInfoEstoque painelInfoEstoque;

	/**
	 * First diagnosis result and reconfirmation result; when either has id 1 the pregnancy loss
	 * date can be unlocked.
	 */
	private ComboBoxResultados cbResToque1, cbResRetoque;

	private JRadioButton rdFemea, rdMacho, rdFemeaG, rdMachoG;
	/**
	 * sexo and sexoGemelar hold the codes "F" or "M" set by the radio listeners; sexoSalvar is the
	 * combined label that salvar derives from them and writes with DaoIa.updateIaSex.
	 */
	private String sexo, sexoGemelar, sexoSalvar;

	private JTextAreaTrunc txObservacao;

	private ComboBoxTipos cbTipo;

	private ComboBoxBulls cbTouro;

	private JLabel lbDoadora, lbGemelar;

	private SuggestBoxDoadora sgDoadora;

	/**
	 * Insemination date, first diagnosis date and reconfirmation date, checked in this order by
	 * commonIaValidator.
	 */
	private VinDateChooser dcIADate, dcToque1, dcRetoque;

	private VinDateChooser dcPregnancyLoss;
	private JTextFieldTrunc txTotalDoses;

	private static GradientButton btRemover, btDuplicar;

	/**
	 * Highest insemination number already stored for the cow; a new record starts at that value
	 * plus one.
	 */
	private int maxNroIa;
	/**
	 * 1 when the loaded record is a twin birth; after that it holds the last twin add or remove
	 * confirmation, where 0 is the yes answer.
	 */
	private int opcaoGemelar;

	/**
	 * alteracaoIa is true when editing, which stops adicionarQuantidadeUsadaEstoqueSemen from
	 * changing stock a second time.
	 */
	private boolean maisIas, alteracaoIa;
	/**
	 * Index 0 holds the doses used and index 1 the doses acquired for the selected bull.
	 */
	private ArrayList<Integer> arrayQantidade;

	private TbEstoque tbEstoque;

	private Vaca vaca;

	/**
	 * Builds every widget before preencheCampos runs, but attaches the bull and result listeners
	 * only after it, so loading an existing record does not fire them.
	 */
	public DialogSalvarIa(Vaca vaca, Ia ia) {
		super(f_2.frame, Idioma.translate("insemination"));
		setResizable(false);
		this.vaca = vaca;
		iaSelecionada = ia;
		if (ia != null) {
			alteracaoIa = true;
		}
		maisIas = false;
		btOkEIa = new GradientButton("ok.plus.insem.f3");
		// Save-and-add-another is offered only for new records, and F3 checks this visibility as
		// well.
		btOkEIa.setVisible(ia == null);
		btSalvar = new GradientButton("save");
		btCancelar = new GradientButton("cancel");
		iaResp = null;

		maxNroIa = DaoIa.selectMaxNroIaDaVaca(vaca.getId());
		// A new record starts at maxNroIa + 1, kept at 1 or more: 3 gives 4, and 0 or -1 gives 1.
		spNroIa = new JSpinnerQtdWithDelay(ia != null ? ia.getNumero_ia() : Math.max(maxNroIa + 1, 1), 1, 9999);
		((DefaultEditor) spNroIa.getEditor()).getTextField().setHorizontalAlignment(SwingConstants.CENTER);
		spNroIa.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		spNroIa.setFocusable(false);
		spNroIa.setEnabled(false);
		((DefaultEditor) spNroIa.getEditor()).getTextField().setBackground(Tema.backColor);

		Touro touroSelecionado;
		// When editing, the stored bull is loaded so the bull list can show it.
		touroSelecionado = ia != null ? DaoBull.selectBull(ia.getId_touro()) : null;
		lsTouro = new ListBulls(touroSelecionado);
		lsTouro.unlockSemMensagem();

		lsTech = new ListTechnicians();
		lsTech.setText(ia != null ? ia.getNome_inseminador() : null);

		cbResToque1 = new ComboBoxResultados(true, true);
		cbResRetoque = new ComboBoxResultados(false, true);

		cbTipo = new ComboBoxTipos(true);

		if (ia != null) {
			cbTouro = new ComboBoxBulls(true);

		} else {
			cbTouro = new ComboBoxBulls(true, true);
		}

		lbDoadora = new JLabel(Idioma.translate("embryo.donor"));
		lbGemelar = new JLabel(Idioma.translate("twin"));
		sgDoadora = new SuggestBoxDoadora();

		dcIADate = new VinDateChooser();
		dcToque1 = new VinDateChooser();
		dcRetoque = new VinDateChooser();

		// The observation area is disabled and not focusable here: it shows the stored text, and
		// salvar writes that text back trimmed.
		txObservacao = new JTextAreaTrunc(10240);
		txObservacao.setWrapStyleWord(true);
		txObservacao.setLineWrap(true);
		txObservacao.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		txObservacao.setFocusable(false);
		txObservacao.setEnabled(false);
		txObservacao.setBackground(Tema.backColor);

		// Shows only the total stock of the selected bull; the user cannot type in it.
		txTotalDoses = new JTextFieldTrunc(4, 4);
		txTotalDoses.setHorizontalAlignment(SwingConstants.CENTER);
		txTotalDoses.setEnabled(false);
		txTotalDoses.setBorder(BorderMargin.createBorder(Color.GRAY, new Insets(1, 3, 1, 3)));
		txTotalDoses.setBackground(Tema.backColor);

		// Stays disabled until unlockPregDate is confirmed.
		dcPregnancyLoss = new VinDateChooser();
		dcPregnancyLoss.setEnabled(false);

		Dimension d = new Dimension(300, 84);

		JScrollPane scrollObs = new JScrollPane(txObservacao);
		scrollObs.setPreferredSize(d);
		scrollObs.setMinimumSize(d);
		scrollObs.setMaximumSize(d);
		scrollObs.setSize(d);
		scrollObs.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

		// Added before preencheCampos, so selecting the stored type while loading also sets the
		// donor row and technician state. Type id 3 shows the donor row. Type id 4 clears and
		// disables the technician, and leaving 4 enables it again.
		cbTipo.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				// The donor row changes only on the selection event, but the technician branch
				// below runs on every event and reads the current item.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					setDoadoraVisible(cbTipo.getSelectedItem().getId() == 3);
				}
				if (cbTipo.getSelectedItem().getId() == 4) {
					lsTech.setTechnician(null);
					lsTech.getSgTech().setBackground(Tema.backColor);
					lsTech.getSgTech().setEnabled(false);
					lsTech.getButton().setVisible(false);
				} else if (!lsTech.getSgTech().isEnabled()) {
					lsTech.getSgTech().setBackground(Tema.textBackground);
					lsTech.getSgTech().setEnabled(true);
					lsTech.getButton().setVisible(true);
				}
			}
		});

		add(Box.createHorizontalStrut(10));
		rdFemea = new JRadioButton(Idioma.translate("f.for.female"));
		// The radio listeners store only the code; salvar turns sexo and sexoGemelar into the
		// stored label.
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
		// Twin radios set sexoGemelar, which stays null until one of them is clicked.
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

		// The plus button asks before it shows the twin row, and the remove button asks before it
		// hides it.
		btDuplicar = new GradientButton("plus.sign");
		btDuplicar.setForeground(new Color(0, 128, 0));
		btDuplicar.setMargin(new Insets(0, 0, 0, 0));
		btDuplicar.setBorder(null);
		btDuplicar.setContentAreaFilled(false);
		btDuplicar.setFocusable(false);

		btRemover = new GradientButton(new ImageIcon(Uteis.getResourceURL("imagens/xPeq.png")));
		btRemover.setMargin(new Insets(0, 0, 0, 0));
		btRemover.setEnabled(true);
		btRemover.setVisible(true);
		btRemover.setContentAreaFilled(false);
		btRemover.setFocusable(false);
		btRemover.setBorder(null);

		// Runs before btLockPregDate and the bull and result listeners exist, so the initial lock
		// state is set separately near the end of the constructor.
		preencheCampos();

		JPanel painelBotoes = new JPanel(new FlowLayout(FlowLayout.CENTER, 8, 0));
		painelBotoes.add(btSalvar);
		painelBotoes.add(btCancelar);
		painelBotoes.add(btOkEIa);

		// Shown next to the bull when its total stock is 5 or fewer doses.
		String msgInfoTouroEstoque = Idioma.translate("info.quantidade");
		BtInfo btInfoTouroEstoque = new BtInfo(0, 0, msgInfoTouroEstoque);
		btInfoTouroEstoque.setVisible(false);
		JPanel painelInfo = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 85));
		painelInfo.add(btInfoTouroEstoque);

		// Closing the window goes through fechar so that DaoBull.setTelaIa(false) still runs.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				fechar();
			}
		});
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		// Example: a total of 5 gives a red border and shows the info button, while 6 gives a gray
		// border and hides it.
		cbTouro.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				txTotalDoses.setText("" + DaoBull.selectQuantidadeTotalEstoque(cbTouro.getSelectedItem().getId()));
				if (DaoBull.selectQuantidadeTotalEstoque(cbTouro.getSelectedItem().getId()) <= 5) {
					cbTouro.setBorder(BorderFactory.createLineBorder(Color.RED));
					btInfoTouroEstoque.setVisible(true);
				} else {
					cbTouro.setBorder(BorderFactory.createLineBorder(Color.GRAY));
					btInfoTouroEstoque.setVisible(false);
				}

			}
		});
		btCancelar.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				fechar();
			}
		});
		// Enter on Cancel closes the dialog; the shared key listener skips btCancelar as a source,
		// so this Enter does not also save.
		btCancelar.addKeyListener(new KeyAdapter() {

			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					fechar();
				}
			}
		});
		// Both save buttons go through salvar; only the flag stored in maisIas differs.
		btSalvar.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				salvar(false);
			}
		});
		btOkEIa.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				salvar(true);
			}
		});

		btLock = new GradientButton(new ImageIcon(Uteis.getResourceURL("imagens/lock.png")));
		btLock.setMargin(new Insets(0, 1, 0, 1));
		btLock.setFocusable(false);
		// Tooltip text is passed literally, not through Idioma.
		ToolTipVini.setToolTip(btLock, "Destravar");
		btLock.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				unlock();
			}
		});

		btLockPregDate = new GradientButton(new ImageIcon(Uteis.getResourceURL("imagens/lock.png")));
		btLockPregDate.setMargin(new Insets(0, 1, 0, 1));
		btLockPregDate.setFocusable(false);
		// Enabled only while one of the diagnosis results has id 1
		btLockPregDate.setEnabled(false);

		ToolTipVini.setToolTip(btLockPregDate, "Destravar");
		btLockPregDate.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				unlockPregDate();

			}
		});

		JPanel pPregnancyLoss = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		pPregnancyLoss.add(dcPregnancyLoss);
		pPregnancyLoss.add(Box.createHorizontalStrut(5));
		pPregnancyLoss.add(btLockPregDate);

		// Each change in either result locks the date again and shows the lock button, even after
		// an earlier unlock. The button is then enabled if either combo now has id 1.
		cbResToque1.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				btLockPregDate.setEnabled(false);
				btLockPregDate.setVisible(true);
				dcPregnancyLoss.setEnabled(false);

				if (cbResToque1.getSelectedItem().getId() == 1 || cbResRetoque.getSelectedItem().getId() == 1) {
					btLockPregDate.setEnabled(true);
				}
			}
		});
		cbResRetoque.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				btLockPregDate.setEnabled(false);
				btLockPregDate.setVisible(true);
				dcPregnancyLoss.setEnabled(false);

				if (cbResToque1.getSelectedItem().getId() == 1 || cbResRetoque.getSelectedItem().getId() == 1) {
					btLockPregDate.setEnabled(true);
				}
			}
		});

		ButtonGroup groupSexo = new ButtonGroup();
		groupSexo.add(rdFemea);
		groupSexo.add(rdMacho);
		JPanel pSexo = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		pSexo.add(rdFemea);
		pSexo.add(rdMacho);
		pSexo.add(btDuplicar);
		add(pSexo);

		ButtonGroup groupSexoGemelar = new ButtonGroup();
		groupSexoGemelar.add(rdFemeaG);
		groupSexoGemelar.add(rdMachoG);
		JPanel pSexoGemelar = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		pSexoGemelar.add(rdFemeaG);
		pSexoGemelar.add(rdMachoG);
		pSexoGemelar.add(btRemover);
		add(pSexoGemelar);

		JPanel pNroIa = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		pNroIa.add(spNroIa);
		pNroIa.add(Box.createHorizontalStrut(5));
		pNroIa.add(btLock);

		// Kept parallel to components: entry i is the label of row i. Index 14 is the twin row,
		// and the blank labels line up with the zero-height struts at 7, 10 and 15.
		final JLabel[] labels = { new JLabel(Idioma.translate("insemination.number")), new JLabel(Idioma.translate("date")),
				new JLabel(Idioma.translate("technician")), new JLabel(Idioma.translate("sire")),
				new JLabel(Idioma.translate("doses.in.stock")), new JLabel(Idioma.translate("insemination.type")), lbDoadora,
				new JLabel(), new JLabel(Idioma.translate("res.touch.1")), new JLabel(Idioma.translate("date.touch.1")),
				new JLabel(), new JLabel(Idioma.translate("res.retouch")), new JLabel(Idioma.translate("date.retouch")),
				new JLabel(Idioma.translate("gender")), lbGemelar, new JLabel(), new JLabel(Idioma.translate("abortion.date")),
				new JLabel(Idioma.translate("comments")) };
		// Each label sits in its own left-aligned panel with a 3-pixel vertical gap.
		JPanel[] labelPanels = new JPanel[labels.length];
		for (int i = 0; i < labelPanels.length; i++) {
			labelPanels[i] = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 3));
			labelPanels[i].add(labels[i]);
		}

		if (labelPanels[1] != null) {
			// Marks the insemination screen as open in DaoBull; fechar clears it again.
			DaoBull.setTelaIa(true);
		}

		final Component[] components = new Component[] { pNroIa, dcIADate, lsTech, cbTouro, txTotalDoses, cbTipo, sgDoadora,
				Box.createVerticalStrut(0), cbResToque1, dcToque1, Box.createVerticalStrut(0), cbResRetoque, dcRetoque, pSexo,
				pSexoGemelar, Box.createVerticalStrut(0), pPregnancyLoss, scrollObs };

		JPanel container = new JPanel();
		container.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		// opcaoGemelar is 1 only when preencheCampos loaded a twin label, so new records start
		// with the twin row hidden.
		if (opcaoGemelar == 1) {
			labels[14].setVisible(true);
			components[14].setVisible(true);
		} else {
			labels[14].setVisible(false);
			components[14].setVisible(false);
		}

		// RELATIVE puts the label in the next-to-last cell and REMAINDER ends the row with the
		// component, so each index forms one two-column row.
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

		// A yes answer (0) hides the twin row and clears sexoGemelar, but the twin radio keeps its
		// selection for a later re-show.
		btRemover.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				opcaoGemelar = JOptionVini.showConfirmDialog(f_2.frame, "remove.twins.message", "message", JOptionPane.YES_NO_OPTION,
						JOptionPane.QUESTION_MESSAGE);
				if (opcaoGemelar == 0) {
					labels[14].setVisible(false);
					components[14].setVisible(false);
					sexoGemelar = null;
				}

			}
		});
		// A yes answer only shows the row; sexoGemelar stays null until a twin radio is clicked,
		// so the save stores a single sex until then.
		btDuplicar.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				opcaoGemelar = JOptionVini.showConfirmDialog(f_2.frame, "add.twins.message", "message", JOptionPane.YES_NO_OPTION,
						JOptionPane.QUESTION_MESSAGE);
				if (opcaoGemelar == 0) {
					labels[14].setVisible(true);
					components[14].setVisible(true);
				}

			}
		});

		JPanel pCentralizador = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		pCentralizador.add(container);

		JPanel painel = new JPanel(new BorderLayout(0, 10));
		painel.add(pCentralizador, BorderLayout.CENTER);
		painel.add(painelBotoes, BorderLayout.SOUTH);
		painel.add(painelInfo, BorderLayout.EAST);

		// Uses the update title only when the record already has an id above 0, and the add title
		// otherwise.
		PainelTitulo pTitulo = ia != null && ia.getId() > 0 ? new PainelTitulo(Idioma.translate("update.insemination"),
				Idioma.translate("cow.name.with.label", vaca.getNome()), 20, 14) : new PainelTitulo(
				Idioma.translate("add.insemination"), Idioma.translate("cow.name.with.label", vaca.getNome()), 20, 14);

		// Paints the image after the children, at (20, 10), so it lies over the title area.
		JPanel p = new JPanel(new BorderLayout(0, 0)) {
			@Override
			public void paint(Graphics g) {
				super.paint(g);
				g.drawImage(new ImageIcon(Uteis.getResourceURL("imagens/ABSlogo_med.gif")).getImage(), 20, 10, null);
			}
		};
		p.add(pTitulo, BorderLayout.NORTH);
		p.add(painel, BorderLayout.CENTER);
		p.add(Box.createVerticalStrut(15), BorderLayout.SOUTH);
		p.add(Box.createHorizontalStrut(35), BorderLayout.WEST);
		p.add(Box.createHorizontalStrut(35), BorderLayout.EAST);

		// Gives the starting state for records loaded with a result of id 1, because the result
		// listeners were not attached while preencheCampos ran.
		if (cbResToque1 != null && cbResRetoque != null && cbResToque1.getSelectedItem() != null
				&& cbResRetoque.getSelectedItem() != null) {
			if ((cbResToque1.getSelectedItem().getId() == 1) || ((cbResRetoque.getSelectedItem().getId() == 1))) {
				btLockPregDate.setEnabled(true);
			}
		}

		// Children are made non-opaque so that this panel's background and painted image show
		// through.
		Uteis.setOpaqueChildComponents(p, false);

		add(p);
		pack();
		setLocationRelativeTo(f_2.frame);

		// Runs after pack so that the whole finished component tree gets the key handling.
		adicionarKeyListenerComponentes(p);
	}

	/**
	 * Copies the edited record into the widgets. For a new record it only hides the donor row.
	 */
	private void preencheCampos() {

		if (iaSelecionada != null) {
			spNroIa.setValue(iaSelecionada.getNumero_ia());
			dcIADate.setDate(iaSelecionada.getData());
			if (iaSelecionada.getId_tipo_ia() > 0) {
				// The combo is given an IdDescricao holding only the stored id; without a type it
				// falls back to the first entry.
				cbTipo.setSelectedItem(new IdDescricao(iaSelecionada.getId_tipo_ia(), null));
			} else {
				cbTipo.setSelectedIndex(0);
			}
			cbTouro.setSelectedItemId(iaSelecionada.getId_touro());
			// The bull listener is not attached yet, so the stock total is set here directly.
			txTotalDoses.setText("" + DaoBull.selectQuantidadeTotalEstoque(iaSelecionada.getId_touro()));

			// Type 3 shows the donor row, and any other type hides it and clears it before the
			// stored donor name is set.
			setDoadoraVisible(iaSelecionada.getId_tipo_ia() == 3);

			sgDoadora.setText(iaSelecionada.getNome_doadora());

			if (iaSelecionada.getId_resultado_toque_1() > 0) {
				cbResToque1.setSelectedItem(new IdDescricao(iaSelecionada.getId_resultado_toque_1(), null));
			} else {
				cbResToque1.setSelectedIndex(0);
			}
			dcToque1.setDate(iaSelecionada.getData_toque_1());
			if (iaSelecionada.getId_resultado_retoque() > 0) {
				cbResRetoque.setSelectedItem(new IdDescricao(iaSelecionada.getId_resultado_retoque(), null));
			} else {
				cbResRetoque.setSelectedIndex(0);
			}
			dcRetoque.setDate(iaSelecionada.getData_retoque());

			// Stored labels are checked in this order: "Fêmea", "Macho", then the twin codes.
			// Example: "MF" selects male and female twin and sets opcaoGemelar to 1, so the
			// constructor shows the twin row.
			if (iaSelecionada.getSexo() != null) {
				if (iaSelecionada.getSexo().contains("F\u00eamea")) {
					rdFemea.setSelected(true);
					sexo = "F";
				} else if (iaSelecionada.getSexo().contains("Macho")) {
					rdMacho.setSelected(true);
					sexo = "M";
				} else if (iaSelecionada.getSexo().contains("MF")) {
					opcaoGemelar = 1;
					rdMacho.setSelected(true);
					rdFemeaG.setSelected(true);
					sexo = "M";
					sexoGemelar = "F";
				} else if (iaSelecionada.getSexo().contains("MM")) {
					opcaoGemelar = 1;
					rdMacho.setSelected(true);
					rdMachoG.setSelected(true);
					sexo = "M";
					sexoGemelar = "M";
				} else if (iaSelecionada.getSexo().contains("FF")) {
					opcaoGemelar = 1;
					rdFemea.setSelected(true);
					rdFemeaG.setSelected(true);
					sexo = "F";
					sexoGemelar = "F";
				}
			}

			dcPregnancyLoss.setDate(iaSelecionada.getIasEndDate());
			txObservacao.setText(iaSelecionada.getObservacao());
			// Moves the caret to the start so the scroll pane shows the beginning of long text.
			txObservacao.setCaretPosition(0);
		} else {
			setDoadoraVisible(false);
		}

	}

	/**
	 * Every exit passes through here: cancel, window close, Escape and a successful save.
	 */
	private void fechar() {
		DaoBull.setTelaIa(false);
		setVisible(false);
		dispose();
	}

	/**
	 * maisIas is stored before validation, so isMaisIas reflects the last button pressed even if
	 * the save was refused.
	 */
	private void salvar(boolean mais_ias) {
		maisIas = mais_ias;
		if (!validaCampos()) {
			return;
		}
		boolean ok = false;
		int idDoadora = -1;

		// The donor is resolved only when a name is typed. An active cow with that name supplies
		// the id; otherwise the user is asked whether the donor is an external cow.
		String nome = sgDoadora.getText().trim();
		if (sgDoadora.getText().trim().length() > 0) {
			Vaca vacaDoadoraTemp = DaoVaca.selectVacaUlt(nome, true, true, true);
			if (vacaDoadoraTemp != null && vacaDoadoraTemp.isFlag_ativo()) {
				idDoadora = vacaDoadoraTemp.getId();
			} else {
				int option = JOptionVini.showConfirmDialog(f_2.frame, "is.donor.external.cow", "message",
						JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

				// A negative answer means the prompt was closed, which cancels the save before
				// anything is written.
				if (option < 0) {
					return;
				}
				if (option == JOptionPane.YES_OPTION) {
					// Yes reuses a stored inactive external donor with that name, or inserts a new
					// cow flagged as donor and external donor; an id of 0 or less from the insert
					// aborts the save.
					vacaDoadoraTemp = DaoVaca.selectVacaUltDoadoraExternaInativa(nome);

					if (vacaDoadoraTemp != null) {
						idDoadora = vacaDoadoraTemp.getId();

					} else {
						vacaDoadoraTemp = new Vaca(nome, 0, true, true);
						vacaDoadoraTemp.setFlag_doadora(true);
						vacaDoadoraTemp.setFlag_doadora_externa(true);

						idDoadora = DaoVaca.insertVaca(vacaDoadoraTemp);

						if (idDoadora <= 0) {
							JOptionVini.showMessageDialog(f_2.frame, "unable.to.create.this.donor", "message",
									JOptionPane.INFORMATION_MESSAGE);
							return;
						}
					}
				} else {
					// No looks the name up with other flags; without a match the save stops, and
					// with a match the user may flag that cow as donor. A no answer still uses its
					// id unflagged.
					Vaca vacaTemp = DaoVaca.selectVacaUlt(nome, false, false, true);
					if (vacaTemp == null) {
						JOptionVini.showMessageDialog(f_2.frame, "donor.not.marked.as.embryo.donor", "message",
								JOptionPane.INFORMATION_MESSAGE);
						return;

					} else {
						idDoadora = vacaTemp.getId();
						int opt = JOptionVini.showConfirmDialog(f_2.frame, "donor.not.marked.as.embryo.donor.mark.now",
								"message", JOptionPane.YES_NO_OPTION);
						if (opt == JOptionPane.CLOSED_OPTION) {
							return;
						} else if (opt == JOptionPane.YES_OPTION) {
							vacaTemp.setFlag_doadora(true);
							DaoVaca.updateVaca(vacaTemp);
						}
					}
				}
			}
		}

		// Stock is touched only for types other than 0 and 4, and after the donor prompts, so a
		// return from those prompts leaves the stock as it was.
		if (cbTipo.getSelectedItem().getId() != 0 && cbTipo.getSelectedItem().getId() != 4) {
			adicionarQuantidadeUsadaEstoqueSemen();
		}
		// Values are read after the stock step, from the same widgets that validaCampos checked.
		int nroIA = (Integer) spNroIa.getValue();
		Date data = dcIADate.getDate();
		String nomeInseminador = lsTech.getText();
		int idTipo = cbTipo.getSelectedItem() != null ? cbTipo.getSelectedItem().getId() : -1;
		int idTouro = cbTouro.getSelectedItem() != null ? cbTouro.getSelectedItem().getId() : -1;

		int idResToque1 = cbResToque1.getSelectedItem() != null ? cbResToque1.getSelectedItem().getId() : -1;
		Date dtToque1 = dcToque1.getDate();
		int idResRetoque = cbResRetoque.getSelectedItem() != null ? cbResRetoque.getSelectedItem().getId() : -1;
		Date dtRetoque = dcRetoque.getDate();
		Date dtPregnancyLoss = dcPregnancyLoss.getDate();
		String observacao = txObservacao.getText().trim();

		// Later matches override earlier ones: the single sex is set first, then a twin pair
		// replaces it. Example: sexo "F" with sexoGemelar "M" first gives "Fêmea" and then "MF".
		// With sexo null, none of these branches assign.
		if (sexo == "M") {
			sexoSalvar = "Macho";
		}
		if (sexo == "F") {
			sexoSalvar = "F\u00eamea";
		}
		if ((sexo == "M") && (sexoGemelar == "M")) {
			sexoSalvar = "MM";
		}
		if ((sexo == "M") && (sexoGemelar == "F")) {
			sexoSalvar = "MF";
		}
			
		if ((sexo == "F") && (sexoGemelar == "F")) {
			sexoSalvar = "FF";
		}
		// Mixed twins are always stored as "MF"
		if ((sexo == "F") && (sexoGemelar == "M")) {
			sexoSalvar = "MF";
		}

		// Blank observations are stored as null rather than an empty string.
		if (observacao.isEmpty()) {
			observacao = null;
		}

		// Technicians are matched by name, and an unknown name is inserted and its new id used.
		Technician inseminador = DaoInseminador.selectInseminador(nomeInseminador);
		int idInseminador;
		if (inseminador == null) {
			idInseminador = DaoInseminador.insertInseminador(new Technician(nomeInseminador));
		} else {
			idInseminador = inseminador.getId();
		}

		// The record carries the single code in sexo; the combined label is written separately
		// through updateIaSex.
		iaResp = new Ia(vaca.getId(), idDoadora, nroIA, data, idInseminador, idTouro, idTipo, idResToque1, dtToque1, idResRetoque,
				dtRetoque, dtPregnancyLoss, observacao, sexo);

		if (iaSelecionada == null || iaSelecionada.getId() <= 0) {
			// -1 from insertIa marks a failed insert; otherwise the new id goes onto iaResp and
			// the sex label is written for that id.
			int idIaInserida = DaoIa.insertIa(iaResp);
			if (idIaInserida != -1) {
				iaResp.setId(idIaInserida);
				DaoIa.updateIaSex(sexoSalvar, vaca.getId(), idIaInserida);
				ok = true;
			}
		} else {
			iaResp.setId(iaSelecionada.getId());
			
			// The stored copy is read first so the code can tell whether a pregnancy end date
			// existed before this edit.
			Ia actualIaInfo = DaoIa.selectIa(iaSelecionada.getId());
			
			// Written before updateIa, so the sex label changes even if the main update then
			// fails.
			DaoIa.updateIaSex(sexoSalvar, iaSelecionada.getId_vaca(), iaSelecionada.getId());
			
			// A typed end date is saved with reason USER_INFO. Clearing a stored end date removes
			// both the reason and the date.
			if (dtPregnancyLoss != null) {
				iaResp.setIasEndReason(PregnancyEndTypeEnum.USER_INFO);
			}

			if (actualIaInfo.getIasEndDate() != null && dtPregnancyLoss == null) {
				iaResp.setIasEndReason(null);
				iaResp.setIasEndDate(null);
			}
			
			// The update counts as done only when updateIa reports more than 0 rows.
			if (DaoIa.updateIa(iaResp) > 0) {
				ok = true;
			}
		}

		if (ok) {
			fechar();
		} else {
			// On failure the dialog stays open and iaResp is cleared, so showDialog callers see
			// null.
			iaResp = null;
			JOptionVini.showMessageDialog(f_2.frame, "unable.to.save", "message", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Remaining doses are acquired minus used. Example: 10 acquired and 7 used leaves 3, so one
	 * dose is recorded through updateEstoqueSemenByOne; 0 left or an edit changes nothing. Always
	 * returns true.
	 */
	private boolean adicionarQuantidadeUsadaEstoqueSemen() {
		arrayQantidade = DaoEstoqueSemen.retornaQtdUsadaQtdAdquirida(cbTouro.getSelectedItem().getId());
		if (arrayQantidade != null) {

			int qtdTotal = arrayQantidade.get(1) - arrayQantidade.get(0);
			if (qtdTotal > 0 && !alteracaoIa) {

				DaoEstoqueSemen.updateEstoqueSemenByOne(cbTouro.getSelectedItem().getId());

			}
		}
		return true;
	}

	/**
	 * Builds a temporary Ia from the widgets so that the static checks, which are also usable
	 * elsewhere, read the same fields as the saved record.
	 */
	private boolean validaCampos() {
		boolean forcarInsercao = false;
		Ia toBeManaged = new Ia(); 
		toBeManaged.setId(iaSelecionada != null ? iaSelecionada.getId() : -1);
		toBeManaged.setNumero_ia(spNroIa.getValueInt());
		toBeManaged.setData(dcIADate.getDate());
		toBeManaged.setData_toque_1(dcToque1.getDate());
		toBeManaged.setId_resultado_toque_1(cbResToque1.getSelectedItem() != null ? cbResToque1.getSelectedItem().getId() : -1);
		toBeManaged.setData_retoque(dcRetoque.getDate());
		toBeManaged.setId_resultado_retoque(cbResRetoque.getSelectedItem() != null ? cbResRetoque.getSelectedItem().getId() : -1);
		toBeManaged.setId_tipo_ia(cbTipo.getSelectedItem() != null ? cbTipo.getSelectedItem().getId() : -1);
		toBeManaged.setNome_inseminador(lsTech.getText());
		toBeManaged.setNome_doadora(sgDoadora.getText());
		toBeManaged.setIasEndDate(dcPregnancyLoss.getDate());
		
		// A type with id above 0 is required; otherwise the type message is shown and focus moves
		// to the type combo.
		if (cbTipo.getSelectedItem().getId() > 0 && cbTipo.getSelectedItem() != null) {
			// A bull item with id 0 stops the save before the other checks run.
			if (cbTouro.getSelectedItem().getId() == 0) {
				JOptionVini.showMessageDialog(f_2.frame, "bull.not.found", "message", JOptionPane.ERROR_MESSAGE);
				cbTouro.requestFocusInWindow();
				return false;
			}
			
			ErrorI18n errorContext = new ErrorI18n();
			toBeManaged.setId_vaca(vaca.getId());
			// The sequence check runs only if the common check passes; both use forcarInsercao
			// false, and allowOldInseminations is false. Warnings are shown only when both pass,
			// and only yes or yes-to-all allows the save.
			if (commonIaValidator(toBeManaged, errorContext) && validateIasSequence(vaca, toBeManaged, errorContext, forcarInsercao, false)) {
				OptionTypeEnum result = acknowledgeWarnings(toBeManaged, DaoBull.selectBull(cbTouro.getSelectedItem().getId()));
				if (YES.equals(result) || YES_TO_ALL.equals(result)) {
					return true;						
				}
			} else if (errorContext.getKey() != null) {
				JOptionVini.showMessageDialog(f_2.frame, errorContext.getKey(), errorContext.getParms(), "message", JOptionPane.ERROR_MESSAGE, null);
				// Focus moves to the field the error names; COW and IA_NUMBER have no case, so
				// focus stays where it was.
				switch (errorContext.getErrorField()) {
				case BULL:
					cbTouro.requestFocusInWindow();
					break;
				case IA_DATE:
					dcIADate.getTxData().selectAll();
					dcIADate.getTxData().requestFocusInWindow();
					break;
				case CONF_DATE:
					dcToque1.getTxData().selectAll();
					dcToque1.getTxData().requestFocusInWindow();
					break;
				case CONF_RESULT:
					cbResToque1.requestFocusInWindow();
					break;
				case RECONF_DATE:
					dcRetoque.getTxData().selectAll();
					dcRetoque.getTxData().requestFocusInWindow();
					break;
				case RECONF_RESULT:
					cbResRetoque.requestFocusInWindow();
					break;
				case DONOR_COW:
					sgDoadora.requestFocusInWindow();
					break;
				}
			}
			return false;
		} else {
			JOptionVini.showMessageDialog(f_2.frame, "type.of.insemination.not.filled", "message",
					JOptionPane.ERROR_MESSAGE);
			cbTipo.requestFocusInWindow();
		}
		return false;
	}
	
	/**
	 * Checks a single record on its own, ignoring other inseminations except the stored end date.
	 * The first failing check sets the key and field in errorContext and returns false. Null
	 * result ids are changed to -1 on the argument itself.
	 */
	public static boolean commonIaValidator(Ia toBeManaged, ErrorI18n errorContext) {
		Date endDate = null;
		Date iaDate = toBeManaged.getData();
		Date dtToque1 = toBeManaged.getData_toque_1();
		Date dtRetoque = toBeManaged.getData_retoque();
		Date dtPregnancyLoss = toBeManaged.getIasEndDate();

		// Missing results are treated as -1
		if (toBeManaged.getId_resultado_toque_1() == null) {
			toBeManaged.setId_resultado_toque_1(-1);
		}
		if (toBeManaged.getId_resultado_retoque() == null) {
			toBeManaged.setId_resultado_retoque(-1);
		}

		if (iaDate == null) {
			errorContext.setKey("add.insemination.date");
			errorContext.setErrorField(IA_DATE);
			return false;
		} else if (dtPregnancyLoss != null && iaDate.after(dtPregnancyLoss)) {
			errorContext.setKey("date.of.insemination.incompatible.with.last.ias");
			errorContext.setErrorField(IA_DATE);
			return false;							
		} else if ((endDate = DaoIa.getMaxInseminationEndDate(toBeManaged.getId_vaca(), toBeManaged.getNumero_ia())) != null && (iaDate.before(endDate) || iaDate.compareTo(endDate) < 0)) {
			errorContext.setKey("date.of.insemination.incompatible.with.last.ias");
			errorContext.setErrorField(IA_DATE);
			return false;
		} else {
			Date hj = Uteis.getHoje();
			if (iaDate != null && iaDate.after(hj)) {
				errorContext.setKey("insemination.date.can.not.be.greater.than.today");
				errorContext.setErrorField(IA_DATE);
				return false;
			} else if (toBeManaged.getId_tipo_ia() != null && toBeManaged.getId_tipo_ia() == 3 && toBeManaged.getNome_doadora() != null && toBeManaged.getNome_doadora().trim().length() == 0) {
				errorContext.setKey("inform.which.cow.is.the.embryo.donor");
				errorContext.setErrorField(DONOR_COW);
				return false;				
			} else if (toBeManaged.getData_retoque() != null
					&& (toBeManaged.getId_resultado_toque_1() == null || toBeManaged.getId_resultado_toque_1() != 1)) {
				errorContext.setKey("cannot.reconfirm");
				if (dtRetoque != null) {
					errorContext.setErrorField(CONF_DATE);
				} else {
					errorContext.setErrorField(RECONF_RESULT);
				}
				return false;
			} else if (dtToque1 != null && dtToque1.after(hj)) {
				errorContext.setKey("1st.pregnancy.diagnosis.date.cant.be.greater.than.today");
				errorContext.setErrorField(CONF_DATE);
				return false;
			} else if (dtRetoque != null && dtRetoque.after(hj)) {
				errorContext.setKey("reconfirmation.date.cant.be.greater.than.today");
				errorContext.setErrorField(RECONF_DATE);
				return false;
			} else if (dtToque1 != null && dtToque1.compareTo(iaDate) <= 0) {
				if (dtToque1 != null) {
					errorContext.setKey("1st.pregnancy.diagnosis.date.must.be.greater.than.insemination.date");
					errorContext.setErrorField(CONF_DATE);
					return false;
				}
			} else if (dtRetoque != null && dtToque1 != null && dtRetoque.compareTo(dtToque1) <= 0) {
				if (dtRetoque != null) {
					errorContext.setKey("reconfirmation.date.must.be.greater.than.1st.pregnancy.diagnosis.date");
					errorContext.setErrorField(RECONF_DATE);
					return false;
				}
			} else if (dtRetoque != null && dtRetoque.compareTo(iaDate) <= 0) {
				errorContext.setKey("reconfirmation.date.must.be.greater.than.insemination.date");
				errorContext.setErrorField(RECONF_DATE);
				return false;	
			} else if (dtToque1 != null && toBeManaged.getId_resultado_toque_1() == -1) {
				errorContext.setKey("provide.1st.pregnancy.diagnosis.result");
				errorContext.setErrorField(CONF_RESULT);
				return false;
			} else if (dtToque1 == null && toBeManaged.getId_resultado_toque_1() != -1) {
				errorContext.setKey("provide.1st.pregnancy.diagnosis.date");
				errorContext.setErrorField(CONF_DATE);
				return false;
			} else if (dtRetoque != null && toBeManaged.getId_resultado_retoque() == -1) {
				errorContext.setKey("provide.reconfirmation.result");
				errorContext.setErrorField(RECONF_RESULT);
				return false;
			} else if (dtRetoque == null && toBeManaged.getId_resultado_retoque() != -1) {
				errorContext.setKey("provide.reconfirmation.date");
				errorContext.setErrorField(RECONF_DATE);
				return false;
			}
		}
		return true;
		
	}

	/**
	 * Collects non-blocking warnings into HTML. With none it returns YES without a dialog. Button
	 * 0 gives YES, 1 gives NO and 2 gives YES_TO_ALL, and any other return value falls through to
	 * YES.
	 */
	public static OptionTypeEnum acknowledgeWarnings(Ia toBeManaged, Touro bull) {
		Date iaDate = toBeManaged.getData();
		Date dtToque1 = toBeManaged.getData_toque_1();
		Date dtRetoque = toBeManaged.getData_retoque();
		String msg = new StringBuilder("<u>").append(Idioma.translate("alerts")).append("</u>").append("<br><br>").toString();
		boolean showMsg = false;
		if (dtToque1 != null) {
			ParametrosRebanho dm = DaoParametrosRebanho.selectParametrosRebanho(-1);
			// The threshold is the insemination day, truncated, plus the herd parameter. Example:
			// 28 days after the 1st gives the 29th, so a diagnosis on the 20th is warned about. A
			// parameter of 0 disables the check.
			if (dm.getDias_toque() > 0) {
				Calendar calInsMais28 = Calendar.getInstance();
				calInsMais28.setTime(iaDate);
				Uteis.trunc(calInsMais28);
				calInsMais28.add(Calendar.DATE, dm.getDias_toque());
				if (dtToque1.before(calInsMais28.getTime())) {
					msg = new StringBuilder(msg).append(Idioma.translate("1st.pregnancy.diagnosis.before.x.days", 
							dm.getDias_toque() + "")).append("<br>").toString();
					showMsg = true;
				}
			}
		}
		if (dtRetoque != null) {
			ParametrosRebanho dm = DaoParametrosRebanho.selectParametrosRebanho(-1);
			if (dm.getDias_retoque() > 0) {
				Calendar calInsMais60 = Calendar.getInstance();
				calInsMais60.setTime(iaDate);
				Uteis.trunc(calInsMais60);
				calInsMais60.add(Calendar.DATE, dm.getDias_retoque());
				if (dtRetoque.before(calInsMais60.getTime())) {
					msg = new StringBuilder(msg).append(Idioma.translate("reconfirmation.before.x.days", 
							dm.getDias_retoque() + "")).append("<br>").toString();
					showMsg = true;
				}
			}
		}
		if (toBeManaged.getId_tipo_ia() == null || toBeManaged.getId_tipo_ia() == -1) {
			msg = new StringBuilder(msg).append(Idioma.translate("type.of.insemination.not.filled")).append("<br>").toString();
			showMsg = true;
		}
		// A missing technician is warned about for every type except 4, which disables the
		// technician field.
		if ((toBeManaged.getId_tipo_ia() != 4) && (toBeManaged.getNome_inseminador() == null || toBeManaged.getNome_inseminador().isEmpty())) {
			msg = new StringBuilder(msg).append(Idioma.translate("technican.not.filled")).append("<br>").toString();
			showMsg = true;
		}
		// The bull is missing when it is null or has id -1.
		if (bull == null || bull.getId() == -1) {
			msg = new StringBuilder(msg).append(Idioma.translate("bull.not.filled")).append("<br>").toString();
			showMsg = true;
		}
		if (showMsg) {
			msg = new StringBuilder(msg).append("<br>").append(Idioma.translate("save.anyway")).toString();
			msg = new StringBuilder("<html>").append(msg).append("</html>").toString();
			Object[] options = {Idioma.translate("yes"), Idioma.translate("no"), Idioma.translate("yes.to.all")};
			int opt = JOptionVini.showOptionDialogPlainMessageMultipleButtons(f_2.frame, msg, "message", options);
			switch (opt) {
			case 0:
				return OptionTypeEnum.YES;
			case 1:
				return OptionTypeEnum.NO;
			case 2:
				return OptionTypeEnum.YES_TO_ALL;
			}
		}
		return OptionTypeEnum.YES;		
	}

	/**
	 * Checks the record against the cow and the neighbouring inseminations. The first failure sets
	 * errorContext and returns false. Before returning true it may show a dialog.
	 */
	public static boolean validateIasSequence(Vaca cow, Ia toBeManaged, ErrorI18n errorContext, boolean forcarInsercao,
			boolean allowOldInseminations) {
		Integer iaNumber = toBeManaged.getNumero_ia();
		Date iaDate = toBeManaged.getData();
		Date dtToque1 = toBeManaged.getData_toque_1();
		Date dtRetoque = toBeManaged.getData_retoque();

		if (cow == null) {
			errorContext.setKey("cow.not.selected");
			errorContext.setErrorField(COW);
			return false;
		} else if (DaoIa.jaExisteNroIa(toBeManaged.getNumero_ia(), cow.getId(), toBeManaged.getId())) {
			errorContext.setKey("choose.another.ia.number");
			errorContext.setErrorField(IA_NUMBER);
			return false;
		} else {
			// The insemination date minus 5 months, truncated, must not fall before birth.
			// Example: a cow born 4 months before the insemination fails.
			Calendar calIaMenos5 = Calendar.getInstance();
			calIaMenos5.setTime(iaDate);
			calIaMenos5.add(Calendar.MONTH, -5);
			Uteis.trunc(calIaMenos5);
			if (cow.getData_nascimento() != null && calIaMenos5.getTime().before(cow.getData_nascimento())) {
				errorContext.setKey("date.of.insemination.incompatible.with.birth.date");
				errorContext.setParms(new String[] { Uteis.formatToMediumDate(cow.getData_nascimento()) });
				errorContext.setErrorField(IA_DATE);
				return false;
			} else if (cow.getData_ultimo_parto() != null && iaDate.compareTo(cow.getData_ultimo_parto()) <= 0 && !allowOldInseminations) {
				errorContext.setKey("date.of.insemination.should.be.greater.than.date.of.last.calving");
				errorContext.setParms(new String[] { Uteis.formatToMediumDate(cow.getData_ultimo_parto()) });
				errorContext.setErrorField(IA_DATE);
				return false;
			} else {
				Ia iaAnterior = DaoIa.selectIaAnterior(cow.getId(), iaNumber, toBeManaged.getId(), toBeManaged.getData());
				Ia iaPosterior = DaoIa.selectIaPosterior(cow.getId(), iaNumber, toBeManaged.getId(), toBeManaged.getData());
				// The previous insemination's reconfirmation, diagnosis and date must each be
				// before the new date; forcarInsercao skips these three checks.
				if (iaAnterior != null) {
					if (iaAnterior.getData_retoque() != null && iaAnterior.getData_retoque().compareTo(iaDate) >= 0 && !forcarInsercao) {
						errorContext.setKey("insemination.date.must.be.greater.than.reconfirmation.date");
						errorContext.setParms(new String[] { Uteis.formatToMediumDate(iaAnterior.getData_retoque()) });
						errorContext.setErrorField(IA_DATE);
						return false;
					} else if (iaAnterior.getData_toque_1() != null && iaAnterior.getData_toque_1().compareTo(iaDate) >= 0
							&& !forcarInsercao) {
						errorContext.setKey("insemination.date.must.be.greater.than.pregnancy.diagnosis.date");
						errorContext.setParms(new String[] { Uteis.formatToMediumDate(iaAnterior.getData_toque_1()) });
						errorContext.setErrorField(IA_DATE);
						return false;
					} else if (iaAnterior.getData() != null && iaAnterior.getData().compareTo(iaDate) >= 0 && !forcarInsercao) {
						errorContext.setKey("for.this.insemination.number.the.date.must.be.greater");
						errorContext.setParms(new String[] { Uteis.formatToMediumDate(iaAnterior.getData()) });
						errorContext.setErrorField(IA_DATE);
						return false;
					}
				}
				// The next insemination must come after the new date, its diagnosis and its
				// reconfirmation; only the first of these three checks honours forcarInsercao.
				if (iaPosterior != null && iaPosterior.getData() != null) {
					if (!forcarInsercao && iaPosterior.getData().compareTo(iaDate) <= 0) {
						errorContext.setKey("for.this.insemination.number.the.date.must.be.greater");
						errorContext.setParms(new String[] { Uteis.formatToMediumDate(iaPosterior.getData()) });
						errorContext.setErrorField(IA_DATE);
						return false;
					} else if (dtToque1 != null && iaPosterior.getData().compareTo(dtToque1) <= 0) {
						errorContext.setKey("insemination.date.must.be.greater.than.pregnancy.diagnosis.date");
						errorContext.setParms(new String[] { Uteis.formatToMediumDate(iaPosterior.getData()) });
						errorContext.setErrorField(CONF_DATE);
						return false;
					} else if (dtRetoque != null && iaPosterior.getData().compareTo(dtRetoque) <= 0) {
						errorContext.setKey("insemination.date.must.be.greater.than.reconfirmation.date");
						errorContext.setParms(new String[] { Uteis.formatToMediumDate(iaPosterior.getData()) });
						errorContext.setErrorField(RECONF_DATE);
						return false;
					}
				}
				
				// Asked only when this would become the newest insemination after a pregnant one.
				// Any answer other than 0 returns false with no error key.
				if (iaAnterior != null && iaPosterior == null && iaAnterior.isPregnant()) {
					int opt = JOptionVini.showConfirmDialog(f_2.frame, "previous.insemination.shows.this.cow.is.pregnant",
							new String[] { cow.getNome() }, "message", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
					if (opt != 0) {
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * Returns iaResp as it stands when setVisible returns; it is non-null only after a successful
	 * save.
	 */
	public Ia showDialog() {
		setVisible(true);
		return iaResp;
	}

	public boolean isMaisIas() {
		return maisIas;
	}

	/**
	 * While a dropdown is open, Enter and Escape are left to the dropdown instead of saving or
	 * cancelling.
	 */
	private boolean isPopupVisible() {

		if (lsTech.getSgTech().isPopupVisible() || cbTouro.isPopupVisible() || cbTipo.isPopupVisible() || cbResToque1.isPopupVisible()
				|| cbResRetoque.isPopupVisible()) {
			return true;
		}

		return false;
	}

	/**
	 * Adds the same listener to every descendant except the observation area, so Enter typed there
	 * does not save. F3 clicks save-and-add-another only when that button is visible.
	 */
	private void adicionarKeyListenerComponentes(Component comp) {
		comp.addKeyListener(new KeyAdapter() {

			@Override
			public void keyPressed(KeyEvent e) {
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
		if (comp instanceof JComponent) {
			Component[] components = ((JComponent) comp).getComponents();
			for (int i = 0; i < components.length; i++) {
				if (!(components[i] instanceof JTextAreaTrunc)) {
					adicionarKeyListenerComponentes(components[i]);
				}
			}
		}
	}

	public void unlock() {
		int option = JOptionVini.showConfirmDialog(f_2.frame, "warning.change.insemination", "message", JOptionPane.YES_NO_OPTION,
				JOptionPane.WARNING_MESSAGE);
		// Any answer other than 0 (yes) leaves the number locked. Once unlocked, it stays enabled
		// for the rest of the dialog.
		if (option != 0) {
			return;
		}
		spNroIa.setEnabled(true);
		btLock.setVisible(false);
	}

	/**
	 * A change of either diagnosis result locks the date again and shows this button.
	 */
	public void unlockPregDate() {
		int option = JOptionVini.showConfirmDialog(f_2.frame, "warning.change.pregancy.date", "message", JOptionPane.YES_NO_OPTION,
				JOptionPane.WARNING_MESSAGE);
		if (option != 0) {
			return;
		}
		dcPregnancyLoss.setEnabled(true);
		btLockPregDate.setVisible(false);
	}

	/**
	 * Hiding clears the donor text so that salvar does not resolve a donor for other types. pack
	 * resizes the dialog to fit the row.
	 */
	private void setDoadoraVisible(boolean b) {
		if (!b) {
			sgDoadora.setText("");
		}
		lbDoadora.setVisible(b);
		sgDoadora.setVisible(b);
		pack();
	}

}
