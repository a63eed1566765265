/*
 * Scroll pane for a TbGenerica that sizes itself to the space its parent leaves and turns each
 * scrollbar on only when the table cannot fit in that direction. Whenever the pane is resized, the
 * column widths are spread again over its new width.
 */
package componentes.tbGenerica;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JScrollPane;

public class ScrollTbGenerica extends JScrollPane {

	private TbGenerica tbGenerica;

	public ScrollTbGenerica(TbGenerica tbGenerica) {
		super(tbGenerica);
		this.tbGenerica = tbGenerica;
		this.tbGenerica.setAutoResizeMode(TbGenerica.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		
		addComponentListener(new ComponentAdapter(){
			public void componentResized(ComponentEvent e){
				getTbGenerica().updateColumnsPreferedSize(getSize().width);
			}
		});
	}

	@Override
	public Dimension getPreferredSize() {
		Dimension d = super.getPreferredSize();		
		
		// ac and lc are the parent's height and width less the layout gaps, and at and lt are what
		// the table needs; a 400x300 FlowLayout parent with gaps of 5 gives lc 390 and ac 290, so
		// a table needing 223 fits, both bars are turned off and the size is 390x223.
		int ac, lc;
		if (getParent() != null) {
			if (getParent().getLayout() instanceof FlowLayout) {
				ac = getParent().getHeight()
						- (2 * ((FlowLayout) getParent().getLayout()).getVgap());
				lc = getParent().getWidth()
						- (2 * ((FlowLayout) getParent().getLayout()).getHgap());
			} else {
				ac = getParent().getHeight() - 20;
				lc = getParent().getWidth() - 20;
			}
		} else {
			ac = d.height;
			lc = d.width;
		}
		int at = tbGenerica.getMinimumSize().height
				+ tbGenerica.getTableHeader().getPreferredSize().height + 3;
		int lt = tbGenerica.getMinimumSize().width + 2;
		int sv, sh;
		if (ac >= at && lc >= lt)
			sv=sh=0;
		else if (ac < at) {
			sv = 15;
			sh = lc >= (lt + sv) ? 0 : 15;
		} else {
			sh = 15;
			sv = ac >= (at + sh) ? 0 : 15;
		}
		
		setHorizontalScrollBarPolicy(sh > 0 ? HORIZONTAL_SCROLLBAR_AS_NEEDED
				: HORIZONTAL_SCROLLBAR_NEVER);
		setVerticalScrollBarPolicy(sv > 0 ? VERTICAL_SCROLLBAR_AS_NEEDED
				: VERTICAL_SCROLLBAR_NEVER);
		
		return new Dimension(lc, Math.min(at + sh, ac));
	}

	public TbGenerica getTbGenerica() {
		return tbGenerica;
	}

}
