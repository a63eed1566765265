package componentes.comboBoxBD;

import java.util.Vector;

import javax.swing.DefaultComboBoxModel;

import componentes.ComboBoxVini;

/**
 * Combo of IdDescricao items read from a ComboBoxBdDataSource when it is built and again on
 * refresh. Items are matched by id, so an IdDescricao with only the id selects the item; a String
 * is first turned into its item by the data source.
 */
public class ComboBoxBD extends ComboBoxVini {
	private ComboBoxBdDataSource dataSource;

	public ComboBoxBD(ComboBoxBdDataSource dataSource) {
		// criaModel is static because it runs inside the super call, before the field is assigned.
		super(criaModel(dataSource));
		this.dataSource = dataSource;
	}

	/**
	 * A null vector from the source gives an empty model. Otherwise the first item starts
	 * selected.
	 */
	private static DefaultComboBoxModel criaModel(ComboBoxBdDataSource dataSource) {
		// Read on every call, so refresh sees the current rows.
		Vector<IdDescricao> itens = dataSource.getItens();
		if (itens == null)
			return new DefaultComboBoxModel();
		return new DefaultComboBoxModel(itens);
	}

	/**
	 * Reloads the items from the data source and selects again the item with the id that was
	 * selected; when it is gone, the first item stays selected.
	 */
	public void refresh() {
		IdDescricao selecionado = getSelectedItem();
		// The old selection serves as a probe: the new model holds other objects, and they are
		// matched by id through equals.
		setModel(criaModel(dataSource));
		// Null when the old model was empty; the first item of the new one then stays selected.
		if (selecionado != null)
			setSelectedItem(selecionado);
	}

	@Override
	public IdDescricao getSelectedItem() {
		return (IdDescricao) super.getSelectedItem();
	}

	@Override
	public DefaultComboBoxModel getModel() {
		return (DefaultComboBoxModel) super.getModel();
	}

	public void setSelectedItemId(int id) {
		// A probe with no description; only its id is compared.
		setSelectedItem(new IdDescricao(id, null));
	}

	/**
	 * A String is looked up by description in the data source; text without an item, like null,
	 * clears the selection.
	 */
	@Override
	public void setSelectedItem(Object anObject) {
		if (anObject instanceof String)
			anObject = dataSource.getIdDescricao((String) anObject);
		super.setSelectedItem(anObject);
	}
}
