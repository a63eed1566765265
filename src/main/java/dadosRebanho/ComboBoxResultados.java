/*
 * Combo box of active touch results from DaoResultadoToque, optionally with a blank first entry.
 * Lookup by name goes back to the database.
 */
package dadosRebanho;

import java.awt.Font;
import java.util.Vector;

import componentes.comboBoxBD.ComboBoxBD;
import componentes.comboBoxBD.ComboBoxBdDataSource;
import componentes.comboBoxBD.IdDescricao;

public class ComboBoxResultados extends ComboBoxBD {

	public ComboBoxResultados(final boolean comItemIndefinido, final boolean primeiroItemVazio) {

		super(new ComboBoxBdDataSource() {

			public Vector<IdDescricao> getItens() {

				// With comItemIndefinido false the query also leaves out the row with id 3.
				Vector<IdDescricao> vetIdDescr = DaoResultadoToque.selectIdDescricoes(comItemIndefinido);
				if(vetIdDescr == null) {
					return null;
				}
				if (primeiroItemVazio) {
					vetIdDescr.add(0, new IdDescricao(-1, ""));
				}
				return vetIdDescr;
			}

			public IdDescricao getIdDescricao(String descricao) {
				return DaoResultadoToque.selectIdDescricao(descricao);
			}
		});

		setFont(getFont().deriveFont(Font.PLAIN));
	}
}
