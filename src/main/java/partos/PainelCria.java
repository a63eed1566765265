/*
 * Builds and checks one row of a dialog that records how a dam's pregnancy ended, either as a
 * calving or as an abortion. The constructor looks up the sire from the insemination and then
 * builds the row's widgets according to the row type. fillCowData loads a stored calf record into
 * the row, and validaCampos checks the inputs before the owning dialog saves them. The twin and
 * delete buttons call back into the DialogCrias set through setDialogCriasParent, so that parent
 * must be set before either button is used.
 */
package partos;

import f.Tema;
import f.f_2;

import ias.Ia;

import idiomas.Idioma;

import dadosRebanho.ComboBoxComentariosParto;
import dadosRebanho.ComboBoxDificuldadesParto;
import dadosRebanho.Touro;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import bulls.Breed;
import bulls.DaoBreed;
import bulls.DaoBull;
import bulls.SuggestBoxBreed;

import uteis.Formater;
import uteis.Uteis;

import vacas.DaoVaca;
import vacas.Vaca;

import componentes.BorderMargin;
import componentes.GradientButton;
import componentes.JOptionVini;
import componentes.ToolTipVini;
import componentes.comboBoxBD.IdDescricao;
import componentes.jCalendarVin.VinDateChooser;
import componentes.textFieldTrunc.JTextFieldTrunc;

/**
 * A FlowLayout row with no gaps. Calving rows create more fields than abortion rows, so the name,
 * registration, sex and breed members stay null on an abortion row, and the getters that read them
 * check for null.
 */
public class PainelCria extends JPanel {

	/**
	 * Owning dialog. The twin and delete listeners use it to insert or remove rows; it is null
	 * until setDialogCriasParent is called.
	 */
	private DialogCrias 						   dialogCriasParent;
	private Vaca 								   mae; 
	/**
	 * Stored calf record loaded by fillCowData. validaCampos uses it so that the calf's own record
	 * does not count as a name clash.
	 */
	private Vaca 								   heifer;
	private Touro 								   bull;
	private Ia 									   ia;
	private JTextFieldTrunc                        txNomeCria;
	private JTextFieldTrunc                        txRegNum;
	JTextField                                     txPai;
	private VinDateChooser                         dcNascimento;
	private JRadioButton                           rdFemea;
	private JRadioButton                           rdMacho;	
	private ComboBoxDificuldadesParto              cbDificuldade;
	private ComboBoxComentariosParto               cbComentario;
	private GradientButton                         btDuplicar;
	private GradientButton                         btRemover;
	private boolean                                isUpdateMode;
	private PregnancyEndTypeEnum                   pregnancyEndType;
	private PainelCriaTypeEnum					   painelCriaType;
	private SuggestBoxBreed                        suggestBoxBreed;
	/**
	 * Index in the comment combo that the calving listeners treat as a stillbirth: the calf name
	 * is locked and filled with the translated stillbirth text.
	 */
	private static final int                       STILL_BIRTH = 3;

	/**
	 * The constructor reads the insemination's bull id before anything else, so ins_artif must not
	 * be null. The two flags only control whether the twin and delete buttons are visible on
	 * calving rows.
	 */
	public PainelCria(Vaca vaca_mae, Ia ins_artif, boolean showBtDuplicar, boolean showBtDelete, PainelCriaTypeEnum painelCriaType) { 
		super(new FlowLayout(FlowLayout.CENTER,0,0));

		mae = vaca_mae;
		ia = ins_artif;
		// The sire's breed comes from this lookup. It is used to preset the breed box and may be
		// null, which is why addDetailLineCalving checks it.
		bull = DaoBull.selectBull(ia.getId_touro());
		// The type must be set before addDetailLine, because that method switches on it to choose
		// the layout.
		setPainelCriaType(painelCriaType);
		
		addDetailLine(showBtDuplicar,showBtDelete);
	}

	private void addDetailLine(boolean showBtDuplicar, boolean showBtDelete) {
		
		// Any type other than CALVING or ABORTION adds no widgets, which leaves every field null.
		switch (getPainelCriaType()) {
		case CALVING:
			addDetailLineCalving(showBtDuplicar, showBtDelete);
			break;
		case ABORTION:
			addDetailLineAbortion();
			break;
		default:
			break;
		}
	}

	private void addDetailLineAbortion() {
		
		JTextField txMae = new JTextField(mae.getNome());
		// The width of 110 and the dam field's preferred height are shared with the sire field.
		// The height also sizes the combos, so all widgets in the row line up.
		Dimension d = new Dimension(110,txMae.getPreferredSize().height);
		txMae.setPreferredSize(d);
		txMae.setHorizontalAlignment(SwingConstants.CENTER);
		txMae.setEditable(false);
		txMae.setBackground(Tema.backColor);
		txMae.setBorder(BorderMargin.createBorder(Color.GRAY, new Insets(1, 3, 1, 3)));
		txMae.setCaretPosition(0);
		add(txMae);
		txPai = new JTextField();
		add(Box.createHorizontalStrut(10));
		// When the insemination has no bull name, the sire field stays empty.
		if (ia != null && ia.getNome_touro() != null) {
			txPai.setText(ia.getNome_touro());
		}
		txPai.setPreferredSize(d);
		txPai.setHorizontalAlignment(SwingConstants.CENTER);
		txPai.setEditable(false);
		txPai.setBackground(Tema.backColor);
		txPai.setBorder(BorderMargin.createBorder(Color.GRAY, new Insets(1, 3, 1, 3)));
		txPai.setCaretPosition(0);
		add(txPai);
		add(Box.createHorizontalStrut(10));
		dcNascimento = new VinDateChooser();
		add(dcNascimento);
		add(Box.createHorizontalStrut(10));
		cbDificuldade  = new ComboBoxDificuldadesParto(false);
		cbDificuldade.setPreferredSize(new Dimension(150, d.height));
		add(cbDificuldade);
		// This listener only reads the selected item and changes nothing.
		cbDificuldade.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cbDificuldade.getSelectedItem();

			}
		});
		add(Box.createHorizontalStrut(10));
		cbComentario  = new ComboBoxComentariosParto(false, getPainelCriaType());
		cbComentario.setPreferredSize(new Dimension(150, d.height));
		add(cbComentario);
		add(Box.createHorizontalStrut(5));
		// A zero-width strut of height 25 sets the row's minimum height.
		add(Box.createVerticalStrut(25));
		
	}

	private void addDetailLineCalving(boolean showBtDuplicar, boolean showBtDelete) {
		
		JTextField txMae = new JTextField(mae.getNome());
		Dimension d = new Dimension(110,txMae.getPreferredSize().height);
		txMae.setPreferredSize(d);
		txMae.setHorizontalAlignment(SwingConstants.CENTER);
		txMae.setEditable(false);
		txMae.setBackground(Tema.backColor);
		txMae.setBorder(BorderMargin.createBorder(Color.GRAY, new Insets(1, 3, 1, 3)));
		txMae.setCaretPosition(0);
		add(txMae);
		add(Box.createHorizontalStrut(10));
		txPai = new JTextField();
		if (ia != null && ia.getNome_touro() != null) {
			txPai.setText(ia.getNome_touro());
		}
		txPai.setPreferredSize(d);
		txPai.setHorizontalAlignment(SwingConstants.CENTER);
		txPai.setEditable(false);
		txPai.setBackground(Tema.backColor);
		txPai.setBorder(BorderMargin.createBorder(Color.GRAY, new Insets(1, 3, 1, 3)));
		txPai.setCaretPosition(0);
		add(txPai);
		add(Box.createHorizontalStrut(10));
		rdFemea = new JRadioButton(Idioma.translate("f.for.female"));
		// The radio listeners read cbComentario and txNomeCria when an event fires. Both fields
		// are assigned further down in this method, before any click can happen.
		rdFemea.addActionListener(new ActionListener() {					
			public void actionPerformed(ActionEvent e) {
				if(cbComentario.getSelectedIndex() == STILL_BIRTH){
					txNomeCria.setText(Idioma.translate("stillbirth"));
					txNomeCria.setEditable(false);
					txNomeCria.setBackground(Tema.backColor);
				}else{
					// Picking female on a live birth always clears the name typed so far.
					txNomeCria.setText("");
					txNomeCria.setEditable(true);
					txNomeCria.setBackground(Tema.textBackground);
				}
				txNomeCria.setBorder(BorderMargin.createBorder(Color.GRAY, new Insets(1, 3, 1, 3)));	
				txNomeCria.setCaretPosition(0);					
			}
		});
		rdMacho = new JRadioButton(Idioma.translate("m.for.male"));
		rdMacho.addActionListener(new ActionListener() {					

			@Override
			public void actionPerformed(ActionEvent e) {
				// The name is cleared first. The branch below then fills in the stillbirth text,
				// or makes the field editable again for a live birth.
				txNomeCria.setText(null);
				if(cbComentario.getSelectedIndex() == STILL_BIRTH){
					txNomeCria.setText(Idioma.translate("stillbirth"));
					txNomeCria.setEditable(false);
					txNomeCria.setBackground(Tema.backColor);
				}else{
					txNomeCria.setEditable(true);
					if("".equals(txNomeCria.getText()) || txNomeCria.getText() == null){
						txNomeCria.setText("");
						txNomeCria.setBackground(Tema.textBackground);
					}
				}
				txNomeCria.setBorder(BorderMargin.createBorder(Color.GRAY, new Insets(1, 3, 1, 3)));	
				txNomeCria.setCaretPosition(0);
			}
		});
		// The button group makes the two sexes exclusive. Before the first click, or until
		// fillCowData sets one, neither is selected, and getMacho_BOOL then returns null.
		ButtonGroup groupSexo = new ButtonGroup ();
		groupSexo.add (rdFemea);
		groupSexo.add (rdMacho);
		JPanel pSexo = new JPanel(new FlowLayout(FlowLayout.CENTER,0,0));
		pSexo.add(rdFemea);
		pSexo.add(rdMacho);
		add(pSexo);
		add(Box.createHorizontalStrut(10));
		txNomeCria = new JTextFieldTrunc(10, 300);
		txNomeCria.setPreferredSize(new Dimension (112, txNomeCria.getPreferredSize().height));		
		txNomeCria.setBorder(BorderMargin.createBorder(Color.GRAY, new Insets(1, 3, 1, 3)));
		add(txNomeCria);	
		add(Box.createHorizontalStrut(10));
		txRegNum = new JTextFieldTrunc(10, 300);
		txRegNum.setPreferredSize(new Dimension (112, txRegNum.getPreferredSize().height));		
		txRegNum.setBorder(BorderMargin.createBorder(Color.GRAY, new Insets(1, 3, 1, 3)));
		add(txRegNum);	
		add(Box.createHorizontalStrut(10));
		dcNascimento = new VinDateChooser();
		add(dcNascimento);
		add(Box.createHorizontalStrut(10));
		suggestBoxBreed = new SuggestBoxBreed();
		add(suggestBoxBreed);
		// The breed box is preset from the sire's breed only when that breed's name contains the
		// fixed text checked here. Otherwise it starts empty and the user must pick one.
		if(bull!=null && bull.getBreed() != null && bull.getBreed().getName().contains("BEEF INFOCUS")){
			suggestBoxBreed.setText(bull.getBreed().getName());
			suggestBoxBreed.setSelectedItem(bull.getBreed().getName());
		}
		add(Box.createHorizontalStrut(10));
		cbDificuldade  = new ComboBoxDificuldadesParto(false);
		cbDificuldade.setPreferredSize(new Dimension(150, d.height));
		add(cbDificuldade);
		add(Box.createHorizontalStrut(10));
		cbComentario  = new ComboBoxComentariosParto(false, getPainelCriaType());
		cbComentario.setPreferredSize(new Dimension(170, d.height));
		add(cbComentario);
		cbComentario.addActionListener(new ActionListener() {					
			public void actionPerformed(ActionEvent e) {
				// Choosing the stillbirth entry fills and locks the calf name. Choosing any other
				// entry unlocks the field but keeps whatever text it holds.
				if(cbComentario.getSelectedIndex() == STILL_BIRTH){
					txNomeCria.setText(Idioma.translate("stillbirth"));
					txNomeCria.setEditable(false);
					txNomeCria.setBackground(Tema.backColor);
					txNomeCria.setBorder(BorderMargin.createBorder(Color.GRAY, new Insets(1, 3, 1, 3)));
					txNomeCria.setCaretPosition(0);
				}else{
					txNomeCria.setEditable(true);
					txNomeCria.setBackground(Tema.textBackground);
					txNomeCria.setBorder(BorderMargin.createBorder(Color.GRAY, new Insets(1, 3, 1, 3)));
					txNomeCria.setCaretPosition(0);
				}
				System.out.println(cbComentario.getSelectedIndex());
			}
		});
		add(Box.createHorizontalStrut(5));
		btDuplicar = new GradientButton ("plus.sign");
		btDuplicar.setForeground(new Color(0,128,0));
		btDuplicar.setVisible(showBtDuplicar);
		btDuplicar.setMargin(new Insets(0,0,0,0));
		btDuplicar.setBorder(null);
		btDuplicar.setContentAreaFilled(false);
		btDuplicar.setFocusable(false);
		ToolTipVini.setToolTip (btDuplicar, Idioma.translate("add.twins"));
		// The twin button hands the parent dialog, this row, its dam and its insemination to
		// treatTwin.
		btDuplicar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				treatTwin(getDialogCriasParent(), getThis(), getMae(), getIa());
			}
		});
		add(Box.createHorizontalStrut(5));
		btRemover = new GradientButton (new ImageIcon(Uteis.getResourceURL("imagens/xPeq.png")));
		btRemover.setVisible(showBtDelete);
		btRemover.setMargin(new Insets(0,0,0,0));
		btRemover.setBorder(null);
		btRemover.setContentAreaFilled(false);
		btRemover.setFocusable(false);
		ToolTipVini.setToolTip (btRemover, Idioma.translate("delete.line"));
		btRemover.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// After the user confirms, the row is removed from the parent. When no rows
				// remain, the whole dialog is closed.
				int opt = JOptionVini.showConfirmDialog(f_2.frame, "are.you.sure.you.want.to.delete.this.line", "message", JOptionPane.YES_NO_OPTION);
				if (opt == JOptionPane.YES_OPTION) {
					getDialogCriasParent().removePainelCria(getThis());
					if (getDialogCriasParent().getQtdCrias() == 0) {
						getDialogCriasParent().fechar();
					}

				}
			}
		});

		JPanel pBt = new JPanel(new BorderLayout (10, 0));
		// The north strut reserves the combined width of both buttons plus the 10-pixel gap. This
		// keeps the button area the same width when one or both buttons are hidden, so the rows
		// stay aligned.
		pBt.add(Box.createHorizontalStrut(btDuplicar.getPreferredSize().width + btRemover.getPreferredSize().width + 10), BorderLayout.NORTH);
		pBt.add(btDuplicar, BorderLayout.CENTER);
		pBt.add(btRemover, BorderLayout.EAST);
		add(pBt);
		add(Box.createHorizontalStrut(5));
		add(Box.createVerticalStrut(25));
	}

	private PainelCria getThis() {
		return this;
	}

	/**
	 * This adds a twin row right after the row of the same dam. The twin reuses the insemination,
	 * hides its own twin button and shows delete, handled by its own built-in delete listener,
	 * which relies on the dialogCriasParent set here.
	 */
	private void treatTwin (DialogCrias dialogCrias, PainelCria pCria, Vaca vacaMae, Ia lastIa) {

		int opt = JOptionVini.showConfirmDialog(f_2.frame, "did.cow.have.twins", new String[] {vacaMae.getNome()}, "message", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
		if (opt == JOptionPane.YES_OPTION) {
			int index = dialogCrias.getIndexOf(pCria.getMae().getId());

			PainelCria pGemea = new PainelCria(vacaMae, lastIa,false,true,PainelCriaTypeEnum.CALVING);
			pGemea.setUpdateMode(false);
			pGemea.setDialogCriasParent(dialogCrias);
			dialogCrias.addPainelCria(pGemea,index + 1);
		}
	}

	/**
	 * Fills the row from an existing calf record. It must run after the widgets exist, and the
	 * calving-only fields are touched only on calving rows.
	 */
	public void fillCowData(Vaca cow) {

		boolean protect = false;
		// A calf that already has inseminations, milk production or offspring gets its sex and
		// birth date locked, because later records depend on them.
		if (cow.hasInseminations() || cow.hasMilkProduction() || cow.isMother()) {
			protect = true;
		}
		if(PainelCriaTypeEnum.CALVING.equals(getPainelCriaType())){
			if (cow.getNome() != null) {
				txNomeCria.setText(cow.getNome());
			}
			if (cow.getNumero_registro() != null) {
				txRegNum.setText(cow.getNumero_registro());
			}

			if (cow.getFlag_macho_BOOL() != null) {
				if (cow.getFlag_macho_BOOL()) {
					rdMacho.setSelected(true);
				} else {
					rdFemea.setSelected(true);
				}
			}

			if (protect) {
				rdMacho.setEnabled(false);
				rdFemea.setEnabled(false);
			}
		}
		dcNascimento.setDate(cow.getData_nascimento());

		if (protect) {
			dcNascimento.setEnabled(false);
		}

		if (cow.getBreed() != null && suggestBoxBreed != null) {
			suggestBoxBreed.setText(cow.getBreed().getName());
			suggestBoxBreed.setSelectedItem(cow.getBreed().getName());
		}
		
		// The lookup item is built from the stored id alone, with a null description.
		cbDificuldade.setSelectedItem(new IdDescricao(cow.getId_dificuldade_parto(), null));
		// Comment id 4 is not among the combo's normal items, so it is added here with its
		// translated text. This lets a stored record with that id be shown.
		if(cow.getId_comentario_parto() == 4){
			cbComentario.addItem(new IdDescricao(4, Idioma.translate("metabolic.disease")));
		}		
		cbComentario.setSelectedItem(new IdDescricao(cow.getId_comentario_parto(), null));
		
		if (cow.getId_pai() != 0 && cow.getId_pai() != -1){
			// The stored sire id overrides the insemination's sire name. 0 and -1 (as a calf
			// without sire is read back) mean no sire.
			txPai.setText(DaoBull.selectBull(cow.getId_pai()).getNome());
		}
		
		setHeifer(cow);
	}

	/**
	 * Checks run in a fixed order, and the first failure shows a message, moves focus to the
	 * offending widget and returns false. The order is: date format and a floor of Uteis.dt1910,
	 * then date present, then the calving-only name, breed, duplicate and sex checks, then not
	 * after today, then the insemination window, then the dam-age rule, and finally that both
	 * combos have a selection.
	 */
	public boolean validaCampos() {
		
		String nomeCria = null;
		if(txNomeCria != null){
			nomeCria = txNomeCria.getText().trim();
		}
			
		Date dtNasc = dcNascimento.getDate();
		// Text typed into the date field that does not parse gives a null date with non-empty
		// text. That case is reported as invalid rather than as missing.
		if ( (dtNasc == null && dcNascimento.getTxData().getText().trim().length() != 0) || 
				(dtNasc!=null && dtNasc.before(Uteis.dt1910)) ) {
			JOptionVini.showMessageDialog(f_2.frame, "invalid.birth.date", "message", JOptionPane.OK_OPTION);
			dcNascimento.getTxData().selectAll();
			dcNascimento.getTxData().requestFocusInWindow();

			return false;
		}
		
		if (dtNasc == null) {
			JOptionVini.showMessageDialog(f_2.frame, "add.calf.birth.date", "message", JOptionPane.OK_OPTION);
			dcNascimento.getTxData().selectAll();
			dcNascimento.getTxData().requestFocusInWindow();

			return false;
		}

		// The name, breed, duplicate and sex checks apply only when getPregnancyEndType yields
		// CALVING.
		if (PregnancyEndTypeEnum.CALVING.equals(getPregnancyEndType())) {

			if (rdFemea.isSelected()) {
				if (nomeCria == null || (nomeCria != null && nomeCria.length() == 0) ) {
					JOptionVini.showMessageDialog(f_2.frame, "fill.in.the.name.or.number.of.the.cow", "message", JOptionPane.OK_OPTION);
					txNomeCria.selectAll();
					txNomeCria.requestFocusInWindow();
	
					return false;
				}

				if (suggestBoxBreed.getText() == null || suggestBoxBreed.getText().length() == 0){
					JOptionVini.showMessageDialog(f_2.frame, "fill.in.the.breed.of.the.cow", "message", JOptionPane.OK_OPTION);
					suggestBoxBreed.requestFocusInWindow();
	
					return false;
				}
	
				// The most recent cow with this name blocks saving when it is active, unless it is
				// the calf record already loaded into this row.
				Vaca vacaDb = DaoVaca.selectVacaUlt(nomeCria);
	
				if ( vacaDb != null && vacaDb.isFlag_ativo()) {
					if (getHeifer() == null || (getHeifer() != null && getHeifer().getId() != vacaDb.getId())) {
						JOptionVini.showMessageDialog(f_2.frame, "there.is.already.a.cow.registered", new String[]{Formater.format(nomeCria) }, "message", JOptionPane.OK_OPTION, null);
						txNomeCria.selectAll();
						txNomeCria.requestFocusInWindow();
	
						return false;
					}
				}
			}

			// Only a calf that has a name must have a sex. An unnamed calf passes with neither
			// radio selected.
			if ( ( nomeCria != null && nomeCria.length() != 0) && !(rdFemea.isSelected()) && !(rdMacho.isSelected()) ) {
				JOptionVini.showMessageDialog(f_2.frame, "select.calf.gender", "message", JOptionPane.OK_OPTION);
				rdFemea.requestFocusInWindow();
	
				return false;
			}
		}

		Date hj = Uteis.getHoje();
		if (dtNasc.after(hj)) {
			JOptionVini.showMessageDialog(f_2.frame, "birth.date.cannot.be.greater.than.today", "message", JOptionPane.OK_OPTION);
			dcNascimento.getTxData().selectAll();
			dcNascimento.getTxData().requestFocusInWindow();

			return false;
		}

		// The window runs from insemination plus 200 days to insemination plus 315 days, with both
		// ends truncated by Uteis.trunc. The lower bound is enforced only when a calf name is
		// given; the upper bound always applies. Example with the insemination at day 0: a birth
		// on day 190 fails if named but passes if unnamed, and a birth on day 320 always fails.
		if (ia != null) {
			Calendar calIaMais5 = Calendar.getInstance();
			calIaMais5.setTime(ia.getData());
			calIaMais5.add(Calendar.DAY_OF_MONTH, 200);
			Uteis.trunc(calIaMais5);

			Calendar calIaMais11 = Calendar.getInstance();
			calIaMais11.setTime(ia.getData());
			calIaMais11.add(Calendar.DAY_OF_MONTH, 315);
			Uteis.trunc(calIaMais11);
			
			if ( (nomeCria != null && nomeCria.length() > 0 && dtNasc.compareTo(calIaMais5.getTime()) < 0) ||  dtNasc.compareTo(calIaMais11.getTime()) > 0) {
				JOptionVini.showMessageDialog(f_2.frame, "nonvalid.calf.birth.date", new String[]{ Uteis.formatToMediumDate(ia.getData()) }, "message", JOptionPane.OK_OPTION, null);
				dcNascimento.getTxData().selectAll();
				dcNascimento.getTxData().requestFocusInWindow();

				return false;
			}

			// An unnamed calf can skip the 200-day bound, but it still cannot be born before the
			// insemination date.
			if (dtNasc.before(ia.getData())) {
				JOptionVini.showMessageDialog(f_2.frame, "calf.birth.should.be.greater", new String[]{ Uteis.formatToMediumDate(ia.getData()) }, "message", JOptionPane.OK_OPTION, null);
				dcNascimento.getTxData().selectAll();
				dcNascimento.getTxData().requestFocusInWindow();

				return false;
			}
		}

		// The dam must have been born before the calf's birth date minus 15 months, truncated.
		// Example: for a calf born at month 30 of the calendar, the dam must be born on or before
		// month 15. The rule is skipped when the dam or her birth date is unknown.
		if (mae != null && mae.getData_nascimento() != null){
			Calendar calFilho = Calendar.getInstance();
			calFilho.setTime(dcNascimento.getDate());
			calFilho.add(Calendar.MONTH, -15);
			Uteis.trunc(calFilho);
			
			if (mae.getData_nascimento().after(calFilho.getTime())){
				JOptionVini.showMessageDialog(f_2.frame, "nonvalid.calf.birth.date.according.to.dam.birth.date", new String[]{ Uteis.formatToMediumDate(mae.getData_nascimento()) }, "message", JOptionPane.OK_OPTION, null);
				dcNascimento.getTxData().selectAll();
				dcNascimento.getTxData().requestFocusInWindow();
				
				return false;
			}
		}
		
		if (cbDificuldade.getSelectedIndex() == -1) {
			JOptionVini.showMessageDialog(f_2.frame, "select.calving.difficulty.level", "message", JOptionPane.OK_OPTION);
			cbDificuldade.requestFocusInWindow();
			return false;
		}

		if (cbComentario.getSelectedIndex() == -1) {
			JOptionVini.showMessageDialog(f_2.frame, "select.calving.comment", "message", JOptionPane.OK_OPTION);
			cbComentario.requestFocusInWindow();

			return false;
		}
		return true;
	}

	public GradientButton getBtDuplicar() {
		return btDuplicar;
	}

	public GradientButton getBtRemover() {
		return btRemover;
	}

	public Vaca getMae() {
		return mae;
	}

	public Ia getIa() {
		return ia;
	}

	public String getNomeCria() {
		if(txNomeCria != null){
			return txNomeCria.getText();
		}
		return null;
		
	}
	
	/**
	 * Returns null when the breed box is absent or has no selection. Otherwise the breed is looked
	 * up by the selected item's text.
	 */
	public Breed getBreed(){
		Breed breed = null;
		if(suggestBoxBreed != null && suggestBoxBreed.getSelectedItem() != null){
			breed = DaoBreed.selectBreed(suggestBoxBreed.getSelectedItem().toString());
		}		
		return breed;
	}

	public JTextFieldTrunc getTxNomeCria() {
		return txNomeCria;
	}
	
	public String getRegNum() {
		if(txRegNum != null){
			return txRegNum.getText();
		}
		return null;
		
	}

	public Date getDtNascimento() {

		return dcNascimento.getDate();
	}

	public void setDtNascimento(Date d) {
		dcNascimento.setDate(d);
	}

	/**
	 * True when the name is blank after trimming. It reads txNomeCria without a null check, so it
	 * needs a calving row.
	 */
	public boolean isNomeVazio() {
		if (txNomeCria.getText().trim().length() == 0) {
			return true;
		}

		return false;
	}

	public JTextField getTxNascimento() {

		return dcNascimento.getTxData();
	}

	/**
	 * Three-valued result: true for male, false for female, and null when no sex is chosen or the
	 * row has no radio buttons.
	 */
	public Boolean getMacho_BOOL() {

		if (rdMacho != null && rdMacho.isSelected()) {
			return true;
		} else if (rdFemea != null && rdFemea.isSelected()) {
			return false;
		}
		return null;
	}
	
	/**
	 * Seta a dificuldade do parto
	 */
	public void setDificuldadeParto(IdDescricao diff) {
		cbDificuldade.setSelectedItem(diff);
	}
	
	/**
	 * Retorna o id do nível de dificuldade do parto.
	 */
	public int getDificuldadeParto() {
		if (cbDificuldade.getSelectedItem() != null) {
			return cbDificuldade.getSelectedItem().getId();
		}
		return -1;
	}
	
	/**
	 * Seta o comentário do parto
	 */
	public void setComentarioParto(IdDescricao comment) {
		cbComentario.setSelectedItem(comment);
	}
	
	/**
	 * Retorna id do comentário do parto
	 */
	public int getComentarioParto() {
		if (cbComentario.getSelectedItem() != null) {
			return cbComentario.getSelectedItem().getId();
		}
		return -1;
	}

	public boolean isUpdateMode() {
		return isUpdateMode;
	}

	/**
	 * On abortion rows, setting the mode always locks the comment combo, whichever value is
	 * passed.
	 */
	public void setUpdateMode(boolean isUpdateMode) {
		this.isUpdateMode = isUpdateMode;
		
		if (PainelCriaTypeEnum.ABORTION.equals(getPainelCriaType())) {
			protectChange();
		}
	}

	public Vaca getHeifer() {
		return heifer;
	}

	public void setHeifer(Vaca heifer) {
		this.heifer = heifer;
	}

	/**
	 * Derived fresh on each call from the row type and the selected comment id; the later checks
	 * override the earlier ones. Example: a calving row whose comment id is 11 returns
	 * ABORTION_SAME_LACTATION. An abortion row whose comment is neither 5 nor 11 keeps whatever
	 * value was last stored, which may be null.
	 */
	public PregnancyEndTypeEnum getPregnancyEndType() {
		
		Integer ABORTION_WITH_LACTATION = 5;
		Integer ABORTION_SAME_LACTATION = 11;		
		
		if (PainelCriaTypeEnum.CALVING.equals(getPainelCriaType())) {
			setPregnancyEndType(PregnancyEndTypeEnum.CALVING);
		}
		
		// getComentarioParto returns -1 when nothing is selected, which matches neither abortion
		// id.
		if (getComentarioParto() == ABORTION_WITH_LACTATION) {
			setPregnancyEndType(PregnancyEndTypeEnum.ABORTION_NEW_LACTATION);
		}
		
		if (getComentarioParto() == ABORTION_SAME_LACTATION) {
			setPregnancyEndType(PregnancyEndTypeEnum.ABORTION_SAME_LACTATION);
		}
		
		return pregnancyEndType;
	}

	public void setPregnancyEndType(PregnancyEndTypeEnum pregnancyEndType) {
		this.pregnancyEndType = pregnancyEndType;
	}

	public PainelCriaTypeEnum getPainelCriaType() {
		return painelCriaType;
	}

	public void setPainelCriaType(PainelCriaTypeEnum painelCriaType) {
		this.painelCriaType = painelCriaType;
	}

	/**
	 * Only the comment combo is locked. The other fields of the row stay editable.
	 */
	public void protectChange() {
		cbComentario.setEnabled(false);
	}

	public DialogCrias getDialogCriasParent() {
		return dialogCriasParent;
	}

	public void setDialogCriasParent(DialogCrias dialogCriasParent) {
		this.dialogCriasParent = dialogCriasParent;
	}

	/**
	 * Replacing the insemination changes the window used by validaCampos. The sire field and the
	 * bull looked up in the constructor stay as they were.
	 */
	public void setIa(Ia ia) {
		this.ia = ia;
		
	}
}
