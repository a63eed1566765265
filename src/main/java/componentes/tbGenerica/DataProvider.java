/*
 * Holds a table's rows as Object arrays, with each column's name, type name and Java class, built
 * either from given arrays or by reading a whole JDBC ResultSet. ModelTbGenerica reads and writes
 * cells through it, so each row array should have one slot per column. The name, type and class
 * getters index their arrays directly, while getValueAt checks bounds and returns null instead of
 * throwing.
 */
package componentes.tbGenerica;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import logs.Log;

public class DataProvider {
	private int qtdColunas;
	private Vector<Object[]> dados;
	private String[] nomesColunas;
	private String[] tiposColunas;
	private Class<?>[] classColunas;

	public DataProvider(String[] nomesColunas, Class<?>[] classColunas) {
		this(nomesColunas, classColunas, new Vector<Object[]>());
	}

	public DataProvider(String[] nomesColunas, Class<?>[] classColunas,
			Vector<Object[]> dados) {
		// Type names become qualified class names such as java.lang.Integer, unlike the lowercased
		// database type names the ResultSet constructor stores.
		this.qtdColunas = nomesColunas.length;
		this.dados = dados;
		this.nomesColunas = nomesColunas;

		this.tiposColunas = new String[classColunas.length];
		this.classColunas = classColunas;
		for (int i = 0; i < classColunas.length; i++) {
			this.tiposColunas[i] = classColunas[i].getName();
		}
	}

	public DataProvider(ResultSet rs) {
		try {
			ResultSetMetaData rsmd = rs.getMetaData();

			this.qtdColunas = rsmd.getColumnCount();
			this.nomesColunas = new String[qtdColunas];
			this.tiposColunas = new String[qtdColunas];
			this.classColunas = new Class[qtdColunas];
			for (int i = 0; i < qtdColunas; i++) {
				this.tiposColunas[i] = rsmd.getColumnTypeName(i + 1)
						.toLowerCase();
				this.nomesColunas[i] = rsmd.getColumnLabel(i + 1);
				String s = tiposColunas[i].toLowerCase();
				// Substring tests depend on order: bigint is tested before int, and decimal before
				// the number/int branch, so a bigint column maps to Long rather than Integer; a
				// type matching none of the words falls back to String.
				this.classColunas[i] = (s.indexOf("bigint") != -1) ? Long.class
						: (s.indexOf("decimal") != -1) ? BigDecimal.class
								: (s.indexOf("number") != -1)
										|| (s.indexOf("int") != -1) ? Integer.class
										: (s.indexOf("float") != -1) ? Float.class
												: (s.indexOf("double") != -1) ? Double.class
														: (s
																.indexOf("timestamp") != -1)
																|| (s
																		.indexOf("date") != -1) ? Date.class
																: (s
																		.indexOf("bool") != -1) ? Boolean.class
																		: (s
																				.indexOf("double") != -1) ? Double.class
																				: String.class;
			}
			this.dados = new Vector<Object[]>();
			while (rs.next()) {
				Object[] linha = new Object[qtdColunas];
				for (int i = 0; i < qtdColunas; i++) {
					// JDBC columns are 1-based, hence i + 1; values are kept as the driver returns
					// them, not converted to classColunas.
					linha[i] = rs.getObject(i + 1);

				}
				dados.add(linha);
			}

		} catch (Exception e) {
			// A failure is only logged, so the arrays may stay null; getRowCount and
			// getColumnCount then report 0.
			Log.newLog(e);
		}
	}

	public int getRowCount() {
		if (dados != null)
			return dados.size();
		else
			return 0;
	}

	public int getColumnCount() {
		if (dados != null)
			return qtdColunas;
		else
			return 0;
	}

	public Object getValueAt(int rowModel, int colModel) {

		if (rowModel >= 0 && colModel >= 0) {
			// A negative or out-of-range index, including a column past the end of a shorter row,
			// falls through to null.
			if (rowModel < dados.size() && colModel < dados.get(rowModel).length) {
				if (colModel >= 0 && colModel < tiposColunas.length) {
					// Only "time" columns are formatted, as "HH:mm"; the cell must hold a
					// java.util.Date or null, and a null cell gives null.
					if(getTipoColuna(colModel).equalsIgnoreCase("time")) {
						Date dt = (Date) dados.get(rowModel)[colModel];
						if (dt == null)
							return null;
						return new SimpleDateFormat("HH:mm").format(dt);
					} else return dados.get(rowModel)[colModel];
				} else {
					return dados.get(rowModel)[colModel];
				}
			}

		}
		return null;
	}
	
	public String getNomeColuna(int colModel) {
		return nomesColunas[colModel];
	}

	public String getTipoColuna(int colModel) {
		return tiposColunas[colModel];
	}

	public Class<?> getColumnClass(int colModel) {
		return classColunas[colModel];
	}
	
	public void setChecked(int rowModel, int colModel, boolean booleanValue) {
		// Only Boolean columns take the value, and a row at or past the end is ignored.
		if (this.getColumnClass(colModel).equals(Boolean.class) && rowModel < getRowCount()) {
			dados.get(rowModel)[colModel] = (Object)((boolean) booleanValue);
		}
	}

	public String[] getNomesColunas() {
		return nomesColunas;
	}

	public Class<?>[] getClassColunas() {
		return classColunas;
	}

	public void setDadoAt(Object[] arrayDados, int rowModel) {
		dados.set(rowModel, arrayDados);
	}

	public void addDado(Object[] arrayDados) {
		dados.add(arrayDados);
	}

	public void removeDado(int rowModel) {
		dados.remove(rowModel);
	}

	/**
	 * Inserts before indice and shifts later rows down; indice equal to the row count appends.
	 */
	public void addDadoAt(Object[] arrayDados, int indice) {
		dados.add(indice, arrayDados);
	}

	public void setDadoAt(int row, int col, Object value) {
		dados.get(row)[col] = value;
	}
}
