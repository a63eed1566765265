/*
 * Holds one bull's record as read from a database row. The ResultSet constructor copies only the
 * columns whose labels it knows, and other code fills or changes the fields through the setters.
 * The no-argument constructor leaves every field at its default so a caller can set values one by
 * one.
 */
package bulls;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Date;

import logs.Log;

public class Bull {

	private int id;
	private String nome;
	private String nome_format;
	private String cod;
	private String cod_format;
	private String nome_cod;
	private String nome_cod_format;
	/**
	 * Both flags are Boolean wrappers. They stay null when the row has no such column, but
	 * getBoolean turns an SQL NULL into false, so a flag read from the row is never null.
	 */
	private Boolean flag_ativo;
	private Boolean flag_abs;
	private Date ts_criacao;
	private Date timestamp;
	
	/**
	 * Carrega as informacoes do resultSet.
	 * @param rs
	 * @obs não fecha o rs.
	 */
	public Bull(ResultSet rs) {
		// A null ResultSet leaves every field at its default: id 0 and all other fields null.
		if (rs != null) {
			try {
				ResultSetMetaData rsmd = rs.getMetaData();
				String colName;
				// Columns are matched by label without regard to case, so an alias in the query
				// can fill a field. The loop reads only the current row and never advances the
				// cursor, so the caller must position it first.
				for (int i = 1; i <= rsmd.getColumnCount(); i++) {
					colName = rsmd.getColumnLabel(i);

					// BULL
					if (colName.equalsIgnoreCase("id"))
						id = rs.getInt(i);
					else if (colName.equalsIgnoreCase("nome"))
						nome = rs.getString(i);
					else if (colName.equalsIgnoreCase("nome_format"))
						nome_format = rs.getString(i);
					else if (colName.equalsIgnoreCase("cod"))
						cod = rs.getString(i);
					else if (colName.equalsIgnoreCase("cod_format"))
						cod_format = rs.getString(i);
					else if (colName.equalsIgnoreCase("nome_cod"))
						nome_cod = rs.getString(i);
					else if (colName.equalsIgnoreCase("nome_cod_format"))
						nome_cod_format = rs.getString(i);
					else if (colName.equalsIgnoreCase("ts_criacao"))						
						ts_criacao = rs.getTimestamp(i);
					else if (colName.equalsIgnoreCase("timestamp"))
						timestamp = rs.getTimestamp(i);
					else if (colName.equalsIgnoreCase("flag_ativo"))
						flag_ativo = rs.getBoolean(i);
					else if (colName.equalsIgnoreCase("flag_abs"))
						flag_abs = rs.getBoolean(i);
				}
			} catch (SQLException e) {
				// The error is logged and not thrown. Fields read before the failing column keep
				// their values and the rest stay at their defaults.
				Log.newLog(e);
			}
		}
	}
	
	/**
	 * Builds an empty bull with id 0 and null fields, for callers that fill it through the
	 * setters.
	 */
	public Bull() {
		
	}

	
	
	// GETs and SETs
	
	
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getNome_format() {
		return nome_format;
	}

	public void setNome_format(String nome_format) {
		this.nome_format = nome_format;
	}

	public String getCod() {
		return cod;
	}

	public void setCod(String cod) {
		this.cod = cod;
	}

	public String getCod_format() {
		return cod_format;
	}

	public void setCod_format(String cod_format) {
		this.cod_format = cod_format;
	}

	public String getNome_cod() {
		return nome_cod;
	}

	public void setNome_cod(String nome_cod) {
		this.nome_cod = nome_cod;
	}

	public String getNome_cod_format() {
		return nome_cod_format;
	}

	public void setNome_cod_format(String nome_cod_format) {
		this.nome_cod_format = nome_cod_format;
	}

	public Boolean getFlag_ativo() {
		return flag_ativo;
	}

	public void setFlag_ativo(Boolean flag_ativo) {
		this.flag_ativo = flag_ativo;
	}

	public Boolean getFlag_abs() {
		return flag_abs;
	}

	public void setFlag_abs(Boolean flag_abs) {
		this.flag_abs = flag_abs;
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
	
}
