/*
 * Builds a Swing panel for the semen stock. A cow table's selection drives a stock table
 * (`tbEstoque`) and the title of the box that holds it. Rows of buttons hand insert, edit, delete
 * and dry-off actions to the cow, stock and milk-production tables. A search popup finds a cow by
 * name; it is reached through the search button or Ctrl+L and Ctrl+F anywhere in the window.
 * Construction order matters: the buttons are created first because later sizing reads
 * `btNovaVaca`'s height, and `scrollIas` must exist before the stock header asks it for a width.
 * `updateNroIas` and `updateAlerta` write fresh database values back into cells of the cow table
 * model.
 */
package estoqueSemen;

import f.f_2;

import ias.DaoIa;

import idiomas.Idioma;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import producaoLeite.TbProducaoLeite;

import uteis.Uteis;

import vacas.DaoVaca;
import vacas.SuggestBoxVaca;
import vacas.TbVacas;
import vacas.Vaca;

import componentes.BtInfo;
import componentes.GradientButton;
import componentes.JOptionVini;
import componentes.Popup;
import componentes.suggestBox.ItemPickedEvent;
import componentes.suggestBox.ItemPickedListener;
import componentes.tbGenerica.TbGenerica;

public class PainelInfoEstoque extends JPanel {

   /**
    * Vertical box titled with the current cow that holds the stock header and stock scroll pane;
    * it forms the top half of `splitPane`, and the resize listener resets its preferred size.
    */
   private Box boxIas;
   private GradientButton btNovaVaca, btAlterarVaca, btExcluirVaca, btParto, btnSearchCow;
   private GradientButton btNovaIa, btAlterarIa, btExcluirIa;
   private GradientButton btNovaProducaoLeite, btAlterarProducaoLeite, btExcluirProducaoLeite, btSecar, btSemen;
   private GradientButton btnAddMastitis, btnUpdateMastitis, btnDeleteMastitis;
   private GradientButton btnAddComments, btnUpdateComments, btnDeleteComments;
   private JTabbedPane tabbedPane;
   private JCheckBox chkShowMilkAnalysisOnly;
   private BtInfo btInfoDescartar;

   private TbVacas tbVacas;
   private TbEstoque tbEstoque;
   private TbProducaoLeite tbProducaoLeite;

   private JScrollPane scrollVacas;
   private JScrollPane scrollIas;
   private JScrollPane scrollProducaoLeite;
   private JScrollPane scrollComments;
   private JScrollPane scrollMastitis;

   private JPanel centralizerPanel;

   /**
    * Fixed preferred width in pixels of the cow scroll pane.
    */
   private final int widthTbVacas = 361;
   /**
    * Used as a lower bound on the stock table's preferred width: the width is at least this,
    * unless `boxIas` is narrower.
    */
   private final int maxWidthTbIa = 1000;
   private final int maxWidthTbProducaoLeite = 700;
   /**
    * Together with the offset of 146 in `scrollIas`'s sizing, this gives a floor of 154 pixels for
    * the stock list height.
    */
   private final int prefHeightIaWhenResize = 300;

   //Vet components
   private JLabel lbComments;
   private JSplitPane splitPane;
   private JPanel pProducaoLeite;
   /**
    * Light gray fill applied to the table viewports, so the area below the last row matches the
    * tab colour.
    */
   private Color corTab = new Color(247, 247, 247);

   public PainelInfoEstoque() {
      super(new BorderLayout(0, 0));

      // Recomputes layout whenever the panel is shown or resized, so the box and split follow the
      // window size.
      addComponentListener(new ComponentAdapter() {
         @Override
         public void componentShown(ComponentEvent e) {
            refresh();
            // Refreshes the stock table with no cow passed each time the panel becomes visible.
            tbEstoque.refresh(null);
         }

         @Override
         public void componentResized(ComponentEvent e) {
            refresh();
            scrollIas.revalidate();
            //Atualiza o tamanho do boxIas conforme o painel central
            final int h = centralizerPanel.getSize().height;
            final int w = centralizerPanel.getSize().width;
            // The stock box takes 60% of the centring panel's height and its width minus 400. For
            // example, h=500 and w=1000 give a preferred size of 600x300.
            int preferredHeightIasList = (int) Math.round(h * 0.60);
            boxIas.setPreferredSize(new Dimension(w - 400, preferredHeightIasList));
            // A negative location asks `JSplitPane` to place the divider from the components'
            // preferred sizes, so the new `boxIas` size is applied.
            splitPane.setDividerLocation(-1);
         }
      });

      final JPanel rightPanel = new JPanel(new BorderLayout(0, 0));

      centralizerPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));

      // Width is capped at 1020 and otherwise follows the frame width minus 40 (a 900-wide frame
      // gives 860); height copies the centring panel so the content fills it vertically.
      JPanel mainPanel = new JPanel(new BorderLayout(20, 0)) {
         @Override
         public Dimension getPreferredSize() {
            return new Dimension(Math.min(1020, f_2.frame.getSize().width - 40),
                  centralizerPanel.getSize().height);
         }
      };
      mainPanel.add(rightPanel, BorderLayout.CENTER);
      centralizerPanel.add(mainPanel);

      // ============================================================
      // BOX DO ESTOQUE ================================================
      // ============================================================

      boxIas = new Box(BoxLayout.Y_AXIS);
      boxIas.setBorder(BorderFactory.createTitledBorder("Estoque Sêmen"));


      // Lower bound in pixels on button widths, so short captions still give buttons of equal
      // size.
      int minBtWidth = 70;

      // Panel do Botões de Vaca
      addCowButtons();
      // Reference button height, reused so that the milk-production buttons line up with the cow
      // buttons.
      int heightBt = btNovaVaca.getPreferredSize().height;

      // Panel do Botões de IA
      addIaButtons(minBtWidth);

      // Panel do Botões de Produção Leite
      addMilkProductionButtons(minBtWidth, heightBt);

      // List Box IAs
      addIasListBox();

      // Vacas
      JLabel lbVacas = new JLabel(" " + Idioma.translate("cows")); // "Vacas"
      lbVacas.setFont(lbVacas.getFont().deriveFont(20f));

      JPanel pSearchCowHeader = addSearchCowPanel(lbVacas, btnSearchCow);

      JPanel pIasHeader = addIasHeader(lbVacas);

      // Titulo Painel Produção Leite
      JPanel pTituloProducaoLeite = addMilkProductionHeader(lbVacas);

      // Header height subtracted from the panel height to size the cow list vertically.
      int height = pSearchCowHeader.getPreferredSize().height;

      addCowListBox(height, boxIas, lbVacas.getFont().deriveFont(16f));

      boxIas.add(Box.createVerticalStrut(10));
      boxIas.add(pIasHeader);
      boxIas.add(Box.createVerticalStrut(10));

      boxIas.add(scrollIas);
      boxIas.add(Box.createVerticalStrut(10));

      boxIas.add(Box.createVerticalStrut(15));

      // Define tamanho do box
      boxIas.setMinimumSize(new Dimension(boxIas.getMinimumSize().width, 175));

      // Add Split
      splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, boxIas, tabbedPane);
      splitPane.setOneTouchExpandable(false);
      splitPane.setBorder(null);

      rightPanel.add(splitPane, BorderLayout.CENTER);
      add(Box.createVerticalStrut(20), BorderLayout.NORTH);
      add(centralizerPanel, BorderLayout.CENTER);
      add(Box.createVerticalStrut(10), BorderLayout.SOUTH);
      add(Box.createHorizontalStrut(10), BorderLayout.WEST);
      add(Box.createHorizontalStrut(10), BorderLayout.EAST);

      // INSERIR ALTERAR EXCLUIR SEMEN
      ActionListener actionListenerInserirAlterarExcluirSemen = new ActionListener() {
         public void actionPerformed(ActionEvent actionEvent) {
            tbEstoque.alterarItem();
         }
      };

      // PROCURAR VACA
      ActionListener actionListenerProcurar = new ActionListener() {
         public void actionPerformed(ActionEvent actionEvent) {
            localizarVaca();
         }
      };

      // Both shortcuts open the same cow search. `WHEN_IN_FOCUSED_WINDOW` makes them fire wherever
      // focus sits inside the window.
      KeyStroke strokeCtrlL = KeyStroke.getKeyStroke(KeyEvent.VK_L, InputEvent.CTRL_DOWN_MASK);
      KeyStroke strokeCtrlF = KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_DOWN_MASK);
      registerKeyboardAction(actionListenerProcurar, strokeCtrlL, JComponent.WHEN_IN_FOCUSED_WINDOW);
      registerKeyboardAction(actionListenerProcurar, strokeCtrlF, JComponent.WHEN_IN_FOCUSED_WINDOW);
   }

   /**
    * Creates the new, edit and cull cow buttons; each hands the work to the matching `tbVacas`
    * method.
    */
   private JPanel addCowButtons() {
      // Botões Vacas
      btNovaVaca = new GradientButton("add.f2", new ImageIcon(Uteis.getResourceURL("imagens/add2.png"))); // "Nova Vaca"
      btNovaVaca.setMargin(new Insets(1, 5, 1, 5));
      btNovaVaca.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            tbVacas.inserirItem();
         }
      });

      btAlterarVaca = new GradientButton("edit", new ImageIcon(Uteis.getResourceURL("imagens/pencil14.png")));
      btAlterarVaca.setMargin(new Insets(1, 5, 1, 5));
      btAlterarVaca.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            tbVacas.alterarItem();
         }
      });

      btExcluirVaca = new GradientButton("cull", new ImageIcon(Uteis.getResourceURL("imagens/x.gif"))); // "Descartar"
      btExcluirVaca.setMargin(new Insets(1, 5, 1, 5));
      btExcluirVaca.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            tbVacas.excluirItem();
         }
      });
      // Info button beside cull, showing the translated note that a culled cow can be reactivated.
      btInfoDescartar = new BtInfo(JLabel.CENTER, JLabel.CENTER, Idioma.translate("possible.to.reactivate"));

      int minBtWidth = 70;
      int heightBt = btNovaVaca.getPreferredSize().height;

      // Widens each button to at least `minBtWidth` and keeps the height of `btNovaVaca`. For
      // example, a button with a preferred width of 50 becomes 70 wide.
      btNovaVaca.setPreferredSize(new Dimension(Math.max(btNovaVaca.getPreferredSize().width, minBtWidth), heightBt));
      btAlterarVaca.setPreferredSize(new Dimension(Math.max(btAlterarVaca.getPreferredSize().width, minBtWidth), heightBt));
      btExcluirVaca.setPreferredSize(new Dimension(Math.max(btExcluirVaca.getPreferredSize().width, minBtWidth), heightBt));

      JPanel pBtVacas = addCowButtonsPanel();

      return pBtVacas;
   }

   /**
    * Lays out the cow buttons with 8-pixel gaps and a 5-pixel gap before the info button.
    */
   private JPanel addCowButtonsPanel() {
      // Painel de Botões de Vacas
      JPanel cowButtonsPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0)) {
         @Override
         public Dimension getPreferredSize() {
            return new Dimension(super.getPreferredSize().width, super.getPreferredSize().height);
         }

         // Maximum equals preferred, so a `BoxLayout` parent never stretches the button row.
         @Override
         public Dimension getMaximumSize() {
            return getPreferredSize();
         }
      };
      cowButtonsPanel.add(btNovaVaca);
      cowButtonsPanel.add(Box.createHorizontalStrut(8));
      cowButtonsPanel.add(btAlterarVaca);
      cowButtonsPanel.add(Box.createHorizontalStrut(8));
      cowButtonsPanel.add(btExcluirVaca);
      cowButtonsPanel.add(Box.createHorizontalStrut(5));
      cowButtonsPanel.add(btInfoDescartar);

      return cowButtonsPanel;
   }

   /**
    * Builds the cow table and its scroll pane; the table's selection is the source for what the
    * stock box shows.
    */
   private JScrollPane addCowListBox(int height, final Box boxIas, final Font font) {

      // Lista Vacas
      tbVacas = new TbVacas(null, this, TbVacas.TIPO_REFRESH_TODAS);
      tbVacas.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
         public void valueChanged(ListSelectionEvent lse) {
            // Acts only on the final selection event, not on the intermediate events fired while
            // the selection is still changing.
            if (lse.getValueIsAdjusting() == false) {
               Vaca vaca = tbVacas.getVacaSelecionada();
               // Reloads the stock table for the chosen cow, which may be null when nothing is
               // selected.
               tbEstoque.refresh(vaca);

               // The box title changes only for a real cow; when the selection is cleared, the
               // previous title stays.
               if (vaca != null) {
                  String cowNameFormat = Uteis.truncLongText(vaca.getNome(), 21);
                  updateBorderTitle(boxIas, Idioma.translate("inseminations.cow", cowNameFormat), font);
               }

               // Dry-off is offered only for a cow that is lactating.
               btSecar.setVisible(vaca != null && vaca.isLactacao());
               boxIas.revalidate();
               // Clears the milk-analysis filter so it does not carry over from the previous cow.
               chkShowMilkAnalysisOnly.setSelected(false);
            }
         }
      });

      scrollVacas = new JScrollPane(tbVacas) {
         @Override
         public Dimension getPreferredSize() {
            int at = tbVacas.getMinimumSize().height + tbVacas.getTableHeader().getPreferredSize().height + 3;
            // Width is fixed at `widthTbVacas`; height is the panel height minus the header height
            // passed in, so the list fills the rest of the panel.
            return new Dimension(widthTbVacas, PainelInfoEstoque.this.getHeight() - height);
         }

         @Override
         public Dimension getMaximumSize() {
            return getPreferredSize();
         }
      };
      // The table's parent here is the scroll pane's viewport, so popups and the background colour
      // also cover the empty area below the rows.
      tbVacas.listenToShowPopup(tbVacas.getParent());
      tbVacas.getParent().setBackground(corTab);
      return scrollVacas;
   }

   /**
    * Assumes that the box border is a `TitledBorder`, as `boxIas` receives in the constructor; a
    * different border would fail the cast.
    */
   private void updateBorderTitle(Box box, String title, Font font) {
      TitledBorder border = (TitledBorder) box.getBorder();
      border.setTitle(title);
      border.setTitleFont(font);
      box.repaint();
   }

   /**
    * Creates the stock buttons: semen insertion goes through the static `TbEstoque.inserirSemen`,
    * while edit and delete act on this panel's `tbEstoque` instance.
    */
   private void addIaButtons(int minBtWidth) {
      // Botões IA
      btSemen = new GradientButton("add.f8", new ImageIcon(Uteis.getResourceURL("imagens/manual.png"))); // Semen
      btSemen.setMargin(new Insets(1, 5, 1, 5));
      btSemen.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            TbEstoque.inserirSemen();
         }
      });

      btAlterarIa = new GradientButton("update.f8", new ImageIcon(Uteis.getResourceURL("imagens/pencil14.png"))); // "Alterar IA"
      btAlterarIa.setMargin(new Insets(1, 5, 1, 5));
      btAlterarIa.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            tbEstoque.alterarItem();
         }
      });

      btExcluirIa = new GradientButton("delete.f8", new ImageIcon(Uteis.getResourceURL("imagens/x.gif"))); // "Apagar IA"
      btExcluirIa.setMargin(new Insets(1, 5, 1, 5));
      btExcluirIa.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            tbEstoque.excluirItem();
         }
      });

   }

   private JPanel addIasButtonsPanel() {
      // Painel Botões IA
      JPanel pBtIas = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0)) {
         @Override
         public Dimension getPreferredSize() {
            return new Dimension(super.getPreferredSize().width, super.getPreferredSize().height);
         }

         // Fixed at the preferred size, so a `BoxLayout` parent does not widen the row.
         @Override
         public Dimension getMaximumSize() {
            return getPreferredSize();
         }
      };
      pBtIas.add(btSemen);
      pBtIas.add(Box.createHorizontalStrut(8));
      pBtIas.add(btAlterarIa);
      pBtIas.add(Box.createHorizontalStrut(8));
      pBtIas.add(btExcluirIa);
      pBtIas.setAlignmentX(Component.LEFT_ALIGNMENT);
      return pBtIas;
   }

   /**
    * Wraps the stock buttons in a header whose preferred width follows `scrollIas`, so the centred
    * buttons sit over the middle of the stock list.
    */
   private JPanel addIasHeader(JLabel lbVacas) {
      // Titulo Painel IA
      JPanel pTituloIas = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0)) {
         @Override
         public Dimension getPreferredSize() {
            return new Dimension(scrollIas.getPreferredSize().width,
                  super.getPreferredSize().height);
         }

         @Override
         public Dimension getMaximumSize() {
            return getPreferredSize();
         }
      };

      JPanel pBtIas = addIasButtonsPanel();
      pTituloIas.add(pBtIas);

      pTituloIas.setAlignmentX(Component.LEFT_ALIGNMENT);
      // Caps the height at the preferred height while keeping the maximum width as it stands.
      pTituloIas.setMaximumSize(new Dimension(pTituloIas.getMaximumSize().width,
            pTituloIas.getPreferredSize().height));
      return pTituloIas;
   }

   /**
    * Creates the stock table, passing this panel so the table can call back into it, and wraps it
    * in a scroll pane sized from `boxIas`.
    */
   private JScrollPane addIasListBox() {
      // List Box Ias
      tbEstoque = new TbEstoque(null, this);
      scrollIas = new JScrollPane(tbEstoque) {
         @Override
         public Dimension getPreferredSize() {
            // Asks `Uteis` for a size that fits the table inside the box, leaving 155 pixels of
            // box height for the header and gaps.
            Dimension dSugerido = Uteis.getPreferredScrollSize(tbEstoque, boxIas.getWidth(), boxIas.getHeight() - 155, scrollIas);
            // The height never drops below 154 (300 − 146), even when the suggestion is smaller.
            int at = Math.max(dSugerido.height, prefHeightIaWhenResize - 146);

            // The width is at least `maxWidthTbIa`, but never wider than the box. For example, a
            // suggestion of 800 in a 900-wide box gives min(max(1000, 800), 900) = 900.
            int lt = (Math.min(Math.max(maxWidthTbIa, dSugerido.width), boxIas.getWidth()));

            return new Dimension(lt, at);
         }
      };
      return ConfigureScroll(scrollIas, tbEstoque);
   }

   /**
    * Common scroll-pane setup: left alignment for `BoxLayout`, a header repaint on horizontal
    * scroll, and popup and background setup on the viewport.
    */
   private JScrollPane ConfigureScroll(JScrollPane scroll, final TbGenerica table) {
      scroll.setAlignmentX(Component.LEFT_ALIGNMENT);

      // Repaints the column header on every horizontal scroll adjustment, so it is redrawn
      // together with the scrolled rows.
      scroll.getHorizontalScrollBar().addAdjustmentListener(new AdjustmentListener() {
         public void adjustmentValueChanged(AdjustmentEvent e) {
            table.getTableHeader().repaint();
         }
      });

      scroll.setOpaque(true);
      table.listenToShowPopup(table.getParent());
      table.getParent().setBackground(corTab);
      return scroll;

   }

   /**
    * Builds a row holding the comment edit and delete buttons, fixed at its preferred size.
    */
   private JPanel addCommentButtonsPanel() {
      JPanel pCommentsButtonsPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0)) {
         @Override
         public Dimension getPreferredSize() {
            return new Dimension(super.getPreferredSize().width, super.getPreferredSize().height);
         }

         @Override
         public Dimension getMaximumSize() {
            return getPreferredSize();
         }
      };
      pCommentsButtonsPanel.add(Box.createHorizontalStrut(8));
      pCommentsButtonsPanel.add(btnUpdateComments);
      pCommentsButtonsPanel.add(Box.createHorizontalStrut(8));
      pCommentsButtonsPanel.add(btnDeleteComments);
      pCommentsButtonsPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
      return pCommentsButtonsPanel;
   }

   // produção de leite
   private void addMilkProductionButtons(int minBtWidth, int heightBt) {
      // Botões produção de Leite
      btNovaProducaoLeite = new GradientButton("add.f4", new ImageIcon(Uteis.getResourceURL("imagens/add2.png")));
      btNovaProducaoLeite.setMargin(new Insets(1, 5, 1, 5));
      btNovaProducaoLeite.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            tbProducaoLeite.inserirItem();
         }
      });

      btAlterarProducaoLeite = new GradientButton("edit", new ImageIcon(Uteis.getResourceURL("imagens/pencil14.png"))); // 'Editar
      btAlterarProducaoLeite.setMargin(new Insets(1, 5, 1, 5));
      btAlterarProducaoLeite.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            tbProducaoLeite.alterarItem();
         }
      });

      btExcluirProducaoLeite = new GradientButton("delete", new ImageIcon(Uteis.getResourceURL("imagens/x.gif"))); // 'Apagar
      btExcluirProducaoLeite.setMargin(new Insets(1, 5, 1, 5));
      btExcluirProducaoLeite.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            tbProducaoLeite.excluirItem();
         }
      });

      btSecar = new GradientButton("dry.off", new ImageIcon(Uteis.getResourceURL("imagens/stop-icon.png"))); // Secar Botão
      btSecar.setMargin(new Insets(1, 5, 1, 5));
      btSecar.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            tbProducaoLeite.secar();
         }
      });

      btNovaProducaoLeite.setPreferredSize(new Dimension(Math.max(btNovaProducaoLeite.getPreferredSize().width, minBtWidth), heightBt));
      btAlterarProducaoLeite.setPreferredSize(new Dimension(Math.max(btAlterarProducaoLeite.getPreferredSize().width, minBtWidth), heightBt));
      btExcluirProducaoLeite.setPreferredSize(new Dimension(Math.max(btExcluirProducaoLeite.getPreferredSize().width, minBtWidth), heightBt));
      btSecar.setPreferredSize(new Dimension(Math.max(btSecar.getPreferredSize().width, minBtWidth), heightBt));
   }

   /**
    * Lays out the milk buttons, then the analysis-only check box and its info button, all
    * separated by 8-pixel gaps.
    */
   private JPanel addMilkProductionButtonsPanel() {
      // Painel Botões Producao Leite
      JPanel milkProductionButtonsPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0)) {
         @Override
         public Dimension getPreferredSize() {
            return new Dimension(super.getPreferredSize().width, super.getPreferredSize().height);
         }

         @Override
         public Dimension getMaximumSize() {
            return getPreferredSize();
         }
      };
      milkProductionButtonsPanel.add(btNovaProducaoLeite);
      milkProductionButtonsPanel.add(Box.createHorizontalStrut(8));
      milkProductionButtonsPanel.add(btAlterarProducaoLeite);
      milkProductionButtonsPanel.add(Box.createHorizontalStrut(8));
      milkProductionButtonsPanel.add(btExcluirProducaoLeite);
      milkProductionButtonsPanel.add(Box.createHorizontalStrut(8));
      milkProductionButtonsPanel.add(btSecar);

      //add checkbox e botao info
      final String msgInfoAnalysisOnly = Idioma.translate("use.this.checkbox.to.show.milk.analysis.only");

      chkShowMilkAnalysisOnly = new JCheckBox(Idioma.translate("show.milk.analysis.only"));
      chkShowMilkAnalysisOnly.setFont(chkShowMilkAnalysisOnly.getFont().deriveFont(Font.PLAIN));
      // Toggling the box switches the milk table between showing only analysis entries and a full
      // refresh, both for the currently selected cow.
      chkShowMilkAnalysisOnly.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            AbstractButton abstractButton = (AbstractButton) e.getSource();
            boolean selected = abstractButton.getModel().isSelected();
            Vaca vaca = tbVacas.getVacaSelecionada();
            if (selected) {
               tbProducaoLeite.selectAnalysisOnly(vaca);
            } else {
               tbProducaoLeite.refresh(vaca);
            }
         }
      });
      BtInfo btInfoAnalysisOnly = new BtInfo(JLabel.CENTER, JLabel.CENTER, msgInfoAnalysisOnly);

      milkProductionButtonsPanel.add(Box.createHorizontalStrut(8));
      milkProductionButtonsPanel.add(chkShowMilkAnalysisOnly);
      milkProductionButtonsPanel.add(Box.createHorizontalStrut(8));
      milkProductionButtonsPanel.add(btInfoAnalysisOnly);

      milkProductionButtonsPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
      return milkProductionButtonsPanel;
   }

   /**
    * Header whose maximum and minimum sizes both equal its preferred size, so layouts keep it at
    * exactly that size.
    */
   private JPanel addMilkProductionHeader(JLabel lbVacas) {
      // Titulo Painel Producao de Leite
      JPanel pTituloProducaoLeite = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0)) {
         @Override
         public Dimension getMaximumSize() {
            return new Dimension(super.getPreferredSize().width, super.getPreferredSize().height);
         }

         @Override
         public Dimension getMinimumSize() {
            return new Dimension(super.getPreferredSize().width, super.getPreferredSize().height);
         }
      };

      JPanel milkProductionButtonsPanel = addMilkProductionButtonsPanel();

      pTituloProducaoLeite.add(milkProductionButtonsPanel);
      pTituloProducaoLeite.setAlignmentX(Component.LEFT_ALIGNMENT);

      return pTituloProducaoLeite;
   }

   /**
    * Creates the search button and stores it in `btnSearchCow`, which `localizarVaca` uses as the
    * popup's anchor.
    */
   private GradientButton addSearchCowButton() {
      btnSearchCow = new GradientButton(new Color(200, 200, 200), "search", new ImageIcon(Uteis.getResourceURL("imagens/binoculo.png"))); // "Procurar"
      btnSearchCow.setFont(btnSearchCow.getFont().deriveFont(Font.PLAIN));
      btnSearchCow.setMargin(new Insets(1, 5, 1, 5));
      btnSearchCow.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            localizarVaca();
         }
      });
      return btnSearchCow;
   }

   /**
    * Builds the cow header: a logo image followed by the enlarged "cows" label. Its height is
    * capped at the preferred height so it stays one row tall.
    */
   private JPanel addSearchCowPanel(JLabel lbVacas, GradientButton btProcurarVaca) {
      JPanel pTituloVacas = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
      pTituloVacas.add(Box.createHorizontalStrut(10));
      pTituloVacas.add(new JLabel(new ImageIcon(Uteis.getResourceURL("imagens/ABSlogo_peq.gif"))));
      pTituloVacas.add(Box.createHorizontalStrut(20));
      pTituloVacas.add(lbVacas);
      pTituloVacas.add(Box.createHorizontalStrut(20));
      pTituloVacas.setMaximumSize(new Dimension(pTituloVacas.getMaximumSize().width,
            pTituloVacas.getPreferredSize().height));
      return pTituloVacas;
   }

   /**
    * Builds an empty header row for mastitis, kept at its preferred size and left-aligned.
    */
   private JPanel addMastitisHeader(JLabel lbVacas) {
      // Titulo Painel Mastite
      final JPanel pMastitisTitle = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0)) {
         @Override
         public Dimension getPreferredSize() {
            return new Dimension(super.getPreferredSize().width,
                  super.getPreferredSize().height);
         }

         @Override
         public Dimension getMaximumSize() {
            return getPreferredSize();
         }

      };

      pMastitisTitle.setMaximumSize(new Dimension(pMastitisTitle.getMaximumSize().width,
            pMastitisTitle.getPreferredSize().height));
      pMastitisTitle.setAlignmentX(Component.LEFT_ALIGNMENT);
      return pMastitisTitle;
   }

   /**
    * Repaints, then revalidates, so that size overrides that depend on the current sizes are
    * re-run.
    */
   public void refresh() {
      repaint();
      revalidate();

   }

   // Popup procurar vaca
   private void localizarVaca() {
      // This tab places no search button, so the popup has nothing to open under.
      if (btnSearchCow == null) {
         return;
      }

      // The suggestion box is created anew on every call, so each search starts empty.
      final SuggestBoxVaca sgVaca = new SuggestBoxVaca();
      sgVaca.setPreferredSize(new Dimension(250, 25));

      final Popup popup = new Popup(btnSearchCow, true, sgVaca);
      sgVaca.addItemPickedListener(new ItemPickedListener() {
         // First tries an exact name match; if no row matches, it falls back to the first
         // suggestion when the list is filtered, and otherwise reports that the cow was not found.
         public void itemPickedAlert(ItemPickedEvent e) {
            String nomeVaca = sgVaca.getText().trim();
            if (nomeVaca != null && nomeVaca.length() > 0) {
               int rowView = tbVacas.setSelectedVaca(nomeVaca);
               if (rowView < 0) {
                  // `isShowingAllItens` is checked so the fallback does not simply pick the first
                  // cow of an unfiltered list.
                  if (sgVaca.getItemCount() > 0 && !sgVaca.isShowingAllItens()) {
                     tbVacas.setSelectedVaca(sgVaca.getItemAt(0) + "");
                  } else {
                     JOptionVini.showMessageDialog(f_2.frame, "cow.not.found", new String[]{sgVaca.getText()}, "message", 1, null);
                  }
               }
            }
            // The popup closes and focus returns to the cow table on every pick, whether or not a
            // cow was found.
            popup.hide();
            tbVacas.requestFocus();
         }
      });

      sgVaca.getField().addKeyListener(new KeyAdapter() {
         @Override
         public void keyPressed(KeyEvent e) {
            if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
               // Escape closes the popup only while the suggestion list is hidden.
               if (!sgVaca.isPopupVisible()) {
                  popup.hide();
                  tbVacas.requestFocus();
               }
            }
         }
      });

      popup.show();

   }

   /**
    * Writes `DaoIa.selectMaxNroIaDaVaca(idVaca)` into column 3 of the selected cow's row. Nothing
    * happens when no row is selected.
    */
   public void updateNroIas(int idVaca) {
      if (tbVacas.getSelectedRowCount() > 0) {
         // Converts the view index to a model index because the table view may be sorted or
         // filtered differently from its model.
         int rowModel = tbVacas.convertRowIndexToModel(tbVacas.getSelectedRow());//pega o row do model, relativo a tabela vacas
         int colModel = 3;
         tbVacas.getModel().setValueAtAny(DaoIa.selectMaxNroIaDaVaca(idVaca), rowModel, colModel);
      }
   }

   /**
    * Reloads the alert value of the given cow from `DaoVaca` into its cow table row, and can also
    * select that row and scroll to it.
    */
   public void updateAlerta(Vaca vaca, boolean scroll) {

      if (vaca == null) {
         return;
      }

      //pega o row do model, relativo a tabela vacas
      int rowModel = tbVacas.getRowModelOfVaca(vaca.getNome());

      if (rowModel >= 0) {
         // Column 5 of the cow model holds the alert value.
         int colModel = 5;
         //atualiza a coluna alerta
         tbVacas.getModel().setValueAtAny(DaoVaca.selectAlertaVaca(vaca), rowModel, colModel);

         if (scroll) {
            //converte para a linha da view da tabela vacas
            int rowView = tbVacas.convertRowIndexToView(rowModel);

            // A negative view row means the row is not currently visible in the view, so no
            // selection or scrolling is attempted.
            if (rowView >= 0) {
               //atualiza a linha selecionada e rola até ela
               tbVacas.refreshLinhaSelecionada();
               tbVacas.setRowSelectionInterval(rowView, rowView);
               // Scrolls to the first cell of the row so that the updated cow can be seen.
               tbVacas.scrollRectToVisible(tbVacas.getCellRect(rowView, 0, true));
               revalidate();
            }
         }


      }
   }

   /**
    * These getters let other code reach the three tables held by this panel.
    */
   public TbVacas getTbVacas() {
      return tbVacas;
   }

   public TbEstoque getTbEstoque() {
      return tbEstoque;
   }

   public TbProducaoLeite getTbProducaoLeite() {
      return tbProducaoLeite;
   }


}
