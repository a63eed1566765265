/*
 * Shows a form for one milk production record of a given cow, fills it from an existing record
 * when one is passed, and on save validates the record and writes it through DaoProducaoLeite. The
 * constructor builds the fields, the label/field grid, the title and the buttons, then attaches
 * keyboard shortcuts to every component. salvar() reads the fields into a new ProducaoLeite, runs
 * validaCampos(), then updates or inserts and closes on success. The caller reads
 * producaoLeiteResp through showDialog() once setVisible(true) returns, and isMaisProducaoLeite()
 * tells which save button was pressed.
 */
package producaoLeite;

import f.DaoVariaveis;
import f.f_2;

import idiomas.Idioma;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Calendar;
import java.util.Date;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import uteis.Centavos;
import uteis.Uteis;

import vacas.Vaca;

import componentes.GradientButton;
import componentes.JDialogResizeCursorBugFixed;
import componentes.JOptionVini;
import componentes.PainelTitulo;
import componentes.jCalendarVin.VinDateChooser;
import componentes.textFieldTrunc.JTextFieldTrunc;

/**
 * Modal form for adding or editing one milk production record of a cow. A null record opens it in
 * add mode and shows the extra "ok and next" button. The caller reads the result through
 * showDialog() and isMaisProducaoLeite().
 */
public class DialogSalvarProducaoLeite extends JDialogResizeCursorBugFixed{

    private static final String PERCENT = "%";
	/**
	 * btOkEProducaoLeite saves like btSalvar but also sets maisProducaoLeite to true. It is
	 * visible only in add mode, and the F4 shortcut clicks it only while it is visible.
	 */
	private GradientButton btSalvar, btCancelar, btOkEProducaoLeite;
	/**
	 * producaoLeiteResp stays null unless a save succeeds. showDialog() returns it, so null tells the
	 * caller nothing was saved.
	 */
	private ProducaoLeite producaoLeiteSelecionada, producaoLeiteResp = null;
	private VinDateChooser dcData;
	private JTextFieldTrunc txPeso1, txPeso2, txPeso3, txFatPercent, txProteinPercent, txSomaticCellCount;
	/**
	 * Set at the start of each salvar() call from the button pressed, even when that save then
	 * fails validation, so the caller should check showDialog() for null before acting on it.
	 */
	private boolean maisProducaoLeite;
	private Vaca vaca;
	/**
	 * The same decimal count is passed to each text field and used when formatting stored values
	 * in preencheCampos(), so the fields and the shown values agree.
	 */
	private final int casasDecimais = 2;
	
    public DialogSalvarProducaoLeite(Vaca vaca, ProducaoLeite producaoLeiteSelecionada) {
        super(f_2.frame, Idioma.translate("milk.production"));   
        setResizable(false);
        
        this.vaca = vaca;
        this.producaoLeiteSelecionada = producaoLeiteSelecionada;
        maisProducaoLeite = false;
        
        btOkEProducaoLeite = new GradientButton("ok.f4");
        // Only add mode (a null record) shows this button; an edited record gets Save and Cancel
        // only.
        btOkEProducaoLeite.setVisible(producaoLeiteSelecionada==null);
        btSalvar = new GradientButton("save");
        btCancelar = new GradientButton("cancel");
        
        producaoLeiteResp = null;
                
        dcData = new VinDateChooser();
        txPeso1 = new JTextFieldTrunc(4, 6, true, true, casasDecimais);
        txPeso2 = new JTextFieldTrunc(4, 6, true, true, casasDecimais);
        txPeso3 = new JTextFieldTrunc(4, 6, true, true, casasDecimais);
        txSomaticCellCount = new JTextFieldTrunc(11, 11, true, true, casasDecimais);
        txFatPercent = new JTextFieldTrunc(4, 6, true, true, casasDecimais);
        txProteinPercent = new JTextFieldTrunc(4, 6, true, true, casasDecimais);
        
        adjustLayout(txPeso1);
        adjustLayout(txPeso2);
        adjustLayout(txPeso3);
        adjustLayout(txSomaticCellCount);
        adjustLayout(txFatPercent);
        adjustLayout(txProteinPercent);
        
        // Must run after the text fields are created, since it writes into them.
        preencheCampos();
        
        JPanel painelBotoes = new JPanel(new FlowLayout(FlowLayout.CENTER, 8, 0));
        painelBotoes.add(btSalvar);
        painelBotoes.add(btCancelar);
        painelBotoes.add(btOkEProducaoLeite);
        
        // Closing the window goes through fechar(), just like Cancel. producaoLeiteResp stays null, so
        // showDialog() reports that nothing was saved.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                fechar();
            }
        });
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        
        btCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                fechar();
            }
        });
        // Enter on the focused Cancel button closes here. The shared key handler added later skips
        // Enter when its source is btCancelar, so Enter on Cancel never saves.
        btCancelar.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if(e.getKeyCode()==KeyEvent.VK_ENTER)
                    fechar();
            }
        });
                
        btSalvar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                salvar(/*mais_prodLeites=*/ false);
            }
        });
        
        btOkEProducaoLeite.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                salvar(/*mais_prodLeites=*/ true);
            }
        });
                             
        // labels and components below are parallel arrays of seven entries each. The grid loop
        // pairs them by index, so a new field must be added to both at the same position.
        JLabel[] labels = new JLabel[]{
                new JLabel(Idioma.translate("date")),
                new JLabel(Idioma.translate("milking1")), 
                new JLabel(Idioma.translate("milking2")),
                new JLabel(Idioma.translate("milking3")), 
                new JLabel(Idioma.translate("fat.percent")), 
                new JLabel(Idioma.translate("protein.percent")), 
                new JLabel(Idioma.translate("somatic.cell.count"))
        };
    
        
        // Unit label for the three weights: a null setting shows the translated kg key, "metric"
        // in any letter case shows kg, and any other value shows lb.
        String sistemaMedida = DaoVariaveis.selectSistemaMedida();
        if(sistemaMedida==null) sistemaMedida = Idioma.translate("kg");
        else sistemaMedida = sistemaMedida.equalsIgnoreCase("metric")? "kg" : "lb";
        
        JPanel p1 = createJPanel(txPeso1, sistemaMedida);
        JPanel p2 = createJPanel(txPeso2, sistemaMedida);
        JPanel p3 = createJPanel(txPeso3, sistemaMedida);
        JPanel p4 = createJPanel(txFatPercent, PERCENT);
        JPanel p5 = createJPanel(txProteinPercent, PERCENT);
        // The somatic cell count has no unit, hence the empty label.
        JPanel p6 = createJPanel(txSomaticCellCount, "");
        
        JPanel[] labelPanels = new JPanel[labels.length];
        for(int i =0; i < labelPanels.length; i++){
        	labelPanels[i] = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 3));
        	labelPanels[i].add(labels[i]);
        }
        
        JComponent[] components = new JComponent[]{
                dcData,
                p1,p2, p3, p4, p5,p6
        };
        
        JPanel container = new JPanel();
        container.setLayout(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();

        for (int i = 0; i < labels.length; i++) {

            // RELATIVE makes the label next-to-last in its row and REMAINDER on the component ends
            // the row, so each iteration produces one label/field row.
            c.gridwidth = GridBagConstraints.RELATIVE;
            c.anchor = GridBagConstraints.EAST;
            c.fill = GridBagConstraints.NONE;

            c.weightx = 0.0;
            c.insets = new Insets(3,0,2,4);

            container.add(labelPanels[i], c);
            c.gridwidth = GridBagConstraints.REMAINDER;
            c.fill = GridBagConstraints.NONE;
            c.anchor = GridBagConstraints.WEST;
            c.weightx = 1.0;
            c.insets = new Insets(3,0,2,0);
            container.add(components[i], c);        
        }
        JPanel pCentralizador = new JPanel(new FlowLayout(FlowLayout.CENTER,0,0));
        pCentralizador.add(container);
        
        JPanel painel = new JPanel(new BorderLayout(0, 10));
        painel.add(pCentralizador, BorderLayout.CENTER);    
        painel.add(painelBotoes, BorderLayout.SOUTH);
        
        // A record with id <= 0 counts as new even when it is not null. The same test in salvar()
        // decides between insert and update; here it picks the title and the side strut widths.
        boolean isNova = producaoLeiteSelecionada==null || producaoLeiteSelecionada.getId()<=0;
        PainelTitulo pTitulo = isNova?
                                new PainelTitulo(Idioma.translate("add.milk.production"),
                                                 Idioma.translate("cow.name.with.label",vaca.getNome()), 20, 14):
                                new PainelTitulo(Idioma.translate("edit.milk.production"),
                                                 Idioma.translate("cow.name.with.label",vaca.getNome()), 20, 14);
        
        JPanel p = new JPanel(new BorderLayout(0, 0)) {
            // The image is drawn after super.paint, so it appears on top of the child components
            // at (20,10).
            public void paint(Graphics g) {
                super.paint(g);
                g.drawImage(new ImageIcon(Uteis.getResourceURL("imagens/ABSlogo_med.gif")).getImage(), 20, 10, null);
            }
        };
        p.add(pTitulo, BorderLayout.NORTH);
        p.add(painel, BorderLayout.CENTER);
        p.add(Box.createVerticalStrut(15), BorderLayout.SOUTH);
        p.add(Box.createHorizontalStrut(isNova?105:145), BorderLayout.WEST);
        p.add(Box.createHorizontalStrut(isNova?105:145), BorderLayout.EAST);
        Uteis.setOpaqueChildComponents(p, false);
        
        add(p);
        
        pack();
        setLocationRelativeTo(f_2.frame);
        // Called last, after everything is added to p, because it only reaches the components that
        // exist when it runs.
        adicionarKeyListenerComponentes(p);
    }

    private JPanel createJPanel(JTextFieldTrunc field, String sistemaMedida) {
		JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        p.add(field);           
        p.add(Box.createHorizontalStrut(3));
        p.add(new JLabel(sistemaMedida));
        return p;
	}


	private void adjustLayout(JTextFieldTrunc field) {
		field.setMargin(new Insets(1, 3, 1, 3));
		field.setHorizontalAlignment(SwingConstants.RIGHT);
	}


	/**
	 * Leaves every field blank in add mode. For an existing record, a null or zero-or-less value
	 * is shown as blank rather than 0, and the date goes straight into the date chooser.
	 */
	private void preencheCampos() {
        if(producaoLeiteSelecionada!=null){
            dcData.setDate(producaoLeiteSelecionada.getData());
            txPeso1.setText(producaoLeiteSelecionada.getPeso1()==null||producaoLeiteSelecionada.getPeso1().lessOrEqualTo0()? 
                                    "" : producaoLeiteSelecionada.getPeso1().toString(false, casasDecimais));
            txPeso2.setText(producaoLeiteSelecionada.getPeso2()==null||producaoLeiteSelecionada.getPeso2().lessOrEqualTo0()? 
                                    "" : producaoLeiteSelecionada.getPeso2().toString(false, casasDecimais));
            txPeso3.setText(producaoLeiteSelecionada.getPeso3()==null||producaoLeiteSelecionada.getPeso3().lessOrEqualTo0()? 
                                    "" : producaoLeiteSelecionada.getPeso3().toString(false,casasDecimais));
            txFatPercent.setText(producaoLeiteSelecionada.getFatPercent()==null||producaoLeiteSelecionada.getFatPercent().lessOrEqualTo0()? 
                    "" : producaoLeiteSelecionada.getFatPercent().toString(false,casasDecimais));
            txProteinPercent.setText(producaoLeiteSelecionada.getProteinPercent()==null||producaoLeiteSelecionada.getProteinPercent().lessOrEqualTo0()? 
                    "" : producaoLeiteSelecionada.getProteinPercent().toString(false,casasDecimais));
            String txt = producaoLeiteSelecionada.getSomaticCellCount()==null||producaoLeiteSelecionada.getSomaticCellCount().lessOrEqualTo0()? 
                    "" : producaoLeiteSelecionada.getSomaticCellCount().toString(false,casasDecimais);
           
            txSomaticCellCount.setText(txt);
        }
    }
    
    /**
     * Shared by Cancel, Escape, window closing and a successful save. It does not touch
     * producaoLeiteResp, so showDialog() returns whatever salvar() left there.
     */
    private void fechar() {
        setVisible(false);
        dispose();
    }
    
    /**
     * mais_prodLeites is true for the ok-and-next button and false for Save.
     */
    private void salvar(boolean mais_prodLeites){
        maisProducaoLeite = mais_prodLeites;
        Date data = dcData.getDate();
        // Prefixing "0" turns an empty field into the string "0" and an entry like ".5" into
        // "0.5". The weights are therefore never null, unlike the three optional fields below.
        Centavos peso1 = new Centavos("0"+txPeso1.getText());
        Centavos peso2 = new Centavos("0"+txPeso2.getText());
        Centavos peso3 = new Centavos("0"+txPeso3.getText());   
        Centavos fatPercent = null;
        Centavos proteinPercent = null;
        Centavos somaticCellCount = null;
        // Blank optional fields stay null instead of becoming zero, and preencheCampos() later
        // shows a null value as blank.
        if(txFatPercent.getText().trim().length()!=0){
            fatPercent = new Centavos("0"+txFatPercent.getText());
        }
        if(txProteinPercent.getText().trim().length()!=0){
            proteinPercent = new Centavos("0"+txProteinPercent.getText());
        }
        if(txSomaticCellCount.getText().trim().length()!=0){
            somaticCellCount = new Centavos("0"+txSomaticCellCount.getText());
        }
        
        // The record is built before validation. If validation fails, producaoLeiteResp is cleared, so
        // closing the dialog afterwards returns nothing.
        producaoLeiteResp = new ProducaoLeite(vaca.getId(), data, peso1, peso2, peso3, fatPercent, proteinPercent, somaticCellCount);

        if(!validaCampos(producaoLeiteResp)) { producaoLeiteResp = null; return; }

        boolean ok = false;
        // An existing record with a positive id is updated under that id, and an update count
        // above zero counts as success. Otherwise a new row is inserted, and a return of -1 from
        // the insert means failure.
        if(producaoLeiteSelecionada!=null && producaoLeiteSelecionada.getId()>0){ 
            producaoLeiteResp.setId(producaoLeiteSelecionada.getId());
            if(DaoProducaoLeite.updateProducaoLeite(producaoLeiteResp)>0) ok = true;
        } else{
            int idProducaoLeiteInserida = DaoProducaoLeite.insertProducaoLeite(producaoLeiteResp);
            if(idProducaoLeiteInserida!=-1){
                producaoLeiteResp.setId(idProducaoLeiteInserida);
                ok = true;
            }
        }
        // On failure the dialog stays open with the typed values and producaoLeiteResp is cleared,
        // so a later Cancel returns null.
        if(ok) fechar();
        else {
            producaoLeiteResp = null;
            JOptionVini.showMessageDialog(f_2.frame, "unable.to.save", "message", JOptionPane.ERROR_MESSAGE);
        }
    }
    
    /**
     * Runs its checks in order and stops at the first failure, showing a message and focusing the
     * offending field: selected cow, date text present, parsed date, after the last calving, cow
     * old enough, not in the future, fat and protein within the limit, and no other record on that
     * date.
     */
    private boolean validaCampos(ProducaoLeite producaoLeite){
        if(vaca.getId()==-1){
            JOptionVini.showMessageDialog(f_2.frame, "cow.not.selected", "message", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        //CAMPO: DATA
        if(dcData.getTxData().getText().trim().length()==0){
            JOptionVini.showMessageDialog(f_2.frame, "fill.milking.date", "message", JOptionPane.ERROR_MESSAGE);
            dcData.getTxData().selectAll();
            dcData.getTxData().requestFocusInWindow();
            return false;
        }
        // A non-empty date text that yields no date is rejected here as invalid.
        Date dtProducaoLeite = producaoLeite.getData();
        if(dtProducaoLeite==null){
            JOptionVini.showMessageDialog(f_2.frame, "invalid.date", "message", JOptionPane.ERROR_MESSAGE);
            dcData.getTxData().selectAll();
            dcData.getTxData().requestFocusInWindow();
            return false;
        }
        // A date equal to the last calving also fails, since compareTo <= 0 is rejected. The check
        // is skipped when the cow has no calving date.
        if(vaca.getData_ultimo_parto()!=null &&
                dtProducaoLeite.compareTo(vaca.getData_ultimo_parto())<=0){
            JOptionVini.showMessageDialog(f_2.frame, "milking.date.should.be.greater.than.date.of.last.calving", 
                    new String[]{Uteis.formatToMediumDate(vaca.getData_ultimo_parto())},
                    "message", JOptionPane.ERROR_MESSAGE, null);
            dcData.getTxData().selectAll();
            dcData.getTxData().requestFocusInWindow();
            return false;
        }
        // a vaca deve ter pelo menos 15 meses na data da ordenha
        Calendar calProducaoLeiteMenos15 = Calendar.getInstance();
        // Moves the milking date back 15 months; a birth date later than the result means the cow
        // would be under 15 months old at milking. Example: a cow born 14 months before the
        // milking date fails, and one born 16 months before passes.
        calProducaoLeiteMenos15.setTime(dtProducaoLeite);
        calProducaoLeiteMenos15.add(Calendar.MONTH, -15);
        Uteis.trunc(calProducaoLeiteMenos15);
        if(vaca.getData_nascimento()!=null && 
                calProducaoLeiteMenos15.getTime().compareTo(vaca.getData_nascimento()) < 0){
            JOptionVini.showMessageDialog(f_2.frame, "milking.date.incompatible.with.birth.date", 
                    new String[]{Uteis.formatToMediumDate(vaca.getData_nascimento())},
                    "message", JOptionPane.ERROR_MESSAGE, null);
            dcData.getTxData().selectAll();
            dcData.getTxData().requestFocusInWindow();
            return false;
        }
        
        Date hj = Uteis.getHoje();
        // The comparison uses after(), so a date equal to Uteis.getHoje() is accepted.
        if(dtProducaoLeite!=null && dtProducaoLeite.after(hj)){
            JOptionVini.showMessageDialog(f_2.frame, "milking.date.cannot.be.greater.than.today", "message", JOptionPane.ERROR_MESSAGE);
            dcData.getTxData().selectAll();
            dcData.getTxData().requestFocusInWindow();
            return false;
        }

        
        // The fat and protein checks compare against the same Centavos(10000L) bound and show the
        // same message. A value equal to the bound passes, since only greaterThen rejects it.
        if(producaoLeite.getFatPercent()!=null
        		&& producaoLeite.getFatPercent().greaterThen(new Centavos(10000L))){
        	mostraMsg100Porcento();
        	txFatPercent.selectAll();
        	txFatPercent.requestFocusInWindow();
        	return false;
        }
        
        if(producaoLeite.getProteinPercent()!=null
        		&& producaoLeite.getProteinPercent().greaterThen(new Centavos(10000L))){
        	mostraMsg100Porcento();
        	txProteinPercent.selectAll();
        	txProteinPercent.requestFocusInWindow();
        	return false;
        }
        
        //verifica se existe producaoLeite para a vaca na data
        ProducaoLeite existente = DaoProducaoLeite.selectProducaoLeite(vaca.getId(), dcData.getDate());
        // A record found on that date blocks the save unless it is the very record being edited
        // (selected, positive id, same id), so editing a record without changing its date is
        // allowed.
        if(existente!=null && !(producaoLeiteSelecionada!=null && producaoLeiteSelecionada.getId()>0 &&
                existente.getId()==producaoLeiteSelecionada.getId())){
            JOptionVini.showMessageDialog(f_2.frame, "milking.already.exists.for.date", "message", JOptionPane.ERROR_MESSAGE);
            dcData.getTxData().selectAll();
            dcData.getTxData().requestFocusInWindow();
            return false;
        }
                
        return true;
    }

    /**
     * Returns the saved record with its id set, or null after Cancel, Escape, closing the window
     * or a failed save. The value is read right after setVisible(true) returns.
     */
    public ProducaoLeite showDialog(){
        setVisible(true);
        return producaoLeiteResp;
    }

    public boolean isMaisProducaoLeite() {
        return maisProducaoLeite;
    }

    /**
     * Adds the same shortcut handler to comp and, by recursion, to every descendant of a
     * JComponent, so the keys work wherever focus sits: F4 is ok-and-next in add mode only, Enter
     * saves unless Cancel has focus, and Escape cancels.
     */
    private void adicionarKeyListenerComponentes(Component comp){
        comp.addKeyListener(new KeyAdapter(){
            public void keyPressed(KeyEvent e){
                if(e.getKeyCode()==KeyEvent.VK_F4) {
                    if(btOkEProducaoLeite.isVisible()) btOkEProducaoLeite.doClick();
                } else if(e.getKeyCode()==KeyEvent.VK_ENTER && e.getSource()!=btCancelar)
                    btSalvar.doClick();
                else if(e.getKeyCode()==KeyEvent.VK_ESCAPE)
                    btCancelar.doClick();
            }
        });
        if(comp instanceof JComponent){
            Component[] components = ((JComponent)comp).getComponents();
            for(int i=0; i<components.length; i++)
                adicionarKeyListenerComponentes(components[i]);
        } else return;
    }
    
    /**
     * Uses an information dialog rather than an error dialog, and serves both the fat and the
     * protein check.
     */
    private void mostraMsg100Porcento(){
    	JOptionVini.showMessageDialog(f_2.frame, "value.cannot.be.greater.than.100", 
                                                 "message", JOptionPane.INFORMATION_MESSAGE);
    }
    
}
