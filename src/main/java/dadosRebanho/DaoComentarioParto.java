/*
 * Builds in memory the id and translated-text pairs for calving comments and calving difficulty
 * levels, without any database query. The ids are fixed codes listed out of numeric order, and
 * list order is the order the combo boxes display. Each call returns a new Vector, so a caller can
 * change its copy without affecting later calls.
 */
package dadosRebanho;

import java.util.Vector;

import componentes.comboBoxBD.IdDescricao;

import partos.PainelCriaTypeEnum;

public class DaoComentarioParto {
	
	/**
	 * Returns every comment whatever the panel type; includeLegacy adds the entry with id 4 right
	 * after id 3.
	 */
	static public Vector<IdDescricao> selectIdDescricoesComentarios(boolean includeLegacy) {
		
		Vector<IdDescricao> vet = new Vector<>();
		
		vet.add(new IdDescricao(13, idiomas.Idioma.translate("normal.calving")));
		vet.add(new IdDescricao(3, idiomas.Idioma.translate("retained.placenta")));
		if (includeLegacy) {
			vet.add(new IdDescricao(4, idiomas.Idioma.translate("metabolic.disease")));
		}
		vet.add(new IdDescricao(7, idiomas.Idioma.translate("displaced.abomasum")));
		vet.add(new IdDescricao(5, idiomas.Idioma.translate("abortion.with.lactation")));
		vet.add(new IdDescricao(11, idiomas.Idioma.translate("abortion.same.lactation")));
		vet.add(new IdDescricao(8, idiomas.Idioma.translate("stillbirth")));
		vet.add(new IdDescricao(12, idiomas.Idioma.translate("metritis")));
		vet.add(new IdDescricao(9, idiomas.Idioma.translate("ketosis")));
		vet.add(new IdDescricao(10, idiomas.Idioma.translate("milk.fever")));
		
		return vet;
	}
	
	static public Vector<IdDescricao> selectIdDescricoesComentarios(boolean includeLegacy, PainelCriaTypeEnum painelCriaType) {
		
		Vector<IdDescricao> vet = new Vector<>();
		
		// Switching on a null painelCriaType throws NullPointerException, and any constant other
		// than CALVING and ABORTION gives an empty list.
		switch (painelCriaType) {
		
			case CALVING:
				vet.add(new IdDescricao(13, idiomas.Idioma.translate("normal.calving")));
				vet.add(new IdDescricao(3, idiomas.Idioma.translate("retained.placenta")));
				// Id 4 is offered only when includeLegacy is set. ComboBoxComentariosParto sets it
				// for lookups but not for its visible items.
				if (includeLegacy) {
					vet.add(new IdDescricao(4, idiomas.Idioma.translate("metabolic.disease")));
				}
				vet.add(new IdDescricao(7, idiomas.Idioma.translate("displaced.abomasum")));
				vet.add(new IdDescricao(8, idiomas.Idioma.translate("stillbirth")));
				vet.add(new IdDescricao(12, idiomas.Idioma.translate("metritis")));
				vet.add(new IdDescricao(9, idiomas.Idioma.translate("ketosis")));
				vet.add(new IdDescricao(10, idiomas.Idioma.translate("milk.fever")));
				break;
				 
			case ABORTION:
				vet.add(new IdDescricao(5, idiomas.Idioma.translate("abortion.with.lactation")));
				vet.add(new IdDescricao(11, idiomas.Idioma.translate("abortion.same.lactation")));
				break;

			default:
				break;
		}

		return vet;
	}
	
	/**
	 * The difficulty ids run 1, 6, 2 in display order, so a list index is not the id.
	 */
	static public Vector<IdDescricao> selectIdDescricoesDificuldades() {
		
		Vector<IdDescricao> vet = new Vector<>();
		
		vet.add(new IdDescricao(1, idiomas.Idioma.translate("no.assistance")));
		vet.add(new IdDescricao(6, idiomas.Idioma.translate("some.assistance")));
		vet.add(new IdDescricao(2, idiomas.Idioma.translate("difficult.calving")));
		
		return vet;
	}
	
}
