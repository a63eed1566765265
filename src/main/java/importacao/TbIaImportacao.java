/*
 * Validates and saves rows of a grid where each row is one insemination of a cow. Besides the cow
 * and date, a row can carry a technician, bull, type, embryo donor and two pregnancy-diagnosis
 * results. Each change of the cell editor silently revalidates the rows and stops at the first bad
 * one, which gets marked. trataDados revalidates with scrolling, then looks up or creates the cow,
 * donor, bull and technician, checks the insemination sequence and asks the user to acknowledge
 * warnings. It then inserts or updates the insemination keyed by cow and date.
 * validaAndGetIaFromLinha is the shared row parser: it alerts on errors itself and returns null,
 * so callers only stop.
 */
package importacao;

import ias.AiTypeEnum;
import ias.DaoIa;
import ias.DialogSalvarIa;
import ias.Ia;
import ias.OptionTypeEnum;

import idiomas.Idioma;

import dadosRebanho.DaoResultadoToque;
import dadosRebanho.DaoTipoIa;
import dadosRebanho.ResultadoToque;
import dadosRebanho.TipoIa;
import dadosRebanho.Touro;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import technician.DaoInseminador;
import technician.Technician;

import uteis.ErrorI18n;

import vacas.DaoVaca;
import vacas.Vaca;

import componentes.tbGenerica.ModelTbGenerica;

public class TbIaImportacao extends TbImportacaoGenerica {
	
	// Contants references the order of the columns showed in the screen
	private static final int BULL_NAME_COL = 3;
	private static final int BULL_CODE_COL = 4;
	
	/**
	 * Bulls resolved by confereTouro, shared by every row and every trataDados call of this table,
	 * since nothing here clears the map.
	 */
	private Map<String, Touro> bullsUsed = new HashMap<String, Touro>();
	
	// Tipos de validacao de cada coluna, conforme AuxiliarImportacao
	private final int[] tipos_linha_ia = new int[]{ 
			1, 
			3, 
			1, 
			1, 
			2, 
			2, 
			1, 
			2, 
			3, 
			2,
			3 };

	/**
	 * One required flag per validated column, in the same order as tipos_linha_ia; only cow name
	 * and insemination date are required, and the blank twelfth column has no entry, so it is
	 * never validated.
	 */
	private final boolean[] obrigatorios_linha_ia = new boolean[]{ 
			true, 
			true, 
			false, 
			false, 
			false,
			false,
			false,
			false,
			false,
			false,
			false};

	/**
	 * Translates the headers at each call; the trailing empty header adds a twelfth column that
	 * carries no data rules.
	 */
	private static String[] getNomesColunas(){
		// Usar translate para ficar traduzido!
		String[] nomesColunas = new String[] { 
				Idioma.translate("div.cow.name.or.number"), 
				Idioma.translate("div.insemination.date"), 
				Idioma.translate("div.technician.name"),
				Idioma.translate("div.sire.name"),
				Idioma.translate("div.bull.code"),
				Idioma.translate("div.insemination.type"),
				Idioma.translate("div.embryo.donor"),
				Idioma.translate("div.1st.diagnosis.result"),
				Idioma.translate("div.diagnosis.date"),
				Idioma.translate("div.reconfirmation.result"),
				Idioma.translate("div.reconfirmation.date"), "" };
		return nomesColunas;
	}

	/**
	 * One width per header, twelve in all, the last for the blank column.
	 */
	private static final int[] widths = { 150, 150, 150, 150, 100, 100, 150, 120, 100, 120, 100, 40 };

	private AuxiliarImportacao auxcc;

	private boolean lembrarInseminador;

	private boolean lembrarTouro;

	private boolean lembrarTipoInseminacao;
	
	public TbIaImportacao(){
		this(null);
	}
	
	public TbIaImportacao(String texto){
		super(getNomesColunas(), texto);
		auxcc = new AuxiliarImportacao();
		setColumnWidths(widths);
		// After each change of the table's cell editor, clears any marked error cell and
		// revalidates rows from the top without scrolling; the loop stops at the first invalid
		// row, which validaAndGetIaFromLinha has already alerted on, so at most one error is
		// shown.
		addPropertyChangeListener("tableCellEditor", new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if (getLinhaErro() != -1 || getColunaErro() != -1 || getMsgErro() != null){
					setCelulaErroStr(-1, -1, null);
				}
				for (int nroLinha = 0; nroLinha < getRowCount(); nroLinha++) {
					Vaca cow = null;
					// The cow is only copied into the result, so null is enough for validation.
					IaImportacao v = validaAndGetIaFromLinha(cow, nroLinha, false);
					if (v == null) {
						return;
					}
				}
			}
		});

	}

	/**
	 * Returns true when every row was saved or skipped, false at the first failing row after
	 * alerting on it; rows handled before that one stay saved.
	 */
	@Override
	public boolean trataDados() {
		// Commits a pending edit so the model holds the value the user last typed.
		if(isEditing()){
			getCellEditor().stopCellEditing();
		}
		if (isVazia()) {
			return true;
		}
		
		this.lembrarInseminador = true;
		this.lembrarTouro = true;
		this.lembrarTipoInseminacao = true;
		
		// Kept across rows: once the user picks YES_TO_ALL the warning dialog is not shown again,
		// while any other answer only decides the current row and the dialog appears for the next
		// one.
		OptionTypeEnum result = OptionTypeEnum.NO;
		for (int nroLinha = 0; nroLinha < getRowCount(); nroLinha++) {
			String nomeVaca = getModel().getValueAt(nroLinha, 0).toString().trim();
			Vaca vaca = null;
			// A row without a cow name is accepted only if every other data cell is blank;
			// otherwise the mandatory-field alert points at column 0.
			if (nomeVaca == null || nomeVaca.length() == 0) {
				ModelTbGenerica model = getModel();
				for (int i = 0; i < this.tipos_linha_ia.length; i++) {
					if (model.getValueAt(nroLinha, i) != null && model.getValueAt(nroLinha, i).toString().trim().length() > 0){
						alert("mandatory.field", nroLinha, 0, true);
						return false;
					}
				}
			} else {
				IaImportacao iaCC = validaAndGetIaFromLinha(vaca, nroLinha, true);
				if (iaCC == null) {
					return false;
				}
				// Header and blank rows come back with no Ia to manage and are skipped without
				// creating anything.
				if (iaCC.getToBeManaged() == null) {
					continue;
				}
				
				// Runs after validation, so a header row creates no cow.
				vaca = getVacaOuInsereNova(nomeVaca, true, true, false, nroLinha);
				if (vaca == null){
					return false;
				}
				iaCC.setCow(vaca);

				// The donor is looked up by name with selectVacaUlt and created if absent; -1
				// means no donor was given.
				int idDoadoraEmbriao = -1;
				if (iaCC.getNomeDoadoraEmbriao() != null && iaCC.getNomeDoadoraEmbriao().length() != 0) {
					
					Vaca doadoraEmbriao = DaoVaca.selectVacaUlt(iaCC.getNomeDoadoraEmbriao());
					if (doadoraEmbriao == null) {
						doadoraEmbriao = new Vaca(iaCC.getNomeDoadoraEmbriao(), Integer.valueOf(1), true, true);
						idDoadoraEmbriao = DaoVaca.insertVacaSimples(doadoraEmbriao);
						if (idDoadoraEmbriao <= 0){
							alert("unable.to.add.embryo.donor", nroLinha, 6, true);
							return false;
						} 

					} else {
						idDoadoraEmbriao = doadoraEmbriao.getId();
					}
					
					
				}

				int idTouro = -1;
				// confereTouro resolves or creates the bull from name and code; the grid is then
				// rewritten with the stored name and code, so the user sees what was matched.
				Touro bull = confereTouro(iaCC.getNomeTouro(), iaCC.getCodTouro(), nroLinha, BULL_NAME_COL, "unable.to.add.insemination.bull", auxcc, this.bullsUsed);
				if (bull == null) {
					return false;
				}
				
				getModel().setValueAt(bull.getNome(), nroLinha, BULL_NAME_COL);
				getModel().setValueAt(bull.getCod(), nroLinha, BULL_CODE_COL);
				
				idTouro = bull.getId();

				// The Touro built during validation has no id; the resolved id is copied in before
				// the sequence check and the warning dialog use it.
				iaCC.getBull().setId(idTouro);
				
				// The technician is looked up by name and created if absent; -1 means the column
				// was blank.
				int idInseminador = -1;
				if (iaCC.getNomeInseminador() != null && iaCC.getNomeInseminador().length() != 0) {
					Technician inseminador = DaoInseminador.selectInseminador(iaCC.getNomeInseminador());
					if (inseminador == null) {
						inseminador = new Technician(iaCC.getNomeInseminador());
						idInseminador = DaoInseminador.insertInseminador(inseminador);
						if (idInseminador <= 0){
							alert("unable.to.add.technician", nroLinha, 2, true);
							return false;
						} 

					} else {
						idInseminador = inseminador.getId();
					}
				}

				boolean forcarInsercao = false;

				ErrorI18n errorContext = new ErrorI18n();
				
				// When the sequence check fails nothing is saved for this row; any key left in
				// errorContext, whether or not the check passed, aborts the import below.
				if (DialogSalvarIa.validateIasSequence(vaca, iaCC.getToBeManaged(), errorContext, forcarInsercao, true)) {
					
					// Mostra o dialogo caso nAo tenha sido selecionado "YES TO ALL"
					if (!OptionTypeEnum.YES_TO_ALL.equals(result)) {
						result = DialogSalvarIa.acknowledgeWarnings(iaCC.getToBeManaged(), iaCC.getBull());
					}
					
					if (OptionTypeEnum.YES.equals(result) || OptionTypeEnum.YES_TO_ALL.equals(result)) {
						// An insemination is identified by cow and date, so one already stored on
						// the same date is overwritten rather than duplicated.
						Ia ia = DaoIa.selectIa(vaca.getId(), iaCC.getData());
						if (ia == null) {
							
							ia = new Ia(vaca.getId(), idDoadoraEmbriao, -1, iaCC.getData(), idInseminador, idTouro, iaCC.getToBeManaged().getId_tipo_ia(), iaCC.getToBeManaged().getId_resultado_toque_1(), iaCC.getDataTq1(), iaCC.getToBeManaged().getId_resultado_retoque(), iaCC.getDataTq2(), null);
							// Active unless the insemination predates the cow's last calving; a
							// missing date on either side counts as active. Example: calving on
							// the 10th and insemination on the 5th of the same month gives
							// inactive.
							ia.setFlag_ativo(vaca.getData_ultimo_parto() == null || ia.getData() == null || !ia.getData().before(vaca.getData_ultimo_parto()));
							
							int idIa = DaoIa.insertIa(ia);
							if (idIa <= 0){
								alert("unable.to.add.insemination", nroLinha, -1, true);
								return false;
							} 

						} else {
							
							// IA ja existente na mesma data: atualiza
							int idIa = ia.getId();
							
							ia = new Ia(vaca.getId(), idDoadoraEmbriao, -1, iaCC.getData(), idInseminador, idTouro, iaCC.getToBeManaged().getId_tipo_ia(), iaCC.getToBeManaged().getId_resultado_toque_1(), iaCC.getDataTq1(), iaCC.getToBeManaged().getId_resultado_retoque(), iaCC.getDataTq2(), null);
							// Keeps the stored id so updateIa targets the existing record; every
							// other field is replaced from the row.
							ia.setId(idIa);
							ia.setFlag_ativo(vaca.getData_ultimo_parto() == null || ia.getData() == null || !ia.getData().before(vaca.getData_ultimo_parto()));
							
							int qtdUpdates = DaoIa.updateIa(ia);
							if (qtdUpdates <= 0){
								alert("unable.to.update.insemination", nroLinha, -1, true);
								return false;
							} 
							
						}
						
					} 

				}
				if (errorContext != null && errorContext.getKey() != null)
				{
					showError(errorContext, nroLinha);
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Maps the field named by the error to its column (bull 3, insemination date 1, diagnosis
	 * result 7 and date 8, reconfirmation result 9 and date 10, donor 6) and alerts there with
	 * scrolling; any other field shows nothing, though callers still return failure.
	 */
	private void showError(ErrorI18n errorContext, int nroLinha) 
	{
		switch (errorContext.getErrorField()) {
		case BULL:
			alert(errorContext, nroLinha, BULL_NAME_COL, true);
			break;
		case IA_DATE:
			alert(errorContext, nroLinha, 1, true);
			break;
		case CONF_DATE:
			alert(errorContext, nroLinha, 8, true);
			break;
		case CONF_RESULT:
			alert(errorContext, nroLinha, 7, true);
			break;
		case RECONF_DATE:
			alert(errorContext, nroLinha, 10, true);
			break;
		case RECONF_RESULT:
			alert(errorContext, nroLinha, 9, true);
			break;	
		case DONOR_COW:
			alert(errorContext, nroLinha, 6, true);
			break;		
		default:
			break;
		}
						
	}

	/**
	 * Returns an empty IaImportacao for a header row or a blank row, so callers treat those rows
	 * as valid. Returns null after showing the first error found.
	 */
	private IaImportacao validaAndGetIaFromLinha(Vaca cow, int nroLinha, boolean scroll) {
		ModelTbGenerica model = getModel();
		// Row 0 counts as a header when its first cell, lowercased, contains "nome" or the text
		// Idioma gives for "name".
		if (nroLinha == 0) { // Ignora linha de cabecalho!
			String str = model.getValueAt(nroLinha, 0).toString().toLowerCase();
			if (str.contains("nome") || str.contains(Idioma.translate("name"))) {
				return new IaImportacao();
			}
		}
		if (isVazia(nroLinha)) {
			return new IaImportacao();
		}
		// The date gets its own message before the generic checks, so a blank date is reported
		// with that wording.
		String strData = model.getValueAt(nroLinha, 1).toString().trim();
		if (strData.length() == 0) {
			alert("insemination.date.is.mandatory", nroLinha, 1, scroll);
			return null;
		}
		// Checks each of the eleven data columns against its type code and required flag from
		// AuxiliarImportacao; the first failure is alerted and ends validation.
		for (int i = 0; i < this.tipos_linha_ia.length; i++) {
			if (model.getValueAt(nroLinha, i) != null){
				ErrorI18n err;
				if ((err = auxcc.validaTipoEObrigatoriedade(model.getValueAt(nroLinha, i).toString().trim(), this.tipos_linha_ia[i], this.obrigatorios_linha_ia[i])) != null) {
					alert(err, nroLinha, i, scroll);
					return null;
				}					
			}
		}
		// Validacoes feitas... Vejamos agora se deu tudo certo!
		
		ErrorI18n errorContext = new ErrorI18n();
		
		// Missing bull cells become empty strings; the Touro has no id yet, and trataDados fills
		// it in after confereTouro.
		String bullCode = (model.getValueAt(nroLinha, BULL_CODE_COL) == null ? new String() : model.getValueAt(nroLinha, BULL_CODE_COL).toString().trim());
		String bullName = (model.getValueAt(nroLinha, BULL_NAME_COL) == null ? new String() : model.getValueAt(nroLinha, BULL_NAME_COL).toString().trim());
				
		Touro bull = new Touro(bullName, bullCode, null);
		
		Ia toBeManaged = new Ia();
		// -1 marks an id not given; the type and result ids keep it when their columns are blank.
		toBeManaged.setId(-1);
		toBeManaged.setId_tipo_ia(-1);
		toBeManaged.setId_resultado_toque_1(-1);
		toBeManaged.setId_resultado_retoque(-1);
		toBeManaged.setData(processDateFromString(strData));
		
		// Blank or unparseable diagnosis dates become null here, and commonIaValidator sees that
		// null.
		toBeManaged.setData_toque_1(processDateFromString(model.getValueAt(nroLinha, 8).toString().trim()));
		toBeManaged.setData_retoque(processDateFromString(model.getValueAt(nroLinha, 10).toString().trim()));
		
		String resTq1 = model.getValueAt(nroLinha, 7).toString().trim();
		String resTq2 = model.getValueAt(nroLinha, 9).toString().trim();

		if (resTq1 == null || resTq1.length() == 0) {
		} else {// tem resultado tq1 preenchido. Vamos valida-lo!
			// An unknown abbreviation fails the row, and the message lists every valid one joined
			// by ", "; with abbreviations P and V the list reads "P, V".
			ResultadoToque tq1 = DaoResultadoToque.selectResultadoToqueFromAbrev(resTq1);
			if (tq1 == null) {
				String abrevs = "";
				Vector<String> vetAbrevs = DaoResultadoToque.selectAbreviaturas();
				for (int j = 0; j < vetAbrevs.size(); j++) {
					String abrev = vetAbrevs.get(j);
					abrevs += abrev + (j == vetAbrevs.size() - 1 ? "" : ", ");
				}
				String params[] = new String[]{resTq1, abrevs};
				alert(new ErrorI18n("invalid.diagnosis.result", params), nroLinha, 7, true);
				return null;
			}
			else
			{
				toBeManaged.setId_resultado_toque_1(tq1.getId());
			}
		}
		if (resTq2 == null || resTq2.length() == 0) {
		} else {// tem resultado tq2 preenchido. Vamos valida-lo!
			ResultadoToque tq2 = DaoResultadoToque.selectResultadoToqueFromAbrev(resTq2);
			// The reconfirmation also rejects the abbreviation Idioma gives for "I" and leaves it
			// out of the suggested list, so that result is accepted only as a first diagnosis.
			if (tq2 == null || tq2.getAbreviatura().equals(Idioma.translate("I"))) {
				String abrevs = "";
				Vector<String> vetAbrevs = DaoResultadoToque.selectAbreviaturas();
				for (int j = 0; j < vetAbrevs.size(); j++) {
					String abrev = vetAbrevs.get(j);
					if(!abrev.equals(Idioma.translate("I"))){
						abrevs += abrev + (j == vetAbrevs.size() - 1 ? "" : ", ");
					}
				}
				String params[] = new String[]{resTq2, abrevs};
				alert(new ErrorI18n("invalid.pregnancy.confirmation", params), nroLinha, 9, true);

				return null;
			}
			else
			{
				toBeManaged.setId_resultado_retoque(tq2.getId());
			}
		}

		
		String strTipo = model.getValueAt(nroLinha, 5).toString().trim();
		AiTypeEnum iaType = null;
		if (strTipo.length() == 0) {
		} else {// tem tipo de IA preenchido. Vamos valida-lo!
			// The type abbreviation sets both the stored type id and the AiTypeEnum carried in the
			// result; a blank type leaves iaType null and the id -1.
			TipoIa tipoIa = DaoTipoIa.selectTipoIaFromAbreviatura(strTipo);
			if (tipoIa == null) {
				String abrevs = "";
				Vector<String> vetAbrevs = DaoTipoIa.selectAbreviaturas();
				for (int j = 0; j < vetAbrevs.size(); j++) {
					String abrev = vetAbrevs.get(j);
					abrevs += abrev + (j == vetAbrevs.size() - 1 ? "" : ", ");
				}
				String params[] = new String[]{strTipo, abrevs};
				alert(new ErrorI18n("invalid.insemination.type", params), nroLinha, 5, true);
				return null;
			}
			else
			{
				iaType = tipoIa.getAiType();
				toBeManaged.setId_tipo_ia(tipoIa.getId());
			}
		}
		
		toBeManaged.setNome_inseminador(model.getValueAt(nroLinha, 2).toString().trim());
		toBeManaged.setNome_doadora(model.getValueAt(nroLinha, 6).toString().trim());
		
		/**
		 * Separating all validations in one regard...
		 * */
		if (DialogSalvarIa.commonIaValidator(toBeManaged, errorContext))
		{
			// The row passed the shared checks; the result keeps whatever cow the caller passed,
			// which is null from both callers here, and trataDados sets the cow afterwards.
			String nomeVaca = model.getValueAt(nroLinha, 0).toString().trim();
			IaImportacao toBeReturned = new IaImportacao(nomeVaca, toBeManaged.getData(), toBeManaged.getNome_inseminador(), bullName, bullCode, strTipo, iaType, toBeManaged.getNome_doadora(), toBeManaged.getId_resultado_toque_1(), toBeManaged.getData_toque_1(), toBeManaged.getId_resultado_retoque(), toBeManaged.getData_retoque());
			toBeReturned.setCow(cow);
			toBeReturned.setBull(bull);
			toBeReturned.setToBeManaged(toBeManaged);
			return toBeReturned; 
		}
		else
		{
			// Points the alert at the column of the field the shared validator flagged.
			showError(errorContext, nroLinha);
			return null;
		}
	}
	
	
	/**
	 * Parses with the import's date format; empty text and a parse failure both give null, so
	 * callers can't tell them apart. The argument must not be null.
	 */
	private Date processDateFromString(String dateAsString)
	{
		Date theDate = null;
		if (dateAsString.length() != 0) {
			try {
				theDate = auxcc.getDf().parse(dateAsString);
			} catch (Exception e) {
				theDate = null;
			}
		}
		return theDate;
	}
	
}
