package telteRen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import belberix.BullTypeEnum;
import belberix.DaoBull;
import belberix.SuggestBoxBreed;
import f.BancoDeTeste;
import f.Dialogos;
import f.f_2;
import galveVio.PainelGalveVio;
import galveVio.Touro;
import idiomas.Idioma;
import uteis.Uteis;
import vacas.DaoVaca;
import vacas.DialogSalvarVaca;
import vacas.Vaca;
import z.GradientButton;
import z.JDialogResizeCursorBugFixed;
import z.comboBoxBD.IdDescricao;
import z.textFieldTrunc.JTextFieldTrunc;

/** The bull list behind the sire "+" of the cow dialog: add, merge a similar name, edit, deactivate. */
public class TourosTest {

	private static PainelGalveVio painel;

	@BeforeClass
	public static void telaComVaca() throws Exception {
		BancoDeTeste.criaBancoComFazenda();
		DaoVaca.insertVaca(new Vaca("LUCY", dia(-90), 1, dia(-1200), -1, -1, -1, -1, -1, false, false,
				false, false, -1, -1, null, null, null, null));
		BancoDeTeste.abreJanelaPrincipal();
		Dialogos.vigia();
		BancoDeTeste.clicaMenu("herd.data");
		painel = espera(PainelGalveVio.class);
		BancoDeTeste.esperaEventos();
	}

	@Test
	public void touroIncluidoUnidoAlteradoEDesativado() throws Exception {
		clica(painel, "btAlterarVaca");
		DialogSalvarVaca vaca = BancoDeTeste.esperaJanela(DialogSalvarVaca.class);
		clica(campo(vaca, "lsPai"), "btEdit");
		DialogTelteRen lista = BancoDeTeste.esperaJanela(DialogTelteRen.class);

		// Add: without a breed first, then complete.
		clicaTexto(lista, "insert");
		JDialog touro = esperaDialogoTouro();
		preenche(touro, "GOLDWYN", "7HO1", null);
		Dialogos.limpa();
		clicaTexto(touro, "ok");
		Dialogos.espera(1);
		assertTrue(Dialogos.houve("fill.breed"));
		preenche(touro, "GOLDWYN", "7HO1", "HOLSTEIN");
		clicaTexto(touro, "ok");
		fechou(touro);
		Touro goldwyn = DaoBull.selectTouroNomeCod(Touro.criaNomeCod("GOLDWYN", "7HO1"));
		assertEquals(BullTypeEnum.CUSTOM, goldwyn.getBullTypeEnum());
		assertEquals("HOLSTEIN", goldwyn.getBreed().getName());

		// A similar name offers the registered bull, which is used instead of a new one.
		clicaTexto(lista, "insert");
		touro = esperaDialogoTouro();
		preenche(touro, "GOLDWYNN", "7HO1", "HOLSTEIN");
		clicaTexto(touro, "ok");
		DialogSimilarBulls similares = BancoDeTeste.esperaJanela(DialogSimilarBulls.class);
		final JList<?> nomes = procura(similares, JList.class);
		naEdt(() -> nomes.setSelectedIndex(0));
		clicaTexto(similares, "use.selected.bull");
		fechou(touro);
		assertNull(DaoBull.selectTouroNomeCod(Touro.criaNomeCod("GOLDWYNN", "7HO1")));
		assertEquals(goldwyn.getId().intValue(), selecionado(lista).getId());

		// Edit the code of the selected bull.
		Dialogos.limpa();
		clicaTexto(lista, "edit");
		touro = esperaDialogoTouro();
		assertTrue(Dialogos.houve("change.bull.confirmation"));
		preenche(touro, "GOLDWYN", "7HO2", "HOLSTEIN");
		clicaTexto(touro, "ok");
		fechou(touro);
		assertEquals("7HO2", DaoBull.selectBull(goldwyn.getId()).getCod());

		// Delete deactivates it.
		assertEquals(goldwyn.getId().intValue(), selecionado(lista).getId());
		Dialogos.limpa();
		clicaTexto(lista, "delete");
		Dialogos.espera(1);
		BancoDeTeste.esperaEventos();
		assertTrue(Dialogos.houve("do.you.want.to.delete.this.bull"));
		assertFalse(DaoBull.selectBull(goldwyn.getId()).isFlag_ativo());

		clicaTexto(lista, "ok");
		fechou(lista);
		clica(vaca, "btCancelar");
		fechou(vaca);
	}

	private static IdDescricao selecionado(DialogTelteRen lista) throws Exception {
		JList<?> l = (JList<?>) campo(lista, "list");
		return (IdDescricao) l.getSelectedValue();
	}

	private static JDialog esperaDialogoTouro() throws Exception {
		long fim = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < fim) {
			for (Window w : Window.getWindows()) {
				if (w.getClass() == JDialogResizeCursorBugFixed.class && w.isShowing()) {
					return (JDialog) w;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no bull dialog");
	}

	private static void preenche(JDialog d, final String nome, final String cod, final String raca) throws Exception {
		final Vector<JTextFieldTrunc> campos = todos(d, JTextFieldTrunc.class, new Vector<JTextFieldTrunc>());
		final SuggestBoxBreed breed = procura(d, SuggestBoxBreed.class);
		final Vector<JRadioButton> radios = todos(d, JRadioButton.class, new Vector<JRadioButton>());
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

	private static Date dia(int dias) {
		Calendar c = Calendar.getInstance();
		Uteis.trunc(c);
		c.add(Calendar.DAY_OF_MONTH, dias);
		return c.getTime();
	}

	private static void clica(Object dono, String botao) throws Exception {
		final AbstractButton b = (AbstractButton) campo(dono, botao);
		SwingUtilities.invokeLater(() -> b.doClick());
	}

	private static void clicaTexto(Container c, String chave) throws Exception {
		for (final GradientButton b : todos(c, GradientButton.class, new Vector<GradientButton>())) {
			if (Idioma.translate(chave).equals(b.getText())) {
				SwingUtilities.invokeLater(() -> b.doClick());
				return;
			}
		}
		throw new AssertionError("no button " + chave);
	}



	private static void fechou(Window w) throws Exception {
		long fim = System.currentTimeMillis() + 10000;
		while (w.isShowing() && System.currentTimeMillis() < fim) {
			Thread.sleep(100);
		}
		assertFalse(Dialogos.mensagens().toString(), w.isShowing());
		BancoDeTeste.esperaEventos();
	}

	private static void naEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	private static Object campo(Object dono, String nome) throws Exception {
		for (Class<?> c = dono.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(nome);
				f.setAccessible(true);
				return f.get(dono);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new AssertionError("no field " + nome);
	}

	private static <T extends Component> T espera(Class<T> tipo) throws Exception {
		long fim = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < fim) {
			T achado = f_2.frame == null ? null : procura(f_2.frame, tipo);
			if (achado != null && achado.isShowing()) {
				return achado;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no " + tipo.getSimpleName());
	}

	private static <T extends Component> T procura(Container c, Class<T> tipo) {
		Vector<T> achados = todos(c, tipo, new Vector<T>());
		return achados.isEmpty() ? null : achados.get(0);
	}

	private static <T extends Component> Vector<T> todos(Container c, Class<T> tipo, Vector<T> achados) {
		for (Component filho : c.getComponents()) {
			if (tipo.isInstance(filho)) {
				achados.add(tipo.cast(filho));
			}
			if (filho instanceof Container) {
				todos((Container) filho, tipo, achados);
			}
		}
		return achados;
	}
}
