/*
 * Combo box of bull names loaded through DaoBull, with a typed description resolved by
 * DaoBull.selectIdDescricao. The no-argument and one-argument constructors fill the list from
 * selectNomeSemEstoque, and the two-argument one fills it from selectNomeComEstoque. Any of them
 * can put a blank entry with id -1 first.
 */
package dadosRebanho;

import java.awt.Font;
import java.util.Vector;

import bulls.DaoBull;

import componentes.comboBoxBD.ComboBoxBD;
import componentes.comboBoxBD.ComboBoxBdDataSource;
import componentes.comboBoxBD.IdDescricao;

public class ComboBoxBulls extends ComboBoxBD {

	public ComboBoxBulls() {
		this(false);
	}

	public ComboBoxBulls(final boolean primeiroItemVazio) {

		super(new ComboBoxBdDataSource() {

			public Vector<IdDescricao> getItens() {

				Vector<IdDescricao> vet = DaoBull.selectNomeSemEstoque();
				// A null list from the DAO is returned as null before any blank entry is added, so
				// the blank item only appears when a list came back.
				if(vet == null) {
					return null;
				}
				if (primeiroItemVazio) {
					vet.add(0, new IdDescricao(-1, ""));
				}
				return vet;
			}

			public IdDescricao getIdDescricao(final String descricao) {
				return DaoBull.selectIdDescricao(descricao);
			}
		});

		setFont(getFont().deriveFont(Font.PLAIN));		
	}

	public ComboBoxBulls(final boolean primeiroItemVazio, final boolean puxarSemEstoque) {

		super(new ComboBoxBdDataSource() {

			public Vector<IdDescricao> getItens() {

				Vector<IdDescricao> vet = DaoBull.selectNomeComEstoque();
				if(vet == null) {
					return null;
				}
				if (primeiroItemVazio) {
					vet.add(0, new IdDescricao(-1, ""));
				}
				return vet;
			}

			public IdDescricao getIdDescricao(final String descricao) {
				return DaoBull.selectIdDescricao(descricao);
			}
		});

		setFont(getFont().deriveFont(Font.PLAIN));
	}
}
