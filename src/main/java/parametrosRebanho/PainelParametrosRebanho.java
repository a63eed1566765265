/*
 * Shows and edits the herd parameters and the farm identification of the active farm, the records
 * stored with id -1. The constructor builds the form. preencheCampos loads both records from the
 * database, creating empty rows when they are missing. getValoresDosCampos and
 * getValoresFazendaDosCampos read the fields back into objects, which salvar validates and writes.
 * A read-only instance opens an editable instance in a dialog, and the two talk through the
 * property-change events "fechou" and "atualizou", after which the read-only panel reloads. The
 * pregnancy-rate goal is never typed: it is recomputed from the service and conception goals
 * whenever either of those fields changes.
 */
package parametrosRebanho;

import f.DAO;
import f.DaoVariaveis;
import f.f_2;

import fazendas.DaoFazenda;
import fazendas.Fazenda;

import idiomas.Idioma;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import uteis.Centavos;
import uteis.Uteis;

import componentes.BorderMargin;
import componentes.GradientButton;
import componentes.JDialogResizeCursorBugFixed;
import componentes.JOptionVini;
import componentes.PainelTitulo;
import componentes.ToolTipVini;
import componentes.textFieldTrunc.JTextFieldTrunc;

/**
 * The form is wrapped in one inner BorderLayout panel, which is added to this centred FlowLayout
 * with no gaps, so the form keeps its preferred size instead of stretching. The events "fechou",
 * "atualizou" and "abrirArquivoAbs" are fired on this panel for whoever owns it to handle.
 */
public class PainelParametrosRebanho extends JPanel {
	/**
	 * Numeric fields of the herd record. preencheCampos fills them and getValoresDosCampos parses
	 * them back, and in both directions an empty field stands for zero.
	 */
	private JTextFieldTrunc txPev;
	private JTextFieldTrunc txPeriodoSeco;
	private JTextFieldTrunc txDiasParaToque;
	private JTextFieldTrunc txDiasParaRetoque;
	private JTextFieldTrunc txMetaDiasInseminacao1;
	private JTextFieldTrunc txMetaDiasReinseminacao;
	private JTextFieldTrunc txTaxaDescarteVacas;

	private JTextFieldTrunc txMetaTaxaPerdaPrenhezes;

	private JTextFieldTrunc txMediaProducaoLeite;
	private JTextFieldTrunc txMesesIntervaloPartosDesejado;
	private JTextFieldTrunc txMesesQuedaReprodutiva;
	private JTextFieldTrunc txTaxaConcepcaoMesesQueda;
	private JTextFieldTrunc txMetaTaxaServicos;
	private JTextFieldTrunc txMetaTaxaConcepcao;
	private JTextFieldTrunc txProducaoMinima;
	/**
	 * A plain field, made read-only and unfocusable in the constructor, that shows the
	 * pregnancy-rate goal derived from the service and conception goals. getValoresDosCampos never
	 * reads it, so its text is not what gets saved.
	 */
	private JTextField txMetaTaxaPrenhez;

	/**
	 * Farm identification fields. getValoresFazendaDosCampos trims them, and salvar stops when
	 * Fazenda.tudoPreenchido reports them incomplete.
	 */
	private JTextFieldTrunc txCliente;
	private JTextFieldTrunc txFazenda;
	private JTextFieldTrunc txMunicipio;
	private JTextFieldTrunc txCodigoGms;

	private JTextFieldTrunc txDelMedioDesejado;
	private JTextFieldTrunc txDelMedioDesejadoPrimeiroServ;
	private JTextFieldTrunc txFrequenciaVisitaDoVeterinario;

	private JTextFieldTrunc txAverageHeiferConceptionRate;
	private JTextFieldTrunc txPeakDailyProduction;
	private JTextFieldTrunc txMilkPrice;
	private JTextFieldTrunc txCalfMaturityAge;

	/**
	 * Unit labels that the payment-system radio buttons rewrite when clicked. Both start with the
	 * per-day unit of the configured measurement system.
	 */
	private JLabel lblPeakDailyProductionUnit;
	private JLabel lblMilkPriceUnit;

	/**
	 * Each pair sits in its own ButtonGroup, so at most one button of a pair is selected. Neither
	 * is selected when the stored value is null.
	 */
	private JRadioButton rbEurope;
	private JRadioButton rbZebu;

	private JRadioButton rbCwt;
	private JRadioButton rbKg;

	/**
	 * Kept as fields so that setBtCancelarVisible and setBtAbrirArquivoAbsVisible can toggle them
	 * after construction.
	 */
	private GradientButton btCancelar;
	private GradientButton btAbrirArquivoAbs;

	/**
	 * Builds the whole form in read-only mode (editable false) or edit mode (true); the mode
	 * decides which buttons show and whether the fields accept typing. The steps run in this
	 * order: unit strings, buttons, the label and tooltip arrays, the fields, a database fill
	 * through preencheCampos, the layout, and last the document listeners for the pregnancy-rate
	 * goal.
	 */
	@SuppressWarnings("deprecation")
	public PainelParametrosRebanho(boolean editable) {
		super(new FlowLayout(FlowLayout.CENTER, 0, 0));

		final String kg_traduzido;
		final String kg_por_dia_traduzido;

		// A null or "metric" setting selects kilogram units and any other value selects pounds.
		// These strings label average milk production and minimum production, and they give the
		// starting text of the peak-production and milk-price unit labels.
		String sistemaDeMedida = DaoVariaveis.selectSistemaMedida();
		if (sistemaDeMedida == null || //
				sistemaDeMedida.equalsIgnoreCase("metric")) {
			kg_traduzido = Idioma.translate("kg");
			kg_por_dia_traduzido = Idioma.translate("kg.day");
		}
		else {
			kg_traduzido = Idioma.translate("lb");
			kg_por_dia_traduzido = Idioma.translate("lb.day");
		}

		// cria os botoes com fundo gradiente
		JPanel painelSul = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 20));

		// Shown only in read-only mode. Instead of making this panel editable, it opens a second,
		// editable instance of the panel in a dialog.
		final GradientButton btAlterar = new GradientButton("edit", new ImageIcon(Uteis.getResourceURL("imagens/pencil14.png")));
		btAlterar.setVisible(!editable);
		btAlterar.requestFocusInWindow();
		btAlterar.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				// Each click builds a fresh panel and dialog, so the edit form always reloads from
				// the database. The dialog is disposed on every way out of it.
				final PainelParametrosRebanho pManejoAlterar = new PainelParametrosRebanho(true);
				final JDialogResizeCursorBugFixed dialog = //
				new JDialogResizeCursorBugFixed(f_2.frame, Idioma.translate("herd.parameters"));

				// Cancel in the editable panel fires "fechou". The dialog closes and this panel
				// keeps the values it already shows.
				pManejoAlterar.addPropertyChangeListener("fechou", new PropertyChangeListener() {
					@Override
					public void propertyChange(PropertyChangeEvent evt) {
						dialog.setVisible(false);
						dialog.dispose();
					}
				});
				// After a successful save the editable panel fires "atualizou". This read-only
				// panel refills from the database before the dialog closes, so it shows what was
				// actually stored.
				pManejoAlterar.addPropertyChangeListener("atualizou", new PropertyChangeListener() {
					@Override
					public void propertyChange(PropertyChangeEvent evt) {
						preencheCampos();
						dialog.setVisible(false);
						dialog.dispose();
					}
				});
				// The 15 px struts on both sides give the dialog content a horizontal margin.
				JPanel pMargem = new JPanel(new BorderLayout(0, 0));
				pMargem.add(pManejoAlterar, BorderLayout.CENTER);
				pMargem.add(Box.createHorizontalStrut(15), BorderLayout.WEST);
				pMargem.add(Box.createHorizontalStrut(15), BorderLayout.EAST);
				dialog.add(pMargem);
				dialog.pack();
				dialog.setLocationRelativeTo(f_2.frame);
				// DISPOSE_ON_CLOSE covers the window's own close button, which fires neither
				// property event.
				dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
				dialog.setVisible(true);
			}
		});

		// Shown only in read-only mode. Unlike cancel, it fires no event and hands the closing to
		// f_2.fechaAbaSelecionada.
		final GradientButton btFechar = new GradientButton("close");
		btFechar.setVisible(!editable);
		btFechar.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				f_2.fechaAbaSelecionada();
			}
		});

		final GradientButton btSalvar = new GradientButton("save");
		btSalvar.setVisible(editable);
		// firePropertyChange from false to true always sees a change, so every successful save
		// notifies the listeners. A failed salvar has already shown its message and fires nothing.
		btSalvar.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (salvar()) {
					firePropertyChange("atualizou", false, true);
				}
			}
		});

		// Cancel closes nothing itself; it only fires "fechou", so the owner (the dialog built
		// above, or any other listener) decides what cancel does.
		btCancelar = new GradientButton("cancel");
		btCancelar.setVisible(editable);
		btCancelar.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				firePropertyChange("fechou", false, true);
			}
		});

		// Hidden in both modes until setBtAbrirArquivoAbsVisible(true) is called. A click only
		// fires "abrirArquivoAbs" and leaves the file handling to a listener outside this class.
		btAbrirArquivoAbs = new GradientButton("load.abs.file");
		btAbrirArquivoAbs.setVisible(false);
		btAbrirArquivoAbs.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				firePropertyChange("abrirArquivoAbs", false, true);
			}
		});

		painelSul.add(btAlterar);
		painelSul.add(btFechar);
		painelSul.add(btSalvar);
		painelSul.add(btCancelar);
		painelSul.add(btAbrirArquivoAbs);

		// cria o titulo e o subtitulo
		PainelTitulo pTitulo = //
		new PainelTitulo(Idioma.translate("herd.parameters"), "");

		// The HTML body has a fixed width of 280 px, so a long subtitle wraps and stays centred
		// instead of widening the title.
		pTitulo.setSubtituloNoChangeToStyle("<html> <body style='width: 280px; text-align: center;'> " + Idioma.translate("values.are.recommendations") + " </div> </html>");

		// labels, tooltips and components are parallel arrays of 24 entries each, and index i of
		// every array describes the same row. An entry must be added or moved in all three arrays
		// at once. The group loops below split the rows at the fixed indexes 12 and 20.
		JLabel[] labels = new JLabel[] { //
		new JLabel(Idioma.translate("genetic.composition")), //
				new JLabel(Idioma.translate("dry.period.length")), //
				new JLabel(Idioma.translate("vwp")), //
				new JLabel(Idioma.translate("max.dim.at.1st.service")), //
				new JLabel(Idioma.translate("average.dim.goal.1st.service")), //
				new JLabel(Idioma.translate("average.dim.goal")), //
				new JLabel(Idioma.translate("days.to.touch")), //
				new JLabel(Idioma.translate("days.to.retouch")), //
				new JLabel(Idioma.translate("vet.visit.coverage")), //
				new JLabel(Idioma.translate("days.to.re.enrollment.goal")), //
				new JLabel(Idioma.translate("discard.rate")), //
				new JLabel(Idioma.translate("calf.maturity.age")), //
				new JLabel(Idioma.translate("service.rate.goal")), //
				new JLabel(Idioma.translate("conception.rate.goal")), //
				new JLabel(Idioma.translate("pregnancy.rate.goal")), //
				new JLabel(Idioma.translate("average.heifer.conception.rate")), //
				new JLabel(Idioma.translate("estimated.pregnancy.loss")), //
				new JLabel(Idioma.translate("desired.calving.interval")), //
				new JLabel(Idioma.translate("months.of.decreased.fertility")), //
				new JLabel(Idioma.translate("conception.rate.during.low.fertility.period")), //
				new JLabel(Idioma.translate("average.milk.production")), //
				new JLabel(Idioma.translate("peak.daily.production")), //
				new JLabel(Idioma.translate("minimum.production.goal")), //
				new JLabel(Idioma.translate("milk.price"))//
		};

		// These are translation keys, not text. They are translated in the loop that attaches them
		// to the labels.
		String[] tooltips = new String[] { //
		"genetic.composition.tooltip", //
				"dry.period", //
				"days.between.calving.and.return.to.the.reproductive.routine", //
				"max.dim.for.cows.to.breed", //
				"desired.dim.average", //
				"average.days.post.partum", //
				"days.from.breeding.to.first.pregnancy.diagnosis", //
				"days.from.breeding.to.reconfirmation", //
				"days.between.pregnancy.diagnosis", //
				"days.to.next.insemination", //
				"percent.discarded.cows", //
				"calf.maturity.age.tooltip", //
				"percent.of.bred.cows.from.the.eligible.cow.population", //
				"percenta.of.pregnancies.produced.from.the.total.number.of.services", //
				"percent.of.pregnancies.produced.from.eligible.cow.population", //
				"average.heifer.conception.rate.tooltip", //
				"percent.of.identified.pregnancies.that.were.lost.regardless.of.pregnancy.stage", //
				"months.between.calvings", //
				"number.of.reduced.performance.months", //
				"percent.reduced.fertility.months.pregnacy.rate", //
				"cow.milk.production", //
				"peak.daily.production.tooltip", //
				"minimum.desired.production", //
				"milk.price.tooltip"//
		};

		Border border = BorderMargin.createBorder(Color.GRAY, new Insets(1, 3, 1, 3));

		// cria os campos de texto
		this.txPev = new JTextFieldTrunc(4, 3, true);
		this.txPeriodoSeco = new JTextFieldTrunc(4, 3, true);
		this.txDiasParaToque = new JTextFieldTrunc(4, 3, true);
		this.txDiasParaRetoque = new JTextFieldTrunc(4, 3, true);
		this.txMetaDiasInseminacao1 = new JTextFieldTrunc(4, 3, true);
		this.txMetaDiasReinseminacao = new JTextFieldTrunc(4, 3, true);
		this.txTaxaDescarteVacas = new JTextFieldTrunc(4, 3, true);
		this.txMetaTaxaPerdaPrenhezes = new JTextFieldTrunc(4, 3, true);

		// These production and interval fields take more constructor arguments than the
		// whole-number day and rate fields. preencheCampos shows their values with a count of 1
		// passed to toString, while txMilkPrice uses 2.
		this.txMediaProducaoLeite = new JTextFieldTrunc(4, 5, true, true, 1);
		this.txMesesIntervaloPartosDesejado = new JTextFieldTrunc(4, 5, true, true, 1);
		this.txMesesQuedaReprodutiva = new JTextFieldTrunc(4, 3, true);
		this.txTaxaConcepcaoMesesQueda = new JTextFieldTrunc(4, 3, true);
		this.txMetaTaxaServicos = new JTextFieldTrunc(4, 3, true);
		this.txMetaTaxaConcepcao = new JTextFieldTrunc(4, 3, true);
		this.txProducaoMinima = new JTextFieldTrunc(4, 5, true, true, 1);
		this.txMetaTaxaPrenhez = new JTextField(4);

		this.txCliente = new JTextFieldTrunc(20, 300);
		this.txFazenda = new JTextFieldTrunc(20, 300);
		this.txMunicipio = new JTextFieldTrunc(20, 300);
		this.txCodigoGms = new JTextFieldTrunc(20, 300);

		this.txDelMedioDesejado = new JTextFieldTrunc(4, 3, true);
		this.txDelMedioDesejadoPrimeiroServ = new JTextFieldTrunc(4, 3, true);
		this.txFrequenciaVisitaDoVeterinario = new JTextFieldTrunc(4, 3, true);

		this.txAverageHeiferConceptionRate = new JTextFieldTrunc(4, 3, true);
		this.txPeakDailyProduction = new JTextFieldTrunc(4, 5, true, true, 1);
		this.txMilkPrice = new JTextFieldTrunc(6, 7, true, true, 2);
		this.txCalfMaturityAge = new JTextFieldTrunc(4, 3, true);

		// Button captions come from the enum label keys, so the text shown matches the value that
		// getValoresDosCampos stores.
		this.rbEurope = new JRadioButton(Idioma.translate(GeneticCompositionEnum.EUROPE.getLabelKey()));
		this.rbZebu = new JRadioButton(Idioma.translate(GeneticCompositionEnum.ZEBU.getLabelKey()));
		ButtonGroup groupHerdComposition = new ButtonGroup();
		groupHerdComposition.add(rbEurope);
		groupHerdComposition.add(rbZebu);

		this.rbCwt = new JRadioButton(Idioma.translate(PaymentSystemEnum.CWT.getLabelKey()));
		// Choosing CWT switches the displayed units to pounds, and choosing kg switches them to
		// kilograms. These listeners react only to user action events, not to the setSelected
		// calls made in preencheCampos.
		this.rbCwt.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				lblPeakDailyProductionUnit.setText(Idioma.translate("lb"));
				lblMilkPriceUnit.setText(Idioma.translate("$.lb"));
			}
		});
		this.rbKg = new JRadioButton(Idioma.translate(PaymentSystemEnum.KG.getLabelKey()));
		this.rbKg.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				lblPeakDailyProductionUnit.setText(Idioma.translate("kg"));
				lblMilkPriceUnit.setText(Idioma.translate("$.kg"));
			}
		});
		ButtonGroup groupPaymentSystem = new ButtonGroup();
		groupPaymentSystem.add(rbCwt);
		groupPaymentSystem.add(rbKg);

		// preenche os campos com os dados da fazenda
		this.preencheCampos();

		// coloca as bordas nos campos
		txPev.setBorder(border);
		txPeriodoSeco.setBorder(border);
		txDiasParaToque.setBorder(border);
		txDiasParaRetoque.setBorder(border);
		txMetaDiasInseminacao1.setBorder(border);
		txMetaDiasReinseminacao.setBorder(border);
		txTaxaDescarteVacas.setBorder(border);
		txMetaTaxaPerdaPrenhezes.setBorder(border);
		txMediaProducaoLeite.setBorder(border);
		txMesesIntervaloPartosDesejado.setBorder(border);
		txMesesQuedaReprodutiva.setBorder(border);
		txTaxaConcepcaoMesesQueda.setBorder(border);
		txMetaTaxaServicos.setBorder(border);
		txMetaTaxaConcepcao.setBorder(border);
		txProducaoMinima.setBorder(border);
		txMetaTaxaPrenhez.setBorder(border);
		txCliente.setBorder(border);
		txFazenda.setBorder(border);
		txMunicipio.setBorder(border);
		txCodigoGms.setBorder(border);
		txDelMedioDesejado.setBorder(border);
		txDelMedioDesejadoPrimeiroServ.setBorder(border);
		txFrequenciaVisitaDoVeterinario.setBorder(border);
		txAverageHeiferConceptionRate.setBorder(border);
		txPeakDailyProduction.setBorder(border);
		txMilkPrice.setBorder(border);
		txCalfMaturityAge.setBorder(border);

		// coloca o campo editavel ou nao e bloqueia a TAB
		txPev.setEditable(editable);
		txPeriodoSeco.setEditable(editable);
		txDiasParaToque.setEditable(editable);
		txDiasParaRetoque.setEditable(editable);
		txMetaDiasInseminacao1.setEditable(editable);
		txMetaDiasReinseminacao.setEditable(editable);
		txTaxaDescarteVacas.setEditable(editable);
		txMetaTaxaPerdaPrenhezes.setEditable(editable);
		txMediaProducaoLeite.setEditable(editable);
		txMesesIntervaloPartosDesejado.setEditable(editable);
		txMesesQuedaReprodutiva.setEditable(editable);
		txTaxaConcepcaoMesesQueda.setEditable(editable);
		txMetaTaxaServicos.setEditable(editable);
		txMetaTaxaConcepcao.setEditable(editable);
		txProducaoMinima.setEditable(editable);
		txMetaTaxaPrenhez.setEditable(false);
		txMetaTaxaPrenhez.setFocusable(false);
		txCliente.setEditable(editable);
		txFazenda.setEditable(editable);
		txMunicipio.setEditable(editable);
		txCodigoGms.setEditable(editable);
		txDelMedioDesejado.setEditable(editable);
		txDelMedioDesejadoPrimeiroServ.setEditable(editable);
		txFrequenciaVisitaDoVeterinario.setEditable(editable);
		txAverageHeiferConceptionRate.setEditable(editable);
		txPeakDailyProduction.setEditable(editable);
		txMilkPrice.setEditable(editable);
		txCalfMaturityAge.setEditable(editable);

		// alinha os numeros a direita dos campos
		txPev.setHorizontalAlignment(JTextField.RIGHT);
		txPeriodoSeco.setHorizontalAlignment(JTextField.RIGHT);
		txDiasParaToque.setHorizontalAlignment(JTextField.RIGHT);
		txDiasParaRetoque.setHorizontalAlignment(JTextField.RIGHT);
		txMetaDiasInseminacao1.setHorizontalAlignment(JTextField.RIGHT);
		txMetaDiasReinseminacao.setHorizontalAlignment(JTextField.RIGHT);
		txTaxaDescarteVacas.setHorizontalAlignment(JTextField.RIGHT);
		txMetaTaxaPerdaPrenhezes.setHorizontalAlignment(JTextField.RIGHT);
		txMediaProducaoLeite.setHorizontalAlignment(JTextField.RIGHT);
		txMesesIntervaloPartosDesejado.setHorizontalAlignment(JTextField.RIGHT);
		txMesesQuedaReprodutiva.setHorizontalAlignment(JTextField.RIGHT);
		txTaxaConcepcaoMesesQueda.setHorizontalAlignment(JTextField.RIGHT);
		txMetaTaxaServicos.setHorizontalAlignment(JTextField.RIGHT);
		txMetaTaxaConcepcao.setHorizontalAlignment(JTextField.RIGHT);
		txProducaoMinima.setHorizontalAlignment(JTextField.RIGHT);
		txProducaoMinima.setHorizontalAlignment(JTextField.RIGHT);
		txMetaTaxaPrenhez.setHorizontalAlignment(JTextField.RIGHT);
		txDelMedioDesejado.setHorizontalAlignment(JTextField.RIGHT);
		txDelMedioDesejadoPrimeiroServ.setHorizontalAlignment(JTextField.RIGHT);
		txFrequenciaVisitaDoVeterinario.setHorizontalAlignment(JTextField.RIGHT);
		txAverageHeiferConceptionRate.setHorizontalAlignment(JTextField.RIGHT);
		txPeakDailyProduction.setHorizontalAlignment(JTextField.RIGHT);
		txMilkPrice.setHorizontalAlignment(JTextField.RIGHT);
		txCalfMaturityAge.setHorizontalAlignment(JTextField.RIGHT);

		// cria os labels dos campos de texto
		JPanel pPev = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
		JPanel pPeriodoSeco = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
		JPanel pDiasParaToque = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
		JPanel pDiasParaReconfirmacao = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
		JPanel pMetaDiasPrimeiraIns = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
		JPanel pDiasIdealParaReinseminacao = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
		JPanel pTaxaDescarte = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
		JPanel pMetaTaxaPerdaPrenhezes = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
		JPanel pMediaProducaoLeite = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
		JPanel pIntervaloMesesEntrePartosDesejado = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
		JPanel pMesesQuedaReprodutiva = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
		JPanel pTaxaConcepcaoMesesQueda = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
		JPanel pMetaTaxaServicos = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
		JPanel pTaxaConcepcao = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
		JPanel pProducaoMinima = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
		JPanel pMetaTaxaPrenhez = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
		JPanel pDelMedioDesejado = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
		JPanel pDelMedioDesejadoPrimeiroServ = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
		JPanel pFrequenciaVisitaDoVeterinario = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
		JPanel pAverageHeiferConceptionRate = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
		JPanel pPeakDailyProduction = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
		JPanel pMilkPrice = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
		JPanel pPaymentSystem = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
		JPanel pHerdComposition = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
		JPanel pCalfMaturityAge = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));

		pPev.add(txPev);
		pPeriodoSeco.add(txPeriodoSeco);
		pDiasParaToque.add(txDiasParaToque);
		pDiasParaReconfirmacao.add(txDiasParaRetoque);
		pMetaDiasPrimeiraIns.add(txMetaDiasInseminacao1);
		pDiasIdealParaReinseminacao.add(txMetaDiasReinseminacao);
		pTaxaDescarte.add(txTaxaDescarteVacas);
		pMetaTaxaPerdaPrenhezes.add(txMetaTaxaPerdaPrenhezes);
		pMediaProducaoLeite.add(txMediaProducaoLeite);
		pIntervaloMesesEntrePartosDesejado.add(txMesesIntervaloPartosDesejado);
		pMesesQuedaReprodutiva.add(txMesesQuedaReprodutiva);
		pTaxaConcepcaoMesesQueda.add(txTaxaConcepcaoMesesQueda);
		pMetaTaxaServicos.add(txMetaTaxaServicos);
		pTaxaConcepcao.add(txMetaTaxaConcepcao);
		pProducaoMinima.add(txProducaoMinima);
		pMetaTaxaPrenhez.add(txMetaTaxaPrenhez);
		pDelMedioDesejado.add(txDelMedioDesejado);
		pDelMedioDesejadoPrimeiroServ.add(txDelMedioDesejadoPrimeiroServ);
		pFrequenciaVisitaDoVeterinario.add(txFrequenciaVisitaDoVeterinario);
		pAverageHeiferConceptionRate.add(txAverageHeiferConceptionRate);
		pPeakDailyProduction.add(txPeakDailyProduction);
		pMilkPrice.add(txMilkPrice);
		pPaymentSystem.add(rbCwt);
		pPaymentSystem.add(rbKg);
		pHerdComposition.add(rbEurope);
		pHerdComposition.add(rbZebu);
		pCalfMaturityAge.add(txCalfMaturityAge);
		// Unit labels are fixed translated text, except for the production rows, which use the
		// measurement-system strings chosen at the top of the constructor.
		pPev.add(new JLabel(Idioma.translate("days")));
		pPeriodoSeco.add(new JLabel(Idioma.translate("days")));
		pDiasParaToque.add(new JLabel(Idioma.translate("days")));
		pDiasParaReconfirmacao.add(new JLabel(Idioma.translate("days")));
		pMetaDiasPrimeiraIns.add(new JLabel(Idioma.translate("days")));
		pDiasIdealParaReinseminacao.add(new JLabel(Idioma.translate("days")));
		pTaxaDescarte.add(new JLabel("%"));
		pMetaTaxaPerdaPrenhezes.add(new JLabel("%"));
		pMediaProducaoLeite.add(new JLabel(kg_por_dia_traduzido));
		pIntervaloMesesEntrePartosDesejado.add(new JLabel(Idioma.translate("months")));
		pMesesQuedaReprodutiva.add(new JLabel(Idioma.translate("months")));
		pTaxaConcepcaoMesesQueda.add(new JLabel("%"));
		pMetaTaxaServicos.add(new JLabel("%"));
		pTaxaConcepcao.add(new JLabel("%"));
		pProducaoMinima.add(new JLabel(kg_traduzido));
		pMetaTaxaPrenhez.add(new JLabel("%"));
		pDelMedioDesejado.add(new JLabel(Idioma.translate("days")));
		pDelMedioDesejadoPrimeiroServ.add(new JLabel(Idioma.translate("days")));
		pFrequenciaVisitaDoVeterinario.add(new JLabel(Idioma.translate("days")));
		pAverageHeiferConceptionRate.add(new JLabel("%"));
		pCalfMaturityAge.add(new JLabel(Idioma.translate("months")));

		// The peak-production unit starts from the measurement system and is later rewritten by
		// the payment-system radio buttons. The milk-price row shows the translated currency
		// symbol after its field.
		lblPeakDailyProductionUnit = new JLabel(kg_por_dia_traduzido);
		pPeakDailyProduction.add(lblPeakDailyProductionUnit);
		lblMilkPriceUnit = new JLabel(kg_por_dia_traduzido);
		pMilkPrice.add(new JLabel(Idioma.translate("milk.price.symbol")));

		// cria os paineis dos labels
		JPanel[] labelPanels = new JPanel[labels.length];

		// Tooltips are translated here from the key array, so tooltips[i] must be the key that
		// belongs to labels[i].
		for (int i = 0; i < labelPanels.length; i++) {
			ToolTipVini.setToolTip(labels[i], Idioma.translate(tooltips[i]));

			labelPanels[i] = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 3));
			labelPanels[i].add(labels[i]);
		}

		// organiza os componentes nos paineis
		JComponent[] components = new JComponent[] { //
		pHerdComposition, //
				pPeriodoSeco, //
				pPev, //
				pMetaDiasPrimeiraIns, //
				pDelMedioDesejadoPrimeiroServ, //
				pDelMedioDesejado, //
				pDiasParaToque, //
				pDiasParaReconfirmacao, //
				pFrequenciaVisitaDoVeterinario, //
				pDiasIdealParaReinseminacao, //
				pTaxaDescarte, //
				pCalfMaturityAge, //
				pMetaTaxaServicos, //
				pTaxaConcepcao, //
				pMetaTaxaPrenhez, //
				pAverageHeiferConceptionRate, //
				pMetaTaxaPerdaPrenhezes, //
				pIntervaloMesesEntrePartosDesejado, //
				pMesesQuedaReprodutiva, //
				pTaxaConcepcaoMesesQueda, //
				pMediaProducaoLeite, //
				pPeakDailyProduction, //
				pProducaoMinima, //
				pMilkPrice//
		};

		// percorre os labels inserindo os pares
		JPanel pParametrosRebanho = new JPanel();
		pParametrosRebanho.setBorder(createBorder(Idioma.translate("herd.parameters.group.box.herd.data"), Color.BLUE));
		pParametrosRebanho.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		// Rows 0 to 11 form the herd-data box. Each row uses two constraints. A RELATIVE gridwidth
		// places the label in the next-to-last column, right-aligned. A REMAINDER gridwidth ends
		// the row with the input, left-aligned. The input column's weightx of 1.0 takes any extra
		// width, so the labels stay packed against the inputs.
		for (int i = 0; i < 12; i++) {
			c.gridwidth = GridBagConstraints.RELATIVE; //second-to-last
			c.anchor = GridBagConstraints.EAST;
			// Only the first two rows, genetic composition and dry period, stretch their label
			// panels vertically to the row height.
			if (i < 2) {
				c.fill = GridBagConstraints.VERTICAL;
			}
			else {
				c.fill = GridBagConstraints.NONE;
			}
			c.weightx = 0.0;
			c.insets = new Insets(1, 0, 2, 4);
			pParametrosRebanho.add(labelPanels[i], c);

			c.gridwidth = GridBagConstraints.REMAINDER; //end row
			c.fill = GridBagConstraints.NONE;
			c.anchor = GridBagConstraints.WEST;
			c.weightx = 1.0;
			c.insets = new Insets(1, 0, 2, 0);
			pParametrosRebanho.add(components[i], c);
		}

		JPanel pParametrosRebanho2 = new JPanel();
		pParametrosRebanho2.setBorder(createBorder(Idioma.translate("herd.parameters.group.box.indicators"), Color.YELLOW));
		pParametrosRebanho2.setLayout(new GridBagLayout());
		c = new GridBagConstraints();
		// Rows 12 to 19 go in the indicators box: service, conception and pregnancy goals, heifer
		// conception, pregnancy loss, calving interval and the low-fertility rows.
		for (int i = 12; i < 20; i++) {
			c.gridwidth = GridBagConstraints.RELATIVE; //second-to-last
			c.anchor = GridBagConstraints.EAST;
			if (i < 2) {
				c.fill = GridBagConstraints.VERTICAL;
			}
			else {
				c.fill = GridBagConstraints.NONE;
			}
			c.weightx = 0.0;
			c.insets = new Insets(1, 0, 2, 4);
			pParametrosRebanho2.add(labelPanels[i], c);

			c.gridwidth = GridBagConstraints.REMAINDER; //end row
			c.fill = GridBagConstraints.NONE;
			c.anchor = GridBagConstraints.WEST;
			c.weightx = 1.0;
			c.insets = new Insets(1, 0, 2, 0);
			pParametrosRebanho2.add(components[i], c);
		}

		JPanel pParametrosRebanho3 = new JPanel();
		pParametrosRebanho3.setBorder(createBorder(Idioma.translate("herd.parameters.group.box.milk"), Color.GREEN));
		pParametrosRebanho3.setLayout(new GridBagLayout());
		c = new GridBagConstraints();
		// Rows 20 to the end go in the milk box. Because this loop runs to labelPanels.length, a
		// row appended to all three arrays lands in this box.
		for (int i = 20; i < labelPanels.length; i++) {
			c.gridwidth = GridBagConstraints.RELATIVE; //second-to-last
			c.anchor = GridBagConstraints.EAST;
			if (i < 2) {
				c.fill = GridBagConstraints.VERTICAL;
			}
			else {
				c.fill = GridBagConstraints.NONE;
			}
			c.weightx = 0.0;
			c.insets = new Insets(1, 0, 2, 4);
			pParametrosRebanho3.add(labelPanels[i], c);

			c.gridwidth = GridBagConstraints.REMAINDER; //end row
			c.fill = GridBagConstraints.NONE;
			c.anchor = GridBagConstraints.WEST;
			c.weightx = 1.0;
			c.insets = new Insets(1, 0, 2, 0);
			pParametrosRebanho3.add(components[i], c);
		}

		// cria os labels
		JLabel[] labelsFazenda = new JLabel[] { //
		new JLabel(Idioma.translate("customer")), //
				new JLabel(Idioma.translate("farm")), //
				new JLabel(Idioma.translate("city")), //
				new JLabel(Idioma.translate("gms.code")) //
		};

		JComponent[] componentsFazenda = new JComponent[] { //
		txCliente, //
				txFazenda, //
				txMunicipio, //
				txCodigoGms//
		};

		// percorre os labels inserindo os pares
		JPanel pDadosFazenda = new JPanel();
		pDadosFazenda.setLayout(new GridBagLayout());
		GridBagConstraints cFazenda = new GridBagConstraints();
		for (int i = 0; i < labelsFazenda.length; i++) {
			cFazenda.gridwidth = GridBagConstraints.RELATIVE; //second-to-last
			cFazenda.anchor = GridBagConstraints.EAST;
			cFazenda.fill = GridBagConstraints.NONE;
			cFazenda.weightx = 0.0;
			cFazenda.insets = new Insets(2, 0, 3, 4);
			pDadosFazenda.add(labelsFazenda[i], cFazenda);

			cFazenda.gridwidth = GridBagConstraints.REMAINDER; //end row
			cFazenda.fill = GridBagConstraints.NONE;
			cFazenda.anchor = GridBagConstraints.WEST;
			cFazenda.weightx = 1.0;
			cFazenda.insets = new Insets(2, 0, 3, 0);
			pDadosFazenda.add(componentsFazenda[i], cFazenda);
		}

		JPanel pDadosFazendaCentralizado = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		pDadosFazendaCentralizado.add(pDadosFazenda);
		// The strut is 11 px taller than the farm grid. The centred FlowLayout row therefore gets
		// that much extra vertical room around the grid.
		pDadosFazendaCentralizado.add(Box.createVerticalStrut(pDadosFazenda.getPreferredSize().height + 11));

		// The herd-data box goes on the left, and the indicators and milk boxes are stacked on the
		// right, with a 40 px gap between the two sides.
		JPanel p2Lados = new JPanel(new BorderLayout(0, 0));
		p2Lados.add(pParametrosRebanho, BorderLayout.WEST);
		p2Lados.add(Box.createHorizontalStrut(40), BorderLayout.CENTER);

		JPanel pListPane = new JPanel();
		pListPane.setLayout(new BoxLayout(pListPane, BoxLayout.PAGE_AXIS));
		pListPane.add(pParametrosRebanho2);
		pListPane.add(pParametrosRebanho3);

		p2Lados.add(pListPane, BorderLayout.EAST);

		JPanel pCimaBaixo = new JPanel(new BorderLayout(0, 0));
		pCimaBaixo.add(pDadosFazendaCentralizado, BorderLayout.NORTH);
		pCimaBaixo.add(Box.createVerticalStrut(20), BorderLayout.CENTER);
		pCimaBaixo.add(p2Lados, BorderLayout.SOUTH);

		// This is set after both sides are added, so the measured preferred size is complete. The
		// row is widened to at least 730 px and keeps its natural height.
		p2Lados.setPreferredSize(new Dimension(Math.max(730, p2Lados.getPreferredSize().width), p2Lados.getPreferredSize().height));

		JPanel pCentralizador = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		pCentralizador.add(pCimaBaixo);

		// cria o painel principal que recebera o titulo, o subtitulo, os componentes, a foto e os botoes
		JPanel painel = new JPanel(new BorderLayout()) {
			@Override
			public void paint(Graphics g) {
				super.paint(g);
				// adiciona a logo ao painel principal, sobrepondo-a sobre os outros componentes
				g.drawImage(new ImageIcon(Uteis.getResourceURL("imagens/ABSlogo.gif")).getImage(), 30, 38, null);
			}
		};

		painel.add(pTitulo, BorderLayout.NORTH);
		painel.add(pCentralizador, BorderLayout.CENTER);
		painel.add(painelSul, BorderLayout.SOUTH);
		painel.add(Box.createHorizontalStrut(15), BorderLayout.WEST);
		painel.add(Box.createHorizontalStrut(15), BorderLayout.EAST);

		Uteis.setOpaqueChildComponents(painel, false);
		add(painel);

		// These listeners are registered last, so the fill done earlier in the constructor
		// triggers no recalculation. Later fills through preencheCampos after an edit, and every
		// keystroke, do trigger one. Each document gets its own listener instance.
		txMetaTaxaServicos.getDocument().addDocumentListener(new DocumentListenerUpdateMetaTaxaPrenhez());
		txMetaTaxaConcepcao.getDocument().addDocumentListener(new DocumentListenerUpdateMetaTaxaPrenhez());
	}

	/**
	 * Recomputes the pregnancy-rate goal on all three kinds of document change, including removal,
	 * so clearing a goal field also refreshes the derived value.
	 */
	private class DocumentListenerUpdateMetaTaxaPrenhez implements DocumentListener {
		@Override
		public void removeUpdate(DocumentEvent e) {
			updateTxMetaTaxaPrenhez();
		}

		@Override
		public void insertUpdate(DocumentEvent e) {
			updateTxMetaTaxaPrenhez();
		}

		@Override
		public void changedUpdate(DocumentEvent e) {
			updateTxMetaTaxaPrenhez();
		}
	}

	/**
	 * Loads the active farm and its herd parameters, both keyed by -1, into the fields. Stored
	 * values that are zero, negative or null are shown as empty fields, so a new record opens
	 * blank. getValoresDosCampos reads those blanks back as 0.
	 */
	private void preencheCampos() {
		// seleciona a fazenda ativa
		Fazenda faz = DaoFazenda.selectFazenda(-1);

		// se esta vazio retornou null e precisa criar essa fazenda
		if (faz == null) {
			// When the farm row is missing it is inserted with id -1 and marked active. The farm
			// fields are left untouched, since the new row carries no names yet.
			DAO.executeUpdate("insert into drarelio(id, flag_ativo) values(-1, true)", null);
		}
		else {
			// preenche os dados da fazenda
			txCliente.setText(faz.getNome_fazendeiro());
			txFazenda.setText(faz.getNome_fazenda());
			txMunicipio.setText(faz.getMunicipio());
			txCodigoGms.setText(faz.getCodigo_gms());
		}

		// seleciona os dados de manejo da fazendo ativa
		ParametrosRebanho dm = DaoParametrosRebanho.selectParametrosRebanho(-1);

		// se esta vazio retornou null e precisa criar esse dado de manejo
		if (dm == null) {
			// Unlike the farm branch, the parameters row is read again after the insert, because
			// the lines below dereference dm.
			DAO.executeUpdate("insert into dados_manejo(id_fazenda) values(-1)", null);
			dm = DaoParametrosRebanho.selectParametrosRebanho(-1);
		}

		// preenche os campos da tela a partir dos dados recuperados do Banco de Dados
		txPev.setText(dm.getDias_pev() <= 0 ? "" : "" + dm.getDias_pev());
		txPeriodoSeco.setText(dm.getDias_periodo_seco() <= 0 ? "" : "" + dm.getDias_periodo_seco());
		txDiasParaToque.setText(dm.getDias_toque() <= 0 ? "" : "" + dm.getDias_toque());
		txDiasParaRetoque.setText(dm.getDias_retoque() <= 0 ? "" : "" + dm.getDias_retoque());
		txMetaDiasInseminacao1.setText(dm.getMeta_dias_inseminacao_1() <= 0 ? "" : "" + dm.getMeta_dias_inseminacao_1());
		txMetaDiasReinseminacao.setText(dm.getMeta_dias_reinseminacao() <= 0 ? "" : "" + dm.getMeta_dias_reinseminacao());
		// The count passed to toString differs by field: 0 for rates and months of decreased
		// fertility, 1 for production and calving interval, and 2 for milk price.
		txTaxaDescarteVacas.setText((dm.getTaxa_descarte_vacas() == null || dm.getTaxa_descarte_vacas().lessOrEqualTo0()) ? "" : dm.getTaxa_descarte_vacas().toString(false, 0));
		txMetaTaxaPerdaPrenhezes.setText((dm.getMeta_taxa_perda_prenhezes() == null || dm.getMeta_taxa_perda_prenhezes().lessOrEqualTo0()) ? "" : dm.getMeta_taxa_perda_prenhezes().toString(false, 0));

		txMediaProducaoLeite.setText((dm.getMedia_producao_leite() == null || dm.getMedia_producao_leite().lessOrEqualTo0()) ? "" : dm.getMedia_producao_leite().toString(false, 1));
		txMesesIntervaloPartosDesejado.setText((dm.getMeses_intervalo_parto_desejado() == null || dm.getMeses_intervalo_parto_desejado().lessOrEqualTo0()) ? "" : dm.getMeses_intervalo_parto_desejado().toString(false, 1));
		txMesesQuedaReprodutiva.setText((dm.getMeses_queda_reprodutiva() == null || dm.getMeses_queda_reprodutiva().lessOrEqualTo0()) ? "" : dm.getMeses_queda_reprodutiva().toString(false, 0));
		txTaxaConcepcaoMesesQueda.setText((dm.getTaxa_concepcao_meses_queda() == null || dm.getTaxa_concepcao_meses_queda().lessOrEqualTo0()) ? "" : dm.getTaxa_concepcao_meses_queda().toString(false, 0));

		// Missing goals count as zero so the product is always defined. Values are kept in
		// hundredths, as the 10000 limit for 100% in valida shows. Multiplying by the raw count of
		// the conception rate and dividing by 10000 gives percent times percent. For 50% and 40%,
		// the counts are 5000 and 4000, and 5000 × 4000 / 10000 = 2000, which is shown as 20%.
		Centavos serv = dm.getMeta_taxa_servicos() == null ? new Centavos(0L) : dm.getMeta_taxa_servicos();
		Centavos conc = dm.getMeta_taxa_concepcao() == null ? new Centavos(0L) : dm.getMeta_taxa_concepcao();
		Centavos pren = serv.multiply(conc.getCentavos().longValue()).divide(10000L);
		txMetaTaxaServicos.setText(serv.lessOrEqualTo0() ? "" : serv.toString(false, 0));
		txMetaTaxaConcepcao.setText(conc.lessOrEqualTo0() ? "" : conc.toString(false, 0));
		txProducaoMinima.setText((dm.getProducao_minima() == null || dm.getProducao_minima().lessOrEqualTo0()) ? "" : dm.getProducao_minima().toString(false, 1));
		txMetaTaxaPrenhez.setText(pren.lessOrEqualTo0() ? "" : pren.toString(false, 0));
		txDelMedioDesejado.setText(dm.getDel_medio_desejado() <= 0 ? "" : "" + dm.getDel_medio_desejado());
		txDelMedioDesejadoPrimeiroServ.setText(dm.getDel_medio_desejado_primeiro_serv() <= 0 ? "" : "" + dm.getDel_medio_desejado_primeiro_serv());
		txFrequenciaVisitaDoVeterinario.setText(dm.getFrequencia_visita_veterinario() <= 0 ? "" : "" + dm.getFrequencia_visita_veterinario());

		txAverageHeiferConceptionRate.setText((dm.getAverageHeiferConceptionRate() == null || dm.getAverageHeiferConceptionRate().lessOrEqualTo0()) ? "" : dm.getAverageHeiferConceptionRate().toString(false, 0));
		txPeakDailyProduction.setText((dm.getPeakDailyProduction() == null || dm.getPeakDailyProduction().lessOrEqualTo0()) ? "" : dm.getPeakDailyProduction().toString(false, 1));
		txMilkPrice.setText((dm.getMilkPrice() == null || dm.getMilkPrice().lessOrEqualTo0()) ? "" : dm.getMilkPrice().toString(false, 2));
		txAverageHeiferConceptionRate.setText((dm.getAverageHeiferConceptionRate() == null || dm.getAverageHeiferConceptionRate().lessOrEqualTo0()) ? "" : dm.getAverageHeiferConceptionRate().toString(false, 1));
		txCalfMaturityAge.setText(dm.getCalfMaturityAge() <= 0 ? "" : "" + dm.getCalfMaturityAge());

		// A null value leaves both radio buttons as they are. Selecting one button deselects its
		// partner through the ButtonGroup.
		if (dm.getGeneticComposition() != null) {
			if (GeneticCompositionEnum.EUROPE.equals(dm.getGeneticComposition())) {
				rbEurope.setSelected(true);
			}
			else if (GeneticCompositionEnum.ZEBU.equals(dm.getGeneticComposition())) {
				rbZebu.setSelected(true);
			}
		}

		if (dm.getPaymentSystem() != null) {
			if (PaymentSystemEnum.CWT.equals(dm.getPaymentSystem())) {
				rbCwt.setSelected(true);
			}
			else if (PaymentSystemEnum.KG.equals(dm.getPaymentSystem())) {
				rbKg.setSelected(true);
			}
		}
	}

	/**
	 * Saves in a fixed order and stops at the first failure. Each failure shows its own message
	 * and returns false, so no "atualizou" event fires. The order is: farm completeness, parameter
	 * validation, farm update, then parameters update. The farm row is written first, so when the
	 * parameters update changes no row, the farm changes stay stored.
	 */
	private boolean salvar() {
		Fazenda faz = getValoresFazendaDosCampos();
		if (!faz.tudoPreenchido()) {
			JOptionVini.showMessageDialog(f_2.frame, "fill.all.fields", "message", JOptionPane.INFORMATION_MESSAGE);
			return false;
		}

		ParametrosRebanho dm = getValoresDosCampos();
		if (!valida(dm)) {
			return false;
		}

		// grava os dados de fazenda alterados no Banco de Dados
		if (DaoFazenda.updateFazenda(faz) <= 0) { // se nao atualizou nenhum registro
			JOptionVini.showMessageDialog(f_2.frame, "unable.to.update.farm.data", "message", JOptionPane.INFORMATION_MESSAGE);
			return false;
		}

		// grava os dados de manejo alterados no Banco de Dados
		if (DaoParametrosRebanho.updateParametrosRebanho(dm) <= 0) { // se nao atualizou nenhum registro
			JOptionVini.showMessageDialog(f_2.frame, "unable.to.update.herd.parameters", "message", JOptionPane.INFORMATION_MESSAGE);
			return false;
		}
		return true;
	}

	/* recupera os dados de dados de fazenda dos campos de texto da tela */
	private Fazenda getValoresFazendaDosCampos() {
		// The Fazenda constructor takes the farm name first and the customer second, the reverse
		// of the order on screen.
		Fazenda f = new Fazenda(this.txFazenda.getText().trim(), this.txCliente.getText().trim(), this.txMunicipio.getText().trim(), this.txCodigoGms.getText().trim());
		return f;
	}

	// valida se as taxas nao passam de 100% e se todos os campos foram preenchidos
	private boolean valida(ParametrosRebanho dm) {
		// Each rate is compared with 10000, which is 100% held in hundredths. The first rate above
		// that limit stops validation, and its text is selected and focused so the user lands on
		// that field.
		if (dm.getTaxa_descarte_vacas().greaterThen(new Centavos(10000L))) {
			mostraMsg100Porcento();
			txTaxaDescarteVacas.selectAll();
			txTaxaDescarteVacas.requestFocusInWindow();
			return false;
		}
		if (dm.getMeta_taxa_perda_prenhezes().greaterThen(new Centavos(10000L))) {
			mostraMsg100Porcento();
			txMetaTaxaPerdaPrenhezes.selectAll();
			txMetaTaxaPerdaPrenhezes.requestFocusInWindow();
			return false;
		}
		if (dm.getTaxa_concepcao_meses_queda().greaterThen(new Centavos(10000L))) {
			mostraMsg100Porcento();
			txTaxaConcepcaoMesesQueda.selectAll();
			txTaxaConcepcaoMesesQueda.requestFocusInWindow();
			return false;
		}
		if (dm.getMeta_taxa_servicos().greaterThen(new Centavos(10000L))) {
			mostraMsg100Porcento();
			txMetaTaxaServicos.selectAll();
			txMetaTaxaServicos.requestFocusInWindow();
			return false;
		}
		if (dm.getMeta_taxa_concepcao().greaterThen(new Centavos(10000L))) {
			mostraMsg100Porcento();
			txMetaTaxaConcepcao.selectAll();
			txMetaTaxaConcepcao.requestFocusInWindow();
			return false;
		}
		if (dm.getAverageHeiferConceptionRate().greaterThen(new Centavos(10000L))) {
			mostraMsg100Porcento();
			txAverageHeiferConceptionRate.selectAll();
			txAverageHeiferConceptionRate.requestFocusInWindow();
			return false;
		}
		// Completeness is checked only after every range check passes. This message gives focus to
		// no field.
		if (!dm.tudoPreenchido()) {
			JOptionVini.showMessageDialog(f_2.frame, "fill.all.fields", "message", JOptionPane.INFORMATION_MESSAGE);
			// precisa dar um jeito de pegar o campo que esta zerado
			return false;
		}
		return true;
	}

	private void mostraMsg100Porcento() {
		JOptionVini.showMessageDialog( //
				f_2.frame, //
				"value.cannot.be.greater.than.100", //
				"message", //
				JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * A titled border on a 3 px coloured line around all four sides, with the title centred. It
	 * frames the three parameter group boxes.
	 */
	private Border createBorder(String text, Color color) {
		TitledBorder title = BorderFactory.createTitledBorder( //
				BorderFactory.createMatteBorder(3, 3, 3, 3, color), //
				text);
		title.setTitleJustification(TitledBorder.CENTER);
		return title;
	}

	/* recupera os dados de manejo da fazenda dos campos de texto da tela */
	private ParametrosRebanho getValoresDosCampos() {
		// Builds the record for id -1, the same key that preencheCampos reads. Prefixing "0" lets
		// an empty field parse as zero and leaves digits unchanged: "" becomes "0", which is 0,
		// and "45" becomes "045", which is 45. The argument order follows the ParametrosRebanho
		// constructor, not the screen layout. When neither composition radio is selected, null is
		// passed.
		ParametrosRebanho dm = new ParametrosRebanho( //
				-1, //
				Integer.parseInt("0" + this.txPev.getText()), //
				Integer.parseInt("0" + this.txPeriodoSeco.getText()), //
				Integer.parseInt("0" + this.txDiasParaToque.getText()), //
				Integer.parseInt("0" + this.txDiasParaRetoque.getText()), //
				Integer.parseInt("0" + this.txMetaDiasInseminacao1.getText()), //
				Integer.parseInt("0" + this.txMetaDiasReinseminacao.getText()), //
				new Centavos("0" + this.txTaxaDescarteVacas.getText()), //
				new Centavos("0" + this.txMetaTaxaPerdaPrenhezes.getText()), //
				new Centavos("0" + this.txMediaProducaoLeite.getText()), //
				new Centavos("0" + this.txMesesIntervaloPartosDesejado.getText()), //
				new Centavos("0" + this.txMesesQuedaReprodutiva.getText()), //
				new Centavos("0" + this.txTaxaConcepcaoMesesQueda.getText()), //
				new Centavos("0" + this.txMetaTaxaServicos.getText()), //
				new Centavos("0" + this.txMetaTaxaConcepcao.getText()), //
				new Centavos("0" + this.txProducaoMinima.getText()), //
				Integer.parseInt("0" + this.txDelMedioDesejado.getText()), //
				Integer.parseInt("0" + this.txDelMedioDesejadoPrimeiroServ.getText()), //
				Integer.parseInt("0" + this.txFrequenciaVisitaDoVeterinario.getText()), //
				new Centavos("0" + txAverageHeiferConceptionRate.getText()), //
				new Centavos("0" + txPeakDailyProduction.getText()), //
				new Centavos("0" + txMilkPrice.getText()), //
				Integer.parseInt("0" + txCalfMaturityAge.getText()), //
				rbEurope.isSelected() ? GeneticCompositionEnum.EUROPE : rbZebu.isSelected() ? GeneticCompositionEnum.ZEBU : null //
		);
		// The payment system goes through a setter rather than the constructor. When neither
		// button is selected, it is not set here.
		if (rbCwt.isSelected()) {
			dm.setPaymentSystem(PaymentSystemEnum.CWT);
		}
		else if (rbKg.isSelected()) {
			dm.setPaymentSystem(PaymentSystemEnum.KG);
		}
		return dm;
	}

	/**
	 * Overrides the visibility that the constructor gave from the editable flag.
	 */
	public void setBtCancelarVisible(boolean b) {
		btCancelar.setVisible(b);
	}

	public void setBtAbrirArquivoAbsVisible(boolean b) {
		btAbrirArquivoAbs.setVisible(b);
	}

	/**
	 * The customer field is the first input in the farm grid. requestFocusInWindow takes effect
	 * only while the panel is showing in a focusable window.
	 */
	public void requestFocusFirstField() {
		txCliente.requestFocusInWindow();
	}

	// faz recalculo de meta taxa de prenhez
	private void updateTxMetaTaxaPrenhez() {
		Centavos serv = new Centavos(txMetaTaxaServicos.getText());
		Centavos conc = new Centavos(txMetaTaxaConcepcao.getText());
		Centavos pren = serv.multiply(conc.getCentavos().longValue()).divide(10000L);
		txMetaTaxaPrenhez.setText(pren.lessOrEqualTo0() ? "" : pren.toString(false, 0));
	}
}
