/*
 * Dialog for adding a new Comment, or editing an existing one, for a given Vaca. The constructor
 * builds a date chooser and a wrapped text area, fills them through preencheCampos when a comment
 * is passed in, and wires buttons and keys to salvar or fechar. salvar builds a Comment from the
 * fields and checks it through validaCampos. It then updates through DaoComment when the selected
 * comment has a positive id, and inserts otherwise. Callers construct the dialog and then call
 * showDialog; once setVisible(true) returns, it hands back commentData, and insertMoreRows tells
 * whether the save came from the ok.f4 button.
 */
package comments;

import f.f_2;

import idiomas.Idioma;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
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
import java.util.Date;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

import uteis.Uteis;

import vacas.Vaca;

import componentes.GradientButton;
import componentes.JDialogResizeCursorBugFixed;
import componentes.JOptionVini;
import componentes.PainelTitulo;
import componentes.jCalendarVin.VinDateChooser;
import componentes.textFieldTrunc.JTextAreaTrunc;
import componentes.textFieldTrunc.JTextFieldTrunc;

public class DialogSaveComment extends JDialogResizeCursorBugFixed {

    /**
     * btOkEProducaoLeite saves exactly like btSave, but calls salvar(true) so the caller can see
     * through insertMoreRows that another entry was requested.
     */
    private GradientButton btSave, btCancel, btOkEProducaoLeite;    
    private Comment selectedComment;
    /**
     * Value returned by showDialog. It is reset to null on every failed validation or save, and a
     * successful save closes the dialog, so it is non-null only after a save reached DaoComment.
     */
    private Comment commentData = null;    
    private VinDateChooser dcData;
    private JTextAreaTrunc txComment;
    /**
     * Overwritten on every salvar call, so it reflects the button of the last save attempt only.
     */
    private boolean insertMoreRows;
    private Vaca vaca;

    public DialogSaveComment(Vaca vaca, Comment selectedComment) {
        
        super(f_2.frame, Idioma.translate("comments"));
        setResizable(false);

        this.vaca = vaca;
        this.selectedComment = selectedComment;
        this.insertMoreRows = false;

        btOkEProducaoLeite = new GradientButton("ok.f4");
        // Shown only when no comment was passed in. When editing, the F4 shortcut in
        // adicionarKeyListenerComponentes therefore does nothing, because it checks isVisible
        // first.
        btOkEProducaoLeite.setVisible(selectedComment == null);
        btSave = new GradientButton("save");
        btCancel = new GradientButton("cancel");

        commentData = null;

        dcData = new VinDateChooser();

        txComment = new JTextAreaTrunc(300);
        txComment.setWrapStyleWord(true);
        txComment.setLineWrap(true);

        // Preferred, minimum and maximum sizes are all set to the same 300x84. Together with line
        // wrap and no horizontal scroll bar, long text wraps and scrolls vertically instead of
        // resizing the dialog.
        Dimension d = new Dimension(300, 84);

        JScrollPane scrollObs = new JScrollPane(txComment);
        scrollObs.setPreferredSize(d);
        scrollObs.setMinimumSize(d);
        scrollObs.setMaximumSize(d);
        scrollObs.setSize(d);
        scrollObs.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        
        // Runs before the layout is built, so an edited comment's date and text are already in the
        // fields when pack sizes the window.
        preencheCampos();

        JPanel painelBotoes = new JPanel(new FlowLayout(FlowLayout.CENTER, 8, 0));
        painelBotoes.add(btSave);
        painelBotoes.add(btCancel);
        painelBotoes.add(btOkEProducaoLeite);

        // Closing the window takes the same fechar path as Cancel, so commentData stays null
        // unless a save had already succeeded.
        this.addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent e) {
                fechar();
            }
        });

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        btCancel.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                fechar();
            }
        });

        // Enter on Cancel closes the dialog. The tree-wide key listener skips Enter when its
        // source is btCancel, so pressing Enter there does not also trigger Save.
        btCancel.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    fechar();
                }
            }
        });

        btSave.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                salvar(false);
            }
        });

        btOkEProducaoLeite.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                salvar(true);
            }
        });

        // labels and components are paired by index: labels[i] sits to the left of components[i],
        // so both arrays must keep the same length and order.
        JLabel[] labels = { 
            new JLabel(Idioma.translate("date")),
            new JLabel(Idioma.translate("comment.text")),             
        };

        JPanel[] labelPanels = new JPanel[labels.length];
        for (int i = 0; i < labelPanels.length; i++) {
            labelPanels[i] = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 3));
            labelPanels[i].add(labels[i]);
        }
        
        JComponent[] components = { 
            dcData, 
            scrollObs, 
        };

        JPanel container = new JPanel();
        container.setLayout(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();

        // RELATIVE places each label as next-to-last and REMAINDER ends the row with its
        // component, so each index becomes one grid row: row 0 holds the date chooser and row 1
        // holds the comment scroll pane.
        for (int i = 0; i < labels.length; i++) {
            c.gridwidth = GridBagConstraints.RELATIVE; // next-to-last
            c.anchor = GridBagConstraints.EAST;
            c.fill = GridBagConstraints.NONE;
            c.weightx = 0.0;
            c.insets = new Insets(3, 0, 2, 4);
            container.add(labelPanels[i], c);

            c.gridwidth = GridBagConstraints.REMAINDER;
            c.fill = GridBagConstraints.NONE;
            c.anchor = GridBagConstraints.WEST;
            c.weightx = 1.0;
            c.insets = new Insets(3, 0, 2, 0);
            container.add(components[i], c);            
        }

        JPanel pCentralizador = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
        pCentralizador.add(container);

        JPanel painel = new JPanel(new BorderLayout(0, 10));
        painel.add(pCentralizador, BorderLayout.CENTER);
        painel.add(painelBotoes, BorderLayout.SOUTH);

        // A comment with id <= 0 counts as new, the same as no comment. This choice picks the add
        // or edit title and the side strut width below (105 for new, 145 for edit).
        final boolean isNova = selectedComment == null || selectedComment.getId() <= 0;
        
        PainelTitulo pTitulo = (isNova ? 
                 new PainelTitulo(Idioma.translate("add.comment"), 
                                    Idioma.translate("cow.name.with.label", vaca.getNome()), 20, 14) 
                        : new PainelTitulo(Idioma.translate("edit.comment"), 
                                            Idioma.translate("cow.name.with.label", vaca.getNome()), 20, 14));
        
        JPanel p = new JPanel(new BorderLayout(0, 0)) {

            // Draws the logo at (20, 10) after super.paint, so it is painted over the children.
            // The image is loaded again on every repaint.
            public void paint(Graphics g) {
                super.paint(g);
                g.drawImage(new ImageIcon(Uteis.getResourceURL("imagens/ABSlogo_med.gif")).getImage(),
                        20,
                        10,
                        null);
            }
        };

        p.add(pTitulo, BorderLayout.NORTH);
        p.add(painel, BorderLayout.CENTER);
        p.add(Box.createVerticalStrut(15), BorderLayout.SOUTH);
        p.add(Box.createHorizontalStrut(isNova ? 105 : 145), BorderLayout.WEST);
        p.add(Box.createHorizontalStrut(isNova ? 105 : 145), BorderLayout.EAST);               

        Uteis.setOpaqueChildComponents(p, false);

        add(p);
        pack();
        setLocationRelativeTo(f_2.frame);
        // Called after pack so that every component already added to p gets the shortcut listener.
        adicionarKeyListenerComponentes(p);
    }

    private void adjustLayout(JTextFieldTrunc field) {
        field.setMargin(new Insets(1, 3, 1, 3));
        field.setHorizontalAlignment(JTextFieldTrunc.RIGHT);
    }    

    /**
     * Does nothing for a new comment, which leaves the date chooser and text area in their freshly
     * constructed state.
     */
    private void preencheCampos() {
        if (selectedComment != null) {            
            dcData.setDate(selectedComment.getCommentDate());            
            txComment.setText(selectedComment.getCommentText());            
        }
    }

    private void fechar() {        
        setVisible(false);
        dispose();        
    }    

    /**
     * A fresh Comment with id -1 is built from the fields on every attempt. An existing id and
     * cow-detail flag are copied in only when updating.
     */
    private void salvar(boolean insertMore) {
        this.insertMoreRows = insertMore;

        Date data = dcData.getDate();
        String comment = txComment.getText();
        
        commentData = new Comment(-1, vaca.getId(), data, comment, true);

        // Only the date of commentData is read by validaCampos. The remaining checks read the
        // fields and vaca directly.
        if (!validaCampos(commentData)) {
            commentData = null;
            return;
        }

        boolean ok = false;

        // Updating keeps the stored id and copies the cow-detail flag from the selected comment.
        // updateComment must report more than zero rows for the save to count.
        if (selectedComment != null && selectedComment.getId() > 0) {
            commentData.setId(selectedComment.getId());
            commentData.setIsCowDetailComment(selectedComment.getIsCowDetailComment());

            if (DaoComment.updateComment(commentData) > 0) {
                ok = true;
            }

        } else {
            // New comments always get the cow-detail flag false. insertComment returns -1 on
            // failure; otherwise the returned id is stored, so the caller receives a Comment with
            // its real id.
            commentData.setIsCowDetailComment(false);
            int idComment = DaoComment.insertComment(commentData);

            if (idComment != -1) {
                commentData.setId(idComment);
                ok = true;
            }
        }

        // On failure the dialog stays open, so the user can correct the entry and try again.
        if (ok) {
            fechar();
        } else {
            commentData = null;
            JOptionVini.showMessageDialog(f_2.frame, "unable.to.save", "message", JOptionPane.ERROR_MESSAGE);
        }
    }    

    /**
     * Runs the checks in a fixed order and stops at the first failure, showing a message and
     * focusing the offending field. The order is: vaca id -1, empty date text, blank comment text,
     * unparsable date, date after Uteis.getHoje, and, for new comments only, an existing comment
     * on the same date. For example, editing a comment without changing its date passes, because
     * the duplicate check is skipped when selectedComment has a positive id.
     */
    private boolean validaCampos(Comment comment) {
        
        if (vaca.getId() == -1) {
            JOptionVini.showMessageDialog(f_2.frame, "cow.not.selected", "message", JOptionPane.ERROR_MESSAGE);
            return false;
        }
                
        // The raw text is checked before parsing, so an empty date field gets the fill-in message
        // instead of invalid.date.
        if (dcData.getTxData().getText().trim().length() == 0) {
            JOptionVini.showMessageDialog(f_2.frame, "fill.comment.date", "message", JOptionPane.ERROR_MESSAGE);            
            dcData.getTxData().selectAll();
            dcData.getTxData().requestFocusInWindow();
            return false;
        }
        
        if (txComment.getText().trim().length() == 0) {
            JOptionVini.showMessageDialog(f_2.frame, "fill.comment.text", "message", JOptionPane.ERROR_MESSAGE);            
            txComment.selectAll();
            txComment.requestFocusInWindow();
            return false;
        }        

        Date dtComment = comment.getCommentDate();                
        
        // Text present but getDate null means the text did not parse as a date.
        if (dtComment == null) {
            JOptionVini.showMessageDialog(f_2.frame, "invalid.date", "message", JOptionPane.ERROR_MESSAGE);            
            dcData.getTxData().selectAll();
            dcData.getTxData().requestFocusInWindow();
            return false;
        }        
        
        Date hj = Uteis.getHoje();
        
        // Uses after, so a date equal to hj is accepted.
        if (dtComment != null && dtComment.after(hj)) {
            JOptionVini.showMessageDialog(f_2.frame, "comment.date.cannot.be.greater.than.today", "message", JOptionPane.ERROR_MESSAGE);            
            dcData.getTxData().selectAll();
            dcData.getTxData().requestFocusInWindow();
            return false;
        }
        
        // Duplicate lookup by vaca id and date. It reads dcData.getDate() again rather than
        // reusing dtComment.
        if ((selectedComment == null || selectedComment.getId() <= 0)
                &&
            DaoComment.selectComment(vaca.getId(), dcData.getDate()) != null) {
            
            JOptionVini.showMessageDialog(f_2.frame, "comment.already.exists.for.date", "message", JOptionPane.ERROR_MESSAGE);                                    
            dcData.getTxData().selectAll();
            dcData.getTxData().requestFocusInWindow();
            return false;
        }

        return true;
    }    

    /**
     * Returns null after Cancel, after Escape, after the window is closed, or after an
     * unsuccessful attempt.
     */
    public Comment showDialog() {
        setVisible(true);        
        return commentData;        
    }

    public boolean insertMoreRows() {
        return insertMoreRows;
    }
    
    /**
     * Adds a listener to comp and recurses into the children of every JComponent, so the shortcuts
     * work wherever focus is. F4 clicks the ok.f4 button only while it is visible, Enter clicks
     * Save unless the event came from Cancel, and Escape clicks Cancel. Children of a Component
     * that is not a JComponent are not visited.
     */
    private void adicionarKeyListenerComponentes(Component comp) {
        comp.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent e) {
                
                if (e.getKeyCode()== KeyEvent.VK_F4) {
                    if (btOkEProducaoLeite.isVisible()) {
                        btOkEProducaoLeite.doClick();
                    }
                } else if (e.getKeyCode() == KeyEvent.VK_ENTER && e.getSource() != btCancel) {
                    btSave.doClick();
                } else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    btCancel.doClick();
                }
            }
        });

        if (comp instanceof JComponent) {
            Component[] components = ((JComponent) comp).getComponents();
            for (int i = 0; i < components.length; i++) {
                adicionarKeyListenerComponentes(components[i]);
            }
            return;
        }

    }
}
