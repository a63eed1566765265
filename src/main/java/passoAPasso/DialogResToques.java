/*
 * Builds a window that lists one editable diagnosis row per given cow that has a matching overdue
 * insemination record. It also offers a shared date to fill rows' empty diagnosis dates and saves
 * every row in one database transaction when OK is pressed. The constructor lays out the header,
 * scrolling rows and buttons inside its own inner dialog, then calls prepareData to fill the rows;
 * showDialog displays that inner dialog. The row list and the vertical box are static, so every
 * instance shares them, and the list and the box must change together so that position i in each
 * refers to the same row.
 */
package passoAPasso;

import f.DAO;
import f.DaoVariaveis;
import f.f_2;

import ias.DaoIa;
import ias.Ia;

import idiomas.Idioma;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import vacas.Vaca;

import componentes.GradientButton;
import componentes.JDialogResizeCursorBugFixed;
import componentes.JOptionVini;
import componentes.jCalendarVin.VinDateChooser;

public class DialogResToques extends JDialogResizeCursorBugFixed{
	
	/** 
	 * Variaveis
	 */
	private static final int DEFAULT_WIDTH = 1500;
	/**
	 * Row-area heights start at DEFAULT_HEIGHT when there are no rows, grow with the row count up
	 * to NUMBER_OF_VISIBLE_LINES rows, and are capped at MAX_HEIGHT.
	 */
	private static final int DEFAULT_HEIGHT = 50;
	private static final int MAX_HEIGHT = 500;
	private static final int NUMBER_OF_VISIBLE_LINES = 15;
	
	/**
	 * Parallel to boxResToques: each add or remove touches both at the same position, so list
	 * order matches on-screen order.
	 */
	private static Vector<PainelResToque> vetResToques;
	private static Box boxResToques;
	private JScrollPane scroll;	
	private JLabel lbScroll;	
	private JPanel pLabels;
	private JPanel pScroll;
	
	/**
	 * The window that is packed, shown and disposed; all content is added to it rather than to
	 * this object.
	 */
	private JDialogResizeCursorBugFixed dialog;
	
	private VinDateChooser dcCommonDate;
	
	private Vector<Vaca> cowResults;
	
	private String testando;

	public DialogResToques(Frame parentFrame,Vector<Vaca> cowResults) {
		super(f_2.frame, Idioma.translate("pregnancy.diagnosis.results"));
		
		/**
		 * Painel de Data
		 */
		JPanel painelNorte = new JPanel(new FlowLayout(FlowLayout.CENTER));
		JLabel lb= new JLabel("<html><div align=center>"+Idioma.translate("apply.same.date")+"<br>"+"</div></html>");
		
		painelNorte.add(lb);
		painelNorte.add(Box.createHorizontalStrut(10));
		dcCommonDate= new VinDateChooser();
		painelNorte.add(dcCommonDate);
		GradientButton btApply= new GradientButton("apply");
		painelNorte.add(Box.createHorizontalStrut(10));
		painelNorte.add(btApply);
		
		/**
		 * Painel Central
		 */
		vetResToques = new Vector<PainelResToque>();
		// A fixed 15-pixel blank cell at the end of the header row, which takes up the scrollbar's
		// width when shown.
		lbScroll = new JLabel("");
		lbScroll.setPreferredSize(new Dimension(15, 0));
		lbScroll.setMaximumSize(new Dimension(15, 0));
		lbScroll.setMinimumSize(new Dimension(15, 0));
		boxResToques = Box.createVerticalBox();
		
		scroll = new JScrollPane(boxResToques) {
			@Override
			public Dimension getPreferredSize() {
				int height = DEFAULT_HEIGHT;
				
				// Every row is sized by the first row's height; with 30-pixel rows, 20 rows give
				// min(15*30+3, 500)=453, 5 rows give 153, and no rows give 50.
				if (vetResToques.size() > 0){
					if (vetResToques.size() > NUMBER_OF_VISIBLE_LINES)
						height = NUMBER_OF_VISIBLE_LINES * vetResToques.get(0).getPreferredSize().height+3;
					else
						height = vetResToques.size() * vetResToques.get(0).getPreferredSize().height + 3;
				}
				return new Dimension(DEFAULT_WIDTH, Math.min(height, MAX_HEIGHT));
			}
		};
		scroll.setBorder(null);
		scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		
		/**
		 * Cria os labels para saber as colunas
		 */		
		JLabel[] labels = new JLabel[7];
		labels[0] = new JLabel(Idioma.translate("cow"));
		labels[1]= new JLabel(Idioma.translate("insemination"));
		labels[2] = new JLabel(Idioma.translate("res.touch.1"));
		labels[3] = new JLabel(Idioma.translate("date.touch.1"));
		labels[4]= new JLabel(Idioma.translate("res.retouch"));
		labels[5]= new JLabel(Idioma.translate("date.retouch"));
		labels[6]= new JLabel(Idioma.translate("res.touch.sex"));
		// Fixed header widths make each column title take a set horizontal span, independent of
		// its translated text length.
		labels[0].setPreferredSize(new Dimension(160, labels[0].getPreferredSize().height));
		labels[1].setPreferredSize(new Dimension(80, labels[1].getPreferredSize().height));
		labels[2].setPreferredSize(new Dimension(80, labels[2].getPreferredSize().height));
		labels[3].setPreferredSize(new Dimension(116, labels[3].getPreferredSize().height));
		labels[4].setPreferredSize(new Dimension(80, labels[4].getPreferredSize().height));
		labels[5].setPreferredSize(new Dimension(116, labels[5].getPreferredSize().height));
		labels[6].setPreferredSize(new Dimension(70, labels[6].getPreferredSize().height));
		/**
		 * Coloca a label em um JPanel
		 */
		Component[] struts = { Box.createHorizontalStrut(10),	
				 			   Box.createHorizontalStrut(10),
				 			   Box.createHorizontalStrut(10),
				 			   Box.createHorizontalStrut(10),
				 			   Box.createHorizontalStrut(10),
				 			   Box.createHorizontalStrut(8),
				 			   Box.createHorizontalStrut(10)};
		
		pLabels = new JPanel(new FlowLayout(FlowLayout.CENTER,0,0));
		
		for (int i = 0; i < labels.length; i++) {
			labels[i].setHorizontalAlignment(SwingConstants.CENTER);
			pLabels.add(labels[i]);
			pLabels.add(struts[i]);
		}
		
		pLabels.add(lbScroll);
		
		/**
		 * Barra de Rolagem do Centro
		 */
		pScroll = new JPanel(new FlowLayout(FlowLayout.CENTER,0,0)) {			
			@Override
			public Dimension getPreferredSize() {
				// Same sizing as the scroll pane but with 12 pixels of margin instead of 3, so its
				// wrapper stays 9 pixels taller for any row count below the cap.
				int height = DEFAULT_HEIGHT;
				
				if (vetResToques.size() > 0){
					if (vetResToques.size() > NUMBER_OF_VISIBLE_LINES)
						height = NUMBER_OF_VISIBLE_LINES * vetResToques.get(0).getPreferredSize().height+12;
					else
						height = vetResToques.size() * vetResToques.get(0).getPreferredSize().height + 12;
				}
								
				return new Dimension(DEFAULT_WIDTH, Math.min(height, MAX_HEIGHT));
			}
		};
		pScroll.add(scroll);
		
		/**
		 * Painel Central Final
		 */
		Box painelCenter = new Box(BoxLayout.PAGE_AXIS) {			
			@Override
			public Dimension getPreferredSize() {				
				int height = DEFAULT_HEIGHT;
				
				if (vetResToques.size() > 0){
					// Adds the header and scroll-area heights plus 10, for example 462+16+10=488,
					// then caps at 500.
					height = pScroll.getPreferredSize().height + pLabels.getPreferredSize().height+10;
				}
				return new Dimension(DEFAULT_WIDTH, Math.min(height, MAX_HEIGHT));
			}
		};
		
		painelCenter.add(Box.createVerticalStrut(10));
		painelCenter.add(pLabels);
		painelCenter.add(pLabels);
		painelCenter.add(Box.createVerticalStrut(10));
		painelCenter.add(pScroll);
		
		/**
		 * Painel do Sul
		 */
		JPanel painelSul = new JPanel(new FlowLayout(FlowLayout.CENTER));
		GradientButton btOk= new GradientButton("ok");
		GradientButton btCancelar= new GradientButton("cancel");
		painelSul.add(btOk);		
		painelSul.add(btCancelar);
		
		/**
		 * Painel Final
		 */		
		JPanel painel = new JPanel(new BorderLayout());
		painel.add(painelNorte,BorderLayout.NORTH);
		painel.add(painelCenter,BorderLayout.CENTER);
		painel.add(painelSul,BorderLayout.SOUTH);
		painel.add(Box.createHorizontalStrut(20),BorderLayout.EAST);
		painel.add(Box.createHorizontalStrut(20),BorderLayout.WEST);
		
		JPanel p = new JPanel(new BorderLayout(0, 0));		
		p.add(Box.createVerticalStrut(15), BorderLayout.NORTH);
		p.add(painel, BorderLayout.CENTER);
		p.add(Box.createVerticalStrut(15), BorderLayout.SOUTH);
		p.add(Box.createHorizontalStrut(25), BorderLayout.WEST);
		p.add(Box.createHorizontalStrut(25), BorderLayout.EAST);
		
		dialog=new JDialogResizeCursorBugFixed(parentFrame, Idioma.translate("pregnancy.diagnosis.results"));
		
		dialog.add(p);		
		// Packed once here with no rows; prepareData packs again after adding rows so the size
		// follows the row count.
		dialog.pack();
		dialog.setResizable(false);
		dialog.setLocationRelativeTo(parentFrame);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			
		/**
		 * Chama o prepareData com as vacas recebidas
		 */
		prepareData(cowResults);
	
		/**
		 * Botao Ok
		 */
		btOk.addActionListener(new ActionListener() {			
			@Override
			public void actionPerformed(ActionEvent e) {
				// The window stays open when validation or saving fails, so the user can correct
				// entries.
				if (salvar()){
					dialog.dispose();
				}
			}
		});
		
		/**
		 * Botao Cancelar
		 */
		btCancelar.addActionListener(new ActionListener() {			
			@Override
			public void actionPerformed(ActionEvent e) {
				dialog.dispose();
			}
		});
		
		/**
		 * Botao Aplicar
		 */
		btApply.addActionListener(new ActionListener() {			
			@Override
			public void actionPerformed(ActionEvent e) {
				Date d = dcCommonDate.getDate();
				applyDate(d);			
			}
		});
	}
	
	/**
	 * Each row receives the date in its first empty slot: no confirmation date means the
	 * confirmation date is set; otherwise an empty reconfirmation date is filled; rows with both
	 * dates are unchanged.
	 */
	private void applyDate(Date d){
		for (int i = 0; i < vetResToques.size(); i++) {
			if (vetResToques.get(i).getConfirmationDate()==null)
				vetResToques.get(i).setConfirmationDate(d);	
			else if (vetResToques.get(i).getReconfirmationDate()==null)
				vetResToques.get(i).setReconfirmationDate(d);
		}
	}
	
	/**
	 * Prepara os dados que serao exibidos
	 */
	public void prepareData(Vector<Vaca> cowResults){
		// A null result adds no rows, but the window is still packed.
		Vector<Ia> vetIas = DaoIa.selectUltIasAtrasadas();
		
		if (vetIas!=null){
			String formatoData = DaoVariaveis.getFormatoData();
			for (int i = 0; i < cowResults.size(); i++) {
				// For each cow, only the first record with the same cow id makes a row, and break
				// stops the search. Cows with no match get no row, and rows follow the order of
				// cowResults.
				for (int j = 0; j < vetIas.size(); j++) {
					Ia ia = vetIas.get(j);
					if (cowResults.get(i).getId() == ia.getId_vaca()) {
						PainelResToque pResToque = new PainelResToque(ia, formatoData,cowResults);
						pResToque.setDialogResToquesParent(this);
						addPainelResToque(pResToque);						
						break;						
					}
				}
			}
		}	
		dialog.pack();
	}

	/**
	 * Prepara os dados que serao removidos
	 */
	public void prepareDataRemove(Vector<Vaca> cowResults){
		// Runs the same cow-to-record matching as prepareData, but removes a row for each match
		// instead of adding one.
		Vector<Ia> vetIas = DaoIa.selectUltIasAtrasadas();
		
		if (vetIas!=null){
			String formatoData = DaoVariaveis.getFormatoData();
			for (int i = 0; i < cowResults.size(); i++) {
				for (int j = 0; j < vetIas.size(); j++) {
					Ia ia = vetIas.get(j);
					if (cowResults.get(i).getId() == ia.getId_vaca()) {
						PainelResToque pResToque = new PainelResToque(ia, formatoData,cowResults);	
						removePainelResToque(pResToque);
						break;
					}
				}
			}
		}	
		dialog.pack();
	}
	
	/**
	 * Stops at the first row that fails its own check; an empty list passes.
	 */
	public boolean validaCampos(){
		for(int i = 0; i < vetResToques.size(); i++) {
			if(!vetResToques.get(i).validaCampos()) {
				return false;
			}
		}
			return true;
	}

	/**
	 * Metodo para salvar no banco
	 */
	public boolean salvar(){
		if (!validaCampos()){
			return false;
		}

		// All row saves share one transaction: the first failing row rolls back every earlier
		// save, shows an error and returns false; only a full pass commits.
		DAO.beginTran();
		for(int i = 0; i < vetResToques.size(); i++) {
			PainelResToque p = vetResToques.get(i);
			// Sex data is cleared at the start of each run of adjacent rows with the same
			// insemination id; for ids 5,5,7 it is cleared before rows 0 and 2.
			if (i == 0 || p.getIa().getId() != vetResToques.get(i - 1).getIa().getId())
				PainelResToque.limpaSexos();
			if(!p.salvar()) {
				DAO.rollback();
				JOptionVini.showMessageDialog(f_2.frame, "unable.to.save.diagnosis", "message", JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		
		DAO.commit();
		return true;
	}
	
	/**
	 * Adiciona PainelResToque
	 */
	public void addPainelResToque(PainelResToque pResToque){
		// Appends to the list and the box in the same step, keeping their positions aligned.
		System.out.println("pResToque: "+pResToque);
		vetResToques.add(pResToque);
		boxResToques.add(pResToque);
		this.lbScroll.setVisible(true);		
	}	
	
	/**
	 * Remove PainelResToque
	 */
	public static void removePainelResToque(PainelResToque pResToque){
		// Removes position 1 from both the list and the box together; with fewer than two rows the
		// Vector call throws ArrayIndexOutOfBoundsException.
		vetResToques.remove(1);
		boxResToques.remove(1);
		pResToque=null;
	}
	
	/**
	 * Empacota a janela e mostra o espaco da barra de rolagem quando as linhas nao cabem
	 */
	@Override
	public void pack() {
		super.pack();
		System.out.println("Entrou no pack");
		// The scrollbar spacer shows only when all rows together are taller than the scroll pane;
		// with 30-pixel rows, 20 rows (600 > 453) show it and 5 rows (150 < 153) hide it.
		if (vetResToques.size()>0){
			System.out.println("Entrou no if do pack");
			lbScroll.setVisible(scroll.getPreferredSize().height< vetResToques.get(0).getPreferredSize().height
							* vetResToques.size());
		}		
	}
	
	/**
	 * Metodo que chama a janela do dialog
	 */
	public void showDialog(){
		// Once setVisible returns, the window is disposed, releasing its native resources.
		dialog.setVisible(true);
		dialog.dispose();
	}
	
	public int getQtdResToques(){
		return vetResToques.size();
	}

	public JScrollPane getScroll() {
		return scroll;
	}
	
	/**
	 * Returns the shared static list itself, so changes a caller makes affect the rows that salvar
	 * and applyDate process.
	 */
	public Vector<PainelResToque> getVetResToques(){
		return vetResToques;
	}
}
