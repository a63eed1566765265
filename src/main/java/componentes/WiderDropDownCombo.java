package componentes;

import java.awt.Dimension;
import java.awt.Insets;
import java.util.Vector;

import javax.accessibility.Accessible;
import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.ComboPopup;

/**
 * Combo box whose popup list can be wider than the box itself. With setWide(true) the popup is as
 * wide as the widest item (never narrower than the box), so long texts in a narrow combo are not
 * cut in the list.
 */
public class WiderDropDownCombo extends JComboBox {
	/**
	 * Off by default, so the popup keeps the standard width until setWide(true) is called.
	 */
	private boolean wide = false;
	/**
	 * True only while the popup that is opening computes its size; getSize then reports the
	 * popup width instead of the box width.
	 */
	private boolean abrindoPopup = false;
	/**
	 * Width measured at the last opening; only read while abrindoPopup is true.
	 */
	private int larguraPopup;

	public WiderDropDownCombo() {
		super();
	}

	public WiderDropDownCombo(ComboBoxModel aModel) {
		super(aModel);
	}

	public WiderDropDownCombo(Object[] items) {
		super(items);
	}

	public WiderDropDownCombo(Vector<?> items) {
		super(items);
	}

	public void setWide(boolean wide) {
		this.wide = wide;
	}

	/**
	 * The basic popup fires this first and right after reads getSize() of the combo to size
	 * itself; that read is answered with the width of the widest item. The flag is cleared once
	 * the current event is over, so layout and painting keep the real size.
	 */
	@Override
	public void firePopupMenuWillBecomeVisible() {
		super.firePopupMenuWillBecomeVisible();
		if (wide) {
			// Measured on every opening, so items added or renamed since the last one are counted.
			larguraPopup = calculaLarguraPopup();
			abrindoPopup = true;
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					abrindoPopup = false;
				}
			});
		}
	}

	@Override
	public Dimension getSize() {
		// super.getSize() hands back a new Dimension, so widening it leaves the box's real bounds
		// untouched.
		Dimension d = super.getSize();
		if (abrindoPopup && larguraPopup > d.width)
			d.width = larguraPopup;
		return d;
	}

	/**
	 * Widest item as drawn by the current renderer in the popup list, plus the popup borders and,
	 * when not every item fits the visible rows, the vertical scroll bar.
	 */
	private int calculaLarguraPopup() {
		// In the basic combo UI, child 0 is its popup. Any other child gives 0, and getSize then
		// keeps the box width.
		Accessible filho = getUI().getAccessibleChild(this, 0);
		if (!(filho instanceof ComboPopup))
			return 0;
		JList lista = ((ComboPopup) filho).getList();
		ListCellRenderer renderer = getRenderer();

		int largura = 0;
		for (int i = 0; i < getItemCount(); i++) {
			Object item = getItemAt(i);
			// Rendered as unselected and unfocused, so selection borders do not change the
			// measured width.
			int w = renderer.getListCellRendererComponent(lista, item, i, false, false).getPreferredSize().width;
			largura = Math.max(largura, w);
		}

		Insets insetsPopup = ((JComponent) filho).getInsets();
		largura += insetsPopup.left + insetsPopup.right;
		JScrollPane scroll = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, lista);
		if (scroll != null) {
			Insets insetsScroll = scroll.getInsets();
			largura += insetsScroll.left + insetsScroll.right;
			// The scroll bar only appears when there are more items than visible rows, e.g. 12
			// items with the default 8 rows.
			if (getItemCount() > getMaximumRowCount())
				largura += scroll.getVerticalScrollBar().getPreferredSize().width;
		}
		return largura;
	}
}
