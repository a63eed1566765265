/*
 * Callback that receives the settled quantity from JSpinnerQtdWithDelay notifications.
 */
package componentes.spinnerQtdWithDelay;

public interface ValueChangeListener {

	void valueChangeAlert(ValueChangeEvent vce);

}
