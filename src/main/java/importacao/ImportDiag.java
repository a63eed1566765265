/*
 * Holds one imported diagnosis row for a cow identified by name: a confirmation and a
 * reconfirmation, each a date with a result kept as raw text and not interpreted here. The full
 * constructor fills every field through the setters, which only assign, so both ways of building
 * an instance store values unchanged.
 */
package importacao;

import java.util.Date;

/*Essa classe se refere a tabela do chupa cabra onde sao carregados os
 * diagnosticos
 */
public class ImportDiag {
    
    //estes sao os dados de entrada
    private String nomeVaca;
    private Date confirmationDate;
    /**
     * The result stays a string; mapping it to any coded value happens outside this class.
     */
    private String confirmationResult;
    private Date reconfirmationDate;
    private String reconfirmationResult;
    

    public ImportDiag( String nomeVaca, Date confirmationDate, String confirmationResult,
                       Date reconfirmationDate, String reconfirmationResult ){
        setNomeVaca( nomeVaca );
        setConfirmationDate( confirmationDate );
        setConfirmationResult( confirmationResult );
        setReconfirmationDate( reconfirmationDate );
        setReconfirmationResult( reconfirmationResult );
    }    

    //cria um diagnostico vazio
    public ImportDiag(){
        // Every field is a reference type, so the empty diagnosis has all five fields null.
        this.nomeVaca = null;
    }
    
    public String getNomeVaca() {
        return nomeVaca;
    }

    public void setNomeVaca(String nomeVaca) {
        this.nomeVaca = nomeVaca;
    }

    public Date getConfirmationDate() {
        return confirmationDate;
    }

    public void setConfirmationDate( Date confirmationDate ) {
        this.confirmationDate = confirmationDate;
    }    

    public String getConfirmationResult() {
        return confirmationResult;
    }

    public void setConfirmationResult(String confirmationResult) {
        this.confirmationResult = confirmationResult;
    }
    
    public Date getReconfirmationDate() {
        return reconfirmationDate;
    }

    public void setReconfirmationDate( Date reconfirmationDate ) {
        this.reconfirmationDate = reconfirmationDate;
    }    

    public String getReconfirmationResult() {
        return reconfirmationResult;
    }

    public void setReconfirmationResult(String reconfirmationResult) {
        this.reconfirmationResult = reconfirmationResult;
    }

}
