/*
 * A small panel showing an info icon with a tooltip, padded on the left and right by struts of the
 * given widths. The dim icon shows normally and is swapped for the highlighted one while the
 * pointer is over it. setCamuflado lets callers pick either icon directly.
 */
package componentes;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

import uteis.Uteis;

public class Info extends JPanelNotOpaque{
	private JLabel label=new JLabel(new ImageIcon(Uteis.getResourceURL("imagens/info_camuflado.png")));
	
	public Info(int leftMargin,int rightMargin,String toolTipText){
		super(new FlowLayout(FlowLayout.LEFT,0,0));
		ToolTipVini.setToolTip(label, toolTipText);
		// FlowLayout places components in the order they are added, so the BorderLayout
		// constraints passed here do not affect placement.
		add(Box.createHorizontalStrut(leftMargin),BorderLayout.WEST);		
		add(label,BorderLayout.CENTER);
		add(Box.createHorizontalStrut(rightMargin),BorderLayout.EAST);
		
		label.addMouseListener(new MouseAdapter() {
	    		@Override
	    		public void mouseExited(MouseEvent e) {
	    			// Each swap loads a new ImageIcon from the resource.
	    			label.setIcon(new ImageIcon(Uteis.getResourceURL("imagens/info_camuflado.png")));
	        	}
	        	@Override
	        	public void mouseEntered(MouseEvent e) {
	        		label.setIcon(new ImageIcon(Uteis.getResourceURL("imagens/info2.png")));
	        	}
			});
	}

	public void setCamuflado(boolean b){
		if (b){
			label.setIcon(new ImageIcon(Uteis.getResourceURL("imagens/info_camuflado.png")));
		}else{
			label.setIcon(new ImageIcon(Uteis.getResourceURL("imagens/info2.png")));
		}
	}
}
