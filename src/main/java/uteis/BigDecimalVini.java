package uteis;

import java.math.BigDecimal;

/**
 * Decimal column value for TbGenerica (shown right-aligned) and a QueryBuilder parameter written
 * as plain decimal text.
 */
public class BigDecimalVini {

	/**
	 * Stored exactly as given, null included.
	 */
	private BigDecimal bigDecimal;

	public BigDecimalVini(BigDecimal bigDecimal) {
		this.bigDecimal = bigDecimal;
	}

	public BigDecimal getBigDecimal() {
		return bigDecimal;
	}
}
