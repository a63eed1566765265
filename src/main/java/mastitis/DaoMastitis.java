package mastitis;

import f.DAO;

import java.sql.ResultSet;
import java.util.Date;
import java.util.Vector;

import logs.Log;

import vacas.DaoVaca;
import vacas.Vaca;

/**
 * Static data access for the prisarex table; failed queries are logged with their SQL and the
 * methods return null.
 */
public class DaoMastitis {
    
    /**
     * Seleciona casos de mastite pelo id da vaca
     * @param idVaca Id da vaca
     * @return casos de mastite
     */
    public static Vector<Mastitis> selectMastitisCasesByCow(final int idVaca) {
        Vector<Mastitis> vetResp = new Vector<Mastitis>();
        // An unknown cow gives an empty vector, while a query error gives null, so callers must
        // handle both.
        Vaca vaca = DaoVaca.selectVaca(idVaca);
        if (vaca == null) return vetResp;

        // Cases come back oldest first, because rows are ordered by start date.
        String query = "SELECT * FROM prisarex WHERE id_cow = ? ORDER BY start_date";
        Object[] param = {idVaca};
        ResultSet rs = null;
        try {
            rs = DAO.executeQuery(query, param);
            // The result set is not tested for null here. A null from DAO.executeQuery fails at
            // rs.next() and, like any other error, is logged and returns null.
            while (rs.next()) {
                vetResp.add(new Mastitis(rs));
            }
            return vetResp;
        } catch (Exception e) {
            Log.newLog(e, query);
            // Null here, unlike the empty vector for a missing cow.
            return null;
        } finally {
            // The finally block runs after either return. A failure to close is only logged and
            // does not change the value returned.
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception e) {
                    Log.newLog(e, query);
                }
            }
        }
    }

    /**
     * Seleciona caso de mastite pelo id
     * @param id id do caso de mastite
     * @return objeto Mastitis correspondente ao id passado
     */
    public static Mastitis selectMastitisCase(final int id) {
        String query = "SELECT * FROM prisarex WHERE id = ?";
        ResultSet rs = null;
    	
		try {
			Object[] param = {id};
		    rs = DAO.executeQuery(query, param);
		    // A null result set returns null without logging anything here.
		    if (rs == null) return null;
           // A missing row and a failed query both return null, so callers cannot tell them apart.
           if (!rs.next()) return null;
		    else return new Mastitis(rs);
		} catch (Exception e)  {
			Log.newLog(e, query);
			return null;
		} finally {
	  		if(rs!=null) {
	  			try { rs.close();; } catch (Exception e) { Log.newLog(e,query); }
	  		}
	  	}
    }

    /**
     * Seleciona caso de mastite pelo id da vaca e data de início
     * @param idVaca id da vaca
     * @param startDate data de início do caso de mastite
     * @return objeto Mastitis correspondente ao id da vaca e data de início passada
     */
    public static Mastitis selectMastitisCase(final int idVaca, final Date startDate) {
        String query = "SELECT * FROM prisarex WHERE id_cow = ? AND start_date = ?";
        ResultSet rs = null;
    	
		try {
			Object[] param = {idVaca, startDate};
		    rs = DAO.executeQuery(query, param);
		    if (rs == null) return null;
           // Only the first matching row is returned if several cases share the cow and start
           // date.
           if (!rs.next()) return null;
		    else return new Mastitis(rs);
		} catch (Exception e)  {
			Log.newLog(e, query);
			return null;
		} finally {
	  		if(rs!=null) {
	  			try { rs.close();; } catch (Exception e) { Log.newLog(e,query); }
	  		}
	  	}
    }

    /**
     * Atualiza ou insere um caso de mastite
     * @param mastitisCase objeto Mastitis a ser atualizado ou inserido
     * @return resultado da atualização, ou id se foi inserido, -1 se a inserção falhou
     */
    public static int upsertMastitisCase(final Mastitis mastitisCase) {
    	// Looks the case up by its own id, so a new case with an unset id only updates if that id
    	// already exists.
    	Mastitis oldMastitis = selectMastitisCase(mastitisCase.getId());
    	// Updates when the case already exists; otherwise inserts a new row with another id.
    	if (oldMastitis != null) {
            mastitisCase.setId(oldMastitis.getId());
            return updateMastitisCase(mastitisCase);
    	} else return insertMastitisCase(mastitisCase);
    }

    /**
     * Insere um caso de mastite
     * @param mastitisCase objeto Mastitis a ser inserido
     * @return id do caso de mastite inserido ou -1 se houve erro
     */
    public static int insertMastitisCase(final Mastitis mastitisCase) {
        int identity = 0;
        // A null case gives -1, the same value as a failed insert, so callers cannot tell the two
        // apart.
        if (mastitisCase == null) {
            return -1;
        }

        // The id is null so the database assigns it, and DAO.identity reads it back afterwards.
        String query = "INSERT INTO prisarex( \n"
            + "id, id_cow, \n"
            + "start_date, end_date, \n"
            + "comment_text, \n"
            + "front_right_affected, front_left_affected, \n"
            + "rear_right_affected, rear_left_affected, \n"
            + "create_ts, update_ts ) \n"
            + "values(null,?,?,?,?,?,?,?,?,CURRENT_TIMESTAMP,CURRENT_TIMESTAMP)";
        // The values must stay in the order of the eight placeholders above. A missing start date
        // is stored as the current date and time, while a null end date or comment is passed
        // through as is.
        Object[] param = {
            mastitisCase.getIdCow(),
            (mastitisCase.getStartDate() != null ? mastitisCase.getStartDate() : new Date()),
            mastitisCase.getEndDate(),
            mastitisCase.getCommentText(),
            mastitisCase.getFrontRightAffected(),
            mastitisCase.getFrontLeftAffected(),
            mastitisCase.getRearRightAffected(),
            mastitisCase.getRearLeftAffected()
        };
        // The identity read must follow the successful insert, with no other insert on the table
        // in between.
        if (DAO.executeUpdate(query, param) > 0) {
            identity = DAO.identity("prisarex");
            return identity;
        } else {
            return -1;
        }
    }

    /**
     * Atualiza um caso de mastite
     * @param mastitisCase objeto Mastitis a ser atualizado
     * @return retorno de DAO.executeUpdate
     */
    public static int updateMastitisCase(final Mastitis mastitisCase) {
        // Only the case fields and update_ts change. id_cow and create_ts are never rewritten, so
        // an update cannot move a case to another cow.
        String query = "UPDATE prisarex \n"
            + "SET start_date = ?, \n"
            + "    end_date = ?, \n"
            + "    comment_text = ?, \n"
            + "    front_right_affected = ?, \n"
            + "    front_left_affected = ?, \n"
            + "    rear_right_affected = ?, \n"
            + "    rear_left_affected = ?, \n"
            + "    update_ts = CURRENT_TIMESTAMP \n"
            + "WHERE id = " + mastitisCase.getId();
        // Unlike the insert, a null start date is passed on unchanged. The order must match the
        // SET list above.
        Object[] param = {
            mastitisCase.getStartDate(),
            mastitisCase.getEndDate(),
            mastitisCase.getCommentText(),
            mastitisCase.getFrontRightAffected(),
            mastitisCase.getFrontLeftAffected(),
            mastitisCase.getRearRightAffected(),
            mastitisCase.getRearLeftAffected()
        };
        // save() in the dialog treats a result above 0 as success.
        int result = DAO.executeUpdate(query, param);
        return result;
    }

    /**
     * Deleta um caso de mastite
     * @param id id do caso de mastite a ser deletado
     * @return retorno de DAO.executeUpdate
     */
    public static int deleteMastitisCase(final int id) {
        String query = "DELETE FROM prisarex WHERE id = ?";
        Object[] param = { id };
        return DAO.executeUpdate(query, param);
    }
    
    /**
     * Seleciona o último caso de mastite de uma vaca
     * @param idVaca id da vaca
     * @return objeto Mastitis correspondente ao último caso de mastite da vaca
     */
    public static Mastitis selectLatestMastitisCase(final int idVaca) {
        // Matches every case at the maximum start date; when several tie, only the first row read
        // is returned.
        String query = "SELECT * FROM prisarex WHERE id_cow = ? AND start_date = (SELECT MAX(start_date) FROM prisarex WHERE id_cow = ?)";
        ResultSet rs = null;
        
        try {
            // The cow id is bound twice, once for the outer filter and once for the subquery.
            Object[] param = {idVaca, idVaca};
            rs = DAO.executeQuery(query, param);
            if (rs == null) return null;
            // A cow with no cases gives a NULL maximum, which no row equals, so this returns null.
            if (!rs.next()) return null;
            else return new Mastitis(rs);
        } catch (Exception e) {
            Log.newLog(e, query);
            return null;
        } finally {
            if (rs != null) {
                try { rs.close(); } catch (Exception e) { Log.newLog(e, query); }
            }
        }
    }

    /**
     * Retorna a quantidade de casos de mastite
     * @return quantidade de casos de mastite
     */
    public static Integer countMastitisCases() {
        // Counts cases for all cows, not just one.
        String query = "SELECT count(*) FROM prisarex";
        ResultSet rs = null;
    	
		try {
		    // The query has no placeholders, so no parameters are passed.
		    rs = DAO.executeQuery(query, null);
		    if (rs == null) return null;
           if (!rs.next()) return null;
		    else return rs.getInt(1);
		} catch (Exception e)  {
			Log.newLog(e, query);
			return null;
		} finally {
	  		if(rs!=null) {
	  			try { rs.close();; } catch (Exception e) { Log.newLog(e,query); }
	  		}
	  	}
    }
    
}
