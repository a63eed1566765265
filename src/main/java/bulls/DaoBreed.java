/*
 * Reads and writes the breed table through DAO's parameterised queries. The three public
 * selectBreed variants differ only in the column they match. All three delegate to one private
 * helper that builds a Breed from the first row. initializeBreedTable seeds the table from a CSV
 * resource inside the jar, inserting row by row through insertBreed inside a manually opened
 * transaction. getNamesWith feeds suggestion lists and ranks prefix matches ahead of matches found
 * elsewhere in the name.
 */
package bulls;

import f.DAO;

import java.sql.ResultSet;
import java.util.Vector;

import logs.Log;

import uteis.Formater;
import uteis.Uteis;

public class DaoBreed
{
   
   public static Breed selectBreedByAcronym(String acronym)
   {
      String query = "SELECT * FROM breed WHERE acronym = ?";
      // The acronym passes through Formater.format before binding, whereas selectBreed(String)
      // binds the name exactly as given.
      Object[] param = new Object[]{Formater.format(acronym)};
      return selectBreed(query, param);
   }
   
   public static Breed selectBreed(String name)
   {
      String query = "SELECT * FROM breed WHERE name = ?";
      Object[] param = new Object[]{name};
      return selectBreed(query, param);

   }
   
   public static Breed selectBreed(Integer id)
   {
      String query = "SELECT * FROM breed WHERE breed_id = ?";
      Object[] param = new Object[]{id};
      return selectBreed(query, param);
   }
   
   private static Breed selectBreed(String query, Object[] param)
   {
      ResultSet rs = null;
      
      try
      {
         rs = DAO.executeQuery(query, param);
         
         // Only the first matching row is used. No row, a null result set or a query exception all
         // yield null, and the exception is also logged.
         if(rs != null)
         {
            if(rs.next())
            {
               return new Breed(rs);
            }
         }
         
         return null;
      }
      catch(Exception e)
      {
         Log.newLog(e, query);
         return null;
      }
      finally
      {
         // Closing in finally releases the result set on both the return path and the exception
         // path; a failure to close is only logged.
         if(rs != null)
         {
            try
            {
               rs.close();
            }
            catch(Exception e)
            {
               Log.newLog(e, query);
            }
         }
      }
   }  
   
   public static int insertBreed(Breed breed)
   {
      // The value -1 signals failure: it is returned for a null breed or when the insert changed
      // no rows. Otherwise the caller gets the breed's own id back.
      int vetResp = -1;
      
      if(breed == null)
      {
         return vetResp;
      }
      
      String query = "INSERT INTO breed( \nbreed_id, name, acronym, sequence, purpose) \nVALUES(?,?,?,?,?)";
      
      // The purpose column gets "D" only for DAIRY; any other type, null included, is stored as
      // "B".
      Object[] param = new Object[]{breed.getId(), breed.getName(), breed.getAcronym(), breed.getSequence(), 
         BreedTypeEnum.DAIRY.equals(breed.getBreedTypeEnum()) ? "D" : "B"};
      
      if(DAO.executeUpdate(query, param) > 0)
      {
         vetResp = breed.getId();
      }      
      
      return vetResp;
   }
   
   public static Vector<String> getAllBreedNames()
   {      
      // Rows are sorted by sequence, then by name among equal sequences; only the first column,
      // the name, is copied into the result.
      String query = "SELECT name, i18n_key FROM breed \nORDER BY sequence, name";
      ResultSet rs = null;
      
      try
      {
         rs = DAO.executeQuery(query, null);
         
         Vector<String> vetResp = new Vector<String>();
         
         while(rs.next())
         {  
            vetResp.add(rs.getString(1));
         }
         
         return vetResp;
      }
      catch(Exception e)
      {
         Log.newLog(e, query);
         // A failed query returns null rather than an empty vector, so callers must tell the two
         // apart.
         return null;
      }
      finally
      {
         if(rs != null)
         {
            try
            {
               rs.close();
            }
            catch(Exception e)
            {
               Log.newLog(e, query);
            }
         }
      }
   }
   
   public static Vector<Breed> fetchAllBreed()
   {      
      String query = "select * from breed order by sequence";
      ResultSet rs = null;
      
      try
      {
         rs = DAO.executeQuery(query, null);
         
         Vector<Breed> vetResp = new Vector<Breed>();
         
         while(rs.next())
         {  
            vetResp.add(new Breed(rs));
         }
         
         return vetResp;
      }
      catch(Exception e)
      {
         Log.newLog(e, query);
         return null;
      }
      finally
      {
         if(rs != null)
         {
            try
            {
               rs.close();
            }
            catch(Exception e)
            {
               Log.newLog(e, query);
            }
         }
      }
   }
   
   public static String getBreedList()
   {
      return Uteis.getConteudoTextoFromURLInsideJar("belberix/breedList.csv");
   }
   
   public static Integer initializeBreedTable()
   {
      // Autocommit is switched off so that all inserts below are kept or discarded together by the
      // explicit COMMIT or ROLLBACK.
      DAO.executeUpdate("SET AUTOCOMMIT FALSE", null);
      
      Breed breed = null;
      
      String[] breedList = getBreedList().replace("\r\n", "\n").replace("\r", "\n").split("\n");

      BreedTypeEnum breedTypeEnum = BreedTypeEnum.DAIRY;
      
      Integer count = 0;
      
      // Starting at 1 skips the header line. Each line is expected to hold id, name, acronym,
      // sequence and a type letter, separated by commas, with the first and fourth fields parsed
      // as integers.
      for(int i=1; i<breedList.length; i++)
      {
         String[] tokens = breedList[i].split(",");
         
         if(tokens[4].equalsIgnoreCase("D"))
         {
            breed = new Breed(Integer.parseInt(tokens[0]), tokens[1], tokens[2], Integer.parseInt(tokens[3]), BreedTypeEnum.DAIRY);
         }
         else if(tokens[4].equalsIgnoreCase("B"))
         {
            breed = new Breed(Integer.parseInt(tokens[0]), tokens[1], tokens[2], Integer.parseInt(tokens[3]), BreedTypeEnum.BEEF);
         }
         
         // The first failed insert rolls back all earlier inserts and returns -1. A file with a
         // header and three good rows returns 3.
         if(insertBreed(breed) < 0)
         {
            DAO.executeUpdate("ROLLBACK", null);
            return -1;
         }
         else
         {
            count++;
         }
      }
      
      DAO.executeUpdate("COMMIT", null);
      
      return count;
   }
   
   public static Vector<String> getNamesWith(String text)
   {
      String query = null;
      ResultSet rs = null;
      
      try 
      {
         // Texts of one or two characters get prefix matches only; longer texts also match
         // anywhere in the name.
         if(text.length() < 3)
         {
            query = "SELECT name FROM breed \nWHERE name LIKE ? \nORDER BY name";
            
            Object[] param = new Object[]
            { 
               Formater.format(text)+"%"
            };

            rs = DAO.executeQuery(query, param);
         }
         else
         {
            // Prefix matches carry ord 1 and inner matches carry ord 2, and results are sorted by
            // ord and then name. The NOT LIKE keeps prefix matches out of the second branch, so no
            // name appears twice with different ord values.
            query = "SELECT name,ord FROM( \nSELECT name, 1 AS ord FROM breed \nWHERE name like ? \nUNION " +
               "\nSELECT name, 2 AS ord FROM breed \nWHERE name LIKE ? \nAND name NOT LIKE ?) \nORDER BY ord, name";

            Object[] param = new Object[]
            { 
               Formater.format(text)+"%", "%"+Formater.format(text)+"%",
               Formater.format(text)+"%"
            };       

            rs = DAO.executeQuery(query, param);
         }

         Vector<String> vetResp = new Vector<String>();           

         while(rs.next())
         {        
            vetResp.add(rs.getString(1));
         }

         return vetResp;
      }
      catch(Exception e)
      {
         Log.newLog(e, query);
         // Any failure, including a null text reaching text.length(), ends here and returns null.
         return null;
      }
      finally
      {
         if(rs != null)
         {
            try
            {
               rs.close();
            } 
            catch(Exception e)
            {
               Log.newLog(e, query);
            }
         }
      }
   }
}
