/*
 * Checks View menu items on the open main window: the welcome tab opens, closes with one mouse
 * press and can be opened again, and the herd-data tab opens with a cow inserted just before it
 * listed in its table. abaSelecionada polls the tabbed pane until a tab with the given title
 * exists and is selected.
 */
package f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import dadosRebanho.PainelDadosRebanho;
import idiomas.Idioma;
import vacas.DaoVaca;
import vacas.Vaca;

public class MenuVerTest {

	@BeforeClass
	public static void janela() throws Exception {
		BancoDeTeste.abreJanelaPrincipalComFazenda();
	}

	/** View > Welcome opens the welcome tab; a click on it closes it. */
	@Test
	public void bemVindoAbreEFechaComUmClique() throws Exception {
		final String titulo = Idioma.translate("welcome");
		BancoDeTeste.clicaMenu("welcome");
		final PainelBemVindo painel = (PainelBemVindo) abaSelecionada(titulo);
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				// A single left-button press inside the panel, sent the same way a real mouse
				// click would be.
				painel.dispatchEvent(new MouseEvent(painel, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 10, 10, 1, false, MouseEvent.BUTTON1));
			}
		});
		BancoDeTeste.esperaEventos();
		// An index of -1 means the tab was removed.
		assertEquals(-1, f_2.tabbedPane.indexOfTab(titulo));
		BancoDeTeste.clicaMenu("welcome");
		assertTrue(abaSelecionada(titulo) instanceof PainelBemVindo);
	}

	/** View > Herd data opens the herd-data tab with its tables, the cows listed. */
	@Test
	public void dadosDoRebanhoAbreComAsTabelas() throws Exception {
		// insertVaca is expected to return a positive id for the new cow.
		assertTrue(DaoVaca.insertVaca(new Vaca("MIMOSA", 0, false, true)) > 0);
		BancoDeTeste.clicaMenu("herd.data");
		PainelDadosRebanho painel = (PainelDadosRebanho) abaSelecionada(Idioma.translate("herd.data"));
		BancoDeTeste.esperaEventos();
		assertEquals(1, painel.getTbVacas().getRowCount());
		assertEquals("MIMOSA", painel.getTbVacas().getValueAt(0, 0));
	}

	private static Object abaSelecionada(String titulo) throws Exception {
		// Polls every 100 ms for up to 20 seconds, flushing the event queue before each look.
		long fim = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < fim) {
			BancoDeTeste.esperaEventos();
			int i = f_2.tabbedPane.indexOfTab(titulo);
			if (i >= 0 && i == f_2.tabbedPane.getSelectedIndex()) {
				return f_2.tabbedPane.getComponentAt(i);
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no tab " + titulo);
	}
}
