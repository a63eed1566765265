/*
 * Tests the stock tab the way a user sees it: dialog fields are found by the translated text of
 * the label beside them, and buttons by their visible labels. The class setup opens the main
 * window on a fresh farm database with dialogs being answered. One test adds a lot, which is
 * refused with a minimum balance of 3 and saved with 5, and then edits it; the other runs the
 * tab's Ctrl+F action. Polling helpers wait for a new tab or dialog, because saving replaces the
 * tab and the edit uses a new dialog instance.
 */
package estoqueSemen;

import static f.Telas.clicaBotaoVisivel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import bulls.DaoBull;
import f.BancoDeTeste;
import f.Dialogos;
import f.f_2;
import dadosRebanho.Touro;
import idiomas.Idioma;
import listBulls.ListBulls;
import componentes.jCalendarVin.VinDateChooserAno;

public class PainelInfoEstoqueTest {

	@BeforeClass
	public static void janela() throws Exception {
		BancoDeTeste.abreJanelaPrincipalComFazenda();
	}

	/** View > Semen stock opens the tab; Add stores a lot (a minimum balance under 5 is refused), Edit changes it, the tab lists it. */
	@Test
	public void adicionaEAlteraLote() throws Exception {
		BancoDeTeste.clicaMenu("semen.stock");
		PainelInfoEstoque aba = abaEstoque(null);
		// The fresh database starts with no lots.
		assertEquals(0, aba.getTbEstoque().getRowCount());

		// The test inserts no bull, so this bull has to exist already in the database created by
		// the first start.
		final Touro touro = DaoBull.selectTouroNome("SAMPLE BULL ONE");
		clicaBotaoVisivel(aba, "add.f8");
		final DialogEstoqueSemen dialogo = BancoDeTeste.esperaJanela(DialogEstoqueSemen.class);
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				// As a pick from the bull suggestions: the name fills in, then the pick is fired.
				ListBulls touros = (ListBulls) aoLado(dialogo, "sire.touro");
				touros.setTouro(touro);
				touros.getSgTouro().setSelectedItem(touros.getSgTouro().getText());
				Calendar ontem = Calendar.getInstance();
				ontem.add(Calendar.DATE, -1);
				((VinDateChooserAno) aoLado(dialogo, "purchase.date")).setDate(ontem.getTime());
				((JComboBox<?>) todos(aoLado(dialogo, "central"), JComboBox.class, true).get(0)).setSelectedIndex(1);
				((JTextField) aoLado(dialogo, "purchase.doses")).setText("20");
				((JTextField) aoLado(dialogo, "minimum.balance")).setText("3");
				((JTextField) aoLado(dialogo, "caneca")).setText("C1");
				// Every checkbox in the dialog is set, so only the one with the conventional label
				// ends up ticked.
				for (JCheckBox c : todos(dialogo, JCheckBox.class, false)) {
					c.setSelected(c.getText().equals(Idioma.translate("bt.Conventional")));
				}
			}
		});
		Dialogos.limpa();
		clicaBotaoVisivel(dialogo, "save");
		Dialogos.espera(1);
		assertTrue(Dialogos.mensagens().toString(), Dialogos.houve("minimum.balance.field.number"));
		// The refused save must not have stored anything.
		assertEquals(0, DaoEstoqueSemen.selectActiveEstoqueSemen().size());

		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				((JTextField) aoLado(dialogo, "minimum.balance")).setText("5");
			}
		});
		clicaBotaoVisivel(dialogo, "save");
		aba = abaEstoque(aba);
		Vector<EstoqueModel> lotes = DaoEstoqueSemen.selectActiveEstoqueSemen();
		assertEquals(1, lotes.size());
		assertEquals(touro.getId().intValue(), lotes.get(0).getFk_id_touro());
		assertEquals(1, aba.getTbEstoque().getRowCount());
		assertEquals("20", String.valueOf(aba.getTbEstoque().getValueAt(0, 5)));

		final TbEstoque tabela = aba.getTbEstoque();
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				// Selects the only row so that Update opens that lot.
				tabela.setRowSelectionInterval(0, 0);
			}
		});
		clicaBotaoVisivel(aba, "update.f8");
		// The add dialog can still be found as a window, so this waits for a different dialog
		// instance.
		final DialogEstoqueSemen edicao = esperaOutro(dialogo);
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				((JTextField) aoLado(edicao, "purchase.doses")).setText("30");
			}
		});
		clicaBotaoVisivel(edicao, "save");
		aba = abaEstoque(aba);
		lotes = DaoEstoqueSemen.selectActiveEstoqueSemen();
		assertEquals(1, lotes.size());
		assertEquals(30, lotes.get(0).getQtdadquirida().intValue());
		assertEquals("30", String.valueOf(aba.getTbEstoque().getValueAt(0, 5)));
	}

	/** Ctrl+F, the cow search, on the stock tab (which has no search button) does not throw. */
	@Test
	public void ctrlFNaAbaDeEstoque() throws Exception {
		BancoDeTeste.clicaMenu("semen.stock");
		final PainelInfoEstoque aba = abaEstoque(null);
		// Fetches the action bound to Ctrl+F on the tab panel; the event-thread call stores any
		// RuntimeException so that assertNull reports it directly instead of as a wrapped
		// InvocationTargetException.
		final ActionListener ctrlF = aba.getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_DOWN_MASK));
		final RuntimeException[] erro = new RuntimeException[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				try {
					ctrlF.actionPerformed(new ActionEvent(aba, ActionEvent.ACTION_PERFORMED, null));
				} catch (RuntimeException e) {
					erro[0] = e;
				}
			}
		});
		assertNull(erro[0]);
	}

	/** Waits for the selected stock tab, a new one when the old one is given. */
	private static PainelInfoEstoque abaEstoque(PainelInfoEstoque antiga) throws Exception {
		// Polls every 100 ms for up to 20 seconds, flushing the event queue before each look.
		long fim = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < fim) {
			BancoDeTeste.esperaEventos();
			int i = f_2.tabbedPane.indexOfTab(Idioma.translate("semen.stock"));
			// The tab has to exist, be the selected one and be a different component from the old
			// one.
			if (i >= 0 && i == f_2.tabbedPane.getSelectedIndex() && f_2.tabbedPane.getComponentAt(i) != antiga) {
				return (PainelInfoEstoque) f_2.tabbedPane.getComponentAt(i);
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no semen stock tab");
	}

	private static DialogEstoqueSemen esperaOutro(DialogEstoqueSemen anterior) throws Exception {
		long fim = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < fim) {
			// esperaJanela returns any showing dialog of the class, which can still be the old
			// one, so the loop retries until it gets another instance.
			DialogEstoqueSemen d = BancoDeTeste.esperaJanela(DialogEstoqueSemen.class);
			if (d != anterior) {
				return d;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no stock dialog");
	}

	/** The field laid out beside the label of this key. */
	private static Component aoLado(Container onde, String chave) {
		String texto = Idioma.translate(chave);
		for (JLabel l : todos(onde, JLabel.class, false)) {
			if (texto.equals(l.getText())) {
				Container linha = l.getParent();
				Container grade = linha.getParent();
				// The field is taken to be the component that follows the label's row inside the
				// parent grid; the loop stops one short of the end so that i + 1 stays in range,
				// and a label in the last row ends in the AssertionError.
				for (int i = 0; i < grade.getComponentCount() - 1; i++) {
					if (grade.getComponent(i) == linha) {
						return grade.getComponent(i + 1);
					}
				}
			}
		}
		throw new AssertionError("no field " + chave);
	}

	private static <T> List<T> todos(Component onde, Class<T> tipo, boolean comEle) {
		List<T> achados = new ArrayList<T>();
		// comEle decides whether the starting component itself may be included; the recursion
		// always passes true for the children.
		if (comEle && tipo.isInstance(onde)) {
			achados.add(tipo.cast(onde));
		}
		if (onde instanceof Container) {
			for (Component c : ((Container) onde).getComponents()) {
				achados.addAll(todos(c, tipo, true));
			}
		}
		return achados;
	}
}
