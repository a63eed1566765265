package componentes.suggestBox;

import java.util.EventObject;

/**
 * Evento enviado aos TextChangeListener quando o usuário para de digitar no SuggestBox. Leva o
 * texto do campo naquele momento.
 */
public class TextChangeEvent extends EventObject {
	private String text;

	/**
	 * Built on the event dispatch thread once typing has paused for 300 ms.
	 */
	public TextChangeEvent(Object source, String text) {
		super(source);
		this.text = text;
	}
}
