package componentes;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Modal dialog whose ESC key and close both dispose it, and whose cursor is reset to the default
 * whenever the mouse enters it.
 */
public class JDialogResizeCursorBugFixed extends JDialog {
	
	private Frame parentFrame; //janela frame mãe do JDialog (pode ser null)
	
	/**
	 * ESC fecha o dialog.
	* @see javax.swing.JDialog#createRootPane()
	*/
	@Override protected JRootPane createRootPane() {
		// ESC goes through the overridden dispose(), so the dialog is hidden at once and freed
		// later.
		ActionListener actionListener = new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				dispose();
			}
		};
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0);
		JRootPane rootPane = new JRootPane();
		// WHEN_IN_FOCUSED_WINDOW makes ESC work whichever child of the dialog holds the focus.
		rootPane.registerKeyboardAction(actionListener,stroke,JComponent.WHEN_IN_FOCUSED_WINDOW);
		return rootPane;
	}
	
	/**
	 * Dialog modal que volta o cursor ao padrão quando o mouse entra nele.
	 * O dispose() é executado depois pelo SwingUtilities e, se houver janela mãe,
	 * ela é repintada.
	* @param parentFrame
	* @param title
	*/
	public JDialogResizeCursorBugFixed(Frame parentFrame,String title) {
		super(parentFrame,title,true);
		this.parentFrame = parentFrame;
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		addMouseListener(new MouseAdapter(){
			//Com o mouse apenas entrando no componente eu volto o cursor a padrão
			public void mouseEntered(MouseEvent e) {
				setCursor(Cursor.getDefaultCursor());
			}
		});
		
	}
	
	/**
	 * Centraliza em relação à janela mãe se ainda estiver na posição 0,0.
	* @see javax.swing.JDialog#setVisible(boolean)
	* @param b
	*/
	public void setVisible(boolean b){
		// Only a dialog being shown and still at 0,0 is centred, so an explicit location is kept;
		// a null parent centres it on the screen.
		if(b && this.getLocation().equals(new Point(0, 0))){ //Se estiver com seu location igual a 0,0, usa a centralização padrão
			setLocationRelativeTo(parentFrame);
		}
		super.setVisible(b);
	}
	
	/**
	* @see javax.swing.JDialog#dispose()
	*/
	public void dispose(){
		// Hiding first returns a blocked modal setVisible(true); the real dispose runs afterwards
		// on the event thread.
		setVisible(false);
		SwingUtilities.invokeLater(new Runnable(){
			public void run() {
			    // The qualified super call is required, since a plain dispose() would re-enter
			    // this override and loop.
			    JDialogResizeCursorBugFixed.super.dispose();
				if(parentFrame != null){
					parentFrame.repaint();
				}
			}
		});
	}
	
}
