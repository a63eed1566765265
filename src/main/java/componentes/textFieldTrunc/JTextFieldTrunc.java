/*
 * A text field whose document filter is chosen by its constructors, each built from truncLength.
 * It gets a DocumentFloatFilter when floats are accepted, else a DocumentOnlyNumbersFilter for
 * numbers only, else a DocumentSizeFilter. The setters that swap filters carry the enabled flag of
 * a previous DocumentFilterEnable over to the new one, and setFilterEnabled later toggles it on
 * whatever filter is installed.
 */
package componentes.textFieldTrunc;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;

public class JTextFieldTrunc extends JTextField {

	public JTextFieldTrunc(String text, int columns, int truncLength) {
		super(text, columns);
		setTrunc(truncLength);
	}

	public JTextFieldTrunc(int columns, int truncLength) {
		super(columns);
		setTrunc(truncLength);
	}

	/**
	 * acceptFloat takes precedence: with both flags true the float filter is installed and
	 * acceptOnlyNumbers is ignored.
	 */
	public JTextFieldTrunc(String text, int columns, int truncLength, boolean acceptOnlyNumbers, boolean acceptFloat) {
		super(text, columns);

		if(acceptFloat)
			setOnlyFloat(truncLength);
		else if(acceptOnlyNumbers)
			setOnlyNumbers(truncLength);
		else
			setTrunc(truncLength);
	}

	

	/**
	 * casasDecimais applies only to the float filter and selectAll only to the plain size filter;
	 * the other branches ignore them.
	 */
	public JTextFieldTrunc(int columns, int truncLength, boolean acceptOnlyNumbers, boolean acceptFloat, boolean selectAll, int casasDecimais) {
		super(columns);

		if(acceptFloat)
			setOnlyFloat(truncLength, casasDecimais);
		else if(acceptOnlyNumbers)
			setOnlyNumbers(truncLength);
		else
			setTrunc(truncLength, selectAll);
	}

	public JTextFieldTrunc(int columns, int truncLength, boolean acceptOnlyNumbers, boolean acceptFloat, boolean selectAll) {
		super(columns);

		if(acceptFloat)
			setOnlyFloat(truncLength);
		else if(acceptOnlyNumbers)
			setOnlyNumbers(truncLength);
		else
			setTrunc(truncLength, selectAll);
	}

	/**
	 * Delegates with selectAll false, so the float branch keeps the default of two decimals.
	 */
	public JTextFieldTrunc(int columns, int truncLength, boolean acceptOnlyNumbers, boolean acceptFloat) {
		this(columns, truncLength, acceptOnlyNumbers, acceptFloat, false);
	}

	/**
	 * Delegates with selectAll false, passing casasDecimais on to the float filter.
	 */
	public JTextFieldTrunc(int columns, int truncLength, boolean acceptOnlyNumbers, boolean acceptFloat, int casasDecimais) {
		this(columns, truncLength, acceptOnlyNumbers, acceptFloat, false, casasDecimais);
	}

	public JTextFieldTrunc(int columns, int truncLength, boolean acceptOnlyNumbers) {
		super(columns);

		if(acceptOnlyNumbers)
			setOnlyNumbers(truncLength);
		else
			setTrunc(truncLength);
	}

	public JTextFieldTrunc(String text, int columns, int truncLength, boolean acceptOnlyNumbers) {
		super(text, columns);
		
		if(acceptOnlyNumbers)
			setOnlyNumbers(truncLength);
		else
			setTrunc(truncLength);
	}

	public void setTrunc(int truncLength){
		setTrunc(truncLength, false);
	}

	public void setTrunc(int truncLength, boolean selectAll){
		// The enabled flag is read before the filter is replaced and written onto the new one, so
		// a field switched off stays off across the swap. Without a previous DocumentFilterEnable,
		// the new filter keeps its own default.
		if(((AbstractDocument)getDocument()).getDocumentFilter() instanceof DocumentFilterEnable){
			boolean filterEnabled = ((DocumentFilterEnable)((AbstractDocument)getDocument()).getDocumentFilter()).isFilterEnabled();
			((AbstractDocument)getDocument()).setDocumentFilter(new DocumentSizeFilter(truncLength));
			((DocumentFilterEnable)((AbstractDocument)getDocument()).getDocumentFilter()).setFilterEnabled(filterEnabled);
		}
		else
			((AbstractDocument)getDocument()).setDocumentFilter(new DocumentSizeFilter(truncLength));
		
		// Each call with selectAll true adds another mouse listener.
		if(selectAll)
			addMouseListenerSelectAll();
	}
	
	public void setOnlyNumbers(int truncLength){
		if(((AbstractDocument)getDocument()).getDocumentFilter() instanceof DocumentFilterEnable){
			boolean filterEnabled = ((DocumentFilterEnable)((AbstractDocument)getDocument()).getDocumentFilter()).isFilterEnabled();
			((AbstractDocument)getDocument()).setDocumentFilter(new DocumentOnlyNumbersFilter(truncLength));
			((DocumentFilterEnable)((AbstractDocument)getDocument()).getDocumentFilter()).setFilterEnabled(filterEnabled);
		}
		else
			((AbstractDocument)getDocument()).setDocumentFilter(new DocumentOnlyNumbersFilter(truncLength));
	}

	/**
	 * Uses the float filter's default of two decimal places.
	 */
	public void setOnlyFloat(int truncLength){
		if(((AbstractDocument)getDocument()).getDocumentFilter() instanceof DocumentFilterEnable){
			boolean filterEnabled = ((DocumentFilterEnable)((AbstractDocument)getDocument()).getDocumentFilter()).isFilterEnabled();
			((AbstractDocument)getDocument()).setDocumentFilter(new DocumentFloatFilter(truncLength));
			((DocumentFilterEnable)((AbstractDocument)getDocument()).getDocumentFilter()).setFilterEnabled(filterEnabled);
		}
		else
			((AbstractDocument)getDocument()).setDocumentFilter(new DocumentFloatFilter(truncLength));
	}

	public void setOnlyFloat(int truncLength, int casasDecimais){
		if(((AbstractDocument)getDocument()).getDocumentFilter() instanceof DocumentFilterEnable){
			boolean filterEnabled = ((DocumentFilterEnable)((AbstractDocument)getDocument()).getDocumentFilter()).isFilterEnabled();
			((AbstractDocument)getDocument()).setDocumentFilter(new DocumentFloatFilter(truncLength, casasDecimais));
			((DocumentFilterEnable)((AbstractDocument)getDocument()).getDocumentFilter()).setFilterEnabled(filterEnabled);
		}
		else
			((AbstractDocument)getDocument()).setDocumentFilter(new DocumentFloatFilter(truncLength, casasDecimais));
	}

	/**
	 * Does nothing when the installed filter is not a DocumentFilterEnable.
	 */
	public void setFilterEnabled(boolean b){
		if(((AbstractDocument)getDocument()).getDocumentFilter() instanceof DocumentFilterEnable)
			((DocumentFilterEnable)((AbstractDocument)getDocument()).getDocumentFilter()).setFilterEnabled(b);
	}
	
	private void addMouseListenerSelectAll(){
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				
				// Selects the contents only when the press comes while the field lacks focus, so
				// presses on an already focused field are left to normal handling.
				if (!hasFocus()) 
					selectAll();
			}
		});
	}
}
