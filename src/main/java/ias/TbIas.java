/*
 * Shows one cow's active inseminations in a Swing table and lets the user add, edit or delete them
 * through a right-click popup, a double-click and keys. The rows are loaded from DaoIa. Each row's
 * record id is kept in vetIds at the same model index as the row, so vetIds must change whenever
 * the rows change. refresh rebuilds both together, and excluirItem removes the same index from
 * both. After each change the code reselects a row and updates the counts, alerts and cow row in
 * the info panel.
 */
package ias;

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

import vacas.DaoVaca;
import vacas.Vaca;

import componentes.JOptionVini;
import componentes.ToolTipTextGenerator;
import componentes.ToolTipVini;
import componentes.popupInclAltExcl.InterafceInsAltExc;
import componentes.popupInclAltExcl.PopupInclAltExcl;
import componentes.tbGenerica.DataProvider;
import componentes.tbGenerica.TbGenerica;

/**
 * Implements InterafceInsAltExc so that PopupInclAltExcl, built with this table, can call back the
 * insert, edit and delete methods and getTable.
 */
public class TbIas extends TbGenerica implements InterafceInsAltExc {

	/**
	 * Cow whose inseminations are listed; when null, refresh loads with id -1 and selects nothing.
	 */
	private Vaca vaca;
	PainelDadosRebanho painelInfo;
	/**
	 * Record ids in the same order as the model rows, rebuilt by criaDados on every refresh; index
	 * it with a model row, never a view row.
	 */
	private Vector<Integer> vetIds;
	private PopupInclAltExcl popup;

	public TbIas(Vaca vaca, PainelDadosRebanho painel_info) {
		// super cannot call the instance method criaDataProvider, so the table starts with the
		// static empty provider and refresh fills it further down.
		super(criaDataProviderVazio(), true, 0, false, true);

		// Must be assigned before the refresh call below, because refresh uses painelInfo whenever
		// it selects a row.
		painelInfo = painel_info;

		// Created before the tooltip and popup listeners are added, since both read popup.
		this.popup = new PopupInclAltExcl(this);

		this.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				if (SwingUtilities.isLeftMouseButton(e)) {
					// A second click within the double-click interval opens the edit dialog for
					// the selected row.
					if (e.getClickCount() > 1) {
						alterarItem();
					}
				}
			}
		});

		listenToShowPopup(this);

		// Passing -1 makes refresh select the cow's highest-numbered insemination.
		refresh(vaca, -1);

		// setta a largura inicial das colunas
		int propCols[] = new int[] { 40, 80, 80, 80, 60, 60, 60, 80, 60, 80, 80 };
		this.setColumnWidths(propCols);

		// Also used as minimum widths, so the user cannot drag a column narrower than its starting
		// width.
		for (int i = 0; i < propCols.length; i++) {
			this.getColumnModel().getColumn(i).setMinWidth(propCols[i]);
		}

		this.setRowHeight(23);
		// Keeps the header's preferred width and only raises its height to 36.
		this.getTableHeader().setPreferredSize(new Dimension(this.getTableHeader().getPreferredSize().width, 36));

		// constroi o tooltiptext do header
		ToolTipVini.setToolTip(this.getTableHeader(), new ToolTipTextGenerator() {
			public String getText(Point p) {
				// Returning null hides the header tooltip while the popup is open, so the two do
				// not overlap.
				if (popup.isShowing()) {
					return null;
				}
				int colView = columnAtPoint(p);
				// The model index is used so each tooltip stays with its column after the user
				// reorders columns. Outside any column both indexes are -1, which ends at return
				// null.
				int colModel = convertColumnIndexToModel(colView);

				if (colModel == 0) {
					return Idioma.translate("div.insemination.nbr");
				} else if (colModel == 1) {
					return Idioma.translate("div.date.1st.insemination.after.last.calving");
				} else if (colModel == 2) {
					return Idioma.translate("div.technician.name");
				} else if (colModel == 3) {
					return Idioma.translate("div.sire.name");
				} else if (colModel == 4) {
					return Idioma.translate("div.sire.code");
				} else if (colModel == 5) {
					return Idioma.translate("bold.insemination.type");
				} else if (colModel == 6) {
					return Idioma.translate("bold.pregnancy.result");
				} else if (colModel == 7) {
					return Idioma.translate("div.diagnosis.date");
				} else if (colModel == 8) {
					return Idioma.translate("bold.reconfirmation.result");
				} else if (colModel == 9) {
					return Idioma.translate("div.reconfirmation.date");
				} else if (colModel == 10) {
					return Idioma.translate("div.abortion.date");
				}
				return null;
			}
		}, 500, 500);

		this.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// F2 is handed to the cow table's insert instead of this table's, and only when a
				// panel was supplied.
				if (e.getKeyCode() == 113 && painelInfo != null) {
					painelInfo.getTbVacas().inserirItem(); // F2
				} else if (e.getKeyCode() == KeyEvent.VK_DELETE) {
					// exclui a ia selecionada
					excluirItem();
				} else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					// abre a alteração da ia selecionada
					alterarItem();
					// Consuming the key stops the table's own Enter binding from also moving the
					// selection to the next row.
					e.consume();
				} else if (e.isShiftDown() && e.getKeyCode() == KeyEvent.VK_TAB) {
					// Shift+Tab is tested before plain Tab because the plain Tab test would match
					// both. Consuming the key makes Tab leave the table instead of moving between
					// cells.
					TbIas.this.transferFocusBackward();
					e.consume();
				} else if (e.getKeyCode() == KeyEvent.VK_TAB) {
					TbIas.this.transferFocus();
					e.consume();
				}
			}
		});
	}

	@Override
	public void listenToShowPopup(Component comp) {
		comp.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				if (SwingUtilities.isRightMouseButton(e)) {
					// obtem a linha e a coluna da célula em que o mouse se encontra
					Point p = e.getPoint();
					// Both values are -1 when the click is outside the rows or columns, which
					// keeps mouseOver false.
					int rowMouse = rowAtPoint(p);
					int colMouse = columnAtPoint(p);

					// verifica se realmente está clicado em cima da linha
					boolean mouseOver = Uteis.isMouseOver(TbIas.this) && (colMouse >= 0) && (rowMouse >= 0);

					// só altera a seleção se o mouse estiver sobre uma célula da tabela
					if (mouseOver) {
						// se a linha em que o mouse se encontra não está selecionada, então selecioná-la
						if (!isCellSelected(rowMouse, colMouse)) {
							setRowSelectionInterval(rowMouse, rowMouse);
							setColumnSelectionInterval(colMouse, colMouse);
						}
					}

					// mostra o popup em cima da tabela
					popup.showPopup(e.getX(), e.getY());
				}
			}
		});
	}

	/**
	 * Reloads the cow's active inseminations and selects the row whose insemination number is
	 * nroIaSelecionada, or the cow's highest number when -1 is passed. For example, with cow id 7,
	 * -1 and a stored maximum of 3, the row numbered 3 is selected and scrolled into view.
	 */
	public void refresh(Vaca vaca, int nroIaSelecionada) {
		// Must be replaced before criaDataProvider runs, since criaDados appends the ids to it.
		this.vetIds = new Vector<Integer>();
		this.vaca = vaca;
		int idVaca = vaca != null ? vaca.getId() : -1;

		DataProvider data_provider = criaDataProvider(DaoIa.selectActiveIasByCow(idVaca));
		this.setDataProvider(data_provider);
		this.revalidate();
		this.repaint();

		if (nroIaSelecionada == -1 && idVaca != -1) {
			// obtem o nro ia da última ia da vaca
			nroIaSelecionada = DaoIa.selectMaxNroIaDaVaca(idVaca);
		}

		// seleciona a ia através do nro da ia recebido
		if (nroIaSelecionada != -1) {
			// obtém o rowview do nro da ia passado por parâmetro
			int row_view = getRowViewOfNroIa(nroIaSelecionada);
			// seleciona a ia por parâmetro
			if (row_view >= 0 && row_view < getRowCount()) {
				setRowSelectionInterval(row_view, row_view);
			}
			// faz o scroll na linha selecionada
			this.scrollRectToVisible(this.getCellRect(row_view, 0, true));
			// atualiza a quantidade de ias
			this.painelInfo.updateNroIas(painelInfo.getTbVacas().getIdVacaSelecionada());
			this.painelInfo.revalidate();
		}
	}

	public void refresh(int nroIaSelecionada) {
		refresh(this.vaca, nroIaSelecionada);
	}

	public void refresh(Vaca vaca) {
		refresh(vaca, -1);
	}

	/**
	 * Static so the constructor can pass it to super. The names, the classes and getArrayIa's
	 * values must stay in the same order; the Integer and Date classes let the table sort and
	 * render those columns by type.
	 */
	private static DataProvider criaDataProviderVazio() {
		String nomesColunas[] = { Idioma.translate("nbr"), Idioma.translate("date"), Idioma.translate("technician"),
				Idioma.translate("sire.name"), Idioma.translate("sire.code"), Idioma.translate("insemination.type"),
				Idioma.translate("result.touch1"), Idioma.translate("date.touch1"), Idioma.translate("result.retouch"),
				Idioma.translate("date.retouch"), Idioma.translate("div.abortion.date") };
		Class<?> classColunas[] = { Integer.class, Date.class, String.class, String.class, String.class, String.class,
				String.class, Date.class, String.class, Date.class, Date.class };
		return new DataProvider(nomesColunas, classColunas, new Vector<Object[]>());
	}

	private DataProvider criaDataProvider(Vector<Ia> vetIas) {
		DataProvider dp = criaDataProviderVazio();
		// Reuses the names and classes of the empty provider so the loaded table keeps the same
		// columns.
		return new DataProvider(dp.getNomesColunas(), dp.getClassColunas(), criaDados(vetIas));
	}

	private Vector<Object[]> criaDados(Vector<Ia> vetIas) {
		Vector<Object[]> vetResp = new Vector<Object[]>();
		Ia ia;
		for (int i = 0; i < vetIas.size(); i++) {
			ia = (Ia) vetIas.get(i);
			// The end date is kept only when the first touch result is 1 or 3, or when it is 2 and
			// the retouch result is 1. For example, touch 2 with retouch 3 clears it. The cleared
			// value is set on the Ia object itself.
			if (ia.getId_resultado_toque_1().intValue() != 1
					&& ia.getId_resultado_toque_1().intValue() != 3
					&& !(ia.getId_resultado_toque_1().intValue() == 2 && ia
							.getId_resultado_retoque().intValue() == 1)) {
				// deixa a data do aborto (nunca com valor)
				ia.setIasEndDate(null);
			}
			vetResp.add(getArrayIa(ia));
			// Added in the same loop as the row, so that vetIds index i matches model row i.
			this.vetIds.add(vetIas.get(i).getId());
		}

		return vetResp;
	}

	private Object[] getArrayIa(Ia ia) {
		Object array[] = new Object[] { ia.getNumero_ia(), ia.getData(), ia.getNome_inseminador(),
				ia.getNome_touro(), ia.getCod_touro(), ia.getAbr_tipo_ia(), ia.getAbr_resultado_toque_1(),
				ia.getData_toque_1(), ia.getAbr_resultado_retoque(), ia.getData_retoque(), ia.getIasEndDate() };
		return array;
	}

	public int getIdIaSelecionada() {
		if (getSelectedRowCount() == 1) {
			// The view row is converted to a model row because sorting reorders the view but not
			// vetIds. The result is -1 unless exactly one row is selected.
			return this.vetIds.get(this.convertRowIndexToModel(this.getSelectedRow())).intValue();
		}
		return -1;
	}

	public Ia getIaSelecionada() {
		int idIa = getIdIaSelecionada();
		if (idIa != -1) {
			// Reads the record again through DaoIa, so the dialog gets the stored record and not
			// just the table cells.
			return DaoIa.selectIa(idIa);
		}
		return null;
	}

	public void setIaAt(Ia ia, int rowView) {
		// A row index at or past the row count is ignored.
		if (rowView < this.getRowCount()) {
			this.getModel().setDadoAt(getArrayIa(ia), this.convertRowIndexToModel(rowView));
		}
	}

	@Override
	public boolean inserirItem() {

		// Exactly one cow must be selected in the cow table before the dialog opens.
		if (painelInfo.getTbVacas().getSelectedRowCount() <= 0) {
			JOptionVini.showMessageDialog(f_2.frame, "select.one.cow.from.table", "message", 0);
			return false;
		} else if (painelInfo.getTbVacas().getSelectedRowCount() > 1) {
			JOptionVini.showMessageDialog(f_2.frame, "select.only.one.cow", "message", 0);
			return false;
		}
		Ia ia;
		DialogSalvarIa d = new DialogSalvarIa(vaca, null);
		ia = d.showDialog();

		// A null result from the dialog means nothing was saved.
		if (ia == null) {
			return false;
		}

		// Reloads the table and reselects the saved insemination by its number.
		refresh(ia.getNumero_ia());
		painelInfo.updateAlerta(vaca, true);
		// When the record has a donor cow id above zero, that cow's alert is updated too.
		if (ia.getId_doadora() > 0) {
			painelInfo.updateAlerta(DaoVaca.selectVaca(ia.getId_doadora()), false);
		}
		// When the dialog asks for another entry, the method calls itself again; the inner call's
		// result is ignored.
		if (d.isMaisIas()) {
			inserirItem();
		}
		painelInfo.getTbVacas().refreshLinhaSelecionada();
		return true;
	}

	private int getRowViewOfNroIa(int numeroIa) {
		// obtem o rowview do da ia com o respectivo numero passado por parametro
		int nroTemp;
		// Scans the view rows in order and returns the first row whose number matches, or -1 if
		// none does.
		for (int i = 0; i < this.getRowCount(); i++) {
			// This reads model column 0, the insemination number as an Integer, wherever the user
			// dragged it in the view.
			nroTemp = (Integer) this.getValueAt(i, convertColumnIndexToView(0));
			if (nroTemp == numeroIa) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public boolean alterarItem() {

		if (painelInfo.getTbVacas().getSelectedRowCount() <= 0) {
			JOptionVini.showMessageDialog(f_2.frame, "select.one.cow.from.table", "message", 0);
			return false;
		} else if (painelInfo.getTbVacas().getSelectedRowCount() > 1) {
			JOptionVini.showMessageDialog(f_2.frame, "select.only.one.cow", "message", 0);
			return false;
		}
		// After the one-cow check, exactly one insemination row must also be selected.
		if (this.getSelectedRowCount() <= 0) {
			JOptionVini.showMessageDialog(f_2.frame, "select.insemination", "message", 0);
			return false;
		}
		if (this.getSelectedRowCount() > 1) {
			JOptionVini.showMessageDialog(f_2.frame, "select.only.one.insemination", "message", 0);
			return false;
		}

		DialogSalvarIa d = new DialogSalvarIa(vaca, getIaSelecionada());
		Ia iaResp = d.showDialog();
		if (iaResp != null) {
			refresh(iaResp.getNumero_ia());
			painelInfo.updateAlerta(vaca, true);
			if (iaResp.getId_doadora() > 0) {
				painelInfo.updateAlerta(DaoVaca.selectVaca(iaResp.getId_doadora()), false);
			}
			painelInfo.getTbVacas().refreshLinhaSelecionada();
			return true;
		}
		return false;
	}

	@Override
	public boolean excluirItem() {
		if (this.getSelectedRowCount() <= 0) {
			JOptionVini.showMessageDialog(f_2.frame, "select.insemination", "message", 0);
			return false;
		}
		if (this.getSelectedRowCount() > 1) {
			JOptionVini.showMessageDialog(f_2.frame, "select.only.one.insemination", "message", 0);
			return false;
		}
		int option = JOptionVini.showConfirmDialog(f_2.frame, "are.you.sure.you.want.to.delete.this.insemination",
				"message", JOptionPane.YES_NO_OPTION);
		if (option == JOptionPane.YES_OPTION) {
			int rowModel = this.convertRowIndexToModel(getSelectedRow());
			// A return value above zero counts as a successful delete; otherwise an error message
			// is shown and false is returned.
			if (DaoIa.deleteIa(this.vetIds.get(rowModel).intValue()) > 0) {
				// limpa o motivo de encerramento da vaca antes de atualizar a tabela
				DaoIa.clearEndReasonAfterIaDelete(this.vaca.getId());
				// The row and its id are removed at the same model index, so they stay matched
				// without a full refresh.
				this.getModel().removeDadoAt(rowModel);
				this.vetIds.remove(rowModel);
				this.painelInfo.updateNroIas(painelInfo.getTbVacas().getIdVacaSelecionada());
				this.painelInfo.updateAlerta(vaca, true);
				this.painelInfo.getTbVacas().refreshLinhaSelecionada();
				this.painelInfo.revalidate();
				return true;
			} else {
				JOptionVini.showMessageDialog(f_2.frame, "unable.to.delete.insemination", "message", 0);
			}
		}
		return false;
	}

	@Override
	public JTable getTable() {
		// The table is its own JTable for the popup interface.
		return this;
	}

	public Vaca getVaca() {
		return vaca;
	}
}
