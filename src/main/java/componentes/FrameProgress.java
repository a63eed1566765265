/*
 * Shows a small non-resizable window while a file is processed, holding a title panel naming the
 * file, an animated indeterminate progress bar and a label with the current line. Callers update
 * the line with setNroLinha or setLineInfo, switch to an error state with pause(true) and back
 * with pause(false), and end with close.
 */
package componentes;

import idiomas.Idioma;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import uteis.Uteis;

public class FrameProgress extends JFrame {
    private JLabel lbLinha;    
    private JProgressBar progressBar;
    private PainelTitulo pTitulo;
    
    public FrameProgress(String nomeArquivo){
        super(Idioma.translate("abs.monitor.offline"));
        // The closing handler does nothing, so the close button behaves according to the frame's
        // default close operation.
        this.addWindowListener(new WindowAdapter(){
            @Override
            public void windowClosing(WindowEvent arg0) {}
        });
        ImageIcon ii=new ImageIcon(Uteis.getResourceURL("imagens/ABSlogo.gif"));
        this.setIconImage(ii.getImage());
        JPanel painelSul=new JPanel(new FlowLayout(FlowLayout.CENTER,5,15));
        JLabel lbDescrLinha=new JLabel(Idioma.translate("processing.line"));
        // Shows "1" until the caller reports a line.
        lbLinha=new JLabel("1");
        painelSul.add(lbDescrLinha);
        painelSul.add(lbLinha);
        pTitulo=new PainelTitulo(Idioma.translate("processing.file"),
			"("+nomeArquivo+")",14,12);
        JPanel painelCentro=new JPanel(new FlowLayout(FlowLayout.CENTER,0,0));
        progressBar = new JProgressBar ();
        progressBar.setIndeterminate(true);
        progressBar.setPreferredSize(new Dimension(250,30));
        painelCentro.add(progressBar);
        JPanel painel = new JPanel(new BorderLayout());
        painel.add(pTitulo,BorderLayout.NORTH);
        painel.add(painelCentro,BorderLayout.CENTER);
        painel.add(painelSul,BorderLayout.SOUTH);
        painel.add(Box.createHorizontalStrut(15),BorderLayout.WEST);
        painel.add(Box.createHorizontalStrut(15),BorderLayout.EAST);
        add(painel);
        // pack sizes the frame from the preferred sizes (the 250x30 bar plus a 15-pixel strut on
        // each side) before setLocationRelativeTo(null) uses that size to centre it on the screen.
        pack();
        setResizable(false);
        setLocationRelativeTo(null);
    }
    public void close(){
        // Hides the window, then releases its native resources with dispose.
        this.setVisible(false);
        this.dispose();
    }
    public void setNroLinha(int nro){
        lbLinha.setText(nro+"");
    }
	/**
	 * Writes free text into the same label that setNroLinha uses, replacing any number shown.
	 */
	public void setLineInfo(String text) {
		lbLinha.setText(text);
	}
    
    /**
     * true freezes the bar by leaving indeterminate mode and sets the title to the translated
     * "error" text; false restarts the animation and restores the processing title.
     */
    public void pause(boolean b){
        if (b){
            this.progressBar.setIndeterminate(false);
            this.pTitulo.setTitulo(Idioma.translate("error"));
        }else{
            this.progressBar.setIndeterminate(true);
            this.pTitulo.setTitulo(Idioma.translate("processing.file"));
        }
    }
}
