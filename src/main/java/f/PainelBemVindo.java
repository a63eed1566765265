package f;

import idiomas.Idioma;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import uteis.Uteis;

public class PainelBemVindo extends JPanel {
	
	/**
	 * This flag also controls the click action: true fires "avancar", and false closes the
	 * selected tab.
	 */
	private boolean reducedLogo;
	
	/**
	 * Logo grande do ABSMonitor
	 */
	public PainelBemVindo() {
		this(false);
	}

	/**
	 * Esse construtor permite configurar se a imagem terá logo maior ou menor.
	 * @param reducedLogo <code>true</code> se for utilizar uma logo menor.
	 */
	public PainelBemVindo(boolean reducedLogo) {
		super(new GridBagLayout());
		this.reducedLogo = reducedLogo;
		GridBagConstraints c = new GridBagConstraints();
		c.gridwidth = GridBagConstraints.RELATIVE;
		c.fill = GridBagConstraints.VERTICAL;
			//Criando label com imagem
			JLabel lb = new JLabel(new ImageIcon(Uteis.getResourceURL(reducedLogo ? "imagens/ABSMonitor-"+Idioma.translate("country.code")+".jpg" : "imagens/abs_ts_logo_large.png")));
			add(lb, c);
		
		adicionarMouseListenerComponentes(this);
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		
		//Aumenta ou diminui a imagem ao mesmo tempo que redimensiona a tela
		Dimension dDesktop = getSize();
		double width = dDesktop.getWidth();
		double height = dDesktop.getHeight();
		// The background is loaded and scaled again on every repaint, so that it always fills the
		// current size.
		Image image = new ImageIcon(Uteis.getResourceURL("imagens/farm_clara.jpg")).getImage();
		
		Image background = new ImageIcon(image.getScaledInstance((int)width, (int)height, Image.SCALE_DEFAULT)).getImage();
		// The returned image is discarded, so this call does not change what is drawn.
		background.getScaledInstance((int)width, (int)height, Image.SCALE_FAST);
		
		g.drawImage(background, 0, 0, this);
	}
	
	/**
	 * Esse método adiciona um MouseListener no componente informado e, de modo recursivo, em todos os seus componentes filhos.
	 */
	private void adicionarMouseListenerComponentes(Component comp) {
		// The listener is added recursively because clicks on child components do not reach this
		// panel's listener.
		comp.addMouseListener(new MouseAdapter(){
			
			@Override
			public void mousePressed(MouseEvent e) {
				if (reducedLogo) {
					//Notifica o listener para avançar na página
					PainelBemVindo.this.firePropertyChange("avancar", false, true);
				} else {
					f_2.fechaAbaSelecionada();
			    }
			}
		});
		if (comp instanceof JComponent) {
			Component[] components = ((JComponent)comp).getComponents();
			for (int i = 0; i < components.length; i++) {
				adicionarMouseListenerComponentes(components[i]);
			}
		} else {
			return;
		}
	}
	
}
