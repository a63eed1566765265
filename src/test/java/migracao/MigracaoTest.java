/*
 * Stores a cow with one record of each kind straight through the DAOs. It then writes her to a
 * transfer file with Migracao.gerarArquivo and loads that file back through the menu. Finally it
 * checks that the cow which arrives carries every record. The write runs as a FutureTask queued on
 * the event thread, because it opens a file chooser that escolhe answers from the test thread. The
 * load step opens a FramePasso, which is closed before the main window is awaited and the records
 * are read back.
 */
package migracao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Vector;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import bulls.BullTypeEnum;
import bulls.DaoBull;
import comments.Comment;
import comments.DaoComment;
import f.BancoDeTeste;
import f.Dialogos;
import f.f_2;
import passoAPasso.FramePasso;
import dadosRebanho.Touro;
import ias.DaoIa;
import ias.Ia;
import mastitis.DaoMastitis;
import mastitis.Mastitis;
import uteis.Centavos;
import vacas.DaoVaca;
import vacas.Vaca;
import producaoLeite.DaoProducaoLeite;
import producaoLeite.ProducaoLeite;

/**
 * Herd table > "create transfer file" moves a cow out with her records; System > Load transfer
 * file brings her in again, records and all.
 */
public class MigracaoTest {

	/**
	 * Parses the fixed dates of the records and formats the stored dates back for comparison.
	 */
	private static final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

	@BeforeClass
	public static void janela() throws Exception {
		BancoDeTeste.abreJanelaPrincipalComFazenda();
	}

	@Test
	public void vacaTransferidaChegaComSeusRegistros() throws Exception {
		int touro = DaoBull.insertBull(new Touro("TAMPA", "001HO11511", false, BullTypeEnum.CUSTOM));
		// The sire is a bull of the program's own bull list.
		int pai = DaoBull.selectUltTouroPorCodApenas("000HO00005", false).getId();
		Vaca vaca = new Vaca("MIMOSA", df.parse("2024-01-10"), 2, df.parse("2019-03-05"), -1, -1, pai, -1, -1, false, false, false, false, -1, -1, "BR123", "HOLSTEIN", "LOT 1", null);
		int id = DaoVaca.insertVaca(vaca);
		vaca.setId(id);
		// Active insemination by TAMPA with a first diagnosis on 2024-04-10, which must come back
		// after the load.
		Ia ia = new Ia(id, -1, -1, df.parse("2024-03-01"), -1, touro, 1, 1, df.parse("2024-04-10"), -1, null, null);
		DaoIa.insertIa(ia);
		// An insemination of the lactation before, stored inactive and unnumbered as Import data
		// leaves it.
		Ia antiga = new Ia(id, -1, -1, df.parse("2023-02-01"), -1, touro, 1, -1, null, -1, null, null);
		antiga.setFlag_ativo(false);
		DaoIa.insertIa(antiga);
		// Centavos keeps hundredths: "12.5" is 1250 and "3.5" is 350, the values checked after the
		// load.
		DaoProducaoLeite.insertProducaoLeite(new ProducaoLeite(id, df.parse("2024-02-01"), new Centavos("12.5"), new Centavos("11"), null, new Centavos("3.5"), null, null));
		Mastitis caso = new Mastitis(id, df.parse("2024-02-10"), df.parse("2024-02-20"), "treated");
		caso.setFrontLeftAffected(true);
		caso.setFrontRightAffected(false);
		caso.setRearLeftAffected(false);
		caso.setRearRightAffected(false);
		DaoMastitis.insertMastitisCase(caso);
		DaoComment.insertComment(new Comment(id, df.parse("2024-02-15"), "some note", false));

		// Out of the herd: the writing step with the file given to its chooser.
		File arquivo = new File(System.getProperty("java.io.tmpdir"), "mimosa" + System.nanoTime() + ".abstransport");
		arquivo.deleteOnExit();
		final Vector<Vaca> vacas = new Vector<Vaca>();
		vacas.add(DaoVaca.selectVaca(id));
		FutureTask<File> gravacao = new FutureTask<File>(() -> Migracao.gerarArquivo(vacas));
		Dialogos.limpa();
		// invokeLater rather than invokeAndWait, because the modal chooser blocks the task until
		// escolhe approves it; get then hands back the file or the task's exception.
		SwingUtilities.invokeLater(gravacao);
		escolhe(arquivo);
		assertEquals(arquivo, gravacao.get(30, TimeUnit.SECONDS));
		assertTrue(Dialogos.houve("file.created.successfully"));
		// Once the file is written, this lookup no longer finds MIMOSA.
		assertNull(DaoVaca.selectVacaUlt("MIMOSA", false, true, true));

		// Into the herd again, through the menu.
		BancoDeTeste.clicaMenu("load.transfer.file");
		escolhe(arquivo);
		final FramePasso assistente = BancoDeTeste.esperaJanela(FramePasso.class);
		// Closes the assistant on the event thread, then waits for the main window of class f_2 to
		// show again.
		SwingUtilities.invokeAndWait(() -> assistente.close());
		BancoDeTeste.esperaJanela(javax.swing.JFrame.class, f_2.class);

		Vaca chegou = DaoVaca.selectVacaUlt("MIMOSA", false, true, true);
		assertNotNull(chegou);
		// The arriving cow gets a new row with its own id, not the old one.
		assertTrue(chegou.getId() != id);
		assertEquals("2024-01-10", df.format(chegou.getData_ultimo_parto()));
		assertEquals("LOT 1", chegou.getLote());
		assertEquals(pai, chegou.getId_pai());
		Vector<Ia> ias = DaoIa.selectIasInclInat(chegou.getId());
		// Both inseminations come back, and only the one stored active stays active.
		assertEquals(2, ias.size());
		assertEquals(1, DaoIa.selectActiveIasByCow(chegou.getId()).size());
		Ia iaChegou = DaoIa.selectActiveIasByCow(chegou.getId()).get(0);
		assertEquals("2024-04-10", df.format(iaChegou.getData_toque_1()));
		assertEquals(touro, iaChegou.getId_touro());
		ProducaoLeite leite = DaoProducaoLeite.selectProducaoLeite(chegou.getId(), df.parse("2024-02-01"));
		assertEquals(1250L, leite.getPeso1().getCentavos().longValue());
		assertEquals(350L, leite.getFatPercent().getCentavos().longValue());
		Mastitis mastite = DaoMastitis.selectMastitisCase(chegou.getId(), df.parse("2024-02-10"));
		assertEquals("treated", mastite.getCommentText());
		assertTrue(mastite.getFrontLeftAffected());
		assertEquals("some note", DaoComment.selectComment(chegou.getId(), df.parse("2024-02-15")).getCommentText());
		// A cow without an observation gets no empty cow-detail comment.
		assertEquals(1, DaoComment.selectCommentsByCow(chegou.getId()).size());
	}

	/** Gives the open file chooser its file and approves it, as a person does. */
	private static void escolhe(final File arquivo) throws Exception {
		// Polls the windows for up to 30 seconds for a ready JDialog whose content pane starts
		// with a JFileChooser. Pronta makes sure a modal chooser has set up its loop, so approving
		// it ends its show call.
		long fim = System.currentTimeMillis() + 30000;
		JFileChooser chooser = null;
		while (chooser == null && System.currentTimeMillis() < fim) {
			for (java.awt.Window w : java.awt.Window.getWindows()) {
				if (w instanceof JDialog && f.Telas.pronta(w) && ((JDialog) w).getContentPane().getComponentCount() > 0
						&& ((JDialog) w).getContentPane().getComponent(0) instanceof JFileChooser) {
					chooser = (JFileChooser) ((JDialog) w).getContentPane().getComponent(0);
				}
			}
			Thread.sleep(100);
		}
		final JFileChooser c = chooser;
		// Fails here when no chooser appeared within 30 seconds.
		assertNotNull("no file chooser", c);
		SwingUtilities.invokeAndWait(() -> {
			c.setSelectedFile(arquivo);
			c.approveSelection();
		});
	}
}
