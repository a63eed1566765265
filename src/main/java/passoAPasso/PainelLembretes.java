/*
 * Shows a reminder image chosen by the translated country code, centered over a farm background
 * scaled to the panel's size. A mouse press anywhere on the panel or on any component nested
 * inside it fires an "avancar" property change from false to true, which the hosting frame listens
 * for.
 */
package passoAPasso;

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

public class PainelLembretes extends JPanel {
    public PainelLembretes() {
        super(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridwidth = GridBagConstraints.RELATIVE;
        c.fill = GridBagConstraints.VERTICAL;
        // The file name is built from the translation of "country.code", so each language loads
        // its own reminder picture.
        JLabel lb = new JLabel(new ImageIcon(Uteis.getResourceURL("imagens/Lembrete-" + Idioma.translate("country.code") + ".jpg")));
        add(lb, c);
        adicionarMouseListenerComponentes(this);
    }

    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        Dimension dDesktop = getSize();
        double width = dDesktop.getWidth();
        double height = dDesktop.getHeight();
        Image image = new ImageIcon(Uteis.getResourceURL("imagens/farm_clara.jpg")).getImage();
        // The background is reloaded and scaled to the current size on every paint, so it always
        // fills the panel.
        Image background = new ImageIcon(image.getScaledInstance((int) width, (int) height, Image.SCALE_DEFAULT)).getImage();
        background.getScaledInstance((int) width, (int) height, Image.SCALE_FAST);
        g.drawImage(background, 0, 0, this);
    }

    /**
     * Registers recursively on every nested component, because a press on a child such as the
     * label is not delivered to the panel's own listener. Each listener fires the property change
     * on this panel.
     */
    private void adicionarMouseListenerComponentes(Component comp) {
        comp.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                firePropertyChange("avancar", false, true);
            }
        });
        if (comp instanceof JComponent) {
            Component[] components = ((JComponent) comp).getComponents();
            for (int i = 0; i < components.length; i++) {
                adicionarMouseListenerComponentes(components[i]);
            }
        }
    }
}
