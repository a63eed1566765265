package componentes;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Double-clicking the edge between two header columns fits the column left of the edge to the
 * widest of its header and its cells, as the resize handle does when dragged.
 */
public class WidthAdjuster {
	/**
	 * Distance in pixels from a column edge that still counts as a click on the edge; the same
	 * zone where the header shows the resize cursor.
	 */
	private static final int MARGEM_BORDA = 3;

	public static void addWidthAdjuster(final JTable table) {
		// The table needs a header when this is called; the listener stays on that header.
		final JTableHeader header = table.getTableHeader();
		header.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// Any other click is left to the header's own listeners.
				if (e.getClickCount() != 2 || !SwingUtilities.isLeftMouseButton(e))
					return;
				int col = colunaDaBorda(header, e.getPoint());
				if (col >= 0)
					ajustaLargura(table, col);
			}
		});
	}

	/**
	 * Returns the view index of the column whose right edge is under the point, or -1 when the
	 * point is not on an edge.
	 */
	private static int colunaDaBorda(JTableHeader header, Point p) {
		int col = header.columnAtPoint(p);
		if (col < 0)
			return -1;
		// In the first column the left-edge zone gives -1, so the table's outer left edge fits
		// nothing. When a column is narrower than twice the margin, the right edge wins.
		Rectangle r = header.getHeaderRect(col);
		if (p.x >= r.x + r.width - MARGEM_BORDA)
			return col;
		// Near the left edge the column to fit is the previous one.
		if (p.x <= r.x + MARGEM_BORDA)
			return col - 1;
		return -1;
	}

	private static void ajustaLargura(JTable table, int colView) {
		TableColumn coluna = table.getColumnModel().getColumn(colView);

		TableCellRenderer rendHeader = coluna.getHeaderRenderer();
		if (rendHeader == null)
			rendHeader = table.getTableHeader().getDefaultRenderer();
		// Row -1 asks the renderer for the header cell.
		Component c = rendHeader.getTableCellRendererComponent(table, coluna.getHeaderValue(), false, false, -1, colView);
		int largura = c.getPreferredSize().width;

		for (int row = 0; row < table.getRowCount(); row++) {
			// prepareRenderer sets up the renderer as for painting, so values and fonts match what
			// is shown.
			c = table.prepareRenderer(table.getCellRenderer(row, colView), row, colView);
			largura = Math.max(largura, c.getPreferredSize().width);
		}
		// Room for the grid line plus a small padding, so the fitted text is not reported as cut.
		largura += table.getIntercellSpacing().width + 6;
		// E.g. header 40, widest cell 55 and spacing 1 give 62 pixels, unless the minimum width is
		// larger.
		largura = Math.max(largura, coluna.getMinWidth());

		// Same path as a drag of the resize handle: with the column marked as resizing, the
		// table takes the difference from the other columns and keeps the new width as the
		// preferred one.
		JTableHeader header = table.getTableHeader();
		header.setResizingColumn(coluna);
		coluna.setWidth(largura);
		if (table.getAutoResizeMode() == JTable.AUTO_RESIZE_OFF)
			coluna.setPreferredWidth(largura);
		table.doLayout();
		// Cleared after the layout, so later layouts share width among all columns again.
		header.setResizingColumn(null);
		header.repaint();
		table.repaint();
	}
}
