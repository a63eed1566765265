/*
 * Runs a step-by-step data import wizard. Each forward step shows one editable table page, in the
 * order cows, inseminations, diagnoses, milkings, prisarex and comments, and then a final page
 * with a Finish button. Moving forward first asks the current table to process its rows; if that
 * fails, the wizard stays put and shows the table's error message, while moving back saves
 * nothing. Rows can be pasted from a spreadsheet, typed into new lines or cleared. Every way of
 * leaving the dialog goes through close, which renumbers inseminations and refreshes the herd tab
 * before disposing.
 */
package importacao;

import f.f_2;

import ias.DaoIa;

import idiomas.Idioma;

import dadosRebanho.PainelDadosRebanho;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JViewport;
import javax.swing.SwingConstants;

import uteis.Uteis;

import componentes.BtLink;
import componentes.GradientButton;
import componentes.JDialogResizeCursorBugFixed;
import componentes.JOptionVini;
import componentes.PainelTitulo;

public class DialogImportacao extends JDialogResizeCursorBugFixed{
	/**
	 * Wizard steps in display order; passo is compared against these, and step 0 exists only
	 * before the constructor's first advance.
	 */
	private static final Integer FIRST_STEP = 1;
	private static final Integer IMPORT_IAS = 2;
	private static final Integer IMPORT_DIAG = 3;
	private static final Integer IMPORT_PROD = 4;
	private static final Integer IMPORT_PRISAREX = 5;
	private static final Integer IMPORT_COMMENT = 6;
	private static final Integer LAST_STEP = 7;

	private JPanel painelConteudo;
	private JPanel painelFechar;
	private Component strut;
	private PainelTitulo pTitulo;
	private GradientButton btVoltar;
	private GradientButton btAvancar;
	private GradientButton btConcluir;
	private BtLink btFechar;

	/**
	 * Current step, starting at 0 so the constructor's avancar(1) lands on FIRST_STEP; at 0 gravar
	 * finds no table and lets the move through.
	 */
	private int passo;

	private TbVacaImportacao tbVacas;
	private TbIaImportacao tbIas;
	private TbProdImportacao tbProds;
	private TbImportDiag tbDiag;
	private TbImportMastitis tbMast;
	private TbImportComments tbComment;

	/**
	 * Size and horizontal position are computed once in the constructor and reapplied by setBounds
	 * on every step.
	 */
	private Integer dialogWidth;
	private Integer dialogHeight;
	private Integer dialogXPosition;

	public DialogImportacao(Integer menuWidth, Integer menuHeight){
		super(f_2.frame, Idioma.translate("import.data"));
		
		// Closing the window through its frame also goes through close, so insemination
		// renumbering runs however the dialog is left.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				close();
			}
		});
		
		this.passo = 0;
		painelConteudo = new JPanel(new BorderLayout(0, 0));
		
		tbVacas = new TbVacaImportacao();
		tbIas = new TbIaImportacao();
		tbProds = new TbProdImportacao();
		tbProds.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		tbDiag = new TbImportDiag();
		tbMast = new TbImportMastitis();
		tbComment = new TbImportComments();

		JLabel lbVoltar = new JLabel(" "+Idioma.translate("previous")+" ");
		JLabel lbAvancar = new JLabel(" "+Idioma.translate("next")+" ");

		JPanel pCentralizaVoltar = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		pCentralizaVoltar.add(lbVoltar);
		pCentralizaVoltar.setOpaque(false);

		JPanel pCentralizaAvancar = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		pCentralizaAvancar.add(lbAvancar);
		pCentralizaAvancar.setOpaque(false);

		JPanel pBtVoltar = new JPanel(new BorderLayout(0, 0));
		pBtVoltar.add(pCentralizaVoltar, BorderLayout.CENTER);
		pBtVoltar.add(new JLabel(new ImageIcon(Uteis.getResourceURL("imagens/previous.png"))), BorderLayout.WEST);
		pBtVoltar.setOpaque(false);

		JPanel pBtAvancar = new JPanel(new BorderLayout(0, 0));
		pBtAvancar.add(pCentralizaAvancar, BorderLayout.CENTER);
		pBtAvancar.add(new JLabel(new ImageIcon(Uteis.getResourceURL("imagens/next.png"))), BorderLayout.EAST);
		pBtAvancar.setOpaque(false);

		btVoltar = new GradientButton();
		btVoltar.add(pBtVoltar);
		btVoltar.setHorizontalTextPosition(SwingConstants.TRAILING);
		btVoltar.setMargin(new Insets(1, 5, 1, 5));
		// Back moves one step without saving the current table, since avancar only calls gravar
		// for positive counts.
		btVoltar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				avancar(-1);
			}
		});

		btAvancar = new GradientButton();
		btAvancar.add(pBtAvancar);
		btAvancar.setHorizontalTextPosition(SwingConstants.LEADING);
		btAvancar.setMargin(new Insets(1, 5, 1, 5));
		btAvancar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				avancar(1);
			}
		});

		btConcluir = new GradientButton("finish", new ImageIcon(Uteis.getResourceURL("imagens/accept.png")));
		btConcluir.setMargin(new Insets(1, 5, 1, 5));
		btConcluir.setVisible(false);
		btConcluir.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				close();
			}
		});

		// All three navigation buttons take the widest preferred width and the back button's
		// height, so swapping Next for Finish keeps the row the same size.
		Dimension dMax = new Dimension(
			Math.max(btConcluir.getPreferredSize().width, 
					 Math.max(btVoltar.getPreferredSize().width, btAvancar.getPreferredSize().width)
			), btVoltar.getPreferredSize().height
		);

		btVoltar.setPreferredSize(dMax);
		btAvancar.setPreferredSize(dMax);
		btConcluir.setPreferredSize(dMax);

		btFechar = new BtLink("underline.close");
		btFechar.setMargin(new Insets(3, 0, 0, 0));
		btFechar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				close();
			}
		});

		painelFechar = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		painelFechar.add(btFechar);
		painelFechar.add(Box.createHorizontalStrut(15));

		JPanel painelAvancar = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 0));

		// A strut as wide as the close link sits left of the buttons, so they stay centered on the
		// dialog rather than on the space left of the link; both are hidden on the last step.
		strut = Box.createHorizontalStrut(painelFechar.getPreferredSize().width);

		painelAvancar.add(strut);
		painelAvancar.add(btVoltar);
		painelAvancar.add(btAvancar);
		painelAvancar.add(btConcluir);

		JPanel painelSul = new JPanel(new BorderLayout(0, 0));
		painelSul.add(painelAvancar, BorderLayout.CENTER);
		painelSul.add(painelFechar, BorderLayout.EAST);
		painelSul.add(Box.createVerticalStrut(10), BorderLayout.NORTH);
		painelSul.add(Box.createVerticalStrut(10), BorderLayout.SOUTH);

		pTitulo = new PainelTitulo(Idioma.translate("title"), Idioma.translate("subtitle"), 22, 12);
		pTitulo.setLenMaxSub(100);

		// The logo is drawn over the painted children at (70, 30) on every step except the last.
		JPanel painel = new JPanel(new BorderLayout()){
			@Override
			public void paint(Graphics g) {
				super.paint(g);
				if(passo != LAST_STEP){
					g.drawImage(new ImageIcon(Uteis.getResourceURL("imagens/ABSlogo_med.gif")).getImage(), 70, 30, null);
				}
			}
		};

		painel.add(pTitulo, BorderLayout.NORTH);
		painel.add(painelConteudo, BorderLayout.CENTER);
		painel.add(painelSul, BorderLayout.SOUTH);
		painel.add(Box.createHorizontalStrut(15), BorderLayout.WEST);
		painel.add(Box.createHorizontalStrut(15), BorderLayout.EAST);

		Uteis.setOpaqueChildComponents(painel, false);

		// For a 1000 by 800 menu this gives a 990 by 736 dialog at x = 5; these locals shadow the
		// fields and are stored through the setters.
		Integer dialogWidth = (int) (menuWidth * 0.99);
		Integer dialogHeight = (int) (menuHeight * 0.92);

		setDialogWidth(dialogWidth);
		setDialogHeight(dialogHeight);
		setDialogXPosition((menuWidth - dialogWidth) / 2);

		add(painel);
		
		setLocationRelativeTo(null);
		// The first advance runs setBounds at y = 90, so it overrides the centering done just
		// before.
		avancar(1);
	}


	/**
	 * Renumbers inseminations for all cows before refreshing the first herd-info tab, so the tab
	 * shows the renumbered data. Only the first PainelDadosRebanho found is refreshed.
	 */
	public void close(){
		DaoIa.renumeraIasDeTodasAsVacasEDesativaDependendoDoUltParto();
		
		Component comps[] = f_2.tabbedPane.getComponents();
		for(int i = 0; i < comps.length; i++){
			Component c = comps[i];
			if(c instanceof PainelDadosRebanho){
				((PainelDadosRebanho)c).refresh();
				break;
			}
		}
		
		setVisible(false);
		dispose();
	}

	/**
	 * The content panel holds one page at a time, which getConteudo reads back as component 0.
	 */
	public void setConteudo(JPanel painel){
		painel.setOpaque(false);
		painelConteudo.removeAll();
		painelConteudo.add(painel, BorderLayout.CENTER);
	}
	
	public Component getConteudo(){
		if(painelConteudo != null && painelConteudo.getComponentCount() > 0){
			return painelConteudo.getComponent(0);
		}
		return null;		
	}

	public void setTituloEMsg(String titulo, String msg){
		this.pTitulo.setTitulo(titulo);
		// HTML tags in the text are stripped and newlines turned into <br> before it is wrapped in
		// a centered gray block, so a message "a\nb" shows as two centered lines.
		this.pTitulo.setSubtitulo("<html><div align=center><font color=#505050>"+
				msg.replace("<html>", "").replace("</html>", "").replace("\n", "<br>")+
				"</font></div></html>");
	}

	/**
	 * Positive counts save the current page through gravar and return without moving if it fails.
	 * Only then is the step changed, the stored bounds restored and the matching page built.
	 */
	private void avancar(int qtdPassos){
		if(qtdPassos > 0){
			if(!gravar())
				return ;
		}

		this.passo += qtdPassos;
		
		this.setBounds(getDialogXPosition(), 90, getDialogWidth(), getDialogHeight());

		if(this.passo == FIRST_STEP){
			setTbConteudoImportador(tbVacas, "cow.import", "cow.import.help.text", "cow.import.fill.excel.template");
		}else if(this.passo == IMPORT_IAS){
			setTbConteudoImportador(tbIas, "insemination.import", "insemination.import.help.text", "insemination.import.fill.excel.template");
		}else if(this.passo == IMPORT_DIAG){
			setTbConteudoImportador(tbDiag, "diag.import", "diag.import.help.text", "diag.import.fill.excel.template");
		}else if(this.passo == IMPORT_PROD){
			setTbConteudoImportador(tbProds, "milking.import", "milking.import.help.text", "milking.import.fill.excel.template");
		}else if(this.passo == IMPORT_PRISAREX){
			setTbConteudoImportador(tbMast, "prisarex.import", "prisarex.import.help.text", "prisarex.import.fill.excel.template");
		}else if(this.passo == IMPORT_COMMENT){
			setTbConteudoImportador(tbComment, "comment.import", "comment.import.help.text", "comment.import.fill.excel.template");
		}else if(this.passo == LAST_STEP){
			setTituloEMsg(Idioma.translate("the.end"), Idioma.translate("click.finish.to.close.data.import"));
			
			// The last page is an empty panel; a property change named close on it closes the
			// dialog, and pack then shrinks the dialog to its content before recentering it.
			JPanel p = new JPanel();
			p.setPreferredSize(new Dimension(0, 0));
			p.addPropertyChangeListener("close", new PropertyChangeListener(){
				public void propertyChange(PropertyChangeEvent evt) {
					close();
				}
			});
			
			this.setConteudo(p);
			this.pack();
			this.setLocationRelativeTo(null);
		}

		// Back is hidden only on the first step; Next, the close link and its balancing strut are
		// hidden, and Finish shown, only on the last.
		this.btVoltar.setVisible((this.passo != FIRST_STEP) ? true : false);
		this.btAvancar.setVisible((this.passo != LAST_STEP) ? true : false);
		this.btConcluir.setVisible((this.passo == LAST_STEP) ? true : false);
		this.painelFechar.setVisible((this.passo != LAST_STEP) ? true : false);
		this.strut.setVisible((this.passo != LAST_STEP) ? true : false);
		
		// Finish takes keyboard focus on the last page; other pages make sure the title is
		// visible.
		if(this.passo == LAST_STEP){
			this.btConcluir.requestFocusInWindow();
		}else{
			this.pTitulo.setVisible(true);
		}

	}

	/**
	 * Builds one import page: spreadsheet-paste, clear and new-line buttons sit above the table in
	 * a scroll pane, with an 870 by 480 preferred size. The title and help keys are translated for
	 * the dialog header, and the template key for the paste dialog's own header.
	 */
	private void setTbConteudoImportador(final TbImportacaoGenerica tb, final String titulo, String subtitulo, final String msgTemplateExcel){
		setTituloEMsg(Idioma.translate(titulo), Idioma.translate(subtitulo));
		JScrollPane scroll = new JScrollPane(tb);

		// The column header keeps its natural width but is forced to 65 pixels high.
		scroll.setColumnHeader(new JViewport() {
			public Dimension getPreferredSize() {
				Dimension d = super.getPreferredSize();
				d.height = 65;
				return d;
			}
		});

		JButton btLimpar = new JButton(Idioma.translate("clear.table"));
		btLimpar.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0) {
				int option = JOptionVini.showConfirmDialog(f_2.frame, "are.you.sure.you.want.clear.table", 
						"message", JOptionPane.YES_NO_OPTION);

				// Index 0 is the yes answer; any other answer leaves the table untouched.
				if(option != 0)
					return ;

				// Stopping the active editor first ends the pending edit before the table is
				// refreshed.
				if(tb.isEditing()){
					tb.getCellEditor().stopCellEditing();
				}
				tb.refresh(null);
			}
		});

		JButton btNovaLinha = new JButton(Idioma.translate("new.line"));
		btNovaLinha.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0) {
				if(tb.isEditing()){
					tb.getCellEditor().stopCellEditing();
				}
				// The new empty row goes at the end; its first cell is selected, scrolled into
				// view and focused so typing can start at once.
				tb.getModel().addValue(tb.criaLinhaVazia());
				int r = tb.getRowCount() - 1;
				tb.setRowSelectionInterval(r, r);
				tb.setColumnSelectionInterval(0, 0);
				tb.scrollRectToVisible(tb.getCellRect(r, 0, true));
				tb.requestFocusInWindow();
			}
		});

		JButton btInserirDoExcel = new JButton(Idioma.translate("insert.excel.info"), new ImageIcon(Uteis.getResourceURL("imagens/excel_icon.gif")));
		btInserirDoExcel.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0) {
				if(tb.isEditing()){
					tb.getCellEditor().stopCellEditing();
				}

				PainelTitulo pt = new PainelTitulo(Idioma.translate("title"), Idioma.translate("subtitle"), 22, 12);
				pt.setLenMaxSub(100);
				pt.setTitulo(Idioma.translate(titulo));
				pt.setSubtitulo("<html><div align=center><font color=#505050>"+
						  	    Idioma.translate(msgTemplateExcel).replace("<html>", "").replace("</html>", "").replace("\n", "<br>")+
						  	    "</font></div></html>");

				JTextArea tx = new JTextArea();

				JScrollPane scrollTx = new JScrollPane(tx);

				JPanel pInsExcel = new JPanel(new BorderLayout(0, 0)){
					@Override
					public void paint(Graphics g) {
						super.paint(g);
						g.drawImage(new ImageIcon(Uteis.getResourceURL("imagens/ABSlogo_med.gif")).getImage(), 50, 18, null);
					}
				};

				pInsExcel.add(pt, BorderLayout.NORTH);
				pInsExcel.add(scrollTx, BorderLayout.CENTER);
				pInsExcel.add(Box.createVerticalStrut(15), BorderLayout.SOUTH);
				pInsExcel.add(Box.createHorizontalStrut(15), BorderLayout.WEST);
				pInsExcel.add(Box.createHorizontalStrut(15), BorderLayout.EAST);

				scrollTx.setPreferredSize(new Dimension(850, 450));

				Uteis.setOpaqueChildComponents(pInsExcel, false);

				String options[] = new String[]{Idioma.translate("ok"), Idioma.translate("cancel")};
				// The returned index is 0 for the ok option, matching JOptionPane.OK_OPTION;
				// closing the pane gives CLOSED_OPTION and is treated like cancel.
				int opt = JOptionPane.showOptionDialog(f_2.frame, pInsExcel, Idioma.translate(titulo), 
						JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE, null, options, tx);

				// Blank or whitespace-only pasted text is ignored and the table is left unchanged.
				if(opt != JOptionPane.OK_OPTION || tx.getText().trim().length() == 0)
					return ;

				tb.refresh(tx.getText());
			}
		});

		JPanel pBts = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 5));
		pBts.add(btInserirDoExcel);
		pBts.add(btLimpar);
		pBts.add(btNovaLinha);

		JPanel p = new JPanel(new BorderLayout(0, 0));
		p.add(pBts, BorderLayout.NORTH);
		p.add(scroll, BorderLayout.CENTER);

		p.setPreferredSize(new Dimension(870, 480));
		
		// A property change named next on the page advances exactly like the Next button,
		// including the save through gravar.
		p.addPropertyChangeListener("next", new PropertyChangeListener(){
			public void propertyChange(PropertyChangeEvent evt) {
				avancar(1);
			}
		});
		
		this.setConteudo(p);
	}

	/**
	 * Picks the table of the current step and asks it to process its rows; step 0 and the last
	 * step have no table and always allow the move.
	 */
	private boolean gravar(){
		TbImportacaoGenerica tb =
			(this.passo == FIRST_STEP) ? this.tbVacas :
				(this.passo == IMPORT_IAS) ? this.tbIas :
					(this.passo == IMPORT_DIAG) ? this.tbDiag :
						(this.passo == IMPORT_PRISAREX) ? this.tbMast :
							(this.passo == IMPORT_PROD) ? this.tbProds :
								(this.passo == IMPORT_COMMENT) ? this.tbComment : null;
		
		if(tb != null){
			boolean resp = tb.trataDados();
			if(!resp){
				// On failure the table's own error message is shown, and returning false keeps the
				// wizard on this step.
				alert(tb);
			}
			return resp;
		}
		
		return true;
	}
	
	/**
	 * Shows nothing when the message is blank, though the move is still blocked; error parameters,
	 * when present, go through the parameterized dialog.
	 */
	private void alert(TbImportacaoGenerica tb){
		if(tb.getMsgErro() != null && tb.getMsgErro().trim().length() > 0){
			if(tb.getErrorParms() != null && tb.getErrorParms().length > 0){
				JOptionVini.showMessageDialog(f_2.frame, tb.getMsgErro(),
				tb.getErrorParms(), "message", JOptionPane.INFORMATION_MESSAGE, null);
			}else{
				JOptionVini.showMessageDialog(f_2.frame, tb.getMsgErro(), "message", JOptionPane.INFORMATION_MESSAGE);
			}
		}
	}


	public Integer getDialogWidth() {
		return dialogWidth;
	}

	public void setDialogWidth(Integer dialogWidth) {
		this.dialogWidth = dialogWidth;
	}

	public Integer getDialogHeight() {
		return dialogHeight;
	}

	public void setDialogHeight(Integer dialogHeight) {
		this.dialogHeight = dialogHeight;
	}

	public Integer getDialogXPosition() {
		return dialogXPosition;
	}

	public void setDialogXPosition(Integer dialogXPosition) {
		this.dialogXPosition = dialogXPosition;
	}
}
