/*
 * Drives the bull list dialog reached from the sire field of the cow dialog, using the f.Telas
 * helpers, and checks what each action stores through DaoBull. The class setup builds a database
 * with a farm, stores one cow and opens Herd data, whose panel both tests share. Each test opens
 * the cow dialog with btAlterarVaca and then the list with the sire field's btEdit. It ends by
 * closing the list with ok and the cow dialog with btCancelar, so the next test starts from the
 * panel again. Clicks are queued with invokeLater and do not wait, so after each one the test
 * waits for the window it expects or for Dialogos to record a message.
 */
package listBulls;

import static f.Telas.abreJanelaEDadosDoRebanho;
import static f.Telas.campo;
import static f.Telas.clica;
import static f.Telas.clicaTexto;
import static f.Telas.dia;
import static f.Telas.esperaDialogoSimples;
import static f.Telas.esperaFechar;
import static f.Telas.insereVaca;
import static f.Telas.naEdt;
import static f.Telas.procura;
import static f.Telas.todos;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.KeyboardFocusManager;
import java.awt.Robot;
import java.awt.TextField;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JRadioButton;

import org.junit.BeforeClass;
import org.junit.Test;

import bulls.BullTypeEnum;
import bulls.DaoBull;
import bulls.SuggestBoxBreed;
import f.BancoDeTeste;
import f.Dialogos;
import dadosRebanho.PainelDadosRebanho;
import dadosRebanho.Touro;
import idiomas.Idioma;
import vacas.DialogSalvarVaca;
import componentes.comboBoxBD.IdDescricao;
import componentes.textFieldTrunc.JTextFieldTrunc;

/** The bull list behind the sire "+" of the cow dialog: add, merge a similar name, edit, deactivate. */
public class TourosTest {

	/**
	 * Set once in the class setup and shared by both tests, which is why each test closes every
	 * dialog it opens.
	 */
	private static PainelDadosRebanho painel;

	@BeforeClass
	public static void telaComVaca() throws Exception {
		BancoDeTeste.criaBancoComFazenda();
		// LUCY gets a last calving 90 days ago and a birth 1200 days ago, so the cow dialog opened
		// from the panel has a cow to show.
		insereVaca("LUCY", dia(-90), 1, dia(-1200), null);
		painel = abreJanelaEDadosDoRebanho();
	}

	@Test
	public void touroIncluidoUnidoAlteradoEDesativado() throws Exception {
		clica(painel, "btAlterarVaca");
		DialogSalvarVaca vaca = BancoDeTeste.esperaJanela(DialogSalvarVaca.class);
		// The sire component kept in lsPai holds the btEdit button that opens DialogListBulls.
		clica(campo(vaca, "lsPai"), "btEdit");
		DialogListBulls lista = BancoDeTeste.esperaJanela(DialogListBulls.class);

		// Add: without a breed first, then complete.
		clicaTexto(lista, "insert");
		JDialog touro = esperaDialogoSimples("bull dialog");
		// A null breed leaves the breed box untouched, so the first ok is refused with the
		// "fill.breed" message.
		preenche(touro, "GOLDWYN", "7HO1", null);
		// Clears the recorded messages so that houve sees only those of this click. Espera(1) then
		// blocks until one message arrives, because the click does not wait.
		Dialogos.limpa();
		clicaTexto(touro, "ok");
		Dialogos.espera(1);
		assertTrue(Dialogos.houve("fill.breed"));
		preenche(touro, "GOLDWYN", "7HO1", "HOLSTEIN");
		clicaTexto(touro, "ok");
		// The dialog closing is the sign that the bull was stored; it is then read back by the key
		// criaNomeCod builds from name and code.
		esperaFechar(touro, 10);
		Touro goldwyn = DaoBull.selectTouroNomeCod(Touro.criaNomeCod("GOLDWYN", "7HO1"));
		assertEquals(BullTypeEnum.CUSTOM, goldwyn.getBullTypeEnum());
		assertEquals("HOLSTEIN", goldwyn.getBreed().getName());

		// A similar name offers the registered bull, which is used instead of a new one.
		clicaTexto(lista, "insert");
		touro = esperaDialogoSimples("bull dialog");
		// GOLDWYNN differs from the stored GOLDWYN by one letter, so the similar-bulls dialog
		// appears instead of a save.
		preenche(touro, "GOLDWYNN", "7HO1", "HOLSTEIN");
		clicaTexto(touro, "ok");
		DialogSimilarBulls similares = BancoDeTeste.esperaJanela(DialogSimilarBulls.class);
		final JList<?> nomes = procura(similares, JList.class);
		// Selects the first offered name on the event thread before "use.selected.bull" is
		// clicked.
		naEdt(() -> nomes.setSelectedIndex(0));
		clicaTexto(similares, "use.selected.bull");
		esperaFechar(touro, 10);
		// No bull exists under the new name, and the list's selection is the existing bull's id.
		assertNull(DaoBull.selectTouroNomeCod(Touro.criaNomeCod("GOLDWYNN", "7HO1")));
		assertEquals(goldwyn.getId().intValue(), selecionado(lista).getId());

		// Edit the code of the selected bull; the breed stays as the dialog shows it.
		Dialogos.limpa();
		clicaTexto(lista, "edit");
		touro = esperaDialogoSimples("bull dialog");
		// The confirmation was recorded before the bull dialog appeared, so it is checked after
		// that wait.
		assertTrue(Dialogos.houve("change.bull.confirmation"));
		// Only the code changes; the null breed keeps the breed the dialog loaded, which is
		// HOLSTEIN as checked below.
		preenche(touro, "GOLDWYN", "7HO2", null);
		clicaTexto(touro, "ok");
		esperaFechar(touro, 10);
		assertEquals("7HO2", DaoBull.selectBull(goldwyn.getId()).getCod());
		assertEquals("HOLSTEIN", DaoBull.selectBull(goldwyn.getId()).getBreed().getName());

		// Delete deactivates it.
		assertEquals(goldwyn.getId().intValue(), selecionado(lista).getId());
		Dialogos.limpa();
		clicaTexto(lista, "delete");
		Dialogos.espera(1);
		// Lets the event queue finish handling the delete before the DAO is read.
		BancoDeTeste.esperaEventos();
		assertTrue(Dialogos.houve("do.you.want.to.delete.this.bull"));
		// The bull is still found by id with its active flag off, so delete deactivates it rather
		// than removing the row.
		assertFalse(DaoBull.selectBull(goldwyn.getId()).isFlag_ativo());

		clicaTexto(lista, "ok");
		esperaFechar(lista, 10);
		clica(vaca, "btCancelar");
		esperaFechar(vaca, 10);
	}

	@Test
	public void buscaComAPrimeiraLetraMostraOTouro() throws Exception {
		// Stored straight through the DAO; the returned id is what the filtered list must show.
		int id = DaoBull.insertBull(new Touro("MASCOL", "7HO9", false, BullTypeEnum.CUSTOM));
		clica(painel, "btAlterarVaca");
		DialogSalvarVaca vaca = BancoDeTeste.esperaJanela(DialogSalvarVaca.class);
		clica(campo(vaca, "lsPai"), "btEdit");
		DialogListBulls lista = BancoDeTeste.esperaJanela(DialogListBulls.class);

		// Type the letter m into the focused search field, as a person does.
		final TextField busca = (TextField) campo(lista, "searchField");
		// Robot keys go to the focus owner, so the loop waits up to 10 seconds for the search
		// field to take focus first.
		naEdt(() -> busca.requestFocusInWindow());
		long fim = System.currentTimeMillis() + 10000;
		while (KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() != busca
				&& System.currentTimeMillis() < fim) {
			Thread.sleep(100);
		}
		// Robot sends real key events through the display, so the field receives them as typed
		// text.
		Robot robo = new Robot();
		robo.keyPress(KeyEvent.VK_M);
		robo.keyRelease(KeyEvent.VK_M);
		// The keys reach the window through the display: wait up to five seconds for the list.
		JList<?> l = (JList<?>) campo(lista, "list");
		fim = System.currentTimeMillis() + 5000;
		while (l.getModel().getSize() == 0 && System.currentTimeMillis() < fim) {
			Thread.sleep(100);
		}
		BancoDeTeste.esperaEventos();
		assertEquals("m", busca.getText());
		// After typing "m", the list holds exactly one entry, and that entry is the bull stored
		// above.
		assertEquals(1, l.getModel().getSize());
		assertEquals(id, ((IdDescricao) l.getModel().getElementAt(0)).getId());

		clicaTexto(lista, "ok");
		esperaFechar(lista, 10);
		clica(vaca, "btCancelar");
		esperaFechar(vaca, 10);
	}

	private static IdDescricao selecionado(DialogListBulls lista) throws Exception {
		JList<?> l = (JList<?>) campo(lista, "list");
		return (IdDescricao) l.getSelectedValue();
	}

	/**
	 * The first JTextFieldTrunc found depth first is taken as the name and the second as the code.
	 * A null breed leaves the breed box as it is, and every radio button whose text is the
	 * translation of "no" is selected. All of this runs in one event-thread call.
	 */
	private static void preenche(JDialog d, final String nome, final String cod, final String raca) throws Exception {
		final List<JTextFieldTrunc> campos = todos(d, JTextFieldTrunc.class);
		final SuggestBoxBreed breed = procura(d, SuggestBoxBreed.class);
		final List<JRadioButton> radios = todos(d, JRadioButton.class);
		naEdt(() -> {
			campos.get(0).setText(nome);
			campos.get(1).setText(cod);
			if (raca != null) {
				breed.setText(raca);
				breed.setSelectedItem(raca);
			}
			for (JRadioButton r : radios) {
				if (Idioma.translate("no").equals(r.getText())) {
					r.setSelected(true);
				}
			}
		});
	}
}
