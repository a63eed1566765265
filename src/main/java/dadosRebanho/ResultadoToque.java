package dadosRebanho;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import logs.Log;

/**
 * One row of table resultados_toque (resultado de toque). Columns missing from the result set keep their Java
 * defaults.
 */
public class ResultadoToque {

	/**
	 * Columns are matched by label, ignoring case, so a column renamed with AS is read under its
	 * alias. Unlisted labels are skipped, and a repeated label overwrites the earlier value.
	 */
	private int id;
	private String nome;
	private String abreviatura;
	private boolean flag_ativo;
	private int ordem;

	/**
	 * Carrega as informacoes da linha atual do resultSet (nao o fecha).
	 */
	public ResultadoToque(ResultSet rs) {
		if (rs != null) {
			try {
				ResultSetMetaData rsmd = rs.getMetaData();
				String colName;
				for (int i = 1; i <= rsmd.getColumnCount(); i++) {
					colName = rsmd.getColumnLabel(i);
					if (colName.equalsIgnoreCase("id"))
						id = rs.getInt(i);
					else if (colName.equalsIgnoreCase("nome"))
						nome = rs.getString(i);
					else if (colName.equalsIgnoreCase("abreviatura"))
						abreviatura = rs.getString(i);
					else if (colName.equalsIgnoreCase("flag_ativo"))
						flag_ativo = rs.getBoolean(i);
					else if (colName.equalsIgnoreCase("ordem"))
						ordem = rs.getInt(i);
				}
			} catch (SQLException e) {
				// Logged, not thrown, so fields read before the failure keep their values.
				Log.newLog(e);
			}
		}
	}

	public int getId() {
		return id;
	}

	public String getNome() {
		return nome;
	}

	public String getAbreviatura() {
		return abreviatura;
	}

	public boolean isFlag_ativo() {
		return flag_ativo;
	}

	public int getOrdem() {
		return ordem;
	}
}
