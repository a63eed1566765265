/*
 * Builds compound borders that pair an outer border with an inner blank margin, and installs them
 * on text components.
 */
package componentes;

import java.awt.Color;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.MatteBorder;
import javax.swing.text.JTextComponent;

public class BorderMargin {
	
	public static void setBorder(JTextComponent c, Border border, Insets margin) {
		c.setBorder(createBorder(border, margin));
	}

	public static Border createBorder(Border border, Insets margin) {
		// The inner matte border uses a fully transparent color (alpha 0), so the margin adds
		// space without drawing anything.
		return new CompoundBorder(border, new MatteBorder(margin, new Color(255, 255, 255, 0)));
	}
	
	public static Border createBorder(Color color, int thickness, Insets margin) {
		return createBorder(BorderFactory.createLineBorder(color, thickness), margin);
	}
	
	/**
	 * Uses a line thickness of 1.
	 */
	public static Border createBorder(Color color, Insets margin) {
		return createBorder(color, 1, margin);
	}
	
}
