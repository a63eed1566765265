/*
 * Carries one imported comment for a cow identified by name, with its date and text. Values come
 * from the full constructor or the setters, unchecked.
 */
package importacao;

import java.util.Date;

public class ImportComments {
    
    private String nomeVaca;
    private Date   commentDate;
    private String commentText;

    //para criar um comentario com nomeVaca
    public ImportComments( String nomeVaca, Date data, String commentText ){
        this.nomeVaca = nomeVaca;
        // The constructor's data argument becomes commentDate.
        this.commentDate = data;
        this.commentText = commentText;
    }    
    //cria um comentario vazio
    public ImportComments(){
        // All three fields are references, so the empty comment has every field null.
        this.nomeVaca = null;
    }
    
    public String getNomeVaca() {
        return nomeVaca;
    }

    public void setNomeVaca(String nomeVaca) {
        this.nomeVaca = nomeVaca;
    }

    public Date getCommentDate() {
        return commentDate;
    }

    public void setCommentDate(Date date) {
        this.commentDate = date;
    }    

    public String getCommentText() {
        return commentText;
    }

    public void setCommentText(String commentText) {
        this.commentText = commentText;
    }
    
    
    
}
