package componentes;

import java.util.Date;

import javax.swing.table.DefaultTableCellRenderer;

import uteis.Uteis;

/**
 * Table renderer that shows java.util.Date values in the program's medium date format
 * (Uteis.formatToMediumDate) instead of the table's default date text. Any other value is shown
 * as DefaultTableCellRenderer shows it. The alignment is left to the caller.
 */
public class TableCellRendererCorrectDate extends DefaultTableCellRenderer {

	@Override
	protected void setValue(Object value) {
		// Subclasses of Date, such as java.sql.Date and java.sql.Timestamp, also take this branch.
		if (value instanceof Date)
			setText(Uteis.formatToMediumDate((Date) value));
		else
			super.setValue(value);
	}
}
