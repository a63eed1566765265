/*
 * Drives the herd table's change-group menu twice: first with nothing selected, expecting a
 * warning, then with both cows selected, typing a group into the input prompt. It starts from a
 * fresh database with a farm and two cows, ALFA and BETA. `responde` answers each prompt by
 * polling the open windows. After events settle, the test checks three things: both stored cows
 * hold the new group, the table cell shows it, and the two-row selection survives the refresh.
 */
package vacas;

import static f.Telas.abrePainel;
import static f.Telas.campo;
import static f.Telas.clica;
import static f.Telas.procura;
import static f.Telas.pronta;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

import f.BancoDeTeste;
import dadosRebanho.PainelDadosRebanho;
import idiomas.Idioma;

/**
 * Change group of the selected cows. Its own class: the group is typed into an input dialog, which
 * this test answers itself (Dialogos would close it without the text).
 */
public class GrupoVacasTest {

	@Test
	public void mudaOGrupoDasVacasSelecionadas() throws Exception {
		BancoDeTeste.criaBancoComFazenda();
		DaoVaca.insertVaca(new Vaca("ALFA", 0, false, true));
		DaoVaca.insertVaca(new Vaca("BETA", 0, false, true));
		BancoDeTeste.abreJanelaPrincipal();
		PainelDadosRebanho painel = abrePainel();
		final TbVacas tb = painel.getTbVacas();
		final AbstractButton menu = (AbstractButton) campo(tb, "menuAlterarLote");

		// Clearing the selection on the event thread sends the menu down its empty-selection
		// branch.
		SwingUtilities.invokeAndWait(() -> tb.clearSelection());
		clica(menu);
		assertTrue(responde(null).contains(Idioma.translate("select.one.or.more.cows.from.table")));

		SwingUtilities.invokeAndWait(() -> tb.setRowSelectionInterval(0, 1));
		clica(menu);
		assertTrue(responde("NORTH PADDOCK").contains(Idioma.translate("type.new.group")));
		BancoDeTeste.esperaEventos();
		assertEquals("NORTH PADDOCK", DaoVaca.selectVacaUlt("ALFA").getLote());
		assertEquals("NORTH PADDOCK", DaoVaca.selectVacaUlt("BETA").getLote());
		assertEquals(2, tb.getSelectedRowCount());
		// Model column 4 is read here as the group column.
		assertEquals("NORTH PADDOCK", tb.getModel().getValueAt(tb.getRowModelOfVaca("ALFA"), 4));
	}

	/** Types the text into the next option pane (if it asks for input) and presses its first button. */
	private static String responde(final String texto) throws Exception {
		// A one-element array lets the lambda run by `invokeAndWait` hand the message back to this
		// thread.
		final String[] mensagem = new String[1];
		// Ten-second limit. If no pane turns up, `mensagem[0]` stays null and `String.valueOf`
		// returns "null", so the caller's `contains` check fails instead of throwing.
		long fim = System.currentTimeMillis() + 10000;
		while (mensagem[0] == null && System.currentTimeMillis() < fim) {
			SwingUtilities.invokeAndWait(() -> {
				for (Window w : Window.getWindows()) {
					JOptionPane p = w instanceof JDialog && pronta(w) ? procura(w, JOptionPane.class) : null;
					// The null check means only the first pane found in a pass is answered.
					if (p != null && mensagem[0] == null) {
						mensagem[0] = String.valueOf(p.getMessage());
						if (texto != null) {
							procura(p, JTextField.class).setText(texto);
						}
						procura(p, JButton.class).doClick();
					}
				}
			});
			// Pauses between scans.
			Thread.sleep(100);
		}
		return String.valueOf(mensagem[0]);
	}
}
