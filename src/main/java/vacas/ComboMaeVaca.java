/*
 * Panel that pairs a cow-name suggest box with two small buttons: a lock button that guards a
 * preset cow against editing, and an info button whose tooltip shows the selected cow's genealogy.
 * Each user edit of the text looks the name up through DaoVaca.selectVacaUlt and keeps the result
 * only if the cow is active. It then fires a "vacaChanged" property change from the old selection
 * to the new one. A cow passed to the constructor starts with the box disabled and both button
 * panels shown. lock() and unlock() switch between that state and free editing, and unlock only
 * does so after the user confirms.
 */
package vacas;

import f.f_2;

import idiomas.Idioma;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import uteis.Uteis;

import componentes.GradientButton;
import componentes.JOptionVini;
import componentes.ToolTipTextGenerator;
import componentes.ToolTipVini;
import componentes.suggestBox.TextChangeEvent;
import componentes.suggestBox.TextChangeListener;

/** ComboBox para pesquisar uma das mães, usando banco de dados
 */
public class ComboMaeVaca extends JPanel {

    private SuggestBoxVaca sgVaca;
    private GradientButton btInfo;
    private GradientButton btLock;
    private JPanel pInfo;
    private JPanel pLock;
    /**
     * The cow matching the typed name, or null when no cow matches or the match is inactive; read
     * by the info tooltip and by getVacaSelecionada.
     */
    private Vaca vacaSelecionada;

    public ComboMaeVaca() {
        this(null);
    }

    public ComboMaeVaca(Vaca vacaSelecionada) {
        this(vacaSelecionada, 5);
    }

    public ComboMaeVaca(Vaca vaca_selecionada, int space) {
        super(new BorderLayout(0, 0));
        this.vacaSelecionada = vaca_selecionada;

        sgVaca = new SuggestBoxVaca();
        // A preset cow is shown read-only; with no cow the box is editable from the start.
        sgVaca.setEnabled(vacaSelecionada == null);
        if (vacaSelecionada != null) {
            sgVaca.setText(vacaSelecionada.getNome());
        }

        sgVaca.setMaximumRowCount(15);
        sgVaca.setPreferredSize(new Dimension(sgVaca.getPreferredSize().width, 20));
        add(sgVaca, BorderLayout.CENTER);

        // The listener uses pInfo and btInfo, which are only assigned further down, so it must not
        // run before the constructor ends.
        sgVaca.addTextChangeByUserListener(new TextChangeListener() {
            @Override
            public void textChangeAlert(TextChangeEvent e) {
                String nome = sgVaca.getText().trim();
                // Cloning gives property listeners a separate copy of the previous selection as
                // the old value.
                Vaca vacaAntes = vacaSelecionada != null ? vacaSelecionada.clone() : null;
                vacaSelecionada = DaoVaca.selectVacaUlt(nome);
                if (vacaSelecionada != null) {
                    // An inactive cow is treated like an unknown name: the selection becomes null.
                    // pInfo is only ever shown here; after that, showing or hiding the info button
                    // is done through btInfo below.
                    if (vacaSelecionada.isFlag_ativo()) {
                        pInfo.setVisible(true);
                    } else {
                        vacaSelecionada = null;
                    }
                }
                firePropertyChange("vacaChanged", vacaAntes, vacaSelecionada);
                btInfo.setVisible(vacaSelecionada != null);
            }
        });

        /* botao de informacoes */
        btInfo = new GradientButton(new ImageIcon(Uteis.getResourceURL("imagens/sitemap.png")));
        btInfo.setMargin(new Insets(0, 1, 0, 1));
        btInfo.setBorder(null);
        btInfo.setContentAreaFilled(false);
        btInfo.setFocusable(false);
        ToolTipVini.setToolTip(btInfo, new ToolTipTextGenerator() {
            @Override
            public String getText(Point p) {
                Vaca vaca = getVacaSelecionada();
                if (vaca != null) {
                    return vaca.getTooltipGenealogia();
                }
                return null;
            }
        });
        btInfo.setCursor(Cursor.getDefaultCursor());

        /* botao de trancar nome da vaca */
        btLock = new GradientButton(new ImageIcon(Uteis.getResourceURL("imagens/lock.png")));
        btLock.setMargin(new Insets(0, 1, 0, 1));
        btLock.setFocusable(false);
        ToolTipVini.setToolTip(btLock, Idioma.translate("unlock"));
        btLock.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                unlock();
            }
        });

        // ajusta a altura dos botoes a altura do campo quando o componente e redimensionado
        sgVaca.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                btInfo.setPreferredSize(new Dimension(btInfo.getPreferredSize().width, sgVaca.getSize().height));
                // setSize applies the new height at once, while setPreferredSize keeps it on later
                // layout passes.
                btInfo.setSize(new Dimension(btInfo.getPreferredSize().width, sgVaca.getSize().height));
                btLock.setPreferredSize(new Dimension(btLock.getPreferredSize().width, sgVaca.getSize().height));
                btLock.setSize(new Dimension(btLock.getPreferredSize().width, sgVaca.getSize().height));
            }
        });

        pLock = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        pLock.add(Box.createHorizontalStrut(space));
        pLock.add(btLock);

        pInfo = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        pInfo.add(Box.createHorizontalStrut(space));
        pInfo.add(btInfo);

        JPanel painelBotao = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        painelBotao.add(pLock);
        painelBotao.add(pInfo);
        JPanel pBotAux = new JPanel(new BorderLayout(0, 0));
        pBotAux.add(painelBotao, BorderLayout.CENTER);
        // The strut is measured while both button panels are still visible, so the east column
        // keeps room for both buttons and the field does not change width when they are hidden
        // just below.
        pBotAux.add(Box.createHorizontalStrut(painelBotao.getPreferredSize().width), BorderLayout.SOUTH);
        add(pBotAux, BorderLayout.EAST);

        pInfo.setVisible(vacaSelecionada != null);
        pLock.setVisible(vacaSelecionada != null);
    }

    public void lock() {
        sgVaca.setEnabled(false);
        // The inner text field is disabled as well, so it cannot be typed into while locked.
        sgVaca.getField().setEnabled(false);
        pLock.setVisible(true);
    }

    public void unlock() {
        // Any answer other than Yes, including closing the confirmation dialog, leaves the box
        // locked.
        int option = JOptionVini.showConfirmDialog(f_2.frame, "change.cow.confirmation", "message", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
        if (option != JOptionPane.YES_OPTION) {
            return;
        }
        sgVaca.setEnabled(true);
        pLock.setVisible(false);
        sgVaca.requestFocusInWindow();
    }

    /** Retorna o nome da vaca digitado. Se ela existir ou nao na base de dados
     */
    public String getNomeVaca() {
        return sgVaca.getText().trim();
    }

    /** Retorna a vaca selecionada ou null em caso de inexistencia da vaca na base de dados
     */
    public Vaca getVacaSelecionada() {
        // Also null when the typed name belongs to an inactive cow.
        return vacaSelecionada;
    }

    public SuggestBoxVaca getSgVaca() {
        return sgVaca;
    }

    public GradientButton getBtInfo() {
        return btInfo;
    }
}
