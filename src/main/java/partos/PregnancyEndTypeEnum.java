package partos;

/**
 * Enum to represent the types of pregnancies end
 *
 */
public enum PregnancyEndTypeEnum {

	/** Calving */
	CALVING('C', "calving"),
	/** Abortion with new lactation */
	ABORTION_NEW_LACTATION('A', "abortion.with.lactation"),
	/** Abortion within the same lactation */
	ABORTION_SAME_LACTATION('S', "abortion.same.lactation"),
	/** End of IAS due to a new insemination */
	IAS('I', "end.of.ias.due.to.new.insemination"),
	/** Automatic abortion, due to a new insemination */
	AUTOMATIC_ABORTION('T', "abortion.due.to.new.insemination"),
	/** Abortion with user-provided information */
	USER_INFO('U', "abortion.user.information");

	private char code;
	private String labelKey;

	private PregnancyEndTypeEnum(char value, String labelKey) {
		this.code = value;
		this.labelKey = labelKey;
	}

	public String getLabelKey() {
		return labelKey;
	}

	public char getValue() {
		return this.code;
	}

	/**
	 * Linear scan over the constants; returns null, not an exception, when no constant has this
	 * code, so callers must handle an unknown character. Codes are distinct, so at most one match
	 * exists.
	 */
	public static PregnancyEndTypeEnum enumForValue(char value) {
		for (PregnancyEndTypeEnum e : PregnancyEndTypeEnum.values()) {
			if (e.getValue() == value)
				return e;
		}
		return null;
	}

	/**
	 * Lists codes in declaration order, comma separated, e.g. "C, A, S, I, T, U".
	 */
	public static String getValidValues() {
		PregnancyEndTypeEnum[] enums = PregnancyEndTypeEnum.class
				.getEnumConstants();
		String comma = "";
		StringBuilder sb = new StringBuilder();
		for (PregnancyEndTypeEnum type : enums) {
			// The separator is empty only before the first code, so no leading or trailing comma
			// appears.
			sb.append(comma + type.getValue());
			comma = ", ";
		}
		return sb.toString();
	}
}
