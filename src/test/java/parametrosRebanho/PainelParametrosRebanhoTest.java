/*
 * Opens Herd parameters through the menu, changes the farm name and conception-rate goal in the
 * dialog its edit button opens, and checks what is stored and shown. Fields are found by their
 * current text, so the test starts from the farm "Green Farm" with a goal of 35. A blank name and
 * a rate of 150 are each refused with one message and leave both stored values as they were. The
 * third save closes the dialog with no message.
 */
package parametrosRebanho;

import static f.Telas.clicaBotaoVisivel;
import static f.Telas.pronta;
import static f.Telas.todos;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import fazendas.DaoFazenda;
import f.BancoDeTeste;
import f.Dialogos;
import f.f_2;
import idiomas.Idioma;

public class PainelParametrosRebanhoTest {

	@BeforeClass
	public static void janela() throws Exception {
		BancoDeTeste.abreJanelaPrincipalComFazenda();
	}

	/** View > Herd parameters shows the farm; Edit then Save stores; an empty farm or a rate over 100 is refused and changes nothing. */
	@Test
	public void editaESalvaOsParametros() throws Exception {
		BancoDeTeste.clicaMenu("herd.parameters");
		// Waits for the showing panel inside the main window, then checks that its tab is the one
		// selected.
		PainelParametrosRebanho vista = espera(PainelParametrosRebanho.class, f_2.frame);
		assertEquals(Idioma.translate("herd.parameters"), f_2.tabbedPane.getTitleAt(f_2.tabbedPane.getSelectedIndex()));
		assertTrue(campo(vista, "Green Farm") != null);

		clicaBotaoVisivel(vista, "edit");
		JDialog dialogo = esperaDialogo();
		// References are taken while the texts still match, because the text lookup fails once
		// they change.
		final JTextField fazenda = campo(dialogo, "Green Farm");
		final JTextField concepcao = campo(dialogo, "35");

		Dialogos.limpa();
		// A single space is refused with "fill.all.fields".
		poe(fazenda, " ");
		clicaBotaoVisivel(dialogo, "save");
		Dialogos.espera(1);
		assertTrue(Dialogos.mensagens().toString(), Dialogos.houve("fill.all.fields"));

		Dialogos.limpa();
		poe(fazenda, "Blue Farm");
		poe(concepcao, "150");
		clicaBotaoVisivel(dialogo, "save");
		Dialogos.espera(1);
		assertTrue(Dialogos.mensagens().toString(), Dialogos.houve("value.cannot.be.greater.than.100"));
		// A refused save writes nothing, the farm included.
		assertEquals("Green Farm", DaoFazenda.selectFazenda(-1).getNome_fazenda());
		// A goal of 35 is stored as 3500 hundredths, unchanged by the refused save.
		assertEquals(3500L, DaoParametrosRebanho.selectParametrosRebanho(-1).getMeta_taxa_concepcao().getCentavos().longValue());

		Dialogos.limpa();
		poe(concepcao, "40");
		clicaBotaoVisivel(dialogo, "save");
		// The dialog closing within 10 seconds is the sign that the save went through.
		long fim = System.currentTimeMillis() + 10000;
		while (dialogo.isShowing() && System.currentTimeMillis() < fim) {
			Thread.sleep(100);
		}
		assertFalse(dialogo.isShowing());
		assertTrue(Dialogos.mensagens().toString(), Dialogos.mensagens().isEmpty());
		assertEquals("Blue Farm", DaoFazenda.selectFazenda(-1).getNome_fazenda());
		assertEquals(4000L, DaoParametrosRebanho.selectParametrosRebanho(-1).getMeta_taxa_concepcao().getCentavos().longValue());
		BancoDeTeste.esperaEventos();
		// The tab shows the stored values, the pregnancy-rate goal derived as 60% x 40%.
		assertTrue(campo(vista, "Blue Farm") != null);
		// The pregnancy-rate goal shown is 60% of the new 40, so 0.6 × 40 = 24.
		assertTrue(campo(vista, "24") != null);
	}

	private static void poe(final JTextField campo, final String texto) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				campo.setText(texto);
			}
		});
	}

	/**
	 * Returns the first JTextField, searched depth first, whose text equals the given text
	 * exactly, or null when none does.
	 */
	private static JTextField campo(Container onde, String texto) {
		for (JTextField t : todos(onde, JTextField.class)) {
			if (texto.equals(t.getText())) {
				return t;
			}
		}
		return null;
	}

	/**
	 * The edit dialog is recognised by holding a PainelParametrosRebanho. Pronta waits until it is
	 * showing and its modal loop is set up.
	 */
	private static JDialog esperaDialogo() throws Exception {
		long fim = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < fim) {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && pronta(w) && !todos((JDialog) w, PainelParametrosRebanho.class).isEmpty()) {
					return (JDialog) w;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no herd parameters dialog");
	}

	/**
	 * Empties the event queue each round so a panel added by the menu click has been added and
	 * shown before the search.
	 */
	private static <T extends Component> T espera(Class<T> tipo, Container onde) throws Exception {
		long fim = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < fim) {
			BancoDeTeste.esperaEventos();
			for (T c : todos(onde, tipo)) {
				if (c.isShowing()) {
					return c;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no " + tipo.getSimpleName());
	}
}
