package bulls;

/**
 * Outcome of a bull consolidation or download step: the error code (ALL_OK until set), a message
 * and a row count (or a negative failure code).
 */
public class ReturnValue {

	private BullErrorEnum bullErrorEnum = BullErrorEnum.ALL_OK;
	private String message = "";
	/**
	 * Stays 0 until set; a negative value is a failure code, not a count of rows.
	 */
	private int rowCount;

	public BullErrorEnum getBullErrorEnum() {
		return bullErrorEnum;
	}

	public void setBullErrorEnum(BullErrorEnum bullErrorEnum) {
		this.bullErrorEnum = bullErrorEnum;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getRowCount() {
		return rowCount;
	}

	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}
}
