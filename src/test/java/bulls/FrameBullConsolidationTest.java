package bulls;

import static f.Telas.procura;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.text.SimpleDateFormat;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import f.BancoDeTeste;
import f.DaoVariaveis;
import f.Dialogos;
import f.f_2;
import ias.DaoIa;
import ias.Ia;
import idiomas.Idioma;
import uteis.Uteis;
import vacas.DaoVaca;
import vacas.Vaca;
import componentes.textFieldTrunc.JTextFieldTrunc;

/**
 * Start with the consolidation flag at 0 (as after loading an .abs file written with BC:0): the
 * bull consolidation window takes the user id of the farmer and remaps that user's bulls.
 */
public class FrameBullConsolidationTest {

	@BeforeClass
	public static void banco() throws Exception {
		BancoDeTeste.criaBancoComFazenda();
		Dialogos.vigia();
	}

	@Test
	public void idDoUsuarioRemapeiaOsTourosEAbreAJanelaPrincipal() throws Exception {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		// The user's old bulls 1 and 2, kept as a database from before the consolidation has them
		// (no bull type), on a cow and her insemination.
		for (int id = 1; id <= 2; id++) {
			// Ids 1 and 2 are set here, and the asserts below expect them back.
			assertEquals(id, DaoBull.insertBull(new dadosRebanho.Touro(id, "OLD BULL " + id, "OLD" + id, true, BullTypeEnum.CUSTOM)));
		}
		// A null bull type marks a bull as not yet consolidated.
		f.DAO.executeUpdate("UPDATE belberix SET bull_type = NULL WHERE id IN (?, ?)", new Object[] { 1, 2 });
		int vaca = DaoVaca.insertVaca(new Vaca("MIMOSA", df.parse("2024-01-10"), 2, df.parse("2019-03-05"), -1, -1, 1, 2, -1, false, false, false, false, -1, -1, null, null, null, null));
		DaoIa.insertIa(new Ia(vaca, -1, -1, df.parse("2024-03-01"), -1, 2, 1, -1, null, -1, null, null));
		// 0 makes the check below open the consolidation window instead of the main window.
		DaoVariaveis.updateBullConsolidationProcessed(0);

		f_2.loadLanguageAndCheckBullConsolidation();
		FrameBullConsolidation janela = BancoDeTeste.esperaJanela(FrameBullConsolidation.class);

		// An unknown user id is refused, and the window stays.
		Dialogos.limpa();
		digitaEConfirma(janela, "9999");
		assertTrue(Dialogos.espera(1).toString(), Dialogos.houve("bull.consolidation.error"));
		assertTrue(Dialogos.mensagens().toString(), Dialogos.mensagens().get(0).contains(Idioma.translate("bull.consolidation.authentication.failed")));
		// The error text must not show a missing value as "null".
		assertFalse(Dialogos.mensagens().get(0), Dialogos.mensagens().get(0).contains("null"));
		assertEquals(0, DaoVariaveis.getBullConsolidationProcessed());
		// A refused id changes no bull reference.
		assertEquals(1, DaoVaca.selectVaca(vaca).getId_pai());

		// The farmer's user id: bulls remapped, flag set, main window open.
		esperaBotoes(janela);
		Dialogos.limpa();
		digitaEConfirma(janela, "1001");
		BancoDeTeste.esperaJanela(JFrame.class, f_2.class);
		assertTrue(Dialogos.houve("bull.consolidation.success"));
		assertEquals(1, DaoVariaveis.getBullConsolidationProcessed());
		Vaca mimosa = DaoVaca.selectVaca(vaca);
		// Old bull 1 became 100001 and old bull 2 became 100003, on the cow and on the
		// insemination alike.
		assertEquals(100001, mimosa.getId_pai());
		assertEquals(100003, mimosa.getId_avo_materno());
		Ia ia = DaoIa.selectIasInclInat(vaca).get(0);
		assertEquals(100003, ia.getId_touro());
		assertEquals("SAMPLE BULL ONE", DaoBull.selectBull(100001).getNome());
		assertTrue(Uteis.countObject("SELECT count(*) FROM belberix WHERE id IN (1, 2)") == 0);
	}

	private static void digitaEConfirma(final FrameBullConsolidation janela, final String usuario) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// Takes the first JTextFieldTrunc found, the window's only id field.
			procura(janela, JTextFieldTrunc.class).setText(usuario);
			procuraOk(janela).doClick();
		});
	}

	/** The buttons are enabled again when the worker is done. */
	private static void esperaBotoes(FrameBullConsolidation janela) throws Exception {
		// At most 30 seconds; the test then goes on and fails at the next step if the buttons are
		// still off.
		long fim = System.currentTimeMillis() + 30000;
		while (!procuraOk(janela).isEnabled() && System.currentTimeMillis() < fim) {
			Thread.sleep(100);
		}
		BancoDeTeste.esperaEventos();
	}

	private static AbstractButton procuraOk(Container c) {
		for (Component filho : c.getComponents()) {
			// Depth-first through nested panels; null when no button has the "OK" command.
			if (filho instanceof AbstractButton && "OK".equals(((AbstractButton) filho).getActionCommand())) {
				return (AbstractButton) filho;
			}
			if (filho instanceof Container) {
				AbstractButton b = procuraOk((Container) filho);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}
}
