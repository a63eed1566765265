/*
 * Maps the two genetic composition categories to integer codes 1 and 2 and to translation keys.
 * Codes can be looked up in both directions and listed as text.
 */
package parametrosRebanho;

public enum GeneticCompositionEnum {
	EUROPE(1, "genetic.composition.europe"), ZEBU(2, "genetic.composition.zebu");
	private Integer code;
	private String labelKey;

	private GeneticCompositionEnum(Integer value, String labelKey) {
		this.code = value;
		this.labelKey = labelKey;
	}

	public String getLabelKey() {
		return labelKey;
	}

	public Integer getValue() {
		return code;
	}

	public static GeneticCompositionEnum enumForValue(Integer value) {
		for (GeneticCompositionEnum e : GeneticCompositionEnum.values()) {
			// The stored codes are never null, so a null or unknown value returns null instead of
			// throwing.
			if (e.getValue().equals(value))
				return e;
		}
		return null;
	}

	public static String getValidValues() {
		GeneticCompositionEnum[] enums = GeneticCompositionEnum.class.getEnumConstants();
		String comma = "";
		StringBuilder sb = new StringBuilder();
		for (GeneticCompositionEnum enumValue : enums) {
			// The separator is empty before the first code and ", " after it, so the result is "1,
			// 2".
			sb.append(comma + enumValue.getValue());
			comma = ", ";
		}
		return sb.toString();

	}
}
