package f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import fazendas.DaoFazenda;
import passoAPasso.FramePasso;
import idiomas.FrameIdioma;
import uteis.Uteis;

/**
 * Name order: a_ checks a brand-new database before b_ replaces it with one holding a farm.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PrimeiraExecucaoTest {

	@Test
	public void a_primeiraExecucaoCriaAtualizaEPreencheOBanco() throws Exception {
		BancoDeTeste.criaBancoNovo();
		assertEquals("v 3.542", DaoVariaveis.getFormattedVersion());
		for (String tabela : new String[] { "tipos_ia", "resultados_toque", "motivos_exclusao", "comentarios_parto", "breed" }) {
			// Every one of these lookup tables is seeded on creation.
			assertTrue(tabela, Uteis.countObject("SELECT count(*) FROM " + tabela) > 0);
		}
		// The farm with id -1 exists from the start.
		assertNotNull(DaoFazenda.selectFazenda(-1));
		// No language chosen yet, and a fresh database needs no bull consolidation.
		assertEquals(0, DaoVariaveis.selectIdioma());
		assertEquals(1, DaoVariaveis.getBullConsolidationProcessed());
		// Only the date part of the locale's pattern, and the units of the locale's country.
		String formato = DaoVariaveis.getFormatoData();
		assertFalse(formato, formato.contains(",") || formato.contains(":"));
		// The exact pattern is checked only for a US default locale; elsewhere only the absence of
		// time parts is checked.
		boolean eua = Locale.getDefault().getCountry().equals("US");
		if (eua) {
			assertEquals("M/d/yy", formato);
		}
		assertEquals(eua ? "imperial" : "metric", DaoVariaveis.selectSistemaMedida());
	}

	@Test
	public void b_segundaExecucaoPassaPeloAssistenteEAbreAJanelaPrincipal() throws Exception {
		BancoDeTeste.criaBancoComFazenda();
		// A database that already has a farm goes through the step-by-step wizard first.
		f_2.loadLanguageAndCheckBullConsolidation();
		final FramePasso assistente = BancoDeTeste.esperaJanela(FramePasso.class);
		javax.swing.SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				// The main window is expected only once the wizard is closed.
				assistente.close();
			}
		});
		javax.swing.JFrame janela = BancoDeTeste.esperaJanela(javax.swing.JFrame.class, f_2.class);
		assertEquals(idiomas.Idioma.translate("file"), janela.getJMenuBar().getMenu(0).getText());
		// Only one tab opens at start.
		assertEquals(1, f_2.tabbedPane.getTabCount());
		for (java.awt.Window w : java.awt.Window.getWindows()) {
			// No language-choice window may be left showing.
			assertFalse(w instanceof FrameIdioma && w.isShowing());
		}
	}

	@Test
	public void c_todaChaveUsadaNoCodigoEstaNoBundle() throws Exception {
		ResourceBundle bundle = ResourceBundle.getBundle("resources.MessagesBundle", Locale.ROOT);
		// Captures the first string literal passed to translate(, t( or setKey(, given after a
		// quote-free first argument of a show...Dialog( call, or to the GradientButton, BtLink or
		// ErrorI18n constructors; e.g. showMessageDialog(frame, "x") gives x.
		Pattern chave = Pattern.compile("(?:\\b(?:translate|t|setKey)\\(|show\\w*Dialog\\([^\"();]*,|new (?:GradientButton|BtLink|ErrorI18n)\\()\\s*\"([^\"]+)\"");
		Set<String> faltando = new TreeSet<String>();
		for (File fonte : FileUtils.listFiles(new File("src/main/java"), new String[] { "java" }, true)) {
			if (fonte.getParentFile().getName().equals("ferramentas")) {
				continue; // developer tools, with plain texts
			}
			Matcher m = chave.matcher(FileUtils.readFileToString(fonte, StandardCharsets.UTF_8));
			while (m.find()) {
				// A backslash-n written in the source literal is looked up as <br>: "a\nb" checks
				// the key "a<br>b".
				String key = m.group(1).replace("\\n", "<br>");
				if (!bundle.containsKey(key)) {
					// A sorted set keeps the failure list stable and lists each key and file once.
					faltando.add(key + " (" + fonte.getName() + ")");
				}
			}
		}
		assertTrue(faltando.toString(), faltando.isEmpty());
	}
}
