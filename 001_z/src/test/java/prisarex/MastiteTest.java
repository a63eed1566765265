package prisarex;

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
import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.BeforeClass;
import org.junit.Test;

import f.BancoDeTeste;
import f.Dialogos;
import f.f_2;
import galveVio.PainelGalveVio;
import uteis.Uteis;
import vacas.DaoVaca;
import vacas.Vaca;
import z.jCalendarVin.VinDateChooser;

/** Mastitis cases on the herd data screen: add, edit, delete. */
public class MastiteTest {

	private static PainelGalveVio painel;
	private static int idVaca;

	@BeforeClass
	public static void telaComVaca() throws Exception {
		BancoDeTeste.criaBancoComFazenda();
		idVaca = DaoVaca.insertVaca(new Vaca("DAISY", dia(-90), 2, dia(-1500), -1, -1, -1, -1, -1, false, false,
				false, false, -1, -1, null, null, null, null));
		BancoDeTeste.abreJanelaPrincipal();
		Dialogos.vigia();
		BancoDeTeste.clicaMenu("herd.data");
		painel = espera(PainelGalveVio.class);
		BancoDeTeste.esperaEventos();
	}

	@Test
	public void casoIncluidoAlteradoEExcluido() throws Exception {
		// Add without a quarter first, then with the front right one.
		DialogSavePrisarex d = abre("btnAddPrisarex", DialogSavePrisarex.class);
		data(d, "dcStartDate", dia(-30));
		data(d, "dcEndDate", dia(-26));
		texto(d, "txComment", "Hard quarter");
		Dialogos.limpa();
		clica(d, "btSave");
		Dialogos.espera(1);
		assertTrue(Dialogos.mensagens().toString(), Dialogos.houve("prisarex.select.one.quarter"));
		marca(d, "cbFrontRight");
		clica(d, "btSave");
		fechou(d);
		Prisarex primeiro = DaoPrisarex.selectPrisarexCase(idVaca, dia(-30));
		assertTrue(primeiro.getFrontRightAffected());
		assertEquals("Hard quarter", primeiro.getCommentText());

		// A second case in the same quarter a few days later.
		d = abre("btnAddPrisarex", DialogSavePrisarex.class);
		data(d, "dcStartDate", dia(-20));
		data(d, "dcEndDate", dia(-18));
		marca(d, "cbFrontRight");
		clica(d, "btSave");
		fechou(d);
		assertEquals(2, DaoPrisarex.selectPrisarexCasesByCow(idVaca).size());

		// Edit the first case and leave it without an end date: the table is rebuilt.
		final TbPrisarex tb = (TbPrisarex) campo(painel, "tbPrisarex");
		seleciona(tb, dia(-30));
		d = abre("btnUpdatePrisarex", DialogSavePrisarex.class);
		final VinDateChooser fim = (VinDateChooser) campo(d, "dcEndDate");
		naEdt(() -> fim.getTxData().setText(""));
		clica(d, "btSave");
		fechou(d);
		assertNull(DaoPrisarex.selectPrisarexCase(primeiro.getId()).getEndDate());
		int linha = seleciona(tb, dia(-30));
		assertNull(tb.getValueAt(linha, 1));

		// Delete the first case again.
		seleciona(tb, dia(-30));
		Dialogos.limpa();
		clica(painel, "btnDeletePrisarex");
		Dialogos.espera(1);
		BancoDeTeste.esperaEventos();
		assertTrue(Dialogos.houve("are.you.sure.delete.prisarex.case"));
		assertNull(DaoPrisarex.selectPrisarexCase(idVaca, dia(-30)));
		assertEquals(1, tb.getRowCount());
	}

	@Test
	public void cancelarDepoisDeErroNoOkMaisNaoReabre() throws Exception {
		DialogSavePrisarex d = abre("btnAddPrisarex", DialogSavePrisarex.class);
		data(d, "dcStartDate", dia(2));
		marca(d, "cbRearLeft");
		Dialogos.limpa();
		clica(d, "btOkEWelroVan");
		Dialogos.espera(1);
		assertTrue(Dialogos.houve("prisarex.start.date.cannot.be.greater.than.today"));
		clica(d, "btCancel");
		fechou(d);
		Thread.sleep(1000);
		for (Window w : Window.getWindows()) {
			if (w instanceof DialogSavePrisarex && w.isShowing()) {
				BancoDeTeste.fecha(w);
				throw new AssertionError("the add dialog opened again after cancel");
			}
		}
	}

	private static int seleciona(final TbPrisarex tb, final Date inicio) throws Exception {
		final int[] linha = {-1};
		naEdt(() -> {
			for (int i = 0; i < tb.getRowCount(); i++) {
				if (inicio.equals(tb.getValueAt(i, 0))) {
					tb.setRowSelectionInterval(i, i);
					linha[0] = i;
				}
			}
		});
		assertTrue(linha[0] >= 0);
		return linha[0];
	}

	private static void marca(Object dono, String nome) throws Exception {
		final JCheckBox c = (JCheckBox) campo(dono, nome);
		naEdt(() -> c.setSelected(true));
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
