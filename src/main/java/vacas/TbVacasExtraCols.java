/*
 * Fills a seven-column cow table (name, last calving date, lactation count, inseminations, last
 * insemination date, days since that insemination and an alert id) from a data access query chosen
 * by the refresh type. refresh loads the cows, turns each one into a row array through
 * getArrayVaca and passes the rows to a new data provider; setVacaAt rebuilds a single row the
 * same way. The constructor loads the data, sets widths and renderers, and adds header and cell
 * tooltips that are suppressed while the inherited popup is showing.
 */
package vacas;

import estoqueSemen.PainelInfoEstoque;

import ias.DaoIa;
import ias.Ia;

import idiomas.Idioma;

import dadosRebanho.PainelDadosRebanho;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.util.Date;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import uteis.Uteis;

import componentes.TableCellRendererCorrectDate;
import componentes.ToolTipTextGenerator;
import componentes.ToolTipVini;
import componentes.popupInclAltExcl.InterafceInsAltExc;
import componentes.tbGenerica.DataProvider;

public class TbVacasExtraCols extends TbVacas implements InterafceInsAltExc {

	public TbVacasExtraCols(PainelDadosRebanho painel_info, PainelInfoEstoque painelInfoEstoque, int tipoRefresh) {
		this(painel_info, painelInfoEstoque, tipoRefresh, 0);
	}
	
	public TbVacasExtraCols(PainelDadosRebanho painel_info, PainelInfoEstoque painelInfoEstoque, int tipoRefresh, int sortColumn) {
		super(painel_info, painelInfoEstoque, tipoRefresh, sortColumn);
		
		// Data is loaded and the table structure refreshed before the column setup below, so the
		// widths and renderers attach to the columns built from the new data.
		refresh();
		getModel().fireTableStructureChanged();
		Uteis.sortTable(this, 0, true);
		
		int[] widths = new int[] {100, 100, 40, 40, 80, 40, 21};
		setColumnWidths(widths);
		setRowHeight(23);
		getTableHeader().setPreferredSize(new Dimension(getTableHeader().getPreferredSize().width, 36));
		
		ToolTipVini.setToolTip(getTableHeader(), new ToolTipTextGenerator() {
		   public String getText(Point p) {
		   	// No header tooltip is given while the inherited popup is showing; the column is
		   	// looked up by model index, so reordered columns keep their texts.
		   	if (TbVacasExtraCols.super.getPopup().isShowing())
		   		return null;
			   int colView = columnAtPoint(p);
			   int colModel = convertColumnIndexToModel(colView);
			   
			   if (colModel == 0)
			   	return Idioma.translate("div.cow.name.or.number");
			   
			   if (colModel == 1)
			   	return Idioma.translate("div.last.calving.date");
			   
			   if (colModel == 2)
			   	return Idioma.translate("div.lactation.number");

			   if (colModel == 3)
			   	return Idioma.translate("number.of.inseminations.after.last.calving");
			   
			   if (colModel == 4)
			   	return Idioma.translate("last.insemination");
			   
			   if (colModel == 5)
			   	return Idioma.translate("days.of.pregnancy");
			   
			   if (colModel == 6)
			   	return Idioma.translate("underline.alerts");
			   
			   return null;
		   }
		}, 500, 500);
		
		ToolTipVini.setToolTip(this, new ToolTipTextGenerator() {
		   public String getText(Point p) {
		   	if (TbVacasExtraCols.super.getPopup().isShowing())
		   		return null;
			   int rowView = rowAtPoint(p);
			   int colView = columnAtPoint(p);
			   int colModel = convertColumnIndexToModel(colView);
			   
			   if (colModel == 6) {
			   	// For the alert column, the tooltip names the alert id stored in the cell, 0 to 8,
			   	// which matches the icons chosen in rendererAlerta; other ids give no tooltip.
			   	switch ((Integer)getValueAt(rowView, convertColumnIndexToView(colModel))) {
			   		case 0 : return Idioma.translate("cow.to.be.culled");
			   		case 1 : return Idioma.translate("embryo.donor");
			   		case 2 : return Idioma.translate("cow.without.information");
			   		case 3 : return Idioma.translate("delayed.calving");
			   		case 4 : return Idioma.translate("inseminated.cow.undefined.diagnosis");
			   		case 5 : return Idioma.translate("delayed.pregnancy.confirmation");
			   		case 6 : return Idioma.translate("delayed.pregnancy.diagnosis");
			   		case 7 : return Idioma.translate("cow.for.veterinary.evaluation");
			   		case 8 : return Idioma.translate("delayed.dry.off");
			   	}
			   } else {
			   	// Any other column shows the genealogy tooltip of the cow in that row, or none
			   	// when getVaca finds no cow.
			   	Vaca vaca = getVaca(rowView);
			   	if (vaca != null)
			   		return vaca.getTooltipGenealogia();
			   }
				return null;
		   }
		}, 500, 500);		
		
		// renderiza a data
		TableCellRendererCorrectDate rendererData = new TableCellRendererCorrectDate() {		
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				
				// Empty dates show as " - " instead of a blank cell.
				if (value == null)
					value = " - ";
				
				Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				
				changeCompPisca(row, column, comp, isSelected);
				return comp;
			}
		};
		rendererData.setHorizontalAlignment(JLabel.CENTER);
		
		// renderiza o id do alerta
		DefaultTableCellRenderer rendererAlerta = new DefaultTableCellRenderer() {		
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {				
				// The text is forced to the empty string so the cell shows only the icon: 0 gives
				// a red flag, 1 a star, 2 to 4 one alert icon, 5 to 8 another, and anything else
				// no icon.
				JLabel comp = (JLabel)super.getTableCellRendererComponent(table, "", isSelected, hasFocus, row, column);
				
				if (value instanceof Integer) {
					int idAlerta = (Integer)value;
					if (idAlerta == 0) {
						comp.setIcon(new ImageIcon(Uteis.getResourceURL("imagens/flag_red.png")));
					} else if (idAlerta == 1) {
						comp.setIcon(new ImageIcon(Uteis.getResourceURL("imagens/star.png")));
					} else if (idAlerta >= 2 && idAlerta <= 4) {
						comp.setIcon(new ImageIcon(Uteis.getResourceURL("imagens/alert.png")));
					} else if (idAlerta >= 5 && idAlerta <= 8) {
						comp.setIcon(new ImageIcon(Uteis.getResourceURL("imagens/alert2.png")));
					} else {
						comp.setIcon(null);
					}
				}
				
				changeCompPisca(row, column, comp, isSelected);
				return comp;
			}
		};
		rendererAlerta.setHorizontalAlignment(JLabel.CENTER);
		
		// renderizador para alinhar os números alinhado a direita
		DefaultTableCellRenderer rendererNum = new DefaultTableCellRenderer() {		
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				
				// Only negative numbers become " - "; zero is still shown, for example a cow with
				// 0 lactations.
				if (value instanceof Integer && (Integer)value < 0)
					value = " - ";
				
				Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				
				changeCompPisca(row, column, comp, isSelected);
				return comp;
			}
		};
		rendererNum.setHorizontalAlignment(JLabel.RIGHT);
	
		DefaultTableCellRenderer rendererNomeVaca = new DefaultTableCellRenderer() {		
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				// Ignores the cell value, which holds the form from getNome_format_pad_number, and
				// shows getNome of the cow at this row instead.
				String nomeVaca = getVaca(row).getNome();
				Component comp = super.getTableCellRendererComponent(table, nomeVaca, isSelected, hasFocus, row, column);
				
				changeCompPisca(row, column, comp, isSelected);
				return comp;
			}
		};
		rendererNomeVaca.setHorizontalAlignment(JLabel.CENTER);
		
		// renderizador para alinhar os números alinhado a direita, e mostrar " - " se for menor ou igual a zero
		DefaultTableCellRenderer rendererNum2 = new DefaultTableCellRenderer() {		
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

				// Zero and negative values become " - ", so a cow with no active insemination,
				// whose days are 0 in getArrayVaca, shows a dash instead of 0.
				if (value instanceof Integer && (Integer)value <= 0)
					value = " - ";
				
				Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				
				changeCompPisca(row, column, comp, isSelected);
				return comp;
			}
		};
		rendererNum2.setHorizontalAlignment(JLabel.RIGHT);
		
		// seta os renderizadores na tabela
		getColumnModel().getColumn(0).setCellRenderer(rendererNomeVaca);
		getColumnModel().getColumn(1).setCellRenderer(rendererData);
		getColumnModel().getColumn(2).setCellRenderer(rendererNum);
		getColumnModel().getColumn(3).setCellRenderer(rendererNum2);
		getColumnModel().getColumn(4).setCellRenderer(rendererData);
		getColumnModel().getColumn(5).setCellRenderer(rendererNum2);
		getColumnModel().getColumn(6).setCellRenderer(rendererAlerta);
		
	}

	@Override
	public void refresh() {
		int tipoRefresh = getTipoRefresh();
		// TIPO_REFRESH_A_PARIR, TIPO_REFRESH_A_SECAR and TIPO_REFRESH_CHANGE_IAS each select their
		// own DaoVaca query; any other value loads selectVacas.
		Vector<Vaca> vetVacas = 	tipoRefresh == TIPO_REFRESH_A_PARIR ? DaoVaca.selectVacasAParir() :
												tipoRefresh == TIPO_REFRESH_A_SECAR ? DaoVaca.selectVacasASecar() : 
												(tipoRefresh == TIPO_REFRESH_CHANGE_IAS ? DaoVaca.selectDelayedCows() : DaoVaca.selectVacas());
		// The cow list is stored in the base class before the rows are built, and revalidate asks
		// Swing to lay the table out again for the new rows.
		super.setVv(vetVacas);
		
		setDataProvider(criaDataProvider(vetVacas));

		revalidate();
	}

	private static DataProvider criaDataProviderVazio() {
		// These names and classes define the seven columns; the renderers above rely on Integer
		// values in the numeric and alert positions that getArrayVaca fills.
		String[] nomesColunas1 = new String[] {Idioma.translate("div.cow"), Idioma.translate("div.last.calving.date"), Idioma.translate("div.lactation.number"), 
																																																																		Idioma.translate("div.insemination.nbr"), Idioma.translate("div.last.insemination"),
																																																																		Idioma.translate("div.days.pregnancy"), "!"};
		Class[] classColunas1 = new Class[] {String.class, Date.class, Integer.class, Integer.class, Date.class, Integer.class, Integer.class};
		return new DataProvider(nomesColunas1, classColunas1, new Vector<Object[]>());
	}
	
	private DataProvider criaDataProvider(Vector<Vaca> vetVaca) {
		DataProvider dp = criaDataProviderVazio();
		return new DataProvider(dp.getNomesColunas(), dp.getClassColunas(), criaDados(vetVaca)); 
	}
	
	private Vector<Object[]> criaDados(Vector<Vaca> vetVaca) {
		
		Vector<Object[]> vetResp = new Vector<Object[]>();
		// A null list yields an empty row vector, not null.
		if (vetVaca != null) {
			for (int i = 0; i < vetVaca.size(); i++)  
				vetResp.add(getArrayVaca(vetVaca.get(i)));
			return vetResp;
		} else {
			return vetResp;
		}
	}
	
	private Object[] getArrayVaca(Vaca v) {
		// Each row costs two queries, one for the alert id and one for the last active
		// insemination.
		int alerta = DaoVaca.selectAlertaVaca(v);
		Date dtInseminacao = null;
		Ia ultIa = DaoIa.selectUltActiveInsemination(v.getId());
		int diasPrenhez = 0;
		if (ultIa != null) {
			dtInseminacao = ultIa.getData();
			if (dtInseminacao != null) {
				Date hj = Uteis.getHoje();
				// Whole days from the insemination date to today, truncated by integer division by
				// 86,400,000 ms per day; for example, 10 days and 6 hours gives 10. With no
				// insemination or no date, the value stays 0.
				diasPrenhez = (int)((hj.getTime() - dtInseminacao.getTime()) / 86400000L);
			}
		}
		
		// The order of values here fixes the column order that the widths, renderers and tooltips
		// above depend on.
		Object[] array = new Object[] {v.getNome_format_pad_number(), v.getData_ultimo_parto(), v.getNumero_lactacoes().intValue(), v.getNumero_ias(), dtInseminacao, 
																																						diasPrenhez, alerta};
		
		return array;		
	}
	
	@Override
	public void setVacaAt(Vaca vaca, int rowView) {
		// Rows past the end are ignored; the view row is converted to a model row, and the whole
		// row array is rebuilt from the given cow.
		if(rowView < getRowCount()) {
			getModel().setDadoAt(getArrayVaca(vaca), convertRowIndexToModel(rowView));
		}
	}
	
}
