/*
 * Carries one record linking a cow, donor, inseminator, bull and type id with a date, a sequence
 * number, two check results with their dates, an end date and reason, and notes. It is built
 * either from explicit values or from a ResultSet row mapped by column label. Display names and
 * abbreviations for the linked ids are loaded lazily through the DAO classes on first get and then
 * cached, so a row that already carried them from a query skips the lookup. isPregnant,
 * isUndefined and isOpen derive a status from the result ids, their abbreviations and the end
 * reason, while setNome_inseminador may insert a new technician as a side effect.
 */
package ias;

import idiomas.Idioma;

import dadosRebanho.DaoResultadoToque;
import dadosRebanho.DaoTipoIa;
import dadosRebanho.ResultadoToque;
import dadosRebanho.TipoIa;
import dadosRebanho.Touro;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Date;

import logs.Log;

import technician.DaoInseminador;
import technician.Technician;

import bulls.DaoBull;

import vacas.DaoVaca;
import vacas.Vaca;

import partos.PregnancyEndTypeEnum;

public class Ia {
    
    /**
     * Primitive ids keep the Java default 0 when a column is absent from the ResultSet, and the
     * lazy getters treat 0 as no link.
     */
    private int id, id_vaca, id_doadora, numero_ia;
    private Date data;
    private int id_inseminador, id_touro;
    /**
     * Boxed so the value constructors can pass null, but the ResultSet constructor fills them
     * through getInt, which yields 0 for a SQL NULL rather than null.
     */
    private Integer id_tipo_ia, id_resultado_toque_1;
    private Date data_toque_1;
    private Integer id_resultado_retoque;
    private Date data_retoque;
    private Date ts_criacao, timestamp;
    private String observacao;
    private boolean flag_ativo;
    /**
     * Display cache filled either by query columns or by the getters below; null means not yet
     * loaded, so a failed lookup is retried on the next call.
     */
    private String nome_vaca, nome_doadora, nome_inseminador, nome_touro, cod_touro, nome_tipo_ia, abr_tipo_ia, nome_resultado_toque_1, abr_resultado_toque_1, nome_resultado_retoque, abr_resultado_retoque;
    private String sexo; 
    private Date iasEndDate;
    /**
     * A non-null end reason stops isPregnant from reporting true and makes isOpen compare the
     * result abbreviations.
     */
    private PregnancyEndTypeEnum iasEndReason;
    
    public static final int TIPO_IA_TE = 3;
    public static final int TIPO_IA_MOUNT= 4;
    
    public Ia() {}
    
    /**
     * Both value constructors start with id -1, flag_ativo true and null timestamps, and leave
     * every cached name null until a getter loads it.
     */
    public Ia ( int id_vaca, int id_doadora, int numero_ia, Date data, int id_inseminador, int id_touro, Integer id_tipo_ia, Integer id_resultado_toque_1, Date data_toque_1, Integer id_resultado_retoque, Date data_retoque, String observacao ) {
        
         this.id = -1;
         this.id_vaca = id_vaca;
         this.id_doadora = id_doadora;
         this.numero_ia = numero_ia;
         this.data = data; 
         this.id_inseminador = id_inseminador;
         this.id_touro = id_touro;
         this.id_tipo_ia = id_tipo_ia;
         this.id_resultado_toque_1 = id_resultado_toque_1;
         this.data_toque_1 = data_toque_1;
         this.id_resultado_retoque = id_resultado_retoque;
         this.data_retoque = data_retoque;
         this.ts_criacao = null;
         this.timestamp = null;
         this.observacao = observacao;
         this.flag_ativo = true;
        
    }

	/**
	 * Same as the shorter constructor plus the end date and sexo; iasEndReason is left null.
	 */
	public Ia(int id_vaca, int id_doadora, int numero_ia, Date data, int id_inseminador, int id_touro, Integer id_tipo_ia, Integer id_resultado_toque_1, Date data_toque_1, Integer id_resultado_retoque, 
						Date data_retoque, Date iasEndDate, String observacao, String sexo) {    
		 this.id = -1;
		 this.id_vaca = id_vaca;
		 this.id_doadora = id_doadora;
		 this.numero_ia = numero_ia;
		 this.data = data; 
		 this.id_inseminador = id_inseminador;
		 this.id_touro = id_touro;
		 this.id_tipo_ia = id_tipo_ia;
		 this.id_resultado_toque_1 = id_resultado_toque_1;
		 this.data_toque_1 = data_toque_1;
		 this.id_resultado_retoque = id_resultado_retoque;
		 this.data_retoque = data_retoque;
		 this.ts_criacao = null;
		 this.timestamp = null;
		 this.observacao = observacao;
		 this.flag_ativo = true;
		 this.iasEndDate = iasEndDate;
		 this.sexo = sexo;
	}
    
    /**
     * Copies each column by its label, case-insensitively; unlisted labels are ignored and missing
     * ones keep Java defaults, so flag_ativo is false here unless the row has that column. On
     * SQLException the error is logged and the object keeps whatever was copied so far, and a null
     * ResultSet gives an all-default object.
     */
    public Ia( ResultSet rs ) {
        if ( rs != null ) {
            try {
                ResultSetMetaData rsmd = rs.getMetaData();
                for ( int i=1; i<=rsmd.getColumnCount(); i++ ) {                    
                    String colName = rsmd.getColumnLabel(i);
                    if ( colName.equalsIgnoreCase( "id" ) )
                        this.id = rs.getInt(i);                    
                    else if ( colName.equalsIgnoreCase( "id_vaca" ) )
                        this.id_vaca = rs.getInt(i);                    
                    else if ( colName.equalsIgnoreCase( "id_doadora" ) )
                        this.id_doadora = rs.getInt(i);                    
                    else if ( colName.equalsIgnoreCase( "numero_ia" ) )
                        this.numero_ia = rs.getInt(i);                    
                    else if ( colName.equalsIgnoreCase( "data" ) )
                        this.data = rs.getDate(i);                   
                    else if ( colName.equalsIgnoreCase( "id_inseminador" ) )
                        this.id_inseminador = rs.getInt(i);
                    else if ( colName.equalsIgnoreCase( "id_touro" ) )
                        this.id_touro = rs.getInt(i);
                    else if ( colName.equalsIgnoreCase( "id_tipo_ia" ) )
                        this.id_tipo_ia = rs.getInt(i);
                    else if ( colName.equalsIgnoreCase( "id_resultado_toque_1" ) )
                        this.id_resultado_toque_1 = rs.getInt(i);
                    else if ( colName.equalsIgnoreCase( "data_toque_1" ) )
                        this.data_toque_1 = rs.getDate(i);                     
                    else if ( colName.equalsIgnoreCase( "id_resultado_retoque" ) )
                        this.id_resultado_retoque = rs.getInt(i);                    
                    else if ( colName.equalsIgnoreCase( "data_retoque" ) )
                        this.data_retoque = rs.getDate(i);                    
                    else if ( colName.equalsIgnoreCase( "observacao" ) )
                        this.observacao = rs.getString(i);                    
                    else if ( colName.equalsIgnoreCase( "nome_vaca" ) )
                        this.nome_vaca = rs.getString(i);                    
                    else if ( colName.equalsIgnoreCase( "nome_doadora" ) )
                        this.nome_doadora = rs.getString(i);                    
                    else if ( colName.equalsIgnoreCase( "nome_inseminador" ) )
                        this.nome_inseminador = rs.getString(i);                    
                    else if ( colName.equalsIgnoreCase( "nome_touro" ) )
                        this.nome_touro = rs.getString(i);                    
                    else if ( colName.equalsIgnoreCase( "cod_touro" ) )
                        this.cod_touro = rs.getString(i);                    
                    else if ( colName.equalsIgnoreCase( "nome_tipo_ia" ) )
                        this.nome_tipo_ia = rs.getString(i);                    
                    else if ( colName.equalsIgnoreCase( "abr_tipo_ia" ) )
                        this.abr_tipo_ia = rs.getString(i);                    
                    else if ( colName.equalsIgnoreCase( "nome_resultado_toque_1" ) )
                        this.nome_resultado_toque_1 = rs.getString(i);   
                    else if ( colName.equalsIgnoreCase( "abr_resultado_toque_1" ) )
                        this.abr_resultado_toque_1 = rs.getString(i);                      
                    else if ( colName.equalsIgnoreCase( "nome_resultado_retoque" ) )
                        this.nome_resultado_retoque = rs.getString(i);                    
                    else if ( colName.equalsIgnoreCase( "abr_resultado_retoque" ) )
                        this.abr_resultado_retoque = rs.getString(i);                      
                    else if ( colName.equalsIgnoreCase( "ts_criacao" ) )
                        this.ts_criacao = rs.getTimestamp(i);                      
                    else if ( colName.equalsIgnoreCase( "timestamp" ) )
                        this.timestamp = rs.getTimestamp(i);
                    else if ( colName.equalsIgnoreCase( "flag_ativo" ) )
                        this.flag_ativo = rs.getBoolean(i);
                    else if ( colName.equalsIgnoreCase( "ias_end_date" ) )
                    	setIasEndDate( rs.getDate( i ) );
                    else if ( colName.equalsIgnoreCase( "ias_end_reason" ) ) {
                    	// Only the first character of the stored value goes to enumForValue; a
                    	// NULL column leaves the reason null.
                    	String value = rs.getString( i );
                    	if (value != null)
                    		setIasEndReason( PregnancyEndTypeEnum.enumForValue( value.charAt( 0 ) ) );
                    }
                    else if ( colName.equalsIgnoreCase( "sexo" ) )
                    	this.sexo = rs.getString( i );
                }
            }
            catch ( SQLException ex ) {
                Log.newLog(ex);
            }
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId_vaca() {
        return id_vaca;
    }

    public void setId_vaca(int id_vaca) {
        this.id_vaca = id_vaca;
    }

    public int getId_doadora() {
        return id_doadora;        
    }

    public void setId_doadora(int id_doadora) {
        this.id_doadora = id_doadora;
    }  

    public Date getData() {
        return data;
    }

    public void setData(Date data) {
        this.data = data;
    }

    public int getId_inseminador() {
        return id_inseminador;
    }

    public void setId_inseminador(int id_inseminador) {
        this.id_inseminador = id_inseminador;
    }

    public int getId_touro() {
        return id_touro;        
    }

    public void setId_touro(int id_touro) {
        this.id_touro = id_touro;
    }

    public Integer getId_tipo_ia() {
        return id_tipo_ia;
    }

    public void setId_tipo_ia(Integer id_tipo_ia) {
        this.id_tipo_ia = id_tipo_ia;
    }

    public Integer getId_resultado_toque_1() {
        return id_resultado_toque_1;
    }


    public void setId_resultado_toque_1(int id_resultado_toque_1) {
        this.id_resultado_toque_1 = id_resultado_toque_1;
    }

    public Date getData_toque_1() {
        return data_toque_1;        
    }

    public void setData_toque_1(Date data_toque_1) {
        this.data_toque_1 = data_toque_1;
    }

    public Integer getId_resultado_retoque() {
        return id_resultado_retoque;
    }


    public void setId_resultado_retoque(int id_resultado_retoque) {
        this.id_resultado_retoque = id_resultado_retoque;
    }

    public Date getData_retoque() {
        return data_retoque;
    }

    public void setData_retoque(Date data_retoque) {
        this.data_retoque = data_retoque;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    public int getNumero_ia() {
        return numero_ia;
    }

    public void setNumero_ia(int numero_ia) {
        this.numero_ia = numero_ia;
    }

    public Date getTs_criacao() {
        return ts_criacao;
    }

    public void setTs_criacao(Date ts_criacao) {
        this.ts_criacao = ts_criacao;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isFlag_ativo() {
        return flag_ativo;
    }

    public void setFlag_ativo(boolean flag_ativo) {
        this.flag_ativo = flag_ativo;
    }

    /**
     * Loads and caches the name on the first call when id_vaca is positive; otherwise returns
     * whatever was set, possibly null.
     */
    public String getNome_vaca() {
        if ( ( this.id_vaca > 0 ) && ( this.nome_vaca == null ) )
             this.nome_vaca = DaoVaca.selectVaca( this.id_vaca ).getNome();
        return nome_vaca;
    }
    
    /**
     * When id_doadora is positive and no name is cached, the argument is ignored and the name is
     * read through DaoVaca instead; otherwise donorName is stored as given.
     */
    public void setNome_doadora (String donorName) {
    	if ( (this.id_doadora > 0) && (this.nome_doadora == null))
    		this.nome_doadora = DaoVaca.selectVaca(this.id_doadora).getNome();
    	else 
    		this.nome_doadora = donorName;
    	
    }
    
    /**
     * A lookup that finds no cow leaves the name null, so the next call queries again.
     */
    public String getNome_doadora() {
        if ( ( this.id_doadora > 0 ) && ( this.nome_doadora == null ) ) {
	        	Vaca cow = DaoVaca.selectVaca(this.id_doadora); 
	        	if(cow != null){
	            this.nome_doadora = DaoVaca.selectVaca( this.id_doadora ).getNome();
	        	}
        }
        return nome_doadora;
    }
    
    public String getNome_inseminador() {
        if ( ( this.id_inseminador > 0 )  && ( this.nome_inseminador == null ) )
             this.nome_inseminador = DaoInseminador.selectInseminador( this.id_inseminador ).getName();
        return nome_inseminador;
    }
    
    /**
     * Resolves the name to a technician id, inserting a new technician when none matches, then
     * stores both name and id; calling it can therefore write to the database and always replaces
     * id_inseminador.
     */
    public void setNome_inseminador(String inseminatorName){
    	Technician inseminador = DaoInseminador.selectInseminador(inseminatorName);
    	int idInseminador;
    	if (inseminador == null)
    		idInseminador = DaoInseminador.insertInseminador(new Technician(inseminatorName));
    	else
    		idInseminador = inseminador.getId();
    	
    	this.nome_inseminador = inseminatorName;
    	this.id_inseminador = idInseminador;
    	
    }
    

    /**
     * Any non-zero id_touro triggers the lookup, unlike the other getters which need a positive
     * id; name and code load together, so whichever of the two getters runs first fills both.
     */
    public String getNome_touro() {
        if ( ( this.id_touro != 0 ) && ( this.nome_touro == null ) )
            atualizaDadosTouro();
        return nome_touro;        
    }

    public String getCod_touro() {
        if ( ( this.id_touro != 0 ) && ( this.cod_touro == null ) )
            atualizaDadosTouro();
        return cod_touro;
    }

    /**
     * Name and abbreviation are loaded together by atualizaDadosTipoIa, so one lookup serves both
     * getters.
     */
    public String getNome_tipo_ia() {
        if ( ( this.id_tipo_ia > 0 )  && ( this.nome_tipo_ia == null ) )
            atualizaDadosTipoIa();
        return nome_tipo_ia;
    }

    public String getAbr_tipo_ia() {
        if ( ( this.id_tipo_ia > 0 )  && ( this.abr_tipo_ia == null ) )
            atualizaDadosTipoIa();
        return abr_tipo_ia;
    }

    /**
     * A result id of 0 means no check result, so nothing is looked up and null is returned unless
     * a query supplied the name; the same holds for the retoque getters.
     */
    public String getNome_resultado_toque_1() {
        if ( ( this.id_resultado_toque_1 > 0 )  && ( this.nome_resultado_toque_1 == null ) )
            atualizaDadosToque1();
        return nome_resultado_toque_1;
    }

    public String getAbr_resultado_toque_1() {
        if ( ( this.id_resultado_toque_1 > 0 )  && ( this.abr_resultado_toque_1 == null ) )
            atualizaDadosToque1();
        return abr_resultado_toque_1;
    }

    public String getNome_resultado_retoque() {
        if ( ( this.id_resultado_retoque > 0 )  && ( this.nome_resultado_retoque == null ) )
            atualizaDadosRetoque();
        return nome_resultado_retoque;
    }

    public String getAbr_resultado_retoque() {
        if ( ( this.id_resultado_retoque > 0 )  && ( this.abr_resultado_retoque == null ) )
            atualizaDadosRetoque();
        return abr_resultado_retoque;
    }

    private void atualizaDadosTipoIa(){
        TipoIa t = DaoTipoIa.selectTipoIa( this.id_tipo_ia );
        nome_tipo_ia = t.getNome();
        abr_tipo_ia = t.getAbreviatura();                
    }

    private void atualizaDadosToque1() {
        ResultadoToque rt = DaoResultadoToque.selectResultadoToque( this.id_resultado_toque_1 );
        nome_resultado_toque_1 = rt.getNome();
        abr_resultado_toque_1 = rt.getAbreviatura();        
    }

    private void atualizaDadosRetoque() {
        ResultadoToque rt = DaoResultadoToque.selectResultadoToque( this.id_resultado_retoque );
        nome_resultado_retoque = rt.getNome();    
        abr_resultado_retoque = rt.getAbreviatura();        
    }

    /**
     * If no bull is found the message is logged, the dereference below then throws and is logged
     * too, and both fields stay null so a later getter retries.
     */
    private void atualizaDadosTouro() {
        Touro t = DaoBull.selectBull(id_touro);
        if ( t == null )
            Log.newLog( " Touro is null for id_touro = " + id_touro + " in insemination id = " + id );            
        try {
            nome_touro = t.getNome();     
            cod_touro = t.getCod();       
        }
        catch ( Exception e ) {
            Log.newLog( e );
        }
    }
    
    /**
     * Reports true only while no end reason is set. The retoque result takes precedence over the
     * first check: retoque id 2 whose abbreviation matches the translation of P gives true
     * whatever the first check says, and with neither result set the answer is false.
     */
    public boolean isPregnant() {
    	if (getIasEndReason() == null) {
	    	if (this.getId_resultado_retoque() > 0 && this.getAbr_resultado_retoque() != null)
	    		return (this.getAbr_resultado_retoque().equalsIgnoreCase(Idioma.translate("P")));
	    	else if (this.getId_resultado_toque_1() > 0 && this.getAbr_resultado_toque_1() != null)
	            return (this.getAbr_resultado_toque_1().equalsIgnoreCase(Idioma.translate("P")));
        }
        return false;
    }
    
    /**
     * True when the first check result id is 0, which also covers a SQL NULL read through the
     * ResultSet constructor, or when it is 3.
     */
    public boolean isUndefined(){
    	if (this.getId_resultado_toque_1() == 0 || this.getId_resultado_toque_1() == 3) 
    		return true;
    	else 
    		return false;
    }
    
    /**
     * True when neither check result is recorded, or when results exist but no end reason is set.
     * Only with an end reason are the abbreviations compared with the translation of V, retoque
     * first: toque_1 set, retoque 0, end reason set and a toque_1 abbreviation matching V gives
     * true.
     */
    public boolean isOpen() {
    	if (this.getId_resultado_retoque() == 0 && this.getId_resultado_toque_1() == 0)
    		return true;
        else {
        	if (getIasEndReason() == null)
        		return true;
        	else if (this.getId_resultado_retoque() > 0 && this.getAbr_resultado_retoque() != null)
                return (this.getAbr_resultado_retoque().equalsIgnoreCase(Idioma.translate("V"))); 
            else if (this.getId_resultado_toque_1() > 0 && this.getAbr_resultado_toque_1() != null)
                return (this.getAbr_resultado_toque_1().equalsIgnoreCase(Idioma.translate("V")));             
        }    
        return false;
    }

    public Date getIasEndDate() {
    	return iasEndDate;
    }

    public void setIasEndDate( Date pregnancyEndDate ) {
    	this.iasEndDate = pregnancyEndDate;
    }
    
    public String getSexo() {
    	return sexo;
    }

    
    public void setSexo(String sexo) {
    	this.sexo = sexo;
    }

    public PregnancyEndTypeEnum getIasEndReason() {
    	return iasEndReason;
    }
    
    public void setIasEndReason( PregnancyEndTypeEnum pregnancyEndReason ) {
    	iasEndReason = pregnancyEndReason;
    }
}
