/*
 * Shows tab-separated text, such as rows pasted from a spreadsheet, as a grid of string columns
 * whose last column holds a delete button for each row. The constructor and refresh turn the text
 * into rows through criaDataProvider and criaDados, which first drop a quoted header block; a null
 * text gives 100 blank rows. alert and goToCelulaEScroll pass a cell to the inherited error
 * setters, then select it and scroll to it, while the shared renderer compares each cell with
 * linhaErroModel and colunaErroModel to color it. confereTouro and getVacaOuInsereNova resolve a
 * row's bull and cow, asking the user or inserting records when needed.
 */
package importacao;

import f.f_2;

import idiomas.Idioma;

import dadosRebanho.Touro;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Map;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import bulls.DaoBull;

import uteis.ErrorI18n;

import vacas.DaoVaca;
import vacas.Vaca;

import componentes.JOptionVini;
import componentes.btTb.BtTb;
import componentes.tbGenerica.DataProvider;
import componentes.tbGenerica.ModelTbGenerica;
import componentes.tbGenerica.TbGenerica;

public class TbImportacaoGenerica extends TbGenerica {

	private String[] nomesColunas;
	/**
	 * Counts the button column too, so index qtdCols - 1 is the button and every lower index is a
	 * text column.
	 */
	private int qtdCols;

	public TbImportacaoGenerica(String[] nomesColunas, String texto) {
		// criaDataProviderVazio must be static because it runs inside the super call, before any
		// field is set; the real rows only arrive through refresh at the end of the constructor.
		super(criaDataProviderVazio(nomesColunas), false, -1, true, true, true);
		this.nomesColunas = nomesColunas;
		this.qtdCols = nomesColunas.length;
		setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		setRowHeight(23);
		setCellSelectionEnabled(true);
		// One renderer instance paints every text cell, so changeComp sets both background and
		// font on every path; otherwise one cell's styling would carry over to the next cell
		// painted.
		final DefaultTableCellRenderer renderer = new DefaultTableCellRenderer() {
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				final Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				TbImportacaoGenerica.this.changeComp(row, column, comp, isSelected);
				return comp;
			}
		};

		renderer.setHorizontalAlignment(SwingConstants.LEFT);
		// The last column holds BtTb buttons and keeps its own renderer.
		for (int i = 0; i < qtdCols - 1; i++) {
			getColumnModel().getColumn(i).setCellRenderer(renderer);
		}

		// Tab and Shift+Tab move focus to the next or previous component instead of stepping
		// between cells; consuming the event stops the table's own key bindings from also handling
		// it.
		addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.isShiftDown() && e.getKeyCode() == KeyEvent.VK_TAB) {
					transferFocusBackward();
					e.consume();
				} else {
					if (e.getKeyCode() == KeyEvent.VK_TAB) {
						transferFocus();
						e.consume();
					}
				}
			}
		});
		// Replaces the AUTO_RESIZE_OFF set earlier, so columns end up sized to the table width.
		setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		setFillsViewportHeight(true);
		refresh(texto);
	}

	/**
	 * Ignores the button column; any cell with non-whitespace text makes it false, so the 100
	 * blank rows made for a null text still count as empty.
	 */
	public boolean isVazia() {
		final ModelTbGenerica model = getModel();
		for (int r = 0; r < getRowCount(); r++) {
			for (int c = 0; c < getColumnCount() - 1; c++) {
				if (!model.getValueAt(r, c).toString().trim().equals("")) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * nroLinha is a model index.
	 */
	public boolean isVazia(int nroLinha) {
		final ModelTbGenerica model = getModel();
		for (int c = 0; c < getColumnCount() - 1; c++) {
			if (!model.getValueAt(nroLinha, c).toString().trim().equals("")) {
				return false;
			}
		}
		return true;
	}

	public void refresh(String texto) {
		setDataProvider(criaDataProvider(texto));
		// The old and new values differ because firePropertyChange sends nothing when they are
		// equal.
		firePropertyChange("tableCellEditor", false, true);
		revalidate();
	}

	/**
	 * Both indexes are model indexes; a negative one maps to view index 0, and nothing is selected
	 * when both are negative. For example, (msg, 5, -1, true) selects the view row of model row 5
	 * at view column 0.
	 */
	public void alert(String msg, int rowModel, int colModel, boolean scroll) {
		setCelulaErroStr(rowModel, colModel, msg);
		if (scroll && (rowModel >= 0 || colModel >= 0)) {
			int rowView = rowModel < 0 ? 0 : convertRowIndexToView(rowModel);
			setRowSelectionInterval(rowView, rowView);
			int colView = colModel < 0 ? 0 : convertColumnIndexToView(colModel);
			setColumnSelectionInterval(colView, colView);
			scrollRectToVisible(getCellRect(rowView, colView, true));
			requestFocusInWindow();
		}
	}

	public void alert(ErrorI18n err, int rowModel, int colModel, boolean scroll) {
		setCelulaErro(rowModel, colModel, err);
		if (scroll && (rowModel >= 0 || colModel >= 0)) {
			int rowView = rowModel < 0 ? 0 : convertRowIndexToView(rowModel);
			setRowSelectionInterval(rowView, rowView);
			int colView = colModel < 0 ? 0 : convertColumnIndexToView(colModel);
			setColumnSelectionInterval(colView, colView);
			scrollRectToVisible(getCellRect(rowView, colView, true));
			requestFocusInWindow();
		}
	}

	public void goToCelulaEScroll(int rowModel, int colModel) {
		// Passes the row with column -1 and a null message; colModel only picks the cell that is
		// selected and scrolled to.
		setCelulaErroStr(rowModel, -1, null);
		if (rowModel >= 0 || colModel >= 0) {
			int rowView = rowModel < 0 ? 0 : convertRowIndexToView(rowModel);
			setRowSelectionInterval(rowView, rowView);
			int colView = colModel < 0 ? 0 : convertColumnIndexToView(colModel);
			setColumnSelectionInterval(colView, colView);

			scrollRectToVisible(getCellRect(rowView, colView, true));
			requestFocusInWindow();
		}
	}

	private void changeComp(int rowView, int columnView, Component comp, boolean isSelected) {
		// The renderer passes view indexes, but the error fields hold model indexes, so both are
		// converted before comparing.
		final int rowModel = convertRowIndexToModel(rowView);
		final int colModel = convertColumnIndexToModel(columnView);
		// The error row gets pale yellow and its error cell pink and bold, with stronger tones
		// when selected; other rows use the table's normal colors.
		if (rowModel == linhaErroModel) {
			if (isSelected) {
				if (colModel == colunaErroModel) {
					comp.setBackground(new Color(255, 100, 100));
					comp.setFont(comp.getFont().deriveFont(Font.BOLD));
				} else {
					comp.setBackground(new Color(243, 243, 132));
					comp.setFont(comp.getFont().deriveFont(Font.PLAIN));
				}
			} else {
				if (colModel == colunaErroModel) {
					comp.setBackground(new Color(255, 175, 175));
					comp.setFont(comp.getFont().deriveFont(Font.BOLD));
				} else {
					comp.setBackground(new Color(255, 255, 215));
					comp.setFont(comp.getFont().deriveFont(Font.PLAIN));
				}
			}
		} else {
			if (isSelected) {
				comp.setBackground(this.getSelectionBackground());
			} else {
				comp.setBackground(this.getBackground());
			}
			comp.setFont(comp.getFont().deriveFont(Font.PLAIN));
		}
	}

	public Object[] criaLinhaVazia() {
		Object[] arrayCols = new Object[qtdCols];
		for (int j = 0; j < qtdCols - 1; j++) {
			arrayCols[j] = "";
		}
		arrayCols[qtdCols - 1] = criaBtExcluir();
		return arrayCols;
	}

	private Vector<Object[]> criaDados(String texto) {
		final Vector<Object[]> vetResp = new Vector();
		// With no text the grid starts with 100 blank rows to type into.
		if (texto == null) {
			for (int i = 0; i < 100; i++) {
				vetResp.add(criaLinhaVazia());
			}
			return vetResp;
		}

		texto = removeCabecalhosEntreAspas(texto);

		// Normalizing line endings lets one split on \n handle all three styles; split drops
		// trailing empty strings, so blank lines at the end add no rows.
		texto = texto.replace("\r\n", "\n").replace("\r", "\n");
		final String[] linhas = texto.split("\n");
		for (int i = 0; i < linhas.length; i++) {
			final Object[] arrayCols = new Object[qtdCols];
			final String[] tokens = linhas[i].split("\t");
			// With qtdCols 4 and the line "A\tB" the row becomes "A", "B", "" and a button; tokens
			// past qtdCols - 1 are dropped.
			for (int j = 0; j < qtdCols - 1; j++) {
				if (j < tokens.length) {
					arrayCols[j] = tokens[j];
				} else {
					arrayCols[j] = "";
				}
			}
			arrayCols[qtdCols - 1] = criaBtExcluir();
			vetResp.add(arrayCols);
		}
		return vetResp;
	}

	//se o texto comeca com aspas, descarta as linhas ate a que termina com aspas (cabecalho)
	private String removeCabecalhosEntreAspas(String texto) {
		if (texto == null || texto.trim().length() == 0) {
			return texto;
		} else if (texto.trim().startsWith("\"")) {
			// The text is split on "\n" with an optional "\r" before it, so a header line ending
			// in "\r\n" still ends with a quote here.
			String[] tokens = texto.split("\r?\n");
			if (tokens == null || tokens.length == 0) {
				return texto;
			}
			int index = 0;
			// The header may span lines: for "\"Name\n Code\"\nA\tB" the first line ending in a
			// quote has index 1, so only "A\tB\n" is kept.
			while (!tokens[index].endsWith("\"")) {
				index++;
			}
			index++;
			String resp = "";
			for (int i = index; i < tokens.length; i++) {
				resp += tokens[i] + "\n";
			}
			return resp;
		} else {
			return texto;
		}
	}

	private Object criaBtExcluir() {
		// Each row gets its own button instance.
		return new BtTb(-1, Idioma.translate("delete.line"), "x.gif") {

			public void clickNoBt() {
				int option = JOptionVini.showConfirmDialog(f_2.frame, "are.you.sure", "message", JOptionPane.YES_NO_OPTION);
				if (option != 0) return;
				// Removes the row at getSelectedRowModel().
				TbImportacaoGenerica.this.getModel().removeDadoAt(TbImportacaoGenerica.this.getSelectedRowModel());
				TbImportacaoGenerica.this.firePropertyChange("tableCellEditor", false, true);
			}

		};
	}

	private static DataProvider criaDataProviderVazio(String[] nomesColunas) {
		Class[] classColunas = new Class[nomesColunas.length];
		for (int i = 0; i < nomesColunas.length - 1; i++) {
			classColunas[i] = String.class;
		}
		// Needs at least one column name, since the last one is always typed BtTb.
		classColunas[nomesColunas.length - 1] = BtTb.class;
		return new DataProvider(nomesColunas, classColunas, new Vector());
	}

	private DataProvider criaDataProvider(String texto) {
		final DataProvider dp = criaDataProviderVazio(nomesColunas);
		return new DataProvider(dp.getNomesColunas(), dp.getClassColunas(), criaDados(texto));
	}

	public boolean trataDados() {  //retorna true se erro
		return false;
	}

	//procura o touro pelo nome ou, sem nome, pelo codigo; os touros achados ficam em usedList
	public Touro confereTouro(String nomeTouro, String codTouro, int nroLinha, int colunaErro, String msgErro, AuxiliarImportacao auxcc, Map<String, Touro> usedList) {
		// With no name, the bull is looked up by code; codes and names are keys in the same
		// usedList map.
		if ((nomeTouro == null || nomeTouro.length() == 0) && codTouro != null && codTouro.length() != 0) {
			if (usedList.containsKey(codTouro)) {
				Touro b = usedList.get(codTouro);
				return b;
			} else {
				Touro t = DaoBull.selectUltTouroPorCodApenas(codTouro, false);
				if (t != null) {
					usedList.put(codTouro, t);
					return t;
				} else {
					// Marks the column after colunaErro with a fixed message key; msgErro is not
					// used on this path.
					alert("no.bull.with.this.code", nroLinha, colunaErro + 1, true);
					return null;
				}
			}
		} else if (nomeTouro != null && nomeTouro.length() != 0) {
			goToCelulaEScroll(nroLinha, 2);
			if (usedList.containsKey(nomeTouro)) {
				Touro b = usedList.get(nomeTouro);
				return b;
			} else {
				Touro t = auxcc.verificaEInsereTouroCasoNecessario(nomeTouro, codTouro);
				// An id of 0 or -1 counts as a failed insert.
				if (t != null && t.getId() != 0 && t.getId() != -1) {
					usedList.put(nomeTouro, t);
					return t;
				} else {
					alert(msgErro, nroLinha, colunaErro, true);
					return null;
				}
			}
		} else {
			// With neither name nor code an empty Touro comes back, so null means only a failed
			// lookup, already shown to the user.
			Touro t = new Touro("", "", false);
			return t;
		}
	}


	//retorna a vaca pelo nome; se preciso pergunta se eh novilha e a dt do ult parto, ou insere uma nova
	public Vaca getVacaOuInsereNova(final String nomeVaca, final boolean perguntaSeEhNovilha, final boolean perguntaDtUltParto, final boolean obrigaDtUltParto, final int nroLinhaCasoErro) {
		if (nomeVaca == null || nomeVaca.length() == 0) {
			return null;
		}
		Vaca vaca = DaoVaca.selectVacaUlt(nomeVaca);
		// An existing cow is returned at once unless perguntaSeEhNovilha is false and
		// perguntaDtUltParto is true.
		if (vaca == null || (!perguntaSeEhNovilha && perguntaDtUltParto)) {
			goToCelulaEScroll(nroLinhaCasoErro, 0);
			boolean isNovilha = vaca != null && vaca.isNovilha();
			if (!isNovilha && perguntaSeEhNovilha) {
				final int opt = JOptionVini.showConfirmDialog(f_2.frame, "is.this.a.heifer", "message", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
				// DEFAULT_OPTION equals CLOSED_OPTION, so closing the dialog cancels like the
				// Cancel button.
				if (opt == JOptionPane.CANCEL_OPTION || opt == JOptionPane.DEFAULT_OPTION) {
					return null;
				} else {
					isNovilha = opt == JOptionPane.YES_OPTION;
				}
			}
			// The first part reduces to !isNovilha || obrigaDtUltParto. For a new cow answered as
			// a heifer with obrigaDtUltParto false, the dialog is skipped and the cow is inserted
			// below; answered No with perguntaDtUltParto true, the dialog opens.
			if (!(isNovilha && (!isNovilha || !obrigaDtUltParto)) && (vaca == null || vaca.isNovilha()) && perguntaDtUltParto) {
				return new DialogGetDtUltPartoENroLactEInsereVaca(vaca, nomeVaca).showDialog();
			} else {
				if (vaca != null) {
					return vaca;
				} else { //not exists and dont ask anything
					vaca = new Vaca(nomeVaca, 0, true, true);
					final int idVaca = DaoVaca.insertVacaSimples(vaca);
					// A non-positive id means the insert failed; the row is marked and null is
					// returned.
					if (idVaca <= 0) {
						alert("unable.to.add.cow", nroLinhaCasoErro, 0, true);
						return null;
					}
					vaca.setId(idVaca);
					return vaca;
				}
			}
		} else {
			return vaca;
		}
	}

}
