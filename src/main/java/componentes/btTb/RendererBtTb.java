package componentes.btTb;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renderer for BtTb cells: the button's icon centred in the cell, with no text, on the normal or
 * selected cell background. An empty button or a null value shows an empty cell.
 */
public class RendererBtTb extends DefaultTableCellRenderer {

	public RendererBtTb() {
		super();
		// Set once here; each call below changes only the icon and the colours.
		setHorizontalAlignment(JLabel.CENTER);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// The superclass gets null, so no text comes from the button's toString. Only colours and
		// border are set there.
		super.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, column);
		setIcon(value instanceof BtTb ? ((BtTb) value).getIcon() : null);
		return this;
	}
}
