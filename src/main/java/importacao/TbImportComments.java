/*
 * Imports free-text comments for cows from a grid of cow name, comment date and text. Each change
 * of the cell editor silently revalidates the rows, stopping at the first invalid one. trataDados
 * revalidates with scrolling, looks up or creates each cow, then inserts a comment or updates the
 * one already stored for that cow and date. It stops at the first failing row, and rows before it
 * stay saved.
 */
package importacao;

import comments.Comment;
import comments.DaoComment;

import idiomas.Idioma;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;

import uteis.ErrorI18n;
import uteis.Uteis;

import vacas.Vaca;

import componentes.tbGenerica.ModelTbGenerica;

public class TbImportComments extends TbImportacaoGenerica {
	// Tipos de validacao de cada coluna, conforme AuxiliarImportacao
	private final int[] tipos_linha_prod = new int[]{ 
			1, 
			3, 
			1
			 };

	/**
	 * All three columns are required, so a data row needs a cow, a date and a text.
	 */
	private final boolean[] obrigatorios_linha_prod = new boolean[]{ 
			true, 
			true, 
			true};

	private static String[] getNomesColunas(){
		// Usar translate para ficar traduzido!
		String[] nomesColunas = new String[] { 
				Idioma.translate("div.cow.name.or.number"), 
				Idioma.translate("div.comment.date"), 
				Idioma.translate("div.comment.text"), "" };
		return nomesColunas;
	}

	private static final int[] widths = { 150, 95, 400};

	private AuxiliarImportacao auxcc;

	public TbImportComments(){
		this(null);
	}
	
	public TbImportComments(String texto){
		super(getNomesColunas(), texto);
		auxcc = new AuxiliarImportacao();
		setColumnWidths(widths);
		// Clears any marked error cell and revalidates from the top without scrolling, stopping at
		// the first invalid row, which has already been alerted on.
		addPropertyChangeListener("tableCellEditor", new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if (getLinhaErro() != -1 || getColunaErro() != -1 || getMsgErro() != null){
					setCelulaErroStr(-1, -1, null);
				}
				for (int nroLinha = 0; nroLinha < getRowCount(); nroLinha++) {
					ImportComments v = validaAndGetProdFromLinha(nroLinha, false);
					if (v == null) {
						return;
					}
				}
			}
		});

	}

	@Override
	public boolean trataDados() {
		if(isEditing()){
			getCellEditor().stopCellEditing();
		}
		if (isVazia()) {
			return true;
		}
		for (int nroLinha = 0; nroLinha < getRowCount(); nroLinha++) {
			// Header and blank rows come back as placeholder objects and pass; they are skipped by
			// the cow-name check below.
			ImportComments p = validaAndGetProdFromLinha(nroLinha, true);
			if (p == null){
				return false;
			}
				
			Vaca vaca = null;

			// Se houver nome da vaca, insere ou atualiza o comentario no DB!
			// Caso nao haja, nao tenta inserir!
			if (p.getNomeVaca() != null) {
				vaca = getVacaOuInsereNova(p.getNomeVaca(), false, true, false, nroLinha);
				if (vaca == null){
					return false;
				}
				// A comment is keyed by cow and date: one already stored on that date is updated
				// under the same id with the new text, otherwise a new comment is inserted.
				Comment commentDb = DaoComment.selectComment(vaca.getId(), p.getCommentDate());
				if(commentDb == null){
					Comment comment = new Comment(vaca.getId(), p.getCommentDate(), p.getCommentText(), false);
					int idComment = DaoComment.insertComment(comment);
					if (idComment <= 0){
						alert("unable.to.add.comment", nroLinha, -1, true);
						return false;
					} 
				} else {
					Comment commentToUpdate = new Comment(vaca.getId(), p.getCommentDate(), p.getCommentText());
					commentToUpdate.setId(commentDb.getId());
					int updateCount = DaoComment.updateComment(commentToUpdate);
					if (updateCount <= 0){
						alert("unable.to.update.comment", nroLinha, -1, true);
						return false;
					} 
				}
			}
			
 		}
		return true;
	}

	private ImportComments validaAndGetProdFromLinha(int nroLinha, boolean scroll) {
		ModelTbGenerica model = getModel();
		// Row 0 counts as a header when its first cell, lowercased, contains "nome" or the text
		// Idioma gives for "name".
		if (nroLinha == 0) { // Ignora linha de cabecalho!
			String str = model.getValueAt(nroLinha, 0).toString().toLowerCase();
			if (str.contains("nome") || str.contains(Idioma.translate("name"))) {
				return new ImportComments();
			}
		}
		if (isVazia(nroLinha)) {
			return new ImportComments();
		}
		// Checks each column's type code and required flag; the first failure is alerted and ends
		// validation.
		for (int i = 0; i < this.tipos_linha_prod.length; i++) {
			ErrorI18n err = auxcc.validaTipoEObrigatoriedade(model.getValueAt(nroLinha, i).toString().trim(), this.tipos_linha_prod[i], this.obrigatorios_linha_prod[i]);
			if (err != null) {
				alert(err, nroLinha, i, scroll);
				return null;
			}					
		}
		// Verifica data maior que hoje
		String strData = model.getValueAt(nroLinha, 1).toString().trim();
		Date startDate = null;
		// A date the format cannot parse leaves startDate null and skips the future-date check.
		if (strData.length() != 0) {
			try {
				startDate = auxcc.getDf().parse(strData);
			} catch (Exception e) {
				startDate = null;
			}
		}
		Date today = Uteis.getHoje();
		// Only a date strictly after Uteis.getHoje() fails, so a date equal to it is accepted.
		if(startDate != null && startDate.after(today)) {
			alert("comment.date.cannot.be.greater.than.today", nroLinha, 1, scroll);
			return null;
		}
		
		// Parece tudo ok... "Copiando" os dados p/o objeto intermediario!
		String nomeVaca = model.getValueAt(nroLinha, 0).toString().trim();
		String commentText = model.getValueAt(nroLinha, 2).toString().trim();
		
		return new ImportComments(nomeVaca, startDate, commentText);
	}
}
