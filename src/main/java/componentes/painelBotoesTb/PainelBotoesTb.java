/*
 * Lays out an array of buttons in one centered row and turns any mouse press on the panel or its
 * children into property-change events on the panel. The constructor can restyle each button and
 * add the hover listener. It pairs each button with a strut of the same width and wraps the row in
 * a GridBag panel. Only then does it attach press listeners to the whole component tree.
 * Afterwards setBotaoVisible shows or hides a button and its strut together, and setBackground
 * passes the color to the inner panels.
 */
package componentes.painelBotoesTb;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;

import componentes.GradientButton;

/**
 * Painel com botões centralizados verticalmente. Aplica efeitos (troca de cor) automáticos para os botões, 
 * quando o mouse estiver sobre (mouseEntered).</br>
 * O usuário deve capturar os eventos de dois tipos: pressionamento de botão ( property="pressBotaoTb")
 * e duplo click (property="doubleClickBotaoTb"). Esses eventos (PropertyChange) serão emitidos para que o 
 * usuário insira o seu tratamento específico para cada botão em cada evento.
 */
public class PainelBotoesTb extends JPanel {

	private GradientButton[] 		botoes; 	//botões do painel
	private Component[] 			box;
	private final Color 			foreground = new Color(80, 80, 80); 

	
	/**
	 * Construtor optando por retirar os efeitos automáticos dos botões
	 * @param botoes
	 * @param mudaVisualBotoes
	 */
	public PainelBotoesTb(GradientButton[] botoes, boolean mudaVisualBotoes) {
		super(new BorderLayout(0, 0));
		
		// A null array becomes empty, giving a panel with no buttons instead of a
		// NullPointerException on botoes.length.
		if (botoes == null)
			botoes = new GradientButton[0];
		
		this.botoes = botoes;
		box 		= new Component[botoes.length];
		
		Font fontPlain = new Font("Dialog", Font.PLAIN, 12);
		
		painel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		for(int i=0;i<botoes.length;i++) {
			if (mudaVisualBotoes) {
				botoes[i].setMargin(new Insets(0, 0, 0, 0));
				botoes[i].setFocusable(false);
				botoes[i].setFont(fontPlain);
				botoes[i].setBorderPainted(false);
				botoes[i].setContentAreaFilled(false);
				botoes[i].setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				botoes[i].addMouseListener(new MouseListenerChangeColor());
				botoes[i].setForeground(foreground);
			}
			
			// The strut reserves the button's preferred width, so hiding a button leaves a gap of
			// the same size and the other buttons keep their positions; it starts visible only if
			// the button starts hidden.
			box[i] = Box.createHorizontalStrut(botoes[i].getPreferredSize().width);
			box[i].setVisible(!botoes[i].isVisible());
			// A 10-pixel gap goes between consecutive buttons, so three buttons get two gaps.
			if (i > 0)
				painel.add(Box.createHorizontalStrut(10));
			painel.add(botoes[i]);
			painel.add(box[i]);
		}
		// GridBagLayout with default constraints keeps the single row centered in the panel's
		// area.
		pAux = new JPanel(new GridBagLayout());
		GridBagConstraints constr = new GridBagConstraints();
		constr.fill = GridBagConstraints.VERTICAL;
		
		pAux.add(painel, constr);
		
		add(pAux, BorderLayout.CENTER);
		
		// This must run after every child is added, because the recursion reaches only the
		// components present now; components added later would not fire the events.
		addMouseListenerFirePressProperty(this);
	}
	
	
	public PainelBotoesTb(GradientButton[] botoes) {
		this(botoes, true);
	}

	
	public PainelBotoesTb() {
		this(null, true);
	}
	
	
	/**
	 * Attaches a press listener to comp and, recursively, to all of its descendants; each listener
	 * fires on this panel, whichever child was pressed.
	 */
	private void addMouseListenerFirePressProperty(Component comp) {
		comp.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// The old and new values differ, so the event fires on every press.
				firePropertyChange("pressBotaoTb", false, true);
				
				// Fires on the second, fourth, sixth and later even left presses of a click
				// sequence, so a triple click counts once.
				if (e.getClickCount() > 1 && e.getClickCount() % 2 == 0 && e.getButton() == MouseEvent.BUTTON1)
					firePropertyChange("doubleClickBotaoTb", false, true);
			}
		});
			
		if (comp instanceof JComponent){
			Component[] components = ((JComponent)comp).getComponents();
		
			for (int i=0;i<components.length;i++) {
				addMouseListenerFirePressProperty(components[i]);
			}
		}else
			return;
	}
	
	
	/**
	 * Hover effect: blue while the pointer is over the button, then back to the gray foreground
	 * field when it leaves.
	 */
	private class MouseListenerChangeColor extends MouseAdapter {
		@Override
		public void mouseEntered(MouseEvent e) {
			((JComponent)e.getSource()).setForeground(new Color(0,0,200));
		}
		@Override
		public void mouseExited(MouseEvent e) {
			((JComponent)e.getSource()).setForeground(foreground);
		}
	}


	
	private JPanel 		painel;
	private JPanel 		pAux;
	/**
	 * Indices at or past the button count are ignored; the strut gets the opposite visibility so
	 * the slot width stays constant.
	 */
	public void setBotaoVisible(int indexBotao, boolean b) {
		if (indexBotao < botoes.length) {
			botoes[indexBotao].setVisible(b);
			box[indexBotao].setVisible(!b);
		}
	}

	
	
	@Override
	public void setBackground(Color bg) {
		super.setBackground(bg);
		// The JPanel super constructor can call setBackground while installing look-and-feel
		// colors, before painel and pAux are assigned, so the null checks are needed.
		if (painel != null) {
			painel.setBackground(bg);
		}
		if (pAux != null) {
			pAux.setBackground(bg);
		}
	}
	
	
	/**
	 * Copies the given component's background and border onto this panel so it matches that
	 * component's look.
	 */
	public void setSelected(JComponent compRenderer) {
		setBackground(compRenderer.getBackground());
		setBorder(compRenderer.getBorder());
	}
	
}
