/*
 * Combo box listing semen centrals from BuscarCentrais.selectCentral. The no-argument constructor
 * passes true, so by default the list starts with a blank entry with id -1. A null list from the
 * query is returned as null, without that entry.
 */
package dadosRebanho;

import java.awt.Font;
import java.util.Vector;

import bulls.BuscarCentrais;

import componentes.comboBoxBD.ComboBoxBD;
import componentes.comboBoxBD.ComboBoxBdDataSource;
import componentes.comboBoxBD.IdDescricao;

public class ComboBoxCentralEstoqueSemen extends ComboBoxBD {

	public ComboBoxCentralEstoqueSemen() {
		this(true);
	}

	public ComboBoxCentralEstoqueSemen(final boolean primeiroItemVazio) {

		super(new ComboBoxBdDataSource() {

			public Vector<IdDescricao> getItens() {

				Vector<IdDescricao> vet = BuscarCentrais.selectCentral();
				if(vet == null) {
					return null;
				}
				if (primeiroItemVazio) {
					vet.add(0, new IdDescricao(-1, ""));
				}
				return vet;
			}

			public IdDescricao getIdDescricao(final String descricao) {
				return DaoTipoIa.selectIdDescricao(descricao);
			}
		});

		setFont(getFont().deriveFont(Font.PLAIN));		
	}
}
