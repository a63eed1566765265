/*
 * Lists the outcomes of a bull consolidation run. Each has a numeric code and a translation key
 * for its message. Codes can be turned back into constants, and the valid codes can be listed as
 * text.
 */
package bulls;

public enum BullErrorEnum {

	/**
	 * Code 0 is the only success outcome. Every other constant names a step that failed.
	 */
	ALL_OK( 0, "bull.consolidation.all.ok" ),
	CANNOT_ADD_BULL( 1, "bull.consolidation.cannot.add.bull" ),
	CANNOT_UPDATE_BULL( 2, "bull.consolidation.cannot.update.bull" ),
	CANNOT_UPDATE_FATHER( 3, "bull.consolidation.cannot.update.father" ),
	CANNOT_UPDATE_GRANDFATHER( 4, "bull.consolidation.cannot.update.grandfather" ),
	CANNOT_UPDATE_GREATGRANDFATHER( 5, "bull.consolidation.cannot.update.greatgrandfather" ),
	CODE_EXCEPTION( 6, "bull.consolidation.code.exception" ),
	CANNOT_UPDATE_NEW_BULLS( 7, "bull.consolidation.cannot_update_new_bulls" ),
	CANNOT_DROP_COLUMN( 8, "bull.consolidation.cannot.drop.column" ),
	CANNOT_UPDATE_INSEMINATION( 9, "bull.consolidation.cannot.update.insemination" ),
	CANNOT_DELETE_OLD_BULLS( 10, "bull.consolidation.cannot.delete.old.bulls" ),
	AUTHENTICATION_FAILED( 11, "bull.consolidation.authentication.failed" ),
	CANNOT_CONTACT_AUTHENTICATION_SERVICE( 12, "bull.consolidation.cannot.contact.authentication.service" )
	;

	private Integer code;
	private String labelKey;

	private BullErrorEnum( Integer value, String labelKeyParam ) {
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
	 * Get the bull error enum given the value.
	 * 
	 * @param value
	 * @return
	 */
	public static BullErrorEnum enumForValue( Integer value ) {
		// Scans the constants in declaration order. It returns null when no code matches, and also
		// for a null value, since equals(null) is false.
		for ( BullErrorEnum e : BullErrorEnum.values() ) {
			if ( e.getValue().equals( value ) ) {
				return e;
			}
		}
		return null;
	}

	public static String getValidValues() {

		// Builds "0, 1, 2, ..., 12": the codes in declaration order, separated by ", ".
		BullErrorEnum[] enums = BullErrorEnum.class.getEnumConstants();
		String comma = "";
		StringBuilder sb = new StringBuilder();

		for ( BullErrorEnum item : enums ) {
			sb.append( comma + item.getValue() );
			comma = ", ";
		}
		return sb.toString();

	}

}
