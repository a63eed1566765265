/*
 * Enumerates insemination field kinds, each with a fixed integer code from 1 to 9. enumForValue
 * maps a code back to its constant and returns null for an unknown or null code, while
 * getValidValues joins all codes in declaration order, giving "1, 2, 3, 4, 5, 6, 7, 8, 9".
 */
package ias;

public enum IAFieldTypeEnum
{
	COW(1),
	BULL(2),
	IA_DATE(3),
	IA_NUMBER(4),
	CONF_DATE(5),
	CONF_RESULT(6),
	RECONF_DATE(7),
	RECONF_RESULT(8),
	DONOR_COW(9);
		
	private Integer code;
	
	IAFieldTypeEnum(Integer value)
	{
		this.code = value;
	}
	
	public Integer getValue()
	{
		return code;
	}

	public static IAFieldTypeEnum enumForValue(Integer value) {
        for (IAFieldTypeEnum e : IAFieldTypeEnum.values()) {
            if (e.getValue().equals(value)) {
                return e;
            }
        }
                
        return null;
    }
	
	public static String getValidValues(){
        IAFieldTypeEnum [] enums = IAFieldTypeEnum.class.getEnumConstants();
        String comma = "";
        StringBuilder sb = new StringBuilder();
        for (IAFieldTypeEnum type : enums) {
        	sb.append(comma + type.getValue());
        	comma = ", ";
        }
        
        return sb.toString();
    }
}
