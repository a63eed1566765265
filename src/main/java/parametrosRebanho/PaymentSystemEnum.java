/*
 * Maps the two payment systems to integer codes 1 and 2 and to translation keys. Codes can be
 * looked up in both directions and listed as text.
 */
package parametrosRebanho;

public enum PaymentSystemEnum {
	CWT(1, "payment.system.cwt"), KG(2, "payment.system.kg");
	private Integer code;
	private String labelKey;

	private PaymentSystemEnum(Integer value, String labelKey) {
		this.code = value;
		this.labelKey = labelKey;
	}

	public String getLabelKey() {
		return labelKey;
	}

	public Integer getValue() {
		return code;
	}

	public static PaymentSystemEnum enumForValue(Integer value) {
		for (PaymentSystemEnum e : PaymentSystemEnum.values()) {
			// The stored codes are never null, so a null or unknown value returns null instead of
			// throwing.
			if (e.getValue().equals(value))
				return e;
		}
		return null;
	}

	public static String getValidValues() {
		PaymentSystemEnum[] enums = PaymentSystemEnum.class.getEnumConstants();
		String comma = "";
		StringBuilder sb = new StringBuilder();
		for (PaymentSystemEnum enumValue : enums) {
			// The separator is empty before the first code and ", " after it, so the result is "1,
			// 2".
			sb.append(comma + enumValue.getValue());
			comma = ", ";
		}
		return sb.toString();

	}
}
