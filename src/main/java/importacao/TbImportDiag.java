/*
 * Imports pregnancy-check results from an editable table and writes them onto inseminations
 * already stored for each cow. Each row holds a cow name or number, a first-check result and date,
 * and a reconfirmation result and date. After every cell edit, a listener revalidates the rows
 * without scrolling and stops at the first invalid one. trataDados revalidates each row with
 * scrolling, resolves the cow, takes the last active insemination returned for it, checks the new
 * dates against the stored ones, then fills in the check fields and updates the insemination. It
 * returns false at the first row that fails.
 */
package importacao;

import ias.DaoIa;
import ias.Ia;

import idiomas.Idioma;

import dadosRebanho.DaoResultadoToque;
import dadosRebanho.ResultadoToque;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;
import java.util.Vector;

import uteis.ErrorI18n;
import uteis.Uteis;

import vacas.Vaca;

import componentes.tbGenerica.ModelTbGenerica;

public class TbImportDiag extends TbImportacaoGenerica  {
	// tipo de validação de cada coluna (ver AuxiliarImportacao.validaTipoEObrigatoriedade)
	private final int[] tipos_linha_diag = {1,5,3,5,3};
	
	/**
	 * Only the cow column is mandatory; an empty result or date passes here, and pairing is
	 * enforced later in validaAndGetDiagFromLinha.
	 */
	private final boolean[] obrigatorios_linha_diag = {true,false,false,false,false};
	
	private static String[] getNomesColunas(){
		// Six headers for five data columns; the last one is empty.
		String[] nomesColunas = {
					Idioma.translate("div.cow.name.or.number"),
					Idioma.translate("import.div.1st.diagnosis.result"),
					Idioma.translate("import.div.diagnosis.date"),
					Idioma.translate("import.div.reconfirmation.result"),
					Idioma.translate("import.div.reconfirmation.date"),
					""		
					}; 

		return nomesColunas;		
	}

	private static final int[] widths = {150,95,200,95,200}; 
	
	/**
	 * Supplies the per-column type check and the date format used to parse the date cells.
	 */
	private AuxiliarImportacao auxcc;
	
	public TbImportDiag(){
		this(null);
	}
	
	public TbImportDiag(String texto) {
		super(getNomesColunas(), texto);
		this.setColumnWidths(widths);
		
		auxcc = new AuxiliarImportacao();
		// Runs when the table's cell editor changes, as happens when an edit starts or ends. Any
		// previous error mark is cleared first, so only the first invalid row found in this pass
		// stays flagged.
		addPropertyChangeListener("tableCellEditor", 
		new PropertyChangeListener(){
			public void propertyChange(PropertyChangeEvent evt) {
				if (getLinhaErro()!=-1 || getColunaErro()!=-1 || getMsgErro()!=null)
					setCelulaErroStr(-1,-1,null);
					
				for (int nroLinha=0;nroLinha<getRowCount();nroLinha++){
					ImportDiag diag = validaAndGetDiagFromLinha(nroLinha,false);
					if (diag==null) break;
				}
			}
		});
	}
	
	/********************************************************************************************************************
	 * Valida cada linha e grava os diagnósticos na última inseminação ativa da vaca.
	 * Retorna false no primeiro erro encontrado.
	 * @return
	 */
	public boolean trataDados() {
		// Stopping the editor commits the cell being typed, so the value is included in
		// validation.
		if (isEditing())
			getCellEditor().stopCellEditing();
		if (isVazia())
			return true;
		
		for (int nroLinha=0;nroLinha<getRowCount();nroLinha++){
			// A title row or a blank row yields an empty ImportDiag, which is skipped by the
			// cow-name check below when it carries no name.
			ImportDiag newIas = validaAndGetDiagFromLinha(nroLinha,true);
			if (newIas==null) return false;
			Vaca vaca=null;
			if (newIas.getNomeVaca() != null){
				vaca = getVacaOuInsereNova(newIas.getNomeVaca(),false, true,false,nroLinha);
				// A null cow aborts the whole import at this row.
				if (vaca==null) return false;
				
				Vector<Ia> activeIas = DaoIa.selectActiveIasByCow(vaca.getId());
				if (activeIas==null || activeIas.size()<=0){
					alert("ias.not.found",nroLinha,-1,true);
					return false;
				}
				// The last element of the returned list is the insemination that receives the
				// results.
				Ia iaDb = activeIas.get(activeIas.size()-1);
				if (newIas.getConfirmationDate()!=null){
					// A new first-check date counts as a fresh check when none is stored or the
					// stored result abbreviation equals the translation of "I"; it must then be
					// strictly after the insemination date. Otherwise it must match the stored
					// first-check date exactly.
					if (iaDb.getData_toque_1()==null || iaDb.getAbr_resultado_toque_1().equals(Idioma.translate("I")) ){
						if (newIas.getConfirmationDate().compareTo(iaDb.getData())<=0){
							alert("1st.pregnancy.diagnosis.date.must.be.greater.than.insemination.date",nroLinha,2,true);
							return false;
						}
					}
					else if (newIas.getConfirmationDate().compareTo(iaDb.getData_toque_1())!=0){
						alert("1st.pregnancy.diagnosis.date.already.exists",nroLinha,2,true);
						return false;
					}
					
					if (newIas.getReconfirmationDate()!=null){
						// The reconfirmation must be strictly later than both the stored
						// first-check date and the new one; for example, a first check on 10 March
						// and a reconfirmation on 10 March is rejected.
						if ((iaDb.getData_toque_1()!=null && (newIas.getReconfirmationDate().compareTo(iaDb.getData_toque_1())<=0))
						|| (newIas.getConfirmationDate()!=null && (newIas.getReconfirmationDate().compareTo(newIas.getConfirmationDate())<=0))){ 
							alert("reconfirmation.date.must.be.greater.than.1st.pregnancy.diagnosis.date",nroLinha,4,true);
							return false;
						}
					}
						
					
				}
				else{
					// Without a new first-check date, the reconfirmation is compared against the
					// insemination date and any stored first-check date.
					if (newIas.getReconfirmationDate()!=null){
						if (newIas.getReconfirmationDate().compareTo(iaDb.getData())<=0){
							alert("reconfirmation.date.must.be.greater.than.insemination.date",nroLinha,4,true);
							return false;
						}
						if (iaDb.getData_toque_1()!=null && newIas.getReconfirmationDate().compareTo(iaDb.getData_toque_1())<=0){
							alert("reconfirmation.date.must.be.greater.than.1st.pregnancy.diagnosis.date",nroLinha,4,true);
							return false;
						}
					}
				}
					
				// Reconfirmation data is refused when the row lacks a complete first check and the
				// insemination has no stored first-check result (null or id 0).
				if ((newIas.getReconfirmationResult() != null || newIas.getReconfirmationDate() != null) && 
						(newIas.getConfirmationResult()==null || newIas.getConfirmationDate()==null) &&
						(iaDb.getId_resultado_toque_1()==null || iaDb.getId_resultado_toque_1().intValue()==0))
				{
					alert("cannot.reconfirm",nroLinha,4,true);
					return false;
				}
				// Fields are only overwritten when both date and result are present. The
				// abbreviation was already checked to exist during row validation, so the lookup
				// below returns a record.
				if (newIas.getConfirmationDate() != null && newIas.getConfirmationResult() != null){
					iaDb.setData_toque_1(newIas.getConfirmationDate());
					iaDb.setId_resultado_toque_1((DaoResultadoToque.selectResultadoToqueFromAbrev(newIas.getConfirmationResult())).getId());
				}
				if (newIas.getReconfirmationDate() != null && newIas.getReconfirmationResult() != null){
					iaDb.setData_retoque(newIas.getReconfirmationDate());
					iaDb.setId_resultado_retoque((DaoResultadoToque.selectResultadoToqueFromAbrev(newIas.getReconfirmationResult())).getId());
				}
				
				// An update count of zero or less is treated as failure for this row.
				int updateCount = DaoIa.updateIa(iaDb);
				if (updateCount <= 0){
					alert("unable.to.update.insemination",nroLinha,-1,true);
					return false;
				}
				
			}
		}
		return true;
	}

	
	/********************************************************************************************************************
	 * Valida a linha informada e retorna os dados do diagnóstico. Linha de título ou vazia retorna
	 * um objeto vazio; em caso de erro, alerta o usuário e retorna null.
	 * @param nroLinha
	 * @param scroll
	 * @return
	 */
	private ImportDiag validaAndGetDiagFromLinha(int nroLinha,boolean scroll) {
		ModelTbGenerica model = (ModelTbGenerica)TbImportDiag.this.getModel();
		// Only row 0 can be a title row. The lowercased first cell is searched for "nome" or the
		// translated word "name".
		if (nroLinha==0){
			String primeiraCelula = model.getValueAt(nroLinha, 0).toString().toLowerCase();
			// se a primeira célula for "Nome" ou "Name", será considerada linha de título
			if (primeiraCelula.contains("nome") || primeiraCelula.contains(Idioma.translate("name")))
				return new ImportDiag();
		}
		
		if (isVazia(nroLinha))
			return new ImportDiag();
		// validação de tipos e obrigatoriedades de campos
		for (int i=0;i<tipos_linha_diag.length;i++){
			ErrorI18n err = auxcc.validaTipoEObrigatoriedade(model.getValueAt(nroLinha,i).toString().trim(),tipos_linha_diag[i],obrigatorios_linha_diag[i]);
			if (err!=null){ // se for inválida, alerta ao usuário
				alert(err,nroLinha,i,scroll);
				return null;
			}
		}
		
		String strDtTq1 = model.getValueAt(nroLinha,2).toString().trim();
		Date dtTq1=null;
		if (strDtTq1.length()!=0){
			// A parse failure leaves the date null, so the row is then treated as having no
			// first-check date.
			try{
				dtTq1 = auxcc.getDf().parse(strDtTq1);
			}catch (Exception e) {
				dtTq1 = null;
			}
		}
		Date today = Uteis.getHoje();
		// Dates later than Uteis.getHoje() are rejected; a date equal to it passes, because after
		// is strict.
		if (dtTq1!=null && dtTq1.after(today)){
			alert("1st.pregnancy.diagnosis.date.cant.be.greater.than.today",nroLinha,2,scroll);
			return null;
		}

		String strDtTq2 = model.getValueAt(nroLinha,4).toString().trim();
		Date dtTq2=null;
		if (strDtTq2.length()!=0){
			try{
				dtTq2 = auxcc.getDf().parse(strDtTq2);
			}catch (Exception e) {
				dtTq2 = null;
			}
		}
		if (dtTq2!=null && dtTq2.after(today)){
			alert("reconfirmation.date.cant.be.greater.than.today",nroLinha,4,scroll);
			return null;
		}

		String resTq1 = model.getValueAt(nroLinha,1).toString().trim(); // resTq1 - Resultado do toque 1
		String resTq2 = model.getValueAt(nroLinha,3).toString().trim(); // resTq2 - Resultado do toque 2
	
		// A date and its result must be given together. Each alert points at the empty cell of the
		// pair.
		if (dtTq1!=null && resTq1.length()==0){
			alert("result.of.the.1st.check.must.be.filled",nroLinha,1,scroll);
			return null;
		}
		if (dtTq1==null && resTq1.length()>0){
			alert("the.date.of.1st.check.must.be.completed.when.the.result.of.the.1st.check.is.filled",nroLinha,2,scroll);
			return null;
		}
		if (dtTq2!=null && resTq2.length()==0){
			alert("the.result.of.preg.Confirmation.must.be.completed.when.confirmation.is.filled",nroLinha,3,scroll);
			return null;
		}
		if (dtTq2==null && resTq2.length()>0){
			alert("the.date.of.preg.confimation.must.be.completed.when.the.result.of.confirmation.is.filled",nroLinha,4,scroll);
			return null;
		}
		
		if (resTq1!=null && resTq1.length()!=0){
			ResultadoToque tq1 = DaoResultadoToque.selectResultadoToqueFromAbrev(resTq1);
			// For an unknown abbreviation, all valid ones are joined with ", " into the message;
			// for example, the list ["A","B"] becomes "A, B".
			if (tq1==null){
				String abrevs="";
				Vector<String> vetAbrevs = DaoResultadoToque.selectAbreviaturas();
				for (int j=0;j<vetAbrevs.size();j++){
					String abrev = vetAbrevs.get(j);
					abrevs +=abrev + ( (j==vetAbrevs.size()-1)? "" : ", ");
				}
				String[] params = {resTq1, abrevs};
				alert(idiomas.Idioma.translate("invalid.diagnosis.result",params),nroLinha,1,true);
				return null;
			}
		}
		if (resTq2!=null && resTq2.length()!=0){
			ResultadoToque tq2 = DaoResultadoToque.selectResultadoToqueFromAbrev(resTq2);
			if (tq2==null){
				String abrevs="";
				Vector<String> vetAbrevs = DaoResultadoToque.selectAbreviaturas();
				for (int j=0;j<vetAbrevs.size();j++){
					String abrev = vetAbrevs.get(j);
					abrevs +=abrev + ( (j==vetAbrevs.size()-1)? "" : ", ");
				}
				String[] params = {resTq2, abrevs};
				alert(Idioma.translate("invalid.pregnancy.confirmation",params),nroLinha,3,true);
				return null;
			}
		}
		
		String nomeVaca = model.getValueAt(nroLinha,0).toString().trim();
		
		// Missing results stay as empty strings, and missing dates stay null.
		ImportDiag diag = new ImportDiag(nomeVaca,dtTq1,resTq1,dtTq2,resTq2);
		return diag;
	}
	
			
}
