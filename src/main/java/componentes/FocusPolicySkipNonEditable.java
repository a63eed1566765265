/*
 * Wraps another focus traversal policy and filters its answers, so that Tab, Shift+Tab and the
 * first, last and default picks skip certain components. A component is skipped when it is not
 * focusable, disabled or invisible, when it is a JTable or JList, or when it is a non-editable
 * text field or area. Every query first asks the wrapped policy. While the answer is unwanted, it
 * keeps asking the wrapped policy for the next or previous candidate. When a whole cycle holds
 * nothing acceptable, the after/before methods hand back an unwanted component, and
 * getFirstComponent and getLastComponent turn that into null. Install it with applyToContainer,
 * which captures the container's current policy.
 */
package componentes;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import componentes.textFieldTrunc.JTextAreaTrunc;
import componentes.textFieldTrunc.JTextFieldTrunc;

public class FocusPolicySkipNonEditable extends FocusTraversalPolicy {
    /**
     * The delegate that supplies the traversal order; this class never orders components itself
     * and only rejects candidates taken from it.
     */
    private FocusTraversalPolicy oldPolicy;

    public FocusPolicySkipNonEditable(FocusTraversalPolicy oldPolicy) {
        this.oldPolicy = oldPolicy;
    }
    
    
	/**
	 * Depth-first search for the first acceptable component at or below c: c itself if acceptable,
	 * otherwise the first acceptable result among its children. When nothing qualifies it returns
	 * c even though c is unwanted, so callers must test the result again. Only children of a
	 * JComponent are searched; any other unwanted component is returned as it is.
	 */
	private Component achaPrimeiroComponent(Component c){
        if (c==null){
            return null;
        }else if (!isComponenteIndesejado(c)) {
            return c;
        }else if (c instanceof JComponent){
            Component components[] = ((JComponent) c).getComponents();
            Component cFilho;
            for (int i=0;i<components.length;i++){
                cFilho=achaPrimeiroComponent(components[i]);
                if (cFilho!=null && (!isComponenteIndesejado(cFilho))){
                    return cFilho;
                }
            }
            return c;
        }else{
            return c;
        }
    }

    /**
     * Replaces the container's policy with a wrapper around the policy it already had, so calling
     * this twice on one container nests two wrappers.
     */
    public static void applyToContainer(Container container) {
        container.setFocusTraversalPolicy(new FocusPolicySkipNonEditable(container.getFocusTraversalPolicy()));
    }

    private boolean ehComponenteQueNaoQueroQueFoque(Component comp){
        if (comp instanceof JTable || comp instanceof JList){
            //não quero que table e lista sejam focados
            return true;
        }else{
            return false;
        }
    }

    /**
     * Text components count as unwanted only when isEditable returns false, which is checked
     * separately for JTextFieldTrunc, JTextAreaTrunc, JTextField and JTextArea.
     */
    private boolean isComponenteIndesejado(Component comp) {
        if (!comp.isFocusable() || !comp.isEnabled() || !comp.isVisible() || ehComponenteQueNaoQueroQueFoque(comp) || (comp instanceof JTextFieldTrunc && !((JTextFieldTrunc)comp).isEditable()) || (comp instanceof JTextAreaTrunc && !((JTextAreaTrunc)comp).isEditable()) || (comp instanceof JTextField && !((JTextField)comp).isEditable()) || (comp instanceof JTextArea && !((JTextArea)comp).isEditable())){
            return true;
        } else {
            return false;
        }
    }

    @Override
    public Component getComponentAfter(Container focusCycleRoot,Component aComponent) {
        Component compnew = oldPolicy.getComponentAfter(focusCycleRoot, aComponent);
        // When the first candidate is unwanted, it becomes a sentinel stored in aComponent, so a
        // lap that finds nothing acceptable stops on reaching it again. Example, order A,
        // B(disabled), C(disabled), asking after A: B becomes the sentinel, C is skipped, and A is
        // acceptable and returned. If A were disabled too, the steps reach B again and B is
        // returned.
        if (compnew!=null && isComponenteIndesejado(compnew) && compnew!=aComponent) {
            aComponent = compnew;
            compnew = oldPolicy.getComponentAfter(focusCycleRoot, compnew);
        }
        while(compnew!=null){
            if (isComponenteIndesejado(compnew)){
                // Reaching the sentinel means a full lap found nothing acceptable, so the unwanted
                // sentinel is returned.
                if (compnew==aComponent){
                    return compnew;
                }else{
                    compnew = oldPolicy.getComponentAfter(focusCycleRoot, compnew);
                }
            }else{
                return compnew;
            }
        }
        return compnew;
    }

    @Override
    public Component getComponentBefore(Container focusCycleRoot,Component aComponent) {
        Component compnew = oldPolicy.getComponentBefore(focusCycleRoot, aComponent);
        // Mirror of getComponentAfter using the wrapped policy's backward order, with the first
        // unwanted predecessor as the stop sentinel.
        if (compnew!=null && isComponenteIndesejado(compnew) && compnew!=aComponent) {
            aComponent = compnew;
            compnew = oldPolicy.getComponentBefore(focusCycleRoot, compnew);
        }
        while(compnew!=null){
            if (isComponenteIndesejado(compnew)){
                if (compnew==aComponent){
                    return compnew;
                }else{
                    compnew = oldPolicy.getComponentBefore(focusCycleRoot, compnew);
                }
            }else{
                return compnew;
            }
        }
        return compnew;
    }

    @Override
    public Component getDefaultComponent(Container focusCycleRoot) {
        // Takes the wrapped policy's default and, if it is unwanted, searches its descendants
        // depth-first through achaPrimeiroComponent. With no acceptable descendant, the unwanted
        // default itself is returned.
        Component c=oldPolicy.getDefaultComponent(focusCycleRoot);
        
        if (c==null){
            return null;
        }else if (!isComponenteIndesejado(c)) {
            return c;
        }else if (c instanceof JComponent){
            Component components[] = ((JComponent) c).getComponents();
            Component cFilho;
            for (int i=0;i<components.length;i++){
                cFilho=achaPrimeiroComponent(components[i]);
                if (cFilho!=null && (!isComponenteIndesejado(cFilho))){
                    return cFilho;
                }
            }
            return c;
        }else{
            return c;
        }
    }

    @Override
    public Component getLastComponent(Container focusCycleRoot) {
        // Starts from the wrapped policy's last component and, if that one is unwanted, steps back
        // with this class's own getComponentBefore.
        Component comp = oldPolicy.getLastComponent(focusCycleRoot);
        Component compAux;
        // Runs at most twice: after one step, comp is either acceptable and returned on the next
        // pass, or null has already been returned.
        while(comp!=null){
            if (isComponenteIndesejado(comp)){
                // getComponentBefore returns an unwanted component only when it found nothing
                // acceptable in the cycle, which is reported here as null.
                compAux=getComponentBefore(focusCycleRoot,comp);
                if (compAux.equals(comp) || isComponenteIndesejado(compAux)){
                    return null;
                }else{
                    comp=compAux;
                }
            }else{
                return comp;
            }
        }
        return comp;
    }

    @Override
    public Component getFirstComponent(Container focusCycleRoot) {
        // Starts from the wrapped policy's first component and, if that one is unwanted, steps
        // forward with this class's own getComponentAfter.
        Component comp = oldPolicy.getFirstComponent(focusCycleRoot);
        Component compAux;
        // Runs at most twice, for the same reason as in getLastComponent.
        while(comp!=null){
            if (isComponenteIndesejado(comp)){
                // getComponentAfter returns an unwanted component only when it found nothing
                // acceptable in the cycle, which is reported here as null.
                compAux=getComponentAfter(focusCycleRoot,comp);
                if (compAux.equals(comp) || isComponenteIndesejado(compAux)){
                    return null;
                }else{
                    comp=compAux;
                }
            }else{
                return comp;
            }
        }
        return comp;
    }

}
