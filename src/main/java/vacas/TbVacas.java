/*
 * Shows the herd's cows in a sortable Swing table and runs the herd actions started from it: add,
 * edit, cull, discard flag, group change, transfer file, calving, pregnancy diagnosis and dry-off.
 * refresh() loads a Vaca list from DaoVaca according to tipoRefresh and keeps it in vv, then
 * builds a DataProvider whose rows are made by getArrayVaca. Row i of vv always matches model row
 * i, so every lookup converts a view row to a model row and then indexes vv. Actions that change
 * data either rebuild everything through refresh() or refreshMantendoVacasSelecionadas(), or edit
 * vv and the model together so the two stay aligned. All renderers call changeCompPisca, which
 * reads corSelecaoPiscaLocalizar, the colour that piscaCelulas toggles to flash the selected row.
 */
package vacas;

import estoqueSemen.PainelInfoEstoque;

import f.DAO;
import f.Tema;
import f.f_2;

import ias.DaoIa;
import ias.ExtendedIa;
import ias.Ia;

import idiomas.Idioma;

import dadosRebanho.PainelDadosRebanho;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;

import logs.Log;

import migracao.Migracao;

import passoAPasso.DialogResToques;

import producaoLeite.DaoProducaoLeite;
import producaoLeite.DialogDataSecagem;
import producaoLeite.ProducaoLeite;

import uteis.Uteis;

import componentes.CustomBorder;
import componentes.JOptionVini;
import componentes.TableCellRendererCorrectDate;
import componentes.ToolTipTextGenerator;
import componentes.ToolTipVini;
import componentes.popupInclAltExcl.InterafceInsAltExc;
import componentes.popupInclAltExcl.PopupInclAltExcl;
import componentes.tbGenerica.DataProvider;
import componentes.tbGenerica.TbGenerica;

import partos.DialogCrias;
import partos.PainelCria;
import partos.PainelCriaTypeEnum;
import partos.PregnancyEndTypeEnum;

/**
 * Tabela de vacas
 * 
 */
public class TbVacas extends TbGenerica implements InterafceInsAltExc {
   
   /**
    * Vetor de objetos vacas correspondente às linhas da tabela
    */
   private Vector<Vaca> vv;
   /**
    * Painel com as informações
    */
   private PainelDadosRebanho painelInfo;
   /**
    * Cor usada para piscar a linha selecionada, definida no método piscaCelulas()
    * e lida no método changeCompPisca().
    */
   private Color corSelecaoPiscaLocalizar;
   /**
    * Menu de popup
    */
   private PopupInclAltExcl popup;
   /**
    * menu de popup para marcar a vaca selecionada como 'a descartar'
    */
   private JMenuItem menuADescartar;
   /**
    * menu de popup para marcar a vaca selecionada como 'não descartar'
    */
   private JMenuItem menuNaoDescartar;
   /**
	 * menu de popup para alterar o lote das vacas selecionadas
	 */
   private JMenuItem menuAlterarLote;
   /**
	 * menu de popup para criar o arquivo de migração
	 */
   private JMenuItem menuGerarArquivoDeMigracao;
   /**
	 * menu de popup para alterar o parto
	 */
   private JMenuItem menuChangeCalving;

   /**
    * Refresh modes passed to the constructor; refresh() only tests A_PARIR and A_SECAR, so TODAS,
    * CHANGE_IAS and any other value all load DaoVaca.selectVacasWithoutComments().
    */
   public static int TIPO_REFRESH_TODAS = 1,
				TIPO_REFRESH_A_PARIR = 2,
				TIPO_REFRESH_A_SECAR = 3,
				TIPO_REFRESH_CHANGE_IAS = 4;
   /**
    * Indica o tipo de refresh: todas as vacas, apenas a parir ou apenas a secar
    */
   private int tipoRefresh;

   /**
    * Same as the four-argument constructor with the table sorted by model column 0, the cow
    * column.
    */
   public TbVacas(PainelDadosRebanho painel_info, PainelInfoEstoque painelInfoEstoque, int tipoRefresh) {
      this(painel_info, painelInfoEstoque, tipoRefresh, 0);
   }
   
   /**
    * @param painel_info pode ser null
    */
   public TbVacas(final PainelDadosRebanho painel_info, PainelInfoEstoque painelInfoEstoque, int tipoRefresh, int sortColumn) {
      // Starts with an empty provider that has only column names and classes, so the column model
      // exists before the renderers are set below; refresh() fills in the rows.
      super(criaDataProviderVazio(), true, sortColumn, true, true);
      this.tipoRefresh = tipoRefresh;
      painelInfo = painel_info;
      popup = new PopupInclAltExcl(this);
      
      // A double left click opens the edit dialog for the selected cow, but only when an info
      // panel was given.
      addMouseListener(new MouseAdapter() {

         public void mousePressed(MouseEvent e) {
            if (painelInfo != null && SwingUtilities.isLeftMouseButton(e) && e.getClickCount() > 1) {
               alterarItem();
            }
         }
      });
      
      //opções de popup
      //#################################################################################
      menuChangeCalving = new JMenuItem(Idioma.translate("update.last.calving"), 
    		  new ImageIcon(Uteis.getResourceURL("imagens/cow.png")));
      menuChangeCalving.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
              initChangeCalving();
          }
      });
      popup.add(menuChangeCalving);
      
      //menu a descartar
      menuADescartar = new JMenuItem(Idioma.translate("do.not.breed"),
       		  new ImageIcon(Uteis.getResourceURL("imagens/flag_red.png")));
      menuADescartar.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
        	 marcarADescartar(true);
         }
      });
      popup.add(menuADescartar);
      //menu não descartar
      menuNaoDescartar = new JMenuItem(Idioma.translate("do.not.cull"),
              new ImageIcon(Uteis.getResourceURL("imagens/flag_green.png")));
      menuNaoDescartar.addActionListener(new ActionListener() {
         
         public void actionPerformed(ActionEvent e) {
        	 marcarADescartar(false);
         }
      });
      popup.add(menuNaoDescartar);
      
      //menu alterar o lote
      menuAlterarLote = new JMenuItem(Idioma.translate("change.group"),
              new ImageIcon(Uteis.getResourceURL("imagens/tag.png")));
      menuAlterarLote.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
        	 int[] rows = getSelectedRows();
        	 if (rows != null && rows.length != 0) {
        		 // Asks for the new group name; a null result (dialog cancelled) or a blank string
        		 // leaves every cow unchanged.
        		 String lote = JOptionVini.showInputDialog(f_2.frame, "type.new.group", "message", JOptionPane.PLAIN_MESSAGE);
        		 if (lote != null && lote.trim().length() != 0) {
        			 // Group names are cut to 50 characters, so a 60-character entry keeps only
        			 // its first 50.
        			 if (lote.length() > 50) {
        		            lote = lote.substring(0, 50);
        		         }
        			 // Each selected view row is mapped to its Vaca, changed in memory and written
        			 // to the database one at a time; refreshMantendoVacasSelecionadas then
        			 // reloads and selects the same cows again by id.
        			 for (int i=0; i<rows.length; i++) {
        				 int rowView = rows[i];
        				 Vaca vaca = getVaca(rowView);
        			    vaca.setLote(lote);
        			    DaoVaca.updateGroup(vaca);
        			 }
        			 refreshMantendoVacasSelecionadas();
        		 }
        	 }
        	 else {
        		 JOptionVini.showMessageDialog(f_2.frame, "select.one.or.more.cows.from.table", "message", JOptionPane.OK_OPTION);
        	 }
        }
     });
     popup.add(menuAlterarLote);
     
     //menu gerar arquivo de migração
     menuGerarArquivoDeMigracao = new JMenuItem(Idioma.translate("create.transfer.file"),
              new ImageIcon(Uteis.getResourceURL("imagens/cowtruck.png")));
     menuGerarArquivoDeMigracao.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
     	   // Gathers the cows of all selected rows, in view order, into the list passed to
     	   // Migracao.gerarArquivo.
     	   int[] rows = getSelectedRows();
        	 if (rows != null && rows.length != 0) {
        	 Vector<Vaca> vetVacas = new Vector<Vaca>();
        	 for (int i =0; i<rows.length; i++) {
        		 vetVacas.add(getVaca(rows[i]));
        	 }
        	 // The table is reloaded only when a file comes back; a null result leaves the table
        	 // as it is.
        	 File file = Migracao.gerarArquivo(vetVacas);
        	 if (file != null) {
        		 refresh();
        	 }
        	 }
        	 else {
        		 JOptionVini.showMessageDialog(f_2.frame, "select.one.or.more.cows.from.table", "message", JOptionPane.OK_OPTION);
        	 }
        }
     });
     popup.add(menuGerarArquivoDeMigracao);
      
      // The table itself is the first component whose right click opens the popup; other
      // components can be added through the same method.
      listenToShowPopup(this);
      
      // Several separate ranges of rows can be selected, which the group, transfer, culling,
      // calving and dry-off actions all handle.
      setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
      
      refresh();
      
      // Widths follow model column order: cow, last calving, lactations, inseminations, group and
      // alert icon.
      int[] widths = new int[] { 100, 100, 40, 40, 40, 21 };
      setColumnWidths(widths);
      
      setRowHeight(23);
      
      //tamanho do header
      getTableHeader().setPreferredSize(new Dimension(getTableHeader().getPreferredSize().width, 36));
      
      //tooltip no header
      ToolTipVini.setToolTip(getTableHeader(), new ToolTipTextGenerator() {

         public String getText(Point p) {
        	 // A TbVacasExtraCols instance has a different column layout, so these model indices
        	 // would not match and no header tooltip is given.
        	 if ((TbVacas.this instanceof TbVacasExtraCols)) return null;
        	 
        	 if (popup.isShowing()) return null; //se o popup está visivel, não mostre o tooltip
        	 
        	 // The header column under the mouse is converted to a model index, so the tooltip
        	 // stays right after the user drags columns into another order.
        	 int colView = columnAtPoint(p);
            int colModel = convertColumnIndexToModel(colView);
            if (colModel == 0) {
               return Idioma.translate("cow.name.or.number");
            } else if (colModel == 1) {
               return Idioma.translate("last.calving.date");
            } else if (colModel == 2) {
               return Idioma.translate("lactation.number");
            } else if (colModel == 3) {
               return Idioma.translate("number.of.inseminations.after.last.calving");
            } else if (colModel == 4) {
               return Idioma.translate("group");
            } else if (colModel == 5) {
               return Idioma.translate("underline.alerts");
            } 
            return null;
         }
      }, 500, 500);
      
      //tooltip na tabela
      ToolTipVini.setToolTip(this, new ToolTipTextGenerator() {

         public String getText(Point p) {
        	 
        	 if ((TbVacas.this instanceof TbVacasExtraCols)) return null;
        	 if (popup.isShowing()) return null; //se o popup está visivel, não mostre o tooltip
        	 
        	 // The cell tooltip depends on the model column: column 5 describes the alert code,
        	 // column 4 shows the full group name, and every other column shows the cow's
        	 // genealogy text.
        	 int rowView = rowAtPoint(p);
            int colView = columnAtPoint(p);
            int colModel = convertColumnIndexToModel(colView);
            if (colModel == 5) {
               // The alert code is read back from the cell; the codes match the icons of
               // rendererAlerta, for example 0 is the discard flag and 8 is a late dry-off.
               int idAlerta = (Integer) getValueAt(rowView, convertColumnIndexToView(colModel));
               switch (idAlerta) {
                  case 0:
                     return Idioma.translate("do.not.breed");
                  case 1:
                     return Idioma.translate("embryo.donor");
                  case 2:
                     return Idioma.translate("cow.without.information");
                  case 3:
                     return Idioma.translate("delayed.calving");
                  case 4:
                     return Idioma.translate("inseminated.cow.undefined.diagnosis");
                  case 5:
                     return Idioma.translate("delayed.pregnancy.confirmation");
                  case 6:
                     return Idioma.translate("delayed.pregnancy.diagnosis");
                  case 7:
                     return Idioma.translate("cow.for.veterinary.evaluation");
                  case 8:
                     return Idioma.translate("delayed.dry.off");
                  default:
                     return null;
               }
            }
            else {
                // getVaca returns null for a point outside the rows (rowAtPoint gives -1), and
                // then no tooltip is shown.
                Vaca vaca = getVaca(rowView);
            	if (colModel == 4 && vaca != null) {
            		return vaca.getLote();
            	}
               if (vaca != null) {
                  return vaca.getTooltipGenealogia();
               } else {
                  return null;
               }
            }
         }
      }, 500, 500);
      
      
      //#################### RENDERERS ##################################################

      //data
      TableCellRendererCorrectDate rendererData = new TableCellRendererCorrectDate() {

         @Override
         public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // A cow with no calving date has a null cell, which is shown as " - ".
            if (value == null) {
               value = " - ";
            }
            Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            changeCompPisca(row, column, comp, isSelected);
            return comp;
         }
      };
      rendererData.setHorizontalAlignment(SwingConstants.CENTER);

      //alerta
      DefaultTableCellRenderer rendererAlerta = new DefaultTableCellRenderer() {

         public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

            // The cell is drawn with empty text so only the icon appears; the code is used only to
            // choose the icon.
            JLabel comp = (JLabel) super.getTableCellRendererComponent(table, "", isSelected, hasFocus, row, column);

            // Codes 2 to 4 share one alert icon and 5 to 8 another; any other integer clears the
            // icon, because the renderer component is reused between cells.
            if (value instanceof Integer) {
               int idAlerta = (Integer)value;
               if (idAlerta == 0) { //a descartar
                  comp.setIcon(new ImageIcon(Uteis.getResourceURL("imagens/flag_red.png")));
               }
               else if (idAlerta == 1) { //doadora de embriões
                  comp.setIcon(new ImageIcon(Uteis.getResourceURL("imagens/star.png")));
               }
               else if (idAlerta >= 2 && idAlerta <= 4) {
                  comp.setIcon(new ImageIcon(Uteis.getResourceURL("imagens/alert.png")));
               }
               else if (idAlerta >= 5 && idAlerta <= 8) {
                  comp.setIcon(new ImageIcon(Uteis.getResourceURL("imagens/alert2.png")));
               }
               else {
                  comp.setIcon(null);
               }
            }
            changeCompPisca(row, column, comp, isSelected);

            return comp;
         }
      };
      rendererAlerta.setHorizontalAlignment(SwingConstants.CENTER);
      
      //inteiros
      DefaultTableCellRenderer rendererNum = new DefaultTableCellRenderer() {

         public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            if (value instanceof Integer) {
               // Negative lactation counts show as " - ", while 0 is still shown as a number.
               if ((Integer)value < 0) {
                  value = " - ";
               }
            }
            Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            changeCompPisca(row, column, comp, isSelected);
            return comp;
         }
      };
      rendererNum.setHorizontalAlignment(JLabel.RIGHT);
      
      //nome da vaca
      DefaultTableCellRenderer rendererNomeVaca = new DefaultTableCellRenderer() {

          public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

             // The model holds getNome_format_pad_number in this column, but the cell shows the
             // cow's plain name taken from vv through the model row.
             int rowModel = table.convertRowIndexToModel(row);
             
             String nomeVaca = vv.get(rowModel).getNome();

             Component comp = super.getTableCellRendererComponent(table, nomeVaca, isSelected, hasFocus, row, column);
             changeCompPisca(row, column, comp, isSelected);

             return comp;
          }
       };
       rendererNomeVaca.setHorizontalAlignment(SwingConstants.CENTER);
       
       //texto
       DefaultTableCellRenderer rendererTexto = new DefaultTableCellRenderer() {

          public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

             Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
             changeCompPisca(row, column, comp, isSelected);

             return comp;
          }
       };
       rendererTexto.setHorizontalAlignment(JLabel.LEFT);
       
       //inteiros positivos
       DefaultTableCellRenderer rendererNum2 = new DefaultTableCellRenderer() {

           public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
              if (value instanceof Integer) {
                 Integer i = (Integer)value;
                 // Insemination counts of 0 or less show as " - ", so a cow with no inseminations
                 // has a dash in place of a zero.
                 if (i <= 0) {
                    value = " - ";
                 }
              }
              Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
              changeCompPisca(row, column, comp, isSelected);
              return comp;
           }
        };
        rendererNum2.setHorizontalAlignment(JLabel.RIGHT);

      // Renderers are set by column index right after construction, so index 0 is still the cow
      // column here.
      getColumnModel().getColumn(0).setCellRenderer(rendererNomeVaca);
      getColumnModel().getColumn(1).setCellRenderer(rendererData);
      getColumnModel().getColumn(2).setCellRenderer(rendererNum);
      getColumnModel().getColumn(3).setCellRenderer(rendererNum2);
      getColumnModel().getColumn(4).setCellRenderer(rendererTexto);
      getColumnModel().getColumn(5).setCellRenderer(rendererAlerta);
      
      
      //#########################################################################################
      
      //listener de teclado
      addKeyListener(new KeyAdapter() {

         public void keyPressed(KeyEvent e) {
            // F2 adds a cow, Delete culls the selected cows, and Enter edits the selected cow when
            // an info panel exists.
            if (e.getKeyCode() == KeyEvent.VK_F2) {
               inserirItem();
            }
            else if (e.getKeyCode() == KeyEvent.VK_DELETE) {
               excluirItem();
            }
            else if (painelInfo != null && e.getKeyCode()==KeyEvent.VK_ENTER) {
               // The key event is consumed so that JTable does not also move the selection to the
               // next row.
               alterarItem();
               e.consume();
            }
            else if (e.isShiftDown() && e.getKeyCode()==KeyEvent.VK_TAB) {
               transferFocusBackward();
               e.consume();
            }
            else if (e.getKeyCode()==KeyEvent.VK_TAB) {
               transferFocus();
               e.consume();
            }
         }
      });
   }
   
   /**
    * Registra um componente com a tabela; um click do botão direito neste componente 
    * seleciona a célula sob o mouse (se ainda não estiver selecionada) e mostra o popup.
    * @param compReceivesRightClick um componente qualquer
    */
   public void listenToShowPopup(final Component compReceivesRightClick) {
      compReceivesRightClick.addMouseListener(new MouseAdapter() {
          public void mousePressed(MouseEvent e) {
             if (SwingUtilities.isRightMouseButton(e)) {
                Point p = e.getPoint();
                
                //localiza a linha do mouse e seleciona a mesma
                int rowMouse = rowAtPoint(p);
                int colMouse = columnAtPoint(p);
                // The menus react to the click only when the mouse is over this table on a real
                // cell; rowAtPoint and columnAtPoint give -1 off the rows.
                boolean mouseOver = Uteis.isMouseOver(TbVacas.this) && colMouse >= 0 && rowMouse >= 0;
                // A right click inside the current selection keeps it, so a group of several rows
                // can be acted on; a click elsewhere selects just that cell.
                if (mouseOver && !isCellSelected(rowMouse, colMouse)) {
                    setRowSelectionInterval(rowMouse, rowMouse);
                    setColumnSelectionInterval(colMouse, colMouse);
                 }
                // getVacaSelecionada is null when more than one row is selected, so the discard
                // and calving items are hidden for multiple rows; only the group and transfer
                // items stay.
                Vaca vaca = getVacaSelecionada();
                menuADescartar.setVisible(vaca != null && mouseOver && !vaca.isFlag_a_descartar());
                menuNaoDescartar.setVisible(vaca != null && mouseOver && vaca.isFlag_a_descartar());
                menuChangeCalving.setVisible(vaca != null && mouseOver && vaca.getData_ultimo_parto() != null);
                popup.showPopup(e.getX(), e.getY());
             }
             
         }
      });
    }

   /**
    * Recarrega as vacas conforme o tipo de refresh e atualiza a tabela
    */
   public void refresh() {
	   // A TbVacasExtraCols instance loads its data through its own refresh; the code below serves
	   // the basic table.
	   if (this instanceof TbVacasExtraCols) {
		   ((TbVacasExtraCols)this).refresh();
	   }
	   else {
		   Vector<Vaca> vetVacas;
		   // The query depends on tipoRefresh: cows due to calve, cows due to dry off, or the
		   // general list for any other mode.
		   if (tipoRefresh == TIPO_REFRESH_A_PARIR) {
			   vetVacas = DaoVaca.selectVacasAParir();
		   }
		   else if (tipoRefresh == TIPO_REFRESH_A_SECAR) {
			   vetVacas = DaoVaca.selectVacasASecar(); 
		   }
		   else {
			   vetVacas = DaoVaca.selectVacasWithoutComments();
		   }
	      // vv is replaced before the provider is rebuilt, because criaDados reads vv to make one
	      // model row per cow in the same order.
	      vv = vetVacas;
	      setDataProvider(criaDataProvider());
	      revalidate();
	   }
   }

   /**
    * @return o dataprovider vazio, apenas com os nomes e as classes das colunas
    */
   private static DataProvider criaDataProviderVazio() {
      // Column headers are translated; the alert column's header is a fixed "!".
      String[] nomesColunas = new String[] { 
            Idioma.translate("div.cow"),
            Idioma.translate("div.last.calving.date"),
            Idioma.translate("div.lactation.number"),
            Idioma.translate("div.insemination.nbr"),
            Idioma.translate("group"),
            "!"};
      // The column classes match the types put in each row by getArrayVaca: name, calving date,
      // two counts, group and alert code.
      Class[] classColunas = new Class[] { String.class, Date.class, Integer.class, Integer.class, String.class, Integer.class };
      return new DataProvider(nomesColunas, classColunas, new Vector<Object[]>());
   }
   
   /**
    * Cria o data provider com os dados das vacas
    */
   private DataProvider criaDataProvider() {
      // Column names and classes come from the empty provider, so the two providers keep the same
      // columns.
      DataProvider dp = criaDataProviderVazio();
      return new DataProvider(dp.getNomesColunas(), dp.getClassColunas(), criaDados());
   }
   
   /**
    * @return o vetor de dados já formatado para a tabela, utilizado no método que cria o
    * data provider da tabela.
    */
   private Vector<Object[]> criaDados() {
      Vector<Object[]> vetResp = new Vector<Object[]>();
      // Rows are added in vv order, which keeps model row i tied to vv index i.
      for (int i=0; i<vv.size(); i++) {
         vetResp.add(getArrayVaca(vv.get(i)));
      }
      return vetResp;
   }

   private Object[] getArrayVaca(Vaca v) {
      // The alert code is queried from the database for each cow, so building the table runs one
      // alert query per cow.
      int alerta = DaoVaca.selectAlertaVaca(v);
      Object[] array = new Object[] { v.getNome_format_pad_number(), 
            v.getData_ultimo_parto(), 
            v.getNumero_lactacoes().intValue(), 
            v.getNumero_ias(),
            v.getLote(),
            alerta };
      return array;
   }
   
   /**
   	* @param rowView Linha da tabela
   	* @return Vaca
   	*/
   public Vaca getVaca(int rowView) {
      // A view row outside 0 to getRowCount()-1 gives null, so callers with -1 from rowAtPoint or
      // getSelectedRow get no cow.
      if (rowView >= 0 && rowView < getRowCount()) {
         return vv.get(convertRowIndexToModel(rowView));
      }
      else {
         return null;
      }
   }
   
   /**
    * @return A vaca da linha selecionada ou null caso nenhuma vaca ou mais que uma vaca seja selecionada
    */
   public Vaca getVacaSelecionada() {
      // Exactly one selected row is needed; zero or several selected rows give null.
      if (getSelectedRowCount() == 1) {
         return getVaca(getSelectedRow());
      }
      else {
         return null;
      }
   }
   
	/**
	 * atualiza a vaca, atualiza a linha na tabela
	 * @param vaca Vaca a ser alterada
	 */
   public void setVacaAt(Vaca vaca, int rowView) {
      // Replaces the model row of the cow at this view row with freshly built values; vv is not
      // changed here, so callers that change the Vaca object also set vv themselves.
      if (rowView < getRowCount()) {
         getModel().setDadoAt(getArrayVaca(vaca), convertRowIndexToModel(rowView));
      }
   }
	
	@Override
	public boolean inserirItem() {
		
		// A null cow puts the dialog in insert mode; a non-null result means a cow was saved.
		DialogSalvarVaca d = new DialogSalvarVaca(this, null);
		Vaca vacaResp = d.showDialog();
		if (vacaResp != null) {//se houve alguma alteração refresh
			// The id is read from the returned cow before refresh(), because refresh rebuilds the
			// rows and drops the old selection.
			int idVacaSelecionada = vacaResp.getId();
			refresh();
			if (idVacaSelecionada > 0) {
				setSelectedVaca(idVacaSelecionada);
			}
			// When the dialog asked for more inseminations, the insemination table of the info
			// panel opens its own insert dialog for the new cow.
			if (d.isMaisIas() && painelInfo != null) {
				painelInfo.getTbIas().inserirItem();
			}
			return true;
		}
		else {
			return false;
		}
	}
   
   /**
    * Seleciona a vaca na tabela, faz um scroll caso seja necessário e pisca a linha.
    * @param nomeVaca Nome da vaca que será selecionada na tabela
    * @return linhaSelecionada (view) na tabela ou -1 caso a vaca não exista
    */
   public int setSelectedVaca(String nomeVaca) {
      // The search is by name, ignoring case, in model order; the model row is then turned into a
      // view row for selection and scrolling.
      int rowModel = getRowModelOfVaca(nomeVaca);
      if (rowModel < 0) return -1;
      int rowView = convertRowIndexToView(rowModel);
      if (rowView >= 0) {
         setRowSelectionInterval(rowView, rowView);
         scrollRectToVisible(getCellRect(rowView, 0, true));
         if (painelInfo != null) {
            painelInfo.revalidate();
         }
         // Seven toggles starting from null end with corSelecaoPiscaLocalizar back at null, so the
         // row flashes three times and returns to its normal colours.
         piscaCelulas(null, Color.BLACK, 7);
      }
      return rowView;
   }

   /**
    * Seleciona a vaca na tabela e faz um scroll caso seja necessário. <br> Mesmo método acima mas por id
    * @param idVaca Id da vaca que será selecionada na tabela
    */
   public void setSelectedVaca(int idVaca) {
	   // The cow is reloaded from the database by id and then found in the table by name; a cow
	   // that is not in the current list is not selected.
	   Vaca v = DaoVaca.selectVaca(idVaca);
	   if (v != null) {
		   int rowModel = getRowModelOfVaca(v.getNome());
		   if (rowModel < 0) return;
		   int rowView = convertRowIndexToView(rowModel);
	       if (rowView >= 0) {
	          setRowSelectionInterval(rowView, rowView);
	          scrollRectToVisible(getCellRect(rowView, 0, true));
	          if (painelInfo != null) {
	             painelInfo.revalidate();
	          }
	       }
	   }
   }

   /**
    * @param nomeVaca Nome da vaca
    * @return linhaModel do objeto vaca desta linha, caso não exista retorna -1
    */
   public int getRowModelOfVaca(String nomeVaca) {
      // Returns the first match, so with two cows whose names differ only in case the earlier
      // model row wins.
      for (int i=0; i<vv.size(); i++) {
         String nome = vv.get(i).getNome();
         if (nome.equalsIgnoreCase(nomeVaca)) {
            return i;
         }
      }
      return -1;
   }

   /**
    * Insere a vaca na interface gráfica
    * @param vaca
    */
   public void insertNaInterfaceGrafica(Vaca vaca) {
         // The model row and the vv entry are appended together, so their indices stay aligned.
         getModel().addValue(getArrayVaca(vaca));
         vv.add(vaca);
   }
	
	@Override
	public boolean alterarItem() {
		
		// Editing needs exactly one selected row; zero and several rows each show their own
		// message.
		if (getSelectedRowCount() <= 0) {
			JOptionVini.showMessageDialog(f_2.frame, "select.one.cow.from.table", "message", JOptionPane.OK_OPTION);
			return false;
		}
		if (getSelectedRowCount() > 1) {
			JOptionVini.showMessageDialog(f_2.frame, "select.only.one.cow", "message", JOptionPane.OK_OPTION);
			return false;
		}
		
		// The selected cow is passed so the dialog opens in edit mode; a null result means nothing
		// was saved.
		Vaca vacaResp = new DialogSalvarVaca(this, getVacaSelecionada()).showDialog();
		if (vacaResp != null) {//se houve alguma alteração refresh
			// The id is taken while the old selection still exists, because refresh() replaces the
			// rows.
			int idVacaSelecionada = getIdVacaSelecionada();
			refresh();
			if (idVacaSelecionada > 0) {
				setSelectedVaca(idVacaSelecionada);
			}
			return true;			
		}
		else {
			return false;
		}
	}

	/**
    * exclui as vacas através do método desativaVaca(), porém somente remove da
    * tabela (e não através do método refresh()) se a execução com sucesso.
    */
	@Override
	public boolean excluirItem() {
		if (getSelectedRowCount() <= 0) {
			JOptionVini.showMessageDialog(f_2.frame, "select.one.cow.from.table", "message", JOptionPane.OK_OPTION);
			return false;
		}
		
		// The dialog is told whether several cows are being culled; a null result means the user
		// cancelled.
		CullingEvent cullingEvent = new DialogMotivoExclusao(getSelectedRowCount() > 1)
		   .showDialog();
		
		if (cullingEvent != null) {
			boolean sucesso = true;
			// All cows are deactivated in one transaction, committed only when every one succeeds
			// and rolled back otherwise.
			DAO.beginTran();
			//procura todos os ids das vacas selecionadas
			int[] rows = getSelectedRows();
			// The ids are collected before any removal, because removing a row shifts the model
			// indices of the rows after it.
			int[] ids = new int[rows.length];
			for (int i=0; i<rows.length; i++) {
				int rowModel = convertRowIndexToModel(rows[i]);
				ids[i] = vv.get(rowModel).getId();
			}
			//faz as alterações no DAO
			for (int i=0; i<ids.length; i++) {
				// A cow fails when its id is not positive, when desativaVaca reports no changed
				// rows, or when its row is not found; the first failure stops the loop.
				if (ids[i] <= 0 || DaoVaca.desativaVaca(ids[i], cullingEvent) <= 0
						|| !removeVaca(ids[i])) {
					sucesso = false;
					break;
				}
			}
	
			// After a commit the info panel is asked to show the first cow.
			if (sucesso) {
				DAO.commit();
				if (painelInfo != null) {
					painelInfo.revalidate();
					painelInfo.selectFirstCow();
				}
				return true;
			}
			else {
				// The rollback undoes the database changes, and the user sees that the culling
				// failed.
				DAO.rollback();
				JOptionVini.showMessageDialog(f_2.frame, "unable.to.delete.cow", "message", JOptionPane.OK_OPTION);
				return false;
			}
		}
		else {
			return false;
		}
	}
	
	/**
	 * remove a vaca da interface gráfica
	 * @param idVaca
	 */
	private boolean removeVaca(int idVaca) {
		// The row is found by id and removed from the model and from vv at the same index, so both
		// lists shift the same way.
		int rowModel = getRowModelOfVaca(idVaca);
		if (rowModel < 0) return false;
		getModel().removeDadoAt(rowModel);
		vv.remove(rowModel);
		return true;
	}

	private int getRowModelOfVaca(int idVaca) {
		// Linear search by id; -1 when no cow in vv has it.
		for (int i=0; i<vv.size(); i++) {
			if (vv.get(i).getId() == idVaca) {
				return i;
			}
		}
		return -1;
	}

   /**
    * Returns the component itself, as required by the insert/edit/delete popup interface.
    */
   public JTable getTable() {
      return this;
   }

   /**
    * Método para piscar as células da linha selecionada para atrair atenção do usuário
    * @param cor1 cor do pisca ...
    * @param cor2 cor do pisca 
    * @param qtdVezes
    */
   private void piscaCelulas(final Color cor1, final Color cor2, final int qtdVezes) {
      // Nothing flashes when no row is selected or no toggles remain; each step swaps the two
      // colours and lowers the count by one.
      int row = getSelectedRow();
      if (qtdVezes > 0 && row >= 0) {
         SwingUtilities.invokeLater(new Runnable() {

            public void run() {
               // This field is what changeCompPisca reads; a non-null value paints the selected
               // cells in the flash colours.
               corSelecaoPiscaLocalizar = cor1;
               repaint();
               try {
                  // After each repaint request the task waits 200 ms before queuing the next
                  // toggle with the colours swapped.
                  Thread.sleep(200);
               } catch (InterruptedException e) {
                  e.printStackTrace();
                  Log.newLog(e);
               }
               piscaCelulas(cor2, cor1, qtdVezes-1);
            }
         });
      }
   }

   /**
    * Muda o componente de acordo com o tipo de linha e coluna
    */
   protected void changeCompPisca(int rowView, int colView, Component comp, boolean isSelected) {
   
      // The cow is looked up by view row to colour the row; getCorLinha needs a non-null cow.
      Vaca vaca = getVaca(rowView);
      
      if (isSelected) {
         // A null flash colour means the selected row is not flashing, so it takes the cow's
         // selected-row colour.
         if (corSelecaoPiscaLocalizar == null) { //se não está piscando
            comp.setBackground(getCorLinha(vaca, isSelected));
            comp.setForeground(Tema.textForeground);
         }
         else { //se está piscando
            comp.setBackground(Color.BLACK);
            comp.setForeground(Color.WHITE);
         }
         // Selected cells are bold and framed by a black border: the first column gets a wider
         // inset and edge, the last column a closing edge, and the edge toward a neighbouring
         // selected row has width 0, so a block of selected rows shows as one outline.
         comp.setFont(comp.getFont().deriveFont(Font.BOLD));

         ((JComponent)comp).setBorder(new CustomBorder(new Insets(3, colView == 0 ? 8 : 3, 3, 3), Color.BLACK, colView == getColumnCount()-1 ? 3 : 0,
               colView == 0 ? 8 : 0, rowView != 0 && isRowSelected(rowView-1) ? 0 : 3, rowView != getRowCount()-1 && isRowSelected(rowView+1) ? 0 : 3));
      }
      else {
         comp.setBackground(getCorLinha(vaca, isSelected));
         comp.setForeground(Tema.textForeground);
      }
   }
   
   /**
    * Cor da linha da vaca
    */
   private Color getCorLinha(Vaca vaca, boolean isSelected) {
      // The row colour comes from the cow itself and depends on whether the row is selected.
      return vaca.getCor(isSelected);
   }

   /**
    * Marca a flag a_descartar
    * @param flagADescartar
    */
   private void marcarADescartar(boolean flagADescartar) {
		// At least one row must be selected; the update below uses getIdVacaSelecionada, which
		// gives -1 when more than one row is selected.
		if (getSelectedRowCount() <= 0) {
			JOptionVini.showMessageDialog(f_2.frame, "select.one.cow.from.table", "message", JOptionPane.OK_OPTION);
			return;
		}
	   // Only a positive result from the update changes the table; otherwise nothing else happens.
	   int resp = DaoVaca.updateFlagADescartar(getIdVacaSelecionada(), flagADescartar);
	   if (resp > 0 && getSelectedRowCount() > 0) {
	      int rowModel = convertRowIndexToModel(getSelectedRow());
	      // The alert code sits in model column 6 of the extended table and in column 5 of the
	      // basic one; it is queried again because the discard flag changes it.
	      int colModel = (this instanceof TbVacasExtraCols) ? 6 : 5;
	      getModel().setValueAtAny(DaoVaca.selectAlertaVaca(getVacaSelecionada()), rowModel, colModel);
	      // After the alert cell changes, the row may move under sorting, so its view position is
	      // found again and the row reselected and scrolled into view.
	      final int newRowView = convertRowIndexToView(rowModel);
	      setRowSelectionInterval(newRowView, newRowView);
	      scrollRectToVisible(getCellRect(newRowView, 0, true));
	      // With an info panel the panel refreshes; without one the table reloads itself and keeps
	      // the selection.
	      if (painelInfo != null) {
	         painelInfo.refresh();
	      }
	      else {
	    	  refreshMantendoVacasSelecionadas();
	      }
	   }
   }
	
	/**
	 * Ends the pregnancy with abortion allowed in the dialog.
	 */
	public boolean endCowPregnancy() {
		return endCowPregnancy(true);
	}
	
	/**
	 * Checks every selected cow first; the dialog opens only when each one has an active
	 * insemination that is pregnant.
	 */
	public boolean endCowPregnancy(Boolean allowAbortion) {

		int[] rows = getSelectedRows();
   	 	if (rows == null || rows.length == 0) {
   	 		JOptionVini.showMessageDialog(f_2.frame, "select.one.or.more.cows.from.table", "message", JOptionPane.OK_OPTION);
   	 		return false;
   	 	}
	
   	 	// A single dialog collects one calving panel per selected cow.
   	 	DialogCrias dialogCrias = new DialogCrias(allowAbortion);
   	 	for (int i=0; i<rows.length; i++) {
   	 		int rowView = rows[i];
			Vaca vacaMae = getVaca(rowView);
			Ia ultIa = DaoIa.selectUltActiveInsemination(vacaMae.getId());

			// The first cow without an active insemination, or whose insemination is not pregnant,
			// stops the whole action with a message naming her; no dialog is shown.
			if (ultIa != null) {
				//verifica se a prenhez está ativa
				if (!ultIa.isPregnant()) {
					JOptionVini.showMessageDialog(f_2.frame, "cow.is.not.pregnant", new String[]{vacaMae.getNome()}, "message", JOptionPane.OK_OPTION, null);
					return false;
				}
	
				// Each pregnant cow gets a calving panel linked to her last active insemination
				// and to the shared dialog.
				PainelCria pCria = new PainelCria(vacaMae, ultIa, true, true, PainelCriaTypeEnum.CALVING);
				pCria.setDialogCriasParent(dialogCrias);
				dialogCrias.addPainelCria(pCria);
		    }
			else {
				JOptionVini.showMessageDialog(f_2.frame, "select.only.cows.with.registered.inseminations", 
				   new String[] {vacaMae.getNome()}, "message", JOptionPane.OK_OPTION, null);
				return false;
			}
		}
	   	
		// The table reloads only when the dialog reports success, keeping the same cows selected.
		if (dialogCrias.showDialog()) {
			refreshMantendoVacasSelecionadas();
			return true;
		}
	   	
	   	return false;
	}

	/**
	 * Only the first selected row is used, even when several rows are selected.
	 */
	public boolean initChangeCalving() {
		int[] rows = getSelectedRows();
		if (rows == null || rows.length == 0) {
	 		JOptionVini.showMessageDialog(f_2.frame, "select.one.or.more.cows.from.table", "message", JOptionPane.OK_OPTION);
	 		return false;
	 	}

		// rows[0] is a view row, turned into the mother cow through getVaca.
		int rowView = rows[0];
		Vaca vacaMae = getVaca(rowView);
		Vector<ExtendedIa> calvings = vacaMae.getCalvingsByLastCalvingDate();
		if (calvings != null && calvings.size() > 0) {
			// The panel type is chosen from how the first calving's pregnancy ended.
			PainelCriaTypeEnum painelCriaType = determinePaneltype(calvings.get(0).getIa());
			
			DialogCrias dialogCrias = new DialogCrias(true, painelCriaType);
			createChangeCalvingDetailLine(vacaMae, calvings, dialogCrias, painelCriaType);
			if (dialogCrias.showDialog()) {
				refreshMantendoVacasSelecionadas();
				return true;
			}
			return false;
		}
		else {
			JOptionVini.showMessageDialog(f_2.frame, "no.additional.details.found", "message", JOptionPane.INFORMATION_MESSAGE);
			// With no calving on record the user is told so, and the method still returns true.
			return true;
		}
	}
	
	/**
	 * Pregnancies ended by CALVING or IAS are edited as calvings; any other end reason, null
	 * included, is edited as an abortion.
	 */
	private PainelCriaTypeEnum determinePaneltype(Ia ia) {
		if (PregnancyEndTypeEnum.CALVING.equals(ia.getIasEndReason())
				|| PregnancyEndTypeEnum.IAS.equals(ia.getIasEndReason())) {
			return PainelCriaTypeEnum.CALVING;
		}
		else {
			return PainelCriaTypeEnum.ABORTION;
		}
	}

	/**
	 * Builds one update-mode panel per calf of the last calving and adds them all to the dialog.
	 */
	private void createChangeCalvingDetailLine(Vaca vacaMae, Vector<ExtendedIa> calvings, DialogCrias dialogCrias, PainelCriaTypeEnum painelCriaType) {
		if (calvings != null && calvings.size() > 0) {
			// The duplicate button is offered only when the last calving had a single calf; with
			// twins or more it is hidden.
			boolean showBtDuplicate = true;
			if (calvings.size() > 1) {
				showBtDuplicate = false;
			}
			for (ExtendedIa extIa : calvings) {
				//construct PainelCria
				Ia lastIa = DaoVaca.selectCompleteIasFromLastCalving(vacaMae.getId());
				// The complete last-calving insemination is loaded from the database on each pass
				// and given to the panel instead of the ExtendedIa.
				PainelCria pCria = new PainelCria(vacaMae, lastIa, showBtDuplicate, false, painelCriaType);
				pCria.setDialogCriasParent(dialogCrias);
				dialogCrias.protectChange();
				pCria.setUpdateMode(true);
				pCria.fillCowData(extIa.getCow());
				// The panel is filled with the calf's data first, then given the original Ia
				// object again.
				pCria.setIa(lastIa); //important: set original Ia, not extended Ia
				
				dialogCrias.addPainelCria(pCria);
			}
			
		}
	}

	/**
	 * Adds a twin panel after the mother's panel once the user confirms that the cow had twins;
	 * any other answer leaves the dialog as it is.
	 */
	private void treatTwin(final DialogCrias dialogCrias, PainelCria pCria,
			final Vaca vacaMae, final Ia lastIa) {

		int opt = JOptionVini.showConfirmDialog(f_2.frame, "did.cow.have.twins", new String[]{vacaMae.getNome()}, "message", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
		if (opt != JOptionPane.YES_OPTION) {
			return;
		}
		
		// The mother's panel index is found by the mother's id, so the twin is inserted right
		// after it.
		int index = dialogCrias.getIndexOf(pCria.getMae().getId());
		// The twin panel is in insert mode, not update mode, and has its own remove button.
		final PainelCria pGemea = new PainelCria(vacaMae, lastIa, false, true, PainelCriaTypeEnum.CALVING);
		pGemea.setUpdateMode(false);
		pGemea.getBtRemover().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int opt = JOptionVini.showConfirmDialog(f_2.frame, "are.you.sure.you.want.to.delete.this.line", "message", JOptionPane.YES_NO_OPTION);
					if (opt == JOptionPane.YES_OPTION) {
						dialogCrias.removePainelCria(pGemea);
						// Removing the last remaining panel also closes the dialog.
						if (dialogCrias.getQtdCrias() == 0) {
							dialogCrias.fechar();
						}
				}
			}
		});
		dialogCrias.addPainelCria(pGemea, index + 1);
	}
	
	/**
	 * altera o diagnóstico de prenhez das vacas selecionadas
	 */
	public void changePregnancyDiagnosis() {
		   // Every selected cow is passed to the pregnancy-check dialog; with no selection only a
		   // message is shown.
		   int[] rows = getSelectedRows();
       	 	if (rows == null || rows.length == 0) {
       	 		JOptionVini.showMessageDialog(f_2.frame, "select.one.or.more.cows.from.table", "message", JOptionPane.INFORMATION_MESSAGE);
       	 		return;
       	 	}
       	 	
		   //verifica as vacas selecionadas
		   Vector<Vaca> cowResults = new Vector<Vaca>();
		   int qtdRows = rows.length;
		   for (int i=0; i<qtdRows; i++) {
		      int rowView = rows[i];
		      cowResults.add(getVaca(rowView));
		   }
		   // The dialog works on the whole list of selected cows.
		   DialogResToques dialogDataSec = new DialogResToques(f_2.frame, cowResults);
		   dialogDataSec.showDialog();
		   // The table reloads after the dialog closes, whatever the user did, and the selection
		   // is not kept.
		   refresh();
	}
	//secar
	public void secar() {
		   //verifica a linha selecionada
		   int[] rows = getSelectedRows();
       	 	// Dry-off needs at least one selected row.
       	 	if (rows == null || rows.length == 0) {
       	 		JOptionVini.showMessageDialog(f_2.frame, "select.one.or.more.cows.from.table", "message", JOptionPane.INFORMATION_MESSAGE);
       	 		return;
       	 	}
       	 	
		   //verifica as vacas selecionadas
	       Date dataParaTodasSelecionadas = null;
		   // A date is asked for each cow until the user chooses to use the same date for all;
		   // later cows then take that date without a dialog.
		   int qtdRows = rows.length;
		   for (int i=0; i<qtdRows; i++) {
		      int rowView = rows[i];
		      Vaca vaca = getVaca(rowView);
		      Date dataSecagem = null;

		      // The dialog offers the same-date option only when more than one row is selected.
		      if (dataParaTodasSelecionadas == null) {
		    	  DialogDataSecagem dialogDataSec = new DialogDataSecagem(f_2.frame, vaca, qtdRows > 1); //se tiver mais de uma selecionada pergunta se deseja usar a mesma data para todas selecionadas
		    	  dialogDataSec.showDialog();
		    	  dataSecagem = dialogDataSec.getDataSecagem();
		    	  // Cancelling the dialog stops the loop; cows already handled stay dried, and the
		    	  // table still reloads below.
		    	  if (dataSecagem == null) break; //cancelou
		    	  
		    	  // With this option on, the date is kept for every remaining cow, for example one
		    	  // date for the second to fifth of five cows.
		    	  if (dialogDataSec.isUsarMesmaDataSelecionado()) {
		    		  dataParaTodasSelecionadas = dataSecagem;
		    	  }
		      }
		      else {
		    	  dataSecagem = dataParaTodasSelecionadas;
		      }
		      
		      //se houver data de parto então verifica se a data de secagem é depois da data de parto
		      if (vaca.getData_ultimo_parto() != null && dataSecagem.before(vaca.getData_ultimo_parto())) {
		    	  // Reached when the cow has a calving date after the dry-off date; this cow is
		    	  // skipped and the loop goes on.
		    	  JOptionVini.showMessageDialog(f_2.frame, "cow.was.not.dried.dry.off.date.should.be.bigger.than.calving.date", new String[]{vaca.getNome()}, "message", JOptionPane.INFORMATION_MESSAGE, null);
		      }
		      else {
		    	  //verifica se o último dia de produção de leite é maior que a data de secagem
		    	  ProducaoLeite ult_pl = DaoProducaoLeite.selectUltProducaoLeiteReal(vaca.getId());
		    	  // The cow is dried only when she has no real milk record, or her last one is not
		    	  // after the dry-off date; a record on the same day is allowed.
		    	  if (ult_pl == null || ult_pl.getData() == null || !ult_pl.getData().after(dataSecagem)) {
		    		 
		    		 //verifica se a vaca já foi secada
		    		 Calendar cal = Calendar.getInstance();
		    		 // The scan starts at today's date truncated by Uteis.trunc.
		    		 Uteis.trunc(cal);
		    		 Date dt = cal.getTime();
		    		 boolean continua = true;
				     // Walks forward day by day while milk records exist: a record with no first
				     // weight means the cow was already dried on that day and that date is shown,
				     // and the first day without a record ends the scan; dryOffCow is reached in
				     // either case.
				     while(continua) {
				    	 ProducaoLeite pl = DaoProducaoLeite.selectProducaoLeite(vaca.getId(), dt);
				    	 if (pl != null && pl.getPeso1() == null) {
				    		 JOptionVini.showMessageDialog(f_2.frame, "cow.already.dried", new String[]{Uteis.formatToMediumDate(dt)}, "message", JOptionPane.INFORMATION_MESSAGE, null);
				    		 continua = false;
				    	 }
				    	 else if (pl == null ){
				    		 continua = false;
				    	 }
				    	 else {
				    		 cal.add(Calendar.DAY_OF_MONTH, 1);
				    		 dt = cal.getTime();
				    	 }
				     }
				     
					   // A successful dry-off is confirmed only when a single cow was selected, so
					   // a batch shows no confirmation for each cow.
					   if ( DaoProducaoLeite.dryOffCow(vaca, dataSecagem) ) {
						   if (rows.length == 1) {
							   JOptionVini.showMessageDialog(f_2.frame, "dry.off.confirmed", "message", JOptionPane.INFORMATION_MESSAGE);
						   }
					   }
					   else {
						   JOptionVini.showMessageDialog(f_2.frame, "cannot.dry.off", "message", JOptionPane.OK_OPTION);
					   }
				}
		    	  else {
		    		  JOptionVini.showMessageDialog(f_2.frame, "cow.was.not.dried.dry.off.date.should.be.bigger.than.last.milk.production", 
		    				  new String[] {vaca.getNome()}, "message", JOptionPane.INFORMATION_MESSAGE, null);
		    	  }
		      }
		   }
		   
		   // Reloads the table and selects the same cows again.
		   refreshMantendoVacasSelecionadas();
	}

	/**
	 * mantem as vacas selecionadas na tabela após o método refresh()
	 */
	public void refreshMantendoVacasSelecionadas() {
		// Ids are collected before refresh(), because the rows and the selection are rebuilt.
		int[] rows = getSelectedRows();
      int[] idsVacasSelecionadas = new int[rows.length];
      for (int i=0; i<rows.length; i++) {
         int rowView = rows[i];
         int rowModel = convertRowIndexToModel(rowView);
         idsVacasSelecionadas[i] = vv.get(rowModel).getId();
      }
      
      // After refresh(), vv and the model hold the new list, and the old view rows no longer point
      // to the same cows.
      refresh();
      
      // Each saved id is searched in the new vv and its row is added to the selection; ids of cows
      // that left the list are skipped.
      for (int i=0; i<idsVacasSelecionadas.length; i++) {
         for (int j=0; j<vv.size(); j++) {
            if (idsVacasSelecionadas[i] == vv.get(j).getId()) { //se achou selecionar a linha
               int rowView = convertRowIndexToView(j);
               addRowSelectionInterval(rowView, rowView);
               scrollRectToVisible(getCellRect(rowView, 0, true));
               break;
            }
         }
      }
      
      if (painelInfo != null) {
         // The info panel's insemination table also refreshes, with -1 passed.
         painelInfo.getTbIas().refresh(-1);
      }
	}
	
   /**
    * Returns the list itself, which is the same object that backs the model rows.
    */
   public Vector<Vaca> getVv() {
      return vv;
   }

   /**
    * Replaces the list without rebuilding the model, so the caller must keep the new list aligned
    * with the model rows.
    */
   public void setVv(Vector<Vaca> vv) {
      this.vv = vv;
   }

   public PainelDadosRebanho getPainelInfo() {
      return painelInfo;
   }

   public Color getCorSelecaoPiscaLocalizar() {
      return corSelecaoPiscaLocalizar;
   }

   public PopupInclAltExcl getPopup() {
      return popup;
   }

   /**
    * Atualiza a linha selecionada
	 */
	public void refreshLinhaSelecionada() {
		
		// Works only with exactly one selected row; getVacaSelecionada would give null otherwise.
		if (getSelectedRowCount() == 1) { //se algum item selecionado
			//atualiza o objeto
			int rowModel = convertRowIndexToModel(getSelectedRow());
			Vaca v = getVacaSelecionada();
			// Clears the cow's stored status and last milk production, so they are read again when
			// the row is built.
			v.resetStatus();
			v.setUltProducaoLeite(null);
			vv.set(rowModel, v);
			
			// Rebuilds the model row from the cow, which queries the alert code again.
			setVacaAt(v, getSelectedRow());
			//atualiza a interface
			getModel().fireTableRowsUpdated(rowModel, rowModel); 
			
			// Selects the row again by id, since sorting may have moved it.
			setSelectedVaca(v.getId());
		}
				
	}

	/**
	 * Returns -1 when no row or more than one row is selected.
	 */
	public int getIdVacaSelecionada() {
		Vaca v = getVacaSelecionada();
		if (v != null) {
			return v.getId();
		}
		else {
			return -1;
		}
	}

	/**
	 * Gives the refresh mode set in the constructor.
	 */
	public int getTipoRefresh() {
		return tipoRefresh;
	}
	
}
