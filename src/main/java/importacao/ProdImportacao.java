/*
 * Holds one imported production row for a cow identified by name on a date. It stores three
 * Centavos values prod1 to prod3, fat, protein and scc as Centavos, and a lote string. Values are
 * kept exactly as passed.
 */
package importacao;

import java.util.Date;

import uteis.Centavos;

public class ProdImportacao {
    
    private String nomeVaca;
    /**
     * Although named startDate, this is the only date here; the constructor's data argument and
     * getData and setData all read or write it.
     */
    private Date   startDate;
    private Centavos prod1;
    private Centavos prod2;
    private Centavos prod3;
    private Centavos fat;
    private Centavos protein;
    private Centavos scc;
    /**
     * Stored as plain text, with no lookup or check in this class.
     */
    private String lote;

    //para criar uma prod chupa cabra com nomeVaca
    public ProdImportacao( String nomeVaca, Date data, Centavos prod1, Centavos prod2, Centavos prod3, 
                          Centavos fat, Centavos protein, Centavos scc, String lote ){
        this.nomeVaca = nomeVaca;
        this.startDate = data;
        this.prod1 = prod1;
        this.prod2 = prod2;
        this.prod3 = prod3;
        this.fat = fat;
        this.protein = protein;
        this.scc = scc;
        this.lote = lote;
    }    
    
    //cria uma prod vazia
    public ProdImportacao(){
        // Every field is a reference type, so the empty row has all nine fields null.
        this.nomeVaca = null;
    }
    
    public String getNomeVaca() {
        return nomeVaca;
    }

    public void setNomeVaca(String nomeVaca) {
        this.nomeVaca = nomeVaca;
    }

    public Date getData() {
        return startDate;
    }

    public void setData(Date data) {
        this.startDate = data;
    }    

    public Centavos getProd1() {
        return prod1;
    }

    public void setProd1(Centavos prod1) {
        this.prod1 = prod1;
    }

    public Centavos getProd2() {
        return prod2;
    }

    public void setProd2(Centavos prod2) {
        this.prod2 = prod2;
    }

    public Centavos getProd3() {
        return prod3;
    }

    public void setProd3(Centavos prod3) {
        this.prod3 = prod3;
    }

    public Centavos getFat() {
        return fat;
    }

    public void setFat(Centavos fat) {
        this.fat = fat;
    }

    public Centavos getProtein() {
        return protein;
    }

    public void setProtein(Centavos protein) {
        this.protein = protein;
    }

    public Centavos getScc() {
        return scc;
    }

    public void setScc(Centavos scc) {
        this.scc = scc;
    }

    public String getLote() {
        return lote;
    }

    public void setLote(String lote) {
        this.lote = lote;
    }

    
}
