/*
 * Builds a new Vector of ten fixed id/description pairs, with ids 1 to 10 in ascending order. Each
 * call returns its own vector, so a caller may change it without affecting later calls.
 */
package bulls;

import java.util.Vector;

import componentes.comboBoxBD.IdDescricao;

public class BuscarCentrais {

	public static Vector<IdDescricao> selectCentral() {
		
		Vector<IdDescricao> vetResp = new Vector<>();

		vetResp.add(new IdDescricao(1, "ABS"));
		vetResp.add(new IdDescricao(2, "ALTA"));
		vetResp.add(new IdDescricao(3, "Araucária"));
		vetResp.add(new IdDescricao(4, "CRV"));
		vetResp.add(new IdDescricao(5, "Genex"));
		vetResp.add(new IdDescricao(6, "Pró Genética"));
		vetResp.add(new IdDescricao(7, "Select Sires"));
		vetResp.add(new IdDescricao(8, "Semex"));
		vetResp.add(new IdDescricao(9, "ST"));
		vetResp.add(new IdDescricao(10, "Outras"));

		return vetResp;
	}
}
