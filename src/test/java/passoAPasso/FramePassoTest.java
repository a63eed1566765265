package passoAPasso;

import static f.Telas.clicaBotaoVisivel;
import static f.Telas.dia;
import static f.Telas.esperaFechar;
import static f.Telas.pronta;
import static f.Telas.todos;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import bulls.DaoBull;
import partos.DialogCrias;
import partos.PainelCria;
import f.BancoDeTeste;
import f.Dialogos;
import f.f_2;
import dadosRebanho.ComboBoxResultados;
import ias.DaoIa;
import ias.Ia;
import idiomas.Idioma;
import vacas.DaoVaca;
import vacas.TbVacas;
import vacas.Vaca;
import componentes.comboBoxBD.IdDescricao;
import componentes.jCalendarVin.VinDateChooser;
import componentes.jCalendarVin.VinDateChooserAno;

public class FramePassoTest {

	private static int touro;

	@BeforeClass
	public static void janela() throws Exception {
		BancoDeTeste.abreJanelaPrincipalComFazenda();
		touro = DaoBull.selectTouroNome("SAMPLE BULL ONE").getId();
	}

	/**
	 * View > Wizard on cows due for each step (herd parameters: 60 dry days, 1st diagnosis 30
	 * days): cull with a reason, dry off, a calving, diagnosis results for two cows with one
	 * common date, the reminders; Finish brings the main window back.
	 */
	@Test
	public void assistenteFazCadaPasso() throws Exception {
		int descarte = vaca("CULL ME", null);
		int seca = vaca("DRY ME", dia(-400));
		ia(seca, -230, 1, null);
		int parto = vaca("CALVE ME", dia(-700));
		ia(parto, -280, 1, 1);
		int toque1 = vaca("CHECK ONE", null);
		int iaToque1 = ia(toque1, -40, null, null);
		int toque2 = vaca("CHECK TWO", null);
		int iaToque2 = ia(toque2, -40, null, null);
		// A calf sex already stored on one of them.
		DaoIa.updateIaSex("Fêmea", toque1, iaToque1);

		BancoDeTeste.clicaMenu("wizard");
		FramePasso assistente = BancoDeTeste.esperaJanela(FramePasso.class);
		Object passo = espera(assistente, null, null);
		Dialogos.limpa();

		// Cull: the confirmation is answered yes, then a reason is picked.
		passo = avanca(assistente, passo);
		seleciona((PainelSelectVacas) passo, "CULL ME");
		clicaBotaoVisivel(assistente, "next");
		final JDialog motivo = esperaDialogo(JList.class);
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				todos(motivo, JList.class).get(0).setSelectedIndex(0);
			}
		});
		clicaBotaoVisivel(motivo, "ok");

		// Dry off on yesterday's date.
		passo = espera(assistente, null, passo);
		assertTrue(passo instanceof PainelSelectVacas);
		seleciona((PainelSelectVacas) passo, "DRY ME");
		clicaBotaoVisivel(assistente, "next");
		final JDialog secagem = esperaDialogo(VinDateChooserAno.class);
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				todos(secagem, VinDateChooserAno.class).get(0).setDate(dia(-1));
			}
		});
		clicaBotaoVisivel(secagem, "ok");

		// Calving: a bull calf born yesterday.
		passo = espera(assistente, null, passo);
		seleciona((PainelSelectVacas) passo, "CALVE ME");
		clicaBotaoVisivel(assistente, "next");
		final DialogCrias crias = BancoDeTeste.esperaJanela(DialogCrias.class);
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				PainelCria cria = todos(crias, PainelCria.class).get(0);
				for (JRadioButton r : todos(cria, JRadioButton.class)) {
					if (r.getText().equals(Idioma.translate("m.for.male"))) {
						r.doClick();
					}
				}
				cria.getTxNomeCria().setText("BULL CALF");
				todos(cria, VinDateChooser.class).get(0).setDate(dia(-1));
			}
		});
		clicaBotaoVisivel(crias, "save");

		// Diagnosis for two cows at once: one common date applied, P chosen for each.
		passo = espera(assistente, null, passo);
		seleciona((PainelSelectVacas) passo, "CHECK ONE", "CHECK TWO");
		clicaBotaoVisivel(assistente, "next");
		final JDialog toques = esperaDialogo(PainelResToque.class);
		assertEquals(2, todos(toques, PainelResToque.class).size());
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				todos(toques, VinDateChooser.class).get(0).setDate(dia(-1));
			}
		});
		clicaBotaoVisivel(toques, "apply");
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				for (PainelResToque linha : todos(toques, PainelResToque.class)) {
					todos(linha, ComboBoxResultados.class).get(0).setSelectedItem(new IdDescricao(1, null));
				}
			}
		});
		clicaBotaoVisivel(toques, "ok");

		// Reminders, then Finish.
		passo = espera(assistente, null, passo);
		assertTrue(passo instanceof PainelLembretes);
		clicaBotaoVisivel(assistente, "finish");
		JFrame principal = BancoDeTeste.esperaJanela(JFrame.class, f_2.class);
		assertTrue(principal.isShowing());
		assertFalse(assistente.isDisplayable());

		List<String> mensagens = Dialogos.mensagens();
		assertEquals(mensagens.toString(), 5, mensagens.size());
		assertTrue(mensagens.toString(), Dialogos.houve("dry.off.confirmed"));

		Vaca cull = DaoVaca.selectVaca(descarte);
		assertFalse(cull.isFlag_ativo());
		assertEquals(1, cull.getId_motivo_exclusao());
		assertFalse(DaoVaca.selectVaca(seca).isLactacao());
		Vaca mae = DaoVaca.selectVaca(parto);
		assertEquals(2, mae.getNumero_lactacoes().intValue());
		assertEquals(dia(-1), mae.getData_ultimo_parto());
		assertNotNull(DaoVaca.selectVacaUlt("BULL CALF"));
		for (int id : new int[] { iaToque1, iaToque2 }) {
			Ia ia = DaoIa.selectIa(id);
			assertEquals(1, ia.getId_resultado_toque_1().intValue());
			assertEquals(dia(-1), ia.getData_toque_1());
		}
		// Saving without touching the sex buttons keeps the stored sex.
		assertEquals("Fêmea", DaoIa.selectIa(iaToque1).getSexo());
	}

	/**
	 * The diagnosis dialog, as the wizard's step opens it for the selected cows: a bull calf marked
	 * on the first cow and a heifer calf on the second are each stored as marked.
	 */
	@Test
	public void sexoDaCriaDeCadaVacaNoDiagnostico() throws Exception {
		int um = vaca("SEX ONE", null);
		int iaUm = ia(um, -40, null, null);
		int dois = vaca("SEX TWO", null);
		int iaDois = ia(dois, -40, null, null);
		final Vector<Vaca> vacas = new Vector<Vaca>(Arrays.asList(DaoVaca.selectVaca(um), DaoVaca.selectVaca(dois)));
		SwingUtilities.invokeLater(() -> new DialogResToques(f_2.frame, vacas).showDialog());
		final JDialog toques = esperaDialogo(PainelResToque.class);
		SwingUtilities.invokeAndWait(() -> {
			String[] sexos = { "m.for.male", "f.for.female" };
			List<PainelResToque> linhas = todos(toques, PainelResToque.class);
			for (int i = 0; i < 2; i++) {
				for (JRadioButton r : todos(linhas.get(i), JRadioButton.class)) {
					if (r.getText().equals(Idioma.translate(sexos[i]))) {
						r.doClick();
					}
				}
			}
		});
		clicaBotaoVisivel(toques, "ok");
		esperaFechar(toques, 10);
		assertEquals("Macho", DaoIa.selectIa(iaUm).getSexo());
		assertEquals("Fêmea", DaoIa.selectIa(iaDois).getSexo());
	}

	private static int vaca(String nome, Date ultimoParto) {
		int id = DaoVaca.insertVaca(new Vaca(nome, ultimoParto, ultimoParto == null ? 0 : 1, false, true));
		assertTrue(id > 0);
		return id;
	}

	/** An insemination n days ago; a given result comes with its diagnosis date. */
	private static int ia(int vaca, int n, Integer toque1, Integer retoque) {
		int id = DaoIa.insertIa(new Ia(vaca, -1, 1, dia(n), -1, touro, 2, toque1 == null ? 0 : toque1, toque1 == null ? null : dia(n + 35),
				retoque == null ? 0 : retoque, retoque == null ? null : dia(n + 65), null));
		assertTrue(id > 0);
		return id;
	}

	private static Object avanca(FramePasso assistente, Object passo) throws Exception {
		clicaBotaoVisivel(assistente, "next");
		return espera(assistente, null, passo);
	}

	/** Waits until the wizard shows a step other than the given one. */
	private static Object espera(final FramePasso assistente, Object nada, final Object anterior) throws Exception {
		long fim = System.currentTimeMillis() + 30000;
		final Object[] atual = new Object[1];
		while (System.currentTimeMillis() < fim) {
			SwingUtilities.invokeAndWait(new Runnable() {
				@Override
				public void run() {
					atual[0] = assistente.getConteudo();
				}
			});
			if (atual[0] != null && atual[0] != anterior && assistente.isShowing()) {
				return atual[0];
			}
			Thread.sleep(100);
		}
		throw new AssertionError("the wizard did not move on; dialogs: " + Dialogos.mensagens());
	}

	/** Selects the rows of these cows, as clicks with Ctrl held do. */
	private static void seleciona(final PainelSelectVacas painel, final String... nomes) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				TbVacas tabela = painel.getTbVacas();
				tabela.clearSelection();
				for (String nome : nomes) {
					int linha = tabela.convertRowIndexToView(tabela.getRowModelOfVaca(nome));
					assertTrue(nome, linha >= 0);
					tabela.addRowSelectionInterval(linha, linha);
				}
			}
		});
	}

	/** Waits for a showing dialog (not a message) holding a component of this type. */
	private static JDialog esperaDialogo(Class<?> tipo) throws Exception {
		long fim = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < fim) {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && pronta(w) && todos((JDialog) w, JOptionPane.class).isEmpty()
						&& !todos((JDialog) w, tipo).isEmpty()) {
					return (JDialog) w;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no dialog with " + tipo.getSimpleName() + "; dialogs: " + Dialogos.mensagens());
	}
}
