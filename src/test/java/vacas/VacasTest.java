/*
 * Runs the cow jobs of the herd tab against one main window, panel and table, opened once before
 * all tests. Tests run in name order because each relies on the cows the previous ones left: a
 * adds MIMOSA and ESTRELA, b edits MIMOSA, c culls and reactivates her, d searches, e toggles
 * ESTRELA's cull flag. Before each checked action, `Dialogos.limpa` clears the recorded messages,
 * so `Dialogos.houve` sees only what that action produced. Private helpers fill the cow dialog,
 * fire Ctrl+F, wait for a dialog by title and find a button by its text.
 */
package vacas;

import static f.Telas.abrePainel;
import static f.Telas.campo;
import static f.Telas.clica;
import static f.Telas.data;
import static f.Telas.esperaFechar;
import static f.Telas.selecionaVaca;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import bulls.SuggestBoxBreed;
import f.BancoDeTeste;
import f.Dialogos;
import f.Telas;
import dadosRebanho.PainelDadosRebanho;
import ias.DialogSalvarIa;
import idiomas.Idioma;
import componentes.comboBoxBD.IdDescricao;
import componentes.jCalendarVin.VinDateChooserAno;

/** Cow jobs of the herd data tab: add, edit, cull and reactivate, search, do-not-breed. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class VacasTest {

	private static PainelDadosRebanho painel;
	private static TbVacas tb;

	@BeforeClass
	public static void abreDadosDoRebanho() throws Exception {
		BancoDeTeste.abreJanelaPrincipalComFazenda();
		painel = abrePainel();
		tb = painel.getTbVacas();
	}

	@Test
	public void a_adicionaVaca() throws Exception {
		Dialogos.limpa();
		clica(painel, "btNovaVaca");
		DialogSalvarVaca d = BancoDeTeste.esperaJanela(DialogSalvarVaca.class);
		clica(d, "btSalvar");
		// Waits for one message before checking it.
		Dialogos.espera(1);
		// Saving with the name empty is refused, and the dialog stays open.
		assertTrue(Dialogos.mensagens().toString(), Dialogos.houve("fill.in.the.name.or.number.of.the.cow"));
		assertTrue(d.isShowing());
		preenche(d, "MIMOSA", "10/01/2019", "01/03/2023", "2");
		clica(d, "btSalvar");
		esperaFechar(d, 20);
		Vaca mimosa = DaoVaca.selectVacaUlt("MIMOSA");
		assertTrue(mimosa.isFlag_ativo());
		assertEquals(2, mimosa.getNumero_lactacoes().intValue());
		// A newly saved cow becomes the table's selection.
		assertEquals("MIMOSA", tb.getVacaSelecionada().getNome());

		// "OK + insemination": a heifer, then the insemination dialog for her.
		Dialogos.limpa();
		clica(painel, "btNovaVaca");
		d = BancoDeTeste.esperaJanela(DialogSalvarVaca.class);
		// With no calving date and no lactation count, ESTRELA is treated as a heifer.
		preenche(d, "ESTRELA", "05/02/2022", null, "");
		clica(d, "btOkEIa");
		DialogSalvarIa ia = BancoDeTeste.esperaJanela(DialogSalvarIa.class);
		assertTrue(Dialogos.houve("is.this.a.heifer"));
		clica(ia, "btCancelar");
		esperaFechar(ia, 20);
		assertEquals("ESTRELA", tb.getVacaSelecionada().getNome());
		// The list opens sorted by name, as the other cow lists.
		assertEquals(0, tb.getRowSorter().getSortKeys().get(0).getColumn());
		assertEquals("ESTRELA", tb.getVaca(0).getNome());
	}

	@Test
	public void b_alteraVaca() throws Exception {
		selecionaVaca(tb, "MIMOSA");
		Dialogos.limpa();
		clica(painel, "btAlterarVaca");
		final DialogSalvarVaca d = BancoDeTeste.esperaJanela(DialogSalvarVaca.class);
		// Swing fields are edited on the event thread.
		SwingUtilities.invokeAndWait(() -> ((JTextField) campo(d, "txNumeroRegistro")).setText("BR-77"));
		clica(d, "btSalvar");
		esperaFechar(d, 20);
		assertEquals("BR-77", DaoVaca.selectVacaUlt("MIMOSA").getNumero_registro());
		assertEquals("MIMOSA", tb.getVacaSelecionada().getNome());
	}

	@Test
	public void c_descartaEReativaPeloNome() throws Exception {
		// The id is kept so the later checks read the very record that was culled. This proves
		// reactivation reused it rather than adding a new cow.
		int id = DaoVaca.selectVacaUlt("MIMOSA").getId();
		selecionaVaca(tb, "MIMOSA");
		Dialogos.limpa();
		clica(painel, "btExcluirVaca");
		final JDialog motivo = esperaDialogo(Idioma.translate("delete.cow"));
		// Pressing OK before any reason is chosen must produce the select-reason message.
		clica(botao(motivo, Idioma.translate("ok")));
		Dialogos.espera(1);
		assertTrue(Dialogos.houve("select.culling.reason"));
		SwingUtilities.invokeAndWait(() -> {
			JList<?> lista = Telas.procura(motivo, JList.class);
			ListModel<?> m = lista.getModel();
			for (int i = 0; i < m.getSize(); i++) {
				if (((IdDescricao) m.getElementAt(i)).getId() == 10) {
					lista.setSelectedIndex(i);
				}
			}
		});
		clica(botao(motivo, Idioma.translate("ok")));
		esperaFechar(motivo, 20);
		Vaca descartada = DaoVaca.selectVaca(id);
		assertFalse(descartada.isFlag_ativo());
		assertEquals(10, descartada.getId_motivo_exclusao());
		// A negative model row means the culled cow left the table.
		assertTrue(tb.getRowModelOfVaca("MIMOSA") < 0);

		// Adding the same name again offers to reactivate her.
		Dialogos.limpa();
		clica(painel, "btNovaVaca");
		DialogSalvarVaca d = BancoDeTeste.esperaJanela(DialogSalvarVaca.class);
		// Mixed-case "Mimosa" still matches the culled MIMOSA, which triggers the name-exists
		// path.
		preenche(d, "Mimosa", null, null, "");
		clica(d, "btSalvar");
		esperaFechar(d, 20);
		assertTrue(Dialogos.houve("cow.name.already.exists"));
		Vaca reativada = DaoVaca.selectVaca(id);
		assertTrue(reativada.isFlag_ativo());
		// Reactivation also clears the culling date.
		assertNull(reativada.getCullingDate());
		assertTrue(tb.getRowModelOfVaca("MIMOSA") >= 0);
	}

	@Test
	public void d_procuraComCtrlF() throws Exception {
		// Starting from MIMOSA makes the move to ESTRELA visible. The search text is lowercase, so
		// it must match regardless of case.
		selecionaVaca(tb, "MIMOSA");
		procura("estrela");
		assertEquals("ESTRELA", tb.getVacaSelecionada().getNome());
		Dialogos.limpa();
		procura("NOBODY");
		Dialogos.espera(1);
		assertTrue(Dialogos.houve("cow.not.found"));
	}

	@Test
	public void e_naoInseminarENaoDescartar() throws Exception {
		selecionaVaca(tb, "ESTRELA");
		SwingUtilities.invokeAndWait(() -> ((AbstractButton) campo(tb, "menuADescartar")).doClick());
		assertTrue(DaoVaca.selectVacaUlt("ESTRELA").isFlag_a_descartar());
		assertEquals(0, tb.getModel().getValueAt(tb.getRowModelOfVaca("ESTRELA"), 5));
		assertEquals("ESTRELA", tb.getVacaSelecionada().getNome());
		SwingUtilities.invokeAndWait(() -> ((AbstractButton) campo(tb, "menuNaoDescartar")).doClick());
		assertFalse(DaoVaca.selectVacaUlt("ESTRELA").isFlag_a_descartar());
		assertFalse(Integer.valueOf(0).equals(tb.getModel().getValueAt(tb.getRowModelOfVaca("ESTRELA"), 5)));
	}

	/**
	 * Sets every field in one `invokeAndWait`. The breed box gets both its text and its selected
	 * item.
	 */
	private static void preenche(final DialogSalvarVaca d, final String nome, final String nascimento, final String parto,
			final String lactacoes) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			((JTextField) campo(d, "txNome")).setText(nome);
			SuggestBoxBreed raca = (SuggestBoxBreed) campo(d, "suggestBoxBreed");
			raca.setText("HOLSTEIN");
			raca.setSelectedItem("HOLSTEIN");
			((VinDateChooserAno) campo(d, "dcNascimento")).setDate(data(nascimento));
			((VinDateChooserAno) campo(d, "dcUltParto")).setDate(data(parto));
			((JTextField) campo(d, "txNroLactacoes")).setText(lactacoes);
		});
	}

	/**
	 * Invokes the panel's Ctrl+F action directly with a null event.
	 */
	private void procura(String texto) throws Exception {
		final ActionListener ctrlF = painel.getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_DOWN_MASK));
		SwingUtilities.invokeAndWait(() -> ctrlF.actionPerformed(null));
		SuggestBoxVaca sg = null;
		// Scans every window for a showing one that holds a `SuggestBoxVaca`; if several match,
		// the last one wins.
		for (Window w : Window.getWindows()) {
			if (w.isShowing() && Telas.procura(w, SuggestBoxVaca.class) != null) {
				sg = Telas.procura(w, SuggestBoxVaca.class);
			}
		}
		final SuggestBoxVaca caixa = sg;
		SwingUtilities.invokeAndWait(() -> {
			caixa.setText(texto);
			// `postActionEvent` fires the field's action listeners as Enter would.
			caixa.getField().postActionEvent(); // Enter
		});
		BancoDeTeste.esperaEventos();
	}

	/**
	 * Polls every 100 ms for up to 20 s. It returns the first `JDialog` that `Telas.pronta`
	 * accepts and whose title matches, else fails with an `AssertionError` naming the title.
	 */
	private static JDialog esperaDialogo(String titulo) throws Exception {
		long fim = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < fim) {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && Telas.pronta(w) && titulo.equals(((JDialog) w).getTitle())) {
					return (JDialog) w;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no dialog " + titulo);
	}

	/**
	 * Depth-first search of the component tree. It returns the first `AbstractButton` with exactly
	 * this text, or null when none exists.
	 */
	private static AbstractButton botao(Container c, String texto) {
		for (Component filho : c.getComponents()) {
			if (filho instanceof AbstractButton && texto.equals(((AbstractButton) filho).getText())) {
				return (AbstractButton) filho;
			}
			if (filho instanceof Container) {
				AbstractButton b = botao((Container) filho, texto);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}
}
