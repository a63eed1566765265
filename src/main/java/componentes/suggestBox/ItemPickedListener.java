/*
 * Callback interface whose single method receives an ItemPickedEvent.
 */
package componentes.suggestBox;

public interface ItemPickedListener {

	void itemPickedAlert(ItemPickedEvent pie);

}
