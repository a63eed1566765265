/*
 * Runs the herd panel's calving dialog against a fresh test database, in the way a user would, and
 * checks what the DAOs then read back. The one-time setup adds four custom bulls and pregnant
 * cows: five carry a pregnancy by the same bull, one carries an embryo of a donor with known sire
 * and maternal grandsire, and one carries a pregnancy of unknown sire. Each test opens
 * `DialogCrias` from the shared panel and table, fills its rows on the event thread, saves, and
 * waits for the dialog to close. Tests run in name order and share database state: `d_` renames
 * the calf saved by `a_`, and `g_` saves the dam of the twins from `b_`.
 */
package partos;

import static f.Telas.abreJanela;
import static f.Telas.abrePainel;
import static f.Telas.campo;
import static f.Telas.clica;
import static f.Telas.data;
import static f.Telas.esperaFechar;
import static f.Telas.naEdt;
import static f.Telas.novaVaca;
import static f.Telas.selecionaVaca;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import bulls.BullTypeEnum;
import bulls.DaoBull;
import bulls.SuggestBoxBreed;
import f.BancoDeTeste;
import f.Dialogos;
import dadosRebanho.ComboBoxComentariosParto;
import dadosRebanho.PainelDadosRebanho;
import dadosRebanho.Touro;
import ias.DaoIa;
import ias.ExtendedIa;
import ias.Ia;
import uteis.Uteis;
import vacas.DaoVaca;
import vacas.DialogSalvarVaca;
import vacas.TbVacas;
import vacas.Vaca;
import componentes.jCalendarVin.VinDateChooser;

/**
 * Calving jobs of the herd data tab: one calf, twins, an abortion, update of the last calving (also of a calf without sire),
 * a save of the twins' dam, two cows at once after a refused date.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CriasTest {

	/**
	 * Shared by every test; set once in the class setup.
	 */
	private static PainelDadosRebanho painel;
	private static TbVacas tbVacas;
	/**
	 * Ids returned by `DaoBull.insertBull` and used to check the calves' genealogy.
	 */
	private static int touro, paiDaDoadora, avoDaDoadora, paiDaReceptora;
	/**
	 * Every pregnancy is inseminated 280 days before today and calved 2 days before today, so each
	 * cow is due when the tests run.
	 */
	private static Date ia, parto;

	@BeforeClass
	public static void abreDadosDoRebanho() throws Exception {
		// Every run starts from a newly created database with a farm, so the cow names below are
		// unique.
		BancoDeTeste.criaBancoComFazenda();
		touro = touro("SUPER BULL", "7HO100");
		paiDaDoadora = touro("DONOR SIRE", "7HO101");
		avoDaDoadora = touro("DONOR MGS", "7HO102");
		paiDaReceptora = touro("RECIPIENT SIRE", "7HO103");
		ia = diasAtras(280);
		parto = diasAtras(2);
		// Cows with neither sire nor maternal grandsire, each made pregnant by `touro`.
		for (String nome : new String[] { "UMA", "DUAS", "TRES", "CINCO", "SEIS" }) {
			prenhe(vaca(nome, -1, -1), -1, 1);
		}
		// The donor's sire and maternal grandsire are what `e_` expects to find on the
		// embryo-transfer calf.
		int doadora = vaca("DOADORA", paiDaDoadora, avoDaDoadora);
		// The donor's id goes into the insemination, so the calf of RECEPTORA can take the donor
		// as its dam.
		prenhe(vaca("RECEPTORA", paiDaReceptora, -1), doadora, 3);
		// A pregnancy of an unknown sire.
		DaoIa.insertIa(new Ia(vaca("QUATRO", -1, -1), -1, 1, ia, -1, -1, 1, 1, diasDepois(ia, 40), 1, diasDepois(ia, 80), null, null, null));
		BancoDeTeste.abreJanelaPrincipal();
		// Started before any dialog opens, so the messages counted later by `Dialogos.houve` and
		// `mensagens` are recorded.
		Dialogos.vigia();
		painel = abrePainel();
		tbVacas = painel.getTbVacas();
	}

	@Test
	public void a_partoDeUmaCria() throws Exception {
		DialogCrias d = abreParto("UMA");
		PainelCria linha = linhas(d).get(0);
		clica((AbstractButton) campo(linha, "rdFemea"));
		// A heifer with an empty name must be refused with the message checked below, and the
		// dialog stays open for a second try.
		preenche(linha, "");
		clica(d, "btSalvar");
		Dialogos.espera(1);
		assertTrue(Dialogos.houve("fill.in.the.name.or.number.of.the.cow"));
		preenche(linha, "CALF ONE");
		clica(d, "btSalvar");
		esperaFechar(d, 20);
		Vaca mae = DaoVaca.selectVacaUlt("UMA");
		Vaca cria = DaoVaca.selectVacaUlt("CALF ONE");
		assertEquals(mae.getId(), cria.getId_mae());
		// The calf's sire is taken from the insemination that ended in this calving.
		assertEquals(touro, cria.getId_pai());
		assertEquals(2, mae.getNumero_lactacoes().intValue());
		assertEquals(Uteis.formatToMediumDate(parto), Uteis.formatToMediumDate(mae.getData_ultimo_parto()));
		// After the calving the dam has no active insemination left, while the inseminations of
		// the finished pregnancy are still linked to it.
		assertEquals(null, DaoIa.selectUltActiveInsemination(mae.getId()));
		assertTrue(DaoVaca.selectIasFromLastCalving(mae.getId()) > 0);
	}

	@Test
	public void b_partoDeGemeos() throws Exception {
		DialogCrias d = abreParto("DUAS");
		PainelCria primeira = linhas(d).get(0);
		// The "+" may sit past the right edge of a narrow dialog, so it is brought into view
		// before being clicked.
		mostraMais(d, primeira);
		clica(primeira, "btDuplicar"); // did she have twins? yes
		esperaLinhas(d, 2);
		// Cleared right before the removal so that the assertion below counts only the messages
		// this removal produced, which must be exactly one confirmation.
		Dialogos.limpa();
		clica(linhas(d).get(1), "btRemover"); // delete this line? yes
		esperaLinhas(d, 1);
		Dialogos.espera(2);
		assertEquals(Dialogos.mensagens().toString(), 1, Dialogos.mensagens().size());
		clica(primeira, "btDuplicar");
		esperaLinhas(d, 2);
		clica((AbstractButton) campo(primeira, "rdFemea"));
		preenche(primeira, "TWIN ONE");
		PainelCria gemeo = linhas(d).get(1);
		clica((AbstractButton) campo(gemeo, "rdMacho"));
		// A bull calf with an empty name is accepted here, while `a_` shows an empty heifer name
		// is refused.
		preenche(gemeo, "");
		clica(d, "btSalvar");
		esperaFechar(d, 20);
		Vaca mae = DaoVaca.selectVacaUlt("DUAS");
		assertEquals(2, mae.getNumero_lactacoes().intValue());
		// Twins count as two calvings on the same last calving date but raise the dam's lactation
		// count only once.
		Vector<ExtendedIa> crias = DaoVaca.fetchCalvingsByLastCalvingDate(mae.getId(), mae.getData_ultimo_parto());
		assertEquals(2, crias.size());
	}

	@Test
	public void c_abortoNaMesmaLactacao() throws Exception {
		final DialogCrias d = abreParto("TRES");
		clica((AbstractButton) campo(d, "rbAbortion"));
		// Choosing abortion rebuilds the row, so pending events are drained before the row is
		// read.
		BancoDeTeste.esperaEventos();
		final PainelCria linha = linhas(d).get(0);
		assertEquals(PainelCriaTypeEnum.ABORTION, linha.getPainelCriaType());
		// Swing components are changed on the event thread; `invokeAndWait` also makes sure both
		// values are set before Save is clicked.
		SwingUtilities.invokeAndWait(() -> {
			((VinDateChooser) campo(linha, "dcNascimento")).setDate(diasAtras(100));
			((ComboBoxComentariosParto) campo(linha, "cbComentario")).setSelectedItemId(11);
		});
		clica(d, "btSalvar");
		esperaFechar(d, 20);
		Vaca mae = DaoVaca.selectVacaUlt("TRES");
		// An abortion inside the same lactation leaves the lactation count at 1 and records the
		// end reason on the latest insemination.
		assertEquals(1, mae.getNumero_lactacoes().intValue());
		Ia ultima = DaoIa.selectUltInseminationAnyStatus(mae.getId());
		assertEquals(PregnancyEndTypeEnum.ABORTION_SAME_LACTATION, ultima.getIasEndReason());
	}

	@Test
	public void d_atualizaOUltimoParto() throws Exception {
		selecionaVaca(tbVacas, "UMA");
		// Opens the dialog for the last calving of UMA, which depends on `a_` having saved CALF
		// ONE.
		clica((AbstractButton) campo(tbVacas, "menuChangeCalving"));
		DialogCrias d = BancoDeTeste.esperaJanela(DialogCrias.class);
		final PainelCria linha = linhas(d).get(0);
		assertEquals("CALF ONE", ((JTextField) campo(linha, "txNomeCria")).getText());
		SwingUtilities.invokeAndWait(() -> ((JTextField) campo(linha, "txNomeCria")).setText("CALF 1"));
		clica(d, "btSalvar");
		esperaFechar(d, 20);
		// The renamed calf must still point to the same dam, which shows the change updated the
		// existing calf instead of adding one.
		assertEquals(DaoVaca.selectVacaUlt("UMA").getId(), DaoVaca.selectVacaUlt("CALF 1").getId_mae());
	}

	@Test
	public void e_criaDeTransferenciaDeEmbriaoTemAGenealogiaDaDoadora() throws Exception {
		registraBezerra("RECEPTORA", "ET CALF");
		Vaca cria = DaoVaca.selectVacaUlt("ET CALF");
		// The embryo-transfer calf takes the donor as dam, the recipient separately, and its
		// maternal line one generation up from the donor's.
		assertEquals(DaoVaca.selectVacaUlt("DOADORA").getId(), cria.getId_mae());
		assertEquals(DaoVaca.selectVacaUlt("RECEPTORA").getId(), cria.getId_mae_receptora());
		assertEquals(paiDaDoadora, cria.getId_avo_materno());
		assertEquals(avoDaDoadora, cria.getId_bisavo_materno());
	}

	@Test
	public void f_atualizaOPartoDeCriaSemPai() throws Exception {
		registraBezerra("QUATRO", "NO SIRE CALF");
		// A pregnancy of unknown sire gives a calf whose sire is stored as -1.
		assertEquals(-1, DaoVaca.selectVacaUlt("NO SIRE CALF").getId_pai());
		selecionaVaca(tbVacas, "QUATRO");
		clica((AbstractButton) campo(tbVacas, "menuChangeCalving"));
		DialogCrias mudanca = BancoDeTeste.esperaJanela(DialogCrias.class);
		// The change dialog must still load the calf of a sire-less calving; Cancel then leaves
		// the data unchanged.
		assertEquals("NO SIRE CALF", ((JTextField) campo(linhas(mudanca).get(0), "txNomeCria")).getText());
		clica(mudanca, "btCancelar");
		esperaFechar(mudanca, 10);
	}

	@Test
	public void g_salvarAMaeDeGemeosMantemOSexoDasCrias() throws Exception {
		// DUAS has the twins of b_partoDeGemeos: a heifer in the first row, a bull calf in the second.
		selecionaVaca(tbVacas, "DUAS");
		Dialogos.limpa();
		final DialogSalvarVaca d = abreJanela(painel, "btAlterarVaca", DialogSalvarVaca.class);
		naEdt(() -> { // the breed, which the save asks for
			SuggestBoxBreed raca = (SuggestBoxBreed) campo(d, "suggestBoxBreed");
			raca.setText("HOLSTEIN");
			raca.setSelectedItem("HOLSTEIN");
		});
		// Saving the dam must not rewrite the sex of its calves.
		clica(d, "btSalvar");
		esperaFechar(d, 20);
		Vaca mae = DaoVaca.selectVacaUlt("DUAS");
		Vector<ExtendedIa> crias = DaoVaca.fetchCalvingsByLastCalvingDate(mae.getId(), mae.getData_ultimo_parto());
		assertEquals(2, crias.size());
		for (ExtendedIa cria : crias) {
			Vaca v = cria.getCow();
			// The cow name serves as the failure message; every calf except TWIN ONE must be male.
			assertEquals(v.getNome(), !"TWIN ONE".equals(v.getNome()), v.getFlag_macho_BOOL());
		}
	}

	@Test
	public void h_partoDeDuasVacasAposUmaDataRecusada() throws Exception {
		// First the user cancels after the refused save, then tries again and fixes the date.
		for (boolean cancela : new boolean[] { true, false }) {
			// Both cows are selected, so the dialog holds one row per cow.
			DialogCrias d = abreParto("CINCO", "SEIS");
			// The dam object held by the dialog row, checked after Cancel to show that the refused
			// save left it as it was.
			Vaca primeira = linhas(d).get(0).getMae();
			for (PainelCria linha : linhas(d)) { // two bull calves
				clica((AbstractButton) campo(linha, "rdMacho"));
				preenche(linha, "");
			}
			data(linhas(d).get(1), "dcNascimento", diasDepois(ia, 20)); // before the pregnancy check
			clica(d, "btSalvar");
			Dialogos.espera(1);
			// The second row's date is 20 days after insemination, but the pregnancy check was 40
			// days after it, so the save is refused.
			assertTrue(Dialogos.mensagens().toString(), Dialogos.houve("invalid.birth.pregloss.date"));
			if (cancela) {
				clica(d, "btCancelar");
				esperaFechar(d, 10);
				// The dam of the herd table is as before.
				assertEquals(1, primeira.getNumero_lactacoes().intValue());
				assertEquals(Uteis.formatToMediumDate(data("01/06/2023")), Uteis.formatToMediumDate(primeira.getData_ultimo_parto()));
			} else {
				// Moving the date to the calving day makes the second save go through for both
				// cows.
				data(linhas(d).get(1), "dcNascimento", parto);
				clica(d, "btSalvar");
				esperaFechar(d, 20);
			}
		}
		// Each cow ends with exactly one new lactation, so the cancelled pass stored nothing.
		assertEquals(2, DaoVaca.selectVacaUlt("CINCO").getNumero_lactacoes().intValue());
		assertEquals(2, DaoVaca.selectVacaUlt("SEIS").getNumero_lactacoes().intValue());
	}

	// ---------------------------------------------------------------------------------------

	private static DialogCrias abreParto(final String... vacas) throws Exception {
		// The first name is selected as a plain click, and the loop adds every name to that
		// selection.
		selecionaVaca(tbVacas, vacas[0]);
		naEdt(() -> {
			for (String outra : vacas) { // as ctrl+clicks on the other cows
				// Rows are looked up in model order, then mapped to view order because the table
				// may be sorted.
				int linha = tbVacas.convertRowIndexToView(tbVacas.getRowModelOfVaca(outra));
				tbVacas.addRowSelectionInterval(linha, linha);
			}
		});
		// Messages left over from earlier steps are dropped, so waits on `Dialogos` see only this
		// dialog's messages.
		Dialogos.limpa();
		clica(painel, "btParto");
		// Returns once the calving dialog is showing.
		return BancoDeTeste.esperaJanela(DialogCrias.class);
	}

	/** Records the cow's calving of one heifer calf of this name. */
	private static void registraBezerra(String vaca, String cria) throws Exception {
		// Used by the tests that need a calf saved without checking the dialog itself.
		DialogCrias d = abreParto(vaca);
		PainelCria linha = linhas(d).get(0);
		clica((AbstractButton) campo(linha, "rdFemea"));
		preenche(linha, cria);
		clica(d, "btSalvar");
		esperaFechar(d, 20);
	}

	private static void preenche(final PainelCria linha, final String nome) throws Exception {
		// Pending events are drained first, so the row's fields are in place before they are
		// filled.
		BancoDeTeste.esperaEventos();
		SwingUtilities.invokeAndWait(() -> {
			((JTextField) campo(linha, "txNomeCria")).setText(nome);
			// Breed gets both its text and its selected item; the text alone may leave the suggest
			// box with no selection.
			SuggestBoxBreed raca = (SuggestBoxBreed) campo(linha, "suggestBoxBreed");
			raca.setText("HOLSTEIN");
			raca.setSelectedItem("HOLSTEIN");
			((VinDateChooser) campo(linha, "dcNascimento")).setDate(parto);
		});
	}

	/** Brings the row's "+" into the rows' view as a person does, with the horizontal scroll bar when it shows; fails when it stays out of sight. */
	private static void mostraMais(DialogCrias d, PainelCria linha) throws Exception {
		final JScrollPane rolagem = (JScrollPane) campo(d, "scroll");
		final AbstractButton mais = (AbstractButton) campo(linha, "btDuplicar");
		// A one-element array lets the event-thread lambda hand its result back to the test
		// thread.
		final boolean[] aVista = new boolean[1];
		naEdt(() -> {
			JScrollBar barra = rolagem.getHorizontalScrollBar();
			// The bar only shows when the rows are wider than the view; scrolling to its maximum
			// reveals the right edge where the "+" sits.
			if (barra.isShowing()) {
				barra.setValue(barra.getMaximum());
			}
		});
		// The button's bounds are converted into viewport coordinates and must fit inside the
		// viewport size: with a viewport 400 wide, a button at x 380 and 30 wide ends at 410 and
		// fails.
		naEdt(() -> aVista[0] = new Rectangle(rolagem.getViewport().getSize())
				.contains(SwingUtilities.convertRectangle(mais.getParent(), mais.getBounds(), rolagem.getViewport())));
		assertTrue("the + of the row is out of sight", aVista[0]);
	}

	@SuppressWarnings("unchecked")
	private static Vector<PainelCria> linhas(DialogCrias d) throws Exception {
		// Events are drained so that rows added or removed by an earlier click are already in the
		// vector.
		BancoDeTeste.esperaEventos();
		// The dialog's `vetCrias` is read through `campo`, which returns it without a type, hence
		// the unchecked cast.
		return (Vector<PainelCria>) campo(d, "vetCrias");
	}

	private static void esperaLinhas(DialogCrias d, int qtd) throws Exception {
		// Polls every 100 ms for up to 10 seconds, because rows are added or removed after a
		// confirmation dialog.
		long fim = System.currentTimeMillis() + 10000;
		while (d.getQtdCrias() != qtd && System.currentTimeMillis() < fim) {
			Thread.sleep(100);
		}
		BancoDeTeste.esperaEventos();
		// Fails with the expected and actual counts when the wait timed out.
		assertEquals(qtd, d.getQtdCrias());
	}

	private static int touro(String nome, String codigo) {
		// A custom bull; the returned id is what the insemination and the genealogy checks use.
		return DaoBull.insertBull(new Touro(nome, codigo, false, BullTypeEnum.CUSTOM));
	}

	private static int vaca(String nome, int pai, int avo) {
		// -1 for sire or grandsire means none, as the setup passes it.
		Vaca v = novaVaca(nome);
		v.setId_pai(pai);
		v.setId_avo_materno(avo);
		return DaoVaca.insertVaca(v);
	}

	/** A pregnant insemination: check and re-check both "pregnant". */
	private static void prenhe(int vaca, int doadora, int tipo) {
		// The pregnancy check is 40 days and the re-check 80 days after insemination, which is why
		// a birth 20 days after insemination is refused in `h_`.
		DaoIa.insertIa(new Ia(vaca, doadora, 1, ia, -1, touro, tipo, 1, diasDepois(ia, 40), 1, diasDepois(ia, 80), null, null, null));
	}

	private static Date diasAtras(int dias) {
		// Negated so that, for example, `diasAtras(2)` is today minus two days.
		return diasDepois(Uteis.getHoje(), -dias);
	}

	private static Date diasDepois(Date data, int dias) {
		Calendar c = Calendar.getInstance();
		c.setTime(data);
		// Adding days to `DAY_OF_MONTH` carries over into the month and year, so 280 days back
		// crosses months correctly.
		c.add(Calendar.DAY_OF_MONTH, dias);
		return c.getTime();
	}
}
