/*
 * Shows a standalone frame for choosing a language, with a ComboBoxIdiomas and OK and Cancel
 * buttons. Every exit path goes through close: OK, Cancel and closing the window. close disposes
 * the frame and then calls f_2.createAndShowGUI(true, false).
 */
package idiomas;

import f.f_2;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;

import uteis.Uteis;

import componentes.GradientButton;
import componentes.PainelTitulo;

@SuppressWarnings("serial")
public class FrameIdioma extends JFrame{
	
	public FrameIdioma() {
		super( Idioma.translate("abs.monitor.offline") );
		// Closing the window takes the same path as Cancel, so createAndShowGUI still runs.
		addWindowListener( new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				close();
			}
		});
				
        final ComboBoxIdiomas cbIdiomas = new ComboBoxIdiomas();

		ImageIcon ii = new ImageIcon( Uteis.getResourceURL("imagens/ABSlogo.gif") );
		setIconImage(ii.getImage());
        
    	JPanel painelSul = new JPanel( new FlowLayout(FlowLayout.CENTER, 10, 15));
	    GradientButton btOk = new GradientButton("ok");
	    btOk.addActionListener( new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
	            // Passing false loads and stores the language without the restart prompt. The
	            // result is ignored, so the frame closes even when nothing was saved.
	            cbIdiomas.gravaIdioma(false);
	        	close();
			}
		});
	    GradientButton btCancelar = new GradientButton("cancel");
	    btCancelar.addActionListener( new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
	        	close();
			}
		});
        painelSul.add( btOk );
        painelSul.add( btCancelar );
        
        PainelTitulo pTitulo = new PainelTitulo(Idioma.translate("select.language"), 14);

        JPanel painelLista = new JPanel( new FlowLayout(FlowLayout.CENTER, 0, 0));
        painelLista.add( cbIdiomas );
        

        JPanel painel = new JPanel(new BorderLayout());
        painel.add(pTitulo, BorderLayout.NORTH);
        painel.add(painelLista,BorderLayout.CENTER);
        painel.add(painelSul, BorderLayout.SOUTH);
        painel.add(Box.createHorizontalStrut(15), BorderLayout.WEST);
        painel.add(Box.createHorizontalStrut(15), BorderLayout.EAST);
        add(painel);
        pack();  

        setResizable( false );
        // A null argument centres the frame on the screen.
        setLocationRelativeTo(null);
	}
	
	public void close(){
		setVisible(false);
		// The frame is disposed first, so it is already gone when createAndShowGUI runs.
		dispose();
		f_2.createAndShowGUI( true, false );
	}
}
