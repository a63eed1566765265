/*
 * Reads and inserts rows of the resultados_toque table through DAO. Each query method runs the
 * query, maps the rows and closes the ResultSet in finally. On any exception it logs the error
 * with the query text and returns null, or -1 for id lookups, so callers check for these values
 * rather than catching errors. Lists hold only flag_ativo rows, sorted by the ordem column.
 */
package dadosRebanho;

import f.DAO;

import java.sql.ResultSet;
import java.util.Vector;

import logs.Log;

import uteis.Formater;

import componentes.comboBoxBD.IdDescricao;

public class DaoResultadoToque {

	public static ResultadoToque selectResultadoToque(String nome) {
		String query = "select * from resultados_toque where nome = ?";
		ResultSet rs = null;
		try {
			// The name goes through Formater.format before binding, while selectIdDoNome binds the
			// raw text.
			Object[] param = { Formater.format(nome) };
			rs = DAO.executeQuery(query, param);
			if ((rs == null) || (!rs.next())) {
				return null;
			}
			ResultadoToque resp = new ResultadoToque(rs);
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

	public static ResultadoToque selectResultadoToqueFromAbrev(String abrev) {
		
		// Matching ignores case because both the column (UCASE) and the argument (toUpperCase) are
		// upper-cased, so "ab" finds a stored "Ab". Inactive rows are never found.
		String query = "SELECT * FROM resultados_toque WHERE UCASE(abreviatura) = ? AND flag_ativo = true";
		ResultSet rs = null;
		
		try {
			// A null abrev throws inside the try, so it is logged and null is returned.
			Object[] param = { abrev.toUpperCase() };
			rs = DAO.executeQuery(query, param);
			
			if ((rs == null) || (!rs.next())) {
				return null;
			}
			
			ResultadoToque resp = new ResultadoToque(rs);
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

	public static Vector<String> selectNomes() {
		String query = "select nome from resultados_toque \n" + "where flag_ativo = true \n" + "order by ordem";
		ResultSet rs = null;
		try {
			// If the query returns null, rs.next throws NullPointerException, which the catch
			// turns into a logged null result.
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

	public static ResultadoToque selectResultadoToque(int id) {
		
		String query = "SELECT * FROM resultados_toque WHERE id = ?";
		ResultSet rs = null;
		try {
			Object[] param = { id };
			rs = DAO.executeQuery(query, param);
			
			if ((rs == null) || (!rs.next())) {
				return null;
			}
			
			ResultadoToque resp = new ResultadoToque(rs);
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

	public static int insertResultadoToque(ResultadoToque resultadoToque) {
		// A null object, or a null or blank name, is rejected with -1 before any SQL runs.
		if ((resultadoToque == null) || (resultadoToque.getNome() == null) || (resultadoToque.getNome().trim().equals(""))) {
			return -1;
		}
		// The id is inserted as null so the database assigns it, and the result of
		// DAO.executeUpdate is returned unchanged.
		String query = "insert into resultados_toque( \n" + "id, nome, abreviatura, flag_ativo, ordem) \n" + "values(null,?,?,?,?)";
		Object[] param = { resultadoToque.getNome(), resultadoToque.getAbreviatura(), resultadoToque.isFlag_ativo(), resultadoToque.getOrdem() };
		return DAO.executeUpdate(query, param);
	}

	public static Vector<IdDescricao> selectIdDescricoes(boolean comItemIndefinido) {
		// With comItemIndefinido false the query becomes: select id, nome from resultados_toque
		// where flag_ativo = true and id<>3 order by ordem.
		String query = new StringBuilder("select id, nome from resultados_toque where flag_ativo = true ").append(comItemIndefinido ? "" : "and id<>3 ").append("order by ordem").toString();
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

	public static int selectIdDoNome(String nome) {
		// This lookup does not filter on flag_ativo, so inactive names still resolve; if several
		// rows share a name, the first row returned is used.
		String query = "select id from resultados_toque \n" + "where nome = ? \n";
		ResultSet rs = null;
		try {
			Object[] param = { nome };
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
		// The text is kept as given, and a missing name or a failed query gives null.
		int id = selectIdDoNome(descricao);

		if (id != -1) {
			return new IdDescricao(id, descricao);
		}
		return null;
	}

	public static Vector<String> selectAbreviaturas() {
		// Uses the same filter and ordering as selectNomes, so while the table is unchanged the
		// two lists line up by index.
		String query = "SELECT abreviatura \n" + "FROM resultados_toque \n" + "WHERE flag_ativo = true \n" + "ORDER by ordem";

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
}
