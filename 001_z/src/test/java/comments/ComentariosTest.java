package comments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.lang.reflect.Field;
import java.sql.ResultSet;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.BeforeClass;
import org.junit.Test;

import f.BancoDeTeste;
import f.DAO;
import f.Dialogos;
import f.f_2;
import galveVio.PainelGalveVio;
import uteis.Uteis;
import vacas.DaoVaca;
import vacas.Vaca;
import z.jCalendarVin.VinDateChooser;
import z.popupInclAltExcl.PopupInclAltExcl;

/** Comments on the herd data screen: add, edit, delete and the table's right-click menu. */
public class ComentariosTest {

	private static PainelGalveVio painel;
	private static TbComments tb;
	private static int idVaca;

	@BeforeClass
	public static void telaComVaca() throws Exception {
		BancoDeTeste.criaBancoComFazenda();
		// The cow's own note is kept as its cow-detail comment.
		idVaca = DaoVaca.insertVaca(new Vaca("ROSIE", dia(-90), 1, dia(-1200), -1, -1, -1, -1, -1, false, false,
				false, false, -1, -1, null, null, null, "Cow note"));
		BancoDeTeste.abreJanelaPrincipal();
		Dialogos.vigia();
		BancoDeTeste.clicaMenu("herd.data");
		painel = espera(PainelGalveVio.class);
		tb = (TbComments) campo(painel, "tbComments");
		BancoDeTeste.esperaEventos();
	}

	@Test
	public void comentarioIncluidoAlteradoEExcluido() throws Exception {
		// A date after today first, then a good one.
		DialogSaveComment d = abre("btnAddComments");
		data(d, "dcData", dia(3));
		texto(d, "txComment", "Checked udder");
		Dialogos.limpa();
		clica(d, "btSave");
		Dialogos.espera(1);
		assertTrue(Dialogos.mensagens().toString(), Dialogos.houve("comment.date.cannot.be.greater.than.today"));
		data(d, "dcData", dia(-5));
		clica(d, "btSave");
		fechou(d);
		Comment salvo = DaoComment.selectComment(idVaca, dia(-5));
		assertEquals("Checked udder", salvo.getCommentText());
		assertFalse(salvo.getIsCowDetailComment());

		// Editing a plain comment leaves the cow's note alone.
		seleciona(dia(-5));
		d = abre("btnUpdateComments");
		texto(d, "txComment", "Checked udder left front");
		clica(d, "btSave");
		fechou(d);
		assertEquals("Checked udder left front", DaoComment.selectComment(salvo.getId()).getCommentText());
		assertEquals("Cow note", observacao());

		// Editing the cow-detail comment changes the note too.
		Comment nota = null;
		for (Comment c : DaoComment.selectCommentsByCow(idVaca)) {
			if (Boolean.TRUE.equals(c.getIsCowDetailComment())) {
				nota = c;
			}
		}
		seleciona(nota.getCommentDate());
		d = abre("btnUpdateComments");
		texto(d, "txComment", "Cow note, calm");
		clica(d, "btSave");
		fechou(d);
		assertEquals("Cow note, calm", observacao());

		// Delete the plain comment.
		seleciona(dia(-5));
		Dialogos.limpa();
		clica(painel, "btnDeleteComments");
		Dialogos.espera(1);
		BancoDeTeste.esperaEventos();
		assertTrue(Dialogos.houve("are.you.sure.delete.comment"));
		assertNull(DaoComment.selectComment(salvo.getId()));
	}

	@Test
	public void menuDoBotaoDireitoAbreNaTabela() throws Exception {
		final Point[] ponto = new Point[1];
		naEdt(() -> {
			tb.setRowSelectionInterval(0, 0);
			Rectangle r = tb.getCellRect(0, 1, true);
			Point p = new Point(r.x + r.width / 2, r.y + r.height / 2);
			SwingUtilities.convertPointToScreen(p, tb);
			ponto[0] = p;
		});
		Robot robo = new Robot();
		robo.mouseMove(ponto[0].x, ponto[0].y);
		robo.mousePress(InputEvent.BUTTON3_DOWN_MASK);
		robo.mouseRelease(InputEvent.BUTTON3_DOWN_MASK);
		final PopupInclAltExcl popup = (PopupInclAltExcl) campo(tb, "popup");
		long fim = System.currentTimeMillis() + 10000;
		while (!popup.isVisible() && System.currentTimeMillis() < fim) {
			Thread.sleep(100);
		}
		assertTrue(popup.isVisible());
		assertSame(tb, popup.getInvoker());
		final JMenuItem editar = (JMenuItem) campo(popup, "menuItemAlterar");
		assertTrue(editar.isVisible());
		SwingUtilities.invokeLater(() -> {
			popup.setVisible(false);
			editar.doClick();
		});
		DialogSaveComment d = BancoDeTeste.esperaJanela(DialogSaveComment.class);
		clica(d, "btCancel");
		fechou(d);
	}

	@Test
	public void cancelarDepoisDeErroNoOkMaisNaoReabre() throws Exception {
		DialogSaveComment d = abre("btnAddComments");
		data(d, "dcData", dia(2));
		texto(d, "txComment", "Too early");
		Dialogos.limpa();
		clica(d, "btOkEWelroVan");
		Dialogos.espera(1);
		assertTrue(Dialogos.houve("comment.date.cannot.be.greater.than.today"));
		clica(d, "btCancel");
		fechou(d);
		Thread.sleep(1000);
		for (Window w : Window.getWindows()) {
			if (w instanceof DialogSaveComment && w.isShowing()) {
				BancoDeTeste.fecha(w);
				throw new AssertionError("the add dialog opened again after cancel");
			}
		}
	}

	private static String observacao() throws Exception {
		ResultSet rs = DAO.executeQuery("SELECT observacao FROM vacas WHERE id = ?", new Object[] {idVaca});
		try {
			rs.next();
			return rs.getString(1);
		} finally {
			rs.close();
		}
	}

	private static void seleciona(final Date data) throws Exception {
		final boolean[] achou = {false};
		naEdt(() -> {
			for (int i = 0; i < tb.getRowCount(); i++) {
				if (data.equals(tb.getValueAt(i, 0))) {
					tb.setRowSelectionInterval(i, i);
					achou[0] = true;
				}
			}
		});
		assertTrue(achou[0]);
	}

	private static DialogSaveComment abre(String botao) throws Exception {
		clica(painel, botao);
		return BancoDeTeste.esperaJanela(DialogSaveComment.class);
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
