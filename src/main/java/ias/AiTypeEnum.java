/*
 * Lists five types, each with a numeric code and a label key, and maps input back to a constant
 * either by code or by translated label.
 */
package ias;

import idiomas.Idioma;

public enum AiTypeEnum {

	TAI(1,"tai"),
	HEAT(2,"heat"),
	ET(3,"et"),
	MOUNT(4,"mount"),
	PGF(5,"pgf");

	private Integer code;
	private String labelKey;

	private AiTypeEnum(Integer value, String labelKeyParam){
		this.code = value;
		this.labelKey = labelKeyParam;
	}

	public String getLabelKey(){
        return labelKey;
    }

	public Integer getValue() {
		return code;
	}
	
	/**
	 * Returns null for an unknown code or for null input, since equals(null) is false.
	 */
	public static AiTypeEnum enumForValue(Integer value) {
		for (AiTypeEnum e : values()) {
			if (e.getValue().equals(value)) {
				return e;
			}
		}
		return null;
	}
	
	/**
	 * Matches against the translated label, so the result depends on the current translation; null
	 * when nothing matches.
	 */
	public static AiTypeEnum enumForValue(String value) {
		for (AiTypeEnum e : values()) {
			if (Idioma.translate(e.getLabelKey()).equals(value)) {
				return e;
			}
		}
		return null;
	}
	
	/**
	 * Codes in declaration order, giving "1, 2, 3, 4, 5".
	 */
	public static String getValidValues() {
        AiTypeEnum[] enums = AiTypeEnum.class.getEnumConstants();
        String comma = "";
        StringBuilder sb = new StringBuilder();
        for (AiTypeEnum type : enums) {
            sb.append(comma + type.getValue());
            comma = ", ";
        }
        return sb.toString();
    }
	
}
