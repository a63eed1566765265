/*
 * Combo box of calving comments whose contents depend on the PainelCriaTypeEnum passed in. The
 * no-argument constructor uses CALVING with no blank entry.
 */
package dadosRebanho;

import java.awt.Dimension;
import java.awt.Font;
import java.util.Vector;

import componentes.comboBoxBD.ComboBoxBD;
import componentes.comboBoxBD.ComboBoxBdDataSource;
import componentes.comboBoxBD.IdDescricao;

import partos.PainelCriaTypeEnum;

public class ComboBoxComentariosParto extends ComboBoxBD {
	
	public ComboBoxComentariosParto(){
		this(false, PainelCriaTypeEnum.CALVING);
	}
	
	public ComboBoxComentariosParto(final boolean primeiroItemVazio, final PainelCriaTypeEnum painelCriaType) {

		super(new ComboBoxBdDataSource() {

			public Vector<IdDescricao> getItens() {

				// Passing false keeps legacy entries out of the visible choices.
				Vector<IdDescricao> vet = DaoComentarioParto.selectIdDescricoesComentarios(false, painelCriaType);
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
				
				// The lookup rebuilds the list with legacy entries included, so a stored text that
				// is hidden from the choices, such as the metabolic disease comment, still
				// resolves to its id. A null or unmatched text returns null.
				Vector<IdDescricao> vet = DaoComentarioParto.selectIdDescricoesComentarios(true, painelCriaType);
				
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
		setPreferredSize(new Dimension((int)getPreferredSize().width + 6, 20));
	}
}
