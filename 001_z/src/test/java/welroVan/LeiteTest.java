package welroVan;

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
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.BeforeClass;
import org.junit.Test;

import f.BancoDeTeste;
import f.Dialogos;
import f.f_2;
import galveVio.PainelGalveVio;
import idiomas.Idioma;
import uteis.Uteis;
import vacas.DaoVaca;
import vacas.Vaca;
import z.GradientButton;
import z.jCalendarVin.VinDateChooser;
import z.jCalendarVin.VinDateChooserAno;

/** Milk recording on the herd data screen: add, edit, delete a milking day, dry off. */
public class LeiteTest {

	private static PainelGalveVio painel;
	private static int idVaca;

	@BeforeClass
	public static void telaComVaca() throws Exception {
		BancoDeTeste.criaBancoComFazenda();
		idVaca = DaoVaca.insertVaca(new Vaca("BESSIE", dia(-60), 1, dia(-1100), -1, -1, -1, -1, -1, false, false,
				false, false, -1, -1, null, null, null, null));
		BancoDeTeste.abreJanelaPrincipal();
		Dialogos.vigia();
		BancoDeTeste.clicaMenu("herd.data");
		painel = espera(PainelGalveVio.class);
		BancoDeTeste.esperaEventos();
	}

	@Test
	public void ordenhaIncluidaAlteradaExcluidaEVacaSeca() throws Exception {
		// Add with fat over 100 % first, then the right value.
		DialogSalvarWelroVan d = abre("btNovaWelroVan", DialogSalvarWelroVan.class);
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
		fechou(d);
		WelroVan dia1 = DaoWelroVan.selectWelroVan(idVaca, dia(-10));
		assertEquals(2000L, dia1.getPeso1().getCentavos().longValue());
		assertEquals(380L, dia1.getFatPercent().getCentavos().longValue());

		// Edit the selected day.
		d = abre("btAlterarWelroVan", DialogSalvarWelroVan.class);
		texto(d, "txPeso1", "22");
		clica(d, "btSalvar");
		fechou(d);
		assertEquals(2200L, DaoWelroVan.selectWelroVan(dia1.getId()).getPeso1().getCentavos().longValue());

		// A second day, deleted again.
		d = abre("btNovaWelroVan", DialogSalvarWelroVan.class);
		data(d, "dcData", dia(-5));
		texto(d, "txPeso1", "19");
		clica(d, "btSalvar");
		fechou(d);
		Dialogos.limpa();
		clica(painel, "btExcluirWelroVan");
		Dialogos.espera(1);
		BancoDeTeste.esperaEventos();
		assertTrue(Dialogos.houve("are.you.sure.delete.milk.production"));
		assertNull(DaoWelroVan.selectWelroVan(idVaca, dia(-5)));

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
		Vector<WelroVan> dias = DaoWelroVan.selectProdLeites(idVaca, true);
		assertEquals(2, dias.size());
		for (WelroVan w : dias) {
			assertEquals(dia(-3), w.getData_secagem());
		}
		assertFalse(DaoVaca.selectVaca(idVaca).isLactacao());
	}

	@Test
	public void cancelarDepoisDeErroNoOkMaisNaoReabre() throws Exception {
		DialogSalvarWelroVan d = abre("btNovaWelroVan", DialogSalvarWelroVan.class);
		data(d, "dcData", dia(1));
		texto(d, "txPeso1", "20");
		Dialogos.limpa();
		clica(d, "btOkEWelroVan");
		Dialogos.espera(1);
		assertTrue(Dialogos.houve("milking.date.cannot.be.greater.than.today"));
		clica(d, "btCancelar");
		fechou(d);
		Thread.sleep(1000);
		for (Window w : Window.getWindows()) {
			if (w instanceof DialogSalvarWelroVan && w.isShowing()) {
				BancoDeTeste.fecha(w);
				throw new AssertionError("the add dialog opened again after cancel");
			}
		}
		assertNull(DaoWelroVan.selectWelroVan(idVaca, dia(1)));
	}

	private static Date dia(int dias) {
		Calendar c = Calendar.getInstance();
		Uteis.trunc(c);
		c.add(Calendar.DAY_OF_MONTH, dias);
		return c.getTime();
	}

	private static <T extends Window> T abre(String botao, Class<T> tipo) throws Exception {
		clica(painel, botao);
		return BancoDeTeste.esperaJanela(tipo);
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

	private static void texto(Object dono, String nome, final String valor) throws Exception {
		final JTextComponent t = (JTextComponent) campo(dono, nome);
		naEdt(() -> t.setText(valor));
	}

	private static void data(Object dono, String nome, final Date valor) throws Exception {
		final VinDateChooser dc = (VinDateChooser) campo(dono, nome);
		naEdt(() -> dc.setDate(valor));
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

	private static JDialog esperaDialogoCom(Class<? extends Component> tipo) throws Exception {
		long fim = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < fim) {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing() && procura((Container) w, tipo) != null) {
					return (JDialog) w;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no dialog with " + tipo.getSimpleName());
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
