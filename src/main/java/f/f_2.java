package f;

import bulls.FrameBullConsolidation;

import parametrosRebanho.ParametrosRebanho;
import parametrosRebanho.DaoParametrosRebanho;
import parametrosRebanho.FrameParametrosRebanho;

import fazendas.DaoFazenda;
import fazendas.Fazenda;

import passoAPasso.FramePasso;

import idiomas.FrameIdioma;
import idiomas.Idioma;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import arquivoRebanho.ArquivoRebanho;

import uteis.Uteis;

/**
 * Classe principal: inicia o sistema e guarda a janela principal e suas abas.
 * Several callers run on worker threads (database creation, .abs and transfer loads, bull
 * consolidation), so every Swing change here is handed to the event thread.
 */
public class f_2 {

	/**Janela principal; null enquanto ela não existe*/
	public static JFrame frame;
	/**Abas da janela principal*/
	public static JTabbedPane tabbedPane;

	/**
	 * Set only in criaJanelaPrincipal. executaMenu dereferences it, so menu items can be run only
	 * after a main window has been created.
	 */
	private static Menu menu;
	/**The start path asked for the wizard while the farm data were still being filled in*/
	private static boolean assistentePendente;

	public static void main(String[] args) {
		// The language list and the locale are loaded without the database, which may not exist yet.
		Idioma.loadIdioma(0, false);
		ArquivoRebanho.inicializaAutoBkp();
		naThreadDeEventos(new Runnable() {
			@Override
			public void run() {
				// The splash's worker creates and updates the database, then calls
				// loadLanguageAndCheckBullConsolidation.
				new FrameUpdates().setVisible(true);
			}
		});
	}

	/**
	 * Carrega o idioma gravado; sem idioma escolhido abre a escolha de idioma, com a consolidação
	 * de touros pendente abre a consolidação, senão segue para a interface.
	 */
	public static void loadLanguageAndCheckBullConsolidation() {
		int idIdioma = DaoVariaveis.selectIdioma();
		Idioma.loadIdioma(idIdioma);
		if (idIdioma <= 0) {
			naThreadDeEventos(new Runnable() {
				@Override
				public void run() {
					new FrameIdioma().setVisible(true);
				}
			});
		} else if (DaoVariaveis.getBullConsolidationProcessed() == 0) {
			naThreadDeEventos(new Runnable() {
				@Override
				public void run() {
					new FrameBullConsolidation().setVisible(true);
				}
			});
		} else {
			// Not wrapped like the branches above, because createAndShowGUI hands its own work to
			// the event thread.
			createAndShowGUI(true, false);
		}
	}

	/**
	 * Enquanto os dados da fazenda ou os parâmetros de manejo não estão preenchidos abre a janela
	 * de dados da fazenda; senão abre o passo a passo (assistente true, also when it was asked for
	 * while the farm data were being filled in) ou a janela principal.
	 * The second flag is passed by every caller as false and is not used.
	 */
	public static void createAndShowGUI(final boolean assistente, boolean naoUsado) {
		naThreadDeEventos(new Runnable() {
			@Override
			public void run() {
				Fazenda fazenda = DaoFazenda.selectFazenda(-1);
				ParametrosRebanho parametrosRebanho = DaoParametrosRebanho.selectParametrosRebanho(-1);
				// A null also comes back when the query fails, so a database error opens the farm
				// data window as well.
				if (fazenda == null || !fazenda.tudoPreenchido() || parametrosRebanho == null || !parametrosRebanho.tudoPreenchido()) {
					// Keeps a wizard request across the detour. A call with true while the data
					// are incomplete makes a later call with false open FramePasso once the data
					// are complete.
					assistentePendente = assistentePendente || assistente;
					new FrameParametrosRebanho().setVisible(true);
				} else if (assistente || assistentePendente) {
					assistentePendente = false;
					// FramePasso shows itself from its constructor.
					new FramePasso();
				} else {
					criaJanelaPrincipal();
				}
			}
		});
	}

	private static void criaJanelaPrincipal() {
		frame = new JFrame(Idioma.translate("abs.monitor.offline"));
		frame.setIconImage(new ImageIcon(Uteis.getResourceURL("imagens/ABSlogo.gif")).getImage());
		tabbedPane = new JTabbedPane();
		menu = new Menu();
		frame.setJMenuBar(menu.createMenuBar(tabbedPane));
		frame.add(tabbedPane);
		// Closing the window asks and closes the database exactly like File > Exit.
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				executaMenu("exit");
			}
		});
		// The normal size is set and centred before maximizing, so restoring the window gives
		// 1024x740 in the middle of the screen.
		frame.setMinimumSize(new Dimension(800, 600));
		frame.setSize(1024, 740);
		frame.setLocationRelativeTo(null);
		frame.setExtendedState(JFrame.MAXIMIZED_BOTH);
		// Needs frame and menu assigned above. The welcome tab is added before the window is first
		// shown.
		executaMenu("welcome");
		frame.setVisible(true);
	}

	/**Runs the main menu's item whose label key is given.*/
	private static void executaMenu(String chave) {
		// The action command is the translated label, so the language must already be loaded.
		menu.actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, Idioma.translate(chave)));
	}

	/**
	 * Fecha a interface atual e a recria com os dados e as configurações gravados.
	 */
	public static void resetInterface(boolean assistente) {
		// From a worker thread both steps are queued in this order, so the old window is disposed
		// before the new one is built.
		closeInterface();
		createAndShowGUI(assistente, false);
	}

	/**
	 * Fecha a janela principal, se existir, sem fechar o banco de dados nem sair do sistema.
	 */
	public static void closeInterface() {
		naThreadDeEventos(new Runnable() {
			@Override
			public void run() {
				if (frame != null) {
					frame.setVisible(false);
					frame.dispose();
					frame = null;
				}
			}
		});
	}

	/**
	 * Fecha a aba selecionada, se houver.
	 */
	public static void fechaAbaSelecionada() {
		naThreadDeEventos(new Runnable() {
			@Override
			public void run() {
				if (tabbedPane != null && tabbedPane.getSelectedIndex() != -1) {
					tabbedPane.remove(tabbedPane.getSelectedIndex());
				}
			}
		});
	}

	/**
	 * Reabre a aba de estoque de sêmen com os dados atuais e a seleciona.
	 */
	public static void atualizarAbaEstoque() {
		naThreadDeEventos(new Runnable() {
			@Override
			public void run() {
				if (tabbedPane == null) {
					return;
				}
				int index = tabbedPane.indexOfTab(Idioma.translate("semen.stock"));
				if (index != -1) {
					tabbedPane.remove(index);
				}
				executaMenu("semen.stock");
			}
		});
	}

	private static void naThreadDeEventos(Runnable tarefa) {
		if (SwingUtilities.isEventDispatchThread()) {
			tarefa.run();
		} else {
			SwingUtilities.invokeLater(tarefa);
		}
	}
}
