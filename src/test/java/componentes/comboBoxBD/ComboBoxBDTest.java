package componentes.comboBoxBD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.BeforeClass;
import org.junit.Test;

import f.BancoDeTeste;
import dadosRebanho.ComboBoxTipos;
import dadosRebanho.DaoTipoIa;

public class ComboBoxBDTest {

	@BeforeClass
	public static void banco() throws Exception {
		BancoDeTeste.criaBancoComFazenda();
	}

	@Test
	public void selecaoPorIdPorTextoEAposRefresh() {
		// The insemination-type combo of DialogSalvarIa, filled from tipos_ia.
		ComboBoxTipos combo = new ComboBoxTipos(true);
		// Before any selection the combo reports an item with id -1.
		assertEquals(-1, combo.getSelectedItem().getId());

		// Callers select with an item that carries only the id.
		combo.setSelectedItem(new IdDescricao(3, null));
		assertEquals(3, combo.getSelectedItem().getId());
		assertEquals(descricao(3), combo.getSelectedItem().getDescricao());

		combo.setSelectedItemId(5);
		assertEquals(5, combo.getSelectedItem().getId());

		// A text is looked up through the data source.
		combo.setSelectedItem(descricao(1));
		assertEquals(1, combo.getSelectedItem().getId());

		combo.refresh();
		assertEquals(1, combo.getSelectedItem().getId());

		// An unknown text leaves no item selected at all, not the id -1 item.
		combo.setSelectedItem("no such type");
		assertNull(combo.getSelectedItem());
	}

	/**
	 * Null when the id is not in tipos_ia, which would make the description checks compare with
	 * null.
	 */
	private static String descricao(int id) {
		for (IdDescricao item : DaoTipoIa.selectIdDescricoes()) {
			if (item.getId() == id) {
				return item.getDescricao();
			}
		}
		return null;
	}
}
