/*
 * Database-backed bull combo box whose items are the IdDescricao pairs from
 * DaoBull.selectIdDescricoes, optionally plus an inactive extra bull and a leading blank entry. A
 * description is resolved back through DaoBull.selectIdDescricao.
 */
package listBulls;

import dadosRebanho.Touro;

import java.util.Vector;

import bulls.DaoBull;

import componentes.comboBoxBD.ComboBoxBD;
import componentes.comboBoxBD.ComboBoxBdDataSource;
import componentes.comboBoxBD.IdDescricao;

public class ComboBoxListBulls extends ComboBoxBD {

	public ComboBoxListBulls() {
		this(false, null);
	}

	public ComboBoxListBulls(final boolean primeiroItemVazio, final Touro touroExtra) {
		super(new ComboBoxBdDataSource() {

			@Override
			public Vector<IdDescricao> getItens() {
				Vector<IdDescricao> vet = DaoBull.selectIdDescricoes();

				if (vet == null)
					return null;

				// The extra bull is added only when it is inactive, labelled with its
				// accent-stripped name-code text.
				if (touroExtra != null && !touroExtra.isFlag_ativo()) {
					vet.add(new IdDescricao(touroExtra.getId(), touroExtra.getNome_cod()));
				}

				// This runs after the extra bull is appended, so the blank item with id -1 always
				// stays first.
				if (primeiroItemVazio) {
					vet.add(0, new IdDescricao(-1, ""));
				}

				return vet;
			}

			@Override
			public IdDescricao getIdDescricao(String descricao) {
				return DaoBull.selectIdDescricao(descricao);
			}
		});
	}

	@Override
	public void setSelectedItem(Object idDescricao) {
		// An item missing from the model is added before selection, so selecting a value outside
		// the loaded list still shows it.
		if (super.getModel().getIndexOf(idDescricao) == -1)
			super.getModel().addElement(idDescricao);
		super.setSelectedItem(idDescricao);
	}
}
