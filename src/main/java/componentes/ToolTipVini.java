/*
 * Shows custom tooltip windows for Swing components and hides them again, all through static state
 * shared by every component. A setToolTip overload wraps plain text in a fixed generator and
 * delegates to the five-argument version, which attaches focus, mouse and motion listeners and,
 * when asked, does the same for every child. Mouse events start ToolTipShowThread workers that
 * wait out a delay and then call showToolTip, which places a borderless JWindow near the pointer
 * on the event thread. A single background poller started on first registration hides the newest
 * window once the pointer drifts or keyboard focus changes.
 */
package componentes;

import f.Tema;
import f.f_2;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

import logs.Log;

import uteis.ColorRoutines;
import uteis.Uteis;

import componentes.tbGenerica.TbGenerica;

public class ToolTipVini {
	private final static int DEFAULT_TOOLTIP_DELAY = 300;
	private final static int DEFAULT_DELAY_TO_SHOW_AGAIN = 300;

	/**
	 * Every window created by showToolTip is appended here; the poller only checks the last one,
	 * and hideToolTip disposes all of them.
	 */
	private static Vector<JWindow> vetWindows = new Vector<JWindow>();
	private static JPanel pPai = null;
	private static JLabel lb = new JLabel();
	/**
	 * Id of the newest ToolTipShowThread; any worker whose own id no longer matches stops waiting
	 * and does not show.
	 */
	private static int countThread;
	private static JComponent compMouseIn = null;
	/**
	 * Set when a tooltip is shown, so later movement can be measured against where the pointer was
	 * at that moment.
	 */
	private static Point lastToolTipPointOnScreen = null, lastToolTipPointOnComp = null;
	/**
	 * Chooses the shorter repeat delay for movement after a tooltip has already appeared over the
	 * current component; mouseEntered clears it.
	 */
	private static boolean jaMostrouUmaVez = false;
	private static Thread threadHideTooltip = null;
	/**
	 * Focus owner when the last tooltip was shown; the poller hides the tooltip as soon as the
	 * focus owner differs.
	 */
	private static Component compWithFocusWhenLastShowTooltip=null;

	public static void setToolTip(final JComponent comp, final ToolTipTextGenerator tttg, boolean propagate) {
		setToolTip(comp, tttg, DEFAULT_TOOLTIP_DELAY, DEFAULT_DELAY_TO_SHOW_AGAIN, propagate);
	}

	public static void setToolTip(final JComponent comp, final String toolTipText, boolean propagate) {
		setToolTip(comp, toolTipText, DEFAULT_TOOLTIP_DELAY, propagate);
	}
	public static void setToolTip(final JComponent comp, final ToolTipTextGenerator tttg) {
		setToolTip(comp, tttg, DEFAULT_TOOLTIP_DELAY, DEFAULT_DELAY_TO_SHOW_AGAIN, true);
	}

	public static void setToolTip(final JComponent comp, final String toolTipText) {
		setToolTip(comp, toolTipText, DEFAULT_TOOLTIP_DELAY, true);
	}

	public static void setToolTip(final JComponent comp, final String toolTipText, int delayMillis) {
		setToolTip(comp, toolTipText, delayMillis, true);
	}
	public static void setToolTip(final JComponent comp, final ToolTipTextGenerator tttg, int delayMillis) {
		setToolTip(comp, tttg, delayMillis, DEFAULT_DELAY_TO_SHOW_AGAIN, true);
	}

	public static void setToolTip(final JComponent comp, final String toolTipText, int delayMillis, boolean propagate) {
		setToolTip(comp, toolTipText, delayMillis, DEFAULT_DELAY_TO_SHOW_AGAIN, propagate);
	}

	public static void setToolTip(final JComponent comp, final String toolTipText, int delayMillis, int delayToShowAgain) {
		setToolTip(comp, toolTipText, delayMillis, delayToShowAgain, true);
	}

	public static void setToolTip(final JComponent comp, final String toolTipText, int delayMillis, int delayToShowAgain, boolean propagate) {
		final String text;
		if(toolTipText != null) {
			// Existing html tags are stripped and the result is rewrapped, so "a\nb" becomes
			// "<html>a<br>b</html>"; null stays null and the generator then yields nothing.
			text = "<html>" + toolTipText.replace("<html>", "").replace("</html>", "").replace("\n", "<br>") + "</html>"; //colocar entre tags <br> no txt
		} else {
			text = null;
		}
		setToolTip(comp, new ToolTipTextGenerator() {
			@Override
			public String getText(Point p) {
				return text;
			}
		}, delayMillis, delayToShowAgain, propagate);
	}

	public static void setToolTip(final JComponent comp, final ToolTipTextGenerator tttg, int delayMillis, int delayToShowAgain) {
		setToolTip(comp, tttg, delayMillis, delayToShowAgain, true);
	}

	public static void setToolTip(final JComponent comp, final ToolTipTextGenerator tttg, int delay_millis, int delay_to_show_again, boolean propagate) {
		inicializaThreadHideTooltip();
		// Delays of 60 or less are raised to 60, and the repeat delay is then forced to 100
		// regardless of what was passed.
		if(delay_millis <= 60) {
			delay_millis = 60;
			delay_to_show_again = 100;
		}
		final int delayMillis = delay_millis, delayToShowAgain = delay_to_show_again;

		// Tables are not descended into; for other containers, current children get the same
		// tooltip, and children added later get it through the container listener.
		if(propagate && !(comp instanceof JTable)) {
			Component[] comps = comp.getComponents();
			for(int i = 0 ; i < comps.length ; i++) {
				if(comps[i] instanceof JComponent) {
					setToolTip((JComponent)comps[i], tttg, delayMillis, delayToShowAgain, true);
				}
			}
			comp.addContainerListener(new ContainerAdapter() {
				@Override
				public void componentAdded(ContainerEvent e) {
					if(e.getChild() instanceof JComponent) {
						setToolTip((JComponent)e.getChild(), tttg, delayMillis, delayToShowAgain, true);
					}
				}
			});
		}

		// Motion and focus listeners registered by an earlier call have class names containing
		// ToolTipVini, so calling again replaces them instead of stacking duplicates.
		MouseMotionListener[] mml = comp.getMouseMotionListeners();
		for(int i = 0 ; i < mml.length ; i++) {
			if(mml[i].getClass().getName().contains("ToolTipVini")) {
				comp.removeMouseMotionListener(mml[i]);
			}
		}
		mml = null;

		FocusListener[] fl = comp.getFocusListeners();
		for(int i = 0 ; i < fl.length ; i++) {
			if(fl[i].getClass().getName().contains("ToolTipVini")) {
				comp.removeFocusListener(fl[i]);
			}
		}
		fl = null;

		// All mouse listeners are taken off here so the new tooltip listener is added before the
		// others, which are added back at the end.
		MouseListener[] ml = comp.getMouseListeners();
		for(int i = 0 ; i <  ml.length ; i++) {
			comp.removeMouseListener(ml[i]);
		}

		final Vector<ToolTipTextGenerator> vetTttgs = new Vector<ToolTipTextGenerator>();
		if(comp instanceof TbGenerica) {
			vetTttgs.add(new ToolTipTextGenerator() {
				@Override
				public String getText(Point p) {
					return ((TbGenerica)comp).getToolTipText();
				}
			});
		}
		// The caller's generator goes last, and getTextToShow reads from the end, so it wins; the
		// TbGenerica text is used only when it returns null.
		vetTttgs.add(tttg);

		comp.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				hideToolTip();
			}
		});
		comp.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent e) {
				super.mouseReleased(e);
				if(SwingUtilities.isLeftMouseButton(e)) {
					// A press hides the tooltip, so a single left click whose release is still
					// inside the component schedules it again.
					compMouseIn = (JComponent)e.getComponent();
					JComponent c = (JComponent)e.getSource();
					if(c.isShowing() && e.getClickCount() == 1 && isMouseOver(c) && new Rectangle(c.getLocationOnScreen(), c.getSize()).contains(e.getLocationOnScreen())) {
						if(delayMillis > 0) {
							new Thread(new ToolTipShowThread(e, getTextToShow(e.getPoint(), vetTttgs), delayMillis)).start();
						}else {
							showToolTip(e, getTextToShow(e.getPoint(), vetTttgs));
						}
					}
				}
			}

			@Override
			public void mousePressed(MouseEvent e) {
				super.mousePressed(e);
				compMouseIn = null;
				hideToolTip();
			}

			@Override
			public void mouseExited(MouseEvent e) {
				super.mouseExited(e);
				compMouseIn = null;
				hideToolTip();
			}

			@Override
			public void mouseEntered(MouseEvent e) {
				// Entering a component always uses the full delay, not the shorter repeat delay.
				jaMostrouUmaVez = false;
				super.mouseEntered(e);
				compMouseIn = (JComponent)e.getComponent();
				JComponent c = (JComponent)e.getSource();
				if(c.isShowing() && new Rectangle(c.getLocationOnScreen(), c.getSize()).contains(e.getLocationOnScreen()) && isMouseOver(c)) {
					if(delayMillis > 0) {
						new Thread(new ToolTipShowThread(e, getTextToShow(e.getPoint(), vetTttgs), delayMillis)).start();
					}else {
						showToolTip(e, getTextToShow(e.getPoint(), vetTttgs));
					}
				}
			}
		});
		comp.addMouseMotionListener(new MouseMotionListener() {
			@Override
			public void mouseMoved(MouseEvent e) {
				compMouseIn = (JComponent)e.getComponent();
				if(delayMillis > 0) {
					// Small movements of 10px or less inside the same table cell do not start a
					// new worker, so a shown tooltip is not restarted on every pixel.
					int delay = (jaMostrouUmaVez) ? delayToShowAgain : delayMillis;
					// só reagenda se o mouse andou mais de 10px desde o último tooltip ou mudou de célula
					if(lastToolTipPointOnScreen == null || lastToolTipPointOnScreen.distance(e.getLocationOnScreen()) > 10 || saiuDaCelulaCasoTabela(e.getPoint())) {
						new Thread(new ToolTipShowThread(e, getTextToShow(e.getPoint(), vetTttgs), delay)).start();
					}
				}else {
					showToolTip(e, getTextToShow(e.getPoint(), vetTttgs));
				}
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				hideToolTip();
			}
		});



		// Earlier mouse listeners from this class are dropped; all others are restored after the
		// new one.
		for(int i = 0 ; i < ml.length ; i++) {
			if(!ml[i].getClass().getName().contains("ToolTipVini")) {
				comp.addMouseListener(ml[i]);
			}
		}
		ml = null;

	}

	private static boolean isMouseOver(Component c) {
		if(c != null && c.isShowing() && (new Rectangle(c.getLocationOnScreen(), c.getSize()).contains(MouseInfo.getPointerInfo().getLocation()))) {
			return true;
		}
		return false;
	}

	/**
	 * Asks the generators from last to first and returns the first non-null text, or null if none
	 * gives one.
	 */
	private static String getTextToShow(Point point, Vector<ToolTipTextGenerator> vetTttgs) {
		if(vetTttgs == null) {
			return null;
		}
		String text;
		for(int i = vetTttgs.size()-1 ; i >= 0 ; i--) {
			ToolTipTextGenerator tg = vetTttgs.get(i);
			text = tg.getText(point);
			if(text != null) {
				return text;
			}
		}
		return null;
	}

	public static void hideToolTip() {
		compWithFocusWhenLastShowTooltip=null;
		JWindow w;
		for(int i = vetWindows.size()-1 ; i >= 0 ; i--) {
			w = vetWindows.get(i);
			disposeWindow(w);
		}
		// Disposed windows stay in the list, but only the newest five are kept.
		while(vetWindows.size() > 5) {
			vetWindows.remove(0);
		}
	}

	private static void disposeWindow(Window w) {
		if(w != null && (w.isDisplayable() || w.isVisible())) {
			// The window is moved off-screen before hiding, then its owner window is revalidated
			// and repainted.
			w.setLocation(Integer.MAX_VALUE, Integer.MAX_VALUE);
			w.setVisible(false);
			w.dispose();
			Window parent = getParentContainer(w);
			if(parent!=null) {
				parent.invalidate();
				parent.validate();
				parent.repaint();
			}
		}
	}

	/**
	 * Waits in steps, checking between steps whether a newer worker has started, then shows only
	 * if the conditions still hold.
	 */
	private static class ToolTipShowThread implements Runnable{
		private int millisDaThread, id_thread, limiteMillis, incrementMillis;
		private MouseEvent e;
		private String toolTipText;
		ToolTipShowThread(MouseEvent e, String toolTipText, int limiteMillis) {
			this.limiteMillis = limiteMillis;
			// Step length is a tenth of the delay but at least 25ms: 300 gives ten 30ms steps; 60
			// gives three 25ms steps, ending at 75.
			this.incrementMillis = Math.max(25, limiteMillis / 10);
			this.e = e;
			this.toolTipText = toolTipText;
			// Creating a worker makes every older worker stale.
			countThread = (countThread + 1) % Integer.MAX_VALUE;
			this.id_thread = countThread;
			millisDaThread = 0;
		}
		@Override
		public void run() {
			try {
				// Any visible tooltip is hidden first, so the old one disappears while the new one
				// waits.
				hideToolTip();
				while(id_thread == countThread && millisDaThread < limiteMillis) {
					Thread.sleep(incrementMillis);
					millisDaThread += incrementMillis;
				}

				Component root=SwingUtilities.getRoot(e.getComponent());
				boolean isActive;
				if(root instanceof JFrame) isActive=((JFrame)root).isActive();
				else if(root instanceof JDialog) isActive=((JDialog)root).isActive();
				else isActive=false;
				// Shown only if the top window is an active JFrame or JDialog, the full delay
				// passed, no newer worker exists, and the pointer is still over the same
				// component.
				if(isActive && millisDaThread >= limiteMillis && id_thread == countThread && compMouseIn != null && compMouseIn == e.getComponent() && isMouseOver(e.getComponent())) {
					lastToolTipPointOnScreen = e.getLocationOnScreen();
					lastToolTipPointOnComp = e.getPoint();

					showToolTip(e, toolTipText);
				}
			} catch (InterruptedException exc) {
				Log.newLog(exc);
			}
		}
	}

	/**
	 * True only when the component under the mouse is a JTable and the point is in a different row
	 * or column from the last tooltip point; any other case gives false.
	 */
	private static boolean saiuDaCelulaCasoTabela(Point pointAgora) {
		if(compMouseIn!=null && lastToolTipPointOnComp!=null && pointAgora!=null && compMouseIn instanceof JTable) {
			JTable tb=(JTable) compMouseIn;
			int rowMouseCaseTable=tb.rowAtPoint(lastToolTipPointOnComp);
			int colMouseCaseTable=tb.columnAtPoint(lastToolTipPointOnComp);

			// rowAtPoint and columnAtPoint return -1 outside the table, so two points that are
			// both outside the rows count as the same cell.
			if(rowMouseCaseTable==tb.rowAtPoint(pointAgora) && colMouseCaseTable==tb.columnAtPoint(pointAgora)) return false;
			return true;
		}
		return false;
	}

	/**
	 * Blank or null text shows nothing. The label and panel are shared, so only the newest window
	 * holds them, because adding them to a new window removes them from the old one.
	 */
	public static void showToolTip(final MouseEvent e, final String toolTipText) {
		try {
			if(toolTipText != null && toolTipText.trim().length() > 0) {
				compWithFocusWhenLastShowTooltip=KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();

				lb.setText(toolTipText);

				// The styled panel is built once, on the first tooltip, and reused afterwards.
				if(pPai == null) {
					Uteis.bold(lb, false);
					pPai = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 5));
					pPai.setBorder(BorderMargin.createBorder(ColorRoutines.getAdjustedColor(Tema.selectionBackground, 10, -30), 2, new Insets(6, 3, 6, 3)));
					pPai.setBackground(ColorRoutines.getAdjustedColor(Tema.selectionBackground, 0, 80));
					pPai.add(lb);
				}

				// The owner is the nearest Window above the component currently under the mouse,
				// or f_2.frame if there is none.
				final JWindow w = new JWindow(getParentContainer(compMouseIn));

				w.setAlwaysOnTop(true);

				w.add(pPai);
				vetWindows.add(w);

				// Size and position are worked out on the event thread, inside the screen inset by
				// 8px on each side and 50px less in height.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						Dimension d = w.getPreferredSize();
						Rectangle r = new Rectangle(new Point(0,0), Toolkit.getDefaultToolkit().getScreenSize());
						r.x += 8;
						r.y += 8;
						r.width -= 16;
						r.height -= 50;
						int xs = e.getXOnScreen(), ys = e.getYOnScreen();
						int x, y;
						// Default spot is 11px right of the pointer. If it would overflow on the
						// right and fits on the left, it goes left: screen 1920, pointer 1850,
						// width 200 gives 2061 > 1912, so x = 1650.
						if(xs + 11 + d.width > r.x + r.width && (xs - d.width) > r.x) {
							x = Math.max(xs - d.width, 0);
						}else {
							x = Math.max(0, xs + 11 - Math.max(0, (xs + 11 + d.width) - r.x - r.width));
						}
						// Same rule vertically: 20px below the pointer, or above it with an 8px
						// gap when it would overflow at the bottom.
						if(ys + 20 + d.height > r.y + r.height && (ys - d.height - 8) > r.y) {
							y = Math.max(ys - d.height - 8, 0);
						}else {
							y = Math.max(0, ys + 20 - Math.max(0, (ys + 20 + d.height) - r.y - r.height));
						}
						// If clamping left the pointer inside the window, the default offsets are
						// used again so the window does not sit under the cursor.
						if(xs > x && xs < (x + d.width) && ys > y && ys < (y + d.height)) {
							x = xs + 11;
							y = ys + 20;
						}
						w.pack();
						w.setLocation(x, y);
						w.setVisible(true);
						jaMostrouUmaVez = true;
					}
				});
			}
		}catch(Exception ex) {
			ex.printStackTrace();
			Log.newLog(ex,"tooltipVini");
		}
	}

	/**
	 * Checks the parent, not the container itself, so a Window with no parent also falls back to
	 * f_2.frame.
	 */
	private static Window getParentContainer(Container container) {
		if(container != null && container.getParent() != null) {
			if(container.getParent() instanceof Window) {
				return ((Window)container.getParent());
			}else {
				return getParentContainer(container.getParent());
			}
		}
		return f_2.frame;
	}

	/**
	 * Starts one endless poller, the first time a tooltip is registered, that checks every 200ms.
	 */
	private static void inicializaThreadHideTooltip() {

		if(threadHideTooltip == null) {
			threadHideTooltip = new Thread(new Runnable() {
				@Override
				public void run() {
					while(true) {
						Point pComp=(Point) MouseInfo.getPointerInfo().getLocation().clone();
						if(pComp!=null && compMouseIn!=null) SwingUtilities.convertPointFromScreen(pComp, compMouseIn);
						if(vetWindows.size() > 0) {
							JWindow w;
							w = vetWindows.get(vetWindows.size()-1);
							// Hides when focus changed, the pointer moved more than 15px on screen
							// or inside the component since the tooltip was shown, or the table
							// cell changed.
							if(w != null && w.isVisible() && 
									(compWithFocusWhenLastShowTooltip != KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() ||
									(lastToolTipPointOnScreen!=null && lastToolTipPointOnScreen.distance(MouseInfo.getPointerInfo().getLocation()) > 15) ||
									(lastToolTipPointOnComp!=null && compMouseIn!=null && pComp!=null && (lastToolTipPointOnComp.distance(pComp) > 15)) ||
									saiuDaCelulaCasoTabela(pComp))
									) {
								hideToolTip();
							}
						}
						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			});
			threadHideTooltip.start();
		}

	}

}
