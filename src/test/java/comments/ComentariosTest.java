package comments;

import static f.Telas.abreJanela;
import static f.Telas.abreJanelaEDadosDoRebanho;
import static f.Telas.campo;
import static f.Telas.clica;
import static f.Telas.confereQueNaoReabriu;
import static f.Telas.data;
import static f.Telas.dia;
import static f.Telas.esperaFechar;
import static f.Telas.insereVaca;
import static f.Telas.naEdt;
import static f.Telas.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.sql.ResultSet;
import java.util.Date;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import f.BancoDeTeste;
import f.DAO;
import f.Dialogos;
import dadosRebanho.PainelDadosRebanho;
import componentes.popupInclAltExcl.PopupInclAltExcl;

/** Comments on the herd data screen: add, edit, delete and the table's right-click menu. */
public class ComentariosTest {

	private static PainelDadosRebanho painel;
	private static TbComments tb;
	private static int idVaca;

	@BeforeClass
	public static void telaComVaca() throws Exception {
		BancoDeTeste.criaBancoComFazenda();
		// The cow's own note is kept as its cow-detail comment.
		idVaca = insereVaca("ROSIE", dia(-90), 1, dia(-1200), "Cow note");
		painel = abreJanelaEDadosDoRebanho();
		tb = (TbComments) campo(painel, "tbComments");
	}

	@Test
	public void comentarioIncluidoAlteradoEExcluido() throws Exception {
		// A date after today first, then a good one.
		DialogSaveComment d = abreJanela(painel, "btnAddComments", DialogSaveComment.class);
		data(d, "dcData", dia(3));
		texto(d, "txComment", "Checked udder");
		Dialogos.limpa();
		clica(d, "btSave");
		Dialogos.espera(1);
		assertTrue(Dialogos.mensagens().toString(), Dialogos.houve("comment.date.cannot.be.greater.than.today"));
		data(d, "dcData", dia(-5));
		clica(d, "btSave");
		esperaFechar(d, 10);
		Comment salvo = DaoComment.selectComment(idVaca, dia(-5));
		assertEquals("Checked udder", salvo.getCommentText());
		assertFalse(salvo.getIsCowDetailComment());

		// Editing a plain comment leaves the cow's note alone.
		seleciona(dia(-5));
		d = abreJanela(painel, "btnUpdateComments", DialogSaveComment.class);
		texto(d, "txComment", "Checked udder left front");
		clica(d, "btSave");
		esperaFechar(d, 10);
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
		d = abreJanela(painel, "btnUpdateComments", DialogSaveComment.class);
		texto(d, "txComment", "Cow note, calm");
		clica(d, "btSave");
		esperaFechar(d, 10);
		assertEquals("Cow note, calm", observacao());

		// Delete the plain comment.
		seleciona(dia(-5));
		Dialogos.limpa();
		clica(painel, "btnDeleteComments");
		Dialogos.espera(1);
		BancoDeTeste.esperaEventos();
		assertTrue(Dialogos.houve("are.you.sure.delete.comment"));
		assertNull(DaoComment.selectComment(salvo.getId()));

		// With the date column dragged to second place, a new comment refreshes the table, which
		// selects the latest comment.
		naEdt(() -> tb.getColumnModel().moveColumn(0, 1));
		d = abreJanela(painel, "btnAddComments", DialogSaveComment.class);
		data(d, "dcData", dia(-2));
		texto(d, "txComment", "Calm");
		clica(d, "btSave");
		esperaFechar(d, 10);
		BancoDeTeste.esperaEventos();
		assertEquals(DaoComment.selectLatestComment(idVaca), tb.getModel().getValueAt(tb.convertRowIndexToModel(tb.getSelectedRow()), 0));
		naEdt(() -> tb.getColumnModel().moveColumn(1, 0));
	}

	@Test
	public void menuDoBotaoDireitoAbreNaTabela() throws Exception {
		final Robot robo = new Robot();
		final PopupInclAltExcl popup = (PopupInclAltExcl) campo(tb, "popup");
		final JMenuItem editar = (JMenuItem) campo(popup, "menuItemAlterar");
		// All in one event, as the right-click handler runs: the pointer put over the row, the menu
		// shown there and its state read. The tab's layout may still move the table between events,
		// and a late window event of the test display may cancel the menu.
		final Object[] estado = new Object[3];
		naEdt(() -> {
			tb.setRowSelectionInterval(0, 0);
			Rectangle r = tb.getCellRect(0, 1, true);
			Point p = new Point(r.x + r.width / 2, r.y + r.height / 2);
			Point naTela = new Point(p);
			SwingUtilities.convertPointToScreen(naTela, tb);
			robo.mouseMove(naTela.x, naTela.y);
			popup.showPopup(p.x, p.y);
			estado[0] = popup.isVisible();
			estado[1] = popup.getInvoker();
			estado[2] = editar.isVisible();
		});
		assertEquals(Boolean.TRUE, estado[0]);
		assertSame(tb, estado[1]);
		assertEquals(Boolean.TRUE, estado[2]);
		SwingUtilities.invokeLater(() -> {
			popup.setVisible(false);
			editar.doClick();
		});
		DialogSaveComment d = BancoDeTeste.esperaJanela(DialogSaveComment.class);
		clica(d, "btCancel");
		esperaFechar(d, 10);
	}

	@Test
	public void cancelarDepoisDeErroNoOkMaisNaoReabre() throws Exception {
		DialogSaveComment d = abreJanela(painel, "btnAddComments", DialogSaveComment.class);
		data(d, "dcData", dia(2));
		texto(d, "txComment", "Too early");
		Dialogos.limpa();
		clica(d, "btOkEProducaoLeite");
		Dialogos.espera(1);
		assertTrue(Dialogos.houve("comment.date.cannot.be.greater.than.today"));
		clica(d, "btCancel");
		esperaFechar(d, 10);
		confereQueNaoReabriu(DialogSaveComment.class);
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
}
