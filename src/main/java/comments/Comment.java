package comments;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Date;

import logs.Log;

/**
 * One comment row for a cow. id is -1 until inserted, and the row is identified either by id or by
 * cow plus date.
 */
public class Comment {

	// basic
	private int id;
	// foreign keys
	private int idCow;

	// exclusive to this object
	private Date commentDate;
	private String commentText;
	// this info tells if comment is also written in cow details
	private Boolean isCowDetailComment;

	// timestamps
	private Date createTs;
	private Date updateTs;
	
	/**
	 * Delegates to the three-argument constructor, which leaves idCow at 0 and the flag at null
	 * until set here.
	 */
	public Comment(int id, int idCow, Date date, String commentText, Boolean isCowDetailComment) {
		this(id, date, commentText);
		this.setIdCow(idCow);
		this.setIsCowDetailComment(isCowDetailComment);
	}
	/**
	 * idCow stays 0 and the flag stays null, so callers must set both before an insert.
	 */
	public Comment(int id, Date date, String commentText) {
		this.setId(id);
		this.setCommentText(commentText);
		this.setCommentDate(date);
	}
	/**
	 * An id of -1 marks an unsaved comment; upsertComment treats any id of 0 or less as unsaved
	 * and looks up by cow and date instead.
	 */
	public Comment(int idCow, Date date, String commentText, Boolean isCowDetailComment) {
		this.id = -1;
		this.setIdCow(idCow);
		this.setCommentDate(date);
		this.setCommentText(commentText);
		this.setIsCowDetailComment(isCowDetailComment);
		this.createTs = null;
		this.updateTs = null;
	}
	/**
	 * Fields are matched by column label, ignoring case, so unknown columns are skipped and
	 * missing ones keep their defaults. A null ResultSet yields an empty object.
	 */
	public Comment(ResultSet rs) {
		if (rs != null) {
			try {
				ResultSetMetaData rsmd = rs.getMetaData();
				for (int i = 1; i <= rsmd.getColumnCount(); i++) {
					String colName = rsmd.getColumnLabel(i);
					if (colName.equalsIgnoreCase("id"))
						this.id = rs.getInt(i);
					else if (colName.equalsIgnoreCase("id_cow"))
						this.idCow = rs.getInt(i);
					else if (colName.equalsIgnoreCase("date"))
						this.commentDate = rs.getDate(i);
					else if (colName.equalsIgnoreCase("comment_text"))
						this.commentText = rs.getString(i);
					else if (colName.equalsIgnoreCase("create_ts"))
						this.createTs = rs.getTimestamp(i);
					else if (colName.equalsIgnoreCase("update_ts"))
						this.updateTs = rs.getTimestamp(i);
					else if(colName.equalsIgnoreCase("cow_detail_comment_flag"))
						this.isCowDetailComment = rs.getBoolean(i);
				}
			} catch (SQLException e) {
				// On failure the fields read before the error are kept, so a partly filled object
				// is returned instead of an exception.
				Log.newLog(e);
			}
		}

	}

	/**
	 * Get the id
	 * 
	 * @return The id
	 */
	public int getId() {
		return id;
	}
	/**
	 * Set the id
	 * 
	 */
	public void setId(int id) {
		this.id = id;
	}
	
	/**
	 * Get the cow id
	 * 
	 * @return The cow id
	 */
	public int getIdCow() {
		return idCow;
	}
	/**
	 * Set the cow id
	 * 
	 */
	public void setIdCow(int idCow) {
		this.idCow = idCow;
	}

	/**
	 * Get a date
	 * 
	 * @return The date
	 */
	public Date getCommentDate() {
		return commentDate;
	}
	/**
	 * Set a date
	 * 
	 */
	public void setCommentDate(Date data) {
		this.commentDate = data;
	}

	/**
	 * Get a create date
	 * 
	 * @return The date
	 */
	public Date getCreateTs() {
		return createTs;
	}
	/**
	 * Set a create date
	 * 
	 */
	public void setCreateTs(Date ts_criacao) {
		this.createTs = ts_criacao;
	}

	/**
	 * Get an update date
	 * 
	 * @return The date
	 */
	public Date getUpdateTs() {
		return updateTs;
	}
	/**
	 * Set an update date
	 * 
	 */
	public void setUpdateTs(Date timestamp) {
		this.updateTs = timestamp;
	}

	/**
	 * Get a comment
	 * 
	 * @return The comment text
	 */
	public String getCommentText() {
		return commentText;
	}
	/**
	 * Set a comment
	 * 
	 */
	public void setCommentText(String comment) {
		this.commentText = comment;
	}
	
	/**
	 * Get the flag determining if this comment is also registered in cow's details
	 * 
	 * @return The boolean
	 */
	public Boolean getIsCowDetailComment() {
		return isCowDetailComment;
	}
	/**
	 * Set the flag determining if this comment is also registered in cow's details
	 * 
	 */
	public void setIsCowDetailComment(Boolean isCowDetailComment) {
		this.isCowDetailComment = isCowDetailComment;
	}
	
	
	
}
