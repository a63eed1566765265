package uteis;

import ias.IAFieldTypeEnum;

/**
 * Validation error to be shown translated: the message key (null means no error), the
 * parameters of the message and the field that caused it.
 */
public class ErrorI18n {

	/**
	 * Null means no error, so callers test the key rather than the object itself.
	 */
	private String key;
	private String[] parms;
	private IAFieldTypeEnum errorField;

	public ErrorI18n() {
	}

	/**
	 * Leaves errorField null; set it separately when the error belongs to one field.
	 */
	public ErrorI18n(String key, String[] parms) {
		this.key = key;
		this.parms = parms;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String[] getParms() {
		return parms;
	}

	public void setParms(String[] parms) {
		this.parms = parms;
	}

	public IAFieldTypeEnum getErrorField() {
		return errorField;
	}

	public void setErrorField(IAFieldTypeEnum errorField) {
		this.errorField = errorField;
	}
}
