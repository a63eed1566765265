package componentes;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;

/**
 * Scroll pane sized to fit its table, but never larger than the container's current size.
 */
public class JScrollPaneAutoResize extends JScrollPane {
	
	private JTable table;
	private int freezeColsWidth;
	
	// container cujo tamanho limita o tamanho calculado deste scroll
	private JComponent painel;
	private int heightBotoes; // tirar a altura não usada do table
	
	public JScrollPaneAutoResize(JTable t,int freezeColsWidth,JComponent container,int heightBotoes) {
		super(t);
		this.table = t;
		this.freezeColsWidth = freezeColsWidth;
		painel = container;
		this.heightBotoes = heightBotoes;
		
		// revalida o container quando a largura das colunas muda
		table.getColumnModel().addColumnModelListener(new TableColumnModelListener() {
			public void columnSelectionChanged(ListSelectionEvent e) {}
			public void columnRemoved(TableColumnModelEvent e) {}
			public void columnMoved(TableColumnModelEvent e) {}
			public void columnAdded(TableColumnModelEvent e) {}
			public void columnMarginChanged(ChangeEvent e) {
				// Column width changes alter the preferred width, so the container must lay out
				// again.
				painel.revalidate();
			}
		});
	}
	
	// Sempre o tamanho preferido
	public Dimension getMinimumSize() {
		// Minimum, maximum and preferred sizes are equal, so layout managers cannot stretch or
		// shrink it.
		return getPreferredSize();
	}
	// Sempre o tamanho preferido
	public Dimension getMaximumSize() {
		return getPreferredSize();
	}
	public Dimension getPreferredSize() {
		// Table plus header height plus a 3 pixel margin.
		int at = table.getPreferredSize().height + table.getTableHeader().getPreferredSize().height + 3;
		int lt = (table.getPreferredSize().width + freezeColsWidth);
		
		int scrollVertWidth = 0;  // width of vertical scrollBar (if any)
		int scrollHorizHeight = 0;  // height of horizontal scrollBar (if any)
		if (at > painel.getSize().height) {
			// Scroll bars are taken as 16 pixels thick.
			scrollVertWidth = 16;
		}
		// A vertical bar narrows the space, and a horizontal bar lowers it, so the vertical check
		// is repeated.
		if (lt > painel.getSize().width - scrollVertWidth) {
			scrollHorizHeight = 16;
			
			// Now check if a vertical scrollBar is necessary
			if (at > painel.getSize().height - scrollHorizHeight) {
				scrollVertWidth = 16;
			}
		}
		
		// Example: table 500x300, header 20, container 400x250, heightBotoes 40 gives at 323 and
		// both bars; result is 400x210.
		return new Dimension(Math.min(lt + scrollVertWidth,painel.getSize().width),
				Math.min(at + scrollHorizHeight,painel.getSize().height - heightBotoes));
		
	}
}
