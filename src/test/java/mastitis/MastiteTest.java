/*
 * Exercises the mastitis dialog of the herd data screen on one cow. A case is refused without an
 * affected quarter, then saved, repeated in the same quarter, edited to drop its end date,
 * deleted, and added again with the table's columns reordered. A second test cancels after a
 * refused future start date and checks the dialog does not come back. Rows are found by their
 * start date in view column 0.
 */
package mastitis;

import static f.Telas.abreJanela;
import static f.Telas.abreJanelaEDadosDoRebanho;
import static f.Telas.campo;
import static f.Telas.clica;
import static f.Telas.confereQueNaoReabriu;
import static f.Telas.data;
import static f.Telas.dia;
import static f.Telas.esperaFechar;
import static f.Telas.insereVaca;
import static f.Telas.naEdt;
import static f.Telas.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import javax.swing.JCheckBox;

import org.junit.BeforeClass;
import org.junit.Test;

import f.BancoDeTeste;
import f.Dialogos;
import dadosRebanho.PainelDadosRebanho;
import componentes.jCalendarVin.VinDateChooser;

/** Mastitis cases on the herd data screen: add, edit, delete. */
public class MastiteTest {

	private static PainelDadosRebanho painel;
	private static int idVaca;

	@BeforeClass
	public static void telaComVaca() throws Exception {
		BancoDeTeste.criaBancoComFazenda();
		idVaca = insereVaca("DAISY", dia(-90), 2, dia(-1500), null);
		painel = abreJanelaEDadosDoRebanho();
	}

	@Test
	public void casoIncluidoAlteradoEExcluido() throws Exception {
		// Add without a quarter first, then with the front right one.
		DialogSaveMastitis d = abreJanela(painel, "btnAddMastitis", DialogSaveMastitis.class);
		data(d, "dcStartDate", dia(-30));
		data(d, "dcEndDate", dia(-26));
		texto(d, "txComment", "Hard quarter");
		Dialogos.limpa();
		clica(d, "btSave");
		Dialogos.espera(1);
		// The first save lacks a quarter and is refused; the same dialog is then saved after one
		// is ticked.
		assertTrue(Dialogos.mensagens().toString(), Dialogos.houve("prisarex.select.one.quarter"));
		marca(d, "cbFrontRight");
		clica(d, "btSave");
		esperaFechar(d, 10);
		Mastitis primeiro = DaoMastitis.selectMastitisCase(idVaca, dia(-30));
		assertTrue(primeiro.getFrontRightAffected());
		assertEquals("Hard quarter", primeiro.getCommentText());

		// A second case in the same quarter a few days later.
		d = abreJanela(painel, "btnAddMastitis", DialogSaveMastitis.class);
		data(d, "dcStartDate", dia(-20));
		data(d, "dcEndDate", dia(-18));
		marca(d, "cbFrontRight");
		clica(d, "btSave");
		esperaFechar(d, 10);
		// Two cases in the same quarter, one ending six days before the other starts, are both
		// kept.
		assertEquals(2, DaoMastitis.selectMastitisCasesByCow(idVaca).size());

		// Edit the first case and leave it without an end date: the table is rebuilt.
		final TbMastitis tb = (TbMastitis) campo(painel, "tbMastitis");
		seleciona(tb, dia(-30));
		d = abreJanela(painel, "btnUpdateMastitis", DialogSaveMastitis.class);
		final VinDateChooser fim = (VinDateChooser) campo(d, "dcEndDate");
		// Clearing the date chooser's text field, on the event thread, is what leaves the case
		// without an end date.
		naEdt(() -> fim.getTxData().setText(""));
		clica(d, "btSave");
		esperaFechar(d, 10);
		assertNull(DaoMastitis.selectMastitisCase(primeiro.getId()).getEndDate());
		// The row is looked up again after the rebuild; for the open case its view column 1 holds
		// null.
		int linha = seleciona(tb, dia(-30));
		assertNull(tb.getValueAt(linha, 1));

		// Delete the first case again.
		seleciona(tb, dia(-30));
		Dialogos.limpa();
		clica(painel, "btnDeleteMastitis");
		Dialogos.espera(1);
		BancoDeTeste.esperaEventos();
		assertTrue(Dialogos.houve("are.you.sure.delete.prisarex.case"));
		assertNull(DaoMastitis.selectMastitisCase(idVaca, dia(-30)));
		// Only the second case is left.
		assertEquals(1, tb.getRowCount());

		// With the start date column dragged to second place, a new case is the selected row.
		naEdt(() -> tb.getColumnModel().moveColumn(0, 1));
		d = abreJanela(painel, "btnAddMastitis", DialogSaveMastitis.class);
		data(d, "dcStartDate", dia(-10));
		data(d, "dcEndDate", dia(-8));
		marca(d, "cbRearLeft");
		clica(d, "btSave");
		esperaFechar(d, 10);
		BancoDeTeste.esperaEventos();
		assertEquals(dia(-10), tb.getSelectedMastitis().getStartDate());
	}

	@Test
	public void cancelarDepoisDeErroNoOkMaisNaoReabre() throws Exception {
		DialogSaveMastitis d = abreJanela(painel, "btnAddMastitis", DialogSaveMastitis.class);
		data(d, "dcStartDate", dia(2));
		marca(d, "cbRearLeft");
		Dialogos.limpa();
		clica(d, "btOkEProducaoLeite");
		Dialogos.espera(1);
		// A start date in the future is refused on btOkEProducaoLeite; after Cancel the dialog
		// must not open again.
		assertTrue(Dialogos.houve("prisarex.start.date.cannot.be.greater.than.today"));
		clica(d, "btCancel");
		esperaFechar(d, 10);
		confereQueNaoReabriu(DialogSaveMastitis.class);
	}

	private static int seleciona(final TbMastitis tb, final Date inicio) throws Exception {
		// -1 marks not found, and the assertion below fails in that case; with several matches the
		// last one stays selected and is returned.
		final int[] linha = {-1};
		naEdt(() -> {
			for (int i = 0; i < tb.getRowCount(); i++) {
				if (inicio.equals(tb.getValueAt(i, 0))) {
					tb.setRowSelectionInterval(i, i);
					linha[0] = i;
				}
			}
		});
		assertTrue(linha[0] >= 0);
		return linha[0];
	}

	private static void marca(Object dono, String nome) throws Exception {
		final JCheckBox c = (JCheckBox) campo(dono, nome);
		// The box is ticked through setSelected on the event thread.
		naEdt(() -> c.setSelected(true));
	}
}
