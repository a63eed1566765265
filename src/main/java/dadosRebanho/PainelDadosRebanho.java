/*
 * Builds the herd screen as a Swing panel: a cow table on the left and, on the right, a vertical
 * split with an insemination table above a tabbed pane of comment, milk production and mastitis
 * tables. Selecting a cow drives the whole screen. The cow table's selection listener reloads the
 * four detail tables with the selected Vaca and retitles their bordered boxes with the cow's name.
 * The constructor must build parts in a fixed order, because later builders read fields that
 * earlier ones set. Show and resize events reload the cow table and recompute box sizes as
 * fractions of the available height. Function keys, Ctrl+L and Ctrl+F are bound window-wide to
 * table actions and to the cow search popup.
 */
package dadosRebanho;

import comments.TbComments;

import f.f_2;

import ias.DaoIa;
import ias.TbIas;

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

import mastitis.TbMastitis;

import producaoLeite.TbProducaoLeite;

import uteis.Uteis;

import vacas.DaoVaca;
import vacas.SuggestBoxVaca;
import vacas.TbVacas;
import vacas.Vaca;

import componentes.BtInfo;
import componentes.ButtonTabComponent;
import componentes.GradientButton;
import componentes.JOptionVini;
import componentes.Popup;
import componentes.ToolTipVini;
import componentes.suggestBox.ItemPickedEvent;
import componentes.suggestBox.ItemPickedListener;
import componentes.tbGenerica.TbGenerica;

/**
 * The panel owns all five tables and their scroll panes, and holds them in fields so that
 * listeners created here can reach any of them later.
 */
@SuppressWarnings("serial")

public class PainelDadosRebanho extends JPanel{

	/**
	 * Each Box stacks a header, a button row and a scroll pane vertically. The cow box stands
	 * alone; the other four hold per-cow details.
	 */
	private Box boxCows;
	private Box boxIas;
	private Box boxMilkProduction;
	private Box boxComment;
	private Box boxMastitis;

	private GradientButton btNovaVaca;
	private GradientButton btAlterarVaca;
	private GradientButton btExcluirVaca;

    private GradientButton btParto;
	private GradientButton btnSearchCow;

    private GradientButton btNovaIa;
    private GradientButton btAlterarIa;
    private GradientButton btExcluirIa;

    private GradientButton btNovaProducaoLeite;
    private GradientButton btAlterarProducaoLeite;
    private GradientButton btExcluirProducaoLeite;
    private GradientButton btSecar;

    private GradientButton btnAddMastitis;
    private GradientButton btnUpdateMastitis;
    private GradientButton btnDeleteMastitis;
    
    private GradientButton btnAddComments;
    private GradientButton btnUpdateComments;
    private GradientButton btnDeleteComments;
    
    private JTabbedPane tabbedPane;

    private JCheckBox chkShowMilkAnalysisOnly;
    private BtInfo btInfoDescartar;

	/**
	 * The four detail tables are filled only through refresh(vaca) calls made by the cow table's
	 * selection listener.
	 */
	private TbVacas tbVacas;
	private TbIas tbIas;
	private TbProducaoLeite tbProducaoLeite;
	private TbComments tbComments;
	private TbMastitis tbMastitis;
	private JScrollPane scrollVacas;
	private JScrollPane scrollIas;
	private JScrollPane scrollProducaoLeite;
	private JScrollPane scrollComments;
	private JScrollPane scrollMastitis;
	private JPanel centralizerPanel;
		
	/**
	 * Fixed preferred width of the cow scroll pane, in pixels.
	 */
	private final int widthTbVacas = 361;
	/**
	 * Lower bound for the insemination pane's preferred width, applied before the width is capped
	 * at the box's current width.
	 */
	private final int maxWidthTbIa = 1000;
	/**
	 * The comment and mastitis panes use this same width floor as the milk production pane.
	 */
	private final int maxWidthTbProducaoLeite = 700;
	/**
	 * Divider position applied during a resize, before the handler resets the divider from the
	 * recomputed preferred sizes.
	 */
	private final int prefHeightIaWhenResize = 300;
	private JLabel lbComments;
	private JSplitPane splitPane;
	private JPanel pProducaoLeite;
	
	/**
	 * Background shared by the tab strip and by every table viewport, which ConfigureScroll and
	 * addCowListBox set.
	 */
	private Color corTab = new Color(247, 247, 247);

	/**
	 * With an empty table this does nothing. Otherwise, selecting row 0 fires the cow selection
	 * listener, which loads that cow's detail tables.
	 */
	public void selectFirstCow(){
		if (tbVacas.getRowCount() > 0){
			tbVacas.setRowSelectionInterval(0, 0);
			scrollRectToVisible (tbVacas.getCellRect(0, 0, true));			
		}
	}

	//CONSTRUTOR
	public PainelDadosRebanho(){
		// Zero gaps here; the struts added at the end of the constructor supply the outer margins.
		super(new BorderLayout(0,0));
		addComponentListener(new ComponentAdapter() {
			// Showing the panel reloads the cow list, and refresh keeps the previously selected
			// cow when it still exists.
			public void componentShown(ComponentEvent e) {
				refresh();
			}
			
			// Resizing reloads data, then resizes the boxes from the centralizer panel's current
			// size. For h = 800 and w = 1200: cows 600 preferred (300 minimum), comments 160 (80
			// minimum), inseminations 1200 - 400 = 800 wide by 480, tabbed pane 800 by 280.
			public void componentResized(ComponentEvent arg0) {
				refresh();

				scrollVacas.revalidate();
	
				scrollIas.revalidate();
				// This position lasts only until the last line of this handler, where -1 places
				// the divider from the preferred sizes computed below.
				splitPane.setDividerLocation(prefHeightIaWhenResize);
								
				scrollComments.revalidate();
	
				scrollProducaoLeite.revalidate();
				scrollMastitis.revalidate();
				
				// These are read after the layout pass has sized centralizerPanel. Before the
				// first layout both are 0, which makes every computed height 0.
				int h = centralizerPanel.getSize().height; //altura disponivel para os paineis realocarem seu tamanho
				int w = centralizerPanel.getSize().width;
				
				/**reorganiza o preferredSize dos paineis**/
				
				//vacas
				int preferredHeightCowList = (int)Math.round(h*0.75);				
				// The cow box keeps a 400-pixel width, and its minimum height is half its
				// preferred height so the column can shrink.
				boxCows.setPreferredSize(new Dimension(400, preferredHeightCowList));
				boxCows.setMinimumSize(new Dimension(400, preferredHeightCowList/2));
				
				//comentarios
				int preferredHeightComments = (int)Math.round(h*0.20);				
				boxComment.setPreferredSize(new Dimension(400, preferredHeightComments));
				// Keeps the comment box's existing minimum width and changes only its minimum
				// height.
				boxComment.setMinimumSize(new Dimension(boxComment.getMinimumSize().width, preferredHeightComments/2));

				//ias
				int preferredHeightIasList = (int)Math.round(h*0.60);				
				// The right column gets whatever width remains after the 400-pixel cow column. Its
				// two parts share 60% + 35% = 95% of h.
				boxIas.setPreferredSize(new Dimension(w - 400, preferredHeightIasList));

				//tabbedpane, contendo comentarios, producao de leite e mastite
				int preferredHeightTabbedPane = (int)Math.round(h*0.35);
				tabbedPane.setPreferredSize(new Dimension(w - 400,preferredHeightTabbedPane));
				
				//-1 faz o divisor voltar ao tamanho preferido dos componentes
				splitPane.setDividerLocation(-1);
			}
		});	
		
	    // The centralizer uses a centered FlowLayout, so mainPanel keeps its preferred width and
	    // is centered horizontally rather than stretched.
	    JPanel rightPanel = new JPanel(new BorderLayout(0,0));
		JPanel leftPanel = new JPanel(new BorderLayout(0,0));
		centralizerPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		//o mainPanel vai ter um tamanho preferido maximo de 1381
		JPanel mainPanel = new JPanel(new BorderLayout(20,0)){
			@Override
			public Dimension getPreferredSize() {
				// Evaluated on every layout pass, so f_2.frame must exist before this panel is
				// laid out. A frame 1600 wide gives 1381; a frame 1000 wide gives 960. The height
				// copies the centralizer's current height.
				return new Dimension(Math.min(1381, f_2.frame.getSize().width - 40), centralizerPanel.getSize().height);
			}		
		};		
		mainPanel.add(leftPanel, BorderLayout.WEST);
		mainPanel.add(rightPanel, BorderLayout.CENTER);		
		centralizerPanel.add(mainPanel);

		//criacao do Box contendo vacas
		boxCows = Box.createVerticalBox();

		//criacao do Box de Producao de Leite
		boxMilkProduction = new Box(BoxLayout.Y_AXIS);
		// Every detail box gets a TitledBorder, because updateBorderTitle casts the border to that
		// type and only replaces its title and font.
		boxMilkProduction.setBorder(BorderFactory.createTitledBorder("Box WelroVan"));

		//criacao do Box de Comentarios
		boxComment = new Box(BoxLayout.Y_AXIS);
		boxComment.setBorder(BorderFactory.createTitledBorder("Box Comment"));
		
		boxMastitis = new Box(BoxLayout.Y_AXIS);
		boxMastitis.setBorder(BorderFactory.createTitledBorder("Box Comment"));
		
		//criacao do Box contendo inseminacoes
		boxIas = new Box(BoxLayout.Y_AXIS);
		boxIas.setBorder(BorderFactory.createTitledBorder("Box Ias"));
				
		// Shared minimum width for the action buttons; narrower buttons are widened to this.
		int minBtWidth = 70;
		//Criacao de JPanel de botoes de Vaca
		JPanel pBtVacas = addCowButtons();
		
		//Botao de localizar Vaca
		btnSearchCow = addSearchCowButton();	

		// addCowButtons must run before this line because it creates btNovaVaca. The IA list must
		// also be built before the IA header, since the header's size reads scrollIas.
		int heightBt = btNovaVaca.getPreferredSize().height;
			
		//Criacao dos botoes de IA
		addIaButtons(minBtWidth);
		
		//adicao dos botoes referentes a Producao de leite			
		addMilkProductionButtons(minBtWidth, heightBt);
		
		//adicao dos botoes referentes aos Comentarios		
		addCommentButtons();
		
		addMastitisButtons();
		
		//adicao da lista de ias
		addIasListBox();

		//CABECALHOS DOS BOXES
		JLabel lbVacas = new JLabel(" " + Idioma.translate("cows"));
		// The 20-point font is only for the cow heading; a 16-point version of it is passed on for
		// the detail box titles.
		lbVacas.setFont(lbVacas.getFont().deriveFont(20f));
	
		//Box de Vacas
		JPanel pSearchCowHeader = addSearchCowPanel(lbVacas, btnSearchCow);

		//Box de inseminacoes
		JPanel pIasHeader = addIasHeader(lbVacas);

		//Box de Producao de leite
		JPanel pMilkProductionHeader = addMilkProductionHeader(lbVacas);
		
		//Box de Comentarios
		JPanel pCommentHeader = addCommentHeader(lbVacas);
		JPanel pMastitisHeader = addMastitisHeader(lbVacas);
		
		//adicao da lista de vacas
		int height = pSearchCowHeader.getPreferredSize().height + pBtVacas.getPreferredSize().height;

		// The height deducted from the cow scroll pane is the header plus the button row. The
		// listener installed here uses the comment, milk and mastitis tables, which are created
		// only by the list builders below. Cow selection must therefore not change until those
		// exist, and selectFirstCow runs last.
		addCowListBox(height, boxMilkProduction, boxIas, lbVacas.getFont().deriveFont(16f));

		
		
		//==============================ADICIONA TUDO AOS RESPECTIVOS BOXES==========================
		//Box de Vacas
		boxCows.add(pSearchCowHeader); 
		// Fixed 10-pixel gaps separate header, buttons and list in the vertical Box.
		boxCows.add(Box.createVerticalStrut(10));
		boxCows.add(pBtVacas);
		boxCows.add(Box.createVerticalStrut(10));
		// The cow scroll pane caps its maximum at its preferred size, so the Box cannot stretch it
		// past the computed height.
		boxCows.add(scrollVacas); //lista de vacas
		
		//Box de Inseminacoes
		boxIas.add(Box.createVerticalStrut(10));
		boxIas.add(pIasHeader);
		boxIas.add(Box.createVerticalStrut(10));
		boxIas.add(scrollIas);
		boxIas.add(Box.createVerticalStrut(10));
		boxIas.add(Box.createVerticalStrut(15));
		// Gives the insemination box a 175-pixel minimum height, which the split pane respects
		// when the divider moves.
		boxIas.setMinimumSize(new Dimension(boxIas.getMinimumSize().width, 175));
		
		boxComment.add(Box.createVerticalStrut(10));
		boxComment.add(pCommentHeader);
		boxComment.add(Box.createVerticalStrut(10));
		// Each addXListBox call creates its table and scroll pane fields as a side effect and
		// returns the configured scroll pane.
		boxComment.add(addCommentsListBox());
		boxComment.add(Box.createVerticalStrut(10));

		boxMilkProduction.add(Box.createVerticalStrut(10));		
		boxMilkProduction.add(pMilkProductionHeader);
		boxMilkProduction.add(Box.createVerticalStrut(10));
		boxMilkProduction.add(addMilkProductionListBox());
		boxMilkProduction.add(Box.createVerticalStrut(10));

		boxMastitis.add(Box.createVerticalStrut(10));
		boxMastitis.add(pMastitisHeader);
		boxMastitis.add(Box.createVerticalStrut(10));
		boxMastitis.add(addMastitisListBox());
		boxMastitis.add(Box.createVerticalStrut(10));
		
		// Tab indices 0, 1 and 2 are inserted in order, and each setTabComponentAt call must use
		// the index of the tab just inserted.
		tabbedPane = new JTabbedPane();
		tabbedPane.setBackground(corTab);
		
		tabbedPane.insertTab(Idioma.translate("comments"), null, boxComment, null, 0);
		// Replaces the plain tab title with a custom component carrying an icon loaded from the
		// classpath.
		tabbedPane.setTabComponentAt(0, new ButtonTabComponent(tabbedPane, new ImageIcon(Uteis.getResourceURL("imagens/list.gif")), false));
		
		tabbedPane.insertTab(Idioma.translate("milk.production"), null, boxMilkProduction, null, 1);
		tabbedPane.setTabComponentAt(1, new ButtonTabComponent(tabbedPane, new ImageIcon(Uteis.getResourceURL("imagens/iconmilk.gif")), false));
		
		tabbedPane.insertTab(Idioma.translate("prisarex.label"), null, boxMastitis, null, 2);
		tabbedPane.setTabComponentAt(2, new ButtonTabComponent(tabbedPane, new ImageIcon(Uteis.getResourceURL("imagens/icontit.gif")), false));
		
		// The top of the split is the insemination box and the bottom is the tabbed pane; the
		// resize handler sets both preferred heights.
		splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, boxIas, tabbedPane);
		splitPane.setOneTouchExpandable(false);
		splitPane.setBorder(null);
		
		// The split fills the center of the right column, so it takes all width left of the
		// fixed-width cow column.
		rightPanel.add(splitPane, BorderLayout.CENTER);
		
		leftPanel.add(boxCows, BorderLayout.CENTER);
		
		// Struts on all four sides give a 20-pixel top margin and 10-pixel margins elsewhere
		// around the centered content.
		add(Box.createVerticalStrut(20), BorderLayout.NORTH);
		add(centralizerPanel, BorderLayout.CENTER);
		add(Box.createVerticalStrut(10), BorderLayout.SOUTH);
		add(Box.createHorizontalStrut(10), BorderLayout.WEST);
		add(Box.createHorizontalStrut(10), BorderLayout.EAST);

		//=========================ATALHOS===========================
		ActionListener actionListenerF2 = new ActionListener() {
			// Each shortcut calls the same table method as its button, matching the key names in
			// the button labels (add.f2, add.f3, and so on).
			public void actionPerformed(ActionEvent arg0) {
				tbVacas.inserirItem();
			}
		};
		
		ActionListener actionListenerF3 = new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				tbIas.inserirItem();
			}
		};

		ActionListener actionListenerF4 = new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				tbProducaoLeite.inserirItem();
			}
		};
		
		ActionListener actionListenerF5 = new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				tbIas.alterarItem();
			}
		};

		ActionListener actionListenerF6 = new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				tbVacas.endCowPregnancy();
			}
		};	

		ActionListener actionListenerF7 = new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				tbComments.inserirItem();
			}
		};	
		
		ActionListener actionListenerProcurar = new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				localizarVaca();
			}
		};	

		// Plain function keys with no modifiers: F2 adds a cow, F3 and F5 add and edit an
		// insemination, F4 adds milk production, F6 records calving, F7 adds a comment.
		KeyStroke strokeF2 = KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0);
		KeyStroke strokeF3 = KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0);
		KeyStroke strokeF4 = KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0);
		KeyStroke strokeF5 = KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0);
		KeyStroke strokeF6 = KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0);
		KeyStroke strokeF7 = KeyStroke.getKeyStroke(KeyEvent.VK_F7, 0);
		
		// Both Ctrl+L and Ctrl+F open the same cow search popup.
		KeyStroke strokeCtrlL = KeyStroke.getKeyStroke(KeyEvent.VK_L, InputEvent.CTRL_DOWN_MASK);
		KeyStroke strokeCtrlF = KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_DOWN_MASK);

		// WHEN_IN_FOCUSED_WINDOW makes the keys work whenever this panel's window has focus,
		// whichever child component holds keyboard focus.
		registerKeyboardAction(actionListenerF2, strokeF2, JComponent.WHEN_IN_FOCUSED_WINDOW);
		registerKeyboardAction(actionListenerF3, strokeF3, JComponent.WHEN_IN_FOCUSED_WINDOW);
		registerKeyboardAction(actionListenerF4, strokeF4, JComponent.WHEN_IN_FOCUSED_WINDOW);
		registerKeyboardAction(actionListenerF5, strokeF5, JComponent.WHEN_IN_FOCUSED_WINDOW);
		registerKeyboardAction(actionListenerF6, strokeF6, JComponent.WHEN_IN_FOCUSED_WINDOW);
		registerKeyboardAction(actionListenerF7, strokeF7, JComponent.WHEN_IN_FOCUSED_WINDOW);

		registerKeyboardAction(actionListenerProcurar, strokeCtrlL, JComponent.WHEN_IN_FOCUSED_WINDOW);
		registerKeyboardAction(actionListenerProcurar, strokeCtrlF, JComponent.WHEN_IN_FOCUSED_WINDOW);
		//====================================================================
		
		//seleciona a primeira vaca da lista
		selectFirstCow();
	}
	
	/**
	 * Creates the add, edit and cull cow buttons plus an info icon, then gives all three buttons
	 * the add button's height and a width of at least 70. A button preferring 55 pixels becomes
	 * 70; one preferring 90 stays 90.
	 */
	private JPanel addCowButtons() {
		//BOTOES DA TABELA DE VACAS
		btNovaVaca = new GradientButton("add.f2", new ImageIcon(Uteis.getResourceURL("imagens/add2.png")));
		// Small insets keep the icon-and-text buttons compact; every button in the panel uses the
		// same margin.
		btNovaVaca.setMargin(new Insets(1,5,1,5));
		btNovaVaca.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				tbVacas.inserirItem();
			}
		});

		btAlterarVaca = new GradientButton("edit", new ImageIcon(Uteis.getResourceURL("imagens/pencil14.png")));
		btAlterarVaca.setMargin(new Insets(1,5,1,5));
		btAlterarVaca.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				tbVacas.alterarItem();
			}
		});

		btExcluirVaca = new GradientButton("cull", new ImageIcon(Uteis.getResourceURL("imagens/x.gif")));
		btExcluirVaca.setMargin(new Insets(1,5,1,5));
		btExcluirVaca.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				tbVacas.excluirItem();
			}
		});

		btInfoDescartar = new BtInfo(0, 0, Idioma.translate("possible.to.reactivate"));
		
		int minBtWidth = 70;
		// The height comes from the add button's natural size before any resizing, so all three
		// buttons share one height.
		int heightBt = btNovaVaca.getPreferredSize().height;
		
		btNovaVaca.setPreferredSize(new Dimension(Math.max(btNovaVaca.getPreferredSize().width, minBtWidth), heightBt));
		btAlterarVaca.setPreferredSize(new Dimension(Math.max(btAlterarVaca.getPreferredSize().width, minBtWidth), heightBt));
		btExcluirVaca.setPreferredSize(new Dimension(Math.max(btExcluirVaca.getPreferredSize().width, minBtWidth), heightBt));
		
		JPanel pBtVacas = addCowButtonsPanel();
		
		return pBtVacas;
	}
	/**
	 * A centered row of the three cow buttons and the info icon. Its maximum size equals its
	 * preferred size so the vertical Box cannot stretch it.
	 */
	private JPanel addCowButtonsPanel() {
		JPanel cowButtonsPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0)){
			@Override
			public Dimension getPreferredSize() {
				return new Dimension(super.getPreferredSize().width, super.getPreferredSize().height);
			}
			
			@Override
			public Dimension getMaximumSize() {
				// BoxLayout grows children up to their maximum size; returning the preferred size
				// pins this row.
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
	 * Builds the cow table, wires its selection to the detail tables, and wraps it in a scroll
	 * pane sized from the panel's height. The pMilkProductionHeader argument is the milk
	 * production box whose border gets retitled.
	 */
	private JScrollPane addCowListBox(final int height, final Box pMilkProductionHeader, final Box boxIas, final Font font) {
		//LISTA DE VACAS		
		tbVacas = new TbVacas(this, null, TbVacas.TIPO_REFRESH_TODAS, 0);
		
		tbVacas.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			
			public void valueChanged(ListSelectionEvent lse) {
				// Ignores intermediate events while a selection drag is in progress, so the detail
				// tables reload once per final selection.
				if (!lse.getValueIsAdjusting()){
					// May be null when no row is selected. The detail tables are still refreshed
					// with null, but the box titles keep their previous text.
					Vaca vaca = tbVacas.getVacaSelecionada();
					tbIas.refresh(vaca);
					tbProducaoLeite.refresh(vaca);
					tbComments.refresh(vaca);
					tbMastitis.refresh(vaca);
					
					if (vaca != null){
						// Cuts the cow name to 21 characters for the border titles.
						String cowNameFormat = Uteis.truncLongText(vaca.getNome(), 21);						

						//box de Producao de Leite
						updateBorderTitle(pMilkProductionHeader, cowNameFormat, font);	

						//Box de Inseminacoes
						updateBorderTitle(boxIas, Idioma.translate("inseminations.cow", cowNameFormat), font);

						//Box de comentarios sobre a vaca
						updateBorderTitle(boxComment, cowNameFormat, font);

						//atualiza o titulo do box de mastite
						updateBorderTitle(boxMastitis, cowNameFormat, font);
					}
					// The dry-off button is shown only for a selected cow that is in lactation; it
					// is hidden when no cow is selected.
					btSecar.setVisible(vaca != null && vaca.isLactacao());						

					// Border title text changed, so the boxes are revalidated to re-measure their
					// insets.
					boxIas.revalidate();

					boxMilkProduction.revalidate();
					pMilkProductionHeader.revalidate();
					boxComment.revalidate();
					
					// The milk table was just reloaded in full, so the analysis-only checkbox is
					// cleared to match. setSelected does not fire the checkbox's ActionListener.
					chkShowMilkAnalysisOnly.setSelected(false);
				}
			}
		});

		// The preferred width is fixed at widthTbVacas. The height is the panel height minus the
		// header and buttons, so a 700-pixel panel with 90 pixels of header gives 610.
		scrollVacas = new JScrollPane(tbVacas)
		{
			@Override
			public Dimension getPreferredSize() {
				int at = tbVacas.getMinimumSize().height + tbVacas.getTableHeader().getPreferredSize().height + 3;
				return new Dimension(widthTbVacas, PainelDadosRebanho.this.getHeight() - height);
			}
			
			@Override
			public Dimension getMaximumSize() {
				// The maximum equals the preferred size so the cow Box cannot stretch the list
				// beyond the computed height.
				return getPreferredSize();
			}			
		};
		
		// getParent() is the scroll pane's viewport only after the table has been wrapped, so this
		// must follow the JScrollPane construction.
		tbVacas.listenToShowPopup(tbVacas.getParent());
		tbVacas.getParent().setBackground(corTab);

		return scrollVacas;		
	}
	
	/**
	 * Requires the box's border to be a TitledBorder; any other border type makes the cast throw
	 * ClassCastException.
	 */
	private void updateBorderTitle(final Box aBox, final String title, final Font font){
		TitledBorder border = (TitledBorder) aBox.getBorder();
		border.setTitle(title);
		border.setTitleFont(font);
		aBox.repaint();		
	}

	/**
	 * Builds the insemination add/edit buttons and the calving button, which acts on the cow
	 * table. None of these buttons is widened to the minimum width.
	 */
	private void addIaButtons(int minBtWidth) {
		//BOTOES DA TABELA DE Ia		
		btNovaIa = new GradientButton("add.f3", new ImageIcon(Uteis.getResourceURL("imagens/add2.png")));
		btNovaIa.setMargin(new Insets(1,5,1,5));
		btNovaIa.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				tbIas.inserirItem();
			}
		});

		btAlterarIa = new GradientButton("edit.add.pregnancy.f5", new ImageIcon(Uteis.getResourceURL("imagens/pencil14.png")));
		btAlterarIa.setMargin(new Insets(1,5,1,5));
		btAlterarIa.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				tbIas.alterarItem();
			}
		});

		// Calving is recorded through the cow table rather than the insemination table; the
		// tooltip explains that several cows can be handled at once.
		btParto = new GradientButton("add.calving.f6", new ImageIcon(Uteis.getResourceURL("imagens/duplicate5.png")));
		btParto.setMargin(new Insets(1,5,1,5));
		btParto.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				tbVacas.endCowPregnancy();
			}
		});
		ToolTipVini.setToolTip(btParto, Idioma.translate("you.can.add.calving.for.several.cows.at.the.same.time"));

		btExcluirIa = new GradientButton("delete", new ImageIcon(Uteis.getResourceURL("imagens/x.gif")));
		btExcluirIa.setMargin(new Insets(1,5,1,5));
		btExcluirIa.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				tbIas.excluirItem();
			}
		});
	}
	/**
	 * A centered row of the four insemination buttons, each preceded by an 8-pixel strut. Its
	 * maximum size is pinned to its preferred size.
	 */
	private JPanel addIasButtonsPanel() {
		JPanel pBtIas = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0)) {
			@Override
			public Dimension getPreferredSize() {
				return new Dimension(super.getPreferredSize().width, super.getPreferredSize().height);
			}
			
			@Override
			public Dimension getMaximumSize() {
				return getPreferredSize();
			}	
		};
		
		pBtIas.add(Box.createHorizontalStrut(8));
		pBtIas.add(btNovaIa);
		pBtIas.add(Box.createHorizontalStrut(8));
		pBtIas.add(btAlterarIa);
		pBtIas.add(Box.createHorizontalStrut(8));
		pBtIas.add(btParto);
		pBtIas.add(Box.createHorizontalStrut(8));
		pBtIas.add(btExcluirIa);
		pBtIas.setAlignmentX(Component.LEFT_ALIGNMENT);
		
		return pBtIas;
	}
	
	/**
	 * The header's width follows scrollIas's preferred width so the button row lines up with the
	 * table below. Calling it before scrollIas exists would throw NullPointerException.
	 */
	private JPanel addIasHeader(final JLabel lbVacas) {
		
		JPanel pTituloIas = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0)){
			@Override
			public Dimension getPreferredSize() {
				return new Dimension(scrollIas.getPreferredSize().width, super.getPreferredSize().height);
			}
						
			@Override
			public Dimension getMaximumSize() {
				return getPreferredSize();
			}	

		};
				
		pTituloIas.add(addIasButtonsPanel());
		pTituloIas.setAlignmentX(Component.LEFT_ALIGNMENT);
		// Reading the preferred size here already runs scrollIas's size computation, so boxIas and
		// tbIas must exist by now.
		pTituloIas.setMaximumSize(new Dimension(pTituloIas.getMaximumSize().width, pTituloIas.getPreferredSize().height));
		
		return pTituloIas;
	}
	
	/**
	 * Creates the insemination table and a scroll pane whose preferred size follows the box's
	 * current size.
	 */
	private JScrollPane addIasListBox() {
		//lISTA DE Ia				
		tbIas = new TbIas(null, this);		
		scrollIas = new JScrollPane(tbIas)
		{
			@Override
			public Dimension getPreferredSize() {
				
				// Asks the utility for a table size that fits the box width and the box height
				// minus 155 pixels.
				Dimension dSugerido = Uteis.getPreferredScrollSize(tbIas, boxIas.getWidth(), boxIas.getHeight() - 155, scrollIas);
				
				// The height never drops below 154 pixels, even for an empty table or a box not
				// yet laid out.
				int at = Math.max(dSugerido.height, 154);

				// The width is at least maxWidthTbIa, but never wider than the box. A box 800 wide
				// gives 800; a box 1200 wide with a suggested 1100 gives 1100.
				int lt = Math.min(Math.max(maxWidthTbIa, dSugerido.width), boxIas.getWidth());
				
				return new Dimension(lt, at);
			}
		};
		
		return ConfigureScroll(scrollIas, tbIas);		
	}

	/**
	 * Shared setup for the detail scroll panes: left alignment in their Box, header repaint on
	 * horizontal scroll, popup handling, and viewport background.
	 */
	private JScrollPane ConfigureScroll(final JScrollPane scroll, final TbGenerica table) {

		scroll.setAlignmentX(Component.LEFT_ALIGNMENT);
		
		// Repaints the table header on each horizontal scroll change so the header redraws in step
		// with the scrolled columns.
		scroll.getHorizontalScrollBar().addAdjustmentListener(new AdjustmentListener() {
			
			public void adjustmentValueChanged(AdjustmentEvent e) {
				table.getTableHeader().repaint();
			}
		});
		
		scroll.setOpaque(true);
		
		// Like tbVacas, the table must already be inside the scroll pane so that getParent() is
		// the viewport.
		table.listenToShowPopup(table.getParent());

		table.getParent().setBackground(corTab);		
		
		return scroll;
	}
	

	/**
	 * These methods belong to the boxComment or the tabbed panel. See {@link #boxComment} and {@link #tabbedPane}
	 */
	private void addCommentButtons() {
		//BOTOES DA TABELA DE COMENTARIOS		
		btnAddComments = new GradientButton("add.f7", new ImageIcon(Uteis.getResourceURL("imagens/add2.png")));
		// After each comment action, refresh() reloads the cow table and reselects the same cow by
		// id.
		btnAddComments.setMargin(new Insets(1,5,1,5));
		btnAddComments.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				tbComments.inserirItem();
				refresh();
			}
		});

		btnUpdateComments = new GradientButton("edit", new ImageIcon(Uteis.getResourceURL("imagens/pencil14.png")));
		btnUpdateComments.setMargin(new Insets(1,5,1,5));
		btnUpdateComments.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				tbComments.alterarItem();
				refresh();
			}
		});

		btnDeleteComments = new GradientButton("delete", new ImageIcon(Uteis.getResourceURL("imagens/x.gif")));
		btnDeleteComments.setMargin(new Insets(1,5,1,5));
		btnDeleteComments.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				tbComments.excluirItem();
				refresh();
			}
		});
	}
	/**
	 * A centered row of the three comment buttons, pinned to its preferred size.
	 */
	private JPanel addCommentButtonsPanel() {
		JPanel pCommentsButtonsPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0)){
			@Override
			public Dimension getPreferredSize() {
				return new Dimension(super.getPreferredSize().width, super.getPreferredSize().height);
			}
			
			@Override
			public Dimension getMaximumSize() {
				return getPreferredSize();
			}	
		};

		pCommentsButtonsPanel.add(btnAddComments);
		pCommentsButtonsPanel.add(Box.createHorizontalStrut(8));
		pCommentsButtonsPanel.add(btnUpdateComments);
		pCommentsButtonsPanel.add(Box.createHorizontalStrut(8));
		pCommentsButtonsPanel.add(btnDeleteComments);		
		pCommentsButtonsPanel.setAlignmentX(Component.LEFT_ALIGNMENT); 
		return pCommentsButtonsPanel;
	}
	/**
	 * Wraps the comment button row. The lbVacas argument is not used here.
	 */
	private JPanel addCommentHeader(JLabel lbVacas) {
		JPanel pCommentTitle = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0)){
			@Override
			public Dimension getPreferredSize() {
				return new Dimension(super.getPreferredSize().width, super.getPreferredSize().height);
			}
			
			@Override
			public Dimension getMaximumSize() {
				return getPreferredSize();
			}			
		};

		pCommentTitle.add(addCommentButtonsPanel());
		// Because getMaximumSize is overridden to return the preferred size, this call does not
		// change the reported maximum.
		pCommentTitle.setMaximumSize(new Dimension(pCommentTitle.getMaximumSize().width, pCommentTitle.getPreferredSize().height));
		pCommentTitle.setAlignmentX(Component.LEFT_ALIGNMENT);
		
		return pCommentTitle;		
	}
	/**
	 * Creates the comment table with a scroll pane sized like the mastitis pane.
	 */
	private JScrollPane addCommentsListBox() {
		//lISTA DE COMENTARIOS
		tbComments = new TbComments(null, this, null);		
		scrollComments = new JScrollPane(tbComments)
		{
			@Override
			public Dimension getPreferredSize() {
				// The suggested height is the box height minus 300 pixels.
				Dimension dSugerido = Uteis.getPreferredScrollSize(tbComments, boxComment.getWidth(), boxComment.getHeight() - 300, scrollComments);

				// The height never drops below 100 pixels. The width is at least 700 but capped at
				// the box width.
				int at = Math.max(dSugerido.height, 100);				
				int lt = Math.min(Math.max(maxWidthTbProducaoLeite, dSugerido.width), boxComment.getWidth());
				
				return new Dimension(lt, at);
			}
		};

		return ConfigureScroll(scrollComments, tbComments);
	}
	
	/**
	 * These methods belong to the boxMilkProduction or the title of the tabbedPane.
	 * See {@link #boxMilkProduction} and {@link #tabbedPane}
	 */
	private void addMilkProductionButtons(int minBtWidth, int heightBt) {
		//BOTOES DA TABELA PRODUCAO DE LEITE
		btNovaProducaoLeite = new GradientButton("add.f4", new ImageIcon(Uteis.getResourceURL("imagens/add2.png")));
		// The milk buttons act only on tbProducaoLeite and, unlike the comment and mastitis
		// buttons, do not call refresh() afterwards.
		btNovaProducaoLeite.setMargin(new Insets(1,5,1,5));
		btNovaProducaoLeite.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				tbProducaoLeite.inserirItem();
			}
		});

		btAlterarProducaoLeite = new GradientButton("edit", new ImageIcon(Uteis.getResourceURL("imagens/pencil14.png")));
		btAlterarProducaoLeite.setMargin(new Insets(1,5,1,5));
		btAlterarProducaoLeite.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				tbProducaoLeite.alterarItem();
			}
		});

		btExcluirProducaoLeite = new GradientButton("delete", new ImageIcon(Uteis.getResourceURL("imagens/x.gif")));
		btExcluirProducaoLeite.setMargin(new Insets(1,5,1,5));
		btExcluirProducaoLeite.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				tbProducaoLeite.excluirItem();
			}
		});
		
		// Dry-off is delegated to the milk table. Its visibility is toggled by the cow selection
		// listener according to lactation.
		btSecar = new GradientButton("dry.off", new ImageIcon(Uteis.getResourceURL("imagens/stop-icon.png")));
		btSecar.setMargin(new Insets(1,5,1,5));
		btSecar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				tbProducaoLeite.secar();				
			}
		});

		//Box de Producao de Leite --------------
		btNovaProducaoLeite.setPreferredSize(new Dimension(Math.max(btNovaProducaoLeite.getPreferredSize().width, minBtWidth), heightBt));
		// Uses the cow add button's height passed in as heightBt, so these buttons line up with
		// the cow buttons, each at least 70 pixels wide.
		btAlterarProducaoLeite.setPreferredSize(new Dimension(Math.max(btAlterarProducaoLeite.getPreferredSize().width, minBtWidth), heightBt));
		btExcluirProducaoLeite.setPreferredSize(new Dimension(Math.max(btExcluirProducaoLeite.getPreferredSize().width, minBtWidth), heightBt));
		btSecar.setPreferredSize(new Dimension(Math.max(btSecar.getPreferredSize().width, minBtWidth), heightBt));
	}
	/**
	 * Button row for milk production, followed by a checkbox that filters the table to milk
	 * analyses and an info icon explaining it.
	 */
	private JPanel addMilkProductionButtonsPanel() {
		JPanel milkProductionButtonsPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0)){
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
		
		String msgInfoAnalysisOnly = Idioma.translate("use.this.checkbox.to.show.milk.analysis.only"); 
		chkShowMilkAnalysisOnly = new JCheckBox(Idioma.translate("show.milk.analysis.only"));
		chkShowMilkAnalysisOnly.setFont(chkShowMilkAnalysisOnly.getFont().deriveFont(Font.PLAIN));
		chkShowMilkAnalysisOnly.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				AbstractButton abstractButton = (AbstractButton) event.getSource();	

				// Reads the new checked state from the button model after the click. The selected
				// cow may be null if none is selected.
				boolean selected = abstractButton.getModel().isSelected();
				Vaca vaca = tbVacas.getVacaSelecionada();
				if (selected) {					
					// When checked, the table is reloaded with only analysis records; when
					// unchecked, it is reloaded in full for the same cow.
					tbProducaoLeite.selectAnalysisOnly(vaca);
				}							
				else {
					tbProducaoLeite.refresh(vaca);
				}		
			}
		});
		BtInfo btInfoAnalysisOnly = new BtInfo(0,0, msgInfoAnalysisOnly);

		milkProductionButtonsPanel.add(Box.createHorizontalStrut(8));
		milkProductionButtonsPanel.add(chkShowMilkAnalysisOnly);
		milkProductionButtonsPanel.add(Box.createHorizontalStrut(8));
		milkProductionButtonsPanel.add(btInfoAnalysisOnly);
		
		milkProductionButtonsPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

		return milkProductionButtonsPanel;
	}
	/**
	 * Its maximum and minimum are both the preferred size, so the Box neither stretches nor
	 * squeezes this header.
	 */
	private JPanel addMilkProductionHeader(JLabel lbVacas) {
		JPanel pTituloProducaoLeite = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0)){
			@Override
			public Dimension getMaximumSize() {
				return new Dimension(super.getPreferredSize().width, super.getPreferredSize().height);
			}
			
			@Override
			public Dimension getMinimumSize() {
				return new Dimension(super.getPreferredSize().width, super.getPreferredSize().height);
			}	
		};
		pTituloProducaoLeite.add(addMilkProductionButtonsPanel());
		pTituloProducaoLeite.setAlignmentX(Component.LEFT_ALIGNMENT);
		
		return pTituloProducaoLeite;
	}
	/**
	 * Creates the milk production table with a scroll pane whose height is capped rather than
	 * floored.
	 */
	private JScrollPane addMilkProductionListBox() {
		//lISTA DE PRODUCAO DE LEITE
		tbProducaoLeite = new TbProducaoLeite(null, this, null);		
		scrollProducaoLeite = new JScrollPane(tbProducaoLeite)
		{
			@Override
			public Dimension getPreferredSize() {
				// The width offered to the utility is the box width minus 50 and the height is the
				// box height minus 20.
				Dimension dSugerido = Uteis.getPreferredScrollSize(tbProducaoLeite, boxMilkProduction.getWidth() - 50, boxMilkProduction.getHeight() - 20, scrollProducaoLeite);

				// The height never exceeds 200 pixels: a suggested 350 gives 200, and a suggested
				// 120 stays 120.
				int at = Math.min(dSugerido.height, 200);				
				int lt = Math.min(Math.max(maxWidthTbProducaoLeite, dSugerido.width), boxMilkProduction.getWidth());
				
				return new Dimension(lt, at);
			}
		};
		
		return ConfigureScroll(scrollProducaoLeite, tbProducaoLeite);				
	}
	
	
	/**
	 * These methods belong to the component which is the title of the cow table and the search cow button
	 * See {@link #boxCows}
	 */	
	private GradientButton addSearchCowButton() {
		// The first argument sets this button's grey colour, apart from the default-coloured
		// action buttons.
		btnSearchCow = new GradientButton(new Color(200, 200, 200), "search", new ImageIcon(Uteis.getResourceURL("imagens/binoculo.png")));
		btnSearchCow.setFont(btnSearchCow.getFont().deriveFont(Font.PLAIN));	
		btnSearchCow.setMargin(new Insets(1,5,1,5));
		btnSearchCow.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				localizarVaca();
			}
		});
		
		return btnSearchCow;
	}
	/**
	 * A left-aligned heading row: strut, logo image, the cow label, strut, then the search button.
	 * Its maximum height is pinned so the cow Box cannot stretch it vertically, while its width
	 * stays unbounded.
	 */
	private JPanel addSearchCowPanel(JLabel lbVacas,
			GradientButton btProcurarVaca) {
		JPanel pTituloVacas = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		pTituloVacas.add(Box.createHorizontalStrut(10));
		pTituloVacas.add(new JLabel(new ImageIcon(Uteis.getResourceURL("imagens/ABSlogo_peq.gif"))));
		pTituloVacas.add(Box.createHorizontalStrut(20));
		pTituloVacas.add(lbVacas);
		pTituloVacas.add(Box.createHorizontalStrut(20));
		pTituloVacas.add(btProcurarVaca);
		pTituloVacas.setMaximumSize(new Dimension(pTituloVacas.getMaximumSize().width, pTituloVacas.getPreferredSize().height));
		
		return pTituloVacas;
	}
	
	/**
	 * Mastitis actions mirror the comment ones: each calls the table method, then refresh() to
	 * reload the cow table and keep the selected cow.
	 */
	private void addMastitisButtons() {
		//BOTOES DA TABELA DE MASTITE		
		btnAddMastitis = new GradientButton("add.f11", new ImageIcon(Uteis.getResourceURL("imagens/add2.png")));
		btnAddMastitis.setMargin(new Insets(1,5,1,5));
		btnAddMastitis.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				tbMastitis.inserirItem();
				refresh();
			}
		});

		btnUpdateMastitis = new GradientButton("edit", new ImageIcon(Uteis.getResourceURL("imagens/pencil14.png")));
		btnUpdateMastitis.setMargin(new Insets(1,5,1,5));
		btnUpdateMastitis.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				tbMastitis.alterarItem();
				refresh();
			}
		});

		btnDeleteMastitis = new GradientButton("delete", new ImageIcon(Uteis.getResourceURL("imagens/x.gif")));
		btnDeleteMastitis.setMargin(new Insets(1,5,1,5));
		btnDeleteMastitis.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				tbMastitis.excluirItem();
				refresh();
			}
		});
	}
	/**
	 * A centered row of the three mastitis buttons, pinned to its preferred size.
	 */
	private JPanel addMastitisButtonsPanel() {
		JPanel pMastitisButtonsPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0)){
			@Override
			public Dimension getPreferredSize() {
				return new Dimension(super.getPreferredSize().width, super.getPreferredSize().height);
			}
			
			@Override
			public Dimension getMaximumSize() {
				return getPreferredSize();
			}	
		};

		pMastitisButtonsPanel.add(btnAddMastitis);
		pMastitisButtonsPanel.add(Box.createHorizontalStrut(8));
		pMastitisButtonsPanel.add(btnUpdateMastitis);
		pMastitisButtonsPanel.add(Box.createHorizontalStrut(8));
		pMastitisButtonsPanel.add(btnDeleteMastitis);		
		pMastitisButtonsPanel.setAlignmentX(Component.LEFT_ALIGNMENT); 
		return pMastitisButtonsPanel;
	}
	/**
	 * Wraps the mastitis button row. The lbVacas argument is not used here.
	 */
	private JPanel addMastitisHeader(JLabel lbVacas) {
		JPanel pMastitisTitle = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0)){
			@Override
			public Dimension getPreferredSize() {
				return new Dimension(super.getPreferredSize().width, super.getPreferredSize().height);
			}
			
			@Override
			public Dimension getMaximumSize() {
				return getPreferredSize();
			}			
		};

		pMastitisTitle.add(addMastitisButtonsPanel());
		pMastitisTitle.setMaximumSize(new Dimension(pMastitisTitle.getMaximumSize().width, pMastitisTitle.getPreferredSize().height));
		pMastitisTitle.setAlignmentX(Component.LEFT_ALIGNMENT);
		
		return pMastitisTitle;		
	}
	/**
	 * Creates the mastitis table. The scroll pane's size uses the same rules as the comment pane:
	 * box height minus 300, height of at least 100, width of at least 700 capped at the box width.
	 */
	private JScrollPane addMastitisListBox() {
		//LISTA DE MASTITE
		tbMastitis = new TbMastitis(null, this, null);		
		scrollMastitis = new JScrollPane(tbMastitis)
		{
			@Override
			public Dimension getPreferredSize() {
				Dimension dSugerido = Uteis.getPreferredScrollSize(tbMastitis, boxMastitis.getWidth(), boxMastitis.getHeight() - 300, scrollMastitis);

				int at = Math.max(dSugerido.height, 100);				
				int lt = Math.min(Math.max(maxWidthTbProducaoLeite, dSugerido.width), boxMastitis.getWidth());
				
				return new Dimension(lt, at);
			}
		};

		return ConfigureScroll(scrollMastitis, tbMastitis);		
	}
	
	/**
	 * Saves the selected cow's id before reloading, since reloading the model can clear the
	 * selection.
	 */
	public void refresh(){
		int idVacaSelecionada = tbVacas.getIdVacaSelecionada();
		tbVacas.refresh();
		
		// A negative id is not restored, leaving whatever selection the reload produces.
		if (idVacaSelecionada >= 0){
			tbVacas.setSelectedVaca(idVacaSelecionada);
		}
		// Repaints and revalidates so boxes whose sizes depend on table contents are laid out
		// again.
		repaint();
		revalidate();
	}

	/**
	 * Opens a popup under the search button with a suggestion field for cow names; picking or
	 * confirming a name selects that cow in the table.
	 */
	private void localizarVaca() {
		final SuggestBoxVaca sgVaca = new SuggestBoxVaca();
		sgVaca.setPreferredSize(new Dimension(250, 25));

		// The popup is anchored to btnSearchCow even when opened by Ctrl+L or Ctrl+F.
		final Popup popup = new Popup(btnSearchCow, true, sgVaca);
		
		sgVaca.addItemPickedListener(new ItemPickedListener() {
			public void itemPickedAlert(ItemPickedEvent e) {
				
				// Blank input skips the lookup, but the popup is still closed and focus returns to
				// the table.
				String nomeVaca =sgVaca.getText().trim();
				if (nomeVaca != null && nomeVaca.length() > 0){

					// Tries an exact name match first; a negative row means no visible row had
					// that name.
					int rowView = tbVacas.setSelectedVaca(nomeVaca);
					if (rowView < 0){
						// Falls back to the first suggestion when the list was narrowed by the
						// typed text. If the list is empty or shows every item, a cow.not.found
						// message with the typed text is shown instead.
						if (sgVaca.getItemCount() > 0 && !sgVaca.isShowingAllItens()){
							tbVacas.setSelectedVaca(sgVaca.getItemAt(0) + "");
						}
						else{
							JOptionVini.showMessageDialog(f_2.frame, "cow.not.found", new String[]{sgVaca.getText()}, "message", 1, null);
						}
					}
				}
				// Every path through the handler closes the popup and moves focus back to the cow
				// table.
				popup.hide();
				tbVacas.requestFocus();
			}
		});

		sgVaca.getField().addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// Escape closes the popup only when the suggestion list is not open.
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE && !sgVaca.isPopupVisible()){
					popup.hide();
					tbVacas.requestFocus();
				}
			}
		});
		
		// The popup is shown after both listeners are attached, so the first key press is already
		// handled.
		popup.show();
	}

	/**
	 * Writes the highest insemination number for idVaca into column 3 of the currently selected
	 * cow row. The row comes from the selection, not from idVaca, so the caller must pass the
	 * selected cow's id.
	 */
	public void updateNroIas(final int idVaca) {
		if (tbVacas.getSelectedRowCount() > 0)
		{
			// Converts the view row to the model row, since sorting or filtering can make the two
			// differ.
			final int rowModel = tbVacas.convertRowIndexToModel(tbVacas.getSelectedRow());
			final int colModel = 3;
			tbVacas.getModel().setValueAtAny(DaoIa.selectMaxNroIaDaVaca(idVaca), rowModel, colModel);
		}
	}
	/**
	 * Recomputes the alert value for the cow, found by name, and writes it into the table model.
	 * If scroll is true, it also selects that row and scrolls it into view.
	 */
	public void updateAlerta(final Vaca vaca, final boolean scroll){
		if (vaca == null) return;
		
		//ITEM_VACA
		final int rowModel = tbVacas.getRowModelOfVaca(vaca.getNome());
		// A negative model row means no cow with that name is in the model, and nothing changes.
		if (rowModel >= 0) {

			// Column 5 of the cow model holds the alert value.
			int colModel = 5;				
			tbVacas.getModel().setValueAtAny(DaoVaca.selectAlertaVaca(vaca), rowModel, colModel);					

			if (scroll) { 					
				int rowView =tbVacas.convertRowIndexToView(rowModel);
				// A model row filtered out of the view converts to a negative view row, so
				// selection and scrolling are skipped.
				if (rowView >= 0) {
					tbVacas.refreshLinhaSelecionada();
					tbVacas.setRowSelectionInterval(rowView, rowView);
					tbVacas.scrollRectToVisible(tbVacas.getCellRect(rowView, 0, true));
					revalidate();
				}					
			}
		}
	}
	/**
	 * Getters give other classes direct access to these tables, for example to refresh or query
	 * them from outside.
	 */
	public TbVacas getTbVacas() {
		return tbVacas;
	}
	public TbIas getTbIas() {
		return tbIas;
	}
	public TbProducaoLeite getTbProducaoLeite() {
		return tbProducaoLeite;
	}
}
