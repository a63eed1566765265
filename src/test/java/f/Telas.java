package f;

import static org.junit.Assert.assertFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import dadosRebanho.PainelDadosRebanho;
import idiomas.Idioma;
import uteis.Uteis;
import vacas.DaoVaca;
import vacas.TbVacas;
import vacas.Vaca;
import componentes.GradientButton;
import componentes.JDialogResizeCursorBugFixed;
import componentes.jCalendarVin.VinDateChooser;

/**
 * Test helper: dates and cows for the screen tests, and finding, filling, clicking and waiting
 * for the program's components as a person does, on the event thread where Swing wants it.
 */
public final class Telas {

	/** Today at 00:00 plus the given days (minus for days ago). */
	public static Date dia(int dias) {
		Calendar c = Calendar.getInstance();
		Uteis.trunc(c);
		// Adding days rolls over months and years: dia(-1) on 1 March gives the last day of
		// February.
		c.add(Calendar.DAY_OF_MONTH, dias);
		return c.getTime();
	}

	/** The date of a dd/MM/yyyy text; null for null. */
	public static Date data(String ddMMyyyy) {
		try {
			// SimpleDateFormat is lenient by default, so "31/02/2024" becomes 02/03/2024 instead
			// of failing.
			return ddMMyyyy == null ? null : new SimpleDateFormat("dd/MM/yyyy").parse(ddMMyyyy);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Stores an active cow with this last calving, number of lactations, birth date and note; returns her id. */
	public static int insereVaca(String nome, Date ultimoParto, int lactacoes, Date nascimento, String observacao) {
		// Every other field is left at -1, false or null.
		return DaoVaca.insertVaca(new Vaca(nome, ultimoParto, lactacoes, nascimento, -1, -1, -1, -1, -1, false, false,
				false, false, -1, -1, null, null, null, observacao));
	}

	/** A new cow, not stored yet: last calving 01/06/2023, one lactation, born 01/01/2020. */
	public static Vaca novaVaca(String nome) {
		Vaca v = new Vaca(nome, data("01/06/2023"), 1, false, true);
		v.setData_nascimento(data("01/01/2020"));
		return v;
	}

	/** Opens the main window with Dialogos.vigia() answering, then View > Herd data; waits for its panel. */
	public static PainelDadosRebanho abreJanelaEDadosDoRebanho() throws Exception {
		BancoDeTeste.abreJanelaPrincipal();
		// Dialogos starts answering only after the main window is open.
		Dialogos.vigia();
		BancoDeTeste.clicaMenu("herd.data");
		PainelDadosRebanho painel = espera(PainelDadosRebanho.class);
		BancoDeTeste.esperaEventos();
		return painel;
	}

	/** Clicks View > Herd data and waits up to 20 seconds for its tab in the main window. */
	public static PainelDadosRebanho abrePainel() throws Exception {
		BancoDeTeste.clicaMenu("herd.data");
		long fim = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < fim) {
			// Only a showing panel counts, so the herd data tab must be the selected one.
			for (Component c : f_2.tabbedPane.getComponents()) {
				if (c instanceof PainelDadosRebanho && c.isShowing()) {
					BancoDeTeste.esperaEventos();
					return (PainelDadosRebanho) c;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no herd data tab");
	}

	/** Selects the cow of this name in the herd table and waits for what that sets off. */
	public static void selecionaVaca(final TbVacas tabela, final String nome) throws Exception {
		// Selecting runs on the event thread; esperaEventos then lets the events that selection
		// queued finish.
		SwingUtilities.invokeAndWait(() -> tabela.setSelectedVaca(nome));
		BancoDeTeste.esperaEventos();
	}

	/** Runs the code on the event thread and waits for it. */
	public static void naEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/** The value of the named field of the object, declared in its class or a superclass. */
	public static Object campo(Object dono, String nome) {
		// Walks up from the runtime class, so a field in a subclass hides one of the same name in
		// a superclass.
		for (Class<?> c = dono.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(nome);
				f.setAccessible(true);
				return f.get(dono);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("no field " + nome);
	}

	/** Clicks the button kept in the named field of the object, without waiting (a modal dialog would block). */
	public static void clica(Object dono, String botao) {
		clica((AbstractButton) campo(dono, botao));
	}

	/** Clicks the button on the event thread, without waiting. */
	public static void clica(final AbstractButton b) {
		// invokeLater so a modal dialog opened by the click does not block the caller.
		SwingUtilities.invokeLater(() -> b.doClick());
	}

	/** Clicks the GradientButton inside c with the text of this key, without waiting. */
	public static void clicaTexto(Container c, String chave) {
		// The first match in depth-first order is clicked.
		for (final GradientButton b : todos(c, GradientButton.class)) {
			if (Idioma.translate(chave).equals(b.getText())) {
				SwingUtilities.invokeLater(() -> b.doClick());
				return;
			}
		}
		throw new AssertionError("no button " + chave);
	}

	/** Clicks the showing button inside onde whose text, or label inside it, is the text of this key, without waiting. */
	public static void clicaBotaoVisivel(Container onde, String chave) {
		final String texto = Idioma.translate(chave);
		for (final AbstractButton b : todos(onde, AbstractButton.class)) {
			// Hidden buttons are skipped, so one with the same text in another tab is not hit.
			if (!b.isShowing()) {
				continue;
			}
			boolean achou = texto.equals(b.getText());
			for (JLabel l : todos(b, JLabel.class)) {
				// Label text is trimmed before comparing; the button's own text is not.
				achou = achou || (l.getText() != null && texto.equals(l.getText().trim()));
			}
			if (achou) {
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						b.doClick();
					}
				});
				return;
			}
		}
		throw new AssertionError("no button " + chave);
	}

	/** Clicks the button kept in the named field of the object and waits for a showing window of this class. */
	public static <T extends Window> T abreJanela(Object dono, String botao, Class<T> tipo) throws Exception {
		clica(dono, botao);
		return BancoDeTeste.esperaJanela(tipo);
	}

	/** Types the value into the text field kept in the named field of the object. */
	public static void texto(Object dono, String nome, final String valor) throws Exception {
		final JTextComponent t = (JTextComponent) campo(dono, nome);
		naEdt(() -> t.setText(valor));
	}

	/** Sets the date of the date chooser kept in the named field of the object. */
	public static void data(Object dono, String nome, final Date valor) throws Exception {
		final VinDateChooser dc = (VinDateChooser) campo(dono, nome);
		naEdt(() -> dc.setDate(valor));
	}

	/** Waits up to so many seconds for the window to close; fails with the dialogs' texts when it stays. */
	public static void esperaFechar(Window w, int segundos) throws Exception {
		// seconds * 1000L is computed as a long.
		long fim = System.currentTimeMillis() + segundos * 1000L;
		while (w.isShowing() && System.currentTimeMillis() < fim) {
			Thread.sleep(100);
		}
		// The failure message lists the dialogs' texts, which usually tell why the window stayed
		// open.
		assertFalse(Dialogos.mensagens().toString(), w.isShowing());
		BancoDeTeste.esperaEventos();
	}

	/** Waits a second, then fails (closing it) when a window of this class shows again, as after a cancel it must not. */
	public static void confereQueNaoReabriu(Class<? extends Window> tipo) throws Exception {
		// A fixed second gives a wrongful reopen time to show.
		Thread.sleep(1000);
		for (Window w : Window.getWindows()) {
			if (tipo.isInstance(w) && pronta(w)) {
				// Closed before failing so the window does not linger into later tests.
				BancoDeTeste.fecha(w);
				throw new AssertionError("the add dialog opened again after cancel");
			}
		}
	}

	/**
	 * True when the window shows and, for a modal dialog, its show() has set up its modal loop.
	 * A modal dialog shown off the event thread and closed before that would leave show() waiting
	 * for ever; once the loop is set up, a close always ends it.
	 */
	public static boolean pronta(Window w) {
		// campo fails with an AssertionError if the Dialog class has no secondaryLoop field.
		return w.isShowing() && !(w instanceof Dialog && ((Dialog) w).isModal() && campo(w, "secondaryLoop") == null);
	}

	/** Waits up to 30 seconds for a showing component of this type in the main window. */
	private static <T extends Component> T espera(Class<T> tipo) throws Exception {
		long fim = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < fim) {
			// f_2.frame is null until the main window exists.
			T achado = f_2.frame == null ? null : procura(f_2.frame, tipo);
			if (achado != null && achado.isShowing()) {
				return achado;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no " + tipo.getSimpleName());
	}

	/**
	 * Waits up to ten seconds for a showing dialog of the plain JDialogResizeCursorBugFixed class,
	 * as the program's small add/rename dialogs are; fails with "no " and the description.
	 */
	public static JDialog esperaDialogoSimples(String descricao) throws Exception {
		long fim = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < fim) {
			for (Window w : Window.getWindows()) {
				// Exact class match: subclasses of JDialogResizeCursorBugFixed are not taken.
				if (w.getClass() == JDialogResizeCursorBugFixed.class && pronta(w)) {
					return (JDialog) w;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no " + descricao);
	}

	/** The first component of this type inside c, depth first; null when there is none. */
	public static <T> T procura(Container c, Class<T> tipo) {
		for (Component filho : c.getComponents()) {
			// A matching component is returned before its children are searched, so an outer match
			// wins over an inner one.
			if (tipo.isInstance(filho)) {
				return tipo.cast(filho);
			}
			if (filho instanceof Container) {
				T t = procura((Container) filho, tipo);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** All the components of this type inside onde, depth first. */
	public static <T> List<T> todos(Container onde, Class<T> tipo) {
		List<T> achados = new ArrayList<T>();
		for (Component c : onde.getComponents()) {
			if (tipo.isInstance(c)) {
				achados.add(tipo.cast(c));
			}
			// Matching containers are searched too, so nested matches follow their parent in the
			// list.
			if (c instanceof Container) {
				achados.addAll(todos((Container) c, tipo));
			}
		}
		return achados;
	}
}
