/*
 * Shows one cow's milk production records as table rows holding the date, three milking weights,
 * their total, fat, protein and somatic cell count. refresh and selectAnalysisOnly load
 * ProducaoLeite rows from DaoProducaoLeite into a new DataProvider and fill vetIds with each
 * record id in model-row order. Selection, edit and delete turn a view row into a model row and
 * then into an id through vetIds. The popup, a double click and the keys route to inserirItem,
 * alterarItem and excluirItem, and the panel's cow table decides whether insert and edit may
 * proceed. secar records a dry-off, then reloads the table and the cow's alerts.
 */
package producaoLeite;

import estoqueSemen.PainelInfoEstoque;

import f.Tema;
import f.f_2;

import idiomas.Idioma;

import dadosRebanho.PainelDadosRebanho;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

import uteis.Centavos;
import uteis.ColorRoutines;
import uteis.Uteis;

import vacas.Vaca;

import componentes.JOptionVini;
import componentes.ToolTipTextGenerator;
import componentes.ToolTipVini;
import componentes.popupInclAltExcl.InterafceInsAltExc;
import componentes.popupInclAltExcl.PopupInclAltExcl;
import componentes.tbGenerica.DataProvider;
import componentes.tbGenerica.TbGenerica;

/**
 * The table is its own InterafceInsAltExc handler, so the PopupInclAltExcl built in the
 * constructor calls back into inserirItem, alterarItem and excluirItem here and reaches the table
 * through getTable.
 */
public class TbProducaoLeite extends TbGenerica implements InterafceInsAltExc {
    
    /**
     * Cow whose records are shown. It may be null, and loading then queries with id -1.
     */
    private Vaca vaca;
    /**
     * Owning panel: its cow table gates insert and edit, and it gets alert updates and
     * revalidation after changes. The F2 handler is the only place that checks it for null.
     */
    PainelDadosRebanho painelInfo;
    /**
     * Record id for each model row, in the same order as the DataProvider rows. criaDados appends
     * to it, so every load replaces it with a fresh Vector first, and excluirItem removes from it
     * at the same index as the model row.
     */
    private Vector<Integer> vetIds;
    private PopupInclAltExcl popup;
    
    public TbProducaoLeite(Vaca vaca, PainelDadosRebanho painel_info, PainelInfoEstoque painelInfoEstoque) {
        // Starts with an empty provider holding the column names and classes; refresh below swaps
        // in the real rows.
        super(criaDataProviderVazio(), true, 0, false, true);
        // painelInfo must be assigned before refresh runs, because refresh revalidates it whenever
        // a date is selected.
        painelInfo = painel_info;
        // The popup must exist before the header tooltip runs, since the tooltip checks whether
        // the popup is showing.
        popup = new PopupInclAltExcl(this);
        this.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // A left double click edits the selected record, with the same checks as the
                // popup's edit action.
                if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() > 1) {                    
                    alterarItem();
                }
            }
        });
        listenToShowPopup(this);        
        // With a non-null cow this loads its records and selects the row of its latest production
        // date.
        refresh(vaca, null);
        // One width for each of the eight model columns. Setting min and max to the same value
        // fixes every column's width. At this point view and model indexes still agree, so
        // getColumn(i) is model column i.
        final int[] widths = {100, 80, 80, 80, 80, 80, 80, 80};
        setColumnWidths(widths);
        for (int i = 0; i < widths.length; i++) {
            getColumnModel().getColumn(i).setMinWidth(widths[i]);
            getColumnModel().getColumn(i).setMaxWidth(widths[i]);
        }
        setRowHeight(23);
        final int altura = 36;
        // Only the header height changes; the header keeps its preferred width.
        getTableHeader().setPreferredSize(new Dimension(getTableHeader().getPreferredSize().width, altura));
        // Blanks Centavos values at or below zero, so a missing second or third milking shows an
        // empty cell instead of 0. Only the three milking columns use it; fat, protein and cell
        // count keep the default renderer for their class.
        final DefaultTableCellRenderer rendererNum = new DefaultTableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                if (value instanceof Centavos && ((Centavos) value).lessOrEqualTo0()) {
                    value = "";
                }
                Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                return comp;
            }
        };
        rendererNum.setHorizontalAlignment(SwingConstants.RIGHT);

        // The total column gets the same blanking but is painted with the header background so it
        // stands apart. When selected it uses a slightly darker shade of the theme's light
        // selection colour.
        final DefaultTableCellRenderer rendererTot = new DefaultTableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                if (value instanceof Centavos && ((Centavos) value).lessOrEqualTo0()) {
                    value = "";
                }
                Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                if (isSelected) {
                    comp.setBackground(ColorRoutines.getAdjustedColor(Tema.selectionBackgroundClara, -7, -7));
                } else {
                    comp.setBackground(UIManager.getColor("TableHeader.background"));
                }
                return comp;
            }
        };
        rendererTot.setHorizontalAlignment(SwingConstants.RIGHT);

        getColumnModel().getColumn(1).setCellRenderer(rendererNum);
        getColumnModel().getColumn(2).setCellRenderer(rendererNum);
        getColumnModel().getColumn(3).setCellRenderer(rendererNum);
        getColumnModel().getColumn(4).setCellRenderer(rendererTot);
                
        // Tooltip text is chosen by model column, so it stays right after the user drags columns.
        // It returns null while the popup is open, so the two never show together.
        ToolTipVini.setToolTip(getTableHeader(), new ToolTipTextGenerator() {
            @Override
            public String getText(Point p) {
                if (popup.isShowing()) {
                    return null;
                }
                final int colView = columnAtPoint(p);
                final int colModel = convertColumnIndexToModel(colView);                
                if (colModel == 0) {
                    return Idioma.translate("div.milking.date");
                }
                else if (colModel == 1) {
                    return Idioma.translate("div.milking1");
                }
                else if (colModel == 2) {
                    return Idioma.translate("div.milking2");
                }
                else if (colModel == 3) {
                    return Idioma.translate("div.milking3");
                }
                else if (colModel == 4) {
                    return Idioma.translate("div.total");
                }
                else if (colModel == 5) {
                    return Idioma.translate("div.fat");
                }
                else if (colModel == 6) {
                    return Idioma.translate("div.protein");
                }
                else if (colModel == 7) {
                    return Idioma.translate("div.somatic.cell");
                }
                else {
                    return null;
                }
            }
        }, 500, 500);

        // F2 inserts through the panel's cow table, not this table. Enter is consumed so JTable
        // does not also move the selection down. Tab and Shift+Tab leave the table instead of
        // moving from cell to cell, and the Shift check must come first because the plain Tab
        // branch would also match.
        addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_F2 && painelInfo != null) {
                    painelInfo.getTbVacas().inserirItem();
                }
                else if (e.getKeyCode() == KeyEvent.VK_DELETE) {
                    excluirItem();
                }
                else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    alterarItem();
                    e.consume();
                }
                else if (e.isShiftDown() && e.getKeyCode() == KeyEvent.VK_TAB) {
                    transferFocusBackward();
                    e.consume();
                }
                else if (e.getKeyCode() == KeyEvent.VK_TAB) {
                    transferFocus();
                    e.consume();
                }
            }
        });
    }
        
    @Override
    public void listenToShowPopup(Component comp) {
        comp.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (SwingUtilities.isRightMouseButton(e)) {
                    final Point p = e.getPoint();
                    final int rowMouse = rowAtPoint(p);
                    final int colMouse = columnAtPoint(p);                    
                    final boolean mouseOver = Uteis.isMouseOver(TbProducaoLeite.this) && colMouse >= 0 && rowMouse >= 0;
                    if (mouseOver && !isCellSelected(rowMouse, colMouse)) {
                        setRowSelectionInterval(rowMouse, rowMouse);
                        setColumnSelectionInterval(colMouse, colMouse);
                    }
                    popup.showPopup(e.getX(), e.getY());
                }
            }
        });
    }

    /**
     * Reloads the cow's records and then selects one row. With no date given and a cow present, it
     * picks the cow's latest production date. vetIds is reset before criaDataProvider because
     * criaDados appends to it.
     */
    public void refresh(Vaca vaca, Date dataSelecionada) {
        vetIds = new Vector();
        this.vaca = vaca;
        int idVaca = vaca != null ? vaca.getId() : -1;        
        setDataProvider(criaDataProvider(DaoProducaoLeite.selectProdLeites(idVaca, false)));
        revalidate(); repaint();
        if (dataSelecionada == null && idVaca != -1) {
            dataSelecionada = DaoProducaoLeite.selectMaxDataProdDaVaca(idVaca);
        }
        if (dataSelecionada != null) {
            int rowView = getRowViewOfData(dataSelecionada);
            // Selection changes only when the date matches a row; otherwise the previous selection
            // is not restored after the provider swap.
            if (rowView >= 0 && rowView < getRowCount()) {
                setRowSelectionInterval(rowView, rowView);
            }
            scrollRectToVisible(getCellRect(rowView, 0, true));
            painelInfo.revalidate();
            
        }
    }

    /**
     * Same loading as refresh but only with the records returned by selectWithAnalysisOnly. It
     * selects no row and does not scroll.
     */
    public void selectAnalysisOnly(Vaca vaca) {
        vetIds = new Vector();
        this.vaca = vaca;
        int idVaca = vaca != null ? vaca.getId() : -1;        
        setDataProvider(criaDataProvider(DaoProducaoLeite.selectWithAnalysisOnly(idVaca)));
        revalidate(); repaint();        
    }
    
    /**
     * Returns the view index of the first row whose date equals the given one, or -1 when none
     * does.
     */
    private int getRowViewOfData(Date dataSelecionada) {
        for (int i = 0; i < getRowCount(); i++) {
            // Model column 0 always holds the production Date (see criaDataProviderVazio), wherever
            // the user dragged it, so the cast holds; the match uses Date.equals, so the stored
            // date and the searched date must carry the same time part.
            final Date dtTemp = (Date) getValueAt(i, convertColumnIndexToView(0));
            if (dtTemp.equals(dataSelecionada)) {
                return i;
            }
        }
        return -1;
    }
    
    /**
     * Reloads the current cow and selects the given date.
     */
    public void refresh(Date dataSelecionada) {
        refresh(vaca, dataSelecionada);
    }
    
    /**
     * Reloads for the given cow and selects its latest date.
     */
    public void refresh(Vaca vaca) {
        refresh(vaca, null);
    }

    /**
     * Column names and classes in model order. This order must match the array built in
     * getArrayProducaoLeite, and column 0 being Date is what getRowViewOfData's cast relies on.
     */
    private static DataProvider criaDataProviderVazio() {
        final String[] nomesColunas = new String[]{Idioma.translate("date"), Idioma.translate("milking1"), Idioma.translate("milking2"), Idioma.translate("milking3"), Idioma.translate("total"), Idioma.translate("fat.percent"), Idioma.translate("protein.percent"), Idioma.translate("somatic.cell.count")};
        final Class[] classColunas = new Class[]{Date.class, Centavos.class, Centavos.class, Centavos.class, Centavos.class, Centavos.class, Centavos.class, Centavos.class};
        return new DataProvider(nomesColunas, classColunas, new Vector());
    }

    /**
     * Reuses the names and classes from the empty provider so both stay the same.
     */
    private DataProvider criaDataProvider(Vector<ProducaoLeite> vetProdLeites) {
        final DataProvider dp = criaDataProviderVazio();
        return new DataProvider(dp.getNomesColunas(), dp.getClassColunas(), criaDados(vetProdLeites));
    }

    /**
     * Besides building the rows, appends each record's id to vetIds in the same order, which keeps
     * row i paired with vetIds.get(i).
     */
    private Vector<Object[]> criaDados(Vector<ProducaoLeite> vetProdLeites) {
        Vector<Object[]> vetResp = new Vector();
        for (int i = 0; i < vetProdLeites.size(); i++) {
            vetResp.add(getArrayProducaoLeite(vetProdLeites.get(i)));
            vetIds.add(vetProdLeites.get(i).getId());
        }
        return vetResp;
    }
    
    private Object[] getArrayProducaoLeite(ProducaoLeite pl) {
        // The total column takes getSomaPesos from the record itself; the table does not add the
        // three weights.
        final Object[] array = new Object[]{pl.getData(), pl.getPeso1(), pl.getPeso2(), pl.getPeso3(), pl.getSomaPesos(), pl.getFatPercent(), pl.getProteinPercent(), pl.getSomaticCellCount()};
        return array;
    }

    /**
     * Returns an id only when exactly one row is selected, otherwise -1. The view row is converted
     * to a model row because vetIds follows model order. For example, if sorting puts model row 5
     * at view row 0, selecting view row 0 returns vetIds.get(5).
     */
    public int getIdProducaoLeiteSelecionada() {
        if (getSelectedRowCount() == 1) {
            return vetIds.get(convertRowIndexToModel(getSelectedRow()));
        }
        else {
            return -1;
        }
    }
    
    /**
     * Reads the record again from DaoProducaoLeite by id instead of rebuilding it from the cell
     * values.
     */
    public ProducaoLeite getProducaoLeiteSelecionada() {
        final int idProducaoLeite = getIdProducaoLeiteSelecionada();
        if (idProducaoLeite != -1) {
            return DaoProducaoLeite.selectProducaoLeite(idProducaoLeite);
        }
        else {
            return null;
        }
    }
        
    /**
     * Replaces one row's values in place and leaves vetIds as it is. A view row at or past the row
     * count is ignored.
     */
    public void setProducaoLeiteAt(ProducaoLeite producaoLeite1, int rowView) {
        if (rowView < getRowCount()) {
            getModel().setDadoAt(getArrayProducaoLeite(producaoLeite1), convertRowIndexToModel(rowView));
        }
    }
    
    @Override
    public boolean inserirItem() {
        // Exactly one cow must be selected in the panel's cow table before the dialog opens.
        if (painelInfo.getTbVacas().getSelectedRowCount() <= 0) {
            JOptionVini.showMessageDialog(f_2.frame, "select.one.cow.from.table", "message", 0);
            return false;
        }
        else if (painelInfo.getTbVacas().getSelectedRowCount() > 1) {
            JOptionVini.showMessageDialog(f_2.frame, "select.only.one.cow", "message", 0);
            return false;
        }
        // A null record passed to the dialog means a new entry for the current cow.
        DialogSalvarProducaoLeite d = new DialogSalvarProducaoLeite(vaca, null);
        ProducaoLeite pl = d.showDialog();
        // A null result means the dialog closed without saving.
        if (pl == null) {
            return false;
        }
        else {
            refresh(pl.getData());
            painelInfo.updateAlerta(vaca, true);
            // When the user asked to enter more, the method calls itself and opens another dialog,
            // so each further entry nests one more call.
            if (d.isMaisProducaoLeite()) {
                inserirItem();
            }
            return true;
        }
    }

    @Override
    public boolean alterarItem() {
        // Editing needs exactly one cow selected in the cow table and exactly one production row
        // selected here. The checks stop at the first failure.
        if (painelInfo.getTbVacas().getSelectedRowCount() <= 0) {
            JOptionVini.showMessageDialog(f_2.frame, "select.one.cow.from.table", "message", 0);
            return false;
        }
        else if (painelInfo.getTbVacas().getSelectedRowCount() > 1) {
            JOptionVini.showMessageDialog(f_2.frame, "select.only.one.cow", "message", 0);
            return false;
        }
        if (getSelectedRowCount() <= 0) {
            JOptionVini.showMessageDialog(f_2.frame, "select.milk.production", "message", 0);
            return false;
        }
        else if (getSelectedRowCount() > 1) {
            JOptionVini.showMessageDialog(f_2.frame, "select.only.one.milk.production", "message", 0);
            return false;
        }
        else {
            // The dialog gets the selected record read fresh from the DAO. After a save, the table
            // reloads and selects the saved date.
            ProducaoLeite iaResp = new DialogSalvarProducaoLeite(vaca, getProducaoLeiteSelecionada()).showDialog();
            if (iaResp != null) {
                refresh(iaResp.getData());
                painelInfo.updateAlerta(vaca, true);
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean excluirItem() {
        // Only a single selected row can be deleted.
        if (getSelectedRowCount() <= 0) {
            JOptionVini.showMessageDialog(f_2.frame, "select.milk.production", "message", 0);
            return false;
        }
        else if (getSelectedRowCount() > 1) {
            JOptionVini.showMessageDialog(f_2.frame, "select.only.one.milk.production", "message", 0);
            return false;
        }
        else {
            int option = JOptionVini.showConfirmDialog(f_2.frame, "are.you.sure.delete.milk.production", "message", JOptionPane.YES_NO_OPTION);
            // Any answer but yes leaves the data as it is.
            if (option == JOptionPane.YES_OPTION) {
                // The model index is taken before anything is removed, and the same index is used
                // for the model row and for vetIds so they stay aligned.
                final int rowModel = convertRowIndexToModel(getSelectedRow());                                        
                // The row leaves the table only when the DAO reports at least one deleted record;
                // otherwise an error message is shown and the table stays as it is.
                if (DaoProducaoLeite.deleteProducaoLeite(vetIds.get(rowModel)) > 0) {
                    getModel().removeDadoAt(rowModel);
                    vetIds.remove(rowModel);
                    painelInfo.updateAlerta(vaca, true);
                    painelInfo.revalidate();
                    return true;
                }
                else {
                    JOptionVini.showMessageDialog(f_2.frame, "unable.to.delete.milk.production", "message", 0);
                }
            }
            return false;
        }
    }
    
    /**
     * Asks for a dry-off date and rejects one later than now. It then places a dry marker on the
     * first day, from today on, that has no record, and calls secarProducaoLeite with the chosen
     * date. It returns true only when that call succeeds.
     */
    public boolean secar() {
        final DialogDataSecagem dialogDataSec = new DialogDataSecagem(f_2.frame, vaca, false);
        dialogDataSec.showDialog();
        final Date dataSecagem = dialogDataSec.getDataSecagem();
        if (dataSecagem != null) {
            if (dataSecagem.after(Calendar.getInstance().getTime())) { // data futura
                JOptionVini.showMessageDialog(f_2.frame, "dry.off.date.cant.be.greater.than.today", "message", 1);
                return false;
            }
            // The day-by-day search starts from the current calendar after Uteis.trunc.
            final Calendar cal = Calendar.getInstance();
            Uteis.trunc(cal);
            Date dt = cal.getTime();
            boolean continua = true;
            // Skips forward past days that already have a weighed record. A record whose first
            // weight is null is an existing marker, so the cow is reported as already dried and
            // nothing is inserted. For example, if today and tomorrow both have weights and the
            // next day has no record, the marker goes on the day after tomorrow.
            while (continua) {
                ProducaoLeite pl = DaoProducaoLeite.selectProducaoLeite(vaca.getId(), dt);
                if (pl != null && pl.getPeso1() == null) { // significa que ja tem a vaca seca a partir da data!
                    JOptionVini.showMessageDialog(f_2.frame, "cow.already.dried", new String[]{Uteis.formatToMediumDate(dt)}, "message", 1, null);                    
                    return false;
                }
                else if (pl != null) { // significa que o peso1 eh diferente de null
                    cal.add(Calendar.DAY_OF_MONTH, 1);
                    dt = cal.getTime();
                }
                else {
                    continua = false;
                }
            }
            // The dry marker is a record with null weights on the first free day; it is inserted
            // before secarProducaoLeite runs and stays even if that call returns false.
            DaoProducaoLeite.insertProducaoLeite(new ProducaoLeite(vaca.getId(), dt, null, null, null));
            // On success the cow's records, its row in the cow table and its alerts are all
            // refreshed before the confirmation appears.
            if (DaoProducaoLeite.secarProducaoLeite(vaca, dataSecagem)) {                
                refresh(vaca);
                painelInfo.getTbVacas().refreshLinhaSelecionada();
                painelInfo.updateAlerta(vaca, true);
                painelInfo.revalidate();
                JOptionVini.showMessageDialog(f_2.frame, "dry.off.confirmed", "message", 1);
                return true;
            }
            JOptionVini.showMessageDialog(f_2.frame, "cannot.dry.off", "message", 0);
            return false;
        }
        else {
            return false;
        }
    }

    @Override
    public JTable getTable() {
        return this;
    }
    
    public Vaca getVaca() {
        return vaca;
    }
    
}
