package importacao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import comments.DaoComment;
import f.BancoDeTeste;
import f.DaoVariaveis;
import ias.DaoIa;
import ias.Ia;
import idiomas.Idioma;
import mastitis.DaoMastitis;
import mastitis.Mastitis;
import uteis.Uteis;
import vacas.DaoVaca;
import vacas.Vaca;
import producaoLeite.DaoProducaoLeite;
import producaoLeite.ProducaoLeite;

/**
 * System > Import data: each grid takes pasted TAB-separated rows (as its "Insert Excel info"
 * step hands them to refresh) and its save step (trataDados, run by Next) stores them; the row
 * with a mistake is marked and not stored.
 */
public class DialogImportacaoTest {

	/**
	 * Set once before the tests; dia formats with it and the asserts parse with it.
	 */
	private static SimpleDateFormat df;

	@BeforeClass
	public static void janela() throws Exception {
		BancoDeTeste.abreJanelaPrincipalComFazenda();
		// Four-digit years, so that tomorrow is not read as a date a hundred years ago.
		df = DaoVariaveis.selectFormatoDataTratado(true);
	}

	@Test
	public void asSeisGradesGravamAsLinhasEMarcamALinhaComErro() throws Exception {
		// Dates relative to today keep the "not after today" checks valid on any day the tests
		// run.
		String nascimento = dia(-1500), parto = dia(-200), ia = dia(-100), toque = dia(-60), amanha = dia(1);

		// Cows: the sire is new, "is.abs.bull" is answered yes; the unnamed third row is refused.
		TbImportacaoGenerica vacas = grade(TbVacaImportacao.class);
		// false when any row has an error; the good rows are stored all the same.
		assertFalse(importa(vacas, "MIMOSA\tBR1\tHOLSTEIN\t" + parto + "\t2\t" + nascimento + "\tBELA\tTAMPA\t001HO11511\t\t\t\t\t0\t\tLOT 1\r\n"
				+ "ESTRELA\t\tjersey\t" + parto + "\t1\t" + nascimento + "\r\n"
				+ "\t\tHOLSTEIN\t\t\t" + nascimento + "\r\n"));
		// Zero-based: row 2 is the unnamed third row, column 0 its name.
		assertErro(vacas, 2, 0, "mandatory.field");
		Vaca mimosa = DaoVaca.selectVacaUlt("MIMOSA");
		assertEquals("LOT 1", mimosa.getLote());
		assertEquals(2, mimosa.getNumero_lactacoes().intValue());
		assertEquals("TAMPA", bulls.DaoBull.selectBull(mimosa.getId_pai()).getNome());
		assertEquals(DaoVaca.selectVacaUlt("BELA").getId(), mimosa.getId_mae());
		int estrela = DaoVaca.selectVacaUlt("ESTRELA").getId();
		// A future birth date is refused the same way.
		assertFalse(importa(vacas, "LUA\t\tHOLSTEIN\t\t\t" + amanha));
		// Column 5 is the birth date.
		assertErro(vacas, 0, 5, "birth.date.cannot.be.greater.than.today");
		assertNull(DaoVaca.selectVacaUlt("LUA"));

		// Inseminations: a future date is refused.
		TbImportacaoGenerica ias = grade(TbIaImportacao.class);
		assertFalse(importa(ias, "MIMOSA\t" + ia + "\tJOAO\tTAMPA\t001HO11511\r\nESTRELA\t" + amanha + "\tJOAO\r\n"));
		assertErro(ias, 1, 1, "insemination.date.can.not.be.greater.than.today");
		Vector<Ia> iasMimosa = DaoIa.selectActiveIasByCow(mimosa.getId());
		assertEquals(1, iasMimosa.size());
		// The sire code matches the bull created by the cow import.
		assertEquals(mimosa.getId_pai(), iasMimosa.get(0).getId_touro());
		assertTrue(DaoIa.selectActiveIasByCow(estrela).isEmpty());
		// A header line of column titles is skipped: no cow is named after it, the next row is stored.
		assertTrue(importa(ias, "Cow name or number\tInsemination date\tTechnician\tSire name\r\nESTRELA\t" + ia + "\tJOAO\r\n"));
		assertNull(DaoVaca.selectVacaUlt("Cow name or number"));
		assertEquals(1, DaoIa.selectActiveIasByCow(estrela).size());

		// Diagnoses go on the last active insemination.
		TbImportacaoGenerica diag = grade(TbImportDiag.class);
		// The pregnancy result in the current language.
		String p = Idioma.translate("P");
		assertFalse(importa(diag, "MIMOSA\t" + p + "\t" + toque + "\r\nESTRELA\t" + p + "\t" + amanha + "\r\n"));
		assertErro(diag, 1, 2, "1st.pregnancy.diagnosis.date.cant.be.greater.than.today");
		assertEquals(toque, df.format(DaoIa.selectActiveIasByCow(mimosa.getId()).get(0).getData_toque_1()));
		// A reconfirmation alone, not after the stored 1st diagnosis, is refused.
		assertFalse(importa(diag, "MIMOSA\t\t\t" + p + "\t" + dia(-70)));
		assertErro(diag, 0, 4, "reconfirmation.date.must.be.greater.than.1st.pregnancy.diagnosis.date");
		assertNull(DaoIa.selectActiveIasByCow(mimosa.getId()).get(0).getData_retoque());

		// Milk: decimals in cents; the lot is stored on the cow.
		TbImportacaoGenerica leite = grade(TbProdImportacao.class);
		assertFalse(importa(leite, "MIMOSA\tLOT 2\t" + toque + "\t12.5\t11\t\t3.5\t3.2\t200\r\n\tLOT 2\t" + toque + "\t10\r\n"));
		assertErro(leite, 1, 0, "mandatory.field");
		ProducaoLeite prod = DaoProducaoLeite.selectProducaoLeite(mimosa.getId(), df.parse(toque));
		// 12.5 is stored as 1250 cents.
		assertEquals(1250L, prod.getPeso1().getCentavos().longValue());
		assertEquals("LOT 2", DaoVaca.selectVacaUlt("MIMOSA").getLote());

		// Mastitis.
		TbImportacaoGenerica mast = grade(TbImportMastitis.class);
		// X marks an affected quarter, N one not affected.
		assertFalse(importa(mast, "MIMOSA\t" + toque + "\t" + dia(-50) + "\ttreated\tX\tN\t\t\r\nESTRELA\t" + amanha + "\r\n"));
		assertErro(mast, 1, 1, "prisarex.start.date.cannot.be.greater.than.today");
		Mastitis caso = DaoMastitis.selectMastitisCase(mimosa.getId(), df.parse(toque));
		assertEquals("treated", caso.getCommentText());
		assertTrue(caso.getFrontLeftAffected());
		assertFalse(caso.getFrontRightAffected());
		assertNull(DaoMastitis.selectMastitisCase(estrela, df.parse(amanha)));

		// Comments.
		TbImportacaoGenerica obs = grade(TbImportComments.class);
		assertFalse(importa(obs, "MIMOSA\t" + toque + "\tsome note\r\nESTRELA\t" + amanha + "\tlater\r\n"));
		assertErro(obs, 1, 1, "comment.date.cannot.be.greater.than.today");
		assertEquals("some note", DaoComment.selectComment(mimosa.getId(), df.parse(toque)).getCommentText());
		assertNull(DaoComment.selectComment(estrela, df.parse(amanha)));

		// A grid with only good rows passes on to the next step.
		assertTrue(importa(obs, "ESTRELA\t" + toque + "\tfine"));
		assertNotNull(DaoComment.selectComment(estrela, df.parse(toque)));
	}

	private static String dia(int dias) {
		Calendar c = Calendar.getInstance();
		c.setTime(Uteis.getHoje());
		// Calendar.DATE is the same field as DAY_OF_MONTH, so month ends roll over.
		c.add(Calendar.DATE, dias);
		return df.format(c.getTime());
	}

	private static void assertErro(TbImportacaoGenerica tb, int linha, int coluna, String chave) {
		assertEquals(chave, tb.getMsgErro());
		assertEquals(linha, tb.getLinhaErro());
		assertEquals(coluna, tb.getColunaErro());
	}

	private static TbImportacaoGenerica grade(final Class<? extends TbImportacaoGenerica> tipo) throws Exception {
		return naEdt(new Callable<TbImportacaoGenerica>() {
			public TbImportacaoGenerica call() throws Exception {
				// Each grid is built on the event thread through its public no-argument
				// constructor.
				return tipo.getConstructor().newInstance();
			}
		});
	}

	/** The pasted text as "Insert Excel info" hands it over, then the step's save as Next runs it. */
	private static boolean importa(final TbImportacaoGenerica tb, final String texto) throws Exception {
		return naEdt(new Callable<Boolean>() {
			public Boolean call() {
				tb.refresh(texto);
				return tb.trataDados();
			}
		});
	}

	private static <T> T naEdt(Callable<T> c) throws Exception {
		// get() gives the Callable's result, or throws an ExecutionException wrapping what it
		// threw.
		FutureTask<T> t = new FutureTask<T>(c);
		SwingUtilities.invokeAndWait(t);
		return t.get();
	}
}
