/*
 * Holds one milk production record of a cow: the date, up to three milking weights, optional fat,
 * protein and somatic cell values, dry-off data and timestamps. The field constructors set id to
 * -1 as an unsaved marker, while the ResultSet constructor fills fields from the matching column
 * labels of the current row. getSomaPesos() totals whichever weights are present.
 */
package producaoLeite;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Date;

import logs.Log;

import uteis.Centavos;

public class ProducaoLeite{

    /**
     * id is -1 from the field constructors until the caller sets it after an insert; the dialog
     * treats any id <= 0 as a new record.
     */
    private int id, id_vaca;
    private Date data;
    private Centavos peso1, peso2, peso3;
    private Centavos fatPercent, proteinPercent, somaticCellCount;
    private Date data_secagem;
    /**
     * Defaults to -1 in the field constructors when no dry-off lactation is given.
     */
    private int nro_lactacao_secagem;
    private Date ts_criacao, timestamp;
    
    /**
     * ts_criacao and timestamp start null here. The shown code fills them only from a ResultSet or
     * through the setters.
     */
    public ProducaoLeite(int id_vaca, Date data, Centavos peso1, Centavos peso2, Centavos peso3){
        id = -1;
        this.id_vaca = id_vaca;
        this.data = data;
        this.peso1 = peso1;
        this.peso2 = peso2;
        this.peso3 = peso3;
        data_secagem = null;
        nro_lactacao_secagem = -1;
        ts_criacao = null;
        timestamp = null;
    }
    
    public ProducaoLeite(int id_vaca, Date data, Centavos peso1, Centavos peso2, Centavos peso3,
                       Date data_secagem, int nro_lactacao_secagem){
        id = -1;
        this.id_vaca = id_vaca;
        this.data = data;
        this.peso1 = peso1;
        this.peso2 = peso2;
        this.peso3 = peso3; 
        this.data_secagem = data_secagem;
        this.nro_lactacao_secagem = nro_lactacao_secagem;    
        ts_criacao = null;
        timestamp = null;
    }
    
    /**
     * Delegates the common fields to the five-argument constructor, then sets the three optional
     * values, each of which may be null when left blank in the form.
     */
    public ProducaoLeite(int id_vaca, Date data, Centavos peso1, Centavos peso2, Centavos peso3,
                Centavos fatPercent, Centavos proteinPercent, Centavos somaticCellCount){
    	this(id_vaca, data, peso1, peso2, peso3);
    	this.fatPercent = fatPercent; 
        this.proteinPercent = proteinPercent;
        this.somaticCellCount = somaticCellCount;
    }
    
    
    /**
     * Reads only the current row and matches columns by label, ignoring case. Unknown columns are
     * skipped, and any column absent from the query leaves its field at the Java default, so id
     * becomes 0 rather than -1. A null rs leaves every field at its default, and an SQLException
     * is logged while the fields read so far are kept.
     */
    public ProducaoLeite(ResultSet rs) {
        if(rs!= null)
            try{
                ResultSetMetaData rsmd = rs.getMetaData();    
                for(int i=1; i<=rsmd.getColumnCount(); i++){
                    String colName = rsmd.getColumnLabel(i);
                    if(colName.equalsIgnoreCase("id")) this.id = rs.getInt(i);
                    else if(colName.equalsIgnoreCase("id_vaca")) this.id_vaca = rs.getInt(i);
                    else if(colName.equalsIgnoreCase("data")) this.data = rs.getDate(i);
                    else if(colName.equalsIgnoreCase("peso1")) {
                        // getLong returns 0 for SQL NULL, so wasNull() is checked afterwards to
                        // store null instead of a zero Centavos. The same pattern applies to each
                        // numeric measurement below.
                        Centavos c = new Centavos(rs.getLong(i));
                        this.peso1 = rs.wasNull()? null : c;
                    } else if(colName.equalsIgnoreCase("peso2")) {
                        Centavos c = new Centavos(rs.getLong(i));
                        this.peso2 = rs.wasNull()? null : c;
                    } else if(colName.equalsIgnoreCase("peso3")){ 
                        Centavos c = new Centavos(rs.getLong(i));
                        this.peso3 = rs.wasNull()? null : c;
                    } else if(colName.equalsIgnoreCase("fat_percent")){ 
                        Centavos c = new Centavos(rs.getLong(i));
                        this.fatPercent = rs.wasNull()? null : c;
                    } else if(colName.equalsIgnoreCase("protein_percent")){ 
                        Centavos c = new Centavos(rs.getLong(i));
                        this.proteinPercent = rs.wasNull()? null : c;
                    } 
                    else if(colName.equalsIgnoreCase("somatic_cell_count")){ 
                        Centavos c = new Centavos(rs.getLong(i));
                        this.somaticCellCount = rs.wasNull()? null : c;
                    } 
                    else if(colName.equalsIgnoreCase("data_secagem")) this.data_secagem = rs.getDate(i);
                    else if(colName.equalsIgnoreCase("nro_lactacao_secagem")) this.nro_lactacao_secagem = rs.getInt(i);
                    else if(colName.equalsIgnoreCase("ts_criacao")) this.ts_criacao = rs.getTimestamp(i);
                    else if(colName.equalsIgnoreCase("timestamp")) this.timestamp = rs.getTimestamp(i);
                }            
            } catch(SQLException e){
                Log.newLog(e);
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

    public Date getData() {
        return data;
    }

    public void setData(Date data) {
        this.data = data;
    }

    public Centavos getPeso1() {
        return peso1;
    }

    public void setPeso1(Centavos peso1) {
        this.peso1 = peso1;
    }

    public Centavos getPeso2() {
        return peso2;
    }

    public void setPeso2(Centavos peso2) {
        this.peso2 = peso2;
    }

    public Centavos getPeso3() {
        return peso3;
    }

    public void setPeso3(Centavos peso3) {
        this.peso3 = peso3;
    }

    public Date getData_secagem() {
        return data_secagem;
    }

    public void setData_secagem(Date data_secagem) {
        this.data_secagem = data_secagem;
    }

    public int getNro_lactacao_secagem() {
        return nro_lactacao_secagem;
    }

    public void setNro_lactacao_secagem(int nro_lactacao_secagem) {
        this.nro_lactacao_secagem = nro_lactacao_secagem;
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


	public Centavos getFatPercent() {
		return fatPercent;
	}


	public void setFatPercent(Centavos fatPercent) {
		this.fatPercent = fatPercent;
	}


	public Centavos getProteinPercent() {
		return proteinPercent;
	}


	public void setProteinPercent(Centavos proteinPercent) {
		this.proteinPercent = proteinPercent;
	}


	public Centavos getSomaticCellCount() {
		return somaticCellCount;
	}


	public void setSomaticCellCount(Centavos somaticCellCount) {
		this.somaticCellCount = somaticCellCount;
	}


	/**
	 * Starts from a new Centavos(0L) and adds only the non-null weights. A record with only peso1
	 * set returns a value equal to peso1, and one with no weights set returns zero.
	 */
	public Centavos getSomaPesos() {
		Centavos resp = new Centavos(0L);
		if(peso1!=null) resp.addVoid(peso1);
		if(peso2!=null) resp.addVoid(peso2);
		if(peso3!=null) resp.addVoid(peso3);
		return resp; 
	}
    
}
