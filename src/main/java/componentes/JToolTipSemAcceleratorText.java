/*
 * A tooltip whose Metal UI returns an empty accelerator string, so no shortcut text is added after
 * the tooltip text.
 */
package componentes;

import javax.swing.JToolTip;
import javax.swing.plaf.metal.MetalToolTipUI;

public class JToolTipSemAcceleratorText extends JToolTip{
    
    public JToolTipSemAcceleratorText(){
        setUI(new MetalToolTipUI(){
            public String getAcceleratorString() {
                return "";
            }
        });
    }
    
    // mantém a UI definida no construtor
    public void updateUI() {
    }
    
}
