/*
 * Reconciles the bull table with a bull list read from a text resource inside the jar.
 * atualizaListBulls runs DaoBull's add step and then its update step in one DAO transaction, and
 * commits only when both report ALL_OK. atualizaListBullsOLD walks the stored bulls in id order.
 * It deletes those that look auto-created and are not eligible for upload, normalises the codes of
 * the rest, and then inserts list entries not yet present. shouldBullBeUploaded decides
 * eligibility from custom status, use by IAs or cows, and the monitor_bull_id count.
 */
package bulls;

import f.DAO;

import ias.DaoIa;

import dadosRebanho.Touro;

import java.sql.ResultSet;
import java.util.Vector;

import logs.Log;

import uteis.Uteis;

import vacas.DaoVaca;

public class Bulls
{
   private static final String logHeader = " *** Bull Consolidation: ";
   
   public static String getListBulls()
   {
      return Uteis.getConteudoTextoFromURLInsideJar("belberix/telteRen.txt");
   }
   
   public static void atualizaListBullsOLD()
   {
      //First get all bulls ordered by id
      Vector<Touro> vetBulls = DaoBull.selectTodosBullsOrderById();
      
      for(int i=0; i<vetBulls.size(); i++)
      {
         Touro t = vetBulls.get(i);
         
         //A bull created within 2 seconds of the previous one is treated as automatically created
         boolean criadoAuto = true;
         
         // The first bull has no predecessor, so it always counts as auto-created. Creation
         // timestamps are compared in milliseconds: a gap of 1500 keeps criadoAuto true, while a
         // gap of 2500 sets it false.
         if(i > 0)
         {
            long dif = t.getTs_criacao().getTime() - vetBulls.get(i-1).getTs_criacao().getTime(); 

            if(dif > 2000)
            {
               criadoAuto = false;
            }
         }
         
         // Only an auto-created bull that fails shouldBullBeUploaded is deleted; every other bull
         // keeps its row and has its normalised code saved.
         if(criadoAuto && !shouldBullBeUploaded(t.getId()))
         {
            DAO.executeUpdate("delete from belberix where id = "+t.getId(), null);
         }
         else
         {
            t.setCod(padronizaCodTouro(t.getCod()));
            DaoBull.updateBull(t);
         }
      }
      
      // CRLF and lone CR are turned into LF before splitting, so a file with any line ending
      // yields one entry per line.
      String[] bulls = getListBulls().replace("\r\n", "\n").replace("\r", "\n").split("\n");
      
      for(int i=0; i<bulls.length; i++)
      {
         // Each line needs at least two tab-separated fields. The first is the code, normalised
         // before lookup; the second is passed to jaExiste and as the first Touro argument.
         String[] tokens = bulls[i].split("\t");
         
         String cod = padronizaCodTouro(tokens[0]);
         
         if(!DaoBull.jaExiste(tokens[1], cod))
         {
            DaoBull.insertBull(new Touro(tokens[1], cod, null));
         }
      }
   }
   
   /**
    * Both steps run in one transaction; a failure in either rolls back.
    */
   public static void atualizaListBulls()
   {
      DAO.beginTran();
      
      ReturnValue returnValue = DaoBull.addNewBullsToExistingDatabase();
      
      if(BullErrorEnum.ALL_OK.equals(returnValue.getBullErrorEnum()))
      {
         // The update step runs only after the add step returned ALL_OK.
         returnValue = DaoBull.updateNewBulls();
         
         if(BullErrorEnum.ALL_OK.equals(returnValue.getBullErrorEnum()))
         {
            DAO.commit();
         }
         else
         {
            DAO.rollback();
         }
      }
      else
      {
         DAO.rollback();
      }
   }
   
   /**
    * Retorna se o touro de id = idTouro deve ter seus dados enviados: o touro deve ser customizado,
    * estar em uso em alguma IA ou vaca e não estar referenciado exatamente uma vez em monitor_bull_id.
    */
   public static boolean shouldBullBeUploaded(int idTouro)
   {
      if(DaoBull.isCustom(idTouro))
      {  
         if(DaoIa.isTouroUsado(idTouro) || DaoVaca.isTouroUsado(idTouro))
         {
            ResultSet countRs = null;

            try
            {               
               // When the column is absent, the count check is skipped and the method returns
               // true. A count of exactly 1 returns false; 0, or 2 and above, fall through to
               // true.
               if(DAO.checkIfColumnExists("BELBERIX", "MONITOR_BULL_ID"))
               {
                  countRs = DAO.executeQuery("SELECT count(*) " +
                     "FROM belberix WHERE monitor_bull_id = ?", new Object[]{idTouro});

                  if(countRs.next())
                  {
                     int count = countRs.getInt(1);
                     
                     if(count == 1)
                     {
                        return false;
                     }                     
                  }
               } 
            }
            catch(Exception e)
            {
               Log.newLog(e);

            }
            finally
            {
               if(countRs != null)
               {
                  try
                  {
                     countRs.close();
                  }
                  catch(Exception e)
                  {
                     Log.newLog(e);
                  }
               }
            }

            return true;
         }
      }
      
      return false;
   }
   
   /** Padroniza o código do touro: prefixo numérico com 3 dígitos, seguido da parte não numérica
     * e do número final com 5 dígitos */
    private static String padronizaCodTouro(String cod)
    {
       if(cod == null)
       {
          return null;
       }
       
       int firstEnd = 0;
       
       while((firstEnd < cod.length()) && Character.isDigit(cod.charAt(firstEnd)))
       {
          firstEnd++;
       }
       
       // A code made only of digits, including an empty code, is returned unchanged.
       if(firstEnd == cod.length())
       {
          return cod;
       }
       
       int secondEnd = firstEnd;
       
       while((secondEnd < cod.length()) && !Character.isDigit(cod.charAt(secondEnd)))
       {
          secondEnd++;
       }
       
       // A code with no trailing digits, such as "7HO", is returned unchanged.
       if(secondEnd == cod.length())
       {
          return cod;
       }
       
       // For "7HO123" the parts are prefix "7", middle "HO" and tail "123", and leftPad gets '0'
       // with widths 3 and 5. A code starting with a letter passes an empty prefix to leftPad.
       return Uteis.leftPad(cod.substring(0, firstEnd), '0', 3) + 
           cod.substring(firstEnd, secondEnd)
           +Uteis.leftPad(cod.substring(secondEnd), '0', 5);       
    }   
}
