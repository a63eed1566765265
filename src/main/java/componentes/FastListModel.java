package componentes;

import java.util.Arrays;
import java.util.Collection;

import javax.swing.DefaultListModel;

/**
 * List model that appends many elements at once and fires a single interval-added event for the
 * whole block, instead of one event per element as addElement does.
 */
public class FastListModel extends DefaultListModel {

	/**
	 * Appends the items in their iteration order. An empty collection fires nothing.
	 */
	public void addElements(Collection<?> itens) {
		addAll(itens);
	}

	public void addElements(Object[] itens) {
		// A null array throws NullPointerException from Arrays.asList before anything is added.
		addAll(Arrays.asList(itens));
	}
}
