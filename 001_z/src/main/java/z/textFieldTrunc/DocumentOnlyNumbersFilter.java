package z.textFieldTrunc;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

import uteis.Uteis;

/**
 * Filter that accepts only the digits 0 to 9 and at most maxChars characters. An edit with any
 * other character, or one that would make the text longer, is refused as a whole with a beep.
 * While the filter is disabled every edit passes.
 */
public class DocumentOnlyNumbersFilter extends DocumentFilterEnable {

	private int maxCharacters;

	public DocumentOnlyNumbersFilter(int maxChars) {
		super(true);
		maxCharacters = maxChars;
	}

	public void insertString(DocumentFilter.FilterBypass fb, int offs, String str, AttributeSet a) throws BadLocationException {
		if (isFilterEnabled() == true) {
			if (str != null && str.length() > 0
					&& (fb.getDocument().getLength() + str.length() > maxCharacters || !Uteis.soPossui(str, "0123456789")))
				Toolkit.getDefaultToolkit().beep();
			else
				super.insertString(fb, offs, str, a);
		}
		else
			super.insertString(fb, offs, str, a);
	}

	public void replace(DocumentFilter.FilterBypass fb, int offs, int length, String str, AttributeSet a)
			throws BadLocationException {
		if (isFilterEnabled() == true) {
			// Only the inserted text is checked for digits; the replaced range is not counted in
			// the length. A null or empty string only deletes and always passes.
			if (str != null && str.length() > 0
					&& (fb.getDocument().getLength() - length + str.length() > maxCharacters || !Uteis.soPossui(str, "0123456789")))
				Toolkit.getDefaultToolkit().beep();
			else
				super.replace(fb, offs, length, str, a);
		}
		else
			super.replace(fb, offs, length, str, a);
	}

}
