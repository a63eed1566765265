package componentes.textFieldTrunc;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

import uteis.Uteis;

/**
 * DocumentSizeFilter that also accepts only the digits 0 to 9. An edit with any other character
 * is refused as a whole with a beep. While the filter is disabled every edit passes.
 */
public class DocumentOnlyNumbersFilter extends DocumentSizeFilter {

	/**
	 * The length limit and the enabled switch come from the DocumentSizeFilter base.
	 */
	public DocumentOnlyNumbersFilter(int maxChars) {
		super(maxChars);
	}

	/**
	 * Only the inserted piece is checked for digits. The length limit is then applied through
	 * super.
	 */
	public void insertString(DocumentFilter.FilterBypass fb, int offs, String str, AttributeSet a) throws BadLocationException {
		if (isFilterEnabled() && str != null && !Uteis.soPossui(str, "0123456789"))
			Toolkit.getDefaultToolkit().beep();
		else
			super.insertString(fb, offs, str, a);
	}

	public void replace(DocumentFilter.FilterBypass fb, int offs, int length, String str, AttributeSet a)
			throws BadLocationException {
		// A null or empty string only deletes and always passes.
		if (isFilterEnabled() && str != null && !Uteis.soPossui(str, "0123456789"))
			Toolkit.getDefaultToolkit().beep();
		else
			super.replace(fb, offs, length, str, a);
	}

}
