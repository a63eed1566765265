package componentes;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

/**
 * Centred check box for Boolean table cells, with the table's selection colours and the focus
 * border of the look and feel. A null value is shown unchecked.
 */
public class BooleanRenderer extends JCheckBox implements TableCellRenderer {
	/**
	 * Shared by all instances. It is used when the cell has no focus or the look and feel gives no
	 * focus border.
	 */
	private static final Border semFoco = BorderFactory.createEmptyBorder(1, 1, 1, 1);

	public BooleanRenderer() {
		super();
		setHorizontalAlignment(SwingConstants.CENTER);
		// A check box paints no border by default, so the focus border set below shows only
		// because of this.
		setBorderPainted(true);
		setOpaque(true);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		if (isSelected) {
			setForeground(table.getSelectionForeground());
			setBackground(table.getSelectionBackground());
		} else {
			setForeground(table.getForeground());
			setBackground(table.getBackground());
		}
		// A non-null value that is not a Boolean throws ClassCastException here.
		setSelected(value != null && ((Boolean) value).booleanValue());

		if (hasFocus) {
			Border bordaFoco = UIManager.getBorder("Table.focusCellHighlightBorder");
			setBorder(bordaFoco != null ? bordaFoco : semFoco);
		} else
			setBorder(semFoco);

		// One instance serves every cell, so colours, state and border are set again on each call.
		return this;
	}
}
