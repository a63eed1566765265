/*
 * Paints a panel whose background is a bark texture image stretched to the panel's size and washed
 * with a 70% translucent light gray layer, with child components drawn on top; main opens a small
 * demo window with a 4x4 grid of labels.
 */
package componentes;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import uteis.Uteis;

public class BackPanel extends JPanel {
	
  private Image img;

  public BackPanel() {
  	ImageIcon icon = new ImageIcon(Uteis.getResourceURL("imagens/casca_arvore.jpg"));
  	img = icon.getImage();
  }

  /**
   * Draws the image, then the gray wash, then the children; opacity is switched off only around
   * super.paint so the default background fill does not cover the image, and it is restored
   * afterwards.
   */
  public void paint(Graphics g) {
    g.drawImage(img, 0, 0, this.getWidth(), this.getHeight(), this);
    Graphics2D g2d = (Graphics2D) g;
    g2d.setColor(Color.lightGray);
    float alpha = 0.7f;
    g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
        alpha));
    g2d.fillRect(0, 0, this.getWidth(), this.getHeight());
    this.setOpaque(false);
    super.paint(g);
    this.setOpaque(true);      
  }
  
  public static void main(String[] args) {
  	JFrame f = new JFrame("Test back");
  	f.setLayout(new BorderLayout());
  	
  	BackPanel p = new BackPanel();
  	p.setLayout(new GridLayout(4, 4));
  	for (int i = 0; i < 4; i++) {
  		for (int j = 0; j < 4; j++) {
  			JLabel label = new JLabel(" i = " + i + " j = " + j);
  			
  			p.add(label);
  		}
  	}
  	
  	f.add(p, BorderLayout.CENTER);
  	
  	f.setBounds(50, 50, 400, 300);
  	f.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
  	f.setVisible(true);
  }

}
