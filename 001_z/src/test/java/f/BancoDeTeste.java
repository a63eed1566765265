package f;

import java.awt.Window;
import java.io.File;

import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;

import drarelio.DaoDrarelio;
import drarelio.Fazenda;
import idiomas.FrameIdioma;
import idiomas.Idioma;

/**
 * Test helper: a fresh database made by the program's own first start (FrameUpdates and its
 * worker), once per test JVM (surefire forks one JVM per test class).
 */
public final class BancoDeTeste {

	private static boolean criado;

	public static synchronized void criaBancoNovo() throws Exception {
		if (criado) {
			return;
		}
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
		Idioma.setIdioma(2, false);
		Fazenda fazenda = DaoDrarelio.selectFazenda(-1);
		fazenda.setNome_fazenda("Green Farm");
		fazenda.setNome_fazendeiro("JOHN SAMPLE");
		fazenda.setMunicipio("Springfield");
		DaoDrarelio.updateFazenda(fazenda);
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
				if (tipo.isInstance(janela) && janela.isShowing() && (principal == null || janela == f_2.frame)) {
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
