/*
 * Shows stock records as a table and lets the user add, edit and delete them by mouse, keyboard
 * and a right-click popup. refresh loads the active records from DaoEstoqueSemen, keeps them in ee
 * and their ids in vetIds in the same model-row order, and hands the rows to the generic table as
 * a DataProvider. A selection is mapped back to a record by converting the view row to a model row
 * and indexing vetIds, so ee, vetIds and the table model must change together, as excluirItem
 * does. Edits and inserts open DialogEstoqueSemen.
 */
package estoqueSemen;

import f.f_2;

import idiomas.Idioma;

import dadosRebanho.Touro;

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

public class TbEstoque extends TbGenerica implements InterafceInsAltExc {
	private Vaca vaca;
	/**
	 * Records currently shown, in model-row order; replaced by each refresh.
	 */
	private Vector<EstoqueModel> ee;
	private Touro touro;
	PainelInfoEstoque painelInfoEstoque;
	/**
	 * Ids parallel to the model rows: index i holds the id of model row i.
	 */
	private Vector<Integer> vetIds;
	private PopupInclAltExcl popup;

	public TbEstoque(Touro touro, PainelInfoEstoque painel_Info_estoque) {
		// Starts from an empty provider that already has the final column names and classes;
		// refresh below fills the rows.
		super(criaDataProviderVazio(), true, 0, false, true);
		this.painelInfoEstoque = painel_Info_estoque;
		this.popup = new PopupInclAltExcl(this);
		// A left-button press with a click count above one opens the edit dialog for the current
		// selection.
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() > 1) {
					alterarItem();
				}
			}
		});
		
		listenToShowPopup(this);
		
		// Loads the rows and stores touro for later refresh(int) calls.
		refresh(touro, -1);

		// One width per column, in the same order as the names in criaDataProviderVazio; each is
		// also set as that column's minimum width, so the user cannot shrink a column below it.
		int[] widths = new int[] { 60, 140, 40, 40, 40, 40, 60, 80 };
		setColumnWidths(widths);
		for (int i = 0; i < widths.length; i++) {
			getColumnModel().getColumn(i).setMinWidth(widths[i]);
		}

		setRowHeight(23);
		getTableHeader()
				.setPreferredSize(new Dimension(getTableHeader().getPreferredSize().width, 36));
		ToolTipVini.setToolTip(getTableHeader(), new ToolTipTextGenerator() {
			@Override
			public String getText(Point p) {
				if (popup.isShowing()) {
					return null;
				}
				// The view column is converted to a model column so each tip stays with its column
				// after the user reorders columns.
				int colView = columnAtPoint(p);
				int colModel = convertColumnIndexToModel(colView);
				if (colModel == 0) {
					return Idioma.translate("div.idIxvaVan");
				} else if (colModel == 1) {
					return Idioma.translate("sire.name");
				} else if (colModel == 2) {
					return Idioma.translate("div.code");
				} else if (colModel == 3) {
					return Idioma.translate("div.breed");
				} else if (colModel == 4) {
					return Idioma.translate("div.central");
				} else if (colModel == 5) {
					return Idioma.translate("div.total.balance");
				} else if (colModel == 6) {
					return Idioma.translate("div.caneca");
				} else if (colModel == 7) {
					return Idioma.translate("div.type");
				}
				return null;
			}
		}, 500, 500);
		// Enter and Tab are consumed so the JTable defaults of moving the cell selection do not
		// also run; Tab and Shift+Tab move focus out of the table instead. F2 does nothing when
		// there is no info panel.
		addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_F2 && painelInfoEstoque != null) {
					painelInfoEstoque.getTbVacas().inserirItem();
				} else if (e.getKeyCode() == KeyEvent.VK_DELETE) {
					excluirItem();
				} else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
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

	@Override
	public void listenToShowPopup(Component comp) {
		comp.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// A right-click on an unselected cell first selects that cell, so the popup
				// actions apply to the clicked row, while a click inside the current selection
				// keeps it. The popup still opens when the click lands outside any row.
				if (SwingUtilities.isRightMouseButton(e)) {
					Point p = e.getPoint();
					int rowMouse = rowAtPoint(p);
					int colMouse = columnAtPoint(p);
					boolean mouseOver = Uteis.isMouseOver(TbEstoque.this) && colMouse >= 0 && rowMouse >= 0;
					if (mouseOver && !isCellSelected(rowMouse, colMouse)) {
						setRowSelectionInterval(rowMouse, rowMouse);
						setColumnSelectionInterval(colMouse, colMouse);
					}
					popup.showPopup(e.getX(), e.getY());

				}
			}
		});
	}

	public void refresh(Touro touro, int nroIaSelecionada) {
		// A fresh vector is made before criaDados appends to it, so ids from an earlier load never
		// mix with the new rows.
		vetIds = new Vector<Integer>();
		this.touro = touro;
		int idTouro = touro != null ? touro.getId() : -1;
		// Loads the active records; criaDataProvider then builds the rows and refills vetIds in
		// the same order.
		ee = DaoEstoqueSemen.selectActiveEstoqueSemen();
		setDataProvider(criaDataProvider(ee));
		revalidate();
		repaint();
	}

	/**
	 * Reloads with the touro kept by the last refresh.
	 */
	public void refresh(int nroIaSelecionada) {
		refresh(this.touro, nroIaSelecionada);
	}

	public void refresh(Vaca vaca) {
		refresh(touro, -1);
	}

	private static DataProvider criaDataProviderVazio() {
		String[] nomesColunas = new String[] { Idioma.translate("stock.purchase.date"), Idioma.translate("stock.bull"),
				Idioma.translate("stock.code"), Idioma.translate("stock.breed"), Idioma.translate("stock.central"),
				Idioma.translate("stock.total.balance"), Idioma.translate("stock.caneca"), Idioma.translate("stock.type") };
		// One class per column, in the same order as the names, passed with them to DataProvider.
		Class[] classColunas = new Class[] { Date.class, Touro.class, String.class, String.class, String.class,
				Integer.class, String.class, String.class };
		return new DataProvider(nomesColunas, classColunas, new Vector<Object[]>());
	}

	private DataProvider criaDataProvider(Vector<EstoqueModel> vetEstoqueSemen) {
		DataProvider dp = criaDataProviderVazio();
		// Reuses the names and classes from the empty provider, so both are defined in one place.
		return new DataProvider(dp.getNomesColunas(), dp.getClassColunas(), criaDados(vetEstoqueSemen));
	}

	/**
	 * Besides building the rows, appends each record's id to vetIds, keeping index i of both in
	 * step.
	 */
	private Vector<Object[]> criaDados(Vector<EstoqueModel> vetEstoqueSemen) {
		Vector<Object[]> vetResp = new Vector<>();
		for (int i = 0; i < vetEstoqueSemen.size(); i++) {
			EstoqueModel estoqueModel = vetEstoqueSemen.get(i);
			vetResp.add(getArrayEstoqueSemen(estoqueModel));
			vetIds.add(vetEstoqueSemen.get(i).getId());
		}
		return vetResp;
	}

	private Object[] getArrayEstoqueSemen(EstoqueModel estoqueModel) {
		// The balance shown is acquired minus used, not saldototal; for example 20 acquired and 5
		// used shows 15.
		int saldoTotal = estoqueModel.getQtdadquirida() - estoqueModel.getQtusada();
		String tipo = "";
		// A record with several flags true shows only the first label in this order; with none
		// true, the type cell stays empty.
		if (estoqueModel.getTipo_sex()) {
			tipo = "Sexado";
		} else if (estoqueModel.getTipo_conv()) {
			tipo = "Convencional";
		} else if (estoqueModel.getTipo_embriao()) {
			tipo = "Embriao: " + estoqueModel.getNome_doadora();
		}
		Object[] array = new Object[] { estoqueModel.getData_compra(), estoqueModel.getNome(), estoqueModel.getCod(),
				estoqueModel.getRaca(), estoqueModel.getCentral(), saldoTotal, estoqueModel.getCaneca(), tipo };
		return array;
	}

	/**
	 * Gives an id only when exactly one row is selected, else -1. The view row is converted to a
	 * model row because vetIds follows model order, which differs from view order after sorting or
	 * filtering.
	 */
	public int getIdEstoqueSemenSelecionado() {
		if (getSelectedRowCount() == 1) {
			return vetIds.get(convertRowIndexToModel(getSelectedRow()));
		}
		return -1;
	}

	/**
	 * Looks up the touro of the selected record in the database; without a single selection it
	 * returns 0.
	 */
	public int getTouroEstoqueSemenSelecionado() {
		int idEstoque = getIdEstoqueSemenSelecionado();
		if (idEstoque != -1) {
			return DaoEstoqueSemen.selectTouroEstoqueSemen(idEstoque);
		}
		return 0;
	}

	/**
	 * Rebuilds the cells of one row from estoqueModel; rowView is a view index, converted to a
	 * model index before the update, and values at or past the row count are ignored.
	 */
	public void setIaAt(EstoqueModel estoqueModel, int rowView) {
		if (rowView < getRowCount()) {
			getModel().setDadoAt(getArrayEstoqueSemen(estoqueModel), convertRowIndexToModel(rowView));
		}
	}

	/**
	 * Selects and scrolls to the record only if the database returns it and it is among the loaded
	 * rows; a model row hidden from the view converts to -1 and is skipped.
	 */
	public void setSelectedEstoque(int idEstoque) {
		EstoqueModel e = DaoEstoqueSemen.selectEstoqueSemen(idEstoque);
		if (e != null) {
			// Matches by id, using vetIds, which follows model row order.
			int rowModel = vetIds.indexOf(idEstoque);
			if (rowModel < 0) {
				return;
			}
			int rowView = convertRowIndexToView(rowModel);
			if (rowView >= 0) {
				setRowSelectionInterval(rowView, rowView);
				scrollRectToVisible(getCellRect(rowView, 0, true));
				if (painelInfoEstoque != null) {
					painelInfoEstoque.revalidate();
				}
			}
		}		
	}

	/**
	 * Returns the model row of the first record whose code equals codEstoque ignoring case, or -1;
	 * ee follows model-row order, as vetIds does.
	 */
	public int getRowModelOfEstoque(String codEstoque) {
		for (int i = 0; i < ee.size(); i++) {
			String cod = ee.get(i).getCod();
			if (cod.equalsIgnoreCase(codEstoque)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public boolean alterarItem() {
		// With no single selection, the dialog receives 0 for the touro and -1 for the record.
		DialogEstoqueSemen d = new DialogEstoqueSemen(getTouroEstoqueSemenSelecionado(), getIdEstoqueSemenSelecionado());
		d.showDialog();
		return true;
	}

	@Override
	public boolean excluirItem() {
		// Exactly one selected row is needed; zero or several show a message and stop before any
		// confirmation.
		if(getSelectedRowCount() <= 0) {
			JOptionVini.showMessageDialog(f_2.frame, "select.insemination", "message", 0);
			return false;
		}else if(getSelectedRowCount() > 1) {
			JOptionVini.showMessageDialog(f_2.frame, "select.only.one.insemination", "message", 0);
			return false;
		}		

		int option = JOptionVini.showConfirmDialog(f_2.frame, "are.you.sure.you.want.to.delete.this.estoque", "message",
				JOptionPane.YES_NO_OPTION);
		if (option == JOptionPane.YES_OPTION) {
			// The same model index is removed from the table model, vetIds and ee only after the
			// DAO reports at least one deleted row, so all three stay aligned; on failure nothing
			// is removed.
			int rowModel = convertRowIndexToModel(getSelectedRow());
			if (DaoEstoqueSemen.deleteEstoque(vetIds.get(rowModel)) > 0) {
				getModel().removeDadoAt(rowModel);
				vetIds.remove(rowModel);
				ee.remove(rowModel);
				painelInfoEstoque.revalidate();
				return true;
			} else {
				JOptionVini.showMessageDialog(f_2.frame, "unable.to.delete.insemination", "message",
						0);
			}
		}
		return false;
	}

	@Override
	public JTable getTable() {
		return this;
	}

	@Override
	public boolean inserirItem() {
		inserirSemen();
		return true;
	}

	public Vaca getVaca() {
		return vaca;
	}

	/**
	 * Opens the dialog with 0 for both touro and record id, the form inserirItem uses for a new
	 * entry.
	 */
	public static void inserirSemen() {
		DialogEstoqueSemen d = new DialogEstoqueSemen(0, 0);
		d.showDialog();
	}
	
	public void inserirPainelEstoque() {
		new PainelInfoEstoque();
	}
}
