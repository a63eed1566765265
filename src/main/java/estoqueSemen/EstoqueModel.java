/*
 * Holds one stock record as a plain data object with fields, constructors and accessors. It can be
 * built from the current row of a JDBC ResultSet, from a full list of values, or empty and then
 * filled through setters. The ResultSet constructor maps columns to fields by label, so a query
 * may select any subset of columns and the rest keep their defaults. TbEstoque reads these values
 * through the getters to build its table rows.
 */
package estoqueSemen;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Date;

import logs.Log;

public class EstoqueModel {

	/**
	 * Primary key of the record; TbEstoque keeps these ids in a vector parallel to its table rows
	 * so a selected row can be mapped back to a record.
	 */
	private int id;
	private int id_fazenda;
	private String nome;
	private String raca;
	private String cod;
	private String central;
	/**
	 * The quantities are boxed, so they stay null when the record comes from the no-argument
	 * constructor and are never set; the ResultSet constructor stores 0 for an SQL NULL, because
	 * getInt returns 0 in that case.
	 */
	private Integer saldototal;
	private Integer qtdadquirida;
	private Integer qtusada;
	private Integer qtdsaldominimo;
	/**
	 * TbEstoque checks the three type flags in the order sex, conv, embriao, and the first true
	 * one picks the type label it shows.
	 */
	private Boolean tipo_sex;
	private Boolean tipo_conv;
	private Boolean tipo_embriao;
	private Boolean flag_ativo;
	private String nome_doadora;
	private String registro_doadora;
	private String raca_doadora;
	private String caneca;
	/**
	 * Dates filled from a ResultSet hold java.sql.Date values, a subclass of java.util.Date that
	 * carries the date with no time of day.
	 */
	private java.util.Date data_compra;
	private java.util.Date data_cadastro;
	private java.util.Date data_alteracao;
	private java.util.Date data_ultima_inseminacao;
	/**
	 * Kept as int, so a missing column or SQL NULL reads as 0.
	 */
	private int fk_id_touro;
	private int fk_id_breed;

	/**
	 * Reads only the row the cursor is on; the caller must have moved the cursor with next()
	 * first. A null ResultSet gives an object equal to the empty constructor's, with ints at 0 and
	 * objects null.
	 */
	public EstoqueModel(ResultSet rs) {
		if (rs != null) {
			try {
				ResultSetMetaData rsmd = rs.getMetaData();
				// JDBC column indexes are 1-based, so the loop runs from 1 to getColumnCount
				// inclusive.
				for (int i = 1; i <= rsmd.getColumnCount(); i++) {
					// getColumnLabel returns the SQL alias when a query gives one, so a column can
					// be renamed with AS to match these names; matching ignores case, and a column
					// matching no branch is skipped.
					String colName = rsmd.getColumnLabel(i);
					if (colName.equalsIgnoreCase("id")) {
						this.id = rs.getInt(i);
					} else if (colName.equalsIgnoreCase("id_fazenda")) {
						this.id_fazenda = rs.getInt(i);
					} else if (colName.equalsIgnoreCase("nome")) {
						this.nome = rs.getString(i);
					} else if (colName.equalsIgnoreCase("raca")) {
						this.raca = rs.getString(i);
					} else if (colName.equalsIgnoreCase("cod")) {
						this.cod = rs.getString(i);
					} else if (colName.equalsIgnoreCase("central")) {
						this.central = rs.getString(i);
					} else if (colName.equalsIgnoreCase("saldototal")) {
						this.saldototal = rs.getInt(i);
					} else if (colName.equalsIgnoreCase("qtdadquirida")) {
						this.qtdadquirida = rs.getInt(i);
					} else if (colName.equalsIgnoreCase("qtusada")) {
						this.qtusada = rs.getInt(i);
					} else if (colName.equalsIgnoreCase("qtdsaldominimo")) {
						this.qtdsaldominimo = rs.getInt(i);
					} else if (colName.equalsIgnoreCase("tipo_sex")) {
						// getBoolean gives false for SQL NULL, so these Boolean fields are never
						// null when their column is present.
						this.tipo_sex = rs.getBoolean(i);
					} else if (colName.equalsIgnoreCase("tipo_conv")) {
						this.tipo_conv = rs.getBoolean(i);
					} else if (colName.equalsIgnoreCase("tipo_embriao")) {
						this.tipo_embriao = rs.getBoolean(i);
					} else if (colName.equalsIgnoreCase("flag_ativo")) {
						this.flag_ativo = rs.getBoolean(i);
					} else if (colName.equalsIgnoreCase("nome_doadora")) {
						this.nome_doadora = rs.getString(i);
					} else if (colName.equalsIgnoreCase("registro_doadora")) {
						this.registro_doadora = rs.getString(i);
					} else if (colName.equalsIgnoreCase("raca_doadora")) {
						this.raca_doadora = rs.getString(i);
					} else if (colName.equalsIgnoreCase("caneca")) {
						this.caneca = rs.getString(i);
					} else if (colName.equalsIgnoreCase("data_compra")) {
						this.data_compra = rs.getDate(i);
					} else if (colName.equalsIgnoreCase("data_cadastro")) {
						this.data_cadastro = rs.getDate(i);
					} else if (colName.equalsIgnoreCase("data_alteracao")) {
						this.data_alteracao = rs.getDate(i);
					} else if (colName.equalsIgnoreCase("data_ultima_inseminacao")) {
						this.data_ultima_inseminacao = rs.getDate(i);
					} else if (colName.equalsIgnoreCase("fk_id_touro")) {
						this.fk_id_touro = rs.getInt(i);
					} else if (colName.equalsIgnoreCase("fk_id_breed")) {
						this.fk_id_breed = rs.getInt(i);
					}
				}
			} catch (SQLException e) {
				// On failure the error is only logged, not thrown, and the object keeps whatever
				// fields were set before the failing column.
				Log.newLog(e);
			}
		}
	}

	/**
	 * Copies each argument as given with no checks; the Date references are stored as passed, so
	 * later changes to those Date objects show through this record.
	 */
	public EstoqueModel(int id, int id_fazenda, String nome, String raca, String cod, String central,
			Integer saldototal, Integer qtdadquirida, Integer qtusada, Integer qtdsaldominimo, Boolean tipo_sex,
			Boolean tipo_conv, Boolean tipo_embriao, Boolean flag_ativo, String nome_doadora, String registro_doadora,
			String raca_doadora, String caneca, Date data_compra, Date data_cadastro, Date data_alteracao,
			Date data_ultima_inseminacao, int fk_id_touro, int fk_id_breed) {
		this.id = id;
		this.id_fazenda = id_fazenda;
		this.nome = nome;
		this.raca = raca;
		this.cod = cod;
		this.central = central;
		this.saldototal = saldototal;
		this.qtdadquirida = qtdadquirida;
		this.qtusada = qtusada;
		this.qtdsaldominimo = qtdsaldominimo;
		this.tipo_sex = tipo_sex;		
		this.tipo_conv = tipo_conv;
		this.tipo_embriao = tipo_embriao;
		this.flag_ativo = flag_ativo;
		this.nome_doadora = nome_doadora;
		this.registro_doadora = registro_doadora;
		this.raca_doadora = raca_doadora;
		this.caneca = caneca;
		this.data_compra = data_compra;
		this.data_cadastro = data_cadastro;
		this.data_alteracao = data_alteracao;
		this.data_ultima_inseminacao = data_ultima_inseminacao;
		this.fk_id_touro = fk_id_touro;
		this.fk_id_breed = fk_id_breed;
	}

	/**
	 * Leaves every int at 0 and every object field null, for callers that fill the record through
	 * setters.
	 */
	public EstoqueModel() {
		super();
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getRaca() {
		return raca;
	}

	public void setRaca(String raca) {
		this.raca = raca;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getId_fazenda() {
		return id_fazenda;
	}

	public void setId_fazenda(int id_fazenda) {
		this.id_fazenda = id_fazenda;
	}

	public String getCod() {
		return cod;
	}

	public void setCod(String cod) {
		this.cod = cod;
	}

	public String getCentral() {
		return central;
	}

	public void setCentral(String central) {
		this.central = central;
	}

	/**
	 * Returns the stored total as read or set; TbEstoque does not show this value and instead
	 * shows qtdadquirida minus qtusada.
	 */
	public Integer getSaldototal() {
		return saldototal;
	}

	public void setSaldototal(Integer saldototal) {
		this.saldototal = saldototal;
	}

	public Integer getQtdadquirida() {
		return qtdadquirida;
	}

	public void setQtdadquirida(Integer qtdadquirida) {
		this.qtdadquirida = qtdadquirida;
	}

	public Integer getQtusada() {
		return qtusada;
	}

	public void setQtusada(Integer qtusada) {
		this.qtusada = qtusada;
	}

	public Integer getQtdsaldominimo() {
		return qtdsaldominimo;
	}

	public void setQtdsaldominimo(Integer qtdsaldominimo) {
		this.qtdsaldominimo = qtdsaldominimo;
	}

	public Boolean getTipo_sex() {
		return tipo_sex;
	}

	public void setTipo_sex(Boolean tipo_sex) {
		this.tipo_sex = tipo_sex;
	}

	public Boolean getTipo_conv() {
		return tipo_conv;
	}

	public void setTipo_conv(Boolean tipo_conv) {
		this.tipo_conv = tipo_conv;
	}

	public Boolean getTipo_embriao() {
		return tipo_embriao;
	}

	public void setTipo_embriao(Boolean tipo_embriao) {
		this.tipo_embriao = tipo_embriao;
	}

	public Boolean getFlag_ativo() {
		return flag_ativo;
	}

	public void setFlag_ativo(Boolean flag_ativo) {
		this.flag_ativo = flag_ativo;
	}

	public String getNome_doadora() {
		return nome_doadora;
	}

	public void setNome_doadora(String nome_doadora) {
		this.nome_doadora = nome_doadora;
	}

	public String getRegistro_doadora() {
		return registro_doadora;
	}

	public void setRegistro_doadora(String registro_doadora) {
		this.registro_doadora = registro_doadora;
	}

	public String getRaca_doadora() {
		return raca_doadora;
	}

	public void setRaca_doadora(String raca_doadora) {
		this.raca_doadora = raca_doadora;
	}

	public String getCaneca() {
		return caneca;
	}

	public void setCaneca(String caneca) {
		this.caneca = caneca;
	}

	public Date getData_compra() {
		return data_compra;
	}

	public void setData_compra(Date data_compra) {
		this.data_compra = data_compra;
	}

	public Date getData_cadastro() {
		return data_cadastro;
	}

	public void setData_cadastro(Date data_cadastro) {
		this.data_cadastro = data_cadastro;
	}

	public Date getData_alteracao() {
		return data_alteracao;
	}

	public void setData_alteracao(Date data_alteracao) {
		this.data_alteracao = data_alteracao;
	}

	public Date getData_ultima_inseminacao() {
		return data_ultima_inseminacao;
	}

	public void setData_ultima_inseminacao(Date data_ultima_inseminacao) {
		this.data_ultima_inseminacao = data_ultima_inseminacao;
	}

	public int getFk_id_touro() {
		return fk_id_touro;
	}

	public void setFk_id_touro(int fk_id_touro) {
		this.fk_id_touro = fk_id_touro;
	}

	public int getFk_id_breed() {
		return fk_id_breed;
	}

	public void setFk_id_breed(int fk_id_breed) {
		this.fk_id_breed = fk_id_breed;
	}

}
