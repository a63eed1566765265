/*
 * Lists the two row types of the calf dialog, each with a one-letter code and a label key.
 */
package partos;

public enum PainelCriaTypeEnum {
	CALVING('C', "calving"),
	ABORTION('A', "abortion");
	
	private char code;
	private String labelKey;

	private PainelCriaTypeEnum(char value, String labelKeyParam) {
		code = value;
		labelKey = labelKeyParam;
	}

	public String getLabelKey() {
		return labelKey;
	}

	public char getValue() {
		return code;
	}

	/**
	 * Returns null when no constant has that code.
	 */
	public static PainelCriaTypeEnum enumForValue(char value) {
		for (PainelCriaTypeEnum e : PainelCriaTypeEnum.values()) {
			if (e.getValue() == value) {
				return e;
			}
		}
		return null;
	}

	/**
	 * Joins the codes in declaration order, giving "C, A".
	 */
	public static String getValidValues() {
		PainelCriaTypeEnum[] enums = PainelCriaTypeEnum.class.getEnumConstants();
		String comma = "";
		StringBuilder sb = new StringBuilder();
		
		for (PainelCriaTypeEnum e : enums) {
			sb.append(comma + e.getValue());
			comma = ", ";
		}
		return sb.toString();
	}
}
