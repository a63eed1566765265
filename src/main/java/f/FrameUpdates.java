/*
 * Shows an undecorated startup window with an animated image and an indeterminate progress bar
 * while a SwingWorker prepares the database in the background. The worker creates the database
 * when its directory is missing and always runs Updates.update. Only on a fresh database does it
 * seed the bull lists, the management data, the date format and the measurement system, and mark
 * bull consolidation as done. It then processes the bull files. Finally it queues close on the
 * event thread, which disposes the window and hands control to
 * f_2.loadLanguageAndCheckBullConsolidation.
 */
package f;

import parametrosRebanho.DaoParametrosRebanho;

import idiomas.Idioma;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import logs.Log;

import bulls.BullUpdatesProcessor;
import bulls.Bulls;

import uteis.Uteis;

import componentes.PainelTitulo;

public class FrameUpdates extends JFrame implements ActionListener, PropertyChangeListener {

    private JProgressBar progressBar;
    private JPanel painelSul;
    /**
     * Background worker, created and started in the constructor.
     */
    private Task task;

    class Task extends SwingWorker<Void, Void> {

        @Override
        public Void doInBackground() {
            final File fileDirBanco = new File(Parametros.dirBanco);
            // Set only when creation did not throw; after a failed creation the seeding below is
            // skipped, but updates and file processing still run.
            boolean criouBancoAgora = false;
            if (!fileDirBanco.exists()) { //banco nao existe
                try {
                    CriaBanco.criaBanco();
                    criouBancoAgora = true;
                } catch (Exception e) {
                    Log.newLog(e);
                    e.printStackTrace();
                }
            }
            //Update Banco
            Updates.update();

            if (criouBancoAgora) {
                // atualiza listas de touros
                Bulls.atualizaListBulls();

                // insere dados de manejo iniciais
                DaoParametrosRebanho.insereDadosDeManejoIniciais();

                // seta formato data baseado no padrao do so (apenas a data, por exemplo "M/d/yy")
                SimpleDateFormat df = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT);
                // Stores the locale's short date pattern, for example "M/d/yy", which
                // selectFormatoDataTratado later widens or narrows.
                DaoVariaveis.setFormatoData(df.toLocalizedPattern());

                // A default country containing US selects imperial and every other country
                // selects metric.
                if (Locale.getDefault().getCountry().contains("US")) {
                    DaoVariaveis.updateSistemaMedida("imperial");
                } else {
                    DaoVariaveis.updateSistemaMedida("metric");
                }

                //mark the bull consolidation as already processed for a freshly created db
                DaoVariaveis.updateBullConsolidationProcessed(1);
            }

            // Runs on every start, after the updates and any seeding.
            BullUpdatesProcessor.processBullFiles();

            // The frame is hidden and disposed on the event thread, after its construction and
            // showing there, then control goes to the main frame's language and consolidation check.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    close();
                }
            });
            return null;
        }
        @Override
        public void done() {
            // Runs on the event thread after doInBackground returns or throws; it beeps and hides
            // the progress bar.
            Toolkit.getDefaultToolkit().beep();
            progressBar.setVisible(false);
        }
    }
    /**
     * Becomes true on the first progress property event.
     */
    private boolean activated = false;
    private final String COW_GIF = "imagens/CowWhiteMilk.gif";

    public FrameUpdates() {
        super(Idioma.translate("abs.monitor.offline"));
        setUndecorated(true);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent event) {
                close();
            }
        });
        final URL url = Uteis.getResourceURL(COW_GIF);
        // A missing resource leaves the label without an icon instead of failing.
        final ImageIcon cowMilk = url != null ? new ImageIcon(url) : null;
        final JLabel imageLabel = new JLabel();
        imageLabel.setIcon(cowMilk);
        imageLabel.setAlignmentX(JLabel.CENTER_ALIGNMENT);

        progressBar = new JProgressBar();
        progressBar.setVisible(true);
        progressBar.setIndeterminate(true);

        final JPanel painel = new JPanel(new BorderLayout());
        progressBar.setStringPainted(false);
        final ImageIcon ii = new ImageIcon(Uteis.getResourceURL("imagens/ABSlogo.gif"));
        setIconImage(ii.getImage());

        painelSul = new JPanel();
        painelSul.setLayout(new BoxLayout(painelSul, BoxLayout.PAGE_AXIS));
        painelSul.add(imageLabel);
        painelSul.add(progressBar);

        final PainelTitulo pTitulo = new PainelTitulo(Idioma.translate("welcome.to.monitor"), 14);
        final JPanel painelLista = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 0));
        painelLista.add(new JLabel(Idioma.translate("finishing.configuration")));
        painel.add(pTitulo, BorderLayout.NORTH);
        painel.add(painelLista, BorderLayout.CENTER);
        painel.add(painelSul, BorderLayout.SOUTH);

        painel.add(Box.createHorizontalStrut(15), BorderLayout.WEST);
        painel.add(Box.createHorizontalStrut(15), BorderLayout.EAST);

        // The worker starts inside the constructor. Its close call is queued with invokeLater, so
        // the window is closed on the event thread.
        task = new Task();
        task.addPropertyChangeListener(this);
        task.execute();

        add(painel);
        pack();
        setResizable(false);
        setLocationRelativeTo(null);
    }

    @Override
    public void actionPerformed(ActionEvent evt) {

    }

    public void windowOpened(WindowEvent e) {
    }

    /**
     * Reached from the worker's queued call and from the window-closing event. It hides and
     * disposes the window, then continues startup through
     * f_2.loadLanguageAndCheckBullConsolidation.
     */
    public void close() {
        setVisible(false);
        dispose();
        f_2.loadLanguageAndCheckBullConsolidation();
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Only progress events set the flag; state changes and other properties are ignored.
        if ("progress" == evt.getPropertyName()) {
            if (!activated) {
                activated = true;
            }
        }
    }
}
