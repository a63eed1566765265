package componentes;

import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * A subclass of JTable that shows a horizontal scroll bar
 * when its columns don't fit in the viewport.
 */
public class HorizontalScrollTable extends JTable {

  public HorizontalScrollTable() {
    super();
  }

  public HorizontalScrollTable(int numRows, int numColumns) {
    super(numRows, numColumns);
  }

  public HorizontalScrollTable(Object[][] rowData, Object[] columnNames) {
    super(rowData, columnNames);
  }

  public HorizontalScrollTable(TableModel dm, TableColumnModel cm, ListSelectionModel sm) {
    super(dm, cm, sm);
  }

  public HorizontalScrollTable(TableModel dm, TableColumnModel cm) {
    super(dm, cm);
  }

  public HorizontalScrollTable(TableModel dm) {
    super(dm);
  }

  /**
   * Tracks the viewport width only while the viewport is wider than the
   * table's preferred width; otherwise the horizontal scroll bar is used.
   */
  @Override
  public boolean getScrollableTracksViewportWidth() {
    // With AUTO_RESIZE_OFF the table keeps its preferred width and the viewport scrolls whenever
    // needed.
    if (autoResizeMode != JTable.AUTO_RESIZE_OFF) {
      if (getParent() instanceof JViewport) {
        JViewport parent=(JViewport) getParent();
        // The columns stretch to fill the viewport only when it is wider than the table. A
        // narrower viewport scrolls instead of squeezing the columns.
        if (parent.getWidth() > getPreferredSize().width) {
          return true;
        } else {
          return false;
        }
      }else{
          // Outside a JViewport there is no width to track.
          return false;
      }
    }
    return false;
  }
}
