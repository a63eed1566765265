package componentes;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Tab header for a JTabbedPane: the tab's icon and title and, when closable, a small button that
 * removes the tab. The title is read from the pane on every paint, for the tab that holds this
 * component, so setTitleAt on the pane shows up here too.
 */
public class ButtonTabComponent extends JPanel {
	/**
	 * Only the pane is stored. This component's tab index is looked up again each time and never
	 * cached.
	 */
	private final JTabbedPane pane;

	/**
	 * Closable tab. The icon may be null.
	 */
	public ButtonTabComponent(JTabbedPane pane, Icon icon) {
		this(pane, icon, true);
	}

	public ButtonTabComponent(final JTabbedPane pane, Icon icon, boolean closable) {
		// Zero gaps, so the only space between the title and the close button is the 6 px strut.
		super(new FlowLayout(FlowLayout.LEFT, 0, 0));
		this.pane = pane;
		setOpaque(false);

		JLabel lbTitulo = new JLabel(icon) {
			@Override
			public String getText() {
				// Before setTabComponentAt this component belongs to no tab and shows no title.
				int i = ButtonTabComponent.this.pane.indexOfTabComponent(ButtonTabComponent.this);
				return i != -1 ? ButtonTabComponent.this.pane.getTitleAt(i) : null;
			}
		};
		// 4 px between icon and title.
		lbTitulo.setIconTextGap(4);
		add(lbTitulo);

		if (closable) {
			add(Box.createHorizontalStrut(6));
			JButton btFechar = new BtFechar();
			btFechar.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The index is looked up at click time because tabs before this one may have
					// been added or removed since construction.
					int i = pane.indexOfTabComponent(ButtonTabComponent.this);
					if (i != -1)
						pane.remove(i);
				}
			});
			add(btFechar);
		}
		// A little room below the text, as the standard tab headers have.
		setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
	}

	/**
	 * Small flat button painted as an X, darker red while the mouse is over it.
	 */
	private class BtFechar extends JButton {
		BtFechar() {
			// With size 14 and margin 4, the X runs from pixel 4 to 9 on each axis, or 5 to 10
			// while pressed.
			setPreferredSize(new Dimension(14, 14));
			setContentAreaFilled(false);
			setBorderPainted(false);
			setFocusable(false);
			setRolloverEnabled(true);
			setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		}

		@Override
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			// Drawing on a copy keeps the antialiasing hint and the 2 px stroke out of the
			// caller's Graphics. The copy is disposed at the end.
			Graphics2D g2 = (Graphics2D) g.create();
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setStroke(new BasicStroke(2));
			g2.setColor(getModel().isRollover() ? new Color(200, 0, 0) : new Color(110, 110, 110));
			// Pressing shifts the X by one pixel.
			int d = getModel().isPressed() ? 1 : 0;
			int m = 4;
			g2.drawLine(m + d, m + d, getWidth() - m - 1 + d, getHeight() - m - 1 + d);
			g2.drawLine(getWidth() - m - 1 + d, m + d, m + d, getHeight() - m - 1 + d);
			g2.dispose();
		}
	}
}
