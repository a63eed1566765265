package componentes.suggestBox;

import java.util.EventObject;

/**
 * Evento enviado aos ItemPickedListener quando o usuário escolhe um item do SuggestBox (ENTER ou
 * clique na lista). Leva o texto do campo no momento da escolha.
 */
public class ItemPickedEvent extends EventObject {
	private String text;

	/**
	 * Created on the event dispatch thread during the combo's action handling, before its list is
	 * rebuilt.
	 */
	public ItemPickedEvent(Object source, String text) {
		super(source);
		this.text = text;
	}
}
