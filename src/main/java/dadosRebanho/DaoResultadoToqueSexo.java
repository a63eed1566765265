/*
 * Builds the five fixed sex-result codes, ids 1 to 5, in a new Vector on each call and without
 * database access, so a caller's insertions never carry over to later calls.
 */
package dadosRebanho;

import java.util.Vector;

import componentes.comboBoxBD.IdDescricao;

public class DaoResultadoToqueSexo {

	public static Vector<IdDescricao> selectIdDescricoes() {

		Vector<IdDescricao> vetResp = new Vector<IdDescricao>();

		vetResp.add(new IdDescricao(1, "F"));
		vetResp.add(new IdDescricao(2, "M"));
		vetResp.add(new IdDescricao(3, "MM"));
		vetResp.add(new IdDescricao(4, "FF"));
		vetResp.add(new IdDescricao(5, "MF"));

		return vetResp;
	}
}
