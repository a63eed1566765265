/*
 * Shows a window that asks for a user id and runs DaoBull.convertBulls with that id and the farmer
 * name read at construction. The conversion runs on a SwingWorker so the window stays responsive;
 * meanwhile both buttons are disabled and an indeterminate progress bar shows. On success the
 * consolidation flag is stored, the window closes and the main window opens through
 * f_2.createAndShowGUI. On failure an error dialog appears and the user can retry. The other
 * button loads a file through ArquivoRebanho.carregarArquivo instead, and closing the window ends
 * the process.
 */
package bulls;

import arquivoRebanho.ArquivoRebanho;

import f.DaoVariaveis;
import f.f_2;

import fazendas.DaoFazenda;
import fazendas.Fazenda;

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

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import uteis.Uteis;

import componentes.GradientButton;
import componentes.JOptionVini;
import componentes.PainelTitulo;
import componentes.textFieldTrunc.JTextFieldTrunc;

public class FrameBullConsolidation extends JFrame implements ActionListener, PropertyChangeListener
{
   private static final String ACTION_NEW_FILE = "ACTION_NEW_FILE";
   private static final String ACTION_OK = "OK";
   
   /**
    * Holds the user id sent to convertBulls; actionPerformed will not start a conversion while it
    * is empty.
    */
   private JTextFieldTrunc fldUserId;
   private GradientButton btOk;
   private GradientButton btNewFile;
   private JProgressBar progressBar;
   private JPanel painelSul;
   /**
    * A new worker is created on each OK press, because a SwingWorker can be executed only once.
    */
   private Task task;
   private String farmerName;
   
   class Task extends SwingWorker<Void, Void>
   {
      /*
       * Main task. Executed in background thread.
       */
      @Override
      public Void doInBackground() throws Exception
      {
         // The conversion runs here, off the event thread, using the farmer name read in the
         // constructor and the field text at this moment.
         final ReturnValue returnValue = DaoBull.convertBulls(getFarmerName(), fldUserId.getText());
         
         // The messages, this window and the main window are Swing work, so they run on the event
         // thread; the worker waits for them, so done still comes after.
         SwingUtilities.invokeAndWait(new Runnable()
         {
            @Override
            public void run()
            {
               if(BullErrorEnum.ALL_OK.equals(returnValue.getBullErrorEnum()))
               {
                  progressBar.setVisible(false);
            
                  JOptionVini.showMessageDialog(f_2.frame, "bull.consolidation.success", "message", JOptionPane.INFORMATION_MESSAGE);
            
                  //Set the flag that the consolidation was already done
                  DaoVariaveis.updateBullConsolidationProcessed(1);
                  // close(false) hides this window and opens the main window instead of exiting.
                  close(false);
               }
               else
               {
                  // On failure the window stays open, so the user can correct the id and press OK
                  // again. The dialog receives the translated error label and the message carried
                  // by the result.
                  JOptionVini.showMessageDialog(f_2.frame, "bull.consolidation.error", 
                  new String[]{Idioma.translate(returnValue.getBullErrorEnum().getLabelKey()), returnValue.getMessage()}, 
                  "message", JOptionPane.ERROR_MESSAGE, null);
               }
            }
         });

         return null;
      }
      
      /*
       * Executed in event dispatching thread
       */
      @Override
      public void done() 
      {
         // This runs after doInBackground finishes, whether it returned or threw, so the buttons
         // come back and the bar hides in either case.
         Toolkit.getDefaultToolkit().beep();
         btOk.setEnabled(true);
         btNewFile.setEnabled(true);
         progressBar.setVisible(false); 
      }
   }
   
   public FrameBullConsolidation()
   {
      super(Idioma.translate("abs.monitor.offline"));
      
      addWindowListener(new WindowAdapter()
      {
         @Override
         public void windowClosing(WindowEvent event) 
         {
            // Closing the window through its frame control ends the whole JVM, unlike
            // close(false).
            close(true);
         }
      });
      
      // The farmer name is fetched once here; every later conversion reuses it without rereading
      // the farm.
      Fazenda farm = DaoFazenda.selectFazenda(-1);  
            
      setFarmerName(farm.getNome_fazendeiro());
      
      JLabel lblUserId = new JLabel(Idioma.translate("bull.consolidation.userid"));
      JLabel lblFarm = new JLabel(Idioma.translate("bull.consolidation.user.name")+" "+getFarmerName());
      fldUserId = new JTextFieldTrunc(15, 300);  
      
      btOk = new GradientButton("ok");
      btOk.setActionCommand(ACTION_OK);
      btOk.addActionListener(this);
      
      btNewFile = new GradientButton("load.abs.file");
      btNewFile.setActionCommand(ACTION_NEW_FILE);
      btNewFile.addActionListener(this);
      
      progressBar = new JProgressBar();
      progressBar.setVisible(false);
      progressBar.setStringPainted(false);
      
      ImageIcon ii = new ImageIcon(Uteis.getResourceURL("imagens/ABSlogo.gif"));
      setIconImage(ii.getImage());

      painelSul = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 15));
      painelSul.add(btOk);
      painelSul.add(btNewFile);
      painelSul.add(progressBar);
      
      PainelTitulo pTitulo = new PainelTitulo(Idioma.translate("bull.consolidation.text"), 14);
      
      JPanel painelLista = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 0));      
      painelLista.add(lblFarm);
      painelLista.add(lblUserId);
      painelLista.add(fldUserId);
      
      JPanel painel = new JPanel(new BorderLayout());
      painel.add(pTitulo, BorderLayout.NORTH);
      painel.add(painelLista, BorderLayout.CENTER);
      painel.add(painelSul, BorderLayout.SOUTH);
      // The two 15-pixel struts give side margins around the content.
      painel.add(Box.createHorizontalStrut(15), BorderLayout.WEST);
      painel.add(Box.createHorizontalStrut(15), BorderLayout.EAST);        

      add(painel);
      
      // pack sizes the frame to its contents before the size is fixed and the frame is centred on
      // screen.
      pack();
      setResizable(false);
	   setLocationRelativeTo(null);
   }
   
   public void close(boolean exitSystem)
   {
      close();

      // true terminates the JVM with status 0; false hands control to the main window.
      if(exitSystem)
      {
         System.exit(0);
      }
      else
      {
         f_2.createAndShowGUI(false, false);
      }
   }
   
   public void close()
   {   
      // Disposes without exiting. It is used directly after a successful file load and by
      // close(boolean).
      setVisible(false);
	   dispose();
   }

   @Override
   public void propertyChange(PropertyChangeEvent evt) 
   {
      if("progress" == evt.getPropertyName()) 
      {
         ((Integer)evt.getNewValue()).intValue();
      } 
   }

   @Override
   public void actionPerformed(ActionEvent evt)
   {
      if(evt.getActionCommand().equalsIgnoreCase(ACTION_OK))
      {
         if((fldUserId.getText() == null) || (fldUserId.getText().length() == 0))
         {
            JOptionVini.showMessageDialog(f_2.frame, "bull.consolidation.inform.user", "message", JOptionPane.INFORMATION_MESSAGE);
            fldUserId.requestFocusInWindow();
            return;
         }
         
         // Disabling both buttons stops a second conversion or a file load from starting while a
         // worker runs; done re-enables them.
         progressBar.setVisible(true);
         progressBar.setIndeterminate(true);
		
		   btOk.setEnabled(false);
         btNewFile.setEnabled(false);
		
         task = new Task();
         task.addPropertyChangeListener(this);
         task.execute();
      }
      else if(evt.getActionCommand().equalsIgnoreCase(ACTION_NEW_FILE))
      {
         // The window closes only when carregarArquivo reports success; otherwise it stays open
         // for another attempt.
         if(ArquivoRebanho.carregarArquivo())
         {
            close();
         }
      }
   }

   public String getFarmerName()
   {
      return farmerName;
   }

   public void setFarmerName(String farmerName)
   {
      this.farmerName = farmerName;
   }
}
