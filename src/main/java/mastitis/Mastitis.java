/*
 * Holds one mastitis case of a cow: ids, start and end dates, a comment, four per-quarter affected
 * flags, a recurrence flag and creation and update timestamps. Instances are built either from
 * values, as the dialog does before storing, or from a JDBC ResultSet row. getQuarterAffected
 * turns the four flags into translated short text.
 */
package mastitis;

import idiomas.Idioma;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Date;

import logs.Log;

public class Mastitis {

	private int id;
	private int idCow;
	private Date startDate;
	private Date endDate;
	private String commentText;
	/**
	 * Boxed flags stay null until a setter or a matching ResultSet column fills them.
	 */
	private Boolean frontRightAffected;
	private Boolean frontLeftAffected;
	private Boolean rearRightAffected;
	private Boolean rearLeftAffected;
	/**
	 * No ResultSet column maps to this field; only its setter fills it.
	 */
	private Boolean isReoccurrence;
	private Date createTs;
	private Date updateTs;

	public Mastitis() {

	}

	/**
	 * Chains to the three-argument constructor first, so id, start date and comment are set before
	 * the cow id; the end date stays null.
	 */
	public Mastitis(int id, int idCow, Date startDate, String commentText) {
		this(id, startDate, commentText);
		setIdCow(idCow);
	}

	public Mastitis(int id, int idCow, Date startDate, Date endDate, String commentText) {
		this(id, startDate, commentText);
		setEndDate(endDate);
		setIdCow(idCow);
	}

	public Mastitis(int id, Date startDate, String commentText) {
		setId(id);
		setStartDate(startDate);
		setCommentText(commentText);
	}

	/**
	 * Sets the id to -1, the value DialogSaveMastitis.save also uses for a record not yet stored,
	 * and clears both timestamps.
	 */
	public Mastitis(int idCow, Date startDate, Date endDate, String commentText) {
		this.id = -1;
		setIdCow(idCow);
		setStartDate(startDate);
		setEndDate(endDate);
		setCommentText(commentText);

		this.createTs = null;
		this.updateTs = null;
	}

	/**
	 * Matches each column label case-insensitively against the known names and ignores any other
	 * column. An SQLException is logged and keeps the fields read before it. A null ResultSet
	 * leaves every field at its default, so the id is 0, not -1.
	 */
	public Mastitis(ResultSet rs) {
		if (rs != null) {
			try {
				ResultSetMetaData rsmd = rs.getMetaData();

				/*
				 * Carrega APENAS os dados que vierem no ResultSet
				 */
				for (int i = 1; i <= rsmd.getColumnCount(); i++) {
					String colName = rsmd.getColumnLabel(i);
					if (colName.equalsIgnoreCase("id")) {
						this.id = rs.getInt(i);
					} else if (colName.equalsIgnoreCase("id_cow")) {
						this.idCow = rs.getInt(i);
					} else if (colName.equalsIgnoreCase("start_date")) {
						// getDate keeps only the date part, while the two timestamp columns use
						// getTimestamp to keep the time as well.
						this.startDate = rs.getDate(i);
					} else if (colName.equalsIgnoreCase("end_date")) {
						this.endDate = rs.getDate(i);
					} else if (colName.equalsIgnoreCase("comment_text")) {
						this.commentText = rs.getString(i);
					} else if (colName.equalsIgnoreCase("create_ts")) {
						this.createTs = rs.getTimestamp(i);
					} else if (colName.equalsIgnoreCase("update_ts")) {
						this.updateTs = rs.getTimestamp(i);
					} else if (colName.equalsIgnoreCase("front_right_affected")) {
						// JDBC getBoolean returns false for SQL NULL, so a flag whose column is
						// present never stays null.
						this.setFrontRightAffected(rs.getBoolean(i));
					} else if (colName.equalsIgnoreCase("front_left_affected")) {
						this.setFrontLeftAffected(rs.getBoolean(i));
					} else if (colName.equalsIgnoreCase("rear_right_affected")) {
						this.setRearRightAffected(rs.getBoolean(i));
					} else if (colName.equalsIgnoreCase("rear_left_affected")) {
						this.setRearLeftAffected(rs.getBoolean(i));
					}
				}
			} catch (SQLException e) {
				Log.newLog(e);
			}
		}
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getIdCow() {
		return idCow;
	}

	public void setIdCow(int idCow) {
		this.idCow = idCow;
	}

	public Date getCreateTs() {
		return createTs;
	}

	public void setCreateTs(Date ts_criacao) {
		this.createTs = ts_criacao;
	}

	public Date getUpdateTs() {
		return updateTs;
	}

	public void setUpdateTs(Date timestamp) {
		this.updateTs = timestamp;
	}

	public String getCommentText() {
		return commentText;
	}

	public void setCommentText(String commentText) {
		this.commentText = commentText;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public Boolean getFrontRightAffected() {
		return frontRightAffected;
	}

	public void setFrontRightAffected(Boolean frontRightAffected) {
		this.frontRightAffected = frontRightAffected;
	}

	public Boolean getFrontLeftAffected() {
		return frontLeftAffected;
	}

	public void setFrontLeftAffected(Boolean frontLeftAffected) {
		this.frontLeftAffected = frontLeftAffected;
	}

	public Boolean getRearRightAffected() {
		return rearRightAffected;
	}

	public void setRearRightAffected(Boolean rearRightAffected) {
		this.rearRightAffected = rearRightAffected;
	}

	public Boolean getRearLeftAffected() {
		return rearLeftAffected;
	}

	public void setRearLeftAffected(Boolean rearLeftAffected) {
		this.rearLeftAffected = rearLeftAffected;
	}

	/**
	 * Appends acronyms in the fixed order front right, front left, rear right, rear left, putting
	 * a space before every entry except front right. Example: front right plus rear left gives two
	 * acronyms separated by one space, while front left alone gives its acronym with a leading
	 * space.
	 */
	public String getQuarterAffected() {
		StringBuffer quartersAffected = new StringBuffer();
		if (getFrontRightAffected())
			quartersAffected.append(Idioma.translate("prisarex.front.right.acronym"));
		if (getFrontLeftAffected())
			quartersAffected.append(" " + Idioma.translate("prisarex.front.left.acronym"));
		if (getRearRightAffected())
			quartersAffected.append(" " + Idioma.translate("prisarex.rear.right.acronym"));
		if (getRearLeftAffected())
			quartersAffected.append(" " + Idioma.translate("prisarex.rear.left.acronym"));
		
		return quartersAffected.toString();
 	}

	public Boolean getIsReoccurrence() {
		return isReoccurrence;
	}

	public void setIsReoccurrence(Boolean isReoccurrence) {
		this.isReoccurrence = isReoccurrence;
	}
	

}
