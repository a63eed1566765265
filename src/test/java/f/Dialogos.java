package f;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import idiomas.Idioma;

/**
 * Test helper: answers the program's message and option dialogs (JOptionPane, as JOptionVini
 * shows them) as they appear, and keeps their texts, so a job runs without a person.
 */
public final class Dialogos {

	/**
	 * Guarded by its own lock, as the watcher thread and the test thread both touch it.
	 */
	private static final List<String> mensagens = new ArrayList<String>();
	private static final ConcurrentLinkedQueue<Integer> respostas = new ConcurrentLinkedQueue<Integer>();
	private static Thread vigia;

	/** Starts answering: each dialog takes the next queued option index, or the first option. */
	public static synchronized void vigia() {
		// One watcher per JVM; later calls keep the running one.
		if (vigia != null) {
			return;
		}
		vigia = new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					try {
						// The scan runs on the event thread, where Swing components must be
						// touched, every 150 ms.
						SwingUtilities.invokeAndWait(new Runnable() {
							@Override
							public void run() {
								respondeAbertos();
							}
						});
						Thread.sleep(150);
					} catch (Exception e) {
						// Any failure, including an interrupt, ends the watcher for good; since
						// vigia stays set, vigia() will not restart it.
						return;
					}
				}
			}
		});
		// Daemon, so the JVM can exit while it loops.
		vigia.setDaemon(true);
		vigia.start();
	}

	/** Queues the option indexes (0 = first button) for the next dialogs, in order. */
	public static void responde(int... opcoes) {
		for (int opcao : opcoes) {
			respostas.add(opcao);
		}
	}

	/** True when a dialog shown since the last limpa() held the text of this key. */
	public static boolean houve(String chave) {
		String texto = normaliza(Idioma.translate(chave));
		// Only the text before the first placeholder is compared, e.g. "Delete {0}?" is searched
		// as "Delete".
		int variavel = texto.indexOf('{');
		if (variavel >= 0) {
			texto = texto.substring(0, variavel);
		}
		synchronized (mensagens) {
			for (String mensagem : mensagens) {
				if (normaliza(mensagem).contains(texto)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Waits up to ten seconds until at least qtd dialogs were answered since limpa(). */
	public static List<String> espera(int qtd) throws InterruptedException {
		long fim = System.currentTimeMillis() + 10000;
		while (mensagens().size() < qtd && System.currentTimeMillis() < fim) {
			Thread.sleep(100);
		}
		return mensagens();
	}

	public static List<String> mensagens() {
		synchronized (mensagens) {
			return new ArrayList<String>(mensagens);
		}
	}

	public static void limpa() {
		synchronized (mensagens) {
			mensagens.clear();
		}
		// Queued answers are dropped too, so responde() must come after limpa().
		respostas.clear();
	}

	private static void respondeAbertos() {
		for (Window janela : Window.getWindows()) {
			if (janela instanceof JDialog && Telas.pronta(janela)) {
				JOptionPane painel = Telas.procura(((JDialog) janela).getContentPane(), JOptionPane.class);
				// A still-unset value means the dialog is not answered yet, so each dialog is
				// recorded once across scans.
				if (painel != null && painel.getValue() == JOptionPane.UNINITIALIZED_VALUE) {
					synchronized (mensagens) {
						mensagens.add(String.valueOf(painel.getMessage()));
					}
					Integer opcao = respostas.poll();
					// An index past the last option throws, which ends the watcher.
					int indice = opcao == null ? 0 : opcao.intValue();
					Object[] opcoes = painel.getOptions();
					// Setting the value closes the dialog, as a click on that button does.
					painel.setValue(opcoes != null ? opcoes[indice] : Integer.valueOf(indice));
				}
			}
		}
	}

	private static String normaliza(String texto) {
		// Strips HTML tags and all whitespace, so line breaks and markup do not affect matching.
		return texto.replaceAll("<[^>]*>", "").replaceAll("\\s+", "");
	}
}
