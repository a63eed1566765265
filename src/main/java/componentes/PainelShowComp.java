package componentes;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Exibe um componente com painel de titulo, total opcional e botão ok.
 *
 */
public class PainelShowComp extends JPanel {
	
	/**
	 * Exibe o painel
	 * @param comp
	 * @param pt
	 */
	public PainelShowComp(JComponent comp,PainelTitulo pt){
		this(comp,pt,null,null);
	}
	
	/**
	 * Exibe um painel com um label de total em baixo
	 * @param comp
	 * @param pt
	 * @param lbTotal
	 */
	public PainelShowComp(JComponent comp,PainelTitulo pt,JLabel lbTotal){
		this(comp,pt,lbTotal,null);
	}
	
	/**
	 * Exibe um painel com um label de total em baixo e um outro subpainel
	 * de comandos
	 * @param comp
	 * @param pt
	 * @param lbTotal
	 * @param painelSupraBotoes
	 */
	public PainelShowComp(JComponent comp,PainelTitulo pt,JLabel lbTotal,JPanel painelSupraBotoes){
		this(comp,pt,lbTotal,painelSupraBotoes,true); // botao ok default
	}
	
	/**
	 * Exibe um painel com um label de total em baixo e um outro subpainel
	 * de comandos
	 * @param comp
	 * @param pt
	 * @param lbTotal
	 * @param painelSupraBotoes
	 * @param showBtOk
	 */
	public PainelShowComp(JComponent comp,PainelTitulo pt,JLabel lbTotal,JPanel painelSupraBotoes,boolean showBtOk){
		// Layout: component in the centre, title above, total, extra panel and ok button stacked
		// below, 15 pixel side margins.
		super(new BorderLayout(0,0));
		JPanel panelOk = null;
		if(showBtOk){
			GradientButton btOk = new GradientButton("ok");
			btOk.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					// Old and new values always differ, so "fechou" fires on every click;
					// listeners decide how to close.
					firePropertyChange("fechou",false,true);
				}
			});
			panelOk = new JPanel(new FlowLayout(FlowLayout.CENTER,0,10));
			panelOk.add(btOk);
		}
		Box pSul = Box.createVerticalBox();
		if(lbTotal != null){
			JPanel painelTotal = new JPanel(new FlowLayout(FlowLayout.RIGHT,0,0));
			painelTotal.add(lbTotal);
			// Keeps the total 17 pixels from the right edge.
			painelTotal.add(Box.createHorizontalStrut(17));
			pSul.add(painelTotal);
			// Spacer added only when a total is present.
			pSul.add(Box.createVerticalStrut(10)); // entre os diferentes
		}
		if(painelSupraBotoes != null){
			pSul.add(painelSupraBotoes);
		}
		if(showBtOk){
			// The ok row is always last, under any extra command panel.
			pSul.add(panelOk);
		}
		add(comp,BorderLayout.CENTER);
		add(pSul,BorderLayout.SOUTH);
		// Without a title a 15 pixel strut keeps the top margin.
		add(pt != null? pt:Box.createVerticalStrut(15),BorderLayout.NORTH);
		add(Box.createHorizontalStrut(15),BorderLayout.EAST);
		add(Box.createHorizontalStrut(15),BorderLayout.WEST);
	}
	
}
