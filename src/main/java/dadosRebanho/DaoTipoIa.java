/*
 * Reads and inserts rows of the tipos_ia table through DAO. Each query method runs the query, maps
 * the rows and closes the ResultSet in finally. On any exception it logs the error with the query
 * and returns null, or -1 for id lookups. Active lists are filtered by flag_ativo and sorted by
 * ordem. The IdDescricao methods use the abbreviation as the description, not the name, which is
 * what ComboBoxTipos shows and resolves.
 */
package dadosRebanho;

import f.DAO;

import java.sql.ResultSet;
import java.util.Vector;

import logs.Log;

import componentes.comboBoxBD.IdDescricao;

public class DaoTipoIa {

	public static Vector<String> selectNomes() {
		String query = "select nome from tipos_ia \n" + "where flag_ativo = true \n" + "order by ordem";
		ResultSet rs = null;
		try {
			// A null ResultSet makes rs.next throw, which is logged and turned into a null result.
			rs = DAO.executeQuery(query, null);
			Vector<String> vetResp = new Vector<String>();
			while (rs.next()) {
				vetResp.add(rs.getString(1));
			}
			return vetResp;
		} catch (Exception e) {
			Log.newLog(e, query);
			return null;
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
					Log.newLog(e, query);
				}
			}
		}
	}

	public static Vector<String> selectAbreviaturas() {
		String query = "select abreviatura from tipos_ia \n" + "where flag_ativo = true \n" + "order by ordem";
		ResultSet rs = null;
		try {
			rs = DAO.executeQuery(query, null);
			Vector<String> vetResp = new Vector<String>();
			while (rs.next()) {
				vetResp.add(rs.getString(1));
			}
			return vetResp;
		} catch (Exception e) {
			Log.newLog(e, query);
			return null;
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
					Log.newLog(e, query);
				}
			}
		}
	}

	public static TipoIa selectTipoIa(int id) {
		
		String query = "SELECT * FROM tipos_ia WHERE id = ?";
		ResultSet rs = null;
		
		try {
			Object[] param = { id };
			rs = DAO.executeQuery(query, param);
			
			if ((rs == null) || (!rs.next())) {
				return null;
			}
			
			TipoIa resp = new TipoIa(rs);
			return resp;
		} catch (Exception e) {
			Log.newLog(e, query);
			return null;
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
					Log.newLog(e, query);
				}
			}
		}
	}

	public static TipoIa selectTipoIaFromAbreviatura(String abreviatura) {
		// Both sides are upper-cased, so the lookup ignores case, and only active rows match.
		String query = "SELECT * FROM tipos_ia WHERE UCASE(abreviatura) = ? AND flag_ativo = true";
		
		ResultSet rs = null;
		try {
			// A null abreviatura throws here, inside the try, so the result is a logged null.
			Object[] param = { abreviatura.toUpperCase() };
			rs = DAO.executeQuery(query, param);
			
			if ((rs == null) || (!rs.next())) {
				return null;
			}
			TipoIa resp = new TipoIa(rs);
			return resp;
			
		} catch (Exception e) {
			Log.newLog(e, query);
			return null;
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
					Log.newLog(e, query);
				}
			}
		}
	}

	public static int insertTipoIa(TipoIa tipoIa) {
		// A null object, or a null or blank name, returns -1 without running SQL; an empty
		// abbreviation is still accepted.
		if ((tipoIa == null) || (tipoIa.getNome() == null) || (tipoIa.getNome().trim().equals(""))) {
			return -1;
		}
		// The id is null so the database assigns it, and DAO.executeUpdate's result is returned as
		// is.
		String query = "insert into tipos_ia( \n" + "id, nome, abreviatura, flag_ativo, ordem) \n" + "values(null,?,?,?,?)";
		Object[] param = { tipoIa.getNome(), tipoIa.getAbreviatura(), tipoIa.isFlag_ativo(), tipoIa.getOrdem() };
		return DAO.executeUpdate(query, param);
	}

	public static Vector<IdDescricao> selectIdDescricoes() {
		// The second column is the abbreviation, so the combo shows abbreviations and lookups must
		// go through selectIdDaAbreviatura.
		String query = "select id, abreviatura from tipos_ia where flag_ativo = true order by ordem";
		ResultSet rs = null;
		try {
			rs = DAO.executeQuery(query, null);
			Vector<IdDescricao> vetResp = new Vector<IdDescricao>();
			while (rs.next()) {
				vetResp.add(new IdDescricao(rs.getInt(1), rs.getString(2)));
			}
			return vetResp;
		} catch (Exception e) {
			Log.newLog(e, query);
			return null;
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
					Log.newLog(e, query);
				}
			}
		}
	}

	public static int selectIdDaAbreviatura(String abreviatura) {
		// Exact match, with no upper-casing and no flag_ativo filter, unlike
		// selectTipoIaFromAbreviatura; an inactive abbreviation still yields its id.
		String query = "select id from tipos_ia \n" + "where abreviatura = ? \n";
		ResultSet rs = null;
		try {
			Object[] param = { abreviatura };
			rs = DAO.executeQuery(query, param);
			if ((rs == null) || (!rs.next())) {
				return -1;
			}
			return rs.getInt(1);
		} catch (Exception e) {
			Log.newLog(e, query);
			return -1;
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
					Log.newLog(e, query);
				}
			}
		}
	}

	public static IdDescricao selectIdDescricao(String descricao) {
		// An active abbreviation shown in the combo returns its id paired with the same text. An
		// unknown one, or a failed query, gives -1 and therefore null.
		int id = selectIdDaAbreviatura(descricao);

		if (id != -1) {
			return new IdDescricao(id, descricao);
		}
		return null;
	}
}
