/*
 * Builds a fixed-size window that first shows a welcome screen (title, welcome panel and an ok
 * button) and then swaps in the herd-parameters panel. Only the single child of painelConteudo
 * changes; each swap repacks and recentres the frame. Property changes from the parameters panel
 * drive what happens next: "fechou" shuts the process down, "atualizou" disposes this frame and
 * calls f_2.createAndShowGUI, and "abrirArquivoAbs" loads a file and then either disposes the
 * frame or exits. Closing the window takes the same shutdown path as "fechou".
 */
package parametrosRebanho;

import arquivoRebanho.ArquivoRebanho;

import f.DAO;
import f.PainelBemVindo;
import f.f_2;

import idiomas.Idioma;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import uteis.Uteis;

import componentes.GradientButton;
import componentes.PainelTitulo;

public class FrameParametrosRebanho extends JFrame {
	private PainelParametrosRebanho painelParametrosRebanho;
	private JPanel painelConteudo;

	public FrameParametrosRebanho() {
		super(Idioma.translate("abs.monitor.offline"));

		ImageIcon icon = new ImageIcon(Uteis.getResourceURL("imagens/ABSlogo.gif"));
		this.setIconImage(icon.getImage());

		painelConteudo = new JPanel(new BorderLayout(0, 0));

		// Created once up front, so the "avancar" handler and the ok button both swap in this same
		// instance.
		painelParametrosRebanho = new PainelParametrosRebanho(true);
		painelParametrosRebanho.setBtAbrirArquivoAbsVisible(true);
		painelParametrosRebanho.addPropertyChangeListener("fechou", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				closeSystem();
			}
		});
		painelParametrosRebanho.addPropertyChangeListener("atualizou", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				close();
			}
		});
		painelParametrosRebanho.addPropertyChangeListener("abrirArquivoAbs", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				// A true result from carregarArquivo only hides and disposes this frame; a false
				// one closes the DAO connection and exits at once, without the delay used in
				// closeSystem.
				if (ArquivoRebanho.carregarArquivo(FrameParametrosRebanho.this)) {
					FrameParametrosRebanho.this.setVisible(false);
					FrameParametrosRebanho.this.dispose();
				} else {
					DAO.fechaConexao();
					System.exit(0);
				}
			}
		});

		// The window close button shuts the whole process down rather than just hiding the frame.
		this.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				closeSystem();
			}
		});

		// painelConteudo sits in the centre with 15-pixel struts on each side.
		JPanel painel = new JPanel(new BorderLayout());
		painel.add(painelConteudo, BorderLayout.CENTER);
		painel.add(Box.createHorizontalStrut(15), BorderLayout.WEST);
		painel.add(Box.createHorizontalStrut(15), BorderLayout.EAST);

		PainelBemVindo painelBemVindo = new PainelBemVindo(true);
		painelBemVindo.setPreferredSize(new Dimension(650, 450));
		painelBemVindo.addPropertyChangeListener("avancar", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				// Packing after the swap resizes the frame to the new content, and the frame is
				// then recentred because its size has changed.
				FrameParametrosRebanho.this.setConteudo(painelParametrosRebanho);
				FrameParametrosRebanho.this.pack();
				FrameParametrosRebanho.this.setLocationRelativeTo(null);
				FrameParametrosRebanho.this.invalidate();
				FrameParametrosRebanho.this.validate();
			}
		});
		PainelTitulo pTitulo = new PainelTitulo(Idioma.translate("abs.monitor.offline"),
				Idioma.translate("enter.farm.data"), 22, 12);
		GradientButton btOk = new GradientButton("ok");
		btOk.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				// Does the same swap as the "avancar" handler, then also puts focus on the first
				// field.
				FrameParametrosRebanho.this.setConteudo(painelParametrosRebanho);
				FrameParametrosRebanho.this.pack();
				FrameParametrosRebanho.this.setLocationRelativeTo(null);
				FrameParametrosRebanho.this.invalidate();
				FrameParametrosRebanho.this.validate();
				painelParametrosRebanho.requestFocusFirstField();

			}
		});
		JPanel pBotoes = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		pBotoes.add(btOk);
		// The 50-pixel vertical strut sets the height of the button row, since a FlowLayout row is
		// as tall as its tallest component.
		pBotoes.add(Box.createVerticalStrut(50));

		JPanel p = new JPanel(new BorderLayout(0, 0));
		p.add(pTitulo, BorderLayout.NORTH);
		p.add(painelBemVindo, BorderLayout.CENTER);
		p.add(pBotoes, BorderLayout.SOUTH);
		p.add(Box.createHorizontalStrut(15), BorderLayout.WEST);
		p.add(Box.createHorizontalStrut(15), BorderLayout.EAST);

		// The welcome screen is the first content shown.
		setConteudo(p);

		this.add(painel);

		this.setResizable(false);
		// Packing before setLocationRelativeTo lets the centring use the final size.
		this.pack();
		this.setLocationRelativeTo(null);

	}

	public void setConteudo(Container container) {
		// removeAll keeps at most one child in painelConteudo, which is why getConteudo can return
		// index 0.
		painelConteudo.removeAll();
		painelConteudo.add(container, BorderLayout.CENTER);
	}

	public Component getConteudo() {
		// Returns null when painelConteudo holds no child.
		if ((painelConteudo != null) && (painelConteudo.getComponentCount() > 0)) {
			return painelConteudo.getComponent(0);
		}
		return null;
	}

	public void close() {
		this.setVisible(false);
		this.dispose();
		f_2.createAndShowGUI(false, false);
	}

	private void closeSystem() {
		// Closes the DAO connection right away; invokeLater queues the exit, so the current event
		// handler returns first, and the exit then runs on the event thread after a 50 ms sleep.
		DAO.fechaConexao();
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				System.exit(0);
			}
		});
	}
}
