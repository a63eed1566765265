/*
 * Reads and writes rows of the listas table, where each row belongs to one list chosen by id_lista
 * and is matched by its Formater-formatted value. The select methods log errors and return -1,
 * false or null when nothing is found or the query fails. Deactivation keeps the row but renames
 * it and clears flag_ativo, so the active-only queries stop listing it.
 */
package listBulls;

import f.DAO;

import java.sql.ResultSet;
import java.util.Vector;

import logs.Log;

import uteis.Formater;

import componentes.comboBoxBD.IdDescricao;

public class DaoLista {
	public static final int IdTiposServicos = 1;
	public static final int IdTiposProdutos = 2;
	public static final int IdBancos = 3;

	public static int insertNaLista(int idLista, String valor) {
		String query = "insert into listas(id,id_lista,valor,valor_format,flag_ativo) values (null,?,?,?,true)";
		Object[] param = { idLista, valor, Formater.format(valor) };
		// Returns the new row id from DAO.identity when a row was inserted, otherwise -1.
		if (DAO.executeUpdate(query, param) > 0)
			return DAO.identity("listas");
		else
			return -1;

	}

	public static Vector<String> selectItensDaLista(int idLista) {
		// Returns only active items, sorted by formatted value; an empty list gives an empty
		// Vector, and a failure gives null.
		String query = "select valor from listas where flag_ativo = true and id_lista = ? order by valor_format";
		ResultSet rs = null;
		try {
			Object[] param = { idLista };
			rs = DAO.executeQuery(query, param);
			Vector<String> vetResp = new Vector<String>();
			while (rs.next())
				vetResp.add(rs.getString(1));
			return vetResp;
		} catch (Exception e) {
			Log.newLog(e, query);
			return null;
		} finally {
			if (rs != null)
				try {
					rs.close();
				} catch (Exception e) {
					Log.newLog(e, query);
				}
		}
	}

	public static boolean existeNaLista(int idLista, String item) {
		Object[] param = { idLista, Formater.format(item) };
		// flag_ativo is not checked, so inactive rows also count, though deactivation has already
		// changed their valor_format.
		String query = "select 1 from listas where id_lista = ? and valor_format = ?";
		ResultSet rs = null;
		try {
			rs = DAO.executeQuery(query, param);
			if (rs.next())
				return true;
			else
				return false;
		} catch (Exception e) {
			Log.newLog(e, query);
			return false;
		} finally {
			if (rs != null)
				try {
					rs.close();
				} catch (Exception e) {
					Log.newLog(e, query);
				}
		}
	}

	public static int desativaItem(int id) {
		// Length of the suffix added on deactivation. For id 7, " (excluido7)" is 12 characters,
		// so valor and valor_format are cut to 88 before it is appended, keeping both at 100
		// characters or fewer. Because valor_format changes, the old name no longer matches in
		// existeNaLista or selectIdItem. Returns the number of updated rows.
		int qtd = new StringBuilder(" (excluido").append(id).append(")").toString().length();

		String query = new StringBuilder("update listas \n").append("set valor = left(valor,100-").append(qtd)
				.append(") || ' (excluido' || '").append(id).append(")', \n")
				.append("    valor_format = left(valor_format,100-").append(qtd).append(") || ' (excluido' || '")
				.append(id).append(")', \n").append("    flag_ativo = false \n").append("where id = ?").toString();
		Object[] param = { id };
		return DAO.executeUpdate(query, param);
	}

	public static int selectIdItem(int idLista, String nomeItem) {
		final String query = "select id from listas \n" + "where valor_format = ? \n" + "  and id_lista = ?";
		ResultSet rs = null;
		try {
			// Looks up the formatted name within one list, inactive rows included; returns -1 when
			// there is no match or the query fails.
			Object[] param = { Formater.format(nomeItem), idLista };
			rs = DAO.executeQuery(query, param);
			if (rs != null && rs.next())
				return rs.getInt(1);
			else
				return -1;
		} catch (Exception e) {
			Log.newLog(e, query);
			return -1;
		} finally {
			if (rs != null)
				try {
					rs.close();
				} catch (Exception e) {
					Log.newLog(e, query);
				}
		}
	}

	public static void updateItemLista(int idLista, String nomeAntigo, String nomeNovo) {
		// Renames every row in the list whose formatted value equals the old name's formatted
		// value; the update count is discarded.
		Object[] param = { nomeNovo, Formater.format(nomeNovo), idLista, Formater.format(nomeAntigo) };

		DAO.executeUpdate("update listas set valor = ?, valor_format = ? where id_lista = ? and valor_format = ?",
				param);
	}

	public static String selectNomeItem(int idItem) {
		final String query = "select valor from listas where id = ?";
		ResultSet rs = null;
		try {
			Object[] param = { idItem };
			rs = DAO.executeQuery(query, param);
			if (rs != null && rs.next())
				return rs.getString(1);
			else
				return null;
		} catch (Exception e) {
			Log.newLog(e, query);
			return null;
		} finally {
			if (rs != null)
				try {
					rs.close();
				} catch (Exception e) {
					Log.newLog(e, query);
				}
		}
	}

	public static Vector<IdDescricao> selectIdDescricoes(int idLista) {
		final String query = "select id, valor from listas where flag_ativo = true and id_lista=? order by valor_format";
		ResultSet rs = null;
		try {
			Object[] param = { idLista };
			rs = DAO.executeQuery(query, param);
			Vector<IdDescricao> vetResp = new Vector<IdDescricao>();
			while (rs.next())
				vetResp.add(new IdDescricao(rs.getInt(1), rs.getString(2)));
			return vetResp;
		} catch (Exception e) {
			Log.newLog(e, query);
			return null;
		} finally {
			if (rs != null)
				try {
					rs.close();
				} catch (Exception e) {
					Log.newLog(e, query);
				}
		}
	}

	public static IdDescricao selectIdDescricao(int idLista, String descricao) {
		// The returned pair carries the caller's description, not the stored valor, which can
		// differ from it in formatting.
		int id = selectIdItem(idLista, descricao);
		if (id != -1)
			return new IdDescricao(id, descricao);
		else
			return null;
	}
}
