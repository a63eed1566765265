/*
 * Maps each breed type to a numeric code and a translation key. Codes can be turned back into
 * constants, and the valid codes can be listed as text for messages.
 */
package bulls;

public enum BreedTypeEnum {
	DAIRY( 1, "breed.type.dairy" ),
	BEEF( 2, "breed.type.beef" );

	private Integer code;
	private String labelKey;

	private BreedTypeEnum( Integer value, String labelKeyParam ) {
		this.code = value;
		this.labelKey = labelKeyParam;
	}

	public String getLabelKey() {
		return labelKey;
	}

	public Integer getValue() {
		return code;
	}

	/**
	 * Looks for the constant whose code equals the value and returns null if none matches,
	 * including for null.
	 */
	public static BreedTypeEnum enumForValue( Integer value ) {
		for ( BreedTypeEnum e : BreedTypeEnum.values() ) {
			if ( e.getValue().equals( value ) ) {
				return e;
			}
		}
		return null;
	}

	/**
	 * Joins the codes in declaration order with ", " between them, giving "1, 2".
	 */
	public static String getValidValues() {
		BreedTypeEnum[] enums = BreedTypeEnum.class.getEnumConstants();
		String comma = "";
		StringBuilder sb = new StringBuilder();

		for ( BreedTypeEnum item : enums ) {
			sb.append( comma + item.getValue() );
			comma = ", ";
		}
		return sb.toString();
	}
}
