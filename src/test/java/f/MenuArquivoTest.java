/*
 * Checks that both File > Exit and a window close ask for confirmation, and that answering No
 * keeps the same main window open and the database connection open.
 */
package f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.event.WindowEvent;
import java.lang.reflect.Field;
import java.sql.Connection;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

public class MenuArquivoTest {

	@BeforeClass
	public static void janela() throws Exception {
		BancoDeTeste.abreJanelaPrincipalComFazenda();
	}

	/** Answering Yes closes the database and ends the JVM, so only No can run here. */
	@Test
	public void sairEFecharAJanelaPerguntamENaoMantemJanelaEBanco() throws Exception {
		final JFrame janela = f_2.frame;
		Dialogos.limpa();
		// Option index 1, the second button, is queued for both confirmations, so each is answered
		// No.
		Dialogos.responde(1, 1);
		BancoDeTeste.clicaMenu("exit");
		Dialogos.espera(1);
		// A dispatched WINDOW_CLOSING event acts like closing the window from its title bar.
		SwingUtilities.invokeAndWait(() -> janela.dispatchEvent(new WindowEvent(janela, WindowEvent.WINDOW_CLOSING)));
		assertEquals(2, Dialogos.espera(2).size());
		for (String mensagem : Dialogos.mensagens()) {
			assertTrue(mensagem, mensagem.contains(idiomas.Idioma.translate("are.you.sure.close")));
		}
		BancoDeTeste.esperaEventos();
		assertSame(janela, f_2.frame);
		assertTrue(janela.isShowing());
		// DAO's private static connection is read by reflection to check that it is neither null
		// nor closed.
		Field campo = DAO.class.getDeclaredField("connection");
		campo.setAccessible(true);
		Connection conexao = (Connection) campo.get(null);
		assertFalse(conexao == null || conexao.isClosed());
	}
}
