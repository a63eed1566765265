/*
 * Holds one drarelio row in memory, either read from a ResultSet that already points at a row or
 * built from input for a new record. The ResultSet constructor matches column labels
 * case-insensitively and ignores unknown columns, so a query that selects fewer columns leaves the
 * rest at Java defaults. The input constructor marks the object as not yet stored with id -1,
 * derives the *_format names and starts active. tudoPreenchido checks that the three required text
 * fields have non-blank content.
 */
package fazendas;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Date;

import logs.Log;

import uteis.Formater;

/**
 * Row of the drarelio table. The *_format fields hold the Formater.format form of the matching
 * name.
 */
public class Fazenda {

	/**
	 * Database id, or -1 when built by the input constructor.
	 */
	private int id;
	private String nome_fazenda;
	private String nome_fazenda_format;
	private String nome_fazendeiro;
	private String nome_fazendeiro_format;
	private String municipio;
	private String codigo_gms;
	private String telefone;
	private String celular;
	private String email;
	/**
	 * Creation time; it is read from the table but not written back by updateFazenda.
	 */
	private Date ts_criacao;
	/**
	 * Last-change time; the update statement sets it to CURRENT_TIMESTAMP.
	 */
	private Date timestamp;
	/**
	 * Stays false when the row has no flag_ativo column; the input constructor sets it to true.
	 */
	private boolean flag_ativo;

	/**
	 * Reads only the current row, so the caller must already have moved rs onto a row, as
	 * DaoFazenda does with next(). A null rs leaves every field at its default instead of
	 * throwing.
	 */
	public Fazenda(ResultSet rs) {
		
		if (rs == null) return;

		try {
			ResultSetMetaData rsmd = rs.getMetaData();

			for (int i = 1; i <= rsmd.getColumnCount(); i++) {

				// Labels rather than names are used, so a column alias in the SELECT still maps to
				// its field.
				String colName = rsmd.getColumnLabel(i);

				if (colName.equalsIgnoreCase("id")) {
					this.id = rs.getInt(i);
				} else if (colName.equalsIgnoreCase("nome_fazenda")) {
					this.nome_fazenda = rs.getString(i);
				} else if (colName.equalsIgnoreCase("nome_fazenda_format")) {
					this.nome_fazenda_format = rs.getString(i);
				} else if (colName.equalsIgnoreCase("nome_fazendeiro")) {
					this.nome_fazendeiro = rs.getString(i);
				} else if (colName.equalsIgnoreCase("nome_fazendeiro_format")) {
					this.nome_fazendeiro_format = rs.getString(i);
				} else if (colName.equalsIgnoreCase("municipio")) {
					this.municipio = rs.getString(i);
				} else if (colName.equalsIgnoreCase("codigo_gms")) {
					this.codigo_gms = rs.getString(i);
				} else if (colName.equalsIgnoreCase("telefone")) {
					this.telefone = rs.getString(i);
				} else if (colName.equalsIgnoreCase("celular")) {
					this.celular = rs.getString(i);
				} else if (colName.equalsIgnoreCase("email")) {
					this.email = rs.getString(i);
				} else if (colName.equalsIgnoreCase("ts_criacao")) {
					this.ts_criacao = rs.getTimestamp(i);
				} else if (colName.equalsIgnoreCase("timestamp")) {
					this.timestamp = rs.getTimestamp(i);
				} else if (colName.equalsIgnoreCase("flag_ativo")) {
					// JDBC getBoolean gives false for SQL NULL, so a null flag reads as inactive.
					this.flag_ativo = rs.getBoolean(i);
				}
			}

		} catch (SQLException e) {
			// The exception is logged and swallowed, so fields read before the failure keep their
			// values and the rest stay at defaults.
			Log.newLog(e);
		}
	}

	public Fazenda(String nome_fazenda, String nome_fazendeiro, String municipio, String codigo_gms) {
		// -1 marks that no database row exists yet.
		this.id = -1;
		this.nome_fazenda = nome_fazenda;
		// Derived from the field set just above, so that assignment must come first.
		this.nome_fazenda_format = Formater.format(this.nome_fazenda);
		this.nome_fazendeiro = nome_fazendeiro;
		this.nome_fazendeiro_format = Formater.format(this.nome_fazendeiro);
		this.municipio = municipio;
		this.codigo_gms = codigo_gms;
		this.telefone = null;
		this.celular = null;
		this.email = null;
		this.ts_criacao = null;
		this.timestamp = null;
		this.flag_ativo = true;
	}
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNome_fazenda() {
		return nome_fazenda;
	}

	public void setNome_fazenda(String nome_fazenda) {
		this.nome_fazenda = nome_fazenda;
	}

	public String getNome_fazenda_format() {
		return nome_fazenda_format;
	}

	public void setNome_fazenda_format(String nome_fazenda_format) {
		// Setting this does not reach the database, because updateFazenda recomputes the column
		// from nome_fazenda.
		this.nome_fazenda_format = nome_fazenda_format;
	}

	public String getNome_fazendeiro() {
		return nome_fazendeiro;
	}

	public void setNome_fazendeiro(String nome_fazendeiro) {
		this.nome_fazendeiro = nome_fazendeiro;
	}

	public String getNome_fazendeiro_format() {
		return nome_fazendeiro_format;
	}

	public void setNome_fazendeiro_format(String nome_fazendeiro_format) {
		this.nome_fazendeiro_format = nome_fazendeiro_format;
	}

	public String getMunicipio() {
		return municipio;
	}

	public void setMunicipio(String municipio) {
		this.municipio = municipio;
	}

	public String getCodigo_gms() {
		return codigo_gms;
	}

	public void setCodigo_gms(String codigo_gms) {
		this.codigo_gms = codigo_gms;
	}

	public String getTelefone() {
		return telefone;
	}

	public void setTelefone(String telefone) {
		this.telefone = telefone;
	}

	public String getCelular() {
		return celular;
	}

	public void setCelular(String celular) {
		this.celular = celular;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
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
	 * True only when the farm name, farmer name and municipality are all non-null and not blank;
	 * for example municipio = "  " trims to length 0 and gives false. codigo_gms and the contact
	 * fields are not checked.
	 */
	public boolean tudoPreenchido() {

		// The null checks come first so the trim calls below cannot throw.
		if (this.nome_fazenda == null || this.nome_fazendeiro == null || this.municipio == null) {
			return false;
		}

		if (this.nome_fazenda.trim().length() <= 0 || this.nome_fazendeiro.trim().length() <= 0
				|| this.municipio.trim().length() <= 0) {
			return false;
		}

		return true;
	}

}
