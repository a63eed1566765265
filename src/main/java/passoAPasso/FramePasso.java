/*
 * Runs a multi-step wizard in one frame: a welcome screen, then culling, drying off, calvings and
 * pregnancy-diagnosis steps, then a closing reminder screen. `avancar` moves the shared `passo`
 * counter, picks and installs each step's panel, and toggles the title, window decoration and
 * buttons. Before any forward move, `gravar` asks the user to confirm the pending action for the
 * rows selected in `pSelVacas` and can block the move. Steps whose table has no rows are skipped
 * by recursing in the same direction. Every exit path goes through `close`.
 */
package passoAPasso;

import f.PainelBemVindo;
import f.f_2;

import idiomas.Idioma;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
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
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import uteis.Uteis;

import componentes.BtLink;
import componentes.GradientButton;
import componentes.JOptionVini;
import componentes.PainelTitulo;

public class FramePasso extends JFrame {
    /**
     * Step numbers. `passo` is an int, so comparing it with these Integer constants unboxes them
     * and compares values.
     */
    private static final Integer FIRST_STEP = 1;
    private static final Integer CULL = 2;
    private static final Integer DRY_OFF = 3;
    private static final Integer ADD_CALVINGS = 4;
    private static final Integer PREGNANCY_DIAGNOSIS_RESULTS = 5;
    private static final Integer LAST_STEP = 6;
    private JPanel painelConteudo;
    private PainelTitulo pTitulo;
    private GradientButton btVoltar, btAvancar, btConcluir;
    private BtLink btFechar;
    /**
     * Starts at 0 so that the constructor's `avancar(1)` lands on FIRST_STEP.
     */
    private int passo = 0;
    /**
     * Selection panel of the current step, which `gravar` reads before leaving the step; null when
     * the step has no table or nothing is left to save.
     */
    private PainelSelectVacas pSelVacas;
    private PainelResToques pResToques;

    public FramePasso() {
        super(Idioma.translate("abs.monitor.offline"));
        // Closing the window runs the same teardown as the finish button and the close link.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                close();
            }
        });
        painelConteudo = new JPanel(new BorderLayout(0, 0));

        ImageIcon ii = new ImageIcon(Uteis.getResourceURL("imagens/ABSlogo.gif"));
        setIconImage(ii.getImage());

        JLabel lbVoltar = new JLabel(" " + Idioma.translate("previous") + " ");
        JLabel lbAvancar = new JLabel(" " + Idioma.translate("next") + " ");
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
        btVoltar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Going back clears the panel, and because `avancar` only calls `gravar` for
                // positive moves, nothing selected on the current step is saved.
                pSelVacas = null;
                avancar(-1);
            }
        });
        btAvancar = new GradientButton();
        btAvancar.add(pBtAvancar);
        btAvancar.setHorizontalTextPosition(SwingConstants.LEADING);
        btAvancar.setMargin(new Insets(1, 5, 1, 5));
        btAvancar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                avancar(1);
            }
        });
        btConcluir = new GradientButton("finish", new ImageIcon(Uteis.getResourceURL("imagens/accept.png")));
        btConcluir.setMargin(new Insets(1, 5, 1, 5));
        btConcluir.setVisible(false);
        btConcluir.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                close();
            }
        });
        // All three buttons get the widest preferred width and the back button's height, e.g.
        // widths 90, 110 and 100 give 110 for each.
        Dimension dMax = new Dimension(Math.max(btConcluir.getPreferredSize().width, Math.max(btVoltar
                .getPreferredSize().width, btAvancar.getPreferredSize().width)), btVoltar.getPreferredSize().height);
        btVoltar.setPreferredSize(dMax);
        btAvancar.setPreferredSize(dMax);
        btConcluir.setPreferredSize(dMax);

        btFechar = new BtLink("underline.close");
        btFechar.setMargin(new Insets(3, 0, 0, 0));
        btFechar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                close();
            }
        });
        JPanel painelFechar = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
        painelFechar.add(btFechar);
        painelFechar.add(Box.createHorizontalStrut(15));
        JPanel painelAvancar = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 0));
        // A strut as wide as the close link on the east side balances it, so the navigation
        // buttons stay centered in the frame.
        painelAvancar.add(Box.createHorizontalStrut(painelFechar.getPreferredSize().width));
        painelAvancar.add(btVoltar);
        painelAvancar.add(btAvancar);
        painelAvancar.add(btConcluir);
        JPanel painelSul = new JPanel(new BorderLayout(0, 0));
        painelSul.add(painelAvancar, BorderLayout.CENTER);
        painelSul.add(painelFechar, BorderLayout.EAST);
        painelSul.add(Box.createVerticalStrut(10), BorderLayout.NORTH);
        painelSul.add(Box.createVerticalStrut(10), BorderLayout.SOUTH);

        pTitulo = new PainelTitulo(Idioma.translate("title"), Idioma.translate("subtitle"), 22, 12);

        JPanel painel = new JPanel(new BorderLayout()) {
            @Override
            public void paint(Graphics g) {
                super.paint(g);
                // The logo is drawn over the title area only on the middle steps, which are the
                // only ones where `pTitulo` is visible.
                if (passo != FIRST_STEP && passo != LAST_STEP) {
                    g.drawImage(new ImageIcon(Uteis.getResourceURL("imagens/ABSlogo_med.gif")).getImage(), 30, 18, null);
                }
            }
        };
        painel.add(pTitulo, BorderLayout.NORTH);
        painel.add(painelConteudo, BorderLayout.CENTER);
        painel.add(painelSul, BorderLayout.SOUTH);
        Uteis.setOpaqueChildComponents(painel, false);

        add(painel);
        setResizable(false);
        setLocationRelativeTo(null);
        // With `passo` at 0 and the frame still decorated, this first move hits the decoration
        // branch in `avancar`, which also makes the frame visible for the first time.
        avancar(1);
    }

    public void close() {
        setVisible(false);
        dispose();
        // After the frame is disposed, `f_2.createAndShowGUI(false, false)` is called.
        f_2.createAndShowGUI(false, false);
    }

    /**
     * Holds a single child: the previous content is removed so `getConteudo` can always read index
     * 0.
     */
    public void setConteudo(Container container) {
        painelConteudo.removeAll();
        painelConteudo.add(container, BorderLayout.CENTER);
    }

    public Component getConteudo() {
        if (painelConteudo == null || painelConteudo.getComponentCount() <= 0) {
            return null;
        }
        return painelConteudo.getComponent(0);
    }

    public void setTituloEMsg(String titulo, String msg) {
        pTitulo.setTitulo(titulo);
        // Any html wrapper in `msg` is stripped and newlines become `<br>`, so the text fits
        // inside one centered html block. `msg` must not be null.
        pTitulo.setSubtitulo("<html><div align=center><font color=#505050>"
                + msg.replace("<html>", "").replace("</html>", "").replace("\n", "<br>") + "</font></div></html>");
    }

    private void avancar(int qtdPassos) {
        // A cancelled or failed save leaves `passo` unchanged, so the current screen stays as it
        // is.
        if (qtdPassos > 0 && !gravar()) {
            return;
        }
        passo += qtdPassos;
        pTitulo.setVisible(passo != FIRST_STEP && passo != LAST_STEP);
        // The frame is undecorated only on the first and last steps. `setUndecorated` may only be
        // called on a frame that is not displayable, so the frame is disposed, switched and shown
        // again. For example, moving from 1 to 2 while undecorated restores the decoration.
        if ((!isUndecorated() && passo == FIRST_STEP) || (!isUndecorated() && passo == LAST_STEP)
                || (isUndecorated() && passo != FIRST_STEP)) { // desligar decoração com Undecorated, ao executar setUndecorated não se pode ter a janela visível
            dispose();
            setUndecorated(passo == FIRST_STEP || passo == LAST_STEP);
            setVisible(true);
        }

        // On the welcome panel, an "avancar" property change acts like pressing next.
        if (passo == FIRST_STEP) {
            setTituloEMsg(Idioma.translate("welcome.to.monitor"), Idioma.translate("welcome.text"));
            PainelBemVindo painelBemVindo = new PainelBemVindo(true);
            painelBemVindo.setPreferredSize(new Dimension(653, 528));
            painelBemVindo.addPropertyChangeListener("avancar", new PropertyChangeListener() {
                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    avancar(1);
                }
            });
            setConteudo(painelBemVindo);
        } else if (passo == CULL) {
            setTituloEMsg(Idioma.translate("animals.to.cull"), Idioma.translate("cull.animals.that.left.herd"));
            // The cull step is shown even when its table is empty, unlike the steps below.
            pSelVacas = new PainelSelectVacas(1);
            setConteudo(pSelVacas);
        } else if (passo == DRY_OFF) {
            pSelVacas = new PainelSelectVacas(3);
            // An empty table skips the step by moving again in the same direction. For example,
            // pressing back on step 4 with no cows to dry goes 3, then 2. Each nested call
            // finishes the buttons and `pack` first, and the outer call then reapplies them for
            // the same final step.
            if (pSelVacas == null || pSelVacas.getTbVacas() == null || pSelVacas.getTbVacas().getRowCount() <= 0) {
                pSelVacas = null;
                avancar(qtdPassos);
            } else {
                setTituloEMsg(Idioma.translate("cows.to.dry"), Idioma.translate("select.cows.to.dry"));
                setConteudo(pSelVacas);
            }
        } else if (passo == ADD_CALVINGS) {
            pSelVacas = new PainelSelectVacas(2);
            if (pSelVacas == null || pSelVacas.getTbVacas() == null || pSelVacas.getTbVacas().getRowCount() <= 0) {
                pSelVacas = null;
                avancar(qtdPassos);
            } else {
                setTituloEMsg(Idioma.translate("add.calving"), Idioma.translate("select.cows.that.have.calved.or.aborted"));
                setConteudo(pSelVacas);
            }
        } else if (passo == 50) {
            if (pSelVacas == null || pSelVacas.getTbVacas().getSelectedRowCount() <= 0) {
                avancar(qtdPassos);
            } else {
                setTituloEMsg(Idioma.translate("calf.registry"), Idioma.translate("do.not.fill.calf.name.number"));
                pSelVacas.executaAcao(2);
            }
        } else if (passo == PREGNANCY_DIAGNOSIS_RESULTS) {
            pSelVacas = new PainelSelectVacas(4);
            if (pSelVacas == null || pSelVacas.getTbVacas() == null || pSelVacas.getTbVacas().getRowCount() <= 0) {
                pSelVacas = null;
                avancar(qtdPassos);
            } else {
                setTituloEMsg(Idioma.translate("pregnancy.diagnosis.results"), Idioma.translate("update.results.and.dates.of.pregnancy.diagnosis"));
                setConteudo(pSelVacas);
            }
        } else if (passo == LAST_STEP) {
            setTituloEMsg(Idioma.translate("the.end"), Idioma.translate("end.wizard"));
            PainelLembretes painelLembretes = new PainelLembretes();
            painelLembretes.setPreferredSize(new Dimension(653, 528));
            painelLembretes.addPropertyChangeListener("avancar", new PropertyChangeListener() {
                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    close();
                }
            });
            setConteudo(painelLembretes);
        }
        // Back is hidden on the welcome step, and next is swapped for finish on the last step.
        btVoltar.setVisible(passo != FIRST_STEP);
        btAvancar.setVisible(passo != LAST_STEP);
        btConcluir.setVisible(passo == LAST_STEP);
        if (passo == LAST_STEP) {
            btConcluir.requestFocusInWindow();
        }
        // Content size changes between steps, so the frame is packed and centered again each time.
        pack();
        setLocationRelativeTo(null);
    }

    /**
     * Runs only before forward moves. On steps 2 to 5, if rows are selected, it asks
     * Yes/No/Cancel. Yes applies the step's action, No moves on without it, and Cancel or closing
     * the dialog returns false so the wizard stays on the step. With no selection, `pSelVacas` is
     * cleared and it returns true. Other steps always return true.
     */
    private boolean gravar() {
        if (passo == CULL) {
            if (pSelVacas != null && pSelVacas.getTbVacas().getSelectedRowCount() > 0) {
                int opt = JOptionVini.showConfirmDialog(f_2.frame, "do.you.want.to.cull.the.selected.animals", "message", JOptionPane.YES_NO_CANCEL_OPTION);
                // Yes applies the action, no moves on without saving. Culling advances only if
                // excluirItem reports success.
                if (opt == JOptionPane.YES_OPTION) {
                    return pSelVacas.getTbVacas().excluirItem();
                } else if (opt == JOptionPane.NO_OPTION) {
                    return true;
                } else {
                    return false;
                }
            }
            pSelVacas = null;
        } else if (passo == DRY_OFF) {
            if (pSelVacas != null && pSelVacas.getTbVacas().getSelectedRowCount() > 0) {
                int opt = JOptionVini.showConfirmDialog(f_2.frame, "do.you.like.to.dry.the.selected.cows", "message", JOptionPane.YES_NO_CANCEL_OPTION);
                if (opt == JOptionPane.YES_OPTION) {
                    // Unlike culling, this step moves on as soon as the call returns, without
                    // checking a result.
                    pSelVacas.getTbVacas().secar();
                    return true;
                } else if (opt == JOptionPane.NO_OPTION) {
                    return true;
                } else {
                    return false;
                }
            }
            pSelVacas = null;
        } else if (passo == ADD_CALVINGS) {
            if (pSelVacas != null && pSelVacas.getTbVacas().getSelectedRowCount() > 0) {
                int opt = JOptionVini.showConfirmDialog(f_2.frame, "do.you.want.to.add.calvings.for.the.selected.animals", "message", JOptionPane.YES_NO_CANCEL_OPTION);
                if (opt == JOptionPane.YES_OPTION) {
                    pSelVacas.getTbVacas().endCowPregnancy(false);
                    return true;
                } else if (opt == JOptionPane.NO_OPTION) {
                    return true;
                } else {
                    return false;
                }
            }
            pSelVacas = null;
        } else if (passo == PREGNANCY_DIAGNOSIS_RESULTS) {
            if (pSelVacas != null && pSelVacas.getTbVacas().getSelectedRowCount() > 0) {
                int opt = JOptionVini.showConfirmDialog(f_2.frame, "do.you.like.to.change.pregnancy.diagnosis.for.the.selected.cows", "message", JOptionPane.YES_NO_CANCEL_OPTION);
                if (opt == JOptionPane.YES_OPTION) {
                    pSelVacas.getTbVacas().changePregnancyDiagnosis();
                    return true;
                } else if (opt == JOptionPane.NO_OPTION) {
                    return true;
                } else {
                    return false;
                }
            }
            pSelVacas = null;
        }
        pResToques = null;
        return true;
    }
}
