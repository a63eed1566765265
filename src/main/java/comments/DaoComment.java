/*
 * Reads and writes rows of the comment table, building each Comment from a result row through its
 * ResultSet constructor. upsertComment chooses between updateComment and insertComment by looking
 * for an existing row, first by id and otherwise by cow and date. When a comment is flagged as a
 * cow-detail comment, updateComment also copies its text into the vacas row. Reads log failures
 * and return null; writes return the count or id produced by the DAO helpers.
 */
package comments;

import f.DAO;

import java.sql.ResultSet;
import java.util.Date;
import java.util.Vector;

import logs.Log;

import vacas.DaoVaca;
import vacas.Vaca;

public class DaoComment {
	
	/**
	 * Returns comments in ascending date order. An unknown cow gives an empty vector, and a
	 * failure gives null.
	 */
	public static Vector<Comment> selectCommentsByCow(int idVaca){	
	
		Vector<Comment> vetResp = new Vector<Comment>();
		
		//se a vaca n existir
		Vaca v = DaoVaca.selectVaca(idVaca);
		
		// Stops here so an unknown cow gives an empty vector without querying comments.
		if(v == null) return vetResp;
		
		String query = "SELECT * FROM comment WHERE id_cow = ? ORDER BY date";
		Object[] param = { idVaca };
		
		ResultSet rs = null;
				
		try {											
			rs = DAO.executeQuery(query, param);			
			while(rs.next()) {				
				vetResp.add(new Comment(rs));
			}
			return vetResp;
		}
		catch (Exception e) {
			Log.newLog(e, query);
			return null;
		}
		finally {
			if (rs != null) 
				try {rs.close();} catch (Exception e) {Log.newLog(e, query);}			
		}
	}
	
	public static Comment selectComment(int id){	
		String query = "SELECT * FROM comment WHERE id = ?"; 
		ResultSet rs = null;		
		try {
			Object[] param = { id };
			rs = DAO.executeQuery(query, param);
			if(rs == null) return null;
			
			if(rs.next()) return new Comment(rs);
			return null;
				    
		} catch (Exception e) {
			Log.newLog(e, query);
			return null;
		}finally {
			if (rs != null) 
				try {rs.close();} catch (Exception e) {Log.newLog(e, query);}
		}
	}

	/**
	 * Matches on exact date equality; if several rows share a cow and date, only the first
	 * returned is used.
	 */
	public static Comment selectComment(int idVaca, Date commentDate){	
		String query = "SELECT * FROM comment WHERE id_cow = ? AND date = ?"; 
		ResultSet rs = null;		
		try {
			Object[] param = { idVaca, commentDate };
			rs = DAO.executeQuery(query, param);
			if(rs == null) return null;
			
			if(rs.next()) return new Comment(rs);
			return null;
				    
		} catch (Exception e) {
			Log.newLog(e, query);
			return null;
		}finally {
			if (rs != null) 
				try {rs.close();} catch (Exception e) {Log.newLog(e, query);}
		}
		
	}
	
	/**
	 * Atualiza ou inseri na tabela o objeto Comment
	 * @param comment
	 * @return int number of rows affected, or the new id when inserted
	 */
	public static int upsertComment(Comment comment) {
		// Stays 0 when a matching comment already holds the same text.
		int numberOfRowsAffected = 0;
		Comment oldComment = null;
		
		//se o id esta definido
		if(comment.getId() > 0) oldComment = selectComment(comment.getId());
		else oldComment = selectComment(comment.getIdCow(), comment.getCommentDate());
		
		if(oldComment != null) {
			// Text is compared ignoring case: stored "Sick" against new "sick" skips the update
			// and returns 0. A null stored text always updates.
			if(oldComment.getCommentText() == null || !oldComment.getCommentText().equalsIgnoreCase(comment.getCommentText())) {
				//atualiza o id do comentario novo baseado no comentario que eu achei 
				comment.setId(oldComment.getId());			
				// Takes the id of the row found, so an upsert by cow and date overwrites that row.
				numberOfRowsAffected = updateComment(comment);
			}			
		}else {
			// Here the result is the new id, not a row count, so callers may receive a count, an
			// id, 0 or -1.
			numberOfRowsAffected = insertComment(comment);			
		}		
		return numberOfRowsAffected;
	}
	
	public static int insertComment(Comment comment) {
		int identity = 0;
		if(comment == null) return -1;		
		
		String query = "INSERT INTO comment( \n" + 
				"id, id_cow, date, \n" + 
				"comment_text, \n" + 
				"cow_detail_comment_flag, \n" + 
				"create_ts, update_ts ) \n" + 
				"values(null,?,?,?,?,CURRENT_TIMESTAMP,CURRENT_TIMESTAMP)";
		
		// A null date is replaced by the current time; a null flag is passed through unchanged.
		Object[] param = { comment.getIdCow(), comment.getCommentDate() != null ? comment.getCommentDate() : new Date(),  comment.getCommentText(), comment.getIsCowDetailComment(), };
		if(DAO.executeUpdate(query, param) > 0) {
			// Fetched only after the insert reports at least one row.
			identity = DAO.identity("comment");
		} else {
			return -1;
		}
		return identity;
		
	}
	
	/**
	 * Changes only the date and the text; id_cow and the detail flag keep their stored values.
	 */
	public static int updateComment(Comment comment) {				
		String query = "UPDATE comment \n" + 
				"SET date = ?, \n" + 
				"    comment_text = ?, \n" +
				"    update_ts = CURRENT_TIMESTAMP \n" +
				"WHERE id = " + comment.getId();
		
		Object[] param = { comment.getCommentDate(), comment.getCommentText() };
		int result = DAO.executeUpdate(query, param);
		
		// checa se este comment tambem esta sendo registrado como detail comment
		if(result > 0 && Boolean.TRUE.equals(comment.getIsCowDetailComment())) {
			// Runs only when the flag is Boolean.TRUE, since a null flag fails the equals check.
			// The method then returns this update's count.
			query = "UPDATE vacas \n" + 
					"SET observacao = ? \n" + 
					"WHERE id = " + comment.getIdCow();
			
			Object[] param2 = { comment.getCommentText() };
			result = DAO.executeUpdate(query, param2);
		}
		
		return result;
	}


	public static int deleteComment(int id) {			
		String query = "DELETE FROM comment WHERE id = ?";
		Object[] param = { id };
		// Returns 0 when no row has that id.
		return DAO.executeUpdate(query, param);
	}
	
	/**
	 * Retorna a data do ultimo comentario salvo para uma dada vaca
	 * @param idVaca
	 * @return Date
	 */
	public static Date selectLatestComment(int idVaca){	
		// MAX yields one row even when the cow has no comments, so getDate returns null in that
		// case.
		String query = "SELECT MAX(date) FROM comment WHERE id_cow = ?"; 
		ResultSet rs = null;		
		try {
			Object[] param = { idVaca };
			rs = DAO.executeQuery(query, param);
			if(rs == null) return null;
			
			if(rs.next()) return rs.getDate(1);
			return null;
				    
		} catch (Exception e) {
			Log.newLog(e, query);
			return null;
		}finally {
			if (rs != null) 
				try {rs.close();} catch (Exception e) {Log.newLog(e, query);}
		}
		
	}
	
	/**
	 * Counts the comments of all cows together; a failure gives null instead of 0.
	 */
	public static Integer countComments(){	
		
		String query = "SELECT count(*) FROM comment";
		ResultSet rs = null;		
		try {
			rs = DAO.executeQuery(query, null);
			if(rs == null) return null;			
			if(rs.next())
				return rs.getInt(1);
			return null;				    
		} catch (Exception e) {
			Log.newLog(e, query);
			return null;
		}finally {
			if (rs != null) 
				try {rs.close();} catch (Exception e) {Log.newLog(e, query);}
		}
	}
	
}
