/*
 * Tells apart association bulls and custom bulls. Each type maps to a numeric code, a translation
 * key and a one-letter mnemonic, and both the code and the letter can be turned back into a
 * constant.
 */
package bulls;

/**
 * Types of bulls: from the association or custom
 */
public enum BullTypeEnum {

	ASSOCIATION( 1, "bull.type.association" ), CUSTOM( 2, "bull.type.custom" );

	private Integer code;
	private String labelKey;

	private BullTypeEnum( Integer value, String labelKeyParam ) {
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
	 * Get the one-letter mnemonic of this type.
	 * 
	 * @return
	 */
	public Character getMnemonic() {
		// The Integer code is unboxed for the comparison. Code 1 gives 'A' and code 2 gives 'C';
		// any other code would give null.
		if ( code == 1 ) {
			return 'A';
		}

		if ( code == 2 ) {
			return 'C';
		}

		return null;
	}

	/**
	 * Returns null for an unknown code or a null argument.
	 */
	public static BullTypeEnum enumForValue( Integer value ) {
		for ( BullTypeEnum e : BullTypeEnum.values() ) {
			if ( e.getValue().equals( value ) ) {
				return e;
			}
		}
		return null;
	}
	
	/**
	 * Return a BullTypeEnum  for a string representation 
	 */
	public static BullTypeEnum enumForValue( String c ) {
		// Reverses getMnemonic without regard to case, so "a" also gives ASSOCIATION. A bare null
		// literal argument would not compile, because it matches both overloads.
		if (c != null) {
			if (c.equalsIgnoreCase("A")) {
				return ASSOCIATION;
			} else if (c.equalsIgnoreCase("C")) {
				return CUSTOM;
			}
		}
		
		return null;
	}

	/**
	 * For the two constants this yields "1, 2".
	 */
	public static String getValidValues() {
		BullTypeEnum[] enums = BullTypeEnum.class.getEnumConstants();
		String comma = "";
		StringBuilder sb = new StringBuilder();

		for ( BullTypeEnum item : enums ) {
			sb.append( comma + item.getValue() );
			comma = ", ";
		}
		return sb.toString();
	}

}
