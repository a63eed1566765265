/*
 * Imports milk-recording rows from an editable table: cow, group (lote), milking date, up to three
 * milking yields, fat, protein and somatic cell count. After each cell edit, a listener
 * revalidates the rows without scrolling and stops at the first invalid one. trataDados
 * revalidates each row with scrolling and resolves the cow. It saves a non-empty group on the cow,
 * rejects dates before her last calving, and then inserts or updates the production record for
 * that cow and date. It returns false at the first failure.
 */
package importacao;

import idiomas.Idioma;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;

import producaoLeite.DaoProducaoLeite;
import producaoLeite.ProducaoLeite;

import uteis.Centavos;
import uteis.ErrorI18n;
import uteis.Uteis;

import vacas.DaoVaca;
import vacas.Vaca;

import componentes.tbGenerica.ModelTbGenerica;

public class TbProdImportacao extends TbImportacaoGenerica  {
	// tipo de validação de cada coluna (ver AuxiliarImportacao.validaTipoEObrigatoriedade)
	private final int[] tipos_linha_prod = {1,1,3,4,4,4,4,4,4};
	
	private final boolean[] obrigatorios_linha_prod = {true,false,true,false,false,false,false,false,false};
	
	private static String[] getNomesColunas(){
		String[] nomesColunas = {
					Idioma.translate("div.cow.name.or.number"),
					Idioma.translate("div.lote"),
					Idioma.translate("div.milking.date"),
					Idioma.translate("div.milking1"),
					Idioma.translate("div.milking2"),
					Idioma.translate("div.milking3"),
					Idioma.translate("div.fat"),
					Idioma.translate("div.protein"),
					Idioma.translate("div.somatic.cell"),
					""		
					}; 

		return nomesColunas;		
	}

	/**
	 * Ten widths, the last one for the untitled trailing column.
	 */
	private static final int[] widths = {150,100,100,100,100,100,100,100,100,40}; 
	
	private AuxiliarImportacao auxcc;
	
	public TbProdImportacao(){
		this(null);
	}
	
	public TbProdImportacao(String texto) {
		super(getNomesColunas(), texto);
		this.setColumnWidths(widths);
		auxcc = new AuxiliarImportacao();
		addPropertyChangeListener("tableCellEditor", 
		new PropertyChangeListener(){
			public void propertyChange(PropertyChangeEvent evt) {
				// Clears the previous error mark before revalidating, so only the first invalid
				// row found is flagged.
				if (getLinhaErro()!=-1 || getColunaErro()!=-1 || getMsgErro()!=null)
					setCelulaErroStr(-1,-1,null);
					
				for (int nroLinha=0;nroLinha<getRowCount();nroLinha++){
					ProdImportacao prod = validaAndGetProdFromLinha(nroLinha,false);
					if (prod==null) break;
				}
			}
		});
	}
	
	/********************************************************************************************************************
	 * Valida cada linha, atualiza o lote da vaca e insere ou atualiza a produção de leite.
	 * Retorna false no primeiro erro encontrado.
	 * @return
	 */
	public boolean trataDados() {
		// Commits the cell being edited so its value takes part in validation.
		if (isEditing())
			getCellEditor().stopCellEditing();
		if (isVazia())
			return true;
		
		for (int nroLinha=0;nroLinha<getRowCount();nroLinha++){
			ProdImportacao prod = validaAndGetProdFromLinha(nroLinha,true);
			// A null means an alert was already shown; title and blank rows come back empty and
			// are skipped when they carry no cow name.
			if (prod==null) return false;
			
			Vaca vaca=null;
			ProducaoLeite producaoLeite;
			
			if (prod.getNomeVaca() != null){
				vaca = getVacaOuInsereNova(prod.getNomeVaca(),false, true,true,nroLinha);
				if (vaca==null) return false;
				
				// A non-empty group overwrites the cow's stored group, and the cow is saved before
				// the production record.
				if(prod.getLote() != null && !prod.getLote().equals("")){
					vaca.setLote(prod.getLote());
					DaoVaca.updateVaca(vaca);
				}
				
				// A record for the same cow and date is looked up so the row updates it instead of
				// adding a second one.
				ProducaoLeite prodDb = DaoProducaoLeite.selectProducaoLeite(vaca.getId(), prod.getData());
				
				// A milking date earlier than the last calving is rejected; the calving day itself
				// passes.
				if(vaca.getData_ultimo_parto().after(prod.getData())){
					alert("invalid.production.date",nroLinha,-1,true);
					return false;
				}
				
				// With no stored record the row is inserted, and an id of zero or less counts as
				// failure.
				if(prodDb == null){
					producaoLeite = new ProducaoLeite(vaca.getId(), prod.getData(), prod.getProd1(), prod.getProd2(), prod.getProd3(), prod.getFat(), prod.getProtein(), prod.getScc());
					int idProd = DaoProducaoLeite.insertProducaoLeite(producaoLeite);
					if(idProd <= 0){
						alert("unable.to.add.milk.production",nroLinha,-1,true);
						return false;
					}
				}
				
				else{
					// Rebuilt from the row with the stored id copied in, so every value on the
					// record is replaced.
					producaoLeite = new ProducaoLeite(vaca.getId(), prod.getData(), prod.getProd1(), prod.getProd2(), prod.getProd3(), prod.getFat(), prod.getProtein(), prod.getScc());
					producaoLeite.setId(prodDb.getId());
					
					int resp = DaoProducaoLeite.updateProducaoLeite(producaoLeite);
					if(resp <=0){
						alert("unable.to.update.milk.production",nroLinha,-1,true);
						return false;
					}
				}
			}
		}
		return true;
	}

	
	/********************************************************************************************************************
	 * Valida a linha informada e retorna os dados da produção. Linha de título ou vazia retorna
	 * um objeto vazio; em caso de erro, alerta o usuário e retorna null.
	 * @param nroLinha
	 * @param scroll
	 * @return
	 */
	private ProdImportacao validaAndGetProdFromLinha(int nroLinha,boolean scroll) {
		ModelTbGenerica model = (ModelTbGenerica)TbProdImportacao.this.getModel();
		if (nroLinha==0){
			// Only row 0 may be a title, detected by "nome" or the translated "name" in the
			// lowercased first cell.
			String primeiraCelula = model.getValueAt(nroLinha, 0).toString().toLowerCase();
			// se a primeira célula for "Nome" ou "Name", será considerada linha de título
			if (primeiraCelula.contains("nome") || primeiraCelula.contains(Idioma.translate("name")))
				return new ProdImportacao();
		}
		
		if (isVazia(nroLinha))
			return new ProdImportacao();
		
		// An empty date is reported with its own message before the generic loop, which would
		// otherwise flag it as mandatory.
		String strData = model.getValueAt(nroLinha,2).toString().trim();
		if (strData.length()==0){
			alert("milking.date.is.mandatory",nroLinha,2,scroll);
			return null;
		}
		// validação de tipos e obrigatoriedades de campos
		for (int i=0;i<tipos_linha_prod.length;i++){
			// Checks columns 0 to 8 in order and stops at the first invalid cell.
			ErrorI18n err = auxcc.validaTipoEObrigatoriedade(model.getValueAt(nroLinha,i).toString().trim(),tipos_linha_prod[i],obrigatorios_linha_prod[i]);
			if (err!=null){ // se for inválida, alerta ao usuário
				alert(err,nroLinha,i,scroll);
				return null;
			}
		}
		Date dtProd=null;
		if (strData.length()!=0){
			try{
				dtProd = auxcc.getDf().parse(strData);
			}catch (Exception e) {
				// A parse failure leaves the date null, so the future-date check below does not
				// apply.
				dtProd = null;
			}
		}
		
		Date hoje = Uteis.getHoje();
		// A date later than Uteis.getHoje() is rejected; today is allowed.
		if (dtProd!=null && dtProd.after(hoje)){
			alert("milking.date.can.not.be.greater.than.today",nroLinha,2,scroll);
			return null;
		}
		
		String nomeVaca = model.getValueAt(nroLinha,0).toString().trim();
		String lote = model.getValueAt(nroLinha,1).toString().trim();
		
		// Each numeric column is turned into a Centavos from its trimmed text, including empty
		// cells.
		Centavos prod1 = new Centavos(model.getValueAt(nroLinha, 3).toString().trim());
		Centavos prod2 = new Centavos(model.getValueAt(nroLinha, 4).toString().trim());
		Centavos prod3 = new Centavos(model.getValueAt(nroLinha, 5).toString().trim());
		
		Centavos fat = new Centavos(model.getValueAt(nroLinha, 6).toString().trim());
		Centavos protein = new Centavos(model.getValueAt(nroLinha, 7).toString().trim());
		Centavos scc = new Centavos(model.getValueAt(nroLinha, 8).toString().trim());
		
		// The group is passed last, after the numeric values.
		ProdImportacao prod = new ProdImportacao(nomeVaca, dtProd, prod1, prod2, prod3, fat,  protein,  scc, lote);
		return prod;
	}
			
}
