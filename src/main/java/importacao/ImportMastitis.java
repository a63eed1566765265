/*
 * Holds one imported mastitis episode for a cow identified by name: start and end dates, a
 * comment, and one flag for each of the four quarters. Every value is stored exactly as given,
 * with no check that the end falls after the start or that any quarter is marked.
 */
package importacao;

import java.util.Date;

public class ImportMastitis {
    
    private String nomeVaca;
    private Date   startDate;
    private Date   endDate;
    private String commentText;
    /**
     * The flags are Boolean objects rather than boolean, so each can also be null, which is
     * distinct from false.
     */
    private Boolean frontRightAffected;
    private Boolean frontLeftAffected;
    private Boolean rearRightAffected;
    private Boolean rearLeftAffected;

    //para criar uma mastite com nomeVaca
    public ImportMastitis( String nomeVaca, Date startDate, Date endDate, String commentText, 
                           Boolean frontRightAffected, Boolean frontLeftAffected, Boolean rearRightAffected, Boolean rearLeftAffected ){
        this.nomeVaca = nomeVaca;
        this.startDate = startDate;
        this.endDate = endDate;
        this.commentText = commentText;
        this.frontRightAffected = frontRightAffected;
        this.frontLeftAffected = frontLeftAffected;
        this.rearRightAffected = rearRightAffected;
        this.rearLeftAffected = rearLeftAffected;

    }    
    
    //cria uma mastite vazia
    public ImportMastitis(){
        // Every field is a reference type, so the empty record has all eight fields null, quarter
        // flags included.
        this.nomeVaca = null;
    }
    
    public String getNomeVaca() {
        return nomeVaca;
    }

    public void setNomeVaca(String nomeVaca) {
        this.nomeVaca = nomeVaca;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }    

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate( Date endDate ) {
        this.endDate = endDate;
    }      

    public String getCommentText() {
        return commentText;
    }

    public void setCommentText(String commentText) {
        this.commentText = commentText;
    }

    public Boolean getFrontRightAffected() {
        return frontRightAffected;
    }

    public void setFrontRightAffected(Boolean frontRightAffected) {
        this.frontRightAffected = frontRightAffected;
    }

    public Boolean getFrontLeftAffected() {
        return frontLeftAffected;
    }

    public void setFrontLeftAffected(Boolean frontLeftAffected) {
        this.frontLeftAffected = frontLeftAffected;
    }

    public Boolean getRearRightAffected() {
        return rearRightAffected;
    }

    public void setRearRightAffected(Boolean rearRightAffected) {
        this.rearRightAffected = rearRightAffected;
    }

    public Boolean getRearLeftAffected() {
        return rearLeftAffected;
    }

    public void setRearLeftAffected(Boolean rearLeftAffected) {
        this.rearLeftAffected = rearLeftAffected;
    }
    
    
}
