/*
 * Builds one editable row for a single insemination record and writes its edits back. The row
 * shows the cow name and insemination date read-only, first-diagnosis and reconfirmation result
 * combos with their dates, and a female/male pair. The constructor fills the widgets from the Ia
 * and then loads the stored sex from the IAS table. The owner must call validaCampos before
 * salvar. salvar writes the sex first and then the Ia, and it combines sex with the static flags
 * that its sibling rows share. The plus and remove buttons hand cResults to the parent dialog, so
 * setDialogResToquesParent must run before either button is clicked.
 */
package passoAPasso;

import parametrosRebanho.ParametrosRebanho;
import parametrosRebanho.DaoParametrosRebanho;

import f.DAO;
import f.Tema;
import f.f_2;

import ias.DaoIa;
import ias.Ia;

import idiomas.Idioma;

import dadosRebanho.ComboBoxResultadoToqueSexo;
import dadosRebanho.ComboBoxResultados;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import logs.Log;

import uteis.Uteis;

import vacas.Vaca;

import componentes.BorderMargin;
import componentes.GradientButton;
import componentes.JOptionVini;
import componentes.comboBoxBD.IdDescricao;
import componentes.jCalendarVin.VinDateChooser;

public class PainelResToque extends JPanel {
/**
 * Null until setDialogResToquesParent is called; both button listeners read it through the getter.
 */
private DialogResToques dialogResToquesParent;

private Ia ia;
/**
 * Date pattern handed to both date choosers.
 */
private String fData;

private ComboBoxResultados cbResToque1;
private ComboBoxResultados cbResRetoque;

public ComboBoxResultadoToqueSexo cbSexo;
private JRadioButton rdFemea;
private JRadioButton rdMacho;

private VinDateChooser dcToque1;
private VinDateChooser dcRetoque;
/**
 * Empty after preencherCampoSexo unless a stored value exists, then "Fêmea" or "Macho" from the
 * radio listeners; salvar may rewrite it to "MM", "FF" or "MF" before writing it.
 */
private String sexo;
/**
 * Static, so these flags are shared by every row panel; a value set while saving one row affects
 * how the next rows of the same insemination (a duplicated row for twins) combine their sex.
 * DialogResToques clears them before the first row of each insemination.
 */
private static String sexoM;
private static String sexoF;

/** Clears the sex flags, so a row combines its sex only with the rows of its own insemination. */
static void limpaSexos() {
	sexoM = null;
	sexoF = null;
}

/**
 * Static, so each newly built row reassigns both buttons, and the listeners of every row act on
 * the buttons of the most recently built row.
 */
private static GradientButton btRemover;
private static GradientButton btDuplicar;

/**
 * Passed untouched to the parent dialog's prepareData and prepareDataRemove; more than one element
 * hides both buttons.
 */
private Vector<Vaca> cResults;

public PainelResToque(Ia ins_artif, String formatoData,Vector<Vaca> cowResults) {
	super(new FlowLayout(FlowLayout.CENTER, 0, 0));
	ia = ins_artif;
	fData = formatoData;	
	cResults = cowResults;

	// Vaca
	JTextField txVaca = new JTextField(ia.getNome_vaca());
	// 160 px matches the width of the "cow" caption label in PainelResToques, so the columns line
	// up.
	txVaca.setPreferredSize(new Dimension(160, txVaca.getPreferredSize().height));
	txVaca.setHorizontalAlignment(JTextField.CENTER);
	txVaca.setEditable(false);
	txVaca.setBackground(Tema.backColor);
	txVaca.setBorder(BorderMargin.createBorder(Color.GRAY, new Insets(1, 3, 1, 3)));
	txVaca.setCaretPosition(0);
	add(txVaca);

	// Inseminação
	add(Box.createHorizontalStrut(10));
	JTextField txDataIns = new JTextField(Uteis.formatToMediumDate(ia.getData()));
	txDataIns.setPreferredSize(new Dimension(80, txDataIns.getPreferredSize().height));
	txDataIns.setHorizontalAlignment(JTextField.CENTER);
	txDataIns.setEditable(false);
	txDataIns.setBackground(Tema.backColor);
	txDataIns.setBorder(BorderMargin.createBorder(Color.GRAY, new Insets(1, 3, 1, 3)));
	txDataIns.setCaretPosition(0);
	add(txDataIns);

	// Resultado 1º Toque
	add(Box.createHorizontalStrut(10));
	cbResToque1 = new ComboBoxResultados(true, true);
	cbResToque1.setPreferredSize(new Dimension(80, cbResToque1.getPreferredSize().height));
	add(cbResToque1);
	// A positive stored id selects the entry carrying that id; 0 or -1 falls back to the first
	// entry, which salvar and validaCampos treat as "no result".
	if (ia.getId_resultado_toque_1() > 0) {
		cbResToque1.setSelectedItem(new IdDescricao(ia.getId_resultado_toque_1(), null));
	} else {
		cbResToque1.setSelectedIndex(0);
	}

	// Data 1º Toque
	add(Box.createHorizontalStrut(10));
	dcToque1 = new VinDateChooser(formatoData);
	add(dcToque1);
	dcToque1.setDate(ia.getData_toque_1());

	// Resultados Retoque
	add(Box.createHorizontalStrut(10));
	cbResRetoque = new ComboBoxResultados(false, true);
	cbResRetoque.setPreferredSize(new Dimension(80, cbResRetoque.getPreferredSize().height));
	add(cbResRetoque);
	if (ia.getId_resultado_retoque() > 0) {
		cbResRetoque.setSelectedItem(new IdDescricao(ia.getId_resultado_retoque(), null));
	} else {
		cbResRetoque.setSelectedIndex(0);
	}

	// Data do Retoque
	add(Box.createHorizontalStrut(10));
	dcRetoque = new VinDateChooser(formatoData);
	add(dcRetoque);
	dcRetoque.setDate(ia.getData_retoque());
	
	// Sexo
	add(Box.createHorizontalStrut(10));
	// The literals set here are the exact strings that salvar and preencherCampoSexo compare
	// against.
	rdFemea = new JRadioButton(Idioma.translate("f.for.female"));
	rdFemea.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			sexo="Fêmea";
		}
	});
	rdMacho = new JRadioButton(Idioma.translate("m.for.male"));
	rdMacho.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			sexo="Macho";
		}		
	});
	// The group makes the two choices exclusive; a row whose stored sex is neither value starts
	// with none selected.
	ButtonGroup groupSexo = new ButtonGroup();
	groupSexo.add(rdFemea);
	groupSexo.add(rdMacho);

	JPanel pSexo = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));	
	pSexo.add(rdFemea);
	pSexo.add(rdMacho);
	add(pSexo);

	// Gambiarra pra ficar igual ao caption
	add(Box.createHorizontalStrut(1));
	add(Box.createVerticalStrut(25));

	add(Box.createHorizontalStrut(5));
	
	btDuplicar = new GradientButton("plus.sign");
	btDuplicar.setForeground(new Color(0, 128, 0));
	btDuplicar.setMargin(new Insets(0, 0, 0, 0));
	btDuplicar.setBorder(null);
	btDuplicar.setContentAreaFilled(false);
	btDuplicar.setFocusable(false);
	
	btRemover = new GradientButton(new ImageIcon(Uteis.getResourceURL("imagens/xPeq.png")));
	btRemover.setMargin(new Insets(0, 0, 0, 0));
	btRemover.setEnabled(false);
	btRemover.setVisible(true);
	btRemover.setContentAreaFilled(false);
	btRemover.setFocusable(false);
	btRemover.setBorder(null);

	// PainelResToques passes null here, so its rows keep both buttons visible.
	if(cResults != null && cResults.size() > 1 ){
		btDuplicar.setVisible(false);
		btRemover.setVisible(false);
	}
	
	// Re-enables duplication before asking the parent to drop the extra row.
	btRemover.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent arg0) {
    		btDuplicar.setEnabled(true);
        	removerPainelToque(getDialogResToquesParent(),getcResults());
		}
    });
	
	btDuplicar.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent arg0) {
        	// Stays disabled until remove is clicked, so one row can be duplicated only once at a
        	// time.
        	btDuplicar.setEnabled(false);
        	btDuplicar.setBorder(null);
        	adicionaPainelToque(getDialogResToquesParent(),getcResults());
        }
    });

	JPanel pBt = new JPanel(new BorderLayout(10, 0));
	// The north strut reserves the width of both buttons plus 10 px, so the cell keeps its size
	// when either button is hidden.
	pBt.add(Box.createHorizontalStrut(btDuplicar.getPreferredSize().width +
			btRemover.getPreferredSize().width + 10), BorderLayout.NORTH);
	pBt.add(btDuplicar, BorderLayout.CENTER);
	pBt.add(btRemover, BorderLayout.EAST);
	add(pBt);

	add(Box.createHorizontalStrut(5));

	// Gambiarra pra ficar igual ao caption
	add(Box.createVerticalStrut(25));
	
	// Must run last, because it selects the radio buttons created above.
	preencherCampoSexo();
}

/**
 * Returns false only when DaoIa.updateIa reports no row changed; the caller wraps every row in one
 * transaction.
 */
public boolean salvar() {
	

	
	System.out.println("sexom: "+sexoM+" sexo: "+sexo);
	if(sexoM=="M" && sexo=="Macho") 
		sexo="MM";
	if(sexoF=="F" && sexo=="Fêmea") 
		sexo="FF";	

	if(sexo=="Macho" && sexoM!="M") 
		sexoM="M";
	else if(sexo=="Fêmea" && sexoF!="F") 
		sexoF="F";

	if(sexoM!=null && sexoF!=null)
		sexo=sexoM+sexoF;
	
	
	
			int idVaca = ia.getId_vaca();
			int idIa = ia.getId();
			
			// Skips the sex UPDATE when preencherCampoSexo loaded nothing and no radio button was
			// clicked.
			if(sexo!=""){
			String queryUpdateIas = "UPDATE IAS AS IA SET IA.SEXO = ? WHERE IA.ID_VACA = ? AND ID = ?";
			Object[] paramUpdateIas = {sexo,idVaca,idIa};
			DAO.executeUpdate(queryUpdateIas, paramUpdateIas);
			}
	
	

	
	
	// A null selection or an id of 0 or less counts as 0, meaning no result.
	int novoIdResToque1 = (cbResToque1.getSelectedItem() != null &&
			cbResToque1.getSelectedItem().getId() > 0 ? cbResToque1.getSelectedItem().getId() : 0);
	int novoIdResRetoque = (cbResRetoque.getSelectedItem() != null &&
			cbResRetoque.getSelectedItem().getId() > 0 ? cbResRetoque.getSelectedItem().getId() : 0);

	// Stored -1 is turned into 0 so that an unchanged empty combo, which yields 0, is not seen as
	// an edit.
	if (ia.getId_resultado_toque_1() == -1) {
		ia.setId_resultado_toque_1(0);
	}
	if (ia.getId_resultado_retoque() == -1) {
		ia.setId_resultado_retoque(0);
	}
		
	// Updates only if any of the four values differs. Dates compare with equals, and both null
	// counts as equal; so a row left empty with stored result 0 and no date skips the update and
	// returns true.
	if (!(ia.getId_resultado_toque_1() == novoIdResToque1 &&
		(((ia.getData_toque_1() == null && dcToque1.getDate() == null) ||
				(dcToque1.getDate() != null && dcToque1.getDate().equals(ia.getData_toque_1()))) &&
		(ia.getId_resultado_retoque() == novoIdResRetoque &&
		((ia.getData_retoque() == null && dcRetoque.getDate() == null) ||
				(dcRetoque.getDate() != null && dcRetoque.getDate().equals(ia.getData_retoque()))))))) {
		
		ia.setId_resultado_toque_1(novoIdResToque1);
		ia.setData_toque_1(dcToque1.getDate());
		ia.setId_resultado_retoque(novoIdResRetoque);
		ia.setData_retoque(dcRetoque.getDate());

		if (DaoIa.updateIa(ia)>0) {
			return true;
		} else {
			return false;
		}
	}
	return true;
}

/**
 * Hands cResults to the parent's prepareDataRemove, then restores the duplicate button and hides
 * remove.
 */
private void removerPainelToque(DialogResToques dialogResToques,
		Vector<Vaca> cResults) {
	dialogResToques.prepareDataRemove(cResults);
	btDuplicar.setEnabled(true);
	btRemover.setVisible(false);
}

/**
 * Hands cResults to the parent's prepareData, then shows remove and hides the duplicate button.
 */
private void adicionaPainelToque(DialogResToques dialogResToques, Vector<Vaca> cResults){
	dialogResToques.prepareData(cResults);
	btRemover.setVisible(true);
	btRemover.setEnabled(true);
    btRemover.setBorder(null);
	btDuplicar.setVisible(false);
}

/**
 * Selects the radio button matching the sex stored for this insemination and keeps that sex
 * in sexo, so a save that no radio button changed writes it back unchanged; the return value is
 * always false. A query failure is logged and leaves both buttons unselected.
 */
private boolean preencherCampoSexo() {
	sexo="";
	
	int idVaca = ia.getId_vaca();
	int idIa = ia.getId();
	
	String query = "SELECT SEXO FROM PUBLIC.IAS AS IA WHERE IA.ID_VACA = ? AND ID = ?";	
	Object[] param = { idVaca,idIa};
	ResultSet rs = null;			
	
		try {
			 rs = DAO.executeQuery(query, param);
			// If several rows match, the last one's value is kept.
			while (rs.next()) {
				sexo=rs.getString(1);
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

	// A null column value skips the switch, which would otherwise throw on a null string.
	if(sexo != null){
	switch (sexo) {
	case "Fêmea":
		rdFemea.setSelected(true);
		break;
	case "Macho":		
		rdMacho.setSelected(true);
		break;
	}
	}	
	return false;
}

/**
 * Checks run in a fixed order and stop at the first failure, which shows a message and focuses the
 * offending field. true means every check passed and any timing warning was accepted.
 */
public boolean validaCampos() {
	// -1 marks a row with no cow chosen.
	if (ia.getId_vaca() == -1) {
		JOptionVini.showMessageDialog(f_2.frame, "cow.not.selected",
				"message", JOptionPane.OK_OPTION);
		return false;
	}
	
	// Entered when the reconfirmation is empty (no date text and no real result) or the first
	// result id is 1. Example: a reconfirmation result with a first result id of 2 goes to the
	// "cannot.reconfirm" branch.
	if ((dcRetoque.getTxData().getText().length() == 0 && cbResRetoque.getSelectedIndex() <= 0) ||
			cbResToque1.getSelectedItem() != null && cbResToque1.getSelectedItem().getId() == 1) {
		
		Date hj = Uteis.getHoje();
		if (dcToque1.getDate() != null && dcToque1.getDate().after(hj)) {
			JOptionVini.showMessageDialog(f_2.frame,
					"1st.pregnancy.diagnosis.date.cant.be.greater.than.today",
					"message", JOptionPane.OK_OPTION);
			dcToque1.getTxData().selectAll();
			dcToque1.getTxData().requestFocusInWindow();
			return false;
		}
	
		if (dcRetoque.getDate() != null && dcRetoque.getDate().after(hj)) {
			JOptionVini.showMessageDialog(f_2.frame,
					"reconfirmation.date.cant.be.greater.than.today",
					"message", JOptionPane.OK_OPTION);
			dcRetoque.getTxData().selectAll();
			dcRetoque.getTxData().requestFocusInWindow();
			return false;
		}

		Date dtIa = ia.getData();
		Date dtToque1 = dcToque1.getDate();
		Date dtRetoque = dcRetoque.getDate();

		// Se as datas não contém erros
		if (dcToque1.getTxData().getText().trim().length() != 0 &&
				dtToque1 == null) {
			JOptionVini.showMessageDialog(f_2.frame,
					"invalid.1st.pregnancy.diagnosis.date",
					"message", JOptionPane.OK_OPTION);
			dcToque1.getTxData().selectAll();
			dcToque1.getTxData().requestFocusInWindow();
			return false;
		}
		if (dcRetoque.getTxData().getText().trim().length() != 0 &&
				dtRetoque == null) {
			JOptionVini.showMessageDialog(f_2.frame,
					"invalid.reconfirmation.date",
					"message", JOptionPane.OK_OPTION);
			dcRetoque.getTxData().selectAll();
			dcRetoque.getTxData().requestFocusInWindow();
			return false;
		}

		// Se a data do 1º toque for depois que a data da inseminação
		// E a data da reconfirmação não for anterior a do 1º toque
		if (dtToque1 != null) {

			// compareTo <= 0 also rejects a diagnosis on the insemination day itself.
			if (dtToque1.compareTo(dtIa) <= 0) {
				JOptionVini.showMessageDialog(f_2.frame,
						"1st.pregnancy.diagnosis.date.must.be.greater.than.insemination.date",
						"message", JOptionPane.OK_OPTION);
				dcToque1.getTxData().selectAll();
				dcToque1.getTxData().requestFocusInWindow();
				return false;
			} else if (dtRetoque != null && dtRetoque.compareTo(dtToque1) <= 0) {
				JOptionVini.showMessageDialog(f_2.frame,
						"reconfirmation.date.must.be.greater.than.1st.pregnancy.diagnosis.date",
						"message", JOptionPane.OK_OPTION);
				dcRetoque.getTxData().selectAll();
				dcRetoque.getTxData().requestFocusInWindow();
				return false;
			}
		} else if (dtRetoque != null && dtRetoque.compareTo(dtIa) <= 0) {
			JOptionVini.showMessageDialog(f_2.frame,
					"reconfirmation.date.must.be.greater.than.insemination.date",
					"message", JOptionPane.OK_OPTION);
			dcRetoque.getTxData().selectAll();
			dcRetoque.getTxData().requestFocusInWindow();
			return false;
		}
		if (dtToque1 != null && cbResToque1.getSelectedIndex() <= 0) {
			JOptionVini.showMessageDialog(f_2.frame,
					"provide.1st.pregnancy.diagnosis.result",
					"message", JOptionPane.OK_OPTION);
			cbResToque1.requestFocusInWindow();
			return false;
		}
		if (dtToque1 == null && cbResToque1.getSelectedIndex() > 0) {
			JOptionVini.showMessageDialog(f_2.frame,
					"provide.1st.pregnancy.diagnosis.date",
					"message", JOptionPane.OK_OPTION);
			dcToque1.getTxData().selectAll();
			dcToque1.getTxData().requestFocusInWindow();
			return false;
		}
		if (dtRetoque != null && cbResRetoque.getSelectedIndex() <= 0) {
			JOptionVini.showMessageDialog(f_2.frame,
					"provide.reconfirmation.result",
					"message", JOptionPane.OK_OPTION);
			cbResRetoque.requestFocusInWindow();
			return false;
		}
		if (dtRetoque == null && cbResRetoque.getSelectedIndex() > 0) {
			JOptionVini.showMessageDialog(f_2.frame,
					"provide.reconfirmation.date",
					"message", JOptionPane.OK_OPTION);
			dcRetoque.getTxData().selectAll();
			dcRetoque.getTxData().requestFocusInWindow();
			return false;
		}
		
		String msg = "<html>" + Idioma.translate("alerts") + "<br>" +
			Idioma.translate("cow.name.with.label", ia.getNome_vaca()) + "<br><br>";
		boolean showMsg = false;		
		
		// With dias_toque 28, an insemination on day 1 gives a limit of day 29, so a first
		// diagnosis on day 20 adds a warning.
		if (dtToque1 != null) {
			ParametrosRebanho dm = DaoParametrosRebanho.selectParametrosRebanho(-1); 
			// A value of 0 or less turns this warning off; the same holds for dias_retoque below.
			if (dm.getDias_toque() > 0) {
				Calendar calInsMais28 = Calendar.getInstance();
				calInsMais28.setTime(dtIa);
				Uteis.trunc(calInsMais28);
				calInsMais28.add(Calendar.DATE, dm.getDias_toque());
				if (dtToque1.before(calInsMais28.getTime())) {
					msg += Idioma.translate("1st.pregnancy.diagnosis.before.x.days", dm.getDias_toque()+"") + "<br>";
					showMsg = true;
				}
			}
		}
		if (dtRetoque != null) {
			ParametrosRebanho dm = DaoParametrosRebanho.selectParametrosRebanho(-1);
			if (dm.getDias_retoque()>0) {
				Calendar calInsMais60 = Calendar.getInstance();
				calInsMais60.setTime(dtIa);
				Uteis.trunc(calInsMais60);
				calInsMais60.add(Calendar.DATE, dm.getDias_retoque());
				if (dtRetoque.before(calInsMais60.getTime())) {
					msg += Idioma.translate("reconfirmation.before.x.days", dm.getDias_retoque()+"") + "<br>";
					showMsg = true;
				}
			}
		}
		
		// Both warnings share one confirm dialog; any answer but Yes (YES equals OK_OPTION)
		// cancels the save.
		if (showMsg) {
			msg += "<br>" + Idioma.translate("save.anyway") + "</html>";
			int opt = JOptionVini.showConfirmDialogPlainMessage(
					f_2.frame, msg, "message", JOptionPane.YES_NO_OPTION);
			if (opt != JOptionPane.OK_OPTION) {
				return false;
			}
		}
		return true;
	} else {
		JOptionVini.showMessageDialog(f_2.frame,
				"cannot.reconfirm",
				"message", JOptionPane.OK_OPTION);
		// Focus goes to the reconfirmation date if it has text, otherwise to its result combo.
		if (dcRetoque.getTxData().getText().length() != 0) {
			dcRetoque.getTxData().selectAll();
			dcRetoque.getTxData().requestFocusInWindow();	
		} else {
			cbResRetoque.requestFocusInWindow();
		}
		return false;
	}
}

public DialogResToques getDialogResToquesParent() {
	return dialogResToquesParent;
}

public void setDialogResToquesParent(DialogResToques dialogResToquesParent) {
	this.dialogResToquesParent = dialogResToquesParent;
}

public Ia getIa() {
	return ia;
}

public String getfData() {
	return fData;
}

public Vector<Vaca> getcResults() {
	return cResults;
}


/**
 * Read and write the chooser directly, not the Ia; salvar later compares the chooser against the
 * Ia.
 */
public Date getConfirmationDate() {
	return dcToque1.getDate();
}

public Date getReconfirmationDate() {
	return dcRetoque.getDate();
}

public void setConfirmationDate(Date d) {
	dcToque1.setDate(d);
}

public void setReconfirmationDate(Date d) {
	dcRetoque.setDate(d);
}
}
