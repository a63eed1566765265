/*
 * Wraps a ScrollTbGenerica in a centred FlowLayout panel with the given gaps and sets its table to
 * single-row selection.
 */
package componentes.tbGenerica;

import java.awt.FlowLayout;

import javax.swing.JPanel;
import javax.swing.ListSelectionModel;

public class PainelTbGenerica extends JPanel {

	private ScrollTbGenerica scrollTbGenerica;

	public PainelTbGenerica(int hGap, int vGap, TbGenerica tbGenerica) {
		this(hGap, vGap, new ScrollTbGenerica(tbGenerica));
	}

	/**
	 * Leaves scrollTbGenerica null, so setScrollTbGenerica must run before getTbGenerica or any
	 * method that uses it.
	 */
	public PainelTbGenerica(int hGap, int vGap) {
		// FlowLayout.CENTER = 1
		super(new FlowLayout(FlowLayout.CENTER, hGap, vGap));
	}

	public PainelTbGenerica(int hGap, int vGap,
			ScrollTbGenerica scrollTbGenerica) {
		super(new FlowLayout(FlowLayout.CENTER, hGap, vGap));
		this.scrollTbGenerica = scrollTbGenerica;
		getTbGenerica().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		add(this.scrollTbGenerica);
	}

	public TbGenerica getTbGenerica() {
		return scrollTbGenerica.getTbGenerica();
	}

	public int getPreferredHeight() {
		// Rows times row height, plus header height, plus 25; for example 10 rows of 16 px under a
		// 20 px header give 205.
		return getTbGenerica().getRowCount() * getTbGenerica().getRowHeight()
				+ getTbGenerica().getTableHeader().getPreferredSize().height
				+ 25;
	}

	public void removeColumn(int index) {
		// An index at or past the column count is ignored; after a removal the remaining columns
		// are resized to the table's width.
		if (getTbGenerica().getColumnCount() > index) {
			getTbGenerica().removeColumn(index);
			getTbGenerica().updateColumnsPreferedSize(
					getTbGenerica().getWidth());
		}
	}

	public ScrollTbGenerica getScrollTbGenerica() {
		return scrollTbGenerica;
	}

	public void setScrollTbGenerica(ScrollTbGenerica scrollTbGenerica) {
		this.scrollTbGenerica = scrollTbGenerica;
		add(this.scrollTbGenerica);
	}
}
