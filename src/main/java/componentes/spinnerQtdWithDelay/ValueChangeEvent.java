package componentes.spinnerQtdWithDelay;

import java.util.EventObject;

/**
 * Evento enviado aos ValueChangeListener depois que o valor do spinner se estabiliza. Leva o valor
 * inteiro naquele momento.
 */
public class ValueChangeEvent extends EventObject {
	private int value;

	/**
	 * Built on the event dispatch thread with the spinner value read at notification time.
	 */
	public ValueChangeEvent(Object source, int value) {
		super(source);
		this.value = value;
	}
}
