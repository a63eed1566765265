/*
 * Combo box with a fixed 20-pixel height, a gray line border, the theme background and a custom
 * list renderer, using one of two UI delegates: one with an image arrow button and one whose arrow
 * button reports zero width. Subclasses can override addSeparatorAfter to have the renderer add
 * separators after chosen items. Each constructor widens the preferred size by 6 pixels and
 * installs the renderer, and then setBackground reinstalls the UI.
 */
package componentes;

import f.Tema;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.ListCellRenderer;
import javax.swing.plaf.ComboBoxUI;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicComboBoxUI;

import uteis.Uteis;

import componentes.comboBoxBD.ListCellRendererWithMargin;

public class ComboBoxVini extends WiderDropDownCombo {
	private boolean removeComboFormat = false;

	/**
	 * While super() runs, the field is still false, so any UI installed then is the arrow variant;
	 * the setBackground call at the end reinstalls the UI with the requested setting. A null
	 * argument throws NullPointerException on unboxing.
	 */
	public ComboBoxVini(Boolean removeComboFormat) {
		super();
		this.removeComboFormat = removeComboFormat;
		setPreferredSize(new Dimension(getPreferredSize().width + 6, 20));
		setRenderer(new ListCellRendererWithMargin() {
			protected boolean addSeparatorAfter(Object value) {
				return ComboBoxVini.this.addSeparatorAfter(value);
			}
		});
		setBackground(Tema.textBackground);
	}

	public ComboBoxVini(ComboBoxModel aModel) {
		super(aModel);
		setPreferredSize(new Dimension(getPreferredSize().width + 6, 20));
		setRenderer(new ListCellRendererWithMargin() {
			protected boolean addSeparatorAfter(Object value) {
				return ComboBoxVini.this.addSeparatorAfter(value);
			}
		});
		setBackground(Tema.textBackground);
	}

	public ComboBoxVini(Object[] items) {
		super(items);
		setPreferredSize(new Dimension(getPreferredSize().width + 6, 20));
		setRenderer(new ListCellRendererWithMargin() {
			protected boolean addSeparatorAfter(Object value) {
				return ComboBoxVini.this.addSeparatorAfter(value);
			}
		});
		setBackground(Tema.textBackground);
	}

	public ComboBoxVini(Vector<?> items) {
		super(items);
		setPreferredSize(new Dimension(getPreferredSize().width + 6, 20));
		setRenderer(new ListCellRendererWithMargin() {
			protected boolean addSeparatorAfter(Object value) {
				return ComboBoxVini.this.addSeparatorAfter(value);
			}
		});
		setBackground(Tema.textBackground);
	}

	@Override
	public void setBackground(Color bg) {
		super.setBackground(bg);
		setBorder(BorderFactory.createLineBorder(new Color(122, 138, 153)));
		// Children exist only after a UI has installed its components, and the UI is replaced on
		// every call; the first child, which BasicComboBoxUI adds as the arrow button, is made
		// unfocusable.
		if (getComponentCount() > 0) {
			if (removeComboFormat) {
				setUI((ComboBoxUI) NoArrowComboBoxUI.createUI(this));
			} else {
				setUI((ComboBoxUI) MyComboBoxUI.createUI(this));
			}
			getComponent(0).setFocusable(false);
		}
	}

	@Override
	public void updateUI() {
		// The current renderer is read before super.updateUI and set again after it; when it is
		// null, as during the JComboBox constructor, a new delegating renderer is created instead.
		ListCellRenderer rendererAntes = getRenderer();
		super.updateUI();
		setRenderer(rendererAntes != null ? rendererAntes
				: new ListCellRendererWithMargin() {
					protected boolean addSeparatorAfter(Object value) {
						return ComboBoxVini.this.addSeparatorAfter(value);
					}
				});

		setBackground(Tema.textBackground);
	}

	@SuppressWarnings("serial")
	private static class NoArrowComboBoxUI extends BasicComboBoxUI {
		public static ComponentUI createUI(JComponent c) {
			return new NoArrowComboBoxUI();
		}

		@Override
		protected GradientButton createArrowButton() {
			return new GradientButton() {
				@Override
				public int getWidth() {
					return 0;
				}
			};
		}
	}

	@SuppressWarnings("serial")
	private static class MyComboBoxUI extends BasicComboBoxUI {
		public static ComponentUI createUI(JComponent c) {
			return new MyComboBoxUI();
		}

		@Override
		protected GradientButton createArrowButton() {
			GradientButton bt = new GradientButton(new ImageIcon(Uteis.getResourceURL("imagens/arrow_down.png")));
			bt.setFocusable(false);
			bt.setFocusPainted(false);
			bt.setMargin(new Insets(0, 0, 0, 0));
			bt.setBorder(BorderFactory.createMatteBorder(0, 1, 0, 0,
					new Color(122, 138, 153)));
			bt.setRolloverEnabled(false);
			bt.setEspecialUpdateUi(false);
			return bt;
		}
	}

	/**
	 * Hook for the renderers: returning true asks for a separator after the given item, and the
	 * default adds none.
	 */
	protected boolean addSeparatorAfter(Object value) {
		return false;
	}

}
