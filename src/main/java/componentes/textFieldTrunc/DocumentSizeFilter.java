package componentes.textFieldTrunc;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Filter that limits the text to maxChars characters. An edit that would make the text longer is
 * refused as a whole with a beep; nothing is cut. While the filter is disabled every edit passes.
 */
public class DocumentSizeFilter extends DocumentFilterEnable {

	/**
	 * Counts the whole document, not one insert. With 0, every non-empty insert is refused.
	 */
	private int maxCharacters;

	public DocumentSizeFilter(int maxChars) {
		super(true);
		maxCharacters = maxChars;
	}

	/**
	 * With a limit of 10 and 8 characters present, a 3-character paste is refused whole rather
	 * than cut to 2.
	 */
	public void insertString(DocumentFilter.FilterBypass fb, int offs, String str, AttributeSet a) throws BadLocationException {
		if (isFilterEnabled() == true) {
			// The length is checked on the whole text as it would be after the insert.
			if (str != null && fb.getDocument().getLength() + str.length() > maxCharacters)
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
			// The replaced range is not counted, so typing over a selection of a full field works.
			// A null string only deletes and always passes.
			if (str != null && fb.getDocument().getLength() - length + str.length() > maxCharacters)
				Toolkit.getDefaultToolkit().beep();
			else
				super.replace(fb, offs, length, str, a);
		}
		else
			super.replace(fb, offs, length, str, a);
	}

}
