/*
 * Combo box of the three calving difficulty levels from
 * DaoComentarioParto.selectIdDescricoesDificuldades, optionally headed by a blank entry with id
 * -1. Text lookup scans a fresh copy of the same list and returns null for a null or unknown text.
 */
package dadosRebanho;

import java.awt.Font;
import java.util.Vector;

import componentes.comboBoxBD.ComboBoxBD;
import componentes.comboBoxBD.ComboBoxBdDataSource;
import componentes.comboBoxBD.IdDescricao;

public class ComboBoxDificuldadesParto extends ComboBoxBD {

	public ComboBoxDificuldadesParto() {
		this(false);
	}

	public ComboBoxDificuldadesParto (final boolean primeiroItemVazio) {

		super(new ComboBoxBdDataSource() {

			public Vector<IdDescricao> getItens() {

				Vector<IdDescricao> vet = DaoComentarioParto.selectIdDescricoesDificuldades();
				if(vet == null) {
					return null;
				}
				if (primeiroItemVazio) {
					vet.add(0, new IdDescricao(-1, ""));
				}
				return vet;
			}

			public IdDescricao getIdDescricao(final String descricao) {
				
				if (descricao == null) {
					return null;
				}
				
				// A new list is built here, so the blank entry inserted by getItens is never
				// matched, and an empty text resolves to null.
				Vector<IdDescricao> vet = DaoComentarioParto.selectIdDescricoesDificuldades();
				for (int i = 0; i < vet.size(); i++) {
					String s = vet.get(i).getDescricao();
					if (s.equals(descricao)) {
						return vet.get(i);
					}
				}
				return null;
			}
		});

		setFont(getFont().deriveFont(Font.PLAIN));
	}
}
