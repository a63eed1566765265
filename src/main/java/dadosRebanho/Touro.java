/*
 * Holds one bull record: name, code, their combined "name [code]" label, formatted copies of each,
 * timestamps, the active and abs flags, type and breed. Objects are built either from values,
 * where the formatted and combined fields are derived through Formater and criaNomeCod, or from a
 * ResultSet, where each column is copied by its label. setNome and setCod rebuild all derived text
 * so the name and code fields stay consistent, and the name getters strip accents on the way out.
 */
package dadosRebanho;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Date;

import logs.Log;

import org.apache.commons.lang3.StringUtils;

import bulls.Breed;
import bulls.BullTypeEnum;
import bulls.DaoBreed;

import uteis.Formater;

import componentes.comboBoxBD.IdDescricao;

public class Touro {
	private Integer id;
	private String nome, nome_format;
	private String cod, cod_format;
	private String nome_cod, nome_cod_format;
	private Date ts_criacao, timestamp;
	private boolean flag_ativo;

	private Boolean flag_abs_BOOL;
	private BullTypeEnum bullTypeEnum;
	private Breed breed;

	/**
	 * 
	 * @param nome
	 * @param cod
	 *            - pode ser vazio("")
	 * @param flagIsAbs
	 *            - pode ser null
	 */
	public Touro(String nome, String cod, Boolean flagIsAbs) {
		// Bulls built from values start with id -1 and type CUSTOM; the longer constructors
		// replace the id or type after this one runs.
		this.id = -1;
		this.nome = nome;
		this.nome_format = Formater.format(nome);
		this.cod = cod;
		this.cod_format = Formater.format(cod);
		this.nome_cod = criaNomeCod(nome, cod);
		this.nome_cod_format = Formater.format(nome_cod);
		this.ts_criacao = null;
		this.timestamp = null;
		this.flag_ativo = true;
		this.flag_abs_BOOL = flagIsAbs;

		setBullTypeEnum(BullTypeEnum.CUSTOM);
	}

	public Touro(Integer Id, String nome, String cod, Boolean flagIsAbs, BullTypeEnum bullTypeEnum) {
		this(nome, cod, flagIsAbs);
		this.id = Id;

		setBullTypeEnum(bullTypeEnum);
	}

	public Touro(String nome, String cod, Boolean flagIsAbs, BullTypeEnum bullTypeEnum) {
		this(nome, cod, flagIsAbs);
		setBullTypeEnum(bullTypeEnum);
	}

	public Touro(String nome, String cod, Boolean flag_abs_BOOL, BullTypeEnum bullTypeEnum, Breed breed) {
		this(nome, cod, flag_abs_BOOL, bullTypeEnum);
		setBreed(breed);
	}

	/**
	 * Columns are matched case-insensitively by label, and fields with no matching column keep
	 * Java defaults (null, or false for flag_ativo). Name columns lose their accents here, code
	 * columns do not. A SQLException is logged and leaves the object partly filled.
	 */
	public Touro(ResultSet rs) {
		if (rs != null)
			try {
				ResultSetMetaData rsmd = rs.getMetaData();

				for (int i = 1; i <= rsmd.getColumnCount(); i++) {
					String colName = rsmd.getColumnLabel(i);
					if (colName.equalsIgnoreCase("id"))
						id = rs.getInt(i);

					else if (colName.equalsIgnoreCase("nome"))
						nome = StringUtils.stripAccents(rs.getString(i));

					else if (colName.equalsIgnoreCase("nome_format"))
						nome_format = StringUtils.stripAccents(rs.getString(i));

					else if (colName.equalsIgnoreCase("cod"))
						cod = rs.getString(i);

					else if (colName.equalsIgnoreCase("cod_format"))
						cod_format = rs.getString(i);

					else if (colName.equalsIgnoreCase("nome_cod"))
						nome_cod = StringUtils.stripAccents(rs.getString(i));

					else if (colName.equalsIgnoreCase("nome_cod_format"))
						nome_cod_format = StringUtils.stripAccents(rs.getString(i));

					else if (colName.equalsIgnoreCase("timestamp"))
						timestamp = rs.getTimestamp(i);

					else if (colName.equalsIgnoreCase("ts_criacao"))
						ts_criacao = rs.getTimestamp(i);

					else if (colName.equalsIgnoreCase("flag_ativo"))
						flag_ativo = rs.getBoolean(i);

					else if (colName.equalsIgnoreCase("fk_breed_id"))
						setBreed(DaoBreed.selectBreed(rs.getInt(i)));

					else if (colName.equalsIgnoreCase("bull_type")) {
						// getInt and getBoolean return 0 and false for SQL NULL, so getObject is
						// checked first; a NULL bull_type becomes CUSTOM and a NULL flag_abs stays
						// null rather than false.
						if (rs.getObject(i) != null)
							setBullTypeEnum(BullTypeEnum.enumForValue(rs.getInt(i)));
						else
							setBullTypeEnum(BullTypeEnum.CUSTOM);
					}

					else if (colName.equalsIgnoreCase("flag_abs")) {
						if (rs.getObject(i) != null)
							flag_abs_BOOL = rs.getBoolean(i);
						else
							flag_abs_BOOL = null;
					}

					// ids abaixo de -1 indicam touros de associação
					if (id < -1)
						setBullTypeEnum(BullTypeEnum.ASSOCIATION);
				}
			}

			catch (SQLException e) {
				Log.newLog(e);
			}

	}

	public Integer getId() {
		return id;
	}

	public String getNome() {
		// Accents are stripped again here because setNome stores the name as given.
		return StringUtils.stripAccents(nome);
	}

	public String getNome_format() {
		return StringUtils.stripAccents(nome_format);
	}

	public String getCod() {
		return cod;
	}

	public String getCod_format() {
		return cod_format;
	}

	public String getNome_cod() {
		return StringUtils.stripAccents(nome_cod);
	}

	public String getNome_cod_format() {
		return StringUtils.stripAccents(nome_cod_format);
	}

	public Date getTs_criacao() {
		return ts_criacao;
	}

	public Date getTimestamp() {
		return timestamp;
	}

	public boolean isFlag_ativo() {
		return flag_ativo;
	}

	public void setNome(String nome) {
		this.nome = nome;
		this.nome_format = Formater.format(nome);
		// nome_cod and its formatted copy depend on both name and code, so each setter rebuilds
		// them.
		this.nome_cod = criaNomeCod(nome, cod);
		this.nome_cod_format = Formater.format(nome_cod);
	}

	public void setCod(String cod) {
		this.cod = cod;
		this.cod_format = Formater.format(cod);
		this.nome_cod = criaNomeCod(nome, cod);
		this.nome_cod_format = Formater.format(nome_cod);
	}

	public void setFlag_ativo(boolean flag_ativo) {
		this.flag_ativo = flag_ativo;
	}

	public IdDescricao getIdDescr() {
		// Uses nome_cod as stored, without the accent stripping that getNome_cod applies.
		return new IdDescricao(id, nome_cod);
	}

	public Boolean getFlag_abs_BOOL() {
		return flag_abs_BOOL;
	}

	public void setFlag_abs_BOOL(Boolean flag_abs_BOOL) {
		this.flag_abs_BOOL = flag_abs_BOOL;
	}

	/**
	 * Joins name and code as "name [code]", capped at 40 characters by cutting the name. Example:
	 * a 50-character name with code "AB" gives " [AB]" of 5 characters, so the name is cut to 35
	 * and the result is 40 long. A null or blank code yields just the name cut to 40, and a null
	 * name then yields "". The name must be non-null when a code is present, because substring is
	 * called on it.
	 */
	public static String criaNomeCod(String nomeTouro, String codTouro) {
		final int maxTamNomeCod = 40;

		if (codTouro != null && codTouro.trim().length() != 0) {
			String strCod = new StringBuilder(" [").append(codTouro).append("]").toString();
			int maxTamNome = maxTamNomeCod - strCod.length();

			return new StringBuilder(nomeTouro.substring(0, Math.min(maxTamNome, nomeTouro.length()))).append(strCod)
					.toString();
		} else if (nomeTouro != null)
			return nomeTouro.substring(0, Math.min(maxTamNomeCod, nomeTouro.length()));
		else
			return "";

	}

	public BullTypeEnum getBullTypeEnum() {
		return bullTypeEnum;
	}

	public void setBullTypeEnum(BullTypeEnum bullTypeEnum) {
		this.bullTypeEnum = bullTypeEnum;
	}

	public Breed getBreed() {
		return breed;
	}

	public void setBreed(Breed breed) {
		this.breed = breed;
	}

	public void setId(Integer id) {
		this.id = id;
	}

}
