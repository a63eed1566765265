/*
 * Holds one insemination record read for import. It names the cow, inseminator and bull as text
 * rather than by id, and adds the type abbreviation, the embryo donor and two dated results. The
 * two full constructors differ only in how the results arrive: as abbreviation strings or as
 * Integer codes. Each fills one of every pair and leaves the other null. The Ia, Touro and Vaca
 * fields are set by no constructor and stay null until their setters run.
 */
package importacao;

import ias.AiTypeEnum;
import ias.Ia;

import dadosRebanho.Touro;

import java.util.Date;

import vacas.Vaca;

public class IaImportacao {
    
    private String   nomeVaca;
    private Date    data;    
    private String  nomeInseminador;
    private String  nomeTouro;
    private String  codTouro;
    private String  abrevTipoIa;
    /**
     * Set in both full constructors through setIaType, which only assigns.
     */
    private AiTypeEnum iaType;
    private String  nomeDoadoraEmbriao;//este é o nome da doadora de embrioes
    /**
     * The first full constructor fills abrevResTq1 and abrevResTq2 and leaves resTq1 and resTq2
     * null; the second does the reverse, so readers must check which of each pair is set.
     */
    private String  abrevResTq1;//positiva negativa ia
    private Integer resTq1;   //positiva negativa ia
    /**
     * Date of the first result; dataTq2 pairs with the second result the same way.
     */
    private Date    dataTq1;
    private String  abrevResTq2; //positiva negativa ia
    private Integer resTq2;   //positiva negativa ia
    private Date    dataTq2;
    
    //complementa os campos acima
    private Ia toBeManaged;
    /**
     * Like toBeManaged, bull and cow start null and change only through their setters.
     */
    private Touro bull;
    private Vaca cow;
    
    //para criar uma ia com nomeVaca
    public IaImportacao( String nomeVaca, Date data, String nomeInseminador, String nomeTouro, String codTouro, String abrevTipoIa, 
                         AiTypeEnum iaType, String nomeDoadoraEmbriao, String abrevResTq1, Date dataTq1, String abrevResTq2, Date dataTq2 ){
        this.nomeVaca = nomeVaca;
        this.data = data;
        this.nomeInseminador = nomeInseminador;
        this.nomeTouro = nomeTouro;
        this.codTouro = codTouro;
        this.abrevTipoIa = abrevTipoIa;
        this.nomeDoadoraEmbriao = nomeDoadoraEmbriao;
        this.abrevResTq1 = abrevResTq1;
        this.dataTq1 = dataTq1;
        this.abrevResTq2 = abrevResTq2;
        this.dataTq2 = dataTq2;
        setIaType( iaType );        
    }           
    
    //para criar uma ia com nomeVaca
    public IaImportacao( String nomeVaca, Date data, String nomeInseminador, String nomeTouro, String codTouro, String abrevTipoIa, 
                         AiTypeEnum iaType, String nomeDoadoraEmbriao, Integer resTq1, Date dataTq1, Integer resTq2, Date dataTq2 ){
        this.nomeVaca = nomeVaca;
        this.data = data;
        this.nomeInseminador = nomeInseminador;
        this.nomeTouro = nomeTouro;
        this.codTouro = codTouro;
        this.abrevTipoIa = abrevTipoIa;
        this.nomeDoadoraEmbriao = nomeDoadoraEmbriao;
        // The result setters only assign, so this has the same effect as direct assignment.
        setResTq1( resTq1 );
        this.dataTq1 = dataTq1;
        setResTq2( resTq2 );
        this.dataTq2 = dataTq2;
        setIaType( iaType );        
    }       
    
    
    //cria uma iachupacabra vazia
    public IaImportacao(){
        // Every field is a reference type, so the empty record has all fields null, not just
        // nomeVaca.
        this.nomeVaca = null;
    }   
    
    
    public String getNomeVaca() {
        return nomeVaca;
    }

    public void setNomeVaca(String nomeVaca) {
        this.nomeVaca = nomeVaca;
    }

    public Date getData() {
        return data;
    }

    public void setData(Date data) {
        this.data = data;
    }
    
    public String getNomeInseminador() {
        return nomeInseminador;
    }

    public void setNomeInseminador(String nomeInseminador) {
        this.nomeInseminador = nomeInseminador;
    }

    public String getNomeTouro() {
        return nomeTouro;
    }

    public void setNomeTouro(String nomeTouro) {
        this.nomeTouro = nomeTouro;
    }

    public String getCodTouro() {
        return codTouro;
    }

    public void setCodTouro(String codTouro) {
        this.codTouro = codTouro;
    }    

    public String getAbrevTipoIa() {
        return abrevTipoIa;
    }

    public void setAbrevTipoIa(String abrevTipoIa) {
        this.abrevTipoIa = abrevTipoIa;
    }    
    
    public String getNomeDoadoraEmbriao() {
        return nomeDoadoraEmbriao;
    }

    public void setNomeDoadoraEmbriao(String nomeDoadoraEmbriao) {
        this.nomeDoadoraEmbriao = nomeDoadoraEmbriao;
    }  
    

    public String getAbrevResTq1() {
        return abrevResTq1;
    }

    public void setAbrevResTq1(String abrevResTq1) {
        this.abrevResTq1 = abrevResTq1;
    }    
    
    public Date getDataTq1() {
        return dataTq1;
    }

    public void setDataTq1(Date dataTq1) {
        this.dataTq1 = dataTq1;
    }

    public String getAbrevResTq2() {
        return abrevResTq2;
    }

    public void setAbrevResTq2(String abrevResTq2) {
        this.abrevResTq2 = abrevResTq2;
    }    
    
    public Date getDataTq2() {
        return dataTq2;
    }

    public void setDataTq2(Date dataTq2) {
        this.dataTq2 = dataTq2;
    }

    public AiTypeEnum getIaType() {
        return iaType;
    }

    public void setIaType( AiTypeEnum iaType ){
        this.iaType = iaType;
    }


    public Integer getResTq1() {
        return resTq1;
    }

    public void setResTq1(Integer resTq1) {
        this.resTq1 = resTq1;
    }

    public Integer getResTq2() {
        return resTq2;
    }

    public void setResTq2(Integer resTq2) {
        this.resTq2 = resTq2;
    }

    public Ia getToBeManaged() {
        return toBeManaged;
    }

    /**
     * No check is made: any Ia, null included, replaces the previous one.
     */
    public void setToBeManaged(Ia toBeManaged) {
        this.toBeManaged = toBeManaged;
    }

    public Touro getBull() {
        return bull;
    }

    public void setBull(Touro bull) {
        this.bull = bull;
    }

    public Vaca getCow() {
        return cow;
    }

    public void setCow(Vaca cow) {
        this.cow = cow;
    }
    
}
