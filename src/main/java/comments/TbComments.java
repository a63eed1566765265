/*
 * Table listing the comments of one Vaca, one row per Comment showing its date and text, and
 * serving as the insert, alter and delete target of a PopupInclAltExcl. refresh reloads every row
 * from DaoComment, rebuilds vetIds in step with the model rows, and selects a row matching a date.
 * The add and edit actions open DialogSaveComment and then call refresh with the saved date, so
 * the new or changed row ends up selected. The actions use the Vaca passed to the latest refresh,
 * and insert and edit require exactly one row selected in painelInfo's cow table.
 */
package comments;

import estoqueSemen.PainelInfoEstoque;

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
import java.util.Date;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import uteis.Uteis;

import vacas.Vaca;

import componentes.JOptionVini;
import componentes.ToolTipTextGenerator;
import componentes.ToolTipVini;
import componentes.popupInclAltExcl.InterafceInsAltExc;
import componentes.popupInclAltExcl.PopupInclAltExcl;
import componentes.tbGenerica.DataProvider;
import componentes.tbGenerica.TbGenerica;

public class TbComments extends TbGenerica implements InterafceInsAltExc {
    
    /**
     * Set only by refresh. The two-argument refresh overloads reuse it.
     */
    private Vaca vaca;
    PainelDadosRebanho painelInfo;
    /**
     * Comment ids in model-row order, parallel to the data provider rows. criaDados appends one id
     * per row, excluirItem removes an id and its row at the same index, and getSelectedCommentId
     * converts the view row to a model row before the lookup. Any row change that skips vetIds
     * misaligns ids and rows.
     */
    private Vector<Integer> vetIds;
    private PopupInclAltExcl popup;

    public TbComments(Vaca vaca, PainelDadosRebanho painel_info, PainelInfoEstoque painelInfoEstoque) {
        
        // createEmptyDataProvider is static so it can be called here, before the instance exists.
        super(createEmptyDataProvider(), true, 0, false, true);
        setSize(15, 1000);

        painelInfo = painel_info;
        popup = new PopupInclAltExcl(this);

        // A left double-click opens the edit dialog for the selected row.
        addMouseListener(new MouseAdapter() {

            public void mousePressed(MouseEvent e) {

                if (SwingUtilities.isLeftMouseButton(e)
                        && e.getClickCount() > 1) {

                    alterarItem();
                }
            }
        });

        listenToShowPopup(this);

        // A null date makes refresh select this vaca's latest comment, if one exists.
        refresh(vaca, null);

        // The 10 and 700 widths are applied as preferred widths and also as minimum widths, so
        // columns cannot be shrunk below them.
        int[] anchos = new int[]{10, 700};
        setColumnWidths(anchos);
        for (int i = 0; i < anchos.length; i++) {
            getColumnModel().getColumn(i).setMinWidth(anchos[i]);
        }

        setRowHeight(23);
        getTableHeader().setPreferredSize(new Dimension(getTableHeader().getPreferredSize().width, 36));

        ToolTipVini.setToolTip(getTableHeader(), new ToolTipTextGenerator() {

            public String getText(Point p) {

                // No header tooltip while the popup is open. The view column is converted to the
                // model column so each tooltip follows its column after the user drags it.
                if (popup.isShowing()) {
                    return null;
                }

                int colView = columnAtPoint(p);
                int colModel = convertColumnIndexToModel(colView);

                if (colModel == 0) {
                    return Idioma.translate("div.comment.date");
                } else if (colModel == 1) {
                    return Idioma.translate("div.comment.text");
                }

                return null;
            }
        }, 500, 500);

        addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent e) {

                // F2 starts an insert in the cow table, not in this table.
                if (e.getKeyCode() == KeyEvent.VK_F2 && painelInfo != null) {
                    painelInfo.getTbVacas().inserirItem();
                } else if (e.getKeyCode() == KeyEvent.VK_DELETE) {
                    excluirItem();
                } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    // Consumed so that JTable's own Enter handling does not also run after the
                    // edit dialog.
                    alterarItem();
                    e.consume();
                } else if (e.isShiftDown() && e.getKeyCode() == KeyEvent.VK_TAB) {
                    transferFocusBackward();
                    e.consume();
                } else if (e.getKeyCode() == KeyEvent.VK_TAB) {
                    transferFocus();
                    e.consume();
                }
            }
        });
    }
    
    /**
     * Returns the first view row whose date equals the given one, or -1 if none does. The cast
     * relies on model column 0 always holding a Date, wherever the user dragged it.
     */
    private int getRowViewOfData(Date dataSelecionada) {
        
        for (int i = 0; i < getRowCount(); i++) {
            Date dtTemp = (Date) getValueAt(i, convertColumnIndexToView(0));
            
            if (dtTemp.equals(dataSelecionada)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Reuses the column names and classes from the empty provider, so the headers and the Date and
     * String column types come from one place.
     */
    private DataProvider criaDataProvider(Vector<Comment> vetComments) {
        
        DataProvider dp = createEmptyDataProvider();
        
        return new DataProvider(dp.getNomesColunas(),
                dp.getClassColunas(),
                criaDados(vetComments));
    }

    /**
     * Appends to vetIds as a side effect, so vetIds must be reset first, as refresh does. A null
     * list yields no rows.
     */
    private Vector<Object[]> criaDados(Vector<Comment> vetComments) {
        Vector<Object[]> vetResp = new Vector();
        if (vetComments != null) { 
            for (int i = 0; i < vetComments.size(); i++) {
                vetResp.add(getArrayComment(vetComments.get(i)));
                vetIds.add(vetComments.get(i).getId());
            }
            return vetResp;
        }        
        return vetResp;
    }

    private Object[] getArrayComment(Comment cm) {
        
        Object[] array = {
            cm.getCommentDate(),
            cm.getCommentText()
        };

        return array;
    }

    /**
     * vetIds is replaced before the data provider is rebuilt, so ids and rows start out aligned.
     * With a null vaca, -1 is passed as the id and no latest-comment lookup is made.
     */
    public void refresh(Vaca vaca, Date dataSelecionada) {
        
        vetIds = new Vector();
        
        this.vaca = vaca;

        int idVaca = vaca != null ? vaca.getId() : -1;
        setDataProvider(criaDataProvider(DaoComment.selectCommentsByCow(idVaca)));
        
        revalidate();
        repaint();
        
        if (dataSelecionada == null && idVaca != -1) {// A data nula será substituida pela última, mas somente se a vaca tiver idVaca != -1
            dataSelecionada = DaoComment.selectLatestComment(idVaca);            
        }
        
        if (dataSelecionada != null) {
            int rowView = getRowViewOfData(dataSelecionada);

            // getRowViewOfData returns -1 when no row has the date, and the selection is then left
            // unchanged.
            if (rowView >= 0 && rowView < getRowCount()) {
                setRowSelectionInterval(rowView, rowView);
            }
            
            scrollRectToVisible(getCellRect(rowView, 0, true));
            painelInfo.revalidate();
        }        
    }

    public void refresh(Date dataSelecionada) {
        refresh(vaca, dataSelecionada);
    }

    public void refresh(Vaca vaca) {
        refresh(vaca, null);
    }

    /**
     * On a right-click over a cell that is not yet selected, the selection moves to that cell's
     * row and column. The popup opens at the click point in every case, including clicks outside
     * any cell.
     */
    public void listenToShowPopup(Component comp) {
        comp.addMouseListener(new MouseAdapter() {

            public void mousePressed(MouseEvent e) {
                if (SwingUtilities.isRightMouseButton(e)) {
                    Point p = e.getPoint();
                    int rowMouse = rowAtPoint(p);
                    int colMouse = columnAtPoint(p);

                    boolean mouseOver = Uteis.isMouseOver(TbComments.this) && colMouse >= 0 && rowMouse >= 0;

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
     * Returns -1 unless exactly one row is selected, and maps the view row to the model row before
     * reading vetIds.
     */
    public int getSelectedCommentId() {
        
        int commentId = -1;
        
        if (getSelectedRowCount() == 1) {
            commentId = vetIds.get(convertRowIndexToModel(getSelectedRow()));
        }

        return commentId;
    }
    
    /**
     * Reloads the comment from DaoComment by id instead of reading the table cells, so the dialog
     * receives the stored Comment with its id.
     */
    public Comment getSelectedComment() {
        
        int commentId = getSelectedCommentId();
        
        if (commentId != -1) {
            return DaoComment.selectComment(commentId);
        }
        return null;
    }

    private static DataProvider createEmptyDataProvider() {
        
        String[] nomesColunas = {Idioma.translate("date"),
            Idioma.translate("comment.text")
        };

        Class[] classColunas = {Date.class, String.class};

        return new DataProvider(nomesColunas, classColunas, new Vector());
    }

    /**
     * After a save, the new row is selected by its date and the alert is updated. When the save
     * came from the ok.f4 button, the method calls itself to open another dialog, so each
     * consecutive F4 save adds one level of recursion.
     */
    @Override
    public boolean inserirItem() {
    
        if (painelInfo.getTbVacas().getSelectedRowCount() <= 0) {
            JOptionVini.showMessageDialog(f_2.frame, "select.one.cow.from.table", "message", JOptionPane.ERROR_MESSAGE);                        
            return false;
        }        
        
        if (painelInfo.getTbVacas().getSelectedRowCount() > 1) {
            JOptionVini.showMessageDialog(f_2.frame, "select.only.one.cow", "message", JOptionPane.ERROR_MESSAGE);                                    
            return false;
        }
        
        DialogSaveComment d = new DialogSaveComment(vaca, null);
        
        Comment pl = d.showDialog();
        
        if (pl == null) {
            return false;
        }

        refresh(pl.getCommentDate());        
        painelInfo.updateAlerta(vaca, true);

        if (d.insertMoreRows()) {
            inserirItem();
        }

        return true;
    }

    /**
     * Uses the same cow-selection checks as inserirItem, plus exactly one selected comment row. A
     * cancelled dialog returns false without refreshing.
     */
    @Override
    public boolean alterarItem() {
        if (painelInfo.getTbVacas().getSelectedRowCount() <= 0) {
            JOptionVini.showMessageDialog(f_2.frame, "select.one.cow.from.table", "message", JOptionPane.ERROR_MESSAGE);                        
            return false;
        }
        
        if (painelInfo.getTbVacas().getSelectedRowCount() > 1) {
            JOptionVini.showMessageDialog(f_2.frame, "select.only.one.cow", "message", JOptionPane.ERROR_MESSAGE);                                    
            return false;
        }

        if (getSelectedRowCount() <= 0) {
            JOptionVini.showMessageDialog(f_2.frame, "select.comment", "message", JOptionPane.ERROR_MESSAGE);           
            return false;
        }

        if (getSelectedRowCount() > 1) {
            JOptionVini.showMessageDialog(f_2.frame, "select.only.one.comment", "message", JOptionPane.ERROR_MESSAGE);           
            return false;
        }

        DialogSaveComment d = new DialogSaveComment(vaca, getSelectedComment());
        Comment iaResp = d.showDialog();

        if (iaResp != null) {
            refresh(iaResp.getCommentDate());
            return true;
        }

        return false;
    }

    /**
     * The model row and its id are removed at the same index only after deleteComment reports more
     * than zero rows. This keeps the two aligned without reloading, and a failed delete leaves
     * both untouched.
     */
    @Override
    public boolean excluirItem() {
        
        if (getSelectedRowCount() <= 0) {
            JOptionVini.showMessageDialog(f_2.frame, "select.comment", "message", JOptionPane.ERROR_MESSAGE);            
            return false;
        }

        if (getSelectedRowCount() > 1) {
            JOptionVini.showMessageDialog(f_2.frame, "select.only.one.comment", "message", JOptionPane.ERROR_MESSAGE);           
            return false;
        }

        int option = JOptionVini.showConfirmDialog(f_2.frame, "are.you.sure.delete.comment","message", JOptionPane.YES_NO_OPTION);

        if (option == JOptionPane.YES_OPTION) {
            
            int rowModel = convertRowIndexToModel(getSelectedRow());
            if (DaoComment.deleteComment(vetIds.get(rowModel)) > 0) {
                getModel().removeDadoAt(rowModel);
                vetIds.remove(rowModel);
                painelInfo.updateAlerta(vaca, true);
                painelInfo.revalidate();
                return true;
            }
            
            JOptionVini.showMessageDialog(f_2.frame, "unable.to.delete.comment", "message", JOptionPane.ERROR_MESSAGE);           
        }

        return false;
    }    

    /**
     * Returns this because the table itself is the component PopupInclAltExcl works with.
     */
    @Override
    public JTable getTable() {
        return this;
    }

}
