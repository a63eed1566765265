/*
 * Drives the insemination part of the herd data tab through its dialog, on one database with a
 * bull whose semen lot holds ten doses and three cows. The methods run in name order and build on
 * each other. a_ adds BRAVA's first insemination, b_ edits it into a confirmed pregnancy and c_ is
 * warned by that pregnancy. d_ deletes it, e_ records an embryo transfer on RECEPTORA from donor
 * DONA, f_ cancels with Enter and g_ checks dates against an earlier diagnosis. The count of doses
 * used from the lot is checked along the way.
 */
package ias;

import static f.Telas.abrePainel;
import static f.Telas.campo;
import static f.Telas.clica;
import static f.Telas.data;
import static f.Telas.esperaFechar;
import static f.Telas.novaVaca;
import static f.Telas.selecionaVaca;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import bulls.BullTypeEnum;
import bulls.DaoBull;
import f.BancoDeTeste;
import f.DAO;
import f.Dialogos;
import dadosRebanho.ComboBoxBulls;
import dadosRebanho.ComboBoxResultados;
import dadosRebanho.ComboBoxTipos;
import dadosRebanho.PainelDadosRebanho;
import dadosRebanho.Touro;
import estoqueSemen.DaoEstoqueSemen;
import technician.ListTechnicians;
import vacas.DaoVaca;
import vacas.TbVacas;
import vacas.Vaca;
import componentes.GradientButton;
import componentes.jCalendarVin.VinDateChooser;

/** Insemination jobs of the herd data tab: add (a dose from the bull's lot), edit with checks, delete. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class IasTest {

	private static PainelDadosRebanho painel;
	private static TbVacas tbVacas;
	private static int idTouro;

	@BeforeClass
	public static void abreDadosDoRebanho() throws Exception {
		BancoDeTeste.criaBancoComFazenda();
		// The stock row's COD matches the bull's code and FK_ID_TOURO links it to the bull; the
		// lot starts with 10 doses acquired and none used.
		idTouro = DaoBull.insertBull(new Touro("SUPER BULL", "7HO100", false, BullTypeEnum.CUSTOM));
		DAO.executeUpdate("INSERT INTO ESTOQUE_SEMEN (ID_FAZENDA, COD, CENTRAL, QTDADQUIRIDA, QTUSADA, QTDSALDOMINIMO, TIPO_CONV, FLAG_ATIVO, FK_ID_TOURO)"
				+ " VALUES (-1, '7HO100', 'ABS', 10, 0, 5, true, true, ?)", new Object[] { idTouro });
		// Only DONA is marked as a donor and placed in group L1.
		insereVaca("BRAVA", null, false);
		insereVaca("DONA", "L1", true);
		insereVaca("RECEPTORA", null, false);
		BancoDeTeste.abreJanelaPrincipal();
		Dialogos.vigia();
		painel = abrePainel();
		tbVacas = painel.getTbVacas();
	}

	@Test
	public void a_insereIaComDoseDoLote() throws Exception {
		// The number column dragged to second place: the new insemination is still selected.
		SwingUtilities.invokeAndWait(() -> painel.getTbIas().getColumnModel().moveColumn(0, 1));
		selecionaVaca(tbVacas, "BRAVA");
		Dialogos.limpa();
		clica(painel, "btNovaIa");
		DialogSalvarIa d = BancoDeTeste.esperaJanela(DialogSalvarIa.class);
		// A save before anything is filled is refused with the missing-type message, and the same
		// dialog is then filled and saved.
		clica(d, "btSalvar");
		Dialogos.espera(1);
		assertTrue(Dialogos.houve("type.of.insemination.not.filled"));
		preenche(d, "10/01/2024", 1, null);
		clica(d, "btSalvar");
		esperaFechar(d, 20);
		Vector<Ia> ias = DaoIa.selectActiveIasByCow(id("BRAVA"));
		assertEquals(1, ias.size());
		assertEquals(1, ias.get(0).getNumero_ia());
		assertEquals(idTouro, ias.get(0).getId_touro());
		// One dose is taken from the lot: used goes from 0 to 1.
		assertEquals(1, dosesUsadas());
		assertEquals(1, painel.getTbIas().getRowCount());
		// The selection is read only after pending events have run.
		BancoDeTeste.esperaEventos();
		assertEquals(0, painel.getTbIas().getSelectedRow());
		assertEquals(1, tbVacas.getModel().getValueAt(tbVacas.getRowModelOfVaca("BRAVA"), 3));
	}

	@Test
	public void b_alteraComDiagnosticoEReconfirmacao() throws Exception {
		Dialogos.limpa();
		clica(painel, "btAlterarIa");
		final DialogSalvarIa d = BancoDeTeste.esperaJanela(DialogSalvarIa.class);
		// A reconfirmation result without its date is refused first; the second round fills the
		// first check result and both dates.
		SwingUtilities.invokeAndWait(() -> ((ComboBoxResultados) campo(d, "cbResRetoque")).setSelectedItemId(1));
		clica(d, "btSalvar");
		Dialogos.espera(1);
		assertTrue(Dialogos.houve("provide.reconfirmation.date"));
		SwingUtilities.invokeAndWait(() -> {
			((ComboBoxResultados) campo(d, "cbResToque1")).setSelectedItemId(1);
			((VinDateChooser) campo(d, "dcToque1")).setDate(data("20/02/2024"));
			((VinDateChooser) campo(d, "dcRetoque")).setDate(data("20/04/2024"));
		});
		clica(d, "btSalvar");
		esperaFechar(d, 20);
		Ia ia = DaoIa.selectUltActiveInsemination(id("BRAVA"));
		assertEquals(1, ia.getId_resultado_toque_1().intValue());
		assertEquals(1, ia.getId_resultado_retoque().intValue());
		assertTrue(ia.isPregnant());
		// Editing takes no further dose; the count stays at 1.
		assertEquals(1, dosesUsadas());
	}

	@Test
	public void c_naoAoAvisoDePrenhezNaoSalvaNemFalha() throws Exception {
		Dialogos.limpa();
		clica(painel, "btNovaIa");
		DialogSalvarIa d = BancoDeTeste.esperaJanela(DialogSalvarIa.class);
		preenche(d, "01/06/2024", 1, null);
		// The answer is set before the click that leads to the question.
		Dialogos.responde(1); // "No" to: the previous insemination shows this cow is pregnant
		clica(d, "btSalvar");
		// Waiting for up to two messages but seeing one shows that answering No ends the save with
		// no further dialog, the form still open and still one insemination.
		Dialogos.espera(2);
		assertEquals(Dialogos.mensagens().toString(), 1, Dialogos.mensagens().size());
		assertTrue(Dialogos.houve("previous.insemination.shows.this.cow.is.pregnant"));
		assertTrue(d.isShowing());
		assertEquals(1, DaoIa.selectActiveIasByCow(id("BRAVA")).size());
		clica(d, "btCancelar");
		esperaFechar(d, 20);
	}

	@Test
	public void d_excluiIa() throws Exception {
		Dialogos.limpa();
		clica(painel, "btExcluirIa");
		Dialogos.espera(1);
		BancoDeTeste.esperaEventos();
		assertTrue(Dialogos.houve("are.you.sure.you.want.to.delete.this.insemination"));
		// After the confirmation the cow has no active insemination left and the table is empty.
		assertEquals(0, DaoIa.selectActiveIasByCow(id("BRAVA")).size());
		assertEquals(0, painel.getTbIas().getRowCount());
	}

	@Test
	public void e_transferenciaDeEmbriaoUsaUmaDose() throws Exception {
		selecionaVaca(tbVacas, "RECEPTORA");
		Dialogos.limpa();
		clica(painel, "btNovaIa");
		DialogSalvarIa d = BancoDeTeste.esperaJanela(DialogSalvarIa.class);
		preenche(d, "01/03/2024", 3, "NOBODY");
		Dialogos.responde(1); // not an external donor: then she must be a registered cow
		clica(d, "btSalvar");
		Dialogos.espera(2);
		assertTrue(Dialogos.houve("donor.not.marked.as.embryo.donor"));
		assertTrue(d.isShowing());
		// The refused save takes no dose, and the count is still 1 even though d_ deleted the
		// insemination that used it.
		assertEquals(1, dosesUsadas());
		preenche(d, "01/03/2024", 3, "DONA");
		clica(d, "btSalvar");
		esperaFechar(d, 20);
		assertEquals(id("DONA"), DaoIa.selectUltActiveInsemination(id("RECEPTORA")).getId_doadora());
		// The accepted transfer takes one dose: 1 becomes 2.
		assertEquals(2, dosesUsadas());
		// The donor's row is updated too: alert (donor) in its column, the group kept.
		int linha = tbVacas.getRowModelOfVaca("DONA");
		// The donor's row is found by name in the model, and its model columns 4 and 5 are read.
		assertEquals("L1", tbVacas.getModel().getValueAt(linha, 4));
		assertEquals(1, tbVacas.getModel().getValueAt(linha, 5));
	}

	@Test
	public void f_enterNoCancelarFechaSemSalvar() throws Exception {
		selecionaVaca(tbVacas, "BRAVA");
		clica(painel, "btNovaIa");
		final DialogSalvarIa d = BancoDeTeste.esperaJanela(DialogSalvarIa.class);
		preenche(d, "01/08/2024", 1, null);
		// Enter pressed on the focused Cancel reaches all its key listeners.
		final GradientButton cancelar = (GradientButton) campo(d, "btCancelar");
		// invokeLater is used, not invokeAndWait, so the test thread goes straight on to wait for
		// the dialog to close.
		SwingUtilities.invokeLater(() -> cancelar.dispatchEvent(new KeyEvent(cancelar, KeyEvent.KEY_PRESSED,
				System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n')));
		esperaFechar(d, 20);
		// Nothing was saved: BRAVA still has no insemination after d_, and the lot count stays at
		// 2.
		assertEquals(0, DaoIa.selectActiveIasByCow(id("BRAVA")).size());
		assertEquals(2, dosesUsadas());
	}

	@Test
	public void g_iaEntreIasDigitadasForaDeOrdemConfereODiagnosticoDaAnterior() throws Exception {
		selecionaVaca(tbVacas, "DONA");
		// The later one first (diagnosed open on 01/04), then an earlier one.
		for (final String[] ia : new String[][] { { "01/03/2024", "01/04/2024" }, { "01/01/2024", null } }) {
			clica(painel, "btNovaIa");
			final DialogSalvarIa d = BancoDeTeste.esperaJanela(DialogSalvarIa.class);
			preenche(d, ia[0], 1, null);
			if (ia[1] != null) {
				SwingUtilities.invokeAndWait(() -> {
					((ComboBoxResultados) campo(d, "cbResToque1")).setSelectedItemId(2);
					((VinDateChooser) campo(d, "dcToque1")).setDate(data(ia[1]));
				});
			}
			clica(d, "btSalvar");
			esperaFechar(d, 20);
		}
		// One between them, before the diagnosis of the 01/03 one, is refused.
		Dialogos.limpa();
		clica(painel, "btNovaIa");
		DialogSalvarIa d = BancoDeTeste.esperaJanela(DialogSalvarIa.class);
		// 15/03 falls after the 01/03 insemination but before its 01/04 diagnosis, so the save is
		// refused and DONA keeps her two.
		preenche(d, "15/03/2024", 1, null);
		clica(d, "btSalvar");
		Dialogos.espera(1);
		assertEquals(2, DaoIa.selectActiveIasByCow(id("DONA")).size());
		assertTrue(Dialogos.mensagens().toString(), Dialogos.houve("insemination.date.must.be.greater.than.pregnancy.diagnosis.date"));
		clica(d, "btCancelar");
		esperaFechar(d, 20);
	}

	// ---------------------------------------------------------------------------------------

	private static void insereVaca(String nome, String lote, boolean doadora) {
		// Starts from Telas.novaVaca and sets the group and the donor flag before inserting.
		Vaca v = novaVaca(nome);
		v.setLote(lote);
		v.setFlag_doadora(doadora);
		DaoVaca.insertVaca(v);
	}

	private static void preenche(final DialogSalvarIa d, final String data, final int tipo, final String doadora) throws Exception {
		// All fields are set on the event thread in one invokeAndWait. The bull is always the one
		// from setup and the technician always JOHN. The donor box is touched only when a donor is
		// given.
		SwingUtilities.invokeAndWait(() -> {
			((VinDateChooser) campo(d, "dcIADate")).setDate(data(data));
			((ComboBoxTipos) campo(d, "cbTipo")).setSelectedItemId(tipo);
			((ComboBoxBulls) campo(d, "cbTouro")).setSelectedItemId(idTouro);
			((ListTechnicians) campo(d, "lsTech")).setText("JOHN");
			if (doadora != null) {
				((SuggestBoxDoadora) campo(d, "sgDoadora")).setText(doadora);
			}
		});
	}

	private static int id(String nome) {
		// The cow is looked up by name on each call; no ids are cached.
		return DaoVaca.selectVacaUlt(nome).getId();
	}

	private static int dosesUsadas() {
		// Reads the first element of the list returned for the setup bull, which these tests treat
		// as doses used.
		return DaoEstoqueSemen.retornaQtdUsadaQtdAdquirida(idTouro).get(0);
	}
}
