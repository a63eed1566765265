/*
 * Holds one technician's record. It is built either from a name, for a new active record, or from
 * a database row. The row constructor copies only the columns whose labels it recognises.
 */
package technician;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Date;

import logs.Log;

import uteis.Formater;

public class Technician {

	private int id;
	private String name;
	private String nome_format;
	private Date ts_criacao;
	private Date timestamp;
	private boolean flag_ativo;
	
	/**
	 * Cria um novo inseminador ativo, ainda sem id.
	 * @param nome
	 */
	public Technician(String nome) {
		// An id of -1 marks a technician that has not yet been given an id, unlike the default 0
		// left by the ResultSet constructor.
		id = -1;
		name = nome;
		// The formatted name is computed once here. setName does not recompute it, so the two can
		// drift apart.
		nome_format = Formater.format(nome);
		ts_criacao = null;
		timestamp = null;
		flag_ativo = true;
	}

	/**
	 * Carrega as informacoes do resultSet.
	 * @param rs
	 * @obs não fecha o rs.
	 */
	public Technician(ResultSet rs) {
		// With a null ResultSet, or with missing columns, fields keep their defaults: id 0, null
		// strings and dates, and flag_ativo false. A missing flag column therefore reads as
		// inactive.
		if (rs != null) {
			try {
				ResultSetMetaData rsmd = rs.getMetaData();
				String colName;
				for (int i = 1; i <= rsmd.getColumnCount(); i++) {
					colName = rsmd.getColumnLabel(i);

					// INSEMINADOR
					if (colName.equalsIgnoreCase("id"))
						id = rs.getInt(i);
					else if (colName.equalsIgnoreCase("nome"))
						name = rs.getString(i);
					else if (colName.equalsIgnoreCase("nome_format"))
						nome_format = rs.getString(i);
					else if (colName.equalsIgnoreCase("ts_criacao"))						
						ts_criacao = rs.getTimestamp(i);
					else if (colName.equalsIgnoreCase("timestamp"))
						timestamp = rs.getTimestamp(i);
					else if (colName.equalsIgnoreCase("flag_ativo"))
						flag_ativo = rs.getBoolean(i);					
				}
			} catch (SQLException e) {
				// The error is logged and not thrown, so the object keeps whatever columns were
				// read before the failure.
				Log.newLog(e);
			}
		}
	}
	
	// GETs / SETs
	
	public int getId() {
		return id;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getNome_format() {
		return nome_format;
	}
	
	public Date getTs_criacao() {
		return ts_criacao;
	}
	
	public Date getTimestamp() {
		return timestamp;
	}
	
	public boolean isActive() {
		return flag_ativo;
	}

}
