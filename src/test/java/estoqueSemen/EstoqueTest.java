/*
 * Drives the semen stock tab of the running main window through its add and edit dialog and its
 * table, then checks the results in the database. The class setup builds one fresh database with
 * three bulls, a cow and one insemination of that cow by the first bull, opens the main window
 * with dialog answering on, and opens the tab. All tests share that database and window, so a lot
 * one test leaves behind stays in the table for later tests. Helpers set field values on the event
 * thread through naEdt and find the stock panel that is showing at that moment.
 */
package estoqueSemen;

import static f.Telas.abreJanela;
import static f.Telas.campo;
import static f.Telas.clica;
import static f.Telas.data;
import static f.Telas.dia;
import static f.Telas.esperaFechar;
import static f.Telas.insereVaca;
import static f.Telas.naEdt;
import static f.Telas.texto;
import static f.Telas.todos;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.sql.ResultSet;

import javax.swing.JCheckBox;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import bulls.Breed;
import bulls.BullTypeEnum;
import bulls.DaoBreed;
import bulls.DaoBull;
import f.BancoDeTeste;
import f.DAO;
import f.Dialogos;
import f.f_2;
import dadosRebanho.ComboBoxCentralEstoqueSemen;
import dadosRebanho.Touro;
import ias.DaoIa;
import ias.Ia;
import listBulls.ListBulls;
import componentes.GradientButton;
import componentes.jCalendarVin.VinDateChooserAno;
import componentes.popupInclAltExcl.PopupInclAltExcl;

/**
 * Semen lots on the semen stock tab: add, edit (also changing the bull), delete, popup insert,
 * sorting by balance, a bull with several lots, Enter on Cancel.
 */
public class EstoqueTest {

	/**
	 * The cow whose only insemination, by goldwyn, the edit test reads back from ias after it
	 * moves the lot to another bull.
	 */
	private static int idVaca;
	/**
	 * Each bull is read back after insertBull so that its database id and breed are filled in; the
	 * tests compare lot bull ids against these.
	 */
	private static Touro goldwyn;
	private static Touro associacao;
	private static Touro semRaca;

	@BeforeClass
	public static void abaDeEstoque() throws Exception {
		BancoDeTeste.criaBancoComFazenda();
		int id = DaoBull.insertBull(new Touro("GOLDWYN", "7HO1", false, BullTypeEnum.CUSTOM, DaoBreed.selectBreed("HOLSTEIN")));
		goldwyn = DaoBull.selectBull(id);
		id = DaoBull.insertBull(new Touro("CATALOGUE ONE", "007HO09999", true, BullTypeEnum.ASSOCIATION, DaoBreed.selectBreed("HOLSTEIN")));
		associacao = DaoBull.selectBull(id);
		// As the transfer-file import registers an unknown bull: no breed.
		id = DaoBull.insertBull(new Touro("PLAIN BULL", "29H1", null, BullTypeEnum.CUSTOM));
		semRaca = DaoBull.selectBull(id);
		idVaca = insereVaca("STELLA", dia(-90), 1, dia(-1200), null);
		DaoIa.insertIa(new Ia(idVaca, -1, 1, dia(-30), -1, goldwyn.getId(), 2, -1, null, -1, null, null));
		// Dialogos.vigia runs after the window is built so that its message dialogs get answered;
		// clicaMenu does not wait, so the espera call blocks until the stock tab shows.
		BancoDeTeste.abreJanelaPrincipal();
		Dialogos.vigia();
		BancoDeTeste.clicaMenu("semen.stock");
		espera(PainelInfoEstoque.class, null);
	}

	@Test
	public void loteIncluidoAlteradoComOutroTouroEExcluido() throws Exception {
		// A null old panel accepts whichever stock panel is showing.
		PainelInfoEstoque painel = espera(PainelInfoEstoque.class, null);
		// Add with a minimum balance under 5 first, then 5.
		DialogEstoqueSemen d = abreJanela(painel, "btSemen", DialogEstoqueSemen.class);
		preenche(d, goldwyn, "20", "3");
		Dialogos.limpa();
		clica(d, "btSalvar");
		// The refusal arrives as a message dialog that vigia records and answers, so the stock
		// dialog stays open and the corrected value can be typed into it.
		Dialogos.espera(1);
		assertTrue(Dialogos.mensagens().toString(), Dialogos.houve("minimum.balance.field.number"));
		texto(d, "txSaldoMinimo", "5");
		clica(d, "btSalvar");
		esperaFechar(d, 10);
		EstoqueModel lote = lote(goldwyn);
		assertEquals("CRV", lote.getCentral());
		assertEquals(20, lote.getQtdadquirida().intValue());
		assertEquals("HOLSTEIN", lote.getRaca());

		// Edit the lot: more doses and the catalogue bull instead; its inseminations follow.
		painel = espera(PainelInfoEstoque.class, painel);
		seleciona(painel, lote.getId());
		d = abreJanela(painel, "btAlterarIa", DialogEstoqueSemen.class);
		texto(d, "txDosesCompradas", "30");
		escolheTouro(d, associacao);
		clica(d, "btSalvar");
		esperaFechar(d, 10);
		lote = DaoEstoqueSemen.selectEstoqueSemen(lote.getId());
		assertEquals(30, lote.getQtdadquirida().intValue());
		assertEquals(associacao.getId().intValue(), lote.getFk_id_touro());
		// The cow has exactly one insemination, so the first row is that one; bull_type is stored
		// as the enum's mnemonic character, so it is compared as a one-character string.
		ResultSet rs = DAO.executeQuery("SELECT id_touro, bull_type FROM ias WHERE id_vaca = ?", new Object[] {idVaca});
		rs.next();
		assertEquals(associacao.getId().intValue(), rs.getInt(1));
		assertEquals(String.valueOf(BullTypeEnum.ASSOCIATION.getMnemonic()), rs.getString(2));
		rs.close();

		// Delete it.
		painel = espera(PainelInfoEstoque.class, painel);
		seleciona(painel, lote.getId());
		Dialogos.limpa();
		// After limpa no answers are queued, so vigia picks the first option of the confirmation,
		// and the lot is then expected to be gone from the active lots.
		clica(painel, "btExcluirIa");
		Dialogos.espera(1);
		BancoDeTeste.esperaEventos();
		assertTrue(Dialogos.houve("are.you.sure.you.want.to.delete.this.estoque"));
		assertNull(lote(associacao));
	}

	@Test
	public void inserirDoMenuDaTabelaAbreODialogo() throws Exception {
		PainelInfoEstoque painel = espera(PainelInfoEstoque.class, null);
		TbEstoque tb = (TbEstoque) campo(painel, "tbEstoque");
		final JMenuItem inserir = (JMenuItem) campo(campo(tb, "popup"), "menuItemInserir");
		// invokeLater rather than invokeAndWait, because a modal dialog opened by the click would
		// block the event thread call until it closed.
		SwingUtilities.invokeLater(() -> inserir.doClick());
		DialogEstoqueSemen d = BancoDeTeste.esperaJanela(DialogEstoqueSemen.class);
		clica(d, "btCancelar");
		esperaFechar(d, 10);
	}

	@Test
	public void loteDeTouroSemRaca() throws Exception {
		PainelInfoEstoque painel = espera(PainelInfoEstoque.class, null);
		DialogEstoqueSemen d = abreJanela(painel, "btSemen", DialogEstoqueSemen.class);
		preenche(d, semRaca, "10", "5");
		clica(d, "btSalvar");
		// The finally block disposes the dialog even when it failed to close, so a modal dialog
		// left open cannot block the later tests.
		try {
			esperaFechar(d, 10);
		} finally {
			BancoDeTeste.fecha(d);
		}
		// The table is queried directly because the point is that the breed column stays NULL for
		// a bull without a breed.
		ResultSet rs = DAO.executeQuery("SELECT qtdadquirida, fk_id_breed FROM estoque_semen WHERE fk_id_touro = ?",
				new Object[] {semRaca.getId()});
		assertTrue(rs.next());
		assertEquals(10, rs.getInt(1));
		assertNull(rs.getObject(2));
		rs.close();
	}

	@Test
	public void tabelaOrdenaPeloSaldoESelecionaOSegundoLoteDoTouro() throws Exception {
		// Two lots of the same bull and code, with 30 and 10 purchased doses.
		int[] lotes = touroComLotes("TWO LOTS", "7HO2", 30, 10);
		PainelInfoEstoque painel = espera(PainelInfoEstoque.class, null);
		// As a click on the balance header.
		final TbEstoque tb = (TbEstoque) campo(painel, "tbEstoque");
		// On an unsorted column the first toggle of a DefaultRowSorter sorts ascending, so the
		// loop checks that each row's value is no greater than the next one's.
		naEdt(() -> tb.getRowSorter().toggleSortOrder(5));
		for (int i = 1; i < tb.getRowCount(); i++) {
			assertTrue((Integer) tb.getValueAt(i - 1, 5) <= (Integer) tb.getValueAt(i, 5));
		}
		// The second lot of the same code is the one selected.
		seleciona(painel, lotes[1]);
	}

	@Test
	public void loteDeTouroComVariosLotesAlteradoGuardaOsSeusValores() throws Exception {
		// Three lots with 30, 10 and 20 doses; the middle one gets 10 doses and tank "T10" from
		// touroComLotes, which are the values asserted after the save.
		int[] lotes = touroComLotes("THREE LOTS", "7HO3", 30, 10, 20);
		PainelInfoEstoque painel = espera(PainelInfoEstoque.class, null);
		// The middle lot, not the bull's last one.
		seleciona(painel, lotes[1]);
		DialogEstoqueSemen d = abreJanela(painel, "btAlterarIa", DialogEstoqueSemen.class);
		// Only the used doses unlocked and cleared.
		clica(d, "btLock");
		texto(d, "txDosesUtilizadas", "");
		clica(d, "btSalvar");
		try {
			esperaFechar(d, 10);
		} finally {
			BancoDeTeste.fecha(d);
		}
		EstoqueModel lote = DaoEstoqueSemen.selectEstoqueSemen(lotes[1]);
		assertEquals(10, lote.getQtdadquirida().intValue());
		assertEquals("T10", lote.getCaneca());
		assertEquals(0, lote.getQtusada().intValue());
		assertEquals(data("01/01/2020"), lote.getData_cadastro());
	}

	@Test
	public void enterNoCancelarFechaSemSalvar() throws Exception {
		// A new bull with no lot, so that any lot found for it afterwards can only have come from
		// this dialog.
		Touro touro = DaoBull.selectBull(DaoBull.insertBull(new Touro("NOT BOUGHT", "7HO4", false, BullTypeEnum.CUSTOM,
				DaoBreed.selectBreed("HOLSTEIN"))));
		PainelInfoEstoque painel = espera(PainelInfoEstoque.class, null);
		DialogEstoqueSemen d = abreJanela(painel, "btSemen", DialogEstoqueSemen.class);
		preenche(d, touro, "20", "5");
		// Enter pressed on the focused Cancel.
		final GradientButton cancelar = (GradientButton) campo(d, "btCancelar");
		// Each key listener on Cancel is called directly on the event thread, which delivers Enter
		// to the button without needing real focus; if any of them saved, lote(touro) would find a
		// lot.
		naEdt(() -> {
			KeyEvent enter = new KeyEvent(cancelar, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n');
			for (KeyListener l : cancelar.getKeyListeners()) {
				l.keyPressed(enter);
			}
		});
		esperaFechar(d, 10);
		assertNull(lote(touro));
	}

	/**
	 * A new Holstein bull with active lots of these purchased doses (2 used, tank "T" and the
	 * doses, registered 01/01/2020); reopens the stock tab on them and returns the lots' ids.
	 */
	private static int[] touroComLotes(String nome, String codigo, int... doses) throws Exception {
		Breed holstein = DaoBreed.selectBreed("HOLSTEIN");
		Touro touro = DaoBull.selectBull(DaoBull.insertBull(new Touro(nome, codigo, false, BullTypeEnum.CUSTOM, holstein)));
		int[] ids = new int[doses.length];
		for (int i = 0; i < doses.length; i++) {
			// Each row is inserted with SQL, with 2 used doses, a minimum balance of 5, tank "T"
			// plus the dose count and the given registration date.
			DAO.executeUpdate("INSERT INTO estoque_semen (id_fazenda, cod, central, qtdadquirida, qtusada, qtdsaldominimo,"
					+ " tipo_sex, tipo_conv, tipo_embriao, flag_ativo, nome_doadora, caneca, data_compra, data_cadastro,"
					+ " fk_id_touro, fk_id_breed) VALUES (-1, ?, 'CRV', ?, 2, 5, FALSE, TRUE, FALSE, TRUE, '', ?, ?, ?, ?, ?)",
					new Object[] {codigo, doses[i], "T" + doses[i], dia(-10), data("01/01/2020"), touro.getId(),
							holstein.getId()});
			// MAX(id) read right after each insert gives that row's id, provided ids grow and
			// nothing else inserts in between.
			ResultSet rs = DAO.executeQuery("SELECT MAX(id) FROM estoque_semen", null);
			rs.next();
			ids[i] = rs.getInt(1);
			rs.close();
		}
		// atualizarAbaEstoque rebuilds the tab; waiting for a panel other than the old one makes
		// sure the new lots are in the table the tests use.
		PainelInfoEstoque antigo = espera(PainelInfoEstoque.class, null);
		f_2.atualizarAbaEstoque();
		espera(PainelInfoEstoque.class, antigo);
		return ids;
	}

	/**
	 * Returns the first active lot of this bull, or null when it has none; the id is unboxed so
	 * that int values are compared and not Integer references.
	 */
	private static EstoqueModel lote(Touro touro) {
		for (EstoqueModel e : DaoEstoqueSemen.selectActiveEstoqueSemen()) {
			if (e.getFk_id_touro() == touro.getId().intValue()) {
				return e;
			}
		}
		return null;
	}

	private static void preenche(DialogEstoqueSemen d, Touro touro, String doses, String saldoMinimo) throws Exception {
		escolheTouro(d, touro);
		// The purchase date is set to the same dia(-10) that the lots inserted by touroComLotes
		// use.
		final VinDateChooserAno compra = (VinDateChooserAno) campo(d, "dcCompra");
		final ComboBoxCentralEstoqueSemen central = (ComboBoxCentralEstoqueSemen) campo(d, "cbCentral");
		final JCheckBox convencional = (JCheckBox) campo(d, "chkConvencional");
		naEdt(() -> {
			compra.setDate(dia(-10));
			central.setSelectedIndex(4);
			convencional.setSelected(true);
		});
		texto(d, "txDosesCompradas", doses);
		texto(d, "txSaldoMinimo", saldoMinimo);
		texto(d, "txCaneca", "A1");
	}

	/** As a pick in the bull field: the field takes the bull and fires its action. */
	private static void escolheTouro(DialogEstoqueSemen d, final Touro touro) throws Exception {
		final ListBulls campoTouro = (ListBulls) campo(d, "lsTouro");
		naEdt(() -> {
			campoTouro.setTouro(touro);
			for (ActionListener l : campoTouro.getSgTouro().getActionListeners()) {
				// Nested and anonymous classes take their outer class's name followed by a dollar
				// sign, so this fires only the dialog's own listeners on the suggestion field and
				// skips any others.
				if (l.getClass().getName().startsWith(DialogEstoqueSemen.class.getName())) {
					l.actionPerformed(new ActionEvent(campoTouro.getSgTouro(), ActionEvent.ACTION_PERFORMED, ""));
				}
			}
		});
	}

	private static void seleciona(PainelInfoEstoque painel, final int idLote) throws Exception {
		final TbEstoque tb = (TbEstoque) campo(painel, "tbEstoque");
		// The selection is made on the event thread; the assertion runs after naEdt returns and
		// checks that the table maps the selected row back to the same lot id.
		naEdt(() -> tb.setSelectedEstoque(idLote));
		assertEquals(idLote, tb.getIdEstoqueSemenSelecionado());
	}

	/** The stock tab showing now; the dialog's close re-creates it, so not the old one. */
	private static PainelInfoEstoque espera(Class<PainelInfoEstoque> tipo, PainelInfoEstoque antigo) throws Exception {
		// Polls every 100 ms for up to 30 seconds.
		long fim = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < fim) {
			for (PainelInfoEstoque p : todos(f_2.frame, tipo)) {
				// isShowing leaves out panels that are built but not on screen; esperaEventos lets
				// queued events finish before the test uses the panel.
				if (p != antigo && p.isShowing()) {
					BancoDeTeste.esperaEventos();
					return p;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no semen stock tab");
	}
}
