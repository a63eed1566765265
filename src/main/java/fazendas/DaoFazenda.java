/*
 * Reads and updates rows of the drarelio table, turning each row into a Fazenda object. Each
 * select method binds one parameter, runs the query, builds a Fazenda from the first row only, and
 * returns null when no row matches or when an exception is caught and logged. The result set is
 * closed in finally. updateFazenda writes every editable column back and recomputes the *_format
 * columns from the plain names.
 */
package fazendas;

import f.DAO;

import java.sql.ResultSet;

import logs.Log;

import uteis.Formater;

/**
 * Data access for the drarelio table. Each method builds its own SQL and runs it through DAO.
 */
public class DaoFazenda {

	
	public static Fazenda selectFazenda(int id) {
		
		String sql = "select * from drarelio where id = ?";
		ResultSet rs = null;
		try {
			
			Object param[] = {id};
			
			rs = DAO.executeQuery(sql, param);
			
			// Only the first matching row is used, and an empty result gives null, so a caller
			// sees the same null for a missing row and for a logged failure.
			if (!rs.next()) return null;
			
			return new Fazenda(rs);
	
		} catch (Exception e) {
			Log.newLog(e, sql);
			return null;
		}finally {
			// rs stays null if executeQuery threw, so the close is skipped; a failure while
			// closing is only logged and does not change the returned value.
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
					Log.newLog(e, sql);
				}
			}
		}
		
	}
	
	public static Fazenda selectFazenda(String nome_fazenda) {
		
		String sql = "select * from drarelio where nome_fazenda = ?";
		ResultSet rs = null;
		try {
			
			Object param[] = {nome_fazenda};
			
			rs = DAO.executeQuery(sql, param);
			
			// If several rows share this nome_fazenda, the first row the database returns is used.
			if (!rs.next()) return null;
			
			return new Fazenda(rs);
	
		} catch (Exception e) {
			Log.newLog(e, sql);
			return null;
		}finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
					Log.newLog(e, sql);
				}
			}
		}
		
	}
	
	public static int updateFazenda(Fazenda fazenda) {
		
		// The id is appended to the SQL text while the other values are bound; timestamp is set by
		// the database, and ts_criacao is not touched.
		String sql = 
				"update drarelio \n"+ 
				      "set nome_fazenda = ?, \n"+
				          "    nome_fazenda_format = ?, \n"+
				          "    nome_fazendeiro = ?, \n"+
				          "    nome_fazendeiro_format = ?, \n"+
				          "    municipio = ?, \n"+
				          "    codigo_gms = ?, \n"+
				          "    telefone = ?, \n"+
				          "    celular = ?, \n"+
				          "    email = ?, \n"+
				          "    timestamp = CURRENT_TIMESTAMP, \n"+
				          "    flag_ativo = ? \n"+
				    "where id = "+fazenda.getId();

		// The order must match the placeholders above, ten values for ten '?'. The format columns
		// are recomputed here, so values set through the *_format setters are never saved.
		Object param[] = {
				fazenda.getNome_fazenda(),
				Formater.format(fazenda.getNome_fazenda()),
				fazenda.getNome_fazendeiro(),
				Formater.format(fazenda.getNome_fazendeiro()),
				fazenda.getMunicipio(),
				fazenda.getCodigo_gms(),
				fazenda.getTelefone(),
				fazenda.getCelular(),
				fazenda.getEmail(),
				fazenda.isFlag_ativo()
		};
		
		// The result comes straight from DAO.executeUpdate.
		return DAO.executeUpdate(sql, param);
		
	}
	

}
