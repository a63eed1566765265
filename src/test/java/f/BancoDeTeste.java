package f;

import java.awt.Window;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;

import fazendas.DaoFazenda;
import fazendas.Fazenda;
import idiomas.FrameIdioma;
import idiomas.Idioma;

/**
 * Test helper: a fresh database made by the program's own first start (FrameUpdates and its
 * worker), once per test JVM (surefire forks one JVM per test class).
 */
public final class BancoDeTeste {

	/**
	 * Once per JVM; later calls in the same JVM reuse the database already made.
	 */
	private static boolean criado;

	public static synchronized void criaBancoNovo() throws Exception {
		if (criado) {
			return;
		}
		// The whole database folder goes first, so the first start finds no data.
		FileUtils.deleteDirectory(new File(Parametros.dirBanco));
		// As f_2.main does before the splash.
		Idioma.loadIdioma(0, false);
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				new FrameUpdates().setVisible(true);
			}
		});
		// The worker ends by asking for the language on a fresh database.
		fecha(esperaJanela(FrameIdioma.class));
		criado = true;
	}

	/** Fresh database, English chosen and the farm data filled in, as the first start leaves it. */
	public static void criaBancoComFazenda() throws Exception {
		criaBancoNovo();
		// Runs on every call, even when the database already existed, so each class starts with
		// English and this farm.
		Idioma.setIdioma(2, false);
		// The farm of a fresh database has id -1.
		Fazenda fazenda = DaoFazenda.selectFazenda(-1);
		fazenda.setNome_fazenda("Green Farm");
		fazenda.setNome_fazendeiro("JOHN SAMPLE");
		fazenda.setMunicipio("Springfield");
		DaoFazenda.updateFazenda(fazenda);
	}

	/** The main window on the current data, as createAndShowGUI(false, false) builds it. */
	public static JFrame abreJanelaPrincipal() throws Exception {
		f_2.createAndShowGUI(false, false);
		// The second argument only makes the search require f_2.frame.
		return esperaJanela(JFrame.class, f_2.class);
	}

	/** criaBancoComFazenda(), then the main window open with Dialogos.vigia() answering its dialogs. */
	public static void abreJanelaPrincipalComFazenda() throws Exception {
		criaBancoComFazenda();
		abreJanelaPrincipal();
		Dialogos.vigia();
	}

	/**
	 * Clicks the main window's menu item with the label of this key, as a person does, without
	 * waiting for what it opens (a modal dialog would block).
	 */
	public static void clicaMenu(String chave) throws Exception {
		final String texto = Idioma.translate(chave);
		final JMenuBar barra = f_2.frame.getJMenuBar();
		for (int i = 0; i < barra.getMenuCount(); i++) {
			JMenu menu = barra.getMenu(i);
			// JMenuBar.getMenu and JMenu.getItem return null for entries that are not menus or
			// items, such as separators.
			for (int j = 0; menu != null && j < menu.getItemCount(); j++) {
				final JMenuItem item = menu.getItem(j);
				if (item != null && texto.equals(item.getText())) {
					// invokeLater, so a modal dialog opened by the item does not block this
					// thread.
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							item.doClick();
						}
					});
					return;
				}
			}
		}
		throw new AssertionError("no menu item " + chave);
	}

	/** Waits until the event thread has handled what is queued now. */
	public static void esperaEventos() throws Exception {
		// The empty task returns only once everything queued before it has run.
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	/** Waits up to three minutes for a showing window of the given class. */
	public static <T extends Window> T esperaJanela(Class<T> tipo) throws InterruptedException {
		return esperaJanela(tipo, null);
	}

	/** The same, for the main window: f_2.frame once it shows. */
	public static <T extends Window> T esperaJanela(Class<T> tipo, Class<?> principal) throws InterruptedException {
		long fim = System.currentTimeMillis() + 180000;
		while (System.currentTimeMillis() < fim) {
			for (Window janela : Window.getWindows()) {
				if (tipo.isInstance(janela) && Telas.pronta(janela) && (principal == null || janela == f_2.frame)) {
					return tipo.cast(janela);
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no " + tipo.getSimpleName() + " window");
	}

	public static void fecha(final Window janela) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				janela.dispose();
			}
		});
	}
}
