/*
 * Provides a help button with a question-mark icon that shows text loaded from a URL in a
 * non-modal dialog. The dialog is built on the first click and kept in a field, so later clicks
 * reuse it and only resize, recenter and show it.
 */
package componentes;

import f.f_2;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import logs.Log;

import uteis.Uteis;

public class BtDicas extends GradientButton {

	private JDialog dialog;
	
	public BtDicas(String txtBotao, URL urlConteudo, String titulo) {
		super(txtBotao, new ImageIcon(Uteis.getResourceURL("imagens/interrogacao.png")));
		Font fontBold = new Font("Arial", Font.PLAIN, 12);
		setFont(fontBold);
		setAlignmentX(0.5f);
		setMargin(new Insets(0, 0, 0, 0));
		setPreferredSize(new Dimension(getPreferredSize().width, 20));
		
		dialog = null;
		addActionListener(new ActionListener() {public void actionPerformed(ActionEvent e) {
			// Only the first click builds the dialog; the close button and the window close both
			// dispose it, but the field keeps the reference, so a later click shows the same
			// content again.
			if (dialog == null) {
				dialog = new JDialogResizeCursorBugFixed(f_2.frame, titulo);
				dialog.setModal(false);
				dialog.setBackground(new Color(255, 255, 255, 250));
				
				JPanel painel = new JPanel(new BorderLayout());
				
				JPanel painelSul = new JPanel();
				GradientButton btFechar = new GradientButton("close");
				btFechar.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent e) {
					dialog.dispose();
					
				}});
				painelSul.add(btFechar);
				painel.add(painelSul, BorderLayout.SOUTH);
				
				try {
					JEditorPane editorPane = new JEditorPane(urlConteudo);
					editorPane.setEditable(false);
					painel.add(new JScrollPane(editorPane), BorderLayout.CENTER);
				} catch (IOException e1) {
					Log.newLog(e1);
				}
				
				dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
				dialog.setContentPane(painel);
			}
			
			Window w = SwingUtilities.getWindowAncestor((Component)e.getSource());
			// Size is capped at 600x350 and at the size of the window holding the button; for
			// example, a 500x800 window gives a 500x350 dialog.
			dialog.setSize(Math.min(600, w.getWidth()), Math.min(350, w.getHeight()));
			dialog.setLocationRelativeTo(dialog.getParent());
			dialog.setVisible(true);
		}});
	}		
}
