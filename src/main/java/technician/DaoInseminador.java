/*
 * Reads and writes technician rows in the inseminadores table. Name lookups compare against the
 * nome_format column, and every insert or update fills that column with Formater.format of the
 * name, so any lookup must format its input the same way. Deactivation only clears flag_ativo: a
 * deactivated technician disappears from the name lists but is still found by the name and id
 * lookups. Read methods log a failure and return null, while write methods return -1.
 */
package technician;

import java.sql.ResultSet;
import java.util.Vector;

import uteis.Formater;

public class DaoInseminador{
	
	/**
	 * Returns a Technician built from the first row whose nome_format equals the formatted name,
	 * whether active or not. It returns null when no row matches, when the result set is null, or
	 * when the query throws. The finally block closes any result set that was opened.
	 */
	public static Technician selectInseminador(String nome){
        final String query = "select * from inseminadores where nome_format = ?";
        ResultSet rs = null;
        
        try {
            final Object[] param = { Formater.format(nome) };
            rs = f.DAO.executeQuery(query, param);
            
            if (rs != null) {
                if (rs.next()) {
                    return new Technician(rs);
                }
            }
            
            return null;
        } catch (Exception e) {
        	logs.Log.newLog(e, query);
            return null;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (Exception e2) {
            	logs.Log.newLog(e2, query);
            }
        }
    }
	
	/**
	 * Lists the display names of active technicians, ordered by nome_format rather than by nome.
	 * Returns an empty vector when none are active, and null when the query fails; a null result
	 * set throws at rs.next() and lands in the catch.
	 */
	public static Vector<String> selectNomes(){
		
		final String query = "select nome from inseminadores \n" +
				"where flag_ativo = true \n" +
				"order by nome_format";
		ResultSet rs = null;
		
		try {
			rs = f.DAO.executeQuery(query, null);
			
			Vector<String>vetResp=new Vector<String>();
			while(rs.next()){
				vetResp.add(rs.getString(1));
			}
			return vetResp;
		} catch (Exception e) {
			logs.Log.newLog(e, query);
            return null;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (Exception e2) {
            	logs.Log.newLog(e2, query);
            }
        }
	}
	
	/**
	 * Works like the name lookup but is keyed by id; an unknown id gives null.
	 */
	public static Technician selectInseminador(int id){
		
        final String query = "select * from inseminadores where id = ?";
        ResultSet rs = null;
        
        try {
            final Object[] param = { id };
            rs = f.DAO.executeQuery(query, param);
            
            if (rs != null) {
                if (rs.next()) {
                    return new Technician(rs);
                }
            }
            
            return null;
        } catch (Exception e) {
        	logs.Log.newLog(e, query);
            return null;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (Exception e2) {
            	logs.Log.newLog(e2, query);
            }
        }
    }
	
	/**
	 * Suggests names of active technicians for typed text, widening the match as the text grows.
	 * Only column 1 (nome) is collected, so callers get display names in the order the query
	 * sorted them. Null text throws on length() and returns null through the catch.
	 */
	public static Vector<String> selectNomesCom(String text){
		
        String query = null;
        ResultSet rs = null;
        System.out.println("Entrou select tech");
        try {
        	
        	// Under three characters, only prefix matches are used; for example, "jo" binds
        	// formatted "jo" + "%".
        	if (text.length() < 3){
        		query = "select nome from inseminadores \n" +
        				"where flag_ativo = true \n" +
        				"and nome_format like ? \n" +
        				"order by nome_format";
        		final Object[] param = { Formater.format(text)+"%" };
        		rs = f.DAO.executeQuery(query, param);
        		   		
        	}else if (text.length() < 4){
        		// At exactly three characters, prefix matches come first (ord 1), then names where
        		// the text follows a space (ord 2). The third parameter's not like keeps prefix
        		// matches out of the second group, so no name appears twice. With "ana", "ana
        		// souza" sorts before "maria ana".
        		query = "select nome,nome_format,ord from( \n" +
        				"select nome, nome_format, 1 as ord from inseminadores \n" +
    					"where flag_ativo = true \n" +
    					"and nome_format like ? \n" +
    					"union \n" +
    					"select nome, nome_format, 2 as ord from inseminadores \n" +
    					"where flag_ativo = true \n" +
    					"and nome_format like ? \n" +
    					"and nome_format not like ?) \n" +
        				"order by ord, nome_format";
        		final Object[] param = {Formater.format(text)+"%", "% "+Formater.format(text)+"%", Formater.format(text)+"%" };
        		rs = f.DAO.executeQuery(query, param);
        		    
        	} else{
        		// From four characters on, the second group matches the text anywhere, even inside
        		// a word, and still sorts after all prefix matches.
        		query = "select nome,nome_format,ord from( \n" +
        				"select nome, nome_format, 1 as ord from inseminadores \n" +
    					"where flag_ativo = true \n" +
    					"and nome_format like ? \n" +
    					"union \n" +
    					"select nome, nome_format, 2 as ord from inseminadores \n" +
    					"where flag_ativo = true \n" +
    					"and nome_format like ? \n" +
    					"and nome_format not like ?) \n" +
        				"order by ord, nome_format";
        		final Object[] param = {Formater.format(text)+"%", "%"+Formater.format(text)+"%", Formater.format(text)+"%" };
        		rs = f.DAO.executeQuery(query, param);
        	}
						
			Vector<String>vetResp=new Vector<String>();
			while(rs.next()){
				vetResp.add(rs.getString(1));
			}
			return vetResp;
		} catch (Exception e) {
        	logs.Log.newLog(e, query);
            return null;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (Exception e2) {
            	logs.Log.newLog(e2, query);
            }
        }
	}
	
	/**
	 * Runs the same three-tier search as selectNomesCom but wraps each name with id 0. The id
	 * therefore identifies no row, and a caller needing the row must look it up by name.
	 */
	public static Vector<componentes.comboBoxBD.IdDescricao> selectNomesComFiltro(String text){
        String query = null;
        ResultSet rs = null;
        System.out.println("Entrou select tech");
        try {
        	
        	if (text.length() < 3){
        		query = "select nome from inseminadores \n" +
        				"where flag_ativo = true \n" +
        				"and nome_format like ? \n" +
        				"order by nome_format";
        		final Object[] param = { Formater.format(text)+"%" };
        		rs = f.DAO.executeQuery(query, param);
        		   		
        	}else if (text.length() < 4){
        		query = "select nome,nome_format,ord from( \n" +
        				"select nome, nome_format, 1 as ord from inseminadores \n" +
    					"where flag_ativo = true \n" +
    					"and nome_format like ? \n" +
    					"union \n" +
    					"select nome, nome_format, 2 as ord from inseminadores \n" +
    					"where flag_ativo = true \n" +
    					"and nome_format like ? \n" +
    					"and nome_format not like ?) \n" +
        				"order by ord, nome_format";
        		final Object[] param = {Formater.format(text)+"%", "% "+Formater.format(text)+"%", Formater.format(text)+"%" };
        		rs = f.DAO.executeQuery(query, param);
        		    
        	} else{
        		query = "select nome,nome_format,ord from( \n" +
        				"select nome, nome_format, 1 as ord from inseminadores \n" +
    					"where flag_ativo = true \n" +
    					"and nome_format like ? \n" +
    					"union \n" +
    					"select nome, nome_format, 2 as ord from inseminadores \n" +
    					"where flag_ativo = true \n" +
    					"and nome_format like ? \n" +
    					"and nome_format not like ?) \n" +
        				"order by ord, nome_format";
        		final Object[] param = {Formater.format(text)+"%", "%"+Formater.format(text)+"%", Formater.format(text)+"%" };
        		rs = f.DAO.executeQuery(query, param);
        	}
						
			Vector<componentes.comboBoxBD.IdDescricao> vetResp=new Vector<componentes.comboBoxBD.IdDescricao>();
			while(rs.next()){
				vetResp.add(new componentes.comboBoxBD.IdDescricao(0, rs.getString(1)));
			}
			return vetResp;
		} catch (Exception e) {
        	logs.Log.newLog(e, query);
            return null;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (Exception e2) {
            	logs.Log.newLog(e2, query);
            }
        }
	}
	
	/**
	 * Returns -1 for a null or blank name, or when no row was written. Otherwise it returns the id
	 * from DAO.identity. The id column is passed as null, and nome_format is filled from the name
	 * so later name lookups find the row.
	 */
	public static int insertInseminador(Technician inseminador){
		if (inseminador == null || inseminador.getName() == null || inseminador.getName().trim().equals("")){
			return -1;
		}
		
		final String query = "insert into inseminadores( \n" +
				"id, nome, nome_format, \n" +
				"ts_criacao, timestamp, flag_ativo) \n" +
				"values(null,?,?,CURRENT_TIMESTAMP,CURRENT_TIMESTAMP,?)";

		final Object[] param = {inseminador.getName(), Formater.format(inseminador.getName()), inseminador.isActive() };

		if (f.DAO.executeUpdate(query, param) > 0) {
			final int id = f.DAO.identity("inseminadores");
			return id;
		} else {
			return -1;
		}
	}
	
	/**
	 * Rewrites the name, formatted name, active flag and timestamp of the row with the
	 * technician's id. The id is placed into the SQL text, while the other values are bound.
	 * Returns 1 when a row changed, and -1 for a blank name or an id not in the table.
	 */
	public static int updateInseminador(Technician technician) {
        if (technician == null || technician.getName() == null || technician.getName().trim().equals("")) {
            return -1;
        }
        
        final String query = "UPDATE inseminadores \n"
        		+ " SET nome = ?, \n"
                + "    nome_format = ?, \n"
                + "    timestamp = CURRENT_TIMESTAMP, \n"
                + "    flag_ativo = ? \n"
                + " WHERE id = " + technician.getId();

        final Object[] param = {
        		technician.getName(),
            Formater.format(technician.getName()),
            technician.isActive() };

        if (f.DAO.executeUpdate(query, param) > 0) {
            return 1;
        } else {
            return -1;
        }
    }
	
	/**
	 * This is a soft delete: the row stays, so a later add of the same name can find it and
	 * reactivate it. Returns 1 when a row changed and -1 otherwise.
	 */
	public static int deactivateInseminador(int id) {
        final String query = "UPDATE inseminadores \n" +
        		"SET flag_ativo = false \n" +
        		"WHERE id = ?";

        final Object[] param = {id };

        if (f.DAO.executeUpdate(query, param) > 0) {
            return 1;
        } else {
            return -1;
        }
    }
	
	/**
	 * Reverses deactivateInseminador; an id with no row gives -1.
	 */
	public static int activateInseminador(int id) {
        final String query = "UPDATE inseminadores \n" +
        		"SET flag_ativo = true \n" +
        		"WHERE id = ?";

        final Object[] param = {id };

        if (f.DAO.executeUpdate(query, param) > 0) {
            return 1;
        } else {
            return -1;
        }
    }
}
