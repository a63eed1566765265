/*
 * A JPanel whose four constructors each call setOpaque(false) after the superclass setup, so the
 * panel paints no background and whatever lies behind it shows through.
 */
package componentes;

import java.awt.LayoutManager;

import javax.swing.JPanel;

public class JPanelNotOpaque extends JPanel {

    
    public JPanelNotOpaque(){
        setOpaque(false);
    }
    
    public JPanelNotOpaque(boolean isDoubleBuffered){
        super(isDoubleBuffered);
        setOpaque(false);
    }
    
    public JPanelNotOpaque(LayoutManager layout,boolean isDoubleBuffered){
        super(layout,isDoubleBuffered);
        setOpaque(false);
    }
    
    public JPanelNotOpaque(LayoutManager layout){
        super(layout);
        setOpaque(false);
    }
    
}
