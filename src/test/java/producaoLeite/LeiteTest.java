/*
 * Drives milk recording on the herd data screen against a test database, checking the message keys
 * the dialogs raise and what the DAO reads back. Setup builds a farm database, inserts one cow and
 * opens herd data; both tests share that panel and cow through static fields. The first test
 * validates, adds, edits, deletes a milking day and dries the cow off; the second checks that
 * Cancel after a refused OK leaves nothing saved and no reopened dialog.
 */
package producaoLeite;

import static f.Telas.abreJanela;
import static f.Telas.abreJanelaEDadosDoRebanho;
import static f.Telas.campo;
import static f.Telas.clica;
import static f.Telas.clicaTexto;
import static f.Telas.confereQueNaoReabriu;
import static f.Telas.data;
import static f.Telas.dia;
import static f.Telas.esperaFechar;
import static f.Telas.insereVaca;
import static f.Telas.naEdt;
import static f.Telas.procura;
import static f.Telas.pronta;
import static f.Telas.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.Vector;

import javax.swing.JDialog;

import org.junit.BeforeClass;
import org.junit.Test;

import f.BancoDeTeste;
import f.Dialogos;
import dadosRebanho.PainelDadosRebanho;
import vacas.DaoVaca;
import componentes.jCalendarVin.VinDateChooserAno;

/** Milk recording on the herd data screen: add, edit, delete a milking day, dry off. */
public class LeiteTest {

	private static PainelDadosRebanho painel;
	private static int idVaca;

	@BeforeClass
	public static void telaComVaca() throws Exception {
		BancoDeTeste.criaBancoComFazenda();
		// The dry-off step later expects dia(-70) to fall before this cow's calving and dia(-3)
		// after it.
		idVaca = insereVaca("BESSIE", dia(-60), 1, dia(-1100), null);
		painel = abreJanelaEDadosDoRebanho();
	}

	@Test
	public void ordenhaIncluidaAlteradaExcluidaEVacaSeca() throws Exception {
		// Add with fat over 100 % first, then the right value.
		DialogSalvarProducaoLeite d = abreJanela(painel, "btNovaProducaoLeite", DialogSalvarProducaoLeite.class);
		// Dialogos.limpa() runs just before each click so that houve() only sees messages raised
		// by that click.
		data(d, "dcData", dia(-10));
		texto(d, "txPeso1", "20");
		texto(d, "txPeso2", "18.5");
		texto(d, "txFatPercent", "150");
		Dialogos.limpa();
		clica(d, "btSalvar");
		Dialogos.espera(1);
		assertTrue(Dialogos.mensagens().toString(), Dialogos.houve("value.cannot.be.greater.than.100"));
		texto(d, "txFatPercent", "3.8");
		clica(d, "btSalvar");
		esperaFechar(d, 10);
		ProducaoLeite dia1 = DaoProducaoLeite.selectProducaoLeite(idVaca, dia(-10));
		// Weights and percentages come back scaled by 100: "20" becomes 2000 and "3.8" becomes
		// 380.
		assertEquals(2000L, dia1.getPeso1().getCentavos().longValue());
		assertEquals(380L, dia1.getFatPercent().getCentavos().longValue());

		// Edit the selected day.
		d = abreJanela(painel, "btAlterarProducaoLeite", DialogSalvarProducaoLeite.class);
		texto(d, "txPeso1", "22");
		clica(d, "btSalvar");
		esperaFechar(d, 10);
		// Read back by id: the edit must change the existing row, not add another day.
		assertEquals(2200L, DaoProducaoLeite.selectProducaoLeite(dia1.getId()).getPeso1().getCentavos().longValue());

		// A second day, added with the date column dragged to second place, is selected and
		// deleted again.
		final TbProducaoLeite tb = (TbProducaoLeite) campo(painel, "tbProducaoLeite");
		// Moving view column 0 to position 1 makes view and model column order differ, so finding
		// the selected day must not assume the date sits in the first column.
		naEdt(() -> tb.getColumnModel().moveColumn(0, 1));
		d = abreJanela(painel, "btNovaProducaoLeite", DialogSalvarProducaoLeite.class);
		data(d, "dcData", dia(-5));
		texto(d, "txPeso1", "19");
		clica(d, "btSalvar");
		esperaFechar(d, 10);
		Dialogos.limpa();
		// Deletes the selected row, which should be the day at -5 just added; the asserts below
		// check that day is gone and the -10 day survives.
		clica(painel, "btExcluirProducaoLeite");
		Dialogos.espera(1);
		// Lets queued events finish after the confirmation, so the database reads below see the
		// deletion.
		BancoDeTeste.esperaEventos();
		assertTrue(Dialogos.houve("are.you.sure.delete.milk.production"));
		assertNull(DaoProducaoLeite.selectProducaoLeite(idVaca, dia(-5)));
		assertEquals(dia1.getId(), DaoProducaoLeite.selectProducaoLeite(idVaca, dia(-10)).getId());

		// Dry off: a date before the calving is refused, then a good one.
		clica(painel, "btSecar");
		JDialog secagem = esperaDialogoCom(VinDateChooserAno.class);
		final VinDateChooserAno dc = procura(secagem, VinDateChooserAno.class);
		naEdt(() -> dc.setDate(dia(-70)));
		Dialogos.limpa();
		clicaTexto(secagem, "ok");
		Dialogos.espera(1);
		assertTrue(Dialogos.mensagens().toString(), Dialogos.houve("dry.off.date.should.be.bigger.than.calving.date"));
		naEdt(() -> dc.setDate(dia(-3)));
		Dialogos.limpa();
		clicaTexto(secagem, "ok");
		Dialogos.espera(1);
		assertTrue(Dialogos.mensagens().toString(), Dialogos.houve("dry.off.confirmed"));
		// Both stored days are expected back, each stamped with the dry-off date.
		Vector<ProducaoLeite> dias = DaoProducaoLeite.selectProdLeites(idVaca, true);
		assertEquals(2, dias.size());
		for (ProducaoLeite w : dias) {
			assertEquals(dia(-3), w.getData_secagem());
		}
		assertFalse(DaoVaca.selectVaca(idVaca).isLactacao());
	}

	@Test
	public void cancelarDepoisDeErroNoOkMaisNaoReabre() throws Exception {
		DialogSalvarProducaoLeite d = abreJanela(painel, "btNovaProducaoLeite", DialogSalvarProducaoLeite.class);
		data(d, "dcData", dia(1));
		texto(d, "txPeso1", "20");
		Dialogos.limpa();
		// The date one day ahead is refused, which should leave the dialog open with nothing
		// saved.
		clica(d, "btOkEProducaoLeite");
		Dialogos.espera(1);
		assertTrue(Dialogos.houve("milking.date.cannot.be.greater.than.today"));
		clica(d, "btCancelar");
		esperaFechar(d, 10);
		confereQueNaoReabriu(DialogSalvarProducaoLeite.class);
		assertNull(DaoProducaoLeite.selectProducaoLeite(idVaca, dia(1)));
	}

	/**
	 * Polls every 100 ms for up to 30 seconds and returns the first ready JDialog, in
	 * Window.getWindows() order, that contains a component of the given type.
	 */
	private static JDialog esperaDialogoCom(Class<? extends Component> tipo) throws Exception {
		long fim = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < fim) {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && pronta(w) && procura((Container) w, tipo) != null) {
					return (JDialog) w;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no dialog with " + tipo.getSimpleName());
	}
}
