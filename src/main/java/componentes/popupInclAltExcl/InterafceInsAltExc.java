/*
 * Callbacks the insert/edit/delete popup invokes, plus the table it uses.
 */
package componentes.popupInclAltExcl;

import javax.swing.JTable;

public interface InterafceInsAltExc {
	
	boolean inserirItem();
	
	boolean alterarItem();
	
	boolean excluirItem();
	
	JTable getTable();
	
}
