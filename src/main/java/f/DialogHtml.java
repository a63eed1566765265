/*
 * Shows HTML text in a modal dialog over the main frame, with an ok button that disposes the
 * dialog and a print button that prints a restyled copy. The print handler adds trailing space and
 * a header through Cabecalho, sets an 8 pt body font in the screen font's family and limits the
 * printable area; any error is logged. The dialog height follows its content but is capped by the
 * frame height.
 */
package f;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.swing.Box;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.text.html.HTMLDocument;

import logs.Log;

import uteis.Cabecalho;

import componentes.GradientButton;
import componentes.JDialogResizeCursorBugFixed;

public class DialogHtml {

    public static void showDialog(final String html, String titulo) {
        // The dialog is owned by f_2.frame and later centered on it, so that frame must already
        // exist.
        final JDialog dialog = new JDialogResizeCursorBugFixed(f_2.frame, titulo);
        // Because the dialog is modal, the final setVisible(true) blocks until the dialog is
        // closed.
        dialog.setModal(true);
        dialog.setBackground(new Color(255, 255, 255, 250));

        final JPanel painel = new JPanel(new BorderLayout());

        final GradientButton btOk        = new GradientButton("ok");
        final GradientButton btImprimir  = new GradientButton("print");

        final JPanel painelImprimir = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
        painelImprimir.add(btImprimir);
        painelImprimir.add(Box.createHorizontalStrut(4));

        final JPanel painelOk = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
        // A strut as wide as the print panel sits left of ok to balance the print panel on the
        // east, which keeps ok centered across the bottom row.
        painelOk.add(Box.createHorizontalStrut(painelImprimir.getPreferredSize().width));
        painelOk.add(btOk);

        JPanel painelSul = new JPanel(new BorderLayout(0, 0));
        painelSul.add(Box.createVerticalStrut(5), BorderLayout.NORTH);
        painelSul.add(painelOk, BorderLayout.CENTER);
        painelSul.add(painelImprimir, BorderLayout.EAST);
        painelSul.add(Box.createVerticalStrut(5), BorderLayout.SOUTH);
        painel.add(painelSul, BorderLayout.SOUTH);

        final JEditorPane editorPane = new JEditorPane("text/html", html);
        // Moves the caret to the start so the scroll pane opens at the top of the document.
        editorPane.setCaretPosition(0);
        editorPane.setEditable(false);
        editorPane.setBackground(UIManager.getColor("Panel.background"));
        painel.add(new JScrollPane(editorPane), BorderLayout.CENTER);

        btOk.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                dialog.dispose();
            }
        });
        btImprimir.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    // Printing works on a copy of the text: an empty line is appended before
                    // </html> and a leading <br> right after <html> is dropped, so the shown pane
                    // is unchanged.
                    String s = html.replace("</html>", "<div><br>&nbsp</div></html>").replace("<html><br>", "<html>");
                    s = Cabecalho.addCabecalhoTo(s, "Saldo do Caixa");

                    final JEditorPane editorTmp = new JEditorPane("text/html", s);
                    // The printed copy uses the screen pane's font family at a fixed 8 pt.
                    String bodyRule = "body { font-family: " + editorPane.getFont().getFamily() + "; " +
                            "font-size: " + 8 + "pt; }";
                    ((HTMLDocument)editorTmp.getDocument()).getStyleSheet().addRule(bodyRule);

                    PrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();
                    // The printable area starts 10 mm from the left and 5 mm from the top and is
                    // 190 by 288 mm.
                    aset.add(new MediaPrintableArea(10, 5, 190, 288, MediaPrintableArea.MM)); // area de impressao em mm

                    // Empty header, page number as {0} in the footer, print dialog shown, printed
                    // interactively with the attribute set above.
                    editorTmp.print(new MessageFormat(""), new MessageFormat("PÃ¡gina - {0}"), true, null, aset, true);
                } catch (Exception ex) {
                    Log.newLog(ex,"Erro ao Imprimir Saldo do Caixa");
                    ex.printStackTrace();
                }
            }
        });

        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        dialog.setContentPane(painel);
        // Width is fixed at 550. Height is the content's preferred height plus 40, capped at 20
        // below the frame height: content 300 in a 700-high frame gives 340, and content 900 gives
        // 680.
        dialog.setSize(550, Math.min(painel.getPreferredSize().height + 40, f_2.frame.getHeight() - 20));
        dialog.setLocationRelativeTo(f_2.frame);
        dialog.setVisible(true);
    }

}
