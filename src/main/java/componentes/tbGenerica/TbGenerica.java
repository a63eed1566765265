/*
 * A JTable subclass whose model wraps a DataProvider. The constructor picks a renderer for each
 * column from the provider's column class, makes Enter move the selection across cells, handles
 * clicks and hovering on button cells, and sets up tooltips. Every mouse and panel event converts
 * between view and model indexes, because sorting can reorder rows. The error cell (row, column,
 * message key, parameters) is stored in model coordinates and read by the tooltip generator.
 * Replacing the provider through setDataProvider re-registers the listeners on the button-panel
 * cells.
 */
package componentes.tbGenerica;

import idiomas.Idioma;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import uteis.BigDecimalVini;
import uteis.Centavos;
import uteis.ErrorI18n;
import uteis.Uteis;

import componentes.BooleanRenderer;
import componentes.TableCellRendererCorrectDate;
import componentes.ToolTipTextGenerator;
import componentes.ToolTipVini;
import componentes.WidthAdjuster;
import componentes.btTb.BtTb;
import componentes.btTb.RendererBtTb;
import componentes.painelBotoesTb.EditorBotoesTb;
import componentes.painelBotoesTb.PainelBotoesTb;
import componentes.painelBotoesTb.RendererBotoesTb;
import componentes.popupInclAltExcl.PopupInclAltExcl;

public class TbGenerica extends JTable {
    /**
     * Delegates with isEditable set to false.
     */
    public TbGenerica(DataProvider dataProvider, boolean allowSort,
	    int sortColInicial, boolean ascending,
	    boolean widthAdjusterAllowed) {
	this(dataProvider, allowSort, sortColInicial, ascending,
		widthAdjusterAllowed, false);
    }

    public TbGenerica(DataProvider dataProvider, boolean allowSort,
	    int sortColInicial, boolean ascending,
	    boolean widthAdjusterAllowed, boolean isEditable) {
	// The model is built in the super call; every later step reads columns through it.
	super(new ModelTbGenerica(dataProvider, isEditable));

	addKeyListener(new KeyAdapter() {
	    @Override
	    public void keyPressed(KeyEvent e) {
		// Enter is consumed so JTable's own handling (moving down a row) does not run; instead the
		// selection moves one column right and wraps to column 0 of the next row.
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
		    e.consume();
		    // The edit is committed first so the typed value is stored before the selection leaves
		    // the cell.
		    if (isEditing())
			getCellEditor().stopCellEditing();

		    int col = getSelectedColumn();
		    int row = getSelectedRow();
		    if (col < getColumnCount() - 1) {
			// When the next column is the last one and renders as a JPanel (a button panel), it is
			// skipped. Example: 4 columns, column 2 of row 0 selected, column 3 renders a panel, 5
			// rows, so the selection goes to row 1, column 0. On the last row this test fails and
			// the selection enters the panel column.
			if (col == getColumnCount() - 2
				&& getCellRenderer(row, col + 1)
					.getTableCellRendererComponent(
						TbGenerica.this, null, false,
						false, row, col + 1) instanceof JPanel // para
								       // botões
								       // na
								       // tabela
				&& row < getRowCount() - 1) {
			    setColumnSelectionInterval(0, 0);
			    setRowSelectionInterval(row + 1, row + 1);
			    scrollRectToVisible(getCellRect(row + 1, 0, true));
			} else {
			    setColumnSelectionInterval(col + 1, col + 1);
			    scrollRectToVisible(getCellRect(row, col + 1, true));
			}
		    } else if (row < getRowCount() - 1) {
			setColumnSelectionInterval(0, 0);
			setRowSelectionInterval(row + 1, row + 1);
			scrollRectToVisible(getCellRect(row + 1, 0, true));
		    }

		}
	    }
	});

	if (allowSort)
	    Uteis.sortTable(this, sortColInicial, ascending);

	if (widthAdjusterAllowed)
	    WidthAdjuster.addWidthAdjuster(this);

	setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	setColumnSelectionAllowed(false);
	setRowSelectionAllowed(true);
	// rendererCenter and rendererRight are each a single instance shared by every column they are
	// assigned to. Button-panel columns get an editor as well as a renderer, so their buttons can
	// be used.
	DefaultTableCellRenderer rendererCenter = new TableCellRendererCorrectDate();
	rendererCenter.setHorizontalAlignment(DefaultTableCellRenderer.CENTER);
	DefaultTableCellRenderer rendererRight = new DefaultTableCellRenderer();
	rendererRight.setHorizontalAlignment(DefaultTableCellRenderer.RIGHT);
	for (int i = 0; i < dataProvider.getColumnCount(); i++)
	    if (dataProvider.getColumnClass(i) == Boolean.class)
		getColumnModel().getColumn(i).setCellRenderer(
			new BooleanRenderer());
	    else if (dataProvider.getColumnClass(i) == Centavos.class
		    || dataProvider.getColumnClass(i) == Integer.class
		    || dataProvider.getColumnClass(i) == Float.class
		    || dataProvider.getColumnClass(i) == Double.class
		    || dataProvider.getColumnClass(i) == BigDecimalVini.class)
		getColumnModel().getColumn(i).setCellRenderer(rendererRight);
	    else if (dataProvider.getColumnClass(i) == PainelBotoesTb.class) {
		getColumnModel().getColumn(i).setCellRenderer(
			new RendererBotoesTb());
		getColumnModel().getColumn(i).setCellEditor(
			new EditorBotoesTb());
	    } else if (dataProvider.getColumnClass(i) == BtTb.class)
		getColumnModel().getColumn(i).setCellRenderer(
			new RendererBtTb());
	    else
		getColumnModel().getColumn(i).setCellRenderer(rendererCenter);

	addMouseListener(new MouseAdapter() {
	    @Override
	    public void mousePressed(MouseEvent e) {
		int rowView = rowAtPoint(e.getPoint()); // view
		int colView = columnAtPoint(e.getPoint()); // view
		int rowModel = convertRowIndexToModel(rowView); // model
		int colModel = convertColumnIndexToModel(colView); // model
		DataProvider dp = getDataProvider();
		// The BtTb value is read now, in model coordinates, and that same instance is clicked once
		// the event finishes.
		if (dp.getColumnClass(colModel) == BtTb.class) {
		    final BtTb bttb = (BtTb) dp.getValueAt(rowModel, colModel);

		    // a ação do botão corre depois de terminar o evento do rato
		    SwingUtilities.invokeLater(new Runnable() {
			public void run() {
			    actionBtTb(bttb, rowModel);
			}
		    });
		} else {
		    // For a panel cell, the row and column are selected explicitly. The panel then
		    // receives the component that column 0's renderer returns for a selected, focused cell
		    // at this position.
		    if (dp.getColumnClass(colModel) == PainelBotoesTb.class) {
			getColumnModel().getSelectionModel()
				.setSelectionInterval(colView, colView);
			getSelectionModel()
				.setSelectionInterval(rowView, rowView);
			PainelBotoesTb pb = (PainelBotoesTb) getModel()
				.getValueAt(rowModel, colModel);
			TableCellRenderer rend = getColumnModel().getColumn(0)
				.getCellRenderer();
			pb.setSelected((JComponent) rend
				.getTableCellRendererComponent(TbGenerica.this,
					null, true, true, rowView, colView));
		    }

		    // só para o botão esquerdo
		    if (e.getClickCount() > 1 && e.getClickCount() % 2 == 0
			    && e.getButton() == MouseEvent.BUTTON1) {
			// não na primeira coluna (do checkbox)
			if (colView != convertColumnIndexToView(0))
			    trataDoubleClicks();
		    }
		}
	    }

	});
	addMouseMotionListener(new MouseMotionAdapter() {
	    @Override
	    public void mouseMoved(MouseEvent e) {
		// The hand cursor shows only over non-empty BtTb cells. Hovering a panel cell starts
		// editing it so the editor's buttons react, and moving onto a non-panel cell cancels a
		// panel edit.
		int rowView = rowAtPoint(e.getPoint()); // view
		int colView = columnAtPoint(e.getPoint()); // view
		if (rowView >= 0 && colView >= 0) {

		    int rowModel = convertRowIndexToModel(rowView); // model
		    int colModel = convertColumnIndexToModel(colView); // model

		    DataProvider dp = getDataProvider();
		    if (dp.getColumnClass(colModel) == BtTb.class
			    && !((BtTb) dp.getValueAt(rowModel, colModel))
				    .isVazio()) {
			setCursor(Cursor
				.getPredefinedCursor(Cursor.HAND_CURSOR));
		    } else {
			// The cursor is reset only when it differs, which avoids calling setCursor on every
			// mouse move.
			if (!getCursor().equals(Cursor.getDefaultCursor()))
			    setCursor(Cursor.getDefaultCursor());
			if (dp.getColumnClass(colModel) == PainelBotoesTb.class) {
			    // Editing starts only when that row is not already being edited, so moving within
			    // one panel does not restart the edit.
			    if (getEditingRow() != rowView)
				TbGenerica.this.editCellAt(rowView, colView);
			} else if (isEditing()
				&& dp.getColumnClass(convertColumnIndexToModel(getEditingColumn())) == PainelBotoesTb.class) {
			    getCellEditor().cancelCellEditing();
			}
		    }
		}

	    }
	});
	ToolTipVini.setToolTip(this, new ToolTipTextGenerator() {
	    @Override
	    public String getText(Point p) {
		return getToolTipTextVini(p);
	    }
	}, 200, 200);
	// Called after the model exists; setDataProvider calls it again for a new provider.
	atualizaPropertyListenerPaineisBotoes();
    }

    /**
     * Returns the translated message for the error cell, the button's own tooltip for BtTb cells,
     * and nothing for empty or Boolean cells. Otherwise it returns the full text only when it does
     * not fit the column, and adds the time for dates that are not at midnight.
     */
    public String getToolTipTextVini(Point p) {
	int rowView = rowAtPoint(p);
	int colView = columnAtPoint(p);
	if (rowView == -1 || colView == -1)
	    return null;
	int rowModel = convertRowIndexToModel(rowView); // model
	int colModel = convertColumnIndexToModel(colView); // model

	// The error check comes before the null check, so an empty cell marked as the error still
	// shows its message.
	if (colModel == colunaErroModel && rowModel == linhaErroModel)
	    return Idioma.translate(msgErro, errorParms);

	DataProvider dp = getDataProvider();
	Object value = dp.getValueAt(rowModel, colModel);
	if (value == null)
	    return null;
	if (dp.getColumnClass(colModel) == BtTb.class)
	    return ((BtTb) dp.getValueAt(rowModel, colModel)).getToolTip();
	if (dp.getColumnClass(colModel) == Boolean.class)
	    return null; // o checkbox já vale

	boolean faltaEspaco = false;
	String cellText = value != null ? value.toString() : null;
	// The text measured is what the default renderer for the column class displays, which can
	// differ from toString.
	Component c = getDefaultRenderer(dp.getColumnClass(colModel))
		.getTableCellRendererComponent(TbGenerica.this, value, false,
			false, rowView, colView);
	if (c != null && c instanceof JLabel)
	    cellText = ((JLabel) c).getText();

	// Integer.MAX_VALUE não mostra tooltip
	if (dp.getColumnClass(colModel) == Integer.class
		&& cellText.equals("2147483647"))
	    return null;

	if (value != null) {
	    // Available width is the column width minus the intercell spacing and 6 pixels. Example:
	    // width 100 and spacing 1 leave 93, so a string 95 pixels wide gets a tooltip.
	    int availableWidth = getColumnModel().getColumn(colView)
		    .getWidth();
	    availableWidth = (int) (availableWidth - (getIntercellSpacing()
		    .getWidth() + 6));
	    FontMetrics fm = getFontMetrics(getFont());
	    if (fm.stringWidth(cellText) > availableWidth) {
		faltaEspaco = true;
	    }
	}

	// A date with any non-zero time field shows its time in the locale's short format: the time
	// alone if the text fits, or appended to the text otherwise. Midnight dates fall through to
	// the plain overflow rule.
	if (dp.getColumnClass(colModel) == Date.class) {
	    Date dt = (Date) dp.getValueAt(rowModel, colModel);
	    Calendar cal = Calendar.getInstance();
	    cal.setTime(dt);
	    if (cal.get(Calendar.HOUR_OF_DAY) != 0
		    || cal.get(Calendar.MINUTE) != 0
		    || cal.get(Calendar.SECOND) != 0
		    || cal.get(Calendar.MILLISECOND) != 0) {
		String hhmm = DateFormat.getTimeInstance(DateFormat.SHORT,
			Locale.getDefault()).format(dt);
		if (faltaEspaco)
		    return cellText + " " + hhmm;
		return hhmm;
	    }
	}
	if (faltaEspaco)
	    return cellText;
	return null;
    }

    // regista nos paineis de botões da tabela os listeners de clique e
    // de duplo clique, que selecionam a célula do painel
    private void atualizaPropertyListenerPaineisBotoes() {
	// Visits every model row of every PainelBotoesTb column. Each panel gets two listeners that
	// capture its model row and column.
	DataProvider dataProvider = getModel().getDataProvider();
	for (int c = 0; c < dataProvider.getColumnCount(); c++)
	    if (dataProvider.getColumnClass(c) == PainelBotoesTb.class)
		for (int r = 0; r < dataProvider.getRowCount(); r++) {
		    final int rowModel = r;
		    final int colModel = c;
		    final PainelBotoesTb pb = (PainelBotoesTb) getModel()
			    .getValueAt(rowModel, colModel);
		    pb.addPropertyChangeListener("pressBotaoTb",
			    new PropertyChangeListener() {
				@Override
				public void propertyChange(
					PropertyChangeEvent evt) {
				    // The indexes are converted to view coordinates when the event fires, since
				    // sorting may have moved the row after registration.
				    requestFocusInWindow();
				    int colV = convertColumnIndexToView(colModel);
				    int rowV = convertRowIndexToView(rowModel);
				    getColumnModel().getSelectionModel()
					    .setSelectionInterval(colV, colV);
				    getSelectionModel().setSelectionInterval(
					    rowV, rowV);
				    TableCellRenderer rend = getColumnModel()
					    .getColumn(0).getCellRenderer();
				    pb.setSelected((JComponent) rend
					    .getTableCellRendererComponent(
						    TbGenerica.this, null,
						    true, true, rowV, colV));
				}
			    });
		    pb.addPropertyChangeListener("doubleClickBotaoTb",
			    new PropertyChangeListener() {
				@Override
				public void propertyChange(
					PropertyChangeEvent evt) {
				    // A double click inside a panel toggles the checkbox in the same way as a
				    // double click on a cell.
				    trataDoubleClicks();
				}
			    });
		}
    }

    /**
     * No initial sort column (-1), ascending order, width adjuster on.
     */
    public TbGenerica(DataProvider dataProvider, boolean allowSort) {
	this(dataProvider, allowSort, -1, true, true);
    }

    public TbGenerica(DataProvider dataProvider, int[] minWidths,
	    int widthTotalContainer, boolean allowSort) {
	// Widths are applied after the full constructor, when the columns exist.
	this(dataProvider, allowSort);
	setMinColumnWdiths(minWidths, widthTotalContainer);
    }

    /**
     * Error cell coordinates are model indexes; -1 means no error cell, since no model index is
     * negative.
     */
    protected int linhaErroModel = -1;
    protected int colunaErroModel = -1;
    protected String msgErro = null;
    protected String[] errorParms = null;

    private boolean doubleClickChecks = true; // por defeito, o duplo clique
					      // alterna o checkbox da
					      // primeira coluna

    private void trataDoubleClicks() {
	// Toggles the column 0 checkbox of the selected row only when the feature is on, column 0
	// holds Booleans and that column is still in the view. getValueAt and setValueAt take view
	// indexes, hence the conversion.
	if (doubleClickChecks
		&& getModel().getColumnClass(0).equals(Boolean.class)
		&& convertColumnIndexToView(0) != -1) {
	    int row = getSelectedRow();
	    setValueAt(!((Boolean) getValueAt(row, convertColumnIndexToView(0))),
		    row, convertColumnIndexToView(0));
	}
    }

    @Override
    public ModelTbGenerica getModel() {
	// The cast holds for the model created in the constructor; after setModel with any other type
	// it throws ClassCastException.
	return (ModelTbGenerica) super.getModel();
    }

    // pra forçar as colunas a preencherem todo o espaço horizontal disponível
    @Override
    public boolean getScrollableTracksViewportWidth() {
	// The table stretches to the viewport only when the viewport is wider than its preferred
	// width. When the viewport is narrower, getPreferredSize reports the minimum size instead.
	if (autoResizeMode == JTable.AUTO_RESIZE_OFF)
	    return false;
	else if (getParent() instanceof JViewport) {
	    if (((JViewport) getParent()).getWidth() > getPreferredSize().width)
		return true;
	    else
		return false;
	} else
	    return false;
    }

    // para evitar que o JScrollPane faça aparecer o HorizontalScrollBar
    @Override
    public Dimension getPreferredSize() {
	// Reporting the minimum size lets the columns shrink to the viewport rather than overflow it.
	if (getParent() instanceof JViewport
		&& autoResizeMode != JTable.AUTO_RESIZE_OFF
		&& ((JViewport) getParent()).getWidth() < super
			.getPreferredSize().width)
	    return getMinimumSize();
	else
	    return super.getPreferredSize();
    }

    public int getSelectedRowModel() {
	// Returns -1 when nothing is selected, otherwise the selected row's model index.
	if (super.getSelectedRow() == -1)
	    return -1;
	return convertRowIndexToModel(super.getSelectedRow());
    }

    public void removeColumn(int column) {
	// column is a view index.
	removeColumn(getColumnModel().getColumn(column));
    }

    public void setMinColumnWdiths(int[] widths, int widthTotalContainer) {
	// Ignored without error when the array is null or shorter than the column count.
	if (widths == null || widths.length < getColumnCount())
	    return;

	TableColumnModel cm = getColumnModel();
	// Reserves 3 pixels, then shares the leftover space in proportion to each minimum width.
	// Example: container 403, widths {100, 200}, leftover 100, total 300: shares 33 and 66 give
	// preferred widths 133 and 266. The unshared 1 pixel is added to the last column, making it
	// 267.
	int widthSobra = widthTotalContainer - 3;
	int widthMinTotal = 0;
	for (int i = 0; i < getColumnCount(); i++) {
	    widthSobra -= widths[i];
	    widthMinTotal += widths[i];
	}
	int widthSobraDistribuido = 0;
	for (int i = 0; i < getColumnCount(); i++) {
	    // If every width is 0, the ratio is NaN and the cast yields a share of 0. When the
	    // container is smaller than the total, the leftover is negative and the preferred widths
	    // fall below the minimums.
	    int widthSobraProporcional = (int) (widthSobra * ((float) widths[i] / widthMinTotal));
	    widthSobraDistribuido += widthSobraProporcional;
	    cm.getColumn(i).setMinWidth(widths[i]);
	    cm.getColumn(i)
		    .setPreferredWidth(widths[i] + widthSobraProporcional);
	}
	// Truncation leaves a remainder, which is added to the last column only when the leftover is
	// positive.
	if (widthSobraDistribuido < widthSobra) {
	    TableColumn col = cm.getColumn(getColumnCount() - 1);
	    col.setPreferredWidth(col.getPreferredWidth() + widthSobra
		    - widthSobraDistribuido); // o resto dos arredondamentos
					      // vai para a última coluna
	}
    }

    /**
     * Uses the current minimum widths as the base and spreads tableWidth over them.
     */
    public void updateColumnsPreferedSize(int tableWidth) {
	int[] widths = new int[getColumnCount()];
	for (int i = 0; i < getColumnCount(); i++)
	    widths[i] = getColumnModel().getColumn(i).getMinWidth();
	setMinColumnWdiths(widths, tableWidth);
    }

    public void setColumnWidths(int[] widths) {
	// Sets preferred widths for the first widths.length columns of the column model, in view
	// order.
	for (int i = 0; i < widths.length; i++)
	    getColumnModel().getColumn(i).setPreferredWidth(widths[i]);
    }

    public DataProvider getDataProvider() {
	return getModel().getDataProvider();
    }

    public void setDataProvider(DataProvider dataProvider) {
	getModel().setDataProvider(dataProvider);
	// Listeners must be registered on the new provider's panels, or clicks inside them would not
	// select cells.
	atualizaPropertyListenerPaineisBotoes();
    }

    private void actionBtTb(BtTb bttb, int rowModel) {
	bttb.clickNoBt();
    }

    public boolean isDoubleClickChecks() {
	return doubleClickChecks;
    }

    public void setDoubleClickChecks(boolean doubleClickChecks) {
	this.doubleClickChecks = doubleClickChecks;
    }

    public int getLinhaErro() {
	return linhaErroModel;
    }

    public int getColunaErro() {
	return colunaErroModel;
    }

    public String getMsgErro() {
	return msgErro;
    }

    /**
     * Stores the error cell and fires a data change to repaint it. That change clears the
     * selection, so the previous row and column are reselected if they are still in range. msgErro
     * is used as the translation key in tooltips, and errorParms keep whatever value they had
     * before.
     */
    public void setCelulaErroStr(int rowModel, int colModel, String erro) {
	linhaErroModel = rowModel;
	colunaErroModel = colModel;
	msgErro = erro;
	int rowAntes = getSelectedRow(); // para não dessselecionar a linha
	int colAntes = getSelectedColumn(); // para não dessselecionar a coluna
	getModel().fireTableDataChanged();
	if (rowAntes >= 0 && colAntes >= 0 && rowAntes < getRowCount()
		&& colAntes < getColumnCount()) {
	    setRowSelectionInterval(rowAntes, rowAntes);
	    setColumnSelectionInterval(colAntes, colAntes);
	}
    }

    /**
     * The key and parameters come from the ErrorI18n; the parameters are set only after the
     * repaint has been fired.
     */
    public void setCelulaErro(int rowModel, int colModel, ErrorI18n erro) {
	setCelulaErroStr(rowModel, colModel, erro.getKey());
	setErrorParms(erro.getParms());
    }

    /**
     * A right click selects the cell under the pointer unless it is already selected, then shows
     * the popup at the event's coordinates.
     */
    public void listenToShowPopup(Component comp) {
	comp.addMouseListener(new MouseAdapter() {
	    @Override
	    public void mousePressed(MouseEvent e) {
		if (SwingUtilities.isRightMouseButton(e)) {
		    Point p = e.getPoint();
		    int rowMouse = rowAtPoint(p);
		    int colMouse = columnAtPoint(p);
		    boolean mouseOver = Uteis.isMouseOver(TbGenerica.this)
			    && colMouse >= 0 && rowMouse >= 0;
		    if (mouseOver && !isCellSelected(rowMouse, colMouse)) {
			setRowSelectionInterval(rowMouse, rowMouse);
			setColumnSelectionInterval(colMouse, colMouse);
		    }
		    popup.showPopup(e.getX(), e.getY());
		}
	    }
	});
    }

    private PopupInclAltExcl popup;

    public String[] getErrorParms() {
	return errorParms;
    }

    /**
     * Passed together with msgErro to Idioma.translate when the error cell's tooltip is built.
     */
    public void setErrorParms(String[] errorParms) {
	this.errorParms = errorParms;
    }

    public void setMsgErro(String msgErro) {
	this.msgErro = msgErro;
    }

}
