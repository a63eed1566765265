package componentes.comboBoxBD;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

/**
 * List renderer for combos that adds a left margin to the text and, in the popup list, draws a
 * separator line under every item for which addSeparatorAfter returns true.
 */
public class ListCellRendererWithMargin extends DefaultListCellRenderer {
	/**
	 * Borders are shared by every instance; neither holds state.
	 */
	private static final Border margem = BorderFactory.createEmptyBorder(0, 4, 0, 0);
	/**
	 * The line is one pixel, at the bottom only. It wraps everything else, so it runs the full
	 * cell width outside the focus border.
	 */
	private static final Border separador = BorderFactory.createMatteBorder(0, 0, 1, 0, new Color(122, 138, 153));

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		// The superclass sets a fresh border on each call, so the wrapping below does not pile up
		// from one item to the next.
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		// The margin goes inside the focus border set by the superclass. Index -1 is the closed
		// combo, which never gets the separator.
		Border borda = new CompoundBorder(getBorder(), margem);
		if (index >= 0 && addSeparatorAfter(value))
			borda = new CompoundBorder(separador, borda);
		setBorder(borda);
		return this;
	}

	/**
	 * Hook for subclasses: true draws a separator line under the item. By default there is none.
	 */
	protected boolean addSeparatorAfter(Object value) {
		return false;
	}
}
