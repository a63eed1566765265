/*
 * Static data-access helpers for the ias table: each builds parameterized SQL, runs it through DAO
 * and maps rows to Ia objects. Reads log any failure via Log and return null, 0 or false instead
 * of throwing. Writes keep each cow's rows consistent: insertIa closes either the previous open
 * active insemination or the new one, then renumeraIasAtivasDaVaca deactivates rows dated before
 * the last calving and renumbers the remaining active rows 1..n by date. endCowPregnancy is the
 * shared path that records an end date and reason on one row; for calving or new-lactation
 * abortion it first deactivates every row of the cow.
 */
package ias;

import parametrosRebanho.DaoParametrosRebanho;

import f.DAO;

import java.sql.ResultSet;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import logs.Log;

import uteis.Uteis;

import vacas.DaoVaca;
import vacas.Vaca;

import partos.PainelCria;
import partos.PregnancyEndTypeEnum;

public class DaoIa {

	/**
	 * Returns the cow's active rows in date order, an empty vector when none match, or null if the
	 * query or row mapping throws; renumeraIasAtivasDaVaca relies on this order to assign numbers.
	 */
	public static Vector<Ia> selectActiveIasByCow (int idVaca)
	{
		Vector<Ia> vetResp = new Vector<Ia>();
		String query = "SELECT * FROM ias WHERE id_vaca = ? AND flag_ativo = true ORDER BY data";
		ResultSet rs = null;
		try
		{
			Object []param = {idVaca};
			rs = DAO.executeQuery(query, param);
			while (rs.next())
				vetResp.add(new Ia(rs));
			
			return vetResp;
		}
		catch (Exception e)
		{
			Log.newLog (e, query);
			return null;
		}
		finally
		{
			// Closing in finally runs on both the normal and the error path; a close failure is
			// only logged, so it cannot replace the value already being returned.
			if (rs != null)
				try{rs.close();} catch(Exception e){Log.newLog(e, query);}
		}

	}
	
	/**
	 * Every row that used the bull, active or not, oldest first; null on error.
	 */
	public static Vector<Ia> selectIasByBull (int bullId)
	{
		Vector<Ia> vetResp = new Vector<Ia>();
		String query = "select * from ias where id_touro = ? order by data";
		ResultSet rs = null;
		try
		{
			Object[] param = {bullId};
			rs = DAO.executeQuery(query, param);
			
			while (rs.next())
				vetResp.add(new Ia(rs));
			
			return vetResp;
		}
		catch (Exception e)
		{
			Log.newLog (e, query);
			return null;
		}
		finally
		{
			if (rs != null)
				try{rs.close();} catch(Exception e){Log.newLog(e, query);}
		}
	}
	
	/**
	 * Despite its name, idIns is compared with numero_ia, so the row with that insemination number
	 * is skipped and the end date of the highest-numbered remaining active row is returned. The
	 * result is null when no such row exists, when its end date is unset, or on error.
	 */
	public static Date getMaxInseminationEndDate(int idVaca,int idIns)
	{
		String query = "SELECT ias_end_date " +
						"FROM ias " +
						"WHERE id_vaca = ? " +
						"AND numero_ia <> ? AND flag_ativo = true order by numero_ia desc limit 1";
		ResultSet rs = null;
		try
		{
			Object[]param = {idVaca, idIns};
			rs = DAO.executeQuery(query,param);
			
			if (!rs.next())
				return null;
			return rs.getDate(1);
		}
		catch (Exception e)
		{
			Log.newLog (e, query);
			return null;
		}
		finally
		{
			if (rs != null)
				try{rs.close();} catch(Exception e){Log.newLog(e, query);}
		}
	}
	
	/**
	 * min(data) yields one row even when the cow has no active rows, so the usual empty case is a
	 * null date from getDate rather than the early return.
	 */
	public static Date selectMenorDtInsminacaoAtivaDaVaca (int idVaca)
	{
		String query = "select min(data) from ias where id_vaca = ? and flag_ativo = true";
		ResultSet rs = null;
		
		try
		{
			Object[] param = {idVaca};
			rs = DAO.executeQuery(query, param);
			
			if (!rs.next())
				return null;
			return rs.getDate(1);
		}
		catch(Exception e)
		{
			Log.newLog(e, query);
			return null;
		}
		finally
		{
			if (rs != null)
				try{rs.close();} catch(Exception e){Log.newLog(e, query);}
		}
	}
	
	public static Ia selectUltInseminationAnyStatus(int idVaca)
	{
		return selectInseminationByCow(idVaca, /* onlyActive */ false);
	}
	
	public static void updateIaSex (String sexo, int idVaca, int idIa)
	{
		String queryUpdateIas = "UPDATE IAS AS IA SET IA.SEXO = ? WHERE IA.ID_VACA = ? AND ID = ?";
		
		Object []paramUpdateIas = {sexo, idVaca, idIa};
		DAO.executeUpdate(queryUpdateIas, paramUpdateIas);
	}
	
	public static Ia selectUltActiveInsemination (int idVaca)
	{
		return selectInseminationByCow(idVaca, /* onlyActive */ true);
	}
	
	/**
	 * Two-step lookup: first the highest insemination number (active only or any status), then the
	 * row holding that number. Non-positive cow ids and a maximum of 0, which also covers a failed
	 * count, return null without running the second query.
	 */
	private static Ia selectInseminationByCow (int idVaca, boolean onlyActive)
	{
		if (idVaca <= 0)
			return null;
		
		int nroIa = 0;
		String query;
		if(onlyActive){
			//Retorna o maior número de IA ATIVA
			nroIa = selectMaxNroIaDaVaca(idVaca);
			query = "SELECT * FROM ias WHERE id_vaca = ? AND numero_ia = ? AND flag_ativo = true";	
		}
		else {
			//Retorna o maior número de IA, seja ativa ou não.
			nroIa = selectMaxNroIaDaVacaAnyStatus(idVaca);
			query = "SELECT * FROM ias WHERE id_vaca = ? AND numero_ia = ?";
		}
			
		
		if (nroIa <= 0) //nao existe IA
			return null;
		
		ResultSet rs = null;
		try 
		{
			Object []param = {idVaca, nroIa};
			rs = DAO.executeQuery(query, param);
			if (!rs.next())
				return null;
			
			return new Ia(rs);
		}
		catch (Exception e)
		{
			Log.newLog(e, query);
			return null;
		}
		finally
		{
			if (rs != null)
				try{rs.close();} catch(Exception e){Log.newLog(e, query);}	
		}
	}
	
	/**
	 * Every row of the cow including inactive ones, in no defined order since the query has no
	 * ORDER BY.
	 */
	public static Vector<Ia> selectIasInclInat (int idVaca)
	{
		String query = "select * from ias where id_vaca = ?";
		ResultSet rs = null;
		Vector<Ia> vetResp = new Vector<Ia>();
		
		try
		{
			Object[] param = {idVaca};
			rs = DAO.executeQuery(query,param);
			while(rs.next())
				vetResp.add(new Ia(rs));
			
			return vetResp;
		}
		catch(Exception e)
		{
			Log.newLog(e, query);
			return null;
		}
		finally
		{
			if (rs != null)
				try {rs.close();} catch(Exception e){Log.newLog(e, query);}
		}
	}
	
	public static int selectMaxNroIaDaVaca (int idVaca)
	{
		String query = "SELECT max(numero_ia) FROM ias WHERE id_vaca = ? AND flag_ativo = true";
		return selectMaxNroIaDaVaca(idVaca, query);
	}
	
	public static int selectMaxNroIaDaVacaAnyStatus (int idVaca)
	{
		String query = "SELECT MAX(numero_ia) FROM ias WHERE id_vaca = ?";
		return selectMaxNroIaDaVaca(idVaca, query);
	}
	
	/**
	 * Reuses the helper that returns the first int column of the first row; with this query that
	 * value is the id of the cow's latest-dated row, not an insemination number, and it is 0 when
	 * the cow has no rows.
	 */
	public static int selectMostCurrentIasForCow(int idVaca)
	{
		String query = "SELECT TOP 1 ID FROM ias WHERE id_vaca = ? ORDER BY data DESC";
		return selectMaxNroIaDaVaca(idVaca, query);
	}
	
	/**
	 * Shared runner for single-integer queries keyed by cow id. It returns 0 for no row, a null
	 * result set or any exception, so callers treat 0 as no insemination; a SQL NULL from max()
	 * also reads as 0 through getInt.
	 */
	private static int selectMaxNroIaDaVaca (int idVaca, String query)
	{
		ResultSet rs = null;
		try
		{
			Object []param = {idVaca};
			rs = DAO.executeQuery(query, param);
			if (rs == null || !rs.next()) 
				return 0;
			return rs.getInt(1);	
		}
		catch (Exception e)
		{
			Log.newLog (e, query);
			return 0;
		}
		finally
		{
			if (rs != null)
				try {rs.close();} catch(Exception e){Log.newLog (e, query);}
		}
	}
	
	public static Ia selectIa (int id)
	{
		String query = "SELECT * FROM ias WHERE id = ?";
		ResultSet rs = null;
		try
		{
			Object []param = {id};
			rs= DAO.executeQuery(query, param);
			if (rs == null || !rs.next())
				return null;
			
			return new Ia(rs);
		}
		catch (Exception e)
		{
			Log.newLog(e, query);
			return null;
		}
		finally
		{
			if (rs != null)
				try {rs.close();} catch(Exception e){Log.newLog(e, query);}
		}
	}
	
	/**
	 * Matches on exact date equality, so when two rows share a date it returns whichever row the
	 * database yields first.
	 */
	public static Ia selectIa (int idVaca, Date dataIa)
	{
		String query = "SELECT * FROM ias WHERE id_vaca = ? AND data = ?";
		ResultSet rs = null;
		try
		{
			Object []param = {idVaca, dataIa};
			rs = DAO.executeQuery(query, param);
			if (rs == null || !rs.next())
				return null;
			return new Ia(rs);
		}
		catch (Exception e)
		{
			Log.newLog (e, query);
			return null;
		}
		finally
		{
			if (rs != null)
				try {rs.close();} catch(Exception e){Log.newLog (e, query);}
		}
	}
	
	/**
	 * Picks the latest-dated active row dated before iaDate, excluding the selected row; nroIa is
	 * not used.
	 */
	public static Ia selectIaAnterior (int idVaca, int nroIa, int idIaSelecionada, Date iaDate)
	{
		// Ties on the same date are broken by the higher id, so the most recently inserted row of
		// that day wins.
		String query = "SELECT * FROM ias WHERE id_vaca = ? AND data < ? AND id <> ? AND flag_ativo = true ORDER BY data DESC, id DESC LIMIT 1";
		ResultSet rs = null;
		try
		{
			Object []param = {idVaca, iaDate, idIaSelecionada};
			rs = DAO.executeQuery(query, param);
			if (rs == null || !rs.next())
				return null;
				
			return new Ia(rs);
		}
		catch (Exception e)
		{
			Log.newLog(e, query);
			return null;
		}
		finally
		{
			if (rs != null)
				try {rs.close();} catch(Exception e){Log.newLog (e, query);}	
		}
	}
	/**
	 * Same filters as selectIaAnterior but for rows dated after iaDate. It takes the earliest-dated
	 * of them, and nroIa is not used.
	 */
	public static Ia selectIaPosterior (int idVaca, int nroIa, int idIaSelecionada, Date iaDate)
	{
		// Ascending order with id as tie-break picks the lowest id among the rows on the nearest
		// later date.
		String query = "SELECT * FROM ias " +
				"\t\t\t\tWHERE id_vaca = ? " +
				"\t\t\t\tAND data > ? " +
				"\t\t\t\tAND id <> ? " +
				"\t\t\t\tAND flag_ativo = true ORDER BY data, id LIMIT 1";
		ResultSet rs = null;
		try
		{
			Object []param = {idVaca, iaDate, idIaSelecionada};
			rs = DAO.executeQuery(query, param);
			if (rs == null || !rs.next())
				return null;
			
			return new Ia(rs);
		}
		catch (Exception e)
		{
			Log.newLog(e, query);
			return null;
		}
		finally
		{
			if (rs != null)
				try {rs.close();} catch(Exception e){Log.newLog (e, query);}	
		}
	}

	
	/**
	 * Detects a duplicate insemination number: true when another active row of the same cow, other
	 * than the row being edited, already has nroIa; errors report false.
	 */
	public static boolean jaExisteNroIa (int nroIa, int idVaca, int idIaSelecionada)
	{
		String query = "SELECT 1 FROM ias " +
				"WHERE id_vaca = ? " +
				"AND id <> ? " +
				"AND numero_ia = ? AND flag_ativo = true";
		ResultSet rs = null;
		try
		{
			Object []param = {idVaca, idIaSelecionada, nroIa};
			rs = DAO.executeQuery(query, param);
			
			return (rs != null && rs.next());
		}
		catch (Exception e)
		{
			Log.newLog(e, query);
			return false;
		}
		finally
		{
			if (rs != null)
				try {rs.close();} catch (Exception e){Log.newLog(e, query);}
		}
	}
	
	/**
	 * Returns the new row id, or -1 for a null argument, a failed close of the previous open
	 * insemination, or a failed insert.
	 */
	public static int insertIa (Ia ia)
	{
		if (ia == null)
			return -1;
		
		// Only an active insemination without an end date counts as open. If it is older than the
		// new one, it is closed at the new date; otherwise the new record itself is stored already
		// closed.
		Ia activeIa = selectUltActiveInsemination(ia.getId_vaca());
		if (activeIa != null && activeIa.getIasEndDate() == null) {
			if (activeIa.getData().before(ia.getData())) {
				// Passing a null end type lets endCowPregnancy infer IAS or AUTOMATIC_ABORTION
				// from the old row's state and keep that row active.
				if (endCowPregnancy(activeIa, ia.getData(), null, null) <= 0)
					return -1;
			} else {
				// Here the new row is dated on or before the open one, e.g. a new 10 March entry
				// while a 15 March one is open. The new row gets its own date as end date and a
				// reason from its own state; pregnant takes precedence because it is applied
				// second.
				if(ia.isOpen()){
					ia.setIasEndReason(PregnancyEndTypeEnum.IAS);
				}
				//Se for vaca prenha, registra o end reason AA e grava o end date como a data da IA.
				if(ia.isPregnant()){
					ia.setIasEndReason(PregnancyEndTypeEnum.AUTOMATIC_ABORTION);
				}
				
				ia.setIasEndDate(ia.getData());
				ia.setFlag_ativo(true);
			}
		}
		
		String query = "insert into ias( \n" +
				"id, id_vaca, id_doadora," +
				"numero_ia, data, \n" +
				"id_inseminador," +
				"id_touro, bull_type, id_tipo_ia, \n" +	
				"id_resultado_toque_1, data_toque_1, \n" +
				"id_resultado_retoque, data_retoque, observacao, \n" +
				"ts_criacao, timestamp, flag_ativo," +
				"ias_end_date,ias_end_reason ) \n" +
				"values(null,?,?,?,?,?,?,?,?,?,?,?,?,?,CURRENT_TIMESTAMP,CURRENT_TIMESTAMP," +
				"?,?,?)";
		
		// Optional ids of zero or less are stored as NULL. For the bull, only 0 and -1 map to
		// NULL, and bull_type is derived from the same id, so both columns are either null or set
		// together.
		Object []param = 
			{ia.getId_vaca(), ia.getId_doadora() > 0 ? ia.getId_doadora() : null, ia.getNumero_ia(), ia.getData(), 
			ia.getId_inseminador() > 0 ? ia.getId_inseminador() : null, 
			(ia.getId_touro() != 0 && ia.getId_touro() != -1) ? ia.getId_touro() : null,
			(ia.getId_touro() != 0 && ia.getId_touro() != -1) ? Uteis.determineBullType(ia.getId_touro()) : null,
			ia.getId_tipo_ia() > 0 ? ia.getId_tipo_ia() : null, 
			ia.getId_resultado_toque_1() > 0 ? ia.getId_resultado_toque_1() : null, ia.getData_toque_1(), 
			ia.getId_resultado_retoque() > 0 ? ia.getId_resultado_retoque() : null, ia.getData_retoque(), ia.getObservacao(),
			ia.isFlag_ativo(), ia.getIasEndDate(), ia.getIasEndReason() != null ? ia.getIasEndReason().getValue() : null};
		

		//Renumera as IAs ativas da vaca, desativando as anteriores ao ultimo parto.
		if(DAO.executeUpdate(query, param) > 0) {
			// Renumbering runs after every successful insert, so the numero_ia just written may be
			// rewritten when the cow's active rows are re-sequenced by date.
			renumeraIasAtivasDaVaca(DaoVaca.selectVaca(ia.getId_vaca()));
			return DAO.identity("ias");
		}
		else {
			return -1;
		}
	}
	
	public static int updateIa(Ia ia)
	{
		// The row id is appended into the SQL text while every other value is a bound parameter;
		// timestamp is refreshed but ts_criacao is left unchanged.
		String query = new StringBuilder("update ias \n" +
				"set id_vaca = ?, \n" +
				"    id_doadora = ?, \n" +
				"    numero_ia = ?, \n" +
				"    data = ?, \n" +
				"    id_inseminador = ?, \n" +
				"    id_touro = ?, \n" +
				"    bull_type = ?, \n" +
				"    id_tipo_ia = ?, \n" +
				"    id_resultado_toque_1 = ?, \n" +
				"    data_toque_1 = ?, \n" +
				"    id_resultado_retoque = ?, \n" +
				"    data_retoque = ?, \n" +
				"    observacao = ?, \n" +
				"    timestamp = CURRENT_TIMESTAMP, \n" +
				"    flag_ativo = ?, \n" +
				"    ias_end_date = ?, \n" +
				"    ias_end_reason = ? \n" +
				"where id = ").append(ia.getId()).toString();
		
		// Same NULL mapping as insertIa: optional ids of zero or less become NULL, and bull ids -1
		// and 0 clear both bull columns.
		Object []param = {ia.getId_vaca(), ia.getId_doadora() > 0 ? ia.getId_doadora() : null, ia.getNumero_ia(), ia.getData(), 
			ia.getId_inseminador() > 0 ? ia.getId_inseminador() : null, 
			ia.getId_touro() <= 0 && ia.getId_touro() >= -1 ? null : ia.getId_touro(),
			ia.getId_touro() <= 0 && ia.getId_touro() >= -1 ? null : Uteis.determineBullType(ia.getId_touro()),
			ia.getId_tipo_ia() > 0 ? ia.getId_tipo_ia() : null, 
			ia.getId_resultado_toque_1() > 0 ? ia.getId_resultado_toque_1() : null, ia.getData_toque_1(), 
			ia.getId_resultado_retoque() > 0 ? ia.getId_resultado_retoque() : null, ia.getData_retoque(), 
			ia.getObservacao(), ia.isFlag_ativo(), ia.getIasEndDate(), ia.getIasEndReason() != null ? ia.getIasEndReason().getValue() : null};
		
		int result = DAO.executeUpdate(query, param);
		if (result > 0) {
			// After a successful update, a reconfirmation result of 2 closes this row as
			// ABORTION_SAME_LACTATION at the reconfirmation date while keeping it active. Because
			// renumeraIasAtivasDaVaca also calls updateIa, this check reruns for every renumbered
			// row.
			if (ia.getId_resultado_retoque() > 0 && ia.getId_resultado_retoque() == 2) {
				endCowPregnancy(ia, ia.getData_retoque(), PregnancyEndTypeEnum.ABORTION_SAME_LACTATION, true);
			}
		}
		
		return result;
	}
	
	public static int deleteIa (int id)
	{
		String query = "DELETE FROM ias WHERE id = ?";
		Object[] param = {id};
		return DAO.executeUpdate(query, param);
	}

	/**
	 * Reopens the cow's active insemination with the highest id whose touch and retouch results
	 * are null or 1 and whose end reason is 'I', clearing its end date and reason; returns the
	 * affected row count.
	 */
	public static int clearEndReasonAfterIaDelete(int cowId){
		
		String query = "UPDATE ias SET ias_end_reason = NULL,IAS_END_DATE = NULL WHERE" +
				" id = (SELECT MAX(id) " +
				"from IAS " +
				"   WHERE id_vaca = ? and flag_ativo = true " +
				"AND (ID_RESULTADO_TOQUE_1 IS NULL OR ID_RESULTADO_TOQUE_1 = 1)" +
				"AND (ID_RESULTADO_RETOQUE IS NULL OR ID_RESULTADO_RETOQUE = 1) " +
				"AND IAS_END_REASON = 'I')";
		
		
		Object[] param = {cowId};
		return DAO.executeUpdate(query, param);
	}
	
	/**
	 * Deactivates every row of the cow regardless of date; returns the affected count, which is 0
	 * for a cow without rows.
	 */
	public static int desativaIasDaVaca (int idVaca)
	{
		String query = "UPDATE ias SET flag_ativo=false WHERE id_vaca = ?";
		
		Object []param = {idVaca};
		return DAO.executeUpdate(query, param);
	}
	
	/**
	 * Only ABORTION_SAME_LACTATION keeps the row active; the insemination, end date and type all
	 * come from the panel.
	 */
	public static int endCowPregnancy (PainelCria top){
		Boolean leaveIasActive = false;
		if (PregnancyEndTypeEnum.ABORTION_SAME_LACTATION.equals(top.getPregnancyEndType()))
		{
			leaveIasActive = true;
		}
			
		return endCowPregnancy (top.getIa(), top.getDtNascimento(), top.getPregnancyEndType(), leaveIasActive);
	}
	
	/**
	 * Calving and new-lactation abortion first deactivate all of the cow's rows, returning -1 if
	 * none changed, and then write this row as inactive. A null type is inferred from the row
	 * (open gives IAS, pregnant gives AUTOMATIC_ABORTION) and keeps the row active; any other
	 * given type uses the caller's leaveIasActive. Returns the update count, or -1 for a null ia.
	 */
	public static int endCowPregnancy (Ia currentIa, Date pregnancyEndDate, PregnancyEndTypeEnum pregnancyEndType, Boolean leaveIasActive){
		
		if (currentIa != null) {
			if (PregnancyEndTypeEnum.CALVING.equals(pregnancyEndType) || 
				PregnancyEndTypeEnum.ABORTION_NEW_LACTATION.equals(pregnancyEndType)) {
				
				leaveIasActive = false; 
				
				//Efetua o inativamento de toda IA da vaca 
				if (DaoIa.desativaIasDaVaca(currentIa.getId_vaca()) <= 0)
					return -1;	

			}
			else {
				if (pregnancyEndType == null) {
					if (currentIa.isOpen()){
						pregnancyEndType = PregnancyEndTypeEnum.IAS;
					}
					
					if (currentIa.isPregnant()){
						pregnancyEndType = PregnancyEndTypeEnum.AUTOMATIC_ABORTION;
					}
						
					leaveIasActive = true; 
				}
			}
			
			String query = "UPDATE ias SET flag_ativo=?, ias_end_date = ?, ias_end_reason = ? WHERE id = ?";
			Object[] param = {leaveIasActive, pregnancyEndDate, pregnancyEndType.getValue(), currentIa.getId()};
			return DAO.executeUpdate(query, param);
		}
		
		return -1;
	}
	
	/**
	 * Scans every cow, skipping discard-flagged cows, donor cows and cows without an active
	 * insemination. It keeps the latest active insemination when selectAlertaVaca returns 4, 5 or
	 * 6, reloading herd parameters for each cow, and sorts the result by insemination date, oldest
	 * first.
	 */
	public static Vector<Ia> selectUltIasAtrasadas ()
	{
		List<Ia> vetIa = new Vector<Ia>();
		Vector<Vaca> vetVacas = DaoVaca.selectVacas();
		
		for (int i=0; i<vetVacas.size(); i++)
		{
			Vaca v = vetVacas.get(i);
			if (v.isFlag_a_descartar() || v.isFlag_doadora())
				continue;
			
			Ia ultIa = DaoIa.selectUltActiveInsemination(v.getId());
			if (ultIa == null)
				continue;
			
			int alerta = DaoVaca.selectAlertaVaca(v, ultIa, DaoParametrosRebanho.selectParametrosRebanho(-1), /* only atraso */ false);
			
			if (alerta == 4 || alerta == 5 || alerta == 6)
				vetIa.add(ultIa);
		}
		
		Collections.sort(vetIa, new Comparator<Ia>() {

			@Override
			public int compare(Ia p1, Ia p2) 
			{
				return p1.getData().compareTo(p2.getData());
			}
			
		});
		
		// The cast holds because the list was created as a Vector.
		return (Vector<Ia>) vetIa;
	}
	
	/**
	 * Deactivation before the last calving date runs first, so only the current cycle's rows are
	 * renumbered; a null calving date skips that step. Active rows are then numbered 1..n by date
	 * and only mismatching rows are written, e.g. numbers 2, 3, 5 become 1, 2, 3.
	 */
	public static void renumeraIasAtivasDaVaca (Vaca vaca)
	{
		if (vaca == null)
			return;
		
		//Desativa as IAS anteriores da data do ultimo parto.
		desativaIasAntesUltParto (vaca.getId(), vaca.getData_ultimo_parto()); 
		
		//Renumera as IAS ativas em sequencia, pela ordem de data
		Vector<Ia> vetIas = DaoIa.selectActiveIasByCow(vaca.getId());
		for (int i=0; i<vetIas.size(); i++)
		{
			Ia ia = vetIas.get(i);
			if (ia.getNumero_ia() != i+1)
			{
				ia.setNumero_ia(i+1);
				updateIa(ia);
			}
		}
	}
	
	/**
	 * True when any row, active or not, references the bull; errors report false.
	 */
	public static boolean isTouroUsado (int idTouro)
	{
		String query = "select 1,id from ias where id_touro = ?";
		ResultSet rs = null;
		try
		{
			Object []param = {idTouro};
			rs = DAO.executeQuery(query,param);
			return (rs != null && rs.next()); 
		}
		catch(Exception e)
		{
			Log.newLog(e, query);
			return false;
		}
		finally
		{
			if (rs != null)
				try {rs.close();} catch(Exception e){Log.newLog(e, query);}
		}
	}
	
	/**
	 * Reactivates rows dated on or after the calving date, the counterpart of
	 * desativaIasAntesUltParto; a null date returns -1 with no update.
	 */
	public static int ativaIasAposUltParto (int idVaca, Date dataUtimoParto)
	{
		if (dataUtimoParto == null)
			return -1;
		
		String query = "update ias \n" +
				"set flag_ativo = true \n" +
				"where id_vaca = ? and data >= ?";
		Object []param = {idVaca, dataUtimoParto};
		return DAO.executeUpdate(query, param);
	}
	
	/**
	 * The strict less-than keeps a row dated on the calving day itself active.
	 */
	public static int desativaIasAntesUltParto (int idVaca, Date dataUtimoParto)
	{
		if (dataUtimoParto == null)
			return -1;
		
		String query = "update ias \n" +
				"set flag_ativo = false \n" +
				"where id_vaca = ? and data < ?";
		Object []param = {idVaca, dataUtimoParto};
		return DAO.executeUpdate(query, param);
	}
	
	/**
	 * Bulk mode is set on DAO for the whole per-cow pass and turned off after the loop.
	 */
	public static void renumeraIasDeTodasAsVacasEDesativaDependendoDoUltParto ()
	{
		DAO.setBulkInsert(true);
		Vector<Vaca> vetVacas = DaoVaca.selectVacas();
		for (int i=0; i<vetVacas.size(); i++)
			renumeraIasAtivasDaVaca(vetVacas.get(i));
		DAO.setBulkInsert(false);
	}
	
	/**
	 * Only a bull id of 0 clears both columns; -1 is stored as given, along with its derived type.
	 */
	public static int updateIaBull (int iaId, int bullId)
	{
		String query = new StringBuilder("update ias \n" +
				"set id_touro = ?, \n" +
				"    bull_type = ? \n" +
				"where id = ").append(iaId).toString();
		Object []param =
			{bullId != 0 ? bullId : null,
			bullId != 0 ? Uteis.determineBullType(bullId) : null};
		return DAO.executeUpdate(query, param);
	}
	
	/**
	 * Moves every row from the old bull to the new one; ids 0 and -1 become NULL on either side,
	 * and the derived bull type follows the new id.
	 */
	public static int updateAllIasBulls (int oldBullid, int newBullId)
	{
		String query = "update ias \n" +
				"set id_touro = ?, \n" +
				"bull_type = ? \n" +
				"where id_touro = ?";
		Object []param =
			{newBullId != 0 && newBullId != -1 ? newBullId : null,
			newBullId != 0 && newBullId != -1 ? Uteis.determineBullType(newBullId) : null,
			oldBullid != 0 && oldBullid != -1 ? oldBullid: null};
		return DAO.executeUpdate(query, param);
	}
}
