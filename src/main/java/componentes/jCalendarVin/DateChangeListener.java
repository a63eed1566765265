package componentes.jCalendarVin;

/**
 * Ouvinte das mudanças de data (mês ou ano mostrado) no VinCalendar.
 */
public interface DateChangeListener {

	/**
	 * Called after the calendar has redrawn for the new date.
	 */
	void DateChangeAlert(DateChangeEvent e);

}
