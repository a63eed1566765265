/*
 * Runs the program's start-up paths against test databases. A brand-new database must come out
 * upgraded, seeded with reference rows and given locale-based settings. A database with a farm
 * must go through the setup wizard to the main window. Every message key written as a literal in
 * the main sources must exist in the root bundle. A lock file kept fresh by a live session must
 * stop a second start. The letter prefixes fix the run order, and each database test builds its
 * own database first.
 */
package f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.sql.Connection;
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

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PrimeiraExecucaoTest {

	@Test
	public void a_primeiraExecucaoCriaAtualizaEPreencheOBanco() throws Exception {
		BancoDeTeste.criaBancoNovo();
		assertEquals("v 3.542", DaoVariaveis.getFormattedVersion());
		// Each seeded reference table must hold at least one row; the table name is the assertion
		// message, so a failure names the empty table.
		for (String tabela : new String[] { "tipos_ia", "resultados_toque", "motivos_exclusao", "comentarios_parto", "breed" }) {
			assertTrue(tabela, Uteis.countObject("SELECT count(*) FROM " + tabela) > 0);
		}
		assertNotNull(DaoFazenda.selectFazenda(-1));
		// No language chosen yet, and a fresh database needs no bull consolidation.
		assertEquals(0, DaoVariaveis.selectIdioma());
		assertEquals(1, DaoVariaveis.getBullConsolidationProcessed());
		// Only the date part of the locale's pattern, and the units of the locale's country.
		String formato = DaoVariaveis.getFormatoData();
		assertFalse(formato, formato.contains(",") || formato.contains(":"));
		// The exact short pattern is checked only under a US default locale; elsewhere only the
		// absence of time parts and the metric system are checked.
		boolean eua = Locale.getDefault().getCountry().equals("US");
		if (eua) {
			assertEquals("M/d/yy", formato);
		}
		assertEquals(eua ? "imperial" : "metric", DaoVariaveis.selectSistemaMedida());
	}

	@Test
	public void b_segundaExecucaoPassaPeloAssistenteEAbreAJanelaPrincipal() throws Exception {
		BancoDeTeste.criaBancoComFazenda();
		f_2.loadLanguageAndCheckBullConsolidation();
		final FramePasso assistente = BancoDeTeste.esperaJanela(FramePasso.class);
		// The wizard is closed on the event thread, and invokeAndWait blocks until that is done,
		// before the test waits for the main window.
		javax.swing.SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				assistente.close();
			}
		});
		javax.swing.JFrame janela = BancoDeTeste.esperaJanela(javax.swing.JFrame.class, f_2.class);
		assertEquals(idiomas.Idioma.translate("file"), janela.getJMenuBar().getMenu(0).getText());
		assertEquals(1, f_2.tabbedPane.getTabCount());
		// Window.getWindows includes hidden windows, so only a FrameIdioma that is actually
		// showing fails this.
		for (java.awt.Window w : java.awt.Window.getWindows()) {
			assertFalse(w instanceof FrameIdioma && w.isShowing());
		}
	}

	@Test
	public void c_todaChaveUsadaNoCodigoEstaNoBundle() throws Exception {
		ResourceBundle bundle = ResourceBundle.getBundle("resources.MessagesBundle", Locale.ROOT);
		// Group 1 captures the first string literal passed to translate, t or setKey, to a
		// show…Dialog call after any unquoted leading arguments, or to a GradientButton, BtLink or
		// ErrorI18n constructor; only a literal written directly in that place is captured.
		Pattern chave = Pattern.compile("(?:\\b(?:translate|t|setKey)\\(|show\\w*Dialog\\([^\"();]*,|new (?:GradientButton|BtLink|ErrorI18n)\\()\\s*\"([^\"]+)\"");
		Set<String> faltando = new TreeSet<String>();
		for (File fonte : FileUtils.listFiles(new File("src/main/java"), new String[] { "java" }, true)) {
			if (fonte.getParentFile().getName().equals("ferramentas")) {
				continue; // developer tools, with plain texts
			}
			Matcher m = chave.matcher(FileUtils.readFileToString(fonte, StandardCharsets.UTF_8));
			while (m.find()) {
				// A backslash-n escape in the source text is looked up as <br>.
				String key = m.group(1).replace("\\n", "<br>");
				if (!bundle.containsKey(key)) {
					faltando.add(key + " (" + fonte.getName() + ")");
				}
			}
		}
		assertTrue(faltando.toString(), faltando.isEmpty());
	}

	/**
	 * A lock file left by a crashed session is removed and the database opens; one that the open
	 * database keeps fresh, as a running first instance does, stops a second start with the
	 * "already opened" message.
	 */
	@Test
	@SuppressWarnings("removal")
	public void d_bancoAbertoPorOutraInstanciaNaoAbreDuasVezes() throws Exception {
		BancoDeTeste.criaBancoComFazenda();
		Dialogos.vigia();
		// The connection is closed before the file is written, so the next query opens the
		// database with the file present.
		File trava = new File(Parametros.dirBanco + "/DB_ABS.lck");
		DAO.fechaConexao();
		FileUtils.writeStringToFile(trava, "crashed", StandardCharsets.UTF_8);
		// Its modification time is set a minute back, so it looks like a leftover rather than a
		// lock kept fresh.
		trava.setLastModified(System.currentTimeMillis() - 60000);
		Dialogos.limpa();
		assertNotNull(DaoFazenda.selectFazenda(-1));
		assertTrue(Dialogos.mensagens().toString(), Dialogos.mensagens().isEmpty());

		// The connection closes but the database stays open in this process, its lock held.
		Field conexao = DAO.class.getDeclaredField("connection");
		// The private static connection field is reached by reflection and closed directly,
		// without going through fechaConexao.
		conexao.setAccessible(true);
		((Connection) conexao.get(null)).close();
		// Every permission is granted except exit, which throws, so the System.exit on the
		// already-opened path lands in the catch instead of stopping the JVM; the manager is
		// removed in finally either way.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permissao) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			DAO.executeQuery("SELECT * FROM drarelio", null);
			fail("the second start went on");
		} catch (SecurityException e) {
			// System.exit, after the message
		} finally {
			System.setSecurityManager(null);
		}
		assertTrue(Dialogos.mensagens().toString(), Dialogos.houve("system.already.opened.cannot.open.twice"));
		assertTrue(trava.exists());
	}
}
