/*
 * Maps three answer options to integer codes and back, and lists the codes as text.
 */
package ias;

public enum OptionTypeEnum {
    YES(1),
    NO(2),
    YES_TO_ALL(3);

    private Integer code;

    OptionTypeEnum (Integer value) {
        this.code = value;
    }

    public Integer getValue() { return this.code; }

    /**
     * Linear scan by code; a code not declared, or null, returns null.
     */
    public static OptionTypeEnum enumForValue( Integer value ) {
        for (OptionTypeEnum e : values()) {
            if ( e.getValue().equals( value ))
               return e;
        }
        return null;
    }

    /**
     * Joins the codes in declaration order with comma separators, giving 1, 2, 3.
     */
    public static String getValidValues() {
        OptionTypeEnum[] enums = OptionTypeEnum.class.getEnumConstants();
        String comma = "";
        StringBuilder sb = new StringBuilder();
        for (OptionTypeEnum option : enums) {
            sb.append(comma + option.getValue());
            comma = ", ";
        }
        return sb.toString();
    }
}
