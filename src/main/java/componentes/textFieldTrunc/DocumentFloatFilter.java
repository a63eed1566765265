/*
 * Restricts a Swing document to a decimal number. Each insert or replace is first applied to a
 * copy of the text. The edit goes through only if that copy fits the length limit and the number
 * format; otherwise it is dropped with a beep. While the inherited flag is off, edits pass through
 * untouched.
 */
package componentes.textFieldTrunc;

import java.awt.Toolkit;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.DocumentFilter;

import uteis.Uteis;

public class DocumentFloatFilter extends DocumentFilterEnable {

	private int maxCharacters;
	private boolean DEBUG = false;
	/**
	 * Number of digits allowed after the decimal separator; 2 unless given.
	 */
	private int casasDecimais;

	public DocumentFloatFilter(int maxChars) {
		super(true);
		maxCharacters = maxChars;
		casasDecimais = 2;
	}

	public DocumentFloatFilter(int maxChars, int casasDecimais) {
		super(true);
		maxCharacters = maxChars;
		this.casasDecimais = casasDecimais;
	}

	public void insertString(DocumentFilter.FilterBypass fb, int offs, String str, AttributeSet a) throws BadLocationException {

		if (DEBUG) {
			System.out.println("in DocumentSizeFilter's insertString method");
		}

		// This rejects the entire insertion if it would make
		// the contents too long. Another option would be
		// to truncate the inserted string so the contents
		// would be exactly maxCharacters in length.
		if (isFilterEnabled() == true) {
			DecimalFormatSymbols dfs = DecimalFormatSymbols.getInstance(Locale.getDefault());
			// Typing the locale's grouping mark enters its decimal mark instead, so both keys
			// produce the same separator.
			str = str.replace(dfs.getGroupingSeparator(), dfs.getDecimalSeparator());

			Document d = fb.getDocument();
			String newText = d.getText(0, offs) + str + d.getText(offs, d.getLength()-offs);

			if (str != null && (newText.length() > maxCharacters || !possuiNumerosE1SeparadorNoMaxEXCasasDecimaisNoMax(newText, casasDecimais)))
				Toolkit.getDefaultToolkit().beep();
			else
				super.insertString(fb, offs, str, a);
		}
		else
			super.insertString(fb, offs, str, a);
	}

	public void replace(DocumentFilter.FilterBypass fb, int offs, int length, String str, AttributeSet a)
			throws BadLocationException {

		if (DEBUG) {
			System.out.println("in DocumentSizeFilter's replace method");
		}

		//Este rejeita a inserção inteira se faria que o
		//conteudo etivesse muito longo. Outra opção seria verdadeiro
		//para truncar a cadena de insertion assim que o conteudo seria
		//exatamente do MaxChars no comprimento
		if (isFilterEnabled() == true) {
			DecimalFormatSymbols dfs = DecimalFormatSymbols.getInstance(Locale.getDefault());
			if (str != null)
				str = str.replace(dfs.getGroupingSeparator(), dfs.getDecimalSeparator());

			Document d = fb.getDocument();
			// Text after the edit is the prefix, then the new string, then whatever follows the
			// replaced range. A null str means a pure removal, which skips the check below.
			String newText = d.getText(0, offs) + str + d.getText(offs + length, d.getLength()-(offs+length));

			if (str != null && (newText.length() > maxCharacters || !possuiNumerosE1SeparadorNoMaxEXCasasDecimaisNoMax(newText, casasDecimais)))
				Toolkit.getDefaultToolkit().beep();
			else
				super.replace(fb, offs, length, str, a);
		}
		else
			super.replace(fb, offs, length, str, a);
	}

	private boolean possuiNumerosE1SeparadorNoMaxEXCasasDecimaisNoMax(String str, int casasDecimais){
		if(str == null)
			return false;

		DecimalFormatSymbols dfs = DecimalFormatSymbols.getInstance(Locale.getDefault());

		// An empty field or a lone separator is accepted, so the user can clear the field or start
		// typing with the separator.
		if(str.equals("") || str.equals(dfs.getDecimalSeparator()+""))
			return true;

		// Example with two decimals and ',' as separator: in "12,345" the last separator sits at
		// 2, below 6 - 3 = 3, so there are too many decimals; "12,34" gives 2, not below 2, and
		// passes.
		int lastIndexOfDecSep = str.lastIndexOf(dfs.getDecimalSeparator());
		if(lastIndexOfDecSep != -1)
			if(lastIndexOfDecSep < (str.length() - (casasDecimais + 1)))
				return false;

		String strAux = lastIndexOfDecSep == -1 ? str : str.substring(0, lastIndexOfDecSep);
		// The integer part may use at most maxCharacters minus room for the separator and the
		// decimals; with 10 and 2 that is 7.
		if(strAux.length() > maxCharacters - (casasDecimais + 1))
			return false;

		int lengthAntes = str.length();

		str = str.replace(dfs.getDecimalSeparator()+"", "");
		// Removing every separator may shorten the text by one at most; "1,2,3" drops from 5 to 3
		// characters, so the second separator gets it rejected.
		if(lengthAntes - 1 > str.length())
			return false;

		return Uteis.ehNumero(str);
	}

}
