/*
 * Runs the System menu items against the open main window. The About dialog must show its version
 * text, and the user guide item must open without any message dialog. The preferences test builds
 * a preferences panel, sets its language, date format and measure combos by reflection and calls
 * its save step. Answering No to the restart question must change nothing, while answering with
 * the default option must store the values and replace the main window.
 */
package f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.Test;

import idiomas.Idioma;
import preferencias.PainelPreferencias;
import preferencias.PainelPreferenciasOpRegionais;

public class MenuSistemaTest {

	@BeforeClass
	public static void janela() throws Exception {
		BancoDeTeste.abreJanelaPrincipalComFazenda();
	}

	@Test
	public void sobreMostraAVersao() throws Exception {
		Dialogos.limpa();
		BancoDeTeste.clicaMenu("about");
		assertTrue(Dialogos.espera(1).toString(), Dialogos.mensagens().toString().contains("v 3.542"));
	}

	/** The panel the Preferences item shows, and its Save step, as the menu runs them. */
	@Test
	public void preferenciasGravamIdiomaFormatoEMedidaERefazemAJanela() throws Exception {
		// The measure system opposite to the stored one is chosen, so the save is a real change.
		String medida = "metric".equals(DaoVariaveis.selectSistemaMedida()) ? "imperial" : "metric";
		int portugues = 0;
		// Finds the position of the language with id 1 in the available list; without a bound, a
		// missing id 1 ends in an IndexOutOfBoundsException.
		while (Idioma.getVetIdiomasDisponiveis().get(portugues).getId() != 1) {
			portugues++;
		}
		final JFrame antiga = f_2.frame;

		// Answering No to the restart saves nothing.
		PainelPreferencias painel = preenche(portugues, "dd.MM.yyyy", medida);
		String formato = DaoVariaveis.getFormatoData();
		Dialogos.limpa();
		// Index 1 answers No to the restart question, so nothing may be saved and the frame must
		// stay the same.
		Dialogos.responde(1);
		salva(painel);
		assertTrue(Dialogos.houve("restart.system.to.save.configurations"));
		assertEquals(formato, DaoVariaveis.getFormatoData());
		assertSame(antiga, f_2.frame);

		painel = preenche(portugues, "dd.MM.yyyy", medida);
		Dialogos.limpa();
		// With nothing queued, vigia takes the first option, and the save is expected to rebuild
		// the main window with the new settings.
		salva(painel);
		JFrame nova = BancoDeTeste.esperaJanela(JFrame.class, f_2.class);
		assertNotSame(antiga, nova);
		assertEquals("dd.MM.yyyy", DaoVariaveis.getFormatoData());
		assertEquals(medida, DaoVariaveis.selectSistemaMedida());
		assertEquals(1, DaoVariaveis.selectIdioma());
		assertEquals(1, Idioma.getIdiomaAtual().getId());
	}

	@Test
	public void guiaDoUsuarioFicaAoLadoDoJarOndeParametrosAponta() throws Exception {
		// In tests the classes folder stands for the jar's folder; the build puts the jar and the
		// guide in target/.
		String caminho = Parametros.jarDirectory.toPath().relativize(Parametros.arqManualHtml.toPath()).toString();
		File guia = new File(Parametros.jarDirectory.getParentFile(), caminho);
		assertTrue(guia.getPath(), guia.isFile());
		assertTrue(FileUtils.readFileToString(guia, StandardCharsets.UTF_8).contains(Idioma.translate("user.guide")));

		Dialogos.limpa();
		BancoDeTeste.clicaMenu("user.guide");
		BancoDeTeste.esperaEventos();
		// No message dialog at all means that opening the guide reported no error.
		assertTrue(Dialogos.mensagens().toString(), Dialogos.mensagens().isEmpty());
	}

	private static PainelPreferencias preenche(final int idioma, final String formato, final String medida) throws Exception {
		final PainelPreferencias[] painel = new PainelPreferencias[1];
		// The panel is built and filled on the event thread; the language combo takes the list
		// position as an Integer item.
		SwingUtilities.invokeAndWait(() -> {
			painel[0] = new PainelPreferencias();
			combo(painel[0], "cbIdiomas").setSelectedItem(idioma);
			combo(painel[0], "cbData").setSelectedItem(formato);
			combo(painel[0], "cbMedida").setSelectedIndex(medida.equals("metric") ? 0 : 1);
		});
		return painel[0];
	}

	private static void salva(final PainelPreferencias painel) throws Exception {
		// invokeLater, because the save shows a modal question that would block an invokeAndWait
		// call until it was answered.
		SwingUtilities.invokeLater(() -> painel.salvarPreferencias());
		Dialogos.espera(1);
		BancoDeTeste.esperaEventos();
	}

	private static JComboBox<?> combo(PainelPreferencias painel, String nome) {
		try {
			// The combos are private fields of the PainelPreferenciasOpRegionais held in the
			// panel's painelPreferenciasAgenda field, so two reflective reads reach them.
			Field aba = PainelPreferencias.class.getDeclaredField("painelPreferenciasAgenda");
			aba.setAccessible(true);
			Field campo = PainelPreferenciasOpRegionais.class.getDeclaredField(nome);
			campo.setAccessible(true);
			return (JComboBox<?>) campo.get(aba.get(painel));
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
