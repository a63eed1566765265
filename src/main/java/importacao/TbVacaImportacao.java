/*
 * Turns a pasted or typed grid of cow rows into stored cow records: each row is checked cell by
 * cell and across cells, then looked up by name and inserted or updated. validaAndGetVacaFromLinha
 * is the single validation path, used both live by the cell-editor listener without scrolling and
 * by trataDados with scrolling before each row is saved. The first failing row raises an alert and
 * stops the pass, so trataDados can return false after earlier rows are already written. Sire
 * lookups go through the inherited confereTouro, with bullsUsed shared across rows.
 */
package importacao;

import idiomas.Idioma;

import dadosRebanho.Touro;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import producaoLeite.DaoProducaoLeite;
import producaoLeite.ProducaoLeite;

import bulls.Breed;
import bulls.DaoBreed;

import uteis.ErrorI18n;
import uteis.Uteis;

import vacas.DaoVaca;
import vacas.Vaca;

import componentes.tbGenerica.ModelTbGenerica;

public class TbVacaImportacao extends TbImportacaoGenerica
{	
	/**
	 * Handed to every confereTouro call in trataDados and never cleared here, so its entries
	 * persist across rows and across repeated imports on the same table.
	 */
	private Map<String, Touro> bullsUsed = new HashMap<String, Touro>();  
	// cell type expected in each column, checked by AuxiliarImportacao.validaTipoEObrigatoriedade
	private static final int[] tipos_linha_vaca = {
		1, 
		1,
		1,
		3,
		0, 
		3,
		1,
		1,
		2,
		1, 
		2,
		1,
		2,
		1,
		3,
		1
		};
		
		/**
		 * Required flag per column, paired by index with tipos_linha_vaca; only columns 0 (name),
		 * 2 (breed) and 5 (birth date) are flagged, and both arrays have 16 entries, so the 17th,
		 * unnamed column is never validated.
		 */
		private static final boolean[] obrigatorios_linha_vaca= {
			true, false, true, 
			false, false, true, 
			false, false, false, 
			false, false, false, 
			false, false, false,
			false
			};
		/**
		 * Seventeen widths, one per header from getNomesColunas, including the trailing blank
		 * column.
		 */
		private static final int[] widths = new int[] {
			150, 150, 150, 100,
			100, 100, 150, 150,
			150, 150, 150,
			150, 150, 100,
			100, 100, 40
			};

		/**
		 * Column order here fixes the model indexes read in validation: 0 name, 1 register, 2
		 * breed, 3 last calving, 4 lactations, 5 birth, 6 mother, 7 to 12 sire, grandsire and
		 * great-grandsire name and code pairs, 13 cull, 14 dry-off, 15 lot.
		 */
		private static  String[] getNomesColunas()
		{
			String[] nomesColunas = {
					Idioma.translate("div.cow.name.or.number"), 
					Idioma.translate("div.register"), 
					Idioma.translate("div.breed"), 
					Idioma.translate("div.last.calving.date"), 
					Idioma.translate("div.lactation.number"), 
					Idioma.translate("div.birth.date"), 
					Idioma.translate("div.mother"), 
					Idioma.translate("div.father"), 
					Idioma.translate("div.sire.code"), 
					Idioma.translate("div.grand.sire.name"), 
					Idioma.translate("div.grand.sire.code"), 
					Idioma.translate("div.grand.grand.sire.name"), 
					Idioma.translate("div.grand.grand.sire.code"), 
					Idioma.translate("div.cull"), 
					Idioma.translate("div.dry.off.date"), 
					Idioma.translate("div.lote"), 
					"",  
					};
			return nomesColunas;
		}
	
	/**
	 * Supplies the date format used for parsing and the per-cell type and required checks.
	 */
	private AuxiliarImportacao auxcc = new AuxiliarImportacao();
	public TbVacaImportacao() 
	{
		this(null);
	}
	public TbVacaImportacao (String texto)
	{
		super (getNomesColunas(), texto);
		setColumnWidths(widths);
		
	    // JTable fires "tableCellEditor" whenever an edit starts or stops, so each edit clears the
	    // old error marker and revalidates every row; the loop stops at the first row that returns
	    // null, leaving that row's alert as the visible error.
	    addPropertyChangeListener("tableCellEditor",
                new PropertyChangeListener() {
                     public void propertyChange(PropertyChangeEvent evt) {
                         if(getLinhaErro() != -1 || getColunaErro() != -1 || getMsgErro() != null) {
                         setCelulaErroStr(-1, -1, null);
                         }
                     
                       for(int nroLinha = 0; nroLinha < getRowCount(); nroLinha++) { 
                     	   VacaImportacao v = validaAndGetVacaFromLinha(nroLinha, false);  
                     	   if (v == null) { return; }
                       } 
                  }
            });
		
	}
	  /**
	   * Returns null after raising an alert for the first failing cell. A header or blank row
	   * yields an empty VacaImportacao whose getNomeVaca() is null, which is how trataDados skips
	   * it.
	   */
	  private VacaImportacao validaAndGetVacaFromLinha(int nroLinha, boolean scroll) {
		   ModelTbGenerica model = (ModelTbGenerica) this.getModel(); 
		  
		   // header row
		   if(nroLinha == 0) {
		   // Row 0 counts as a header when its first cell, lowercased, contains "nome" or the
		   // translated "name"; it then yields an empty result and is skipped later.
		   String str =  model.getValueAt(nroLinha, 0).toString().toLowerCase();
		   if(str.contains("nome") || str.contains(Idioma.translate("name")))
			   return new VacaImportacao();
		   }
		   
		   if (isVazia(nroLinha)) { 
		   return new VacaImportacao(); 
		   } 
		   // Cell-level checks run first over the 16 typed columns, so the cross-field rules below
		   // only see cells that already passed type and required checks.
		   for (int i = 0; i < tipos_linha_vaca.length; i++) { 
		   ErrorI18n err = auxcc.validaTipoEObrigatoriedade(model.getValueAt(nroLinha, i).toString().trim(),  
		   tipos_linha_vaca[i],  obrigatorios_linha_vaca[i]); 
		   if (err != null) { alert(err, nroLinha, i, scroll); return null; } } 
		   String nome =  model.getValueAt(nroLinha, 0).toString().trim();
		   if (nome.length() == 0) { alert("fill.in.the.name.or.number.of.the.cow", nroLinha, 0, scroll);return null; }
		   String strNascimento =  model.getValueAt(nroLinha, 5).toString().trim();
		   // Each date cell that is filled must parse with auxcc's format and not fall before
		   // Uteis.dt1910; an empty cell leaves the date null and skips its later rules.
		   Date dtNascimento = null; if (strNascimento.length() != 0) { 
		   try { dtNascimento = auxcc.getDf().parse(strNascimento);  } catch (Exception e) { 
		   dtNascimento = null; } 
		   if (dtNascimento == null || dtNascimento.before(Uteis.dt1910)) {
		   alert("invalid.birth.date", nroLinha, 5, scroll);
		   return null; 
		   } 
		   }
		   
		   String strUltParto =  model.getValueAt(nroLinha, 3).toString().trim();
		   Date dtUltParto = null; if (strUltParto.length() != 0) { 
		   try { dtUltParto = auxcc.getDf().parse(strUltParto); } catch (Exception e) {
		   dtUltParto = null; } 
		   if (dtUltParto == null || dtUltParto.before(Uteis.dt1910)) {
		   alert("invalid.last.calving.date", nroLinha, 3, scroll);
		   return null; } 
		   }
		   
		   String strDryOffDate =  model.getValueAt(nroLinha, 14).toString().trim();
		   Date dryOffDate = null; 
		   if(strDryOffDate.length() != 0) { try { dryOffDate =
		   auxcc.getDf().parse(strDryOffDate); } catch(Exception e) { dryOffDate =
		   null; } 
		   if(dryOffDate == null || dryOffDate.before(Uteis.dt1910)) {
		   alert("choose.valid.dry.off.date", nroLinha, 14, scroll); return null; } }
		  
		   // Each date must also not be after today.
		   Date hj = Uteis.getHoje(); 
		   if (dtNascimento != null && dtNascimento.after(hj)) {
		   alert("birth.date.cannot.be.greater.than.today", nroLinha, 5, scroll);
		   return null; } 
		   if (dtUltParto != null && dtUltParto.after(hj)) {
		   alert("last.calving.date.cannot.be.greater.than.today", nroLinha, 3, scroll);
		   return null; } 
		   if (dryOffDate != null && dryOffDate.after(hj)) {
		   alert("dry.off.date.cant.be.greater.than.today", nroLinha, 14, scroll);
		   return null; 
		   } 
		   // Calving must come at least 15 months after birth: for a cow born in January of one
		   // year, any calving date before April of the next year is rejected, the cutoff being
		   // set by Calendar.add and then Uteis.trunc.
		   if (dtUltParto != null && dtNascimento != null) { 
		    Calendar calNasc = Calendar.getInstance(); 
		    calNasc.setTime(dtNascimento);
		    calNasc.add(Calendar.MONTH, 15); Uteis.trunc(calNasc); 
		    if (dtUltParto.before(calNasc.getTime())) {
		    alert("last.calving.date.must.be.greater.than.birth.date.plus.15.months.", nroLinha, 3, scroll);
		   return null; }
		   }
		   
		   if(dtUltParto != null && dryOffDate != null && dryOffDate.before(dtUltParto)) {
			   alert("dry.off.date.should.be.bigger.than.calving.date.", nroLinha, 14, scroll);
			      return null; 
		   }
		   
		   String nomeMae =  model.getValueAt(nroLinha, 6).toString().trim();
		   // The mother is looked up by name; when found with a birth date, she must be born no
		   // later than 15 months before this cow, and a mother whose name matches the cow's
		   // ignoring case is refused.
		   Vaca vacaMae = null; if (nomeMae.length() != 0) { vacaMae = DaoVaca.selectVacaUlt(nomeMae);
		   if (vacaMae != null && vacaMae.getData_nascimento() != null && dtNascimento != null) { 
		    Calendar calFilho = Calendar.getInstance(); 
		    calFilho.setTime(dtNascimento);
		   calFilho.add(Calendar.MONTH, -15); Uteis.trunc(calFilho); 
		   if (vacaMae.getData_nascimento().after(calFilho.getTime())) {
		   alert("cow.not.old.enough", nroLinha, 6, scroll); return null; } } 
		   if (nome.equalsIgnoreCase(nomeMae)) { 
		   alert("cow.cannot.be.its.mother", nroLinha, 6, scroll); return null; } 
		  }
		   
		   String strNroLact =  model.getValueAt(nroLinha, 4).toString().trim();
		   // An empty cell gives null; otherwise the text is parsed as an integer.
		   Integer nroLactacoes =  strNroLact != null && !strNroLact.equals("") ? Integer.parseInt(strNroLact) : null; 
		   // Lactations and calving date go together: without a calving date the count must be
		   // empty or not positive, and with one it must be positive, so a calving date with 0
		   // lactations is rejected.
		   if (dtUltParto == null) { 
		    if (nroLactacoes != null && nroLactacoes > 0) {
		    alert("last.calving.date.is.mandatory", nroLinha, 3, scroll); return null; 
		    } 
		   } else { 
		    if (nroLactacoes == null || nroLactacoes <= 0) { 
		    alert("lactation.number.is.mandatory", nroLinha, 4, scroll);
		    return null; } } 
		   String strDescartar= model.getValueAt(nroLinha, 13).toString().trim();
		   // Only "", "0", "1" or "null" (any case) are accepted; only "1" sets the cull flag
		   // below.
		   if (!strDescartar.equalsIgnoreCase("null") && !strDescartar.equals("") && !strDescartar.equals("0") && !strDescartar.equals("1")) {
		   alert("fill.do.not.breed.column", nroLinha, 13,scroll);
		   return null; }
		   
		   Breed breed = null;
		   String raca =  model.getValueAt(nroLinha, 2).toString().trim();
		   if (raca.length() != 0) {
		   try { 
			   // The breed is looked up in upper case; a lookup that throws is treated the same as
			   // one that finds nothing.
			   breed = DaoBreed.selectBreed(raca.toUpperCase());
		   }catch(Exception e) { 
			   breed = null;
		   }
		   if (breed == null)
		   { alert("this.breed.is.invalid", nroLinha, 2, scroll); 
		     return null; } 
		   }
		   
		   String nroRegistro =  model.getValueAt(nroLinha, 1).toString().trim();
		   String nomePai =  model.getValueAt(nroLinha, 7).toString().trim();
		   String codPai =  model.getValueAt(nroLinha, 8).toString().trim();
		   String nomeAvo =  model.getValueAt(nroLinha, 9).toString().trim();
		   String codAvo =  model.getValueAt(nroLinha, 10).toString().trim();
		   String nomeBisavo =  model.getValueAt(nroLinha, 11).toString().trim();
		   String codBisavo =  model.getValueAt(nroLinha, 12).toString().trim(); 

		   String lote =  model.getValueAt(nroLinha, 15).toString().trim();
		   
		   boolean aDescartar = strDescartar.equals("1") ? true : false;
		   return new VacaImportacao(nome, dtUltParto, nroLactacoes, dtNascimento, nomeMae, nomePai, codPai, nomeAvo, codAvo, nomeBisavo, codBisavo, nroRegistro, breed, raca, aDescartar, dryOffDate, lote);
		  }
 
	@Override
	public boolean trataDados() 
	{ 
		// Ending the active edit first pushes the last typed value into the model before rows are
		// read.
		if(isEditing())
		{
			getCellEditor().stopCellEditing();
		}
        if(isVazia()) {
        return true;
        }
        for(int nroLinha = 0; nroLinha < getRowCount(); nroLinha++) {
        VacaImportacao v = validaAndGetVacaFromLinha(nroLinha, true);
        if(v == null) {
        return false;
        }
        
        // Header and blank rows come back with a null name and are skipped.
        if(v.getNomeVaca() != null) {
        // Stays -1 when no mother is given; a named mother not yet stored is inserted as a minimal
        // record so the cow can point at her id.
        int idMae = -1; 
        if (v.getNomeMae() != null && v.getNomeMae().length() != 0) { 
        	Vaca vacaMae = DaoVaca.selectVacaUlt(v.getNomeMae());
        if(vacaMae == null) { 
        	vacaMae = new Vaca(
        			v.getNomeMae(), 
        			1, 
        			true, 
        			false);
        	
        idMae = DaoVaca.insertVacaSimples(vacaMae);
        if(idMae <= 0) { 
        alert("unable.to.add.cow.mother", nroLinha, 6, true);
        return false; 
        }
        } else { 
        	idMae = vacaMae.getId();
        }
        }
        // CONFERE PAI
        int idPai = -1;
        int idAvo = -1;
        int idBisavo = -1;
        // The sire, grandsire and great-grandsire are resolved in that order; a null from
        // confereTouro stops the whole import at this row.
        Touro sire = confereTouro(v.getNomePai(), v.getCodPai(), nroLinha, 7, "unable.to.add.cow.father", auxcc, bullsUsed); 
        if(sire == null)
        	return false;
        idPai = sire.getId();
        
        // CONFERE AVÔ
        Touro grandParent = 	confereTouro(v.getNomeAvo(), v.getCodAvo(), nroLinha, 9, "unable.to.add.cow.grandfather", auxcc, bullsUsed);
        if(grandParent == null)
        	return false;
        
        idAvo = grandParent.getId();
        
        // CONFERE BISAVÔ
        Touro greatGrandParent = confereTouro(v.getNomeBisavo(), v.getCodBisavo(), nroLinha, 11, "unable.to.add.cow.greatgrandfather", auxcc, bullsUsed);
        if(greatGrandParent == null) { 
        	return false;
        }
        
        idBisavo= greatGrandParent.getId();
        
        // Rows are matched to stored cows by name alone: no match inserts a new cow, a match
        // overwrites its fields.
        Vaca vacaDb = DaoVaca.selectVacaUlt(v.getNomeVaca());
        int idCow = 0;
	        if(vacaDb == null) {
	        	 Vaca vacaToInsert = new Vaca(v.getNomeVaca(),v.getDtUltParto(), v.getNroLactacoes(), v.getDtNascimento(), 
	        			 idMae, -1,idPai,idAvo,idBisavo,  v.isaDescartar(), false, false, false, -1, -1, v.getNroRegistro(), v.getRaca(),v.getLote(), null);
	        	 vacaToInsert.setBreed(v.getBreed());
	        	 ModelTbGenerica model = (ModelTbGenerica) this.getModel();
	     		String raca = model.getValueAt(nroLinha, 2).toString().trim(); 
	     		// The breed cell is read again here and must be non-empty before a new cow is
	     		// inserted.
	     		if(raca.length() == 0)
	     		{ 
	     			alert("fill.in.the.breed.of.the.cow", nroLinha, 2, true); 
	     			return false;
	     		} 
		        int idVaca = DaoVaca.insertVaca(vacaToInsert); 
		        if (idVaca <= 0) { 
		        alert("unable.to.add.cow", nroLinha, -1, true); return false;
		        } 
		        vacaDb = vacaToInsert;
		        vacaToInsert.setId(idVaca);
		        idCow = idVaca;
	        }
	        else 
	        {
	        	Vaca vacaToUpdate = vacaDb;
	        	   vacaToUpdate.setNumero_registro(v.getNroRegistro());
	        	   vacaToUpdate.setRaca(v.getRaca());
	        	   vacaToUpdate.setBreed(v.getBreed());
	        	   vacaToUpdate.setData_ultimo_parto(v.getDtUltParto());
	        	   vacaToUpdate.setNumero_lactacoes(v.getNroLactacoes());
	        	   vacaToUpdate.setData_nascimento(v.getDtNascimento());
	        	   vacaToUpdate.setId_mae(idMae);
	        	   vacaToUpdate.setId_pai(idPai);
	        	   vacaToUpdate.setId_avo_materno(idAvo);
	        	   vacaToUpdate.setId_bisavo_materno(idBisavo);
	        	   // An update also marks the cow active.
	        	   vacaToUpdate.setFlag_ativo(true);
	        	   vacaToUpdate.setFlag_a_descartar(v.isaDescartar());
	        	   vacaToUpdate.setLote(v.getLote());
	        	   int resp = DaoVaca.updateVaca(vacaToUpdate);
	        	   if(resp <= 0) { 
	        		    alert("unable.to.update.cow", nroLinha, -1, true); return false;
	        	   }
	        	   idCow = vacaDb.getId();
	        }
	        // A dry-off date is recorded against the inserted or updated cow's id with the row's
	        // lactation count.
	        if(v.getDryOffDate() != null)
	        {  
	        	ProducaoLeite secagem = new ProducaoLeite(idCow, Uteis.getHoje(), null, null, null);
	        	secagem.setData_secagem(v.getDryOffDate());
	        	DaoProducaoLeite.dryOffCow(idCow, v.getNroLactacoes(), v.getDryOffDate());
	        }
        }
        }
        return true; 
	}
}
