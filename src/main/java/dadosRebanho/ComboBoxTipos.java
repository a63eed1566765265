/*
 * Combo box of active tipos_ia entries, shown by their abbreviation rather than their name,
 * optionally headed by a blank entry with id -1.
 */
package dadosRebanho;

import java.awt.Font;
import java.util.Vector;

import componentes.comboBoxBD.ComboBoxBD;
import componentes.comboBoxBD.ComboBoxBdDataSource;
import componentes.comboBoxBD.IdDescricao;

public class ComboBoxTipos extends ComboBoxBD {

	public ComboBoxTipos() {
		this(false);
	}

	public ComboBoxTipos(final boolean primeiroItemVazio) {

		super(new ComboBoxBdDataSource() {

			public Vector<IdDescricao> getItens() {

				Vector<IdDescricao> vet = DaoTipoIa.selectIdDescricoes();
				if(vet == null) {
					return null;
				}
				if (primeiroItemVazio) {
					vet.add(0, new IdDescricao(-1, ""));
				}
				return vet;
			}

			public IdDescricao getIdDescricao(String descricao) {
				// The text is resolved as an abbreviation, which matches what getItens displays;
				// an unknown text gives null.
				return DaoTipoIa.selectIdDescricao(descricao);
			}
		});

		setFont(getFont().deriveFont(Font.PLAIN));
	}
}
