/*
 * Adapts a DataProvider to Swing's AbstractTableModel, forwarding sizes, names, classes and values
 * to it and firing a change event after each write. The isEditable flag decides whether ordinary
 * cells accept edits, while Boolean and PainelBotoesTb columns stay editable either way.
 */
package componentes.tbGenerica;

import javax.swing.table.AbstractTableModel;

import componentes.painelBotoesTb.PainelBotoesTb;

public class ModelTbGenerica extends AbstractTableModel {

	private DataProvider dataProvider;
	private boolean isEditable;

	/**
	 * Construtor. Modelo que armazenará todos os dados da
	 * tabela.
	 */
	public ModelTbGenerica(DataProvider dataProvider, boolean isEditable) {
		this.isEditable = isEditable;
		this.dataProvider = dataProvider;
	}

	public int getColumnCount() {
		return dataProvider.getColumnCount();
	}

	public int getRowCount() {
		return dataProvider.getRowCount();
	}

	// Dados de Titulo
	public String getColumnName(int col) {
		return dataProvider.getNomeColuna(col);
	}

	// Dados da tabela
	public Object getValueAt(int row, int col) {
		return dataProvider.getValueAt(row, col);
	}

	public Class<?> getColumnClass(int col) {
		return dataProvider.getColumnClass(col);
	}

	public boolean isCellEditable(int row, int col) {
		if (isEditable) return true;
		// Even in a read-only table these columns report editable, since JTable only starts an
		// editor on a cell reported editable.
		if (dataProvider.getColumnClass(col).equals(PainelBotoesTb.class) ||
				dataProvider.getColumnClass(col).equals(Boolean.class)) 
			return true;
		else return false;
	}

	// Atualiza coluna de checkbox; demais colunas somente se a tabela for editavel
	public void setValueAt(Object value, int row, int col) {
		if (row < dataProvider.getRowCount()) {
			// A Boolean value in a Boolean column is stored even when isEditable is false; any
			// other write needs isEditable.
			if (dataProvider.getColumnClass(col).equals(Boolean.class) && value instanceof Boolean) {
				dataProvider.setChecked(row, col, (boolean)value);
				fireTableCellUpdated(row, col);
			} else {
				if (isEditable) {
					dataProvider.setDadoAt(row, col, value);
					fireTableCellUpdated(row, col);
				} else {
					System.out
							.println("setValue() em ModelTbGenerica.java aceita somente alterar Boolean.\n Use o mÃ©todo setValueAtAny() ou \nuse o mÃ©todo construtor da TbGenerica com isEditable=true.");
				}
			}
		}
	}

	/**
	 * Writes any value whatever isEditable or the column class; a row at or past the end is
	 * ignored.
	 */
	public void setValueAtAny(Object value, int row, int col) {
		if (row < dataProvider.getRowCount()) {
			dataProvider.setDadoAt(row, col, value);
			fireTableCellUpdated(row, col);
		}
	}
	
	public void addValue(Object[] dados) {
		dataProvider.addDado(dados);
		// A full data-changed event makes the JTable recount rows and repaint after the append.
		fireTableDataChanged();
	}
	
	public void setDataProvider(DataProvider dataProvider) {
		this.dataProvider = dataProvider;
		fireTableDataChanged();
	}
	
	public DataProvider getDataProvider() {
		return dataProvider;
	}

	public void setDadoAt(Object[] arrayDados, int rowModel) {
		dataProvider.setDadoAt(arrayDados, rowModel);
		fireTableDataChanged();
	}
	
	public void removeDadoAt(int rowModel) {
		dataProvider.removeDado(rowModel);
		fireTableDataChanged();
	}
}
