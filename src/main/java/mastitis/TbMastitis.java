/*
 * Shows one cow's mastitis cases in a Swing table with start date, end date, affected quarter,
 * comment and a red-flag reoccurrence column, and lets the user add, edit and delete cases.
 * refresh loads the cow's cases through DaoMastitis, criaDados turns each case into a row, flags
 * it against the case listed just before it, and appends its id to vetIds in the same model-row
 * order. Selection, edit and delete map the selected view row to its model row and use that index
 * into vetIds, so the rows and vetIds must be kept aligned. Double-click, Enter, F11, Delete and
 * the right-click popup drive the item actions, and a save is followed by a refresh that reselects
 * the saved case by its start date.
 */
package mastitis;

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
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;

import uteis.Uteis;

import vacas.Vaca;

import componentes.JOptionVini;
import componentes.ToolTipTextGenerator;
import componentes.ToolTipVini;
import componentes.popupInclAltExcl.InterafceInsAltExc;
import componentes.popupInclAltExcl.PopupInclAltExcl;
import componentes.tbGenerica.DataProvider;
import componentes.tbGenerica.TbGenerica;

public class TbMastitis extends TbGenerica implements InterafceInsAltExc {

  /**
   * Cow whose cases are shown; each refresh(Vaca, Date) sets it, and refresh(Date), the dialogs
   * and the alert update reuse it.
   */
  private Vaca vaca;
  /**
   * Herd panel whose cow table must have exactly one selected row before insert or edit; it may be
   * null, and then F11 does nothing.
   */
  PainelDadosRebanho painelInfo;
  /**
   * Stock panel, checked like painelInfo in alterarItem; the two-argument constructor leaves it
   * null.
   */
  PainelInfoEstoque painelInfoEstoque;
  /**
   * Case ids indexed by model row, rebuilt on every refresh together with the rows; excluirItem
   * removes from both at the same index.
   */
  private Vector<Integer> vetIds;
  /**
   * Insert/edit/delete popup; header tooltips are suppressed while it is showing.
   */
  private PopupInclAltExcl popup;
  
  /**
   * Builds the table with both panels; the other constructor repeats the same setup without the
   * stock panel.
   */
  public TbMastitis(Vaca vaca, PainelDadosRebanho painel_info, PainelInfoEstoque painelInfoEstoque) {
    super(createEmptyDataProvider(), true, 0, false, true);
    setSize(300,1000);
    painelInfo = painel_info;
    this.painelInfoEstoque = painelInfoEstoque;
    popup = new PopupInclAltExcl(this);
    addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        if( SwingUtilities.isLeftMouseButton(e) && e.getClickCount() > 1 ) {
          alterarItem();
        }
      }
    });
    this.listenToShowPopup(this);
    // Runs after the panels are stored, because refresh revalidates whichever panel is set, and
    // with no date it selects the cow's latest case.
    this.refresh(vaca, null);
    // Widths in column order: start, end, quarter, comment, flag; the loop also makes them minimum
    // widths.
    int[] widths = new int[] {14, 14, 10, 480, 2};
    this.setColumnWidths(widths);
    for(int i = 0; i < widths.length; i++) {
      getColumnModel().getColumn(i).setMinWidth(widths[i]);
    }
    this.setRowHeight(23);
    // Raises the header to 36 pixels while keeping its preferred width.
    getTableHeader().setPreferredSize(new Dimension(getTableHeader().getPreferredSize().width, 36));
    ToolTipTextGenerator generator = new ToolTipTextGenerator() {

      @Override
      public String getText(Point p) {
        if(popup.isShowing()) {
          return null;
        }
        int colView = columnAtPoint(p);
        // Converting to the model index keeps each text with its column after a drag; outside any
        // column both indexes are -1, so no branch matches and null is returned.
        int colModel = TbMastitis.this.convertColumnIndexToModel(colView);
        if(colModel == 0) {
          return Idioma.translate("div.prisarex.start.date");
        } else if(colModel == 1) {
          return Idioma.translate("div.prisarex.end.date");
        } else if(colModel == 2) {
          return Idioma.translate("div.prisarex.affectded.quarter");
        } else if(colModel == 3) {
          return Idioma.translate("div.prisarex.comment.text");
        } else if(colModel == 4) {
          return Idioma.translate("div.prisarex.reocurrence");
        }
        return null;
      }
    };
    ToolTipVini.setToolTip(getTableHeader(), generator, 500, 500);
    DefaultTableCellRenderer rendererReoccurrence = new DefaultTableCellRenderer() {
      @Override
        public Component getTableCellRendererComponent(JTable table,
        Object value, boolean isSelected, boolean hasFocus, int row,
            int column) {
          // Passing an empty string instead of the value keeps the Boolean's text out of the cell,
          // leaving only the icon.
          JLabel comp = (JLabel) super.getTableCellRendererComponent(table, "", isSelected, hasFocus, row, column);

          // Only Boolean.TRUE gets the flag; false, null or any other value clears the icon, which
          // is needed because the same label is reused for every cell.
          if(value instanceof Boolean && Boolean.TRUE.equals((Boolean)value)) {
            comp.setIcon(new ImageIcon(Uteis.getResourceURL("imagens/flag_red.png")));
          } else {
            comp.setIcon(null);
          }
          return comp;
        }
    };
    rendererReoccurrence.setHorizontalAlignment(SwingConstants.CENTER);
    // Index 4 is the reoccurrence column, matching position 4 of the row arrays built by
    // getArrayMastitis.
    getColumnModel().getColumn(4).setCellRenderer(rendererReoccurrence);
    addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        // F11 is tied to painelInfo being set because inserirItem reads its cow table.
        if( e.getKeyCode() == KeyEvent.VK_F11 && painelInfo != null) {
          inserirItem();
        } else if( e.getKeyCode() == KeyEvent.VK_DELETE ) {
          excluirItem();
        } else if( e.getKeyCode() == KeyEvent.VK_ENTER ) {
          alterarItem();
          // Consumed so JTable's own Enter handling does not also move the selection to the next
          // row.
          e.consume();
        } else if( e.isShiftDown() && e.getKeyCode() == KeyEvent.VK_TAB ) {
          // Shift+Tab and Tab move focus out of the table instead of between its cells.
          transferFocusBackward();
          e.consume();
        } else if( e.getKeyCode() == KeyEvent.VK_TAB ) {
          transferFocus();
          e.consume();
        }
      }
    });
  }

  /**
   * Same setup as the first constructor; painelInfoEstoque stays null, so refresh and alterarItem
   * only use painelInfo.
   */
  public TbMastitis(Vaca vaca, PainelDadosRebanho painel_info) {
    super(createEmptyDataProvider(), true, 0, false, true);
    setSize(300,1000);
    painelInfo = painel_info;
    popup = new PopupInclAltExcl(this);
    addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        if( SwingUtilities.isLeftMouseButton(e) && e.getClickCount() > 1 ) {
          alterarItem();
        }
      }
    });
    this.listenToShowPopup(this);
    this.refresh(vaca, null);
    int[] widths = new int[] {14, 14, 10, 480, 2};
    this.setColumnWidths(widths);
    for(int i = 0; i < widths.length; i++) {
      getColumnModel().getColumn(i).setMinWidth(widths[i]);
    }
    this.setRowHeight(23);
    getTableHeader().setPreferredSize(new Dimension(getTableHeader().getPreferredSize().width, 36));
    ToolTipTextGenerator generator = new ToolTipTextGenerator() {

      @Override
      public String getText(Point p) {
        if(popup.isShowing()) {
          return null;
        }
        int colView = columnAtPoint(p);
        int colModel = TbMastitis.this.convertColumnIndexToModel(colView);
        if(colModel == 0) {
          return Idioma.translate("div.prisarex.start.date");
        } else if(colModel == 1) {
          return Idioma.translate("div.prisarex.end.date");
        } else if(colModel == 2) {
          return Idioma.translate("div.prisarex.affectded.quarter");
        } else if(colModel == 3) {
          return Idioma.translate("div.prisarex.comment.text");
        } else if(colModel == 4) {
          return Idioma.translate("div.prisarex.reocurrence");
        }
        return null;
      }
    };
    ToolTipVini.setToolTip(getTableHeader(), generator, 500, 500);
    DefaultTableCellRenderer rendererReoccurrence = new DefaultTableCellRenderer() {
      @Override
        public Component getTableCellRendererComponent(JTable table,
        Object value, boolean isSelected, boolean hasFocus, int row,
            int column) {
          JLabel comp = (JLabel) super.getTableCellRendererComponent(table, "", isSelected, hasFocus, row, column);

          if(value instanceof Boolean && Boolean.TRUE.equals((Boolean)value)) {
            comp.setIcon(new ImageIcon(Uteis.getResourceURL("imagens/flag_red.png")));
          } else {
            comp.setIcon(null);
          }
          return comp;
        }
    };
    rendererReoccurrence.setHorizontalAlignment(SwingConstants.CENTER);
    getColumnModel().getColumn(4).setCellRenderer(rendererReoccurrence);
    addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if( e.getKeyCode() == KeyEvent.VK_F11 && painelInfo != null) {
          inserirItem();
        } else if( e.getKeyCode() == KeyEvent.VK_DELETE ) {
          excluirItem();
        } else if( e.getKeyCode() == KeyEvent.VK_ENTER ) {
          alterarItem();
          e.consume();
        } else if( e.isShiftDown() && e.getKeyCode() == KeyEvent.VK_TAB ) {
          transferFocusBackward();
          e.consume();
        } else if( e.getKeyCode() == KeyEvent.VK_TAB ) {
          transferFocus();
          e.consume();
        }
      }
    });
  }

  /**
   * Returns the first view row whose start date equals the given one, or -1; Date.equals compares
   * to the millisecond, so the same day at another time does not match.
   */
  private int getRowViewOfData(Date dataSelecionada) {
    for(int i = 0; i < getRowCount(); i++) {
      // The start date column is looked up by its view position so a moved column is still read
      // correctly.
      Date dtTemp = (Date)getValueAt(i, convertColumnIndexToView(0));
      if(dtTemp.equals(dataSelecionada)) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Reuses the names and classes of a fresh empty provider so loaded tables have the same columns
   * as the initial one.
   */
  private DataProvider criaDataProvider(Vector<Mastitis> vetMastitis) {
    DataProvider dp = createEmptyDataProvider();
    return new DataProvider(dp.getNomesColunas(), dp.getClassColunas(), criaDados(vetMastitis));
  }

  /**
   * Appends to vetIds without clearing it, so the caller must reset it first, as refresh does; a
   * null list gives no rows and no ids.
   */
  private Vector<Object[]> criaDados(Vector<Mastitis> vetMastitis) {
    Mastitis previous = null;
    Mastitis current = null;
    Vector<Object[]> vetResp = new Vector<Object[]>();
    if(vetMastitis != null) {
      for(int i = 0; i < vetMastitis.size(); i++) {
        current = vetMastitis.get(i);

        if(i != 0) {
          // Each case is compared only with the one listed just before it: for cases A, B, C, B is
          // checked against A and C against B. The flag is stored on the Mastitis object itself.
          current.setIsReoccurrence(isMastitisRecurrent(previous, current));
        } else {
          current.setIsReoccurrence(false);
        }
        vetResp.add(getArrayMastitis(current));
        // Added at the same index as the row, which is what getSelectedMastitisId and excluirItem
        // rely on.
        vetIds.add(current.getId());
        previous = current;
      }
      return vetResp;
    } else {
      return vetResp;
    }
  }

  /**
   * A case counts as a reoccurrence only when it shares at least one affected quarter with the
   * case just before it and starts less than 14 days after that case ended; for example, an end
   * date of the 1st gives a cutoff of the 15th, so a start on the 14th is a reoccurrence and a
   * start on the 15th is not. A previous case without an end date gives no reoccurrence.
   */
  private boolean isMastitisRecurrent(Mastitis previous, Mastitis current) {
    if(previous.getEndDate() != null && ((previous.getFrontRightAffected() && current.getFrontRightAffected())
        ||(previous.getFrontLeftAffected() && current.getFrontLeftAffected())
        ||(previous.getRearRightAffected() && current.getRearRightAffected())
        ||(previous.getRearLeftAffected() && current.getRearLeftAffected()))) {
      // The cutoff keeps the end date's time of day, so start dates carrying times are compared at
      // that time.
      Calendar c = Calendar.getInstance();
      c.setTime(previous.getEndDate());
      c.add(Calendar.DAY_OF_MONTH, 14);
      if(c.getTime().after(current.getStartDate())) {
        return true;
      }
    }
    return false;
  }

  /**
   * Element order must match the column names and classes in createEmptyDataProvider and the
   * column indexes used by the tooltips, widths and renderer.
   */
  private Object[] getArrayMastitis(Mastitis cm) {
    Object[] array = new Object[] {
      cm.getStartDate(),
      cm.getEndDate(),
      cm.getQuarterAffected(),
      cm.getCommentText(),
      cm.getIsReoccurrence(),
    };
    return array;
  }

  public void refresh(Vaca vaca, Date dataSelecionada) {
    // Cleared before criaDados appends, so ids from the previous cow never remain.
    vetIds = new Vector<Integer>();
    this.vaca = vaca;
    // With no cow the loader is called with -1 and the latest-case lookup below is skipped.
    int idVaca = vaca != null ? vaca.getId() : -1;
    this.setDataProvider(criaDataProvider(DaoMastitis.selectMastitisCasesByCow(idVaca)));
    revalidate();
    repaint();
    
    // When no date is asked for, the cow's latest case is chosen, so a plain refresh lands on the
    // newest case.
    if(dataSelecionada == null && idVaca != -1) {
      Mastitis m = DaoMastitis.selectLatestMastitisCase(idVaca);
      if(m != null) {
        dataSelecionada = m.getStartDate();
      }
    }
    
    if(dataSelecionada != null) {
      int rowView = getRowViewOfData(dataSelecionada);
      // A date with no matching row selects nothing.
      if(rowView >= 0 && rowView < getRowCount()) {
        setRowSelectionInterval(rowView, rowView);
      }
      scrollRectToVisible(getCellRect(rowView, 0, true));
      // The herd panel takes precedence; the stock panel is revalidated only when there is no herd
      // panel.
      if(painelInfo != null) {
        painelInfo.revalidate();
      } else if(painelInfoEstoque != null) {
        painelInfoEstoque.revalidate();
      }
    }
  }

  /**
   * Keeps the current cow and reselects the case with the given start date.
   */
  public void refresh(Date dataSelecionada) {
    refresh(vaca, dataSelecionada);
  }

  /**
   * Switches cow and selects that cow's latest case.
   */
  public void refresh(Vaca vaca) {
    refresh(vaca, null);
  }
  
  @Override
  public void listenToShowPopup(Component comp) {
    comp.addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        if(SwingUtilities.isRightMouseButton(e)) {
          Point p = e.getPoint();
          int rowMouse = rowAtPoint(p);
          int colMouse = columnAtPoint(p);
          // The click must be over this table and inside a cell before it changes the selection.
          boolean mouseOver = Uteis.isMouseOver(TbMastitis.this) && colMouse >= 0 && rowMouse >= 0;

          // Right-clicking an unselected cell replaces the selection with that cell, so the popup
          // acts on the clicked row; right-clicking inside an existing selection keeps it. The
          // popup opens even outside the cells.
          if(mouseOver && !isCellSelected(rowMouse, colMouse)) {
            setRowSelectionInterval(rowMouse, rowMouse);
            setColumnSelectionInterval(colMouse, colMouse);
          }

          popup.showPopup(e.getX(), e.getY());
        }		
      }
    });
  }
  
  /**
   * The selected view row is converted to its model row before indexing vetIds, since view and
   * model order can differ; none or several selected rows give -1.
   */
  public int getSelectedMastitisId() {
    if(getSelectedRowCount() == 1) {
      return vetIds.get(convertRowIndexToModel(getSelectedRow()));
    } else {
      return -1;
    }
  }

  /**
   * Reloads the case from DaoMastitis by id, so the dialog gets the stored record rather than the
   * table cells; null when no single row is selected.
   */
  public Mastitis getSelectedMastitis() {
    int mastitisId = getSelectedMastitisId();
    if(mastitisId != -1) {
      return DaoMastitis.selectMastitisCase(mastitisId);
    } else {
      return null;
    }
  }
  
  /**
   * Column titles are translated when this runs; the provider has no rows and also supplies column
   * definitions to criaDataProvider.
   */
  private static DataProvider createEmptyDataProvider() {
    String[] nomesColunas = new String[] {
      Idioma.translate("prisarex.start.date"),
      Idioma.translate("prisarex.end.date"),
      Idioma.translate("prisarex.affected.quarter"),
      Idioma.translate("prisarex.comment.text"),
      Idioma.translate("prisarex.reocurrence"),
    };
    // The last column holds Booleans and its custom renderer reads the raw value. It is declared
    // Object, so sorting compares the values as text; a String column would cast them and throw.
    Class<?> classColunas[] = {Date.class, Date.class, String.class, String.class, Object.class};
    return new DataProvider(nomesColunas, classColunas,  new Vector<Object[]>());
  }

	/**
	 * Requires exactly one cow selected in the herd panel, then refuses while the cow's latest
	 * case has no end date.
	 */
	@Override
	public boolean inserirItem() {
    if(painelInfo.getTbVacas().getSelectedRowCount() <= 0) {
      JOptionVini.showMessageDialog(f_2.frame, "select.one.cow.from.table", "message", JOptionPane.ERROR_MESSAGE);
      return false;
    }
    if(painelInfo.getTbVacas().getSelectedRowCount() > 1) {
      JOptionVini.showMessageDialog(f_2.frame, "select.only.one.cow", "message", JOptionPane.ERROR_MESSAGE);
      return false;
    }
    if(painelInfo.getTbVacas().getSelectedRowCount() <= 0) {
      JOptionVini.showMessageDialog(f_2.frame, "select.one.cow.from.table", "message", JOptionPane.ERROR_MESSAGE);
      return false;
    }
    if(painelInfo.getTbVacas().getSelectedRowCount() > 1) {
      JOptionVini.showMessageDialog(f_2.frame, "select.only.one.cow", "message", JOptionPane.ERROR_MESSAGE);
      return false;
    }
    
    
    Mastitis previousCase = DaoMastitis.selectLatestMastitisCase(vaca.getId());
    if(previousCase != null && previousCase.getEndDate() == null) {
      JOptionVini.showMessageDialog(f_2.frame, "prisarex.need.to.close.previous", "message", JOptionPane.ERROR_MESSAGE);
      return false;
    }
    
		// Passing null opens the dialog for a new case.
		DialogSaveMastitis d = new DialogSaveMastitis(vaca, null);
		Mastitis pl = d.showDialog();

		if (pl == null)
			return false;

		// Reloads the current cow and selects the new case by its start date.
		refresh(pl.getStartDate());

		painelInfo.updateAlerta(vaca, true);

		// Asking for more rows starts the whole insert again, checks included; that call's result
		// is ignored, so this one returns true after the first save.
		if (d.insertMoreRows())
			inserirItem();

		return true;
	}

	@Override
	public boolean alterarItem() {
    // Each panel's cow selection is checked only when that panel was set.
    if(painelInfo != null) {
      if(painelInfo.getTbVacas().getSelectedRowCount() <= 0) {
        JOptionVini.showMessageDialog(f_2.frame, "select.one.cow.from.table", "message", JOptionPane.ERROR_MESSAGE);
        return false;
      }
      if(painelInfo.getTbVacas().getSelectedRowCount() > 1) {
        JOptionVini.showMessageDialog(f_2.frame, "select.only.one.cow", "message", JOptionPane.ERROR_MESSAGE);
        return false;
      }
    }
    
    if(painelInfoEstoque != null) {
      if(painelInfoEstoque.getTbVacas().getSelectedRowCount() <= 0) {
        JOptionVini.showMessageDialog(f_2.frame, "select.one.cow.from.table", "message", JOptionPane.ERROR_MESSAGE);
        return false;
      }
      if(painelInfoEstoque.getTbVacas().getSelectedRowCount() > 1) {
        JOptionVini.showMessageDialog(f_2.frame, "select.only.one.cow", "message", JOptionPane.ERROR_MESSAGE);
        return false;
      }
    }
    
    
    // After the cow checks, exactly one case row must be selected.
    if (getSelectedRowCount() <= 0) {
      JOptionVini.showMessageDialog(f_2.frame, "select.prisarex", "message", JOptionPane.ERROR_MESSAGE);
      return false;
    }
    if(getSelectedRowCount() > 1) {
      JOptionVini.showMessageDialog(f_2.frame, "select.only.one.prisarex.case", "message", JOptionPane.ERROR_MESSAGE);
      return false;
    }

    // The dialog starts from the stored selected case; its saved start date is then used to
    // reselect the row.
    Mastitis iaResp = new DialogSaveMastitis(vaca, this.getSelectedMastitis()).showDialog();

    if(iaResp != null) {
      this.refresh(iaResp.getStartDate());
      return true;
    } else {
      return false;
    }
	}

	@Override
	public boolean excluirItem() {
    // Delete only checks this table's selection, not the cow panels.
    if (getSelectedRowCount() <= 0) {
      JOptionVini.showMessageDialog(f_2.frame, "select.prisarex", "message", JOptionPane.ERROR_MESSAGE);
      return false;
    } else if (getSelectedRowCount() > 1) {
      JOptionVini.showMessageDialog(f_2.frame, "select.only.one.prisarex.case", "message", JOptionPane.ERROR_MESSAGE);
      return false;
    } else {
      int option = JOptionVini.showConfirmDialog(f_2.frame, "are.you.sure.delete.prisarex.case", "message", JOptionPane.YES_NO_OPTION);
      if (option == JOptionPane.YES_OPTION) {
        // One model index serves both the id sent to the DAO and the row and id removed below.
        int rowModel = convertRowIndexToModel(getSelectedRow());
        // The row is removed only when the DAO reports more than zero deleted records; otherwise
        // an error is shown and false returned.
        if (DaoMastitis.deleteMastitisCase(vetIds.get(rowModel)) > 0) {
          // The row is removed in place without a refresh, so flags on the remaining rows keep
          // their earlier values until the next refresh.
          getModel().removeDadoAt(rowModel);
          vetIds.remove(rowModel);
          // The herd panel's alert and layout are updated only when that panel is set.
          if(painelInfo != null) {
            painelInfo.updateAlerta(vaca, true);
            painelInfo.revalidate();
          }
          return true;
        } else {
          JOptionVini.showMessageDialog(f_2.frame, "unable.to.delete.prisarex.case", "message", JOptionPane.ERROR_MESSAGE);
        }
      }
    }
    return false;
	}

  @Override
  public JTable getTable() {
    return this;
  }
}
