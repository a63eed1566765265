package componentes.painelBotoesTb;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Renderer for PainelBotoesTb cells: the panel in the cell is drawn itself, with the background
 * and border a normal cell would have in the same state (selected, focused). A null value is drawn
 * as an empty panel, so the cell still reads as a button panel.
 */
public class RendererBotoesTb implements TableCellRenderer {
	/**
	 * Only used to get the look of a plain cell, which the panel then copies.
	 */
	private DefaultTableCellRenderer celulaPadrao = new DefaultTableCellRenderer();
	private JPanel painelVazio = new JPanel();

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// The default renderer gets a null value, so only its state-dependent background and
		// border are used; the returned label itself is never shown.
		JComponent visual = (JComponent) celulaPadrao.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, column);
		if (value instanceof PainelBotoesTb) {
			PainelBotoesTb painel = (PainelBotoesTb) value;
			painel.setSelected(visual);
			return painel;
		}
		// One empty panel serves every non-panel cell, so its colors and border are reset on each
		// call.
		painelVazio.setBackground(visual.getBackground());
		painelVazio.setBorder(visual.getBorder());
		return painelVazio;
	}
}
