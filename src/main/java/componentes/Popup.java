/*
 * Shows content in an undecorated, non-resizable Dialog placed directly under parentComponent. The
 * constructor builds the dialog and a focus listener once. show() positions and opens the dialog,
 * and hide(), which the listener calls on focus loss, hides and disposes it.
 */
package componentes;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import componentes.suggestBox.SuggestBox;

/**
 * Janela sem decoração exibida logo abaixo do componente pai, que some ao perder o foco.
 */
public class Popup {
    
    private Dialog dialog;
    private Component content;
    private Component parentComponent;
    
    public Popup(Component parentComponent,boolean modal,Component content) {
        this.content = content;
        this.parentComponent = parentComponent;
        // The owner is the parent of the root pane containing parentComponent, cast to JFrame, so
        // parentComponent must already sit inside a JFrame. The dialog is switched to non-modal
        // just after.
        dialog = new Dialog((JFrame)SwingUtilities.getRootPane(parentComponent).getParent(),true);
        dialog.setUndecorated(true);
        dialog.setModal(false);
        dialog.setLayout(new BorderLayout(0, 0));
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(this.content);
        dialog.add(panel,BorderLayout.CENTER);
        dialog.setBounds(0, 0, content.getWidth(), content.getHeight());
        dialog.setResizable(false);
        dialog.pack();
        // For a SuggestBox, the focus listener goes on its field rather than on the box itself;
        // any other content is watched directly.
        if(content instanceof SuggestBox){
            ((SuggestBox)content).getField().addFocusListener(new FocusAdapter(){
                public void focusLost(FocusEvent e){
                    hide();
                }
            });
        } else {
            content.addFocusListener(new FocusAdapter(){
                public void focusLost(FocusEvent e){
                    hide();
                }
            });
        }
    }
    
    public void show(){
        // Screen coordinates put the dialog's top-left corner at the parent's bottom-left edge.
        dialog.setLocation(parentComponent.getLocationOnScreen().x,parentComponent.getLocationOnScreen().y+parentComponent.getHeight());
        dialog.setVisible(true);
        // Focus is requested so that leaving the content later triggers hide() through the focus
        // listener.
        content.requestFocus();
    }
    
    public void hide(){
        dialog.setVisible(false);
        dialog.dispose();
    }
    
    
}
