/*
 * A DocumentFilter base holding an on/off flag; subclasses read it to choose between checking an
 * edit and passing it straight through.
 */
package componentes.textFieldTrunc;

import javax.swing.text.DocumentFilter;

public class DocumentFilterEnable extends DocumentFilter {
	private boolean filterEnabled;
	
	public DocumentFilterEnable(boolean filterEnabled) {
		super();
		this.filterEnabled = filterEnabled;
	}
	
	public boolean isFilterEnabled() {
		return filterEnabled;
	}
	
	public void setFilterEnabled(boolean filterEnabled) {
		this.filterEnabled = filterEnabled;
	}
}
