/*
 * Imports mastitis cases from an editable table, one row per case: cow, start and end date,
 * comment, and one flag per udder quarter. After each cell edit, a listener revalidates the rows
 * without scrolling and stops at the first invalid one. trataDados revalidates each row with
 * scrolling, resolves the cow, and looks up a stored case by cow and start date. It inserts a new
 * case when none exists and otherwise overwrites the existing one, returning false at the first
 * failure.
 */
package importacao;

import idiomas.Idioma;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;

import mastitis.DaoMastitis;
import mastitis.Mastitis;

import uteis.ErrorI18n;
import uteis.Uteis;

import vacas.Vaca;

import componentes.tbGenerica.ModelTbGenerica;

public class TbImportMastitis extends TbImportacaoGenerica  {
	// tipo de validação de cada coluna (ver AuxiliarImportacao.validaTipoEObrigatoriedade)
	private final int[] tipos_linha_prod = {1,3,3,1,5,5,5,5};
	
	private final boolean[] obrigatorios_linha_prod = {true,true,false,false,false,false,false,false};
	
	private static String[] getNomesColunas(){
		String[] nomesColunas = {
					Idioma.translate("div.cow.name.or.number"),
					Idioma.translate("div.prisarex.start.date"),
					Idioma.translate("div.prisarex.end.date"),
					Idioma.translate("div.prisarex.comment.text"),
					Idioma.translate("div.prisarex.front.left"),
					Idioma.translate("div.prisarex.front.right"),
					Idioma.translate("div.prisarex.rear.left"),
					Idioma.translate("div.prisarex.rear.right"),
					""		
					}; 

		return nomesColunas;		
	}

	/**
	 * Nine widths, the last one for the untitled trailing column.
	 */
	private static final int[] widths = {150,95,95,400,20,20,20,20,30}; 
	
	private AuxiliarImportacao auxcc;
	
	public TbImportMastitis(){
		this(null);
	}
	
	public TbImportMastitis(String texto) {
		super(getNomesColunas(), texto);
		this.setColumnWidths(widths);
		auxcc = new AuxiliarImportacao();
		addPropertyChangeListener("tableCellEditor", 
		new PropertyChangeListener(){
			// Clears any earlier error mark, then revalidates from the top so the first invalid
			// row gets flagged.
			public void propertyChange(PropertyChangeEvent evt) {
				if (getLinhaErro()!=-1 || getColunaErro()!=-1 || getMsgErro()!=null)
					setCelulaErroStr(-1,-1,null);
					
				for (int nroLinha=0;nroLinha<getRowCount();nroLinha++){
					ImportMastitis prod = validaAndGetProdFromLinha(nroLinha,false);
					if (prod==null) break;
				}
			}
		});
	}
	
	/*******************************************************************************************************************
	 * Verifica/transforma String em boolean
	 * @param value
	 * @return
	 */
	
	private Boolean verifyBoolean(String value){
		// Any non-empty text whose first character is not N or n counts as affected: "", "N" and
		// "no" give false, while "S", "x" and "1" give true.
		if(value.length() > 0 && value.charAt(0) != 'N' && value.charAt(0) != 'n')  return true;
		return false;
	}
	
	/********************************************************************************************************************
	 * Valida cada linha e insere ou atualiza o caso de mastite da vaca.
	 * Retorna false no primeiro erro encontrado.
	 * @return
	 */
	public boolean trataDados() {
		// Stopping the editor commits the cell being typed before the rows are read.
		if (isEditing())
			getCellEditor().stopCellEditing();
		if (isVazia())
			return true;
		
		for (int nroLinha=0;nroLinha<getRowCount();nroLinha++){
			ImportMastitis prod = validaAndGetProdFromLinha(nroLinha,true);
			if (prod==null) return false;
			Vaca vaca=null;
			if (prod.getNomeVaca() != null){
				vaca = getVacaOuInsereNova(prod.getNomeVaca(),false, true,false,nroLinha);
				if (vaca==null) return false;
				
				// Keying on cow and start date means that importing the same row twice updates the
				// case instead of creating a duplicate.
				Mastitis mastitisDb = DaoMastitis.selectMastitisCase(vaca.getId(), prod.getStartDate());
				if (mastitisDb==null){
					// The constructor takes the dates and comment; the four quarter flags are set
					// separately.
					Mastitis mastitisCase = new Mastitis(vaca.getId(), prod.getStartDate(), prod.getEndDate(), prod.getCommentText());
					mastitisCase.setFrontRightAffected(prod.getFrontRightAffected());
					mastitisCase.setFrontLeftAffected(prod.getFrontLeftAffected());
					mastitisCase.setRearRightAffected(prod.getRearRightAffected());
					mastitisCase.setRearLeftAffected(prod.getRearLeftAffected());
					int idMastitis = DaoMastitis.insertMastitisCase(mastitisCase);
					// An id of zero or less from the insert is treated as failure.
					if (idMastitis <= 0){
						alert("unable.to.add.prisarex.case",nroLinha,-1,true);
						return false;
					}
				}
				else{
					// A fresh object that carries only the stored id, so every field, including
					// the end date and comment, is replaced by the row's values.
					Mastitis mastToUpdate = new Mastitis(vaca.getId(), prod.getStartDate(), prod.getEndDate(), prod.getCommentText());
					mastToUpdate.setId(mastitisDb.getId());
					mastToUpdate.setFrontRightAffected(prod.getFrontRightAffected());
					mastToUpdate.setFrontLeftAffected(prod.getFrontLeftAffected());
					mastToUpdate.setRearRightAffected(prod.getRearRightAffected());
					mastToUpdate.setRearLeftAffected(prod.getRearLeftAffected());
					int updateCount = DaoMastitis.updateMastitisCase(mastToUpdate);
					if (updateCount<=0){
						alert("unable.to.update.prisarex.case",nroLinha,-1,true);
						return false;
					}
				}
				
			}
		}
		return true;
	}

	
	/********************************************************************************************************************
	 * Valida a linha informada e retorna os dados do caso de mastite. Linha de título ou vazia retorna
	 * um objeto vazio; em caso de erro, alerta o usuário e retorna null.
	 * @param nroLinha
	 * @param scroll
	 * @return
	 */
	private ImportMastitis validaAndGetProdFromLinha(int nroLinha,boolean scroll) {
		ModelTbGenerica model = (ModelTbGenerica)TbImportMastitis.this.getModel();
		if (nroLinha==0){
			// Only row 0 is checked as a possible title, by looking for "nome" or the translated
			// "name" in the lowercased first cell.
			String primeiraCelula = model.getValueAt(nroLinha, 0).toString().toLowerCase();
			// se a primeira célula for "Nome" ou "Name", será considerada linha de título
			if (primeiraCelula.contains("nome") || primeiraCelula.contains(Idioma.translate("name")))
				return new ImportMastitis();
		}
		
		if (isVazia(nroLinha))
			return new ImportMastitis();
		// validação de tipos e obrigatoriedades de campos
		for (int i=0;i<tipos_linha_prod.length;i++){
			// Columns 0 to 7 are type-checked in order, and the first invalid cell is alerted.
			ErrorI18n err = auxcc.validaTipoEObrigatoriedade(model.getValueAt(nroLinha,i).toString().trim(),tipos_linha_prod[i],obrigatorios_linha_prod[i]);
			if (err!=null){ // se for inválida, alerta ao usuário
				alert(err,nroLinha,i,scroll);
				return null;
			}
		}
		
		Date startDate=null;
		String strData = model.getValueAt(nroLinha,1).toString().trim();
		if (strData.length()!=0){
			try{
				startDate = auxcc.getDf().parse(strData);
			}catch (Exception e) {
				startDate = null;
			}
		}
		Date today = Uteis.getHoje();
		// A start date later than Uteis.getHoje() is rejected; the same day is allowed.
		if (startDate!=null && startDate.after(today)){
			alert("prisarex.start.date.cannot.be.greater.than.today",nroLinha,1,scroll);
			return null;
		}
		Date endDate=null;
		strData = model.getValueAt(nroLinha,2).toString().trim();
		if (strData.length()!=0){
			try{
				endDate = auxcc.getDf().parse(strData);
			}catch (Exception e) {
				endDate = null;
			}
		}
		// The end date may equal the start date; only a start date strictly after it is rejected.
		if (endDate!=null && (startDate.after(endDate))){
			alert("prisarex.start.date.cannot.be.greater.than.end.date",nroLinha,2,scroll);
			return null;
		}
		String nomeVaca = model.getValueAt(nroLinha,0).toString().trim();
		String commentText = model.getValueAt(nroLinha,3).toString().trim();
		// Columns 4 to 7 are read as front left, front right, rear left and rear right.
		Boolean frontLeft = verifyBoolean(model.getValueAt(nroLinha,4).toString().trim());
		Boolean frontRight = verifyBoolean(model.getValueAt(nroLinha,5).toString().trim());
		Boolean rearLeft = verifyBoolean(model.getValueAt(nroLinha,6).toString().trim());
		Boolean rearRight = verifyBoolean(model.getValueAt(nroLinha,7).toString().trim());
		
		// The constructor takes the flags in the order front right, front left, rear right, rear
		// left, which differs from the column order.
		ImportMastitis prod = new ImportMastitis(nomeVaca, startDate, endDate, commentText, frontRight, frontLeft, rearRight, rearLeft);
		return prod;
	}
			
}
