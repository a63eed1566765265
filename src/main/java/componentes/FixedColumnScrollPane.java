/*
 * Freezes the leftmost columns of a table by adding a second JTable that shares the main table's
 * model and selection model. The first N columns are removed from the main table's column model,
 * and all but those N from the second's. The second table becomes the scroll pane's row header,
 * and its table header fills the upper-left corner. Listeners keep repaint and row height in step.
 */
package componentes;

import f.Tema;

import java.awt.Color;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumnModel;

import uteis.ColorUtil;

public class FixedColumnScrollPane {

	/**
	 * Returns null when the scroll pane or table is null or there are fewer columns than
	 * requested. With 5 columns and fixedColumns=2, the main table keeps model columns 2-4 and the
	 * fixed one shows 0-1.
	 */
	public static JTable fixColumnAndGetFixedTable(JScrollPane scroll, JTable mainTable, int fixedColumns, int fixColumnWidth) {
		if (scroll != null && mainTable != null && mainTable.getColumnCount() >= fixedColumns) {
			scroll.setViewportView(mainTable);
			// tabela que compartilha o modelo e a seleção da principal, exibida como cabeçalho de linha
			JTable fixed = new JTable(mainTable.getModel());
			fixed.setFocusable(false);
			fixed.setEnabled(false);
			// A shared selection model means selecting a row in the main table selects the same
			// row in the fixed one.
			fixed.setSelectionModel(mainTable.getSelectionModel());
			fixed.getTableHeader().setReorderingAllowed(false);
			fixed.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
			mainTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);

			for (int i = 0; i < fixedColumns; i++) {
				TableColumnModel columnModel = mainTable.getColumnModel();
				// Index 0 is removed each time because the remaining columns shift left after
				// every removal.
				columnModel.removeColumn(columnModel.getColumn(0));
			}

			while (fixed.getColumnCount() > fixedColumns) {
				TableColumnModel columnModel = fixed.getColumnModel();
				// Index fixedColumns is removed until only the first fixedColumns columns remain.
				columnModel.removeColumn(columnModel.getColumn(fixedColumns));
			}

			fixed.setRowHeight(19);
			// Only the first fixed column is pinned. A zero or negative width leaves default
			// sizing.
			if (fixColumnWidth > 0) {
				fixed.getColumnModel().getColumn(0).setMinWidth(fixColumnWidth);
				fixed.getColumnModel().getColumn(0).setMaxWidth(fixColumnWidth);
				fixed.getColumnModel().getColumn(0).setPreferredWidth(fixColumnWidth);
			}
			// Sizing the viewport to the table's preferred size makes the row header exactly as
			// wide as its columns.
			fixed.setPreferredScrollableViewportSize(fixed.getPreferredSize());
			scroll.setRowHeaderView(fixed);
			scroll.setCorner(JScrollPane.UPPER_LEFT_CORNER, fixed.getTableHeader());

			mainTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
				@Override
				public void valueChanged(ListSelectionEvent e) {
					// The fixed table is redrawn on each selection change so its row highlight
					// follows the main table.
					fixed.repaint();
				}
			});

			fixed.getColumnModel().getColumn(0).setCellRenderer(new DefaultTableCellRenderer() {
				@Override
				public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
					Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

					if (column == 0) {
						setHorizontalAlignment(SwingConstants.CENTER);
					}

					int[] rows = table.getSelectedRows();
					Arrays.sort(rows);
					if (isSelected) {
						// Selected rows get a color derived from Tema.backColor through ColorUtil,
						// with black text; other rows use Tema.backColor.
						setBackground(ColorUtil.getAdjustedColor(Tema.backColor, 10, -20));
						setForeground(Color.BLACK);
					} else {
						setBackground(Tema.backColor);
					}
					setBorder(noFocusBorder);
					return comp;
				}
			});

			// mantém a altura das linhas sincronizada com a tabela principal
			mainTable.addPropertyChangeListener(new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent evt) {
					// The check runs on every property change of the main table, and only a
					// differing height is copied.
					if (fixed.getRowHeight() != mainTable.getRowHeight()) {
						fixed.setRowHeight(mainTable.getRowHeight());
					}
				}
			});

			// Initial sync, needed because the listener reacts only to later changes; this
			// replaces the 19 set earlier.
			if (fixed.getRowHeight() != mainTable.getRowHeight()) {
				fixed.setRowHeight(mainTable.getRowHeight());
			}
			// Scrolls the fixed table to the main table's visible area so both start on the same
			// rows.
			fixed.scrollRectToVisible(mainTable.getVisibleRect());
			return fixed;
		}
		return null;
	}
}
