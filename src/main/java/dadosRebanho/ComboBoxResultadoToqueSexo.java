/*
 * Combo box of the fixed sex-result codes from DaoResultadoToqueSexo, optionally headed by a blank
 * entry with id -1.
 */
package dadosRebanho;

import java.awt.Font;
import java.util.Vector;

import componentes.comboBoxBD.ComboBoxBD;
import componentes.comboBoxBD.ComboBoxBdDataSource;
import componentes.comboBoxBD.IdDescricao;

public class ComboBoxResultadoToqueSexo extends ComboBoxBD {

	public ComboBoxResultadoToqueSexo(final boolean comItemIndefinido, final boolean primeiroItemVazio) {

		super(new ComboBoxBdDataSource() {

			public Vector<IdDescricao> getItens() {

				Vector<IdDescricao> vetIdDescr = DaoResultadoToqueSexo.selectIdDescricoes();
				if(vetIdDescr == null) {
					return null;
				}
				if (primeiroItemVazio) {
					vetIdDescr.add(0, new IdDescricao(-1, ""));
				}
				return vetIdDescr;
			}

			public IdDescricao getIdDescricao(String descricao) {
				// Lookup is by text in the same fixed list that fills this combo.
				for (IdDescricao idDescr : DaoResultadoToqueSexo.selectIdDescricoes()) {
					// A null text never equals a stored description, so it falls through to null.
					// The blank entry is not matched either, because each call to
					// selectIdDescricoes builds a new list without it.
					if (idDescr.getDescricao().equals(descricao)) {
						return idDescr;
					}
				}
				return null;
			}
		});

		setFont(getFont().deriveFont(Font.PLAIN));
	}
}
