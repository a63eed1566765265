package f;

import arquivoRebanho.ArquivoRebanho;

import importacao.DialogImportacao;

import parametrosRebanho.PainelParametrosRebanho;

import idiomas.DialogIdioma;
import idiomas.Idioma;

import dadosRebanho.PainelDadosRebanho;

import estoqueSemen.PainelInfoEstoque;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import logs.Log;

import migracao.Migracao;

import preferencias.PainelPreferencias;

import uteis.Uteis;

import componentes.ButtonTabComponent;
import componentes.JOptionVini;

/**
 * Each item in the bar uses this object as its action listener, and actionPerformed chooses the
 * branch by matching the action command against translated labels. A change to a label key must
 * therefore be made both here and there.
 */
public class Menu implements ActionListener{

	private JMenuBar menuBar;
	private JTabbedPane pane;

	/**
	 * Cria a barra de menus
	 */
	public JMenuBar createMenuBar(JTabbedPane pane) {
		this.pane = pane;
		menuBar = new JMenuBar();
		// The bar and the tab pane are repainted when the mouse enters or leaves the bar, so both
		// are redrawn while the pointer crosses between them.
		menuBar.addMouseListener(new MouseAdapter(){
			@Override
			public void mouseExited(MouseEvent e) {
				super.mouseExited(e);
				menuBar.repaint();
				Menu.this.pane.repaint();
			}
			@Override
			public void mouseEntered(MouseEvent e) {
				super.mouseEntered(e);
				menuBar.repaint();
				Menu.this.pane.repaint();
			}
		});
		// Gap in pixels inserted after each top-level menu.
		int espacoMenus = 3;
		JMenu menu;
		JMenuItem menuItem;

		// File
		menu = new JMenu(Idioma.translate("file"));
		menuBar.add(menu);
		menuBar.add(Box.createHorizontalStrut(espacoMenus));

		// New Herd
		menuItem = new JMenuItem(Idioma.translate("new.herd"), new ImageIcon(Uteis.getResourceURL("imagens/new.png")));
		menuItem.addActionListener(this);
		menu.add(menuItem);

		// Save .abs File
		menuItem = new JMenuItem(Idioma.translate("save.abs.file"), new ImageIcon(Uteis.getResourceURL("imagens/save.png")));
		menuItem.addActionListener(this);
		menu.add(menuItem);

		// Load .abs File
		menuItem = new JMenuItem(Idioma.translate("load.abs.file"), new ImageIcon(Uteis.getResourceURL("imagens/open.png")));
		menuItem.addActionListener(this);
		menu.add(menuItem);

		// Exit
		menuItem = new JMenuItem(Idioma.translate("exit"), new ImageIcon(Uteis.getResourceURL("imagens/exit.gif")));
		menuItem.addActionListener(this);
		menu.add(menuItem);

		// View
		menu = new JMenu(Idioma.translate("view"));
		menuBar.add(menu);
		menuBar.add(Box.createHorizontalStrut(espacoMenus));

		// Welcome
		menuItem = new JMenuItem(Idioma.translate("welcome"));
		menuItem.addActionListener(this);
		menu.add(menuItem);

		// Wizard
		menuItem = new JMenuItem(Idioma.translate("wizard"), new ImageIcon(Uteis.getResourceURL("imagens/wizard.gif")));
		menuItem.addActionListener(this);
		menu.add(menuItem);

		// Parâmetros de Manejo
		menuItem = new JMenuItem(Idioma.translate("herd.parameters"), new ImageIcon(Uteis.getResourceURL("imagens/list.gif")));
		menuItem.addActionListener(this);
		menu.add(menuItem);

		// Dados do Rebanho
		menuItem = new JMenuItem(Idioma.translate("herd.data"), new ImageIcon(Uteis.getResourceURL("imagens/cow.png")));
		menuItem.addActionListener(this);
		menu.add(menuItem);

		// Estoque de Sêmen
		menuItem = new JMenuItem(Idioma.translate("semen.stock"), new ImageIcon(Uteis.getResourceURL("imagens/cow.png")));
		menuItem.addActionListener(this);
		menu.add(menuItem);

		// System
		menu = new JMenu(Idioma.translate("system"));
		menuBar.add(menu);
		menuBar.add(Box.createHorizontalStrut(espacoMenus));

		// Preferences
		menuItem = new JMenuItem(Idioma.translate("preferences"), new ImageIcon(Uteis.getResourceURL("imagens/cog.png")));
		menuItem.addActionListener(this);
		menu.add(menuItem);

		// User Guide
		menuItem = new JMenuItem(Idioma.translate("user.guide"), new ImageIcon(Uteis.getResourceURL("imagens/manual.png")));
		menuItem.addActionListener(this);
		menu.add(menuItem);

		// Import Data
		menuItem = new JMenuItem(Idioma.translate("import.data"), new ImageIcon(Uteis.getResourceURL("imagens/import_amarelo.png")));
		menuItem.addActionListener(this);
		menu.add(menuItem);

		// Load Transfer File
		menuItem = new JMenuItem(Idioma.translate("load.transfer.file"), new ImageIcon(Uteis.getResourceURL("imagens/cowtruck.png")));
		menuItem.addActionListener(this);
		menu.add(menuItem);

		// About
		menuItem = new JMenuItem(Idioma.translate("about"), new ImageIcon(Uteis.getResourceURL("imagens/about.png")));
		menuItem.addActionListener(this);
		menu.add(menuItem);

		return menuBar;
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		// The labels are translated again on every event. The command of a JMenuItem defaults to
		// its text, so matching still works if the language changes after the bar was built, as
		// long as the items carry the new text.
		String strBemVindo = Idioma.translate("welcome");
		String strParametrosRebanho = Idioma.translate("herd.parameters");
		String strDadosRebanho = Idioma.translate("herd.data");
		String strEstoqueSemen = Idioma.translate("semen.stock");

		// A panel tab is found by its translated title. If a tab is already open it is reused and
		// selected, and otherwise one is inserted at its preferred position.
		if (e.getActionCommand().equalsIgnoreCase(strBemVindo)) {
			int index = pane.indexOfTab(strBemVindo);
			PainelBemVindo painel;
			if (index == -1) { //Se o índice é menos 1, é porque o painel não está aberto
				painel = new PainelBemVindo();
				index = getIndexToInsert(strBemVindo);
				pane.insertTab(strBemVindo, null, painel, null, index);
				pane.setTabComponentAt(index, new ButtonTabComponent(pane, null));
			} else { //Se o índice é maior do que menos 1, é porque o painel já está aberto
				// This cast assumes the tab with this title holds a PainelBemVindo. Any other
				// component under that title would throw ClassCastException.
				painel = (PainelBemVindo) pane.getComponentAt(index);
			}
			pane.setSelectedIndex(index);
			painel.requestFocus();
			
		} else if (e.getActionCommand().equalsIgnoreCase(strParametrosRebanho)) {
			int index = pane.indexOfTab(strParametrosRebanho);
			JPanel painel;
			if (index == -1) { //Se o índice é menos 1, é porque o painel não está aberto
				painel = new PainelParametrosRebanho(false);
				index = getIndexToInsert(strParametrosRebanho);
				pane.insertTab(strParametrosRebanho, null, painel, null, index);
				pane.setTabComponentAt(index, new ButtonTabComponent(pane, new ImageIcon(Uteis.getResourceURL("imagens/list.gif"))));
			} else { //Se o índice é maior do que menos 1, é porque o painel já está aberto
				painel = (JPanel) pane.getComponentAt(index);
			}
			pane.setSelectedIndex(index);
			painel.requestFocus();
			
		} else if (e.getActionCommand().equalsIgnoreCase(strDadosRebanho)) {
			int index = pane.indexOfTab(strDadosRebanho);
			PainelDadosRebanho painel;
			if (index == -1) { //Se o índice é menos 1, é porque o painel não está aberto
				painel = new PainelDadosRebanho();
				index = getIndexToInsert(strDadosRebanho);
				pane.insertTab(strDadosRebanho, null, painel, null, index);
				pane.setTabComponentAt(index, new ButtonTabComponent(pane, new ImageIcon(Uteis.getResourceURL("imagens/cow.png")))); //Coloca botão de fechar aba
			} else { //Se o índice é maior do que menos 1, é porque o painel já está aberto
				painel = (PainelDadosRebanho) pane.getComponentAt(index);
			}
			pane.setSelectedIndex(index);
			painel.requestFocus();
			
		} else if (e.getActionCommand().equalsIgnoreCase(strEstoqueSemen)) {
			int index = pane.indexOfTab(strEstoqueSemen);
			PainelInfoEstoque painel;
			if (index == -1) { //Se o índice é menos 1, é porque o painel não está aberto
				painel = new PainelInfoEstoque();
				index = getIndexToInsert(strEstoqueSemen);
				pane.insertTab(strEstoqueSemen, null, painel, null, index);
				pane.setTabComponentAt(index, new ButtonTabComponent(pane, new ImageIcon(Uteis.getResourceURL("imagens/cow.png")))); //Coloca botão de fechar aba
			} else { //Se o índice é maior do que menos 1, é porque o painel já está aberto
				painel = (PainelInfoEstoque) pane.getComponentAt(index);
			}
			pane.setSelectedIndex(index);
			painel.requestFocus();
			
		} else if (e.getActionCommand().equalsIgnoreCase(Idioma.translate("exit"))) {

			// The confirmation dialog is deferred so that the menu event finishes first. After the
			// connection is closed, exit is queued once more so that pending events run before the
			// process ends.
			SwingUtilities.invokeLater(new Runnable(){
				@Override
				public void run() {
					int option = JOptionVini.showConfirmDialog(f_2.frame, "are.you.sure.close", "exit.system", JOptionPane.YES_NO_OPTION);
					if (option == JOptionPane.YES_OPTION) {
						DAO.fechaConexao();
						SwingUtilities.invokeLater(new Runnable() {

							@Override
							public void run() {
								System.exit(0);
							}
						});
					}
				}
			});

		} else if (e.getActionCommand().equalsIgnoreCase(Idioma.translate("save.abs.file"))) {
			File file = ArquivoRebanho.gerarArquivo();
			boolean sucesso = false;
			// A null file produces no message at all. The error dialog appears only when building
			// the canonical path fails.
			if (file != null) {
				try {
					JOptionVini.showMessageDialog(f_2.frame, "file.created.successfully", new String[]{file.getCanonicalFile().getAbsolutePath().replace("\\", "/")}, "message", 1, null);
					sucesso = true;
				} catch (Exception e1) {
					Log.newLog(e1, "Erro no file.getCanonicalFile()");
				}
				if (!sucesso) {
					JOptionVini.showMessageDialog(f_2.frame, "could.not.create.file", "message", 0);
				}
			}
			
		} else if (e.getActionCommand().equalsIgnoreCase(Idioma.translate("new.herd"))) {
			ArquivoRebanho.zerarBancoDeDados();
			
		} else if (e.getActionCommand().equalsIgnoreCase(Idioma.translate("load.abs.file"))) {
			ArquivoRebanho.carregarArquivo();
			
		} else if (e.getActionCommand().equalsIgnoreCase(Idioma.translate("import.data"))) {
			// The import dialog is sized from the container that holds the menu bar. This throws
			// if the bar has not been added to a parent yet.
			DialogImportacao dialog = new DialogImportacao(getMenuBar().getParent().getWidth(), getMenuBar().getParent().getHeight());
			dialog.setVisible(true);
			
		} else if (e.getActionCommand().equalsIgnoreCase(Idioma.translate("load.transfer.file"))) {
			Migracao.carregarArquivoDeMigracao();
			
		} else if (e.getActionCommand().equalsIgnoreCase(Idioma.translate("language"))) {
			DialogIdioma dialog = new DialogIdioma();
			dialog.showDialog();
		
		} else if (e.getActionCommand().equalsIgnoreCase(Idioma.translate("wizard"))) {
                        f_2.resetInterface(true);
			
		} else if (e.getActionCommand().equalsIgnoreCase(Idioma.translate("about"))) {
			String[] param = new String[]{Idioma.translate("abs.monitor.offline"), DaoVariaveis.getFormattedVersion()};
			JOptionVini.showMessageDialog(f_2.frame, "div.system.info", param, "about", 1, new ImageIcon(Uteis.getResourceURL("imagens/ABSlogo_peq.gif")));
			
		} else if (e.getActionCommand().equalsIgnoreCase(Idioma.translate("preferences"))) {
			String[] options = new String[]{Idioma.translate("save"), Idioma.translate("cancel")};
			PainelPreferencias painelPreferencias = new PainelPreferencias();
			// A result of 0 means the first option, "save". Closing the dialog or choosing cancel
			// discards the changes.
			int option = JOptionVini.showOptionDialog(f_2.frame, painelPreferencias, "preferences", 2, -1, null, options, null);
			if (option == 0) {
				painelPreferencias.salvarPreferencias();
			}
			
		} else if (e.getActionCommand().equalsIgnoreCase(Idioma.translate("user.guide"))) {
			//Descobre o sistema operacional
			String str_so = System.getProperty("os.name");
			if (str_so != null) {
				File helpFile = null;
				//Dependendo do idioma escolhido, pega um help diferente
				switch (Idioma.getIdiomaAtual().getId()) {
				case 3:
					helpFile = Parametros.helpFileSpanish;
					break;
					
					default:
						helpFile = Parametros.arqManualHtml;
						break;
				}
				try {
					// A help file that does not exist is ignored silently, with no message to the
					// user.
					if (helpFile != null && helpFile.exists()) {
						if (Desktop.isDesktopSupported()) {
							Desktop.getDesktop().open(helpFile);
						} else {
							System.out.println("Awt Desktop is not supported!");
						}
					} 			            
				} catch (IOException e1) {
					Log.newLog(e1, "N\u00c3\u00a3o foi poss\u00c3\u00advel abrir arquivo : " + helpFile.getAbsolutePath());
				}
			}
		} else {
			// Any command that matches none of the branches above reaches this message, including
			// commands whose translation does not match the item text.
			JOptionVini.showMessageDialog(f_2.frame, "unknown.menu", "error", 0);
		}
	}
	
	/**
	 * Esse método retorna qual índice deve-se inserir uma determinada aba através do título informado por parâmetro,
	 * seguindo a ordem preferida entre as abas (boas-vindas, parâmetros de manejo, dados do rebanho).
	 * Se não encontrar uma aba posterior, retorna o número de abas existentes.
	 */
	private int getIndexToInsert(String tabTitle) {
		Vector<String> vetOrder = new Vector<>(); //Como o nome sugere, é um vetor com a ordem existente entre as abas
		vetOrder.add(Idioma.translate("welcome"));
		vetOrder.add(Idioma.translate("herd.parameters"));
		vetOrder.add(Idioma.translate("herd.data"));
		int i;
		int prefOrder = vetOrder.indexOf(tabTitle); //Pegando a preferência da ordem desejada para o tabTitle
		for (i = 0; i < pane.getTabCount(); i++) { //Percorre em todas as aberturas para saber a ordem de cada uma
			// Tabs whose title is not in the list have rank -1. Every known title therefore goes
			// after them, and an unknown tabTitle (-1) stops at the first tab.
			if (prefOrder > vetOrder.indexOf(pane.getTitleAt(i))) { //Se a preferência da ordem desejada para o tabTitle for maior do que a da aba atual, a nova aba vai depois dela
				continue;
			} else {
				break; //Encontrou uma aba que deve ficar depois da que será inserida
			}
		}
		// After the loop, i always lies between 0 and the tab count, so the first branch is always
		// taken.
		return i >= 0 ? i : pane.getTabCount();
	}

	public JMenuBar getMenuBar() {
		return menuBar;
	}

}
