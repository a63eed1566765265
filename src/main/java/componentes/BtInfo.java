/*
 * Shows an info icon with a tooltip, padded by fixed-width struts on its left and right, in a
 * left-aligned flow with no gaps.
 */
package componentes;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

import uteis.Uteis;

public class BtInfo extends JPanelNotOpaque {
	private JLabel label = new JLabel(new ImageIcon(Uteis.getResourceURL("imagens/info3.png")));
	
	public BtInfo(int leftMargin, int rightMargin, String toolTipText) {
		// componentes
		super(new FlowLayout(FlowLayout.LEFT, 0, 0));
		// The tooltip is attached to the icon label, so it appears only over the icon and not over
		// the margins.
		ToolTipVini.setToolTip(label, toolTipText);				
		// add
		add(Box.createHorizontalStrut(leftMargin), BorderLayout.WEST);
		add(label, BorderLayout.CENTER);
		add(Box.createHorizontalStrut(rightMargin), BorderLayout.EAST);
	}
	
}
