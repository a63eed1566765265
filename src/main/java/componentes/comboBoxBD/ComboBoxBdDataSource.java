package componentes.comboBoxBD;

import java.util.Vector;

/**
 * Source of the items of a ComboBoxBD, usually read from the database.
 */
public interface ComboBoxBdDataSource {

	/**
	 * All items of the combo, in the order they are shown. Null (e.g. after a failed query) leaves
	 * the combo empty.
	 */
	Vector<IdDescricao> getItens();

	/**
	 * The item with this description, or null when there is none.
	 */
	IdDescricao getIdDescricao(String descricao);
}
