/*
 * Combo box whose items are the active entries of one DaoLista list, optionally led by a blank
 * entry.
 */
package listas;

import java.util.Vector;

import componentes.comboBoxBD.ComboBoxBD;
import componentes.comboBoxBD.ComboBoxBdDataSource;
import componentes.comboBoxBD.IdDescricao;

public class ComboBoxLista extends ComboBoxBD {

	public ComboBoxLista( final int idLista ) {
		this(idLista, false);
	}

	public ComboBoxLista( final int idLista, final boolean primeiroItemVazio ) {

		super( new ComboBoxBdDataSource() {
			public Vector<IdDescricao> getItens() {
				// A null vector from a failed query is passed on as is; otherwise the blank item
				// gets id -1 and index 0.
				Vector<IdDescricao> vet = DaoLista.selectIdDescricoes( idLista );
				if ( vet == null )
					return null;
				else if (primeiroItemVazio)
					vet.add( 0, new IdDescricao(-1, ""));
				return vet;
			}

			public IdDescricao getIdDescricao( String descricao ) {
				return DaoLista.selectIdDescricao( idLista, descricao );
			}
		} );

	}
}
