package technician;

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
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import f.BancoDeTeste;
import f.Dialogos;
import f.f_2;
import galveVio.PainelGalveVio;
import ias.DialogSalvarIa;
import idiomas.Idioma;
import uteis.Uteis;
import vacas.DaoVaca;
import vacas.Vaca;
import z.GradientButton;
import z.JDialogResizeCursorBugFixed;
import z.textFieldTrunc.JTextFieldTrunc;

/** The technician list behind the "+" of the insemination dialog: add, rename, deactivate, pick. */
public class TecnicosTest {

	private static PainelGalveVio painel;

	@BeforeClass
	public static void telaComVaca() throws Exception {
		BancoDeTeste.criaBancoComFazenda();
		DaoVaca.insertVaca(new Vaca("MOLLY", dia(-90), 1, dia(-1200), -1, -1, -1, -1, -1, false, false,
				false, false, -1, -1, null, null, null, null));
		BancoDeTeste.abreJanelaPrincipal();
		Dialogos.vigia();
		BancoDeTeste.clicaMenu("herd.data");
		painel = espera(PainelGalveVio.class);
		BancoDeTeste.esperaEventos();
	}

	@Test
	public void tecnicoIncluidoRenomeadoDesativadoEEscolhido() throws Exception {
		clica(painel, "btNovaIa");
		DialogSalvarIa ia = BancoDeTeste.esperaJanela(DialogSalvarIa.class);
		ListTechnicians campoTecnico = (ListTechnicians) campo(ia, "lsTech");
		clica(campoTecnico, "btEdit");
		DialogListTechnicians lista = BancoDeTeste.esperaJanela(DialogListTechnicians.class);

		// Insert: an empty name first, then a name.
		clicaTexto(lista, "insert");
		JDialog nome = esperaDialogoNome();
		Dialogos.limpa();
		clicaTexto(nome, "ok");
		Dialogos.espera(1);
		assertTrue(Dialogos.houve("fill.technician.name"));
		texto(nome, "Joe Tech");
		clicaTexto(nome, "ok");
		fechou(nome);
		assertTrue(DaoInseminador.selectInseminador("Joe Tech").isActive());

		// Rename the selected one.
		clicaTexto(lista, "edit");
		nome = esperaDialogoNome();
		texto(nome, "Joe Smith");
		clicaTexto(nome, "ok");
		fechou(nome);
		int id = DaoInseminador.selectInseminador("Joe Smith").getId();
		assertNull(DaoInseminador.selectInseminador("Joe Tech"));

		// Delete deactivates; inserting the name again brings it back.
		seleciona(lista, "Joe Smith");
		Dialogos.limpa();
		clicaTexto(lista, "delete");
		Dialogos.espera(1);
		BancoDeTeste.esperaEventos();
		assertTrue(Dialogos.houve("do.you.want.to.delete.this.technician"));
		assertFalse(DaoInseminador.selectInseminador(id).isActive());
		clicaTexto(lista, "insert");
		nome = esperaDialogoNome();
		texto(nome, "Joe Smith");
		clicaTexto(nome, "ok");
		fechou(nome);
		assertTrue(DaoInseminador.selectInseminador(id).isActive());

		// OK hands the selected name to the insemination dialog.
		seleciona(lista, "Joe Smith");
		clicaTexto(lista, "ok");
		fechou(lista);
		assertEquals("Joe Smith", campoTecnico.getText());
		clica(ia, "btCancelar");
		fechou(ia);
	}

	private static JDialog esperaDialogoNome() throws Exception {
		long fim = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < fim) {
			for (Window w : Window.getWindows()) {
				if (w.getClass() == JDialogResizeCursorBugFixed.class && w.isShowing()) {
					return (JDialog) w;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no technician name dialog");
	}

	private static void texto(JDialog d, final String valor) throws Exception {
		final JTextFieldTrunc t = procura(d, JTextFieldTrunc.class);
		naEdt(() -> t.setText(valor));
	}

	@SuppressWarnings("unchecked")
	private static void seleciona(JDialog d, final String valor) throws Exception {
		final JList<String> l = procura(d, JList.class);
		naEdt(() -> l.setSelectedValue(valor, true));
		assertEquals(valor, l.getSelectedValue());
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
