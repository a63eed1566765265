package belraTra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import drarelio.DaoDrarelio;
import f.BancoDeTeste;
import f.Dialogos;
import f.f_2;
import idiomas.Idioma;

public class PainelBelraTraTest {

	@BeforeClass
	public static void janela() throws Exception {
		BancoDeTeste.criaBancoComFazenda();
		BancoDeTeste.abreJanelaPrincipal();
		Dialogos.vigia();
	}

	/** View > Herd parameters shows the farm; Edit then Save stores; an empty farm or a rate over 100 is refused and changes nothing. */
	@Test
	public void editaESalvaOsParametros() throws Exception {
		BancoDeTeste.clicaMenu("herd.parameters");
		PainelBelraTra vista = espera(PainelBelraTra.class, f_2.frame);
		assertEquals(Idioma.translate("herd.parameters"), f_2.tabbedPane.getTitleAt(f_2.tabbedPane.getSelectedIndex()));
		assertTrue(campo(vista, "Green Farm") != null);

		clica(vista, "edit");
		JDialog dialogo = esperaDialogo();
		final JTextField fazenda = campo(dialogo, "Green Farm");
		final JTextField concepcao = campo(dialogo, "35");

		Dialogos.limpa();
		poe(fazenda, " ");
		clica(dialogo, "save");
		Dialogos.espera(1);
		assertTrue(Dialogos.mensagens().toString(), Dialogos.houve("fill.all.fields"));

		Dialogos.limpa();
		poe(fazenda, "Blue Farm");
		poe(concepcao, "150");
		clica(dialogo, "save");
		Dialogos.espera(1);
		assertTrue(Dialogos.mensagens().toString(), Dialogos.houve("value.cannot.be.greater.than.100"));
		// A refused save writes nothing, the farm included.
		assertEquals("Green Farm", DaoDrarelio.selectFazenda(-1).getNome_fazenda());
		assertEquals(3500L, DaoBelraTra.selectBelraTra(-1).getMeta_taxa_concepcao().getCentavos().longValue());

		Dialogos.limpa();
		poe(concepcao, "40");
		clica(dialogo, "save");
		long fim = System.currentTimeMillis() + 10000;
		while (dialogo.isShowing() && System.currentTimeMillis() < fim) {
			Thread.sleep(100);
		}
		assertFalse(dialogo.isShowing());
		assertTrue(Dialogos.mensagens().toString(), Dialogos.mensagens().isEmpty());
		assertEquals("Blue Farm", DaoDrarelio.selectFazenda(-1).getNome_fazenda());
		assertEquals(4000L, DaoBelraTra.selectBelraTra(-1).getMeta_taxa_concepcao().getCentavos().longValue());
		BancoDeTeste.esperaEventos();
		// The tab shows the stored values, the pregnancy-rate goal derived as 60% x 40%.
		assertTrue(campo(vista, "Blue Farm") != null);
		assertTrue(campo(vista, "24") != null);
	}

	private static void poe(final JTextField campo, final String texto) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				campo.setText(texto);
			}
		});
	}

	private static void clica(Container onde, String chave) throws Exception {
		final String texto = Idioma.translate(chave);
		for (final AbstractButton b : todos(onde, AbstractButton.class)) {
			if (b.isShowing() && texto.equals(b.getText())) {
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						b.doClick();
					}
				});
				return;
			}
		}
		throw new AssertionError("no button " + chave);
	}

	private static JTextField campo(Container onde, String texto) {
		for (JTextField t : todos(onde, JTextField.class)) {
			if (texto.equals(t.getText())) {
				return t;
			}
		}
		return null;
	}

	private static JDialog esperaDialogo() throws Exception {
		long fim = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < fim) {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing() && !todos((JDialog) w, PainelBelraTra.class).isEmpty()) {
					return (JDialog) w;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no herd parameters dialog");
	}

	private static <T extends Component> T espera(Class<T> tipo, Container onde) throws Exception {
		long fim = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < fim) {
			BancoDeTeste.esperaEventos();
			for (T c : todos(onde, tipo)) {
				if (c.isShowing()) {
					return c;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no " + tipo.getSimpleName());
	}

	private static <T> List<T> todos(Container onde, Class<T> tipo) {
		List<T> achados = new ArrayList<T>();
		for (Component c : onde.getComponents()) {
			if (tipo.isInstance(c)) {
				achados.add(tipo.cast(c));
			}
			if (c instanceof Container) {
				achados.addAll(todos((Container) c, tipo));
			}
		}
		return achados;
	}
}
