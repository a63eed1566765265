/*
 * A word-wrapping text area whose document gets a DocumentSizeFilter built from the given limit,
 * and in which Tab moves focus instead of typing a tab.
 */
package componentes.textFieldTrunc;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextArea;
import javax.swing.text.AbstractDocument;

public class JTextAreaTrunc extends JTextArea {

	public JTextAreaTrunc(String text, int rows, int columns, int truncLength) {
		super(text, rows, columns);

		setTrunc(truncLength);
	}

	public JTextAreaTrunc(int rows, int columns, int truncLength) {
		super(rows, columns);

		setTrunc(truncLength);
	}

	public JTextAreaTrunc(int truncLength) {
		setTrunc(truncLength);
	}

	public JTextAreaTrunc(String text, int truncLength) {
		super(text);

		setTrunc(truncLength);
	}

	public void setTrunc(int truncLength){
		((AbstractDocument)getDocument()).setDocumentFilter(new DocumentSizeFilter(truncLength));

		//Quebra a linha quando chega no final e muda!
		setWrapStyleWord(true);
		setLineWrap(true);

		// Consuming Tab keeps the tab character out of the text; Shift+Tab moves focus backward,
		// plain Tab forward. Each setTrunc call adds another such listener.
		addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_TAB) {
					e.consume();

					if (e.isShiftDown())
						transferFocusBackward();
					else
						transferFocus();
				}
			}
		});
	}
}
