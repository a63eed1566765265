package componentes;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class LabelInfoWithIcon extends JPanelNotOpaque {
	
    JLabel lb1;
    Info info;
    
    /**
     * Monta a label com um icone Info circular pequeno e tooltip.
     * O icone fica camuflado quando o mouse sai do painel.
     * @param text
     * @param toolTip
     */
    public LabelInfoWithIcon(String text,String toolTip){
        // Right-aligned without gaps; info is added before the label, so the icon is on the left
        // of the text.
        super(new FlowLayout(FlowLayout.RIGHT,0,0));
        lb1 = new JLabel(text);
        info = new Info(4,4,toolTip);
        // Stays camouflaged until the mouse enters the panel.
        info.setCamuflado(true); // qdo entrar  fica visivel
        add(info);
        add(lb1);
		addMouseListener(new MouseAdapter(){
			public void mouseExited(MouseEvent e) {
				info.setCamuflado(true);
			}
			public void mouseEntered(MouseEvent e) {
				info.setCamuflado(false);
			}
		});
    }
    
    /**
     * Relaciona o Info ao componente e a todos os seus filhos.
     * O icone fica camuflado quando o mouse sai do componente.
     * @param comp
     */
    public void relacionaComponente(Component comp){
		// Mouse events reach only the deepest component, so each descendant needs its own
		// listener. Calling this twice adds duplicate listeners.
		comp.addMouseListener(new MouseAdapter(){
			public void mouseExited(MouseEvent e) {
				info.setCamuflado(true);
			}
			public void mouseEntered(MouseEvent e) {
				info.setCamuflado(false);
			}
		});
		// Only JComponents are searched for children; other components get only their own
		// listener.
		if(comp instanceof JComponent){
			JComponent jComp = (JComponent)comp;
			Component comps[] = jComp.getComponents();
			for (int i = 0; i < comps.length; i++) {
				relacionaComponente(comps[i]);
			}
		} else {
			return;
		}
    }
    
    public void setText(String texto){
        lb1.setText(texto);
    }
    
}
