package componentes.jCalendarVin;

import java.util.EventObject;

/**
 * Evento enviado aos DateChangeListener quando a data do VinCalendar muda; a fonte é o calendário.
 */
public class DateChangeEvent extends EventObject {

	/**
	 * Carries no date of its own; the source is the calendar that changed.
	 */
	public DateChangeEvent(Object source) {
		super(source);
	}
}
