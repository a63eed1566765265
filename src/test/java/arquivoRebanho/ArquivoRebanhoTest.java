/*
 * Exercises the herd-file save and load of ArquivoRebanho against a test database seeded once with
 * two cows, their inseminations, one calving and a milk record. The tests run in name order and
 * share that database and the generated files. The first save writes rebanho.abs, the refusal test
 * copies it to rebanho.txt, and the last test offers that copy again through the farm window. The
 * private gravaNoArquivo and carregarArquivo are reached by reflection. Each load ends in the
 * start wizard, which is closed to reach the main window.
 */
package arquivoRebanho;

import static f.Telas.campo;
import static f.Telas.clica;
import static f.Telas.procura;
import static f.Telas.pronta;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import bulls.BullTypeEnum;
import bulls.DaoBull;
import parametrosRebanho.FrameParametrosRebanho;
import fazendas.DaoFazenda;
import partos.PregnancyEndTypeEnum;
import f.BancoDeTeste;
import f.DAO;
import f.Dialogos;
import f.Parametros;
import f.f_2;
import passoAPasso.FramePasso;
import dadosRebanho.Touro;
import ias.DaoIa;
import ias.Ia;
import uteis.Centavos;
import uteis.Uteis;
import vacas.DaoVaca;
import vacas.Vaca;
import producaoLeite.DaoProducaoLeite;
import producaoLeite.ProducaoLeite;
import componentes.FrameProgress;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ArquivoRebanhoTest {

	/**
	 * The tables the herd file carries, which New herd must empty; linhas reads them in this
	 * order.
	 */
	private static final String[] REBANHO = { "vacas", "ias", "partos", "producao_leite", "milk_analysis" };

	/**
	 * Runs once for the class. Each cow gets two inseminations, dated 2023-04-01 and 2023-05-20,
	 * so there is an active one for the calving below to end.
	 */
	@BeforeClass
	public static void rebanho() throws Exception {
		BancoDeTeste.criaBancoComFazenda();
		Dialogos.vigia();
		for (String nome : new String[] { "MIMOSA", "ESTRELA" }) {
			Vaca vaca = new Vaca(nome, data(2023, 1, 10), 2, false, true);
			vaca.setData_nascimento(data(2019, 3, 5));
			int idVaca = DaoVaca.insertVaca(vaca);
			assertTrue(idVaca > 0);
			assertTrue(DaoIa.insertIa(new Ia(idVaca, 0, 1, data(2023, 4, 1), 0, 0, 2, 2, data(2023, 5, 10), 0, null, "first")) > 0);
			assertTrue(DaoIa.insertIa(new Ia(idVaca, 0, 2, data(2023, 5, 20), 0, 0, 2, 1, data(2023, 7, 1), 0, null, null)) > 0);
		}
		// MIMOSA calves as DialogCrias.addHeifer records it: the calf, the insemination ended, the
		// dam's lactation and the calving row.
		int idMimosa = Uteis.countObject("SELECT id FROM vacas WHERE nome = 'MIMOSA'");
		Date parto = data(2024, 2, 25);
		Vaca bezerra = new Vaca("MIMOSA CALF", 0, false, true);
		bezerra.setData_nascimento(parto);
		bezerra.setId_mae(idMimosa);
		bezerra.setFlag_macho_BOOL(false);
		assertTrue(DaoVaca.insertVacaSimples(bezerra) > 0);
		// The calving row takes this insemination's id, and the whole months from its date to the
		// calving date.
		Ia ia = DaoIa.selectUltActiveInsemination(idMimosa);
		assertTrue(DaoIa.endCowPregnancy(ia, parto, PregnancyEndTypeEnum.CALVING, false) > 0);
		Vaca mae = DaoVaca.selectVaca(idMimosa);
		mae.setNumero_lactacoes(3);
		mae.setData_ultimo_parto(parto);
		assertTrue(DaoVaca.updateVacaSimples(mae) > 0);
		assertTrue(DaoVaca.insertParto(idMimosa, ia.getId(), parto, new Centavos((long) Uteis.monthsBetween(ia.getData(), parto)), 0, 0) > 0);
		assertTrue(DaoProducaoLeite.insertProducaoLeite(new ProducaoLeite(idMimosa, data(2024, 3, 10), new Centavos(2550), new Centavos(2010), null,
				new Centavos(350), new Centavos(320), new Centavos(20000))) > 0);
	}

	@Test
	public void a_salvaECarregaDeVoltaORebanhoLinhaPorLinha() throws Exception {
		List<String> antes = linhas();
		// The file is removed and recreated empty, so gravaNoArquivo writes into a file that
		// already exists.
		File arquivo = new File(Parametros.dirArquivosGerados, "rebanho.abs");
		FileUtils.deleteQuietly(arquivo);
		arquivo.getParentFile().mkdirs();
		arquivo.createNewFile();
		assertTrue((Boolean) metodo("gravaNoArquivo", File.class).invoke(null, arquivo));
		// A saved file opens with the header tag "C" and a tab; the refusal test builds its bad
		// headers around this tag.
		assertTrue(FileUtils.readFileToString(arquivo, StandardCharsets.UTF_8).startsWith("C\t"));

		// Data entered after the save: the load must replace it, and its backup must keep it.
		DaoVaca.insertVaca(new Vaca("EXTRA", data(2022, 1, 1), 1, false, true));
		// Listed before the load, so the backup the load writes can be told apart afterwards.
		File[] bkpAntes = backups();
		Dialogos.limpa();
		assertTrue(carrega(arquivo));
		fechaAssistente();
		assertEquals(antes, linhas());
		// The load must leave no open transaction and show no message.
		assertEquals(0, DAO.getQtdTransactions());
		assertEquals(0, Dialogos.mensagens().size());

		// Backups after the load, minus those that were there before.
		List<File> novos = new ArrayList<File>(java.util.Arrays.asList(backups()));
		novos.removeAll(java.util.Arrays.asList(bkpAntes));
		// The backup keeps the minute in its name; a load in the same minute rewrites it.
		File bkp = novos.isEmpty() ? bkpAntes[bkpAntes.length - 1] : novos.get(0);
		assertTrue(FileUtils.readFileToString(bkp, StandardCharsets.UTF_8).contains("\tEXTRA\t"));
	}

	@Test
	public void a_segundoArquivoNaoReusaOTouroMapeadoNoPrimeiro() throws Exception {
		// MIMOSA's sire: a custom bull with a catalogue bull's code. Saved, then saved again
		// after its code was changed to one of its own.
		int touro = DaoBull.insertBull(new Touro("MY BULL", "000HO00001", false, BullTypeEnum.CUSTOM));
		Vaca mimosa = DaoVaca.selectVacaUlt("MIMOSA");
		mimosa.setId_pai(touro);
		assertTrue(DaoVaca.updateVacaSimples(mimosa) > 0);
		File primeiro = new File(Parametros.dirArquivosGerados, "touro catalogo.abs");
		File segundo = new File(Parametros.dirArquivosGerados, "touro proprio.abs");
		// Both files are saved from the same herd. The bull's code changes between the two saves,
		// so only the second file carries "7HO5".
		for (File arquivo : new File[] { primeiro, segundo }) {
			FileUtils.deleteQuietly(arquivo);
			arquivo.createNewFile();
			assertTrue((Boolean) metodo("gravaNoArquivo", File.class).invoke(null, arquivo));
			if (arquivo == primeiro) {
				Touro t = DaoBull.selectBull(touro);
				t.setCod("7HO5");
				DaoBull.updateBull(t);
			}
		}

		// The first file's bull is taken as the catalogue bull; the second's is its own bull again.
		assertTrue(carrega(primeiro));
		fechaAssistente();
		// MIMOSA's sire now resolves to a bull coded 000HO00001, the catalogue code the first file
		// held.
		assertEquals("000HO00001", DaoBull.selectBull(DaoVaca.selectVacaUlt("MIMOSA").getId_pai()).getCod());
		assertTrue(carrega(segundo));
		fechaAssistente();
		// After the second load the sire id is the custom bull's own id again, with its own code.
		assertEquals(touro, DaoVaca.selectVacaUlt("MIMOSA").getId_pai());
		assertEquals("7HO5", DaoBull.selectBull(touro).getCod());
	}

	@Test
	public void b_recusaArquivoSemExtensaoAbsOuComPrimeiraLinhaRuim() throws Exception {
		int vacas = Uteis.countObject("SELECT count(*) FROM vacas");
		File txt = new File(Parametros.dirArquivosGerados, "rebanho.txt");
		// Relies on rebanho.abs from the first test: the content is valid and only the extension
		// is wrong.
		FileUtils.copyFile(new File(Parametros.dirArquivosGerados, "rebanho.abs"), txt);
		File ruim = new File(Parametros.dirArquivosGerados, "ruim.abs");
		// The header tag is X instead of C.
		FileUtils.writeStringToFile(ruim, "X\t20240101120000\t1.4\r\n#\tvacas\tID\r\n", StandardCharsets.UTF_8);
		File layout = new File(Parametros.dirArquivosGerados, "layout.abs");
		// The tag is right, but 9.9 is not a layout the loader reads. This file alone is expected
		// to give "system.could.not.read.file"; the other two give "invalid.abs.file".
		FileUtils.writeStringToFile(layout, "C\t20240101120000\t9.9\r\n", StandardCharsets.UTF_8);

		for (File arquivo : new File[] { txt, ruim, layout }) {
			Dialogos.limpa();
			assertFalse(arquivo.getName(), carrega(arquivo));
			Dialogos.espera(1);
			assertTrue(arquivo.getName(), Dialogos.houve(arquivo == layout ? "system.could.not.read.file" : "invalid.abs.file"));
			// A refused file must leave the cows untouched.
			assertEquals(vacas, Uteis.countObject("SELECT count(*) FROM vacas").intValue());
		}
	}

	@Test
	public void c_novoRebanhoPedeSalvarEsvaziaEVoltaAosDadosDaFazenda() throws Exception {
		BancoDeTeste.abreJanelaPrincipal();
		int vacas = Uteis.countObject("SELECT count(*) FROM vacas");
		assertTrue(vacas > 0);

		// Cancel at the save request: nothing happens.
		Dialogos.limpa();
		Dialogos.responde(1);
		BancoDeTeste.clicaMenu("new.herd");
		Dialogos.espera(1);
		BancoDeTeste.esperaEventos();
		assertTrue(Dialogos.houve("must.save.before.proceed"));
		assertEquals(vacas, Uteis.countObject("SELECT count(*) FROM vacas").intValue());

		File salvo = new File(Parametros.dirArquivosGerados, "antes do novo.abs");
		FileUtils.deleteQuietly(salvo);
		Dialogos.limpa();
		BancoDeTeste.clicaMenu("new.herd");
		// This time the save request is answered with a file. The save must finish before the herd
		// is emptied and the farm window opens.
		escolheArquivo(salvo);
		FrameParametrosRebanho dadosFazenda = BancoDeTeste.esperaJanela(FrameParametrosRebanho.class);
		assertTrue(Dialogos.houve("file.created.successfully"));
		assertTrue(FileUtils.readFileToString(salvo, StandardCharsets.UTF_8).contains("\tMIMOSA\t"));
		for (String tabela : REBANHO) {
			assertEquals(tabela, 0, Uteis.countObject("SELECT count(*) FROM " + tabela).intValue());
		}
		// The farm row read with id -1 has no name after New herd.
		assertNull(DaoFazenda.selectFazenda(-1).getNome_fazenda());
		// The main frame is gone, so later loads pass a null frame to carregarArquivo.
		assertNull(f_2.frame);
		assertEquals(0, DAO.getQtdTransactions());
		BancoDeTeste.fecha(dadosFazenda);
	}

	@Test
	public void d_copiaAutomaticaGravaEmAutoBkpEGuardaAsUltimas2000() throws Exception {
		File pasta = new File(Parametros.dirArquivosGerados, "AutoBkp");
		FileUtils.deleteDirectory(pasta);
		pasta.mkdirs();
		// Names carry minute and second as i/60 and i%60, so the names sort by time. For example,
		// i=2 gives 00-02 and i=62 gives 01-02. Of the 2003 files, the three oldest (00-00, 00-01
		// and 00-02) are the ones beyond 2000.
		for (int i = 0; i < 2003; i++) {
			new File(pasta, String.format("AutoBKP ABS 2000-01-01-00-%02d-%02d.abs", i / 60, i % 60)).createNewFile();
		}
		ArquivoRebanho.inicializaAutoBkp();
		assertEquals(2000, pasta.list().length);
		assertFalse(new File(pasta, "AutoBKP ABS 2000-01-01-00-00-02.abs").exists());
		assertTrue(new File(pasta, "AutoBKP ABS 2000-01-01-00-00-03.abs").exists());

		// The step the backup thread runs every 10 minutes.
		File copia = new File(pasta, "AutoBKP ABS 2099-01-01-00-00-00.abs");
		copia.createNewFile();
		assertTrue((Boolean) metodo("gravaNoArquivo", File.class).invoke(null, copia));
		assertTrue(FileUtils.readFileToString(copia, StandardCharsets.UTF_8).contains("#\tvacas\t"));
	}

	/**
	 * A refused file picked from the farm window must dispose of that window and open a fresh one.
	 */
	@Test
	public void e_arquivoRecusadoPedidoNaJanelaDaFazendaVoltaAJanelaDaFazenda() throws Exception {
		// After New herd the start path asks for the farm data again.
		f_2.createAndShowGUI(true, false);
		FrameParametrosRebanho dadosFazenda = BancoDeTeste.esperaJanela(FrameParametrosRebanho.class);
		Dialogos.limpa();
		clica(campo(dadosFazenda, "painelParametrosRebanho"), "btAbrirArquivoAbs");
		escolheArquivo(new File(Parametros.dirArquivosGerados, "rebanho.txt"));
		Dialogos.espera(1);
		assertTrue(Dialogos.houve("invalid.abs.file"));
		FrameParametrosRebanho reaberta = BancoDeTeste.esperaJanela(FrameParametrosRebanho.class);
		assertFalse(dadosFazenda.isDisplayable());
		assertTrue(reaberta != dadosFazenda);
		BancoDeTeste.fecha(reaberta);
	}

	private static boolean carrega(File arquivo) throws Exception {
		FrameProgress progresso = new FrameProgress(arquivo.getName());
		// carregarArquivo is static, so invoke takes null as its target. The Boolean result tells
		// whether the file was loaded.
		return (Boolean) metodo("carregarArquivo", javax.swing.JFrame.class, File.class, FrameProgress.class).invoke(null, f_2.frame, arquivo, progresso);
	}

	private static Method metodo(String nome, Class<?>... tipos) throws Exception {
		// getDeclaredMethod also finds private methods; setAccessible lets invoke call them.
		Method m = ArquivoRebanho.class.getDeclaredMethod(nome, tipos);
		m.setAccessible(true);
		return m;
	}

	/** The herd tables, row by row, timestamps to the second as the file keeps them. */
	private static List<String> linhas() throws Exception {
		List<String> linhas = new ArrayList<String>();
		for (String tabela : REBANHO) {
			// Ordering by id keeps the before and after lists comparable line for line.
			ResultSet rs = DAO.executeQuery("SELECT * FROM " + tabela + " ORDER BY id", null);
			ResultSetMetaData md = rs.getMetaData();
			while (rs.next()) {
				StringBuilder linha = new StringBuilder(tabela);
				for (int i = 1; i <= md.getColumnCount(); i++) {
					// The load rebuilds the calvings from the calves (DaoVaca.rebuildCalvings), so
					// a calving row gets a new id and creation time.
					if (tabela.equals("partos") && md.getColumnLabel(i).matches("ID|TS_CRIACAO|TIMESTAMP")) {
						continue;
					}
					String valor = rs.getString(i);
					// A timestamp string is cut to its first 19 characters, to the second. For
					// example, 2024-02-25 00:00:00.0 becomes 2024-02-25 00:00:00.
					if (valor != null && md.getColumnTypeName(i).equalsIgnoreCase("TIMESTAMP")) {
						valor = valor.substring(0, 19);
					}
					linha.append('|').append(md.getColumnLabel(i)).append('=').append(valor);
				}
				linhas.add(linha.toString());
			}
			rs.close();
		}
		return linhas;
	}

	private static File[] backups() {
		// Only files whose names start with "BKP ABS " are listed. Sorting by name makes the last
		// entry the latest, since the names carry the time.
		File[] arquivos = new File(Parametros.dirArquivosGerados).listFiles((dir, nome) -> nome.startsWith("BKP ABS "));
		java.util.Arrays.sort(arquivos);
		return arquivos;
	}

	/** The load ends in the start path: the wizard, closed as a person does to reach the main window. */
	private static void fechaAssistente() throws Exception {
		final FramePasso assistente = BancoDeTeste.esperaJanela(FramePasso.class);
		// Closed on the event thread; the main window is then awaited through f_2.
		SwingUtilities.invokeAndWait(() -> assistente.close());
		BancoDeTeste.esperaJanela(javax.swing.JFrame.class, f_2.class);
	}

	/** Hands the file chooser the program opens its file, as a person picking it and pressing Save. */
	private static void escolheArquivo(final File arquivo) throws Exception {
		// The chooser is polled for up to 20 seconds, every 100 ms, before the test fails.
		long fim = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < fim) {
			for (Window janela : Window.getWindows()) {
				// Only a JDialog that is ready is searched for a JFileChooser.
				final JFileChooser chooser = janela instanceof JDialog && pronta(janela) ? procura(((JDialog) janela).getContentPane(), JFileChooser.class) : null;
				if (chooser != null) {
					// Setting the file and approving both run on the event thread, as a click
					// would.
					SwingUtilities.invokeAndWait(() -> {
						chooser.setSelectedFile(arquivo);
						chooser.approveSelection();
					});
					return;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no file chooser");
	}

	private static Date data(int ano, int mes, int dia) {
		Calendar c = Calendar.getInstance();
		// clear zeroes every field, so the date is local midnight. Calendar months start at 0, so
		// data(2024, 2, 25) gives 25 February 2024, 00:00.
		c.clear();
		c.set(ano, mes - 1, dia);
		return c.getTime();
	}
}
