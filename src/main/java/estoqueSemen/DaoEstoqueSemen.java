/*
 * Static query helpers over two tables: ias, holding each cow's insemination records, and
 * estoque_semen, holding semen stock per bull. Each method puts its values into an Object[] in the
 * same order as the ? placeholders and sends it to DAO.executeQuery or DAO.executeUpdate. Rows
 * from either table are mapped through the EstoqueModel(ResultSet) constructor. Exceptions are
 * logged with Log.newLog together with the SQL text, and every ResultSet is closed in a finally
 * block. On a failed read, list and object readers return null, int readers return 0 and boolean
 * readers return false.
 */
package estoqueSemen;

import f.DAO;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

import logs.Log;

import uteis.Uteis;

/**
 * Holds no state; every member is static and runs its own statement through DAO, so calls need no
 * particular order.
 */
public class DaoEstoqueSemen {
	
	/**
	 * Returns the cow's active ias rows: an empty Vector when none exist, or null when the query
	 * throws. Callers must check for null before iterating.
	 */
	public static Vector<EstoqueModel> selectActiveIasByCow(int idVaca) {
		Vector<EstoqueModel> vetResp = new Vector<EstoqueModel>();
		String query = "SELECT * FROM ias WHERE id_vaca = ? AND flag_ativo = true ORDER BY id_vaca";
		ResultSet rs = null;
		try {
			Object[] param= {idVaca};
			rs = DAO.executeQuery(query,param);
			
			while(rs.next()) {
				EstoqueModel item = new EstoqueModel(rs);
				vetResp.add(item);
			}
			
		}catch(Exception e) {
			Log.newLog(e, query);	
			// The finally block still runs before this null is returned, so the ResultSet is
			// closed on the error path as well.
			return null;		
		}finally {
			if(rs != null) {
				try {
					rs.close();
				}catch(Exception e) {
					Log.newLog(e, query);					
				}
			}
		}
		return vetResp;
	}
	
	/**
	 * Both joins are inner joins, so a stock row appears only when its bull exists in BELBERIX
	 * with FLAG_ATIVO true and its FK_ID_BREED matches a BREED row. The breed's NAME column comes
	 * back under the alias RACA.
	 */
	public static Vector<EstoqueModel> selectActiveEstoqueSemen() {
		Vector<EstoqueModel> vetResp = new Vector<EstoqueModel>();
		
		String query = "SELECT es.ID, t.NOME, b.NAME AS RACA, es.COD, es.CENTRAL, es.QTUSADA, es.QTDADQUIRIDA,\n"
				+ "es.TIPO_SEX, es.TIPO_CONV, es.TIPO_EMBRIAO, es.NOME_DOADORA , es.CANECA, es.DATA_COMPRA ,\n"
				+ "es.DATA_CADASTRO , es.DATA_ALTERACAO , es.DATA_ULTIMA_INSEMINACAO, es.FK_ID_TOURO FROM estoque_semen AS es\n"
				+ "INNER JOIN BELBERIX AS t ON es.FK_ID_TOURO  = t.ID AND t.FLAG_ATIVO = TRUE\n"
				+ "INNER JOIN BREED AS b ON es.FK_ID_BREED = b.BREED_ID\n"
				+ "WHERE es.FLAG_ATIVO = TRUE";
		
	
		ResultSet rs = null;
		try {
			// The query has no placeholders, so null is passed in place of a parameter array.
			rs = DAO.executeQuery(query, null);
			while(rs.next()) {
				vetResp.add(new EstoqueModel(rs));
			}
		}catch(Exception e) {
			Log.newLog(e,query);
			return null;
		}finally {
			if (rs != null) {
				try {
					rs.close();
				}catch(Exception e) {
					Log.newLog(e,query);
				}
			}
		}
		return vetResp;
	}
	
	/**
	 * Unlike the per-cow readers, this one keeps inactive rows and orders them by data.
	 */
	public static Vector<EstoqueModel> selectIasByBull(int bullId){
		Vector<EstoqueModel> vetResp = new Vector<EstoqueModel>();
		String query = "select * from ias where id_touro = ? order by data"; 
		ResultSet rs = null;
		try {
			Object[] param = {bullId};
			rs = DAO.executeQuery(query, param);
			while(rs.next()) {
				vetResp.add(new EstoqueModel(rs));
			}
		}catch(Exception e) {
			Log.newLog(e, query);
			return null;
		}finally {
			if (rs != null) {
				try {
					rs.close();
				}catch(Exception e) {
					Log.newLog(e,query);
				}
			}
		}
		
		return vetResp;
	}
	
	/*
	 * Obtém a data de encerramento da inseminação mais recente que não seja a própria instância que o método foi invocado
	 * Apenas IAS ativas
	 * @param: 
	 * 	idVaca: identificador da vaca
	 * 	idIns: identificador da IA
	 * @return:
	 * 	Date: última data, null se não foi encontrada
	 * */
	public static Date getMaxInseminationEndDate(int idVaca, int idIns) {
		// "Most recent" means the highest numero_ia, not the latest date. idIns is compared with
		// numero_ia, so the skipped row is the one with that number: with active numbers 1, 2 and
		// 3 and idIns 3, the end date of number 2 comes back. A null result can also mean that row
		// has no end date.
		String query = "SELECT ias_end_date FROM ias WHERE id_vaca = ? AND numero_ia <> ? AND flag_ativo = true order by numero_ia desc limit 1";
		ResultSet rs = null;
		try {
			Object[] param = {idVaca, idIns};
			rs = DAO.executeQuery(query, param);
			if(rs.next()) {
				return rs.getDate(1);
			}
			return null;
		}catch(Exception e) {
			Log.newLog(e, query);
			return null;
		}finally {
			if(rs != null) {
				try {
					rs.close();
				}catch(Exception e) {
					Log.newLog(e, query);
				}
			}
		}
	}
	
	
	public static Date selectMenorDtInsminacaoAtivaDaVaca(int idVaca) {
		// MIN over no rows still yields one row holding SQL NULL, so rs.next() succeeds and
		// getDate returns null when the cow has no active ias.
		String query = "select min(data) from ias where id_vaca = ? and flag_ativo = true";
		ResultSet rs = null;
		try {
			Object[] param = {idVaca};
			rs = DAO.executeQuery(query, param);
			if(rs.next()) {
				return rs.getDate(1);
			}
			return null;
		}catch(Exception e) {
			Log.newLog(e, query);
			return null;
		}finally {
			if(rs != null) {
				try {
					rs.close();
				}catch(Exception e) {
					Log.newLog(e, query);
				}
			}
		}
	}
	
	/*
	 * Obtém a última IA (maior numero_ia) da vaca especificada, considerando tanto IAs ativas quanto inativas.
	 * @param:
	 * 		int idVaca: identificador da vaca
	 * 	return: a IA encontrada
	 * 			 null se não existir
	 * */
	public static EstoqueModel selectUltInseminationAnyStatus(int idVaca) {
		return selectInseminationByCow(idVaca, false);
	}
	
	public static EstoqueModel selectUltActiveInsemination(int idVaca) {
		return selectInseminationByCow(idVaca, true);
	}
	
	/**
	 * Takes two round trips: first the highest numero_ia, then the row with that number. With
	 * active numbers 1 and 2 and an inactive 3, the active variant returns number 2 and the
	 * any-status variant returns number 3. An idVaca of 0 or less returns null without touching
	 * the database.
	 */
	private static EstoqueModel selectInseminationByCow(int idVaca, boolean onlyActive) {
		if(idVaca <= 0) return null;
		
		int nroIa = 0;
		String query;
		
		if(onlyActive) {
			nroIa = selectMaxNroIaDaVaca(idVaca);
			query = "SELECT * FROM ias WHERE id_vaca = ? AND numero_ia = ? AND flag_ativo = true";
		}else {
			nroIa = selectMaxNroIaDaVacaAnyStatus(idVaca);
			query = "SELECT * FROM ias WHERE id_vaca = ? AND numero_ia = ?";
		}
		
		// The max helpers return 0 both for "no rows" and for a failed query, so either case ends
		// here with null.
		if(nroIa <= 0) return null;
		
		ResultSet rs = null;
		try {
			Object[] param = {idVaca, nroIa};
			rs = DAO.executeQuery(query, param);
			if(!rs.next()) {
				return null;
			}
			return new EstoqueModel(rs);
			
		}catch(Exception e) {
			Log.newLog(e, query);
			return null;
		}finally {
			if(rs != null) {
				try {
					rs.close();
				}catch(Exception e) {
					Log.newLog(e, query);
				}
			}
		}
	}
	
	/**
	 * Returns every ias row of the cow, active or not, in no stated order. Returns null on
	 * failure.
	 */
	public static Vector<EstoqueModel> selectIasInclInat(int idVaca){
		String query = "select * from ias where id_vaca = ?";
		ResultSet rs = null;
		Vector<EstoqueModel> vetResp = new Vector<EstoqueModel>();
		try {
			Object[] param = {idVaca};
			rs = DAO.executeQuery(query, param);
			while(rs.next()) {
				EstoqueModel item = new EstoqueModel(rs);
				vetResp.add(item);
			}
			return vetResp;
		}catch(Exception e) {
			Log.newLog(e, query);
			return null;
		}finally {
			if(rs != null) {
				try {
					rs.close();
				}catch(Exception e) {
					Log.newLog(e,query);
				}
			}
		}
	}
	
	public static int selectMaxNroIaDaVaca(int idVaca) {
		String query = "SELECT max(numero_ia) FROM ias WHERE id_vaca = ? AND flag_ativo = true";
		return selectMaxNroIaDaVaca(idVaca, query);
	}
	
	public static int selectMaxNroIaDaVacaAnyStatus(int idVaca) {
		String query = "SELECT MAX(numero_ia) FROM ias WHERE id_vaca = ?";
		return selectMaxNroIaDaVaca(idVaca, query);
	}
	
	/**
	 * Reuses the max helper only to read an int from the first column, so the value returned here
	 * is the ID of the row with the latest data, not a numero_ia.
	 */
	public static int selectMostCurrentIasForCow(int idVaca) {
		String query = "SELECT TOP 1 ID FROM ias WHERE id_vaca = ? ORDER BY data DESC";
		return selectMaxNroIaDaVaca(idVaca, query);
	}
	
	/**
	 * Returns the first column of the first row as an int. JDBC getInt turns SQL NULL into 0, so
	 * an aggregate over no rows gives 0, the same value returned when the query fails.
	 */
	private static int selectMaxNroIaDaVaca(int idVaca, String query) {
		ResultSet rs = null;
		try {
			Object[] param = {idVaca};
			rs = DAO.executeQuery(query, param);
			if(rs != null 
					&& rs.next()) {
				return rs.getInt(1);
			}
		}catch(Exception e) {
			Log.newLog(e, query);
		}finally {
			if(rs != null) {
				try {
					rs.close();
				}catch(Exception e) {
					Log.newLog(e, query);
				}
			}
		}
		return 0;
	}
	
	/**
	 * Returns the stock row's FK_ID_TOURO whatever its FLAG_ATIVO, or 0 when the id is unknown or
	 * the query fails.
	 */
	public static int selectTouroEstoqueSemen(int id) {
		String query = "SELECT FK_ID_TOURO FROM estoque_semen WHERE id = ?";
		ResultSet rs = null;
		try {
			Object[] param = {id};
			rs = DAO.executeQuery(query,param);
			if(rs != null 
					&& rs.next()) {
				return rs.getInt(1);			
			}
		}catch(Exception e) {		
			Log.newLog(e, query);
		}finally {
			if(rs != null) {
				try {
					rs.close();
					
				}catch(Exception e) {
					Log.newLog(e, query);
				}
			}
		}
		return 0;
	}
	
	/*
	 * Obtém IA includindo inativas
	 * */
	public static EstoqueModel selectEstoqueSemen(int idVaca, Date dataIa) {
		// Matches data exactly and returns only the first row found. If the cow has several ias on
		// that date, which one comes back is left to the database.
		String query = "SELECT * FROM ias WHERE id_vaca = ? AND data = ?";
		ResultSet rs = null;
		try {
			Object [] param = {idVaca, dataIa};
			rs = DAO.executeQuery(query, param);
			if(rs != null 
					&& rs.next()) {
				return new EstoqueModel(rs);	
			}
		}catch(Exception e) {
			Log.newLog(e, query);
		}finally {
			if(rs != null) {
				try {
					rs.close();
				}catch(Exception e) {
					Log.newLog(e, query);
				}
			}
		}
		return null;
	}
	
	/**
	 * Same model type, but filled from an ESTOQUE_SEMEN row, whether it is active or not.
	 */
	public static EstoqueModel selectEstoqueSemen(int id) {
		String query = "SELECT * FROM ESTOQUE_SEMEN WHERE ID = ?";
		ResultSet rs = null;
		try {
			Object[] param = {id};
			rs = DAO.executeQuery(query, param);
			if(rs != null
					&& rs.next()) {
				return new EstoqueModel(rs);
			}
		}catch(Exception e) {
			Log.newLog(e, query);
			return null;
		}finally {
			if(rs != null) {
				try {
					rs.close();
				}catch(Exception e) {
					Log.newLog(e, query);
				}
			}
		}
		return null;
	}
	
	/*
	 * Obtém inseminação anterior relacionada com a data especificada
	 * @param: 
	 * 		idVaca: identificador da vaca ao qual se refere a inseminação
	 * 		nroIa: não utilizado
	 * 		idIaSelecionada: IA a ser desconsiderada na busca
	 * 		iaDate: data referência para obtenção da inseminação anterior 
	 * */
	public static EstoqueModel selectIaAnterior(int idVaca, int nroIa, int idIaSelecionada, Date iaDate) {
		// Picks the highest id among the cow's active rows dated before iaDate, leaving out
		// idIaSelecionada. That is the most recently inserted earlier record, which need not be
		// the one with the latest date. The parameter order idVaca, iaDate, idIaSelecionada
		// follows the placeholders.
		String query = "SELECT * FROM ias WHERE id = (SELECT max(id) FROM ias " 
				+ "WHERE id_vaca = ? "
				+ "AND data < ? "
				+ "AND id <> ? "
				+ "AND flag_ativo = true)";
		
		ResultSet rs = null;
		try {
			Object[] param = {idVaca, iaDate, idIaSelecionada};
			rs = DAO.executeQuery(query, param);
			if(rs != null
					&& rs.next()) {
				return new EstoqueModel(rs);
			}
		}catch(Exception e) {
			Log.newLog(e,query);
		}finally {
			if(rs != null) {
				try {
					rs.close();
				}catch(Exception e) {
					Log.newLog(e, query);
				}
			}
		}
		return null;
	}
	
	/**
	 * Mirrors the previous method with data > ?, again choosing the row with the highest id among
	 * the later-dated active ias.
	 */
	public static EstoqueModel selectIaPosterior(int idVaca, int nroIa, int idIaSelecionada, Date iaDate) {
		String query = "SELECT * FROM ias WHERE id = (SELECT max(id) FROM ias "
				+ "				WHERE id_vaca = ? "
				+ "				AND data > ? "
				+ "				AND id <> ? "
				+ "				AND flag_ativo = true)";
		ResultSet rs = null;
		try {
			Object[] param = {idVaca, iaDate, idIaSelecionada};
			rs = DAO.executeQuery(query, param);
			if(rs != null
					&& rs.next()) {
				return new EstoqueModel(rs);
			}
		}catch(Exception e) {
			Log.newLog(e, query);
		}finally {
			if(rs != null) {
				try {
					rs.close();
				}catch(Exception e) {
					Log.newLog(e,query);
				}
			}
		}
		return null;
	}
	
	/**
	 * Returns true when another active ia of the same cow already uses nroIa. Passing the edited
	 * row's own id keeps it from clashing with itself when the row is saved with an unchanged
	 * number.
	 */
	public static boolean jaExisteNroIa(int nroIa, int idVaca, int idIaSelecionada) {
		String query = "SELECT 1 FROM ias WHERE id_vaca = ? AND id <> ? AND numero_ia = ? AND flag_ativo = true";
		ResultSet rs = null;
		try {
			Object[] param = {idVaca, idIaSelecionada, nroIa};
			rs = DAO.executeQuery(query, param);
			if(rs != null
					&& rs.next()) {
				return true;
			}
		}catch(Exception e) {
			Log.newLog(e, query);
		}finally {
			if (rs != null) {
				try {
					rs.close();
				}catch(Exception e) {
					Log.newLog(e,query);
				}
			}
		}
		return false;
	}
	
	
	/**
	 * A soft delete: the row stays in place with FLAG_ATIVO false. The int returned is whatever
	 * DAO.executeUpdate reports.
	 */
	public static int deleteEstoque(int id) {
		String query = "UPDATE ESTOQUE_SEMEN AS es SET es.FLAG_ATIVO = false WHERE es.ID = ?";
		Object[] param = {id};
		return DAO.executeUpdate(query, param);
	}
	
	/**
	 * Touches at most one row: the cow's highest-id active ia whose two touch results are NULL or
	 * 1 and whose IAS_END_REASON is 'I'. When nothing matches, the subquery yields NULL and no row
	 * is updated.
	 */
	public static int clearEndReasonAfterIaDelete(int cowId) {
		String query = "UPDATE ias SET ias_end_reason = NULL,IAS_END_DATE = NULL WHERE id = (SELECT MAX(id) from IAS    WHERE id_vaca = ? and flag_ativo = true "
				+ "AND (ID_RESULTADO_TOQUE_1 IS NULL OR ID_RESULTADO_TOQUE_1 = 1)"
				+ "AND (ID_RESULTADO_RETOQUE IS NULL OR ID_RESULTADO_RETOQUE = 1) AND IAS_END_REASON = 'I')";
		Object[] param = {cowId};
		return DAO.executeUpdate(query, param);
	}
	
	
	/**
	 * Deactivates every ias row of the cow, with no date or status filter.
	 */
	public static int desativaIasDaVaca(int idVaca) {
		String query = "UPDATE ias SET flag_ativo=false WHERE id_vaca = ?";
		Object[] param = {idVaca};
		return DAO.executeUpdate(query, param);
	}
	
	public static boolean isTouroUsado(int idTouro) {
		// Counts inactive ias as well, so a bull referenced by any past record reports true.
		String query = "select 1,id from ias where id_touro = ?";
		ResultSet rs = null; 
		
		try {
			Object[] param = {idTouro};
			rs = DAO.executeQuery(query, param);
			if(rs != null 
					&& rs.next()) {
				return true;
			}
		}catch(Exception e) {
			Log.newLog(e, query);
		}finally {
			if(rs != null) {
				try {
					rs.close();
				}catch(Exception e) {
					Log.newLog(e, query);
				}
			}
		}
		return false;
	}
	
	
	
	public static int ativaIasAposUltParto(int idVaca, Date dataUtimoParto) {
		// The -1 returned for a missing date is separate from any executeUpdate result, and no
		// statement runs in that case.
		if(dataUtimoParto == null) return -1;
		
		// Only switches rows on; earlier rows keep whatever flag they already have.
		String query = "update ias \n"
				+ "set flag_ativo = true \n"
				+ "where id_vaca = ? and data >= ?";
		Object[] param = {idVaca, dataUtimoParto};
		
		return DAO.executeUpdate(query, param);
	}
	
	
	/**
	 * Returns the bull's highest stock ID whatever its FLAG_ATIVO. MAX yields a single row, and a
	 * NULL from an empty set is read as 0, which is also the value after a failure.
	 */
	public static int selecionaEstoqueRecente(int idTouro) {
		int ULTIMOIDESTOQUESEMEN = 0;
		String querySelect = "SELECT max(ID) FROM ESTOQUE_SEMEN WHERE FK_ID_TOURO = ?";
		Object[] paramSelect = {idTouro};
		ResultSet rs = null;
		
		try {
			rs = DAO.executeQuery(querySelect, paramSelect);
			while (rs.next()) {
				ULTIMOIDESTOQUESEMEN = rs.getInt(1);
			}
		} catch(Exception e) {
			Log.newLog(e, querySelect);
		} finally {
			if(rs != null) {
				try {
					rs.close();
				} catch(Exception e) {
					Log.newLog(e, querySelect);
				}
			}
		}
		return ULTIMOIDESTOQUESEMEN;
	}
	
	
	/**
	 * Returns a two-element list, with index 0 holding QTUSADA and index 1 holding QTDADQUIRIDA,
	 * taken from the bull's highest-id stock row. Both placeholders receive idTouro. Returns null
	 * when the bull has no stock or the query fails.
	 */
	public static ArrayList<Integer> retornaQtdUsadaQtdAdquirida(int idTouro) {
		int QTUSADA = 0, QTDADQUIRIDA = 0;
		ArrayList<Integer> quantidades;
		String querySelect = "SELECT ES.QTUSADA, ES.QTDADQUIRIDA FROM ESTOQUE_SEMEN AS ES WHERE FK_ID_TOURO = ? AND ID = (SELECT max(ID) FROM ESTOQUE_SEMEN WHERE FK_ID_TOURO = ?)";
		Object[] paramSelect = {idTouro, idTouro};
		ResultSet rs = null;
		
		try {
			rs = DAO.executeQuery(querySelect, paramSelect);
			if(rs.next()) {
				quantidades = new ArrayList<Integer>();
				QTUSADA = rs.getInt(1);
				QTDADQUIRIDA = rs.getInt(2);
				System.out.println(QTUSADA);
				quantidades.add(QTUSADA);
				quantidades.add(QTDADQUIRIDA);
				return quantidades;
			}
		} catch(Exception e) {
			Log.newLog(e, querySelect);
		} finally {
			if(rs != null) {
				try {
					rs.close();
				} catch(Exception e) {
					Log.newLog(e, querySelect);
				}
			}
		}
		return null;
	}
	
	
	public static void updateEstoqueSemenByOne(int idTouro) {
		String queryUpdate = "UPDATE ESTOQUE_SEMEN AS ES SET ES.QTUSADA = (ES.QTUSADA + 1) WHERE ES.FK_ID_TOURO = ? AND ES.FLAG_ATIVO = TRUE AND ID = ?";
		// selecionaEstoqueRecente runs while the array is built, so the target is the highest-id
		// row whatever its flag. With an active row 4 and an inactive row 7, id 7 is chosen and
		// the FLAG_ATIVO filter then updates nothing. The update count is discarded.
		Object[] paramUpdate = {idTouro,selecionaEstoqueRecente(idTouro)};
		DAO.executeUpdate(queryUpdate,paramUpdate);
	}
	
	
	public static int updateAllIasBulls(int oldBullid, int newBullId) {
		String query = "update ias \n"
				+ "set id_touro = ?, \n"
				+ "bull_type = ? \n"
				+ "where id_touro = ?";
		
		// A bull id of 0 or -1 becomes SQL NULL. A new id of 0 or -1 clears both id_touro and
		// bull_type. An old id of 0 or -1 makes the condition id_touro = NULL, which matches no
		// row, so nothing changes. Inactive ias are relinked too.
		Object[] param = {
				(newBullId == 0 || newBullId == -1) ? null : newBullId,
				(newBullId == 0 || newBullId == -1) ? null : Uteis.determineBullType(newBullId),
				(oldBullid == 0 || oldBullid == -1) ? null : oldBullid 
		};
		
		return DAO.executeUpdate(query, param);
	}
	
}
