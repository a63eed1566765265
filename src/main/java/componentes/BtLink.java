/*
 * Turns a button into a flat, link-like text control: no margin, fill, border or focus, a hand
 * cursor, the theme text color, an optional underline, and a blue highlight while the mouse is
 * over it.
 */
package componentes;

import f.Tema;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;

public class BtLink extends GradientButton {
	
	public BtLink(String text) {
		this(text, false);
	}
	
	public BtLink(String text, boolean sublinha) {
		super(text);
		
		Insets margin = new Insets(0, 0, 0, 0);
	   setMargin(margin);
	   setContentAreaFilled(false);
	   setBorder(null);
	   setBorderPainted(false);
	   setFocusable(false);
	   setForeground(Tema.textForeground);
	   
	   setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	   // The listener recolors whichever component fired the event, turning it blue on entry and
	   // back to the theme color on exit.
	   addMouseListener(new MouseListenerChangeColor());
	   
	   if (sublinha) {
			Map<TextAttribute, Object> atributos = new HashMap<TextAttribute, Object>();
			atributos.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
			setFont(getFont().deriveFont(atributos));
	   }
	}
	
	private class MouseListenerChangeColor extends MouseAdapter {
		public void mouseEntered(MouseEvent e) {
			((JComponent)e.getSource()).setForeground(new Color(0, 0, 200));
		}
		
		public void mouseExited(MouseEvent e) {
			((JComponent)e.getSource()).setForeground(Tema.textForeground);
		}
	}
	
}
