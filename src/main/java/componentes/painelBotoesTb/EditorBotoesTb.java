package componentes.painelBotoesTb;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;

/**
 * Editor for PainelBotoesTb cells. It edits nothing: it hands the table the panel of the cell
 * itself, so while the cell is being "edited" its buttons are real components and take real
 * clicks. The value given back is the same panel.
 */
public class EditorBotoesTb extends AbstractCellEditor implements TableCellEditor {
	private DefaultTableCellRenderer celulaPadrao = new DefaultTableCellRenderer();
	private PainelBotoesTb painel;

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		// The cell value must itself be a PainelBotoesTb. Any other value fails the cast.
		painel = (PainelBotoesTb) value;
		// Same look as the rendered cell, so starting the edit on hover changes nothing visible.
		painel.setSelected((JComponent) celulaPadrao.getTableCellRendererComponent(table, null, isSelected, false, row, column));
		return painel;
	}

	/**
	 * Returning the same panel means stopping the edit stores the unchanged panel back through the
	 * table's setValueAt.
	 */
	public Object getCellEditorValue() {
		return painel;
	}
}
