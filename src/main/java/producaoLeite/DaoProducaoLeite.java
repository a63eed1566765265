/*
 * Reads and writes cows' daily milk weighings in producao_leite, together with any milk analysis
 * stored for the same cow and date. Each read builds its query text, runs it through
 * DAO.executeQuery with positional parameters, maps rows with the ProducaoLeite(ResultSet)
 * constructor, logs any exception and returns null. Inserts and updates write the weighing first
 * and then add or change the analysis row, which is matched by cow id and date rather than by
 * weighing id. Dry-off is stored on each row as a date plus a lactation number. Inserting a
 * weighing either inherits a later dry-off date or reopens the cow's current lactation.
 */
package producaoLeite;

import f.DAO;

import java.sql.ResultSet;
import java.util.Date;
import java.util.Vector;

import logs.Log;

import uteis.Centavos;

import vacas.DaoVaca;
import vacas.Vaca;

public class DaoProducaoLeite {
	
	/**
	 * Returns an empty vector for an unknown cow but null when the query fails. With
	 * incluindoSecadas every weighing of the cow is returned. Otherwise only rows without a
	 * dry-off date are returned, and when the cow has a calving date only those on or after it.
	 * The LEFT JOIN keeps weighings with no analysis and leaves their analysis columns null.
	 */
	public static Vector<ProducaoLeite> selectProdLeites(int idVaca, boolean incluindoSecadas){
		Vector<ProducaoLeite> vetResp = new Vector<ProducaoLeite>();
		Vaca v = DaoVaca.selectVaca(idVaca);
		if(v==null)
			return vetResp;
		String query;
		Object[] param;
		if(incluindoSecadas) {
			query = "SELECT p.*,m.fat_percent,m.protein_percent,m.somatic_cell_count FROM producao_leite p LEFT JOIN milk_analysis m ON m.analysis_date = p.data AND m.id_cow = p.id_vaca WHERE id_vaca = ? ORDER BY data";
			Object[] paramAux = {idVaca};
			param = paramAux;
		}
		else if(v.getData_ultimo_parto()==null) {
			query = "SELECT p.*,m.fat_percent,m.protein_percent,m.somatic_cell_count FROM producao_leite p LEFT JOIN milk_analysis m ON m.analysis_date = p.data AND m.id_cow = p.id_vaca WHERE id_vaca = ? AND data_secagem is null ORDER BY data";
			Object[] paramAux = {idVaca};
			param = paramAux;
		}
		else {			
			query = "SELECT p.*,m.fat_percent,m.protein_percent,m.somatic_cell_count FROM producao_leite p LEFT JOIN milk_analysis m ON m.analysis_date = p.data AND m.id_cow = p.id_vaca WHERE id_vaca = ? AND data_secagem is null AND data>=? ORDER BY data";
			Object[] paramAux = {idVaca,v.getData_ultimo_parto()};
			param = paramAux;
		}
		ResultSet rs = null;
		try{
			rs = DAO.executeQuery(query, param);
			while(rs.next())
				vetResp.add(new ProducaoLeite(rs));
			return vetResp;
		}catch(Exception e){
			Log.newLog(e, query);
			return null;
		}finally {
			if(rs != null)
				try{
					rs.close();
				}
				catch(Exception e) {
					Log.newLog(e, query);
				}
		}
	}

	/**
	 * Uses the same current-lactation filter as selectProdLeites, but the inner JOIN drops every
	 * weighing that has no analysis on its date.
	 */
	public static Vector<ProducaoLeite> selectWithAnalysisOnly(int idVaca){
		Vector<ProducaoLeite> vetResp = new Vector<ProducaoLeite>();
		Vaca v = DaoVaca.selectVaca(idVaca);
		if(v==null)
			return vetResp;
		String query;
		Object[] param;
		if(v.getData_ultimo_parto()==null) {
			query = "SELECT p.*,m.fat_percent,m.protein_percent,m.somatic_cell_count FROM producao_leite p JOIN milk_analysis m ON m.analysis_date = p.data AND m.id_cow = p.id_vaca WHERE id_vaca = ? AND data_secagem is null ORDER BY data";
			Object[] paramAux = {idVaca};
			param = paramAux;
		}
		else {			
			query = "SELECT p.*,m.fat_percent,m.protein_percent,m.somatic_cell_count FROM producao_leite p JOIN milk_analysis m ON m.analysis_date = p.data AND m.id_cow = p.id_vaca WHERE id_vaca = ? AND data_secagem is null and data>=? ORDER BY data";
			Object[] paramAux = {idVaca,v.getData_ultimo_parto()};
			param = paramAux;
		}
		ResultSet rs = null;
		try{
			rs = DAO.executeQuery(query, param);
			while(rs.next())
				vetResp.add(new ProducaoLeite(rs));
			return vetResp;
		}catch(Exception e){
			Log.newLog(e, query);
			return null;
		}finally {
			if(rs != null)
				try{
					rs.close();
				}
				catch(Exception e) {
					Log.newLog(e, query);
				}
		}
	}

	/**
	 * Looks up one weighing by its own id, with its analysis if there is one. Returns null when no
	 * row matches or on error.
	 */
	public static ProducaoLeite selectProducaoLeite(int id){
		String query = "  SELECT p.*,m.fat_percent,m.protein_percent,m.somatic_cell_count FROM producao_leite p LEFT JOIN milk_analysis m ON m.analysis_date = p.data AND m.id_cow = p.id_vaca WHERE p.id = ?";
		ResultSet rs = null;
		try{
			Object[] param = {id};
			rs = DAO.executeQuery(query,param);
			if(rs == null || !rs.next())
				return null;
			return new ProducaoLeite(rs);
		}catch(Exception e){
			Log.newLog(e, query);
			return null;
		}finally {
			if(rs != null)
				try{
					rs.close();
				}
				catch(Exception e) {
					Log.newLog(e, query);
				}
		}
	}
	
	/**
	 * Finds one cow's weighing on one date. If several rows share that pair, only the first one
	 * returned is used.
	 */
	public static ProducaoLeite selectProducaoLeite(int idVaca, Date dataProd){
		String query = "  SELECT p.*,m.fat_percent,m.protein_percent,m.somatic_cell_count FROM producao_leite p LEFT JOIN milk_analysis m ON m.analysis_date = p.data AND m.id_cow = p.id_vaca WHERE id_vaca = ? AND data = ?";
		ResultSet rs = null;
		try{
			Object[] param = {idVaca,dataProd};
			rs = DAO.executeQuery(query,param);
			if(rs == null || !rs.next())
				return null;
			return new ProducaoLeite(rs);
		}catch(Exception e){
			Log.newLog(e, query);
			return null;
		}finally {
			if(rs != null)
				try{
					rs.close();
				}
				catch(Exception e) {
					Log.newLog(e, query);
				}
		}
	}
	
	/**
	 * Returns -1 for null input and the generated id on success. If no row was written it returns
	 * the executeUpdate result. A negative result from the analysis insert is returned instead of
	 * the id, even though the weighing row is already written.
	 */
	public static int insertProducaoLeite(ProducaoLeite producaoLeite){
		int identity = 0;
		int insertResult = 0;
		if(producaoLeite == null)
			return -1;
		// Dry-off state is reconciled before writing. Example: the cow was dried off on the 20th.
		// Inserting the 15th finds the 20th and copies it, so the new row joins the closed
		// lactation. Inserting the 25th finds nothing, so resetDryOff reopens the lactation.
		Date dryOffDate = fetchDryOffDate(producaoLeite.getId_vaca(), producaoLeite.getData());
		if(dryOffDate != null) {
			producaoLeite.setData_secagem(dryOffDate);
		} else
			resetDryOff(producaoLeite.getId_vaca());
		String query = "INSERT INTO producao_leite( \n" +
					   "id, \n" +
					   "id_vaca, \n" +
					   "data, \n" +
					   "peso1, \n" +
					   "peso2, \n" +
					   "peso3, \n" +
					   "data_secagem, \n" +
					   "nro_lactacao_secagem, \n" +
					   "ts_criacao, timestamp ) \n" + 
					   "VALUES(null,?,?,?,?,?,?,?,CURRENT_TIMESTAMP,CURRENT_TIMESTAMP)";
		// A lactation number of -1 is stored as SQL null.
		Object[] param = {
			producaoLeite.getId_vaca(),	
			producaoLeite.getData(),
			producaoLeite.getPeso1(),
			producaoLeite.getPeso2(),
			producaoLeite.getPeso3(),				
			producaoLeite.getData_secagem(),
			producaoLeite.getNro_lactacao_secagem()!=-1 ? producaoLeite.getNro_lactacao_secagem() : null
		};
		insertResult = DAO.executeUpdate(query,param);
		if(insertResult > 0){		
			// Read right after the weighing insert and before the analysis insert, so no other
			// insert from this method runs in between.
			identity = DAO.identity("producao_leite");
			// An analysis row is written only when at least one of fat, protein or cell count is
			// present and greaterOrEqualTo0 reports true.
			if((producaoLeite.getFatPercent()!=null && producaoLeite.getFatPercent().greaterOrEqualTo0()) ||
			   (producaoLeite.getProteinPercent()!=null && producaoLeite.getProteinPercent().greaterOrEqualTo0()) ||
			   (producaoLeite.getSomaticCellCount()!=null && producaoLeite.getSomaticCellCount().greaterOrEqualTo0())) {
				insertResult = insertMilkAnalysys(producaoLeite);
				if(insertResult < 0)
					return insertResult;
			}
			return identity;
		}
		return insertResult;
	}
	
	/**
	 * Returns null when nothing qualifies or on error, and insertProducaoLeite treats that as no
	 * later dry-off. TOP 1 with ascending order picks the earliest qualifying date, and a dry-off
	 * on the reference date itself counts.
	 */
	private static Date fetchDryOffDate(Integer idCow, Date referenceDate) {
		//b) A data de secagem do novo registro é a menor data de secagem desta vaca que seja >= à data de referência.
		String query = "SELECT TOP 1 data_secagem FROM producao_leite WHERE id_vaca = ? AND data_secagem IS NOT NULL AND data_secagem >= ? ORDER BY data_secagem ASC";
		ResultSet rs = null;
		try{
			Object[] param = {idCow,referenceDate};
			rs = DAO.executeQuery(query,param);
			if(rs == null || !rs.next())
				return null;
			Date dryOffDate = rs.getDate(1);
			return dryOffDate;
		}catch(Exception e){
			Log.newLog(e, query);
			return null;
		}finally {
			if(rs != null)
				try{
					rs.close();
				}
				catch(Exception e) {
					Log.newLog(e, query);
				}
		}
	}
	
	
	/**
	 * Both statements only touch rows dated on or after the cow's data_ultimo_parto, which is read
	 * from vacas. A row is deleted only when all three weights are zero or all three are null, so
	 * a row with peso1=0 and peso2 null is kept and reopened. The executeUpdate results are
	 * ignored.
	 */
	private static void resetDryOff(int idVaca)
	{
		//a) Remover os dias desta vaca, desde o último parto, sem pesagem (pesos zerados ou nulos).
		String query = "DELETE " +
					   "FROM producao_leite " +
					   "WHERE id_vaca=? AND data>=(SELECT data_ultimo_parto FROM vacas WHERE id = ?) AND ((peso1=0 AND peso2=0 AND peso3=0) OR (peso1 IS NULL AND peso2 IS NULL and peso3 IS NULL))";
		// The same array serves both statements, since each takes the cow id twice.
		Object[] param = 
		{	idVaca	,
			idVaca
		};
		DAO.executeUpdate(query,param);
		
		//c) Nos dias restantes desta vaca desde o último parto, atualizar a Data Secagem e o número da lactação com null, ficando ela em aberto.
		query = "UPDATE producao_leite \n" +
				"SET data_secagem = null, \n" + 
				"    nro_lactacao_secagem = null, \n" + 
				"    timestamp = CURRENT_TIMESTAMP \n" +
				"WHERE id_vaca=? and data>=(SELECT data_ultimo_parto FROM vacas WHERE id = ?)";
		DAO.executeUpdate(query,param);
	}
	
	/**
	 * The old row is read before the update so upsertMilkAnalysis can compare the old analysis
	 * values and date with the new ones. The row id goes into the query text and the other values
	 * go in as parameters. Returns the update count, or the negative analysis result.
	 */
	public static int updateProducaoLeite(ProducaoLeite producaoLeite){
		DAO.beginTran();
		ProducaoLeite oldMilkProduction = selectProducaoLeite(producaoLeite.getId());
		
		
		String query = new StringBuilder("update producao_leite \n").
		    	append("set id_vaca = ?, \n").
		    	append("    data = ?, \n").
		    	append("    peso1 = ?, \n").
		    	append("    peso2 = ?, \n").
		    	append("    peso3 = ?, \n").
		    	append("    data_secagem = ?, \n").
		    	append("    nro_lactacao_secagem = ?, \n").
		    	append("    timestamp = CURRENT_TIMESTAMP \n").
		    	append("where id = ").append(producaoLeite.getId()).toString();
		Object[] param = 
			{producaoLeite.getId_vaca()	,
			producaoLeite.getData()		,
			producaoLeite.getPeso1()		,
			producaoLeite.getPeso2()		,					 
			producaoLeite.getPeso3()		,					  
			producaoLeite.getData_secagem()	,
			producaoLeite.getNro_lactacao_secagem()!=-1 ? producaoLeite.getNro_lactacao_secagem() : null};
		int result = DAO.executeUpdate(query,param);
		if(result > 0) {
			int upsertResult = upsertMilkAnalysis(producaoLeite, oldMilkProduction);
			if(upsertResult < 0)
				result = upsertResult;
		}
		DAO.commit();
		return (result);
	}
		
	/**
	 * Returns 0 without writing unless a value or the date changed. When the old row had all three
	 * analysis values null (no joined analysis), a new analysis is inserted. Otherwise the
	 * analysis found under the old date is updated, so moving a weighing from the 10th to the 11th
	 * also moves its analysis to the 11th.
	 */
	private static int upsertMilkAnalysis(ProducaoLeite producaoLeite, ProducaoLeite oldMilkProduction) {
		if(valueChanged(oldMilkProduction.getFatPercent(), producaoLeite.getFatPercent()) ||
		   valueChanged(oldMilkProduction.getProteinPercent(), producaoLeite.getProteinPercent()) ||
		   valueChanged(oldMilkProduction.getSomaticCellCount(), producaoLeite.getSomaticCellCount()) ||
		   oldMilkProduction.getData().compareTo(producaoLeite.getData()) != 0) {
			if(oldMilkProduction.getFatPercent()==null && oldMilkProduction.getProteinPercent()==null && oldMilkProduction.getSomaticCellCount()==null)
				return insertMilkAnalysys(producaoLeite);
			else
				return updateMilkAnalysis(producaoLeite, oldMilkProduction.getData());
		}
		return 0;
	}
		
	/**
	 * Two nulls count as unchanged, and null against a value counts as changed. Two values are
	 * compared with compareTo, so equal amounts count as unchanged.
	 */
	private static boolean valueChanged(Centavos oldValue, Centavos newValue) {
		if(oldValue == null)
			if(newValue == null)
				return false;
			else
				return true;
		else if(oldValue != null)
			if(newValue == null)
				return true;
			else if(oldValue.compareTo(newValue) != 0)
				return true;
			else
				return false;
		else
			return false;
	}

	/**
	 * The row is keyed by cow and weighing date, the same pair every join here uses. Absent values
	 * are passed as null. Returns the executeUpdate result.
	 */
	private static int insertMilkAnalysys(ProducaoLeite producaoLeite) {
		String query = "insert into MILK_ANALYSIS( \n" +
				   "id, id_cow, analysis_date, \n" +
				   "fat_percent, protein_percent, somatic_cell_count, \n" + 
				   "ts_creation, timestamp ) \n" +
				   "values(null,?,?,?,?,?,CURRENT_TIMESTAMP,CURRENT_TIMESTAMP)";
		Object[] param = {
			producaoLeite.getId_vaca()			,	
			producaoLeite.getData()				,	
			producaoLeite.getFatPercent()		,	
			producaoLeite.getProteinPercent()	,	
			producaoLeite.getSomaticCellCount()
		};
		return DAO.executeUpdate(query,param);
	}
	
	/**
	 * Matches the analysis by cow id, written into the text, and by the given old date. It then
	 * moves the analysis to the weighing's current date.
	 */
	private static int updateMilkAnalysis(ProducaoLeite producaoLeite, Date date) {
		String query = new StringBuilder("update MILK_ANALYSIS \n").
	    	append("SET analysis_date = ?, \n").
                append("    fat_percent = ?, \n").
                append("    protein_percent = ?, \n").
                append("    somatic_cell_count = ?, \n").
                append("    timestamp = CURRENT_TIMESTAMP \n").
                append("    where id_cow = ").append(producaoLeite.getId_vaca()).append("    and analysis_date = ?").toString();
		Object[] param = {
			producaoLeite.getData()				,	
			producaoLeite.getFatPercent()		,	
			producaoLeite.getProteinPercent()	,	
			producaoLeite.getSomaticCellCount()	,
			date};
		return (DAO.executeUpdate(query,param));
	}
	
	/**
	 * Delegates with the cow's id and its lactation count.
	 */
	public static boolean dryOffCow(Vaca cow, Date dryOffDate) {
		return dryOffCow(cow.getId(), cow.getNumero_lactacoes().intValue(), dryOffDate);
	}
	
	/**
	 * Inserts a weighing dated on the dry-off day with the three value arguments null, so its own
	 * dry-off reconciliation runs first. It then closes every open row of the cow. Returns false
	 * without closing anything when the insert gives no positive id.
	 */
	public static boolean dryOffCow(int cowId, int lactationNumber, Date dryOffDate) {
		if(insertProducaoLeite(new ProducaoLeite(cowId, dryOffDate, null, null, null)) > 0)
			return secarProducaoLeite(cowId, lactationNumber, dryOffDate);
		else return false;
	}
	
	
	public static boolean secarProducaoLeite(Vaca vaca, Date dataSecagem) {
		return secarProducaoLeite(vaca.getId(), vaca.getNumero_lactacoes(), dataSecagem);
	}
	
	/**
	 * Stamps every row of the cow still lacking a dry-off date, whatever its date. Returns true
	 * for any non-negative update count, including zero rows.
	 */
	public static boolean secarProducaoLeite(int cowId, int lactationNumber, Date dataSecagem){
		String query = "UPDATE producao_leite \n" +
				   "SET data_secagem = ?, \n" +
				   "    nro_lactacao_secagem = ?, \n" +
				   "    timestamp = CURRENT_TIMESTAMP \n" +
				   "WHERE id_vaca = ? AND data_secagem IS NULL";
		Object[] param = 
		{	dataSecagem,
			lactationNumber, 
			cowId
		};
		if(DAO.executeUpdate(query,param) >= 0)
			return true;
		return false;			
	}
	
	/**
	 * Deletes only the weighing. An analysis stored under the same cow and date is not touched
	 * here. Returns the executeUpdate count.
	 */
	public static int deleteProducaoLeite(int id){
		String query = "delete from producao_leite where id = ?";
		Object[] param = {id};
		return DAO.executeUpdate(query,param);
	}

	/**
	 * An aggregate always yields one row, so a cow with no weighings gives a null from getDate
	 * rather than an empty result.
	 */
	public static Date selectMaxDataProdDaVaca(int idVaca){
		String query = "SELECT max(data) " + 
				" FROM producao_leite " + 
				" WHERE id_vaca = ?";
		ResultSet rs = null;
		try{
			Object[] param = {idVaca};
			rs = DAO.executeQuery(query, param);
			if(rs==null || !rs.next())
				return null;
			return rs.getDate(1);
		}catch(Exception e){
			Log.newLog(e, query);
			return null;
		}finally {
			if(rs != null)
				try{
					rs.close();
				}
				catch(Exception e) {
					Log.newLog(e, query);
				}
		}
	}
	
	/**
	 * Same as selectMaxDataProdDaVaca but limited to dates on or after lastCalvingDate.
	 */
	public static Date selectMaxDataProdDaVacaCurrentLactation(int idVaca, Date lastCalvingDate){
		String query = "SELECT max(data) " +
				" FROM producao_leite " + 
				" WHERE id_vaca = ? AND data >= ?";
		ResultSet rs = null;
		try{
			Object[] param = {idVaca, lastCalvingDate };
			rs = DAO.executeQuery(query, param);
			if(rs==null || !rs.next())
				return null;
			return rs.getDate(1);
		}catch(Exception e){
			Log.newLog(e, query);
			return null;
		}finally {
			if(rs != null)
				try{
					rs.close();
				}
				catch(Exception e) {
					Log.newLog(e, query);
				}
		}
	}

	/**
	 * Busca o último registro de produção de uma vaca (a partir do último parto, se informado),
	 * com todos os campos, inclusive datas de secagem. Este método não faz decisões.
	 * @param idVaca
	 * @param lastCalvingDate
	 * @return
	 */
	public static ProducaoLeite selectUltProducaoLeite(int idVaca, Date lastCalvingDate){
		// Non-positive ids return null without querying.
		if(idVaca <= 0)
			return null;
		
		Date dt = null;
		if( lastCalvingDate != null )
			dt = DaoProducaoLeite.selectMaxDataProdDaVacaCurrentLactation(idVaca, lastCalvingDate);		
		else
			dt = DaoProducaoLeite.selectMaxDataProdDaVaca(idVaca);

		if(dt == null)
			return null;
		
		String query;
		
		// Unlike the other reads, this one makes no join to milk_analysis.
		query = "SELECT * " + 
				"\tFROM producao_leite " +
				"WHERE id_vaca = ? " +
				"AND data = ?";
		
		ResultSet rs = null;
		try{
			Object[] param = {idVaca, dt};
			rs = DAO.executeQuery(query,param);
			if(!rs.next())
				return null;
			return new ProducaoLeite(rs);
		}catch(Exception e){
			Log.newLog(e, query);
			return null;
		}finally {
			if(rs != null)
				try{
					rs.close();
				}
				catch(Exception e) {
					Log.newLog(e, query);
				}
		}
	}
	
	/**
	 * Busca o último registro de produção de uma vaca, desde que tenha peso1 preenchido.
	 * @param idVaca
	 * @return
	 */
	public static ProducaoLeite selectUltProducaoLeiteReal(int idVaca){
		if(idVaca <= 0)
			return null;
		// The latest date is taken over all lactations, and peso1 is then required on that date.
		// If the latest row lacks peso1, the method returns null and does not fall back to an
		// earlier day.
		Date dt = selectMaxDataProdDaVaca(idVaca);
		if(dt == null)
			return null;
	
		String query = "SELECT * " +
				" FROM producao_leite " +
				" WHERE id_vaca = ? " +
				" AND data = ? " +
				" AND peso1 IS NOT NULL";
		ResultSet rs = null;
		try{
			Object[] param = {idVaca, dt};
			rs = DAO.executeQuery(query,param);
			if(!rs.next())
				return null;
			return new ProducaoLeite(rs);
		}catch(Exception e){
			Log.newLog(e,query);
			return null;
		}finally {
			if(rs != null)
				try{
					rs.close();
				}
				catch(Exception e) {
					Log.newLog(e, query);
				}
		}
	}
}
