/*
 * Dialog that makes the user choose a culling reason from the list loaded by
 * DaoVaca.selectMotivosExclusao, plus a culling date, and returns both as a CullingEvent. OK, by
 * button or Enter, goes through okAction. It checks that a reason is selected and that the date is
 * set and earlier than now, and only then marks the event valid and closes. Cancel or Escape just
 * close. showDialog opens the window and returns the event, or null when it was not marked valid;
 * closing disposes the window and drops the reference, so an instance serves one showing.
 */
package vacas;

import f.f_2;

import idiomas.Idioma;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Date;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import componentes.GradientButton;
import componentes.JDialogResizeCursorBugFixed;
import componentes.JOptionVini;
import componentes.PainelTitulo;
import componentes.comboBoxBD.IdDescricao;
import componentes.jCalendarVin.VinDateChooserAno;

/** Dialog que solicita ao usuario para selecionar uma descricao de motivo,  
 * pois o motivo de exclusao e um parametro obrigatorio para executar a operacao.
 *
 */
public class DialogMotivoExclusao {

    private JDialogResizeCursorBugFixed dialog;
    private JList lsMotivos;
    private CullingEvent cullingEvent;
    private IdDescricao resp;
    private String subtitle;
    private VinDateChooserAno dcCullingDate;
    /**
     * Set only by a successful okAction; showDialog uses it to tell OK apart from Cancel, Escape
     * or the window's close button.
     */
    private boolean validCullingEvent = false;


    public DialogMotivoExclusao(boolean isVarias) {
        String titulo = isVarias ? Idioma.translate("culling.reason.plural") : Idioma.translate("culling.reason");

        dialog = new JDialogResizeCursorBugFixed(f_2.frame, Idioma.translate("delete.cow"));
        dcCullingDate = new VinDateChooserAno();
        // Defaults to the current moment, which is already in the past when OK is pressed, so the
        // default passes the date check in okAction.
        dcCullingDate.setDate(new Date());
        Vector<IdDescricao> vetItens = DaoVaca.selectMotivosExclusao();
        lsMotivos = new JList(vetItens);
        // Shows at most 12 rows: with 5 reasons the list is 5 rows tall, with 20 it is 12 rows and
        // scrolls.
        lsMotivos.setVisibleRowCount(Math.min(12, vetItens.size()));
        lsMotivos.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lsMotivos.setBorder(new LineBorder(Color.GRAY));
        JScrollPane scrollPane = new JScrollPane(lsMotivos);
        resp = null;
        cullingEvent = new CullingEvent();

        // painel dos botoes
        JPanel painelSul = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 15));
        GradientButton btOk = new GradientButton("ok");
        btOk.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                okAction(true);
            }
        });
        GradientButton btCancelar = new GradientButton("cancel");
        btCancelar.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                closeDialog();
            }
        });
        painelSul.add(btOk);
        painelSul.add(btCancelar);
        // titulo da janela
        subtitle = isVarias ? "select.culling.reason.plural" : "select.culling.reason";
        PainelTitulo pTitulo = new PainelTitulo(titulo, Idioma.translate(subtitle), 22, 12);


        JPanel cullingPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
        cullingPanel.add(new JLabel(Idioma.translate("culling.date")));
        cullingPanel.add(dcCullingDate);
        cullingPanel.setBorder(new EmptyBorder(10, 0, 10, 0));

        // coloca a largura da lista na largura do cullingPanel
        lsMotivos.setPreferredSize(new Dimension(cullingPanel.getPreferredSize().width, lsMotivos.getPreferredSize().height));
        JPanel painelLista = new JPanel();
        painelLista.setLayout(new BoxLayout(painelLista, BoxLayout.PAGE_AXIS));
        painelLista.add(scrollPane);
        painelLista.add(cullingPanel);

        // finalmente coloca a lista no meio e coloca o painel de todos os itens
        JPanel painel = new JPanel(new BorderLayout());
        painel.add(pTitulo, BorderLayout.NORTH);
        painel.add(painelLista, BorderLayout.CENTER);
        painel.add(painelSul, BorderLayout.SOUTH);
        painel.add(Box.createHorizontalStrut(25), BorderLayout.WEST);
        painel.add(Box.createHorizontalStrut(25), BorderLayout.EAST);
        dialog.add(painel);
        dialog.pack();
        dialog.setResizable(false);
        dialog.setLocationRelativeTo(f_2.frame);
        dialog.setDefaultCloseOperation(JDialogResizeCursorBugFixed.DISPOSE_ON_CLOSE);
        // Runs after every component is added, because the recursion only reaches children present
        // at this point.
        adicionarKeyListenerComponentes(dialog);
    }

    private void okAction(boolean showMessage) {
        resp = (IdDescricao) lsMotivos.getSelectedValue();
        if (resp != null) {
            // Trimming changes the selected list item itself, not a copy.
            resp.setDescricao(resp.getDescricao().trim());
            if (dcCullingDate.getDate() != null) {
                // before compares with the current instant, so a date equal to now or later is
                // rejected.
                if (dcCullingDate.getDate().before(new Date())) {
                    cullingEvent.setName(resp);
                    cullingEvent.setCullingDate(dcCullingDate.getDate());
                    validCullingEvent = true;
                    closeDialog();
                } else {
                    JOptionVini.showMessageDialog(f_2.frame, "culling.date.cannot.be.greater.than.today", "message", 0);
                }
            } else {
                JOptionVini.showMessageDialog(f_2.frame, "culling.date.cannot.be.empty", "message", 0);
            }
        } else if (showMessage) {
            // Reuses the subtitle key as the prompt to pick a reason.
            JOptionVini.showMessageDialog(f_2.frame, subtitle, "message", 0);
        }
    }

    /** Retorna o item selecionado, ou null se nenhum item estiver selecionado ou a opcao selecionada for Cancelar
     */
    public CullingEvent showDialog() {
        dialog.setVisible(true);
        // The flag is read as soon as setVisible returns, so the result reflects the user's choice
        // only if that call waits for the dialog to close.
        if (!validCullingEvent) {
            cullingEvent = null;
        }
        return cullingEvent;
    }

    private void closeDialog() {
        // The null check makes later calls do nothing once the dialog is disposed.
        if (dialog != null) {
            dialog.setVisible(false);
            dialog.dispose();
            dialog = null;
        }
    }

    /**
     * Adds the Enter/Escape handler to the component and, recursively, to each of its children, so
     * the keys work whichever component has focus.
     */
    private void adicionarKeyListenerComponentes(Component comp) {
        comp.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    okAction(true);
                } else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    closeDialog();
                }
            }
        });

        // funcao recursiva para adicionar o KeyListener para todo os filhos do componente
        if (comp instanceof Container) {
            Component[] components = ((Container) comp).getComponents();
            for (int i = 0; i < components.length; i++) {
                adicionarKeyListenerComponentes(components[i]);
            }
        } else {
            return;
        }
    }
}
