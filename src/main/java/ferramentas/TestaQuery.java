/*
 * Command-line check that runs a fixed query through DAO and prints the column labels, then each
 * row's values, tab-separated to standard output. selectQuery separately collects the first column
 * of any query into a Vector.
 */
package ferramentas;

import f.DAO;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.Vector;

public class TestaQuery {
	public static void main (String args[]) 
	{	String strSQL = "select * from belberix order by id";
		System.out.println (strSQL);
		// An empty parameter array, since the query has no placeholders.
		Object[] param = new Object[0];
		try 
		{	ResultSet rs = DAO.executeQuery (strSQL,param);
			ResultSetMetaData rsmd = rs.getMetaData ();
			int numberOfColumns = rsmd.getColumnCount ();
			// display column names;
			for (int i = 1; i <= numberOfColumns; i++)
			{	// get column name and print it
				System.out.print (rsmd.getColumnLabel (i)+"\t");
			}
			System.out.println ();
			while (rs.next ())
			{	// for each row get data of each column
				for (int i = 1; i <= numberOfColumns; i++)
				{	Object o = rs.getString (i);
					System.out.print (o+"\t");
				}
				System.out.println ();
			}
		}
		catch (Exception e) {
			e.printStackTrace ();
		}
	}
	public static Vector<String> selectQuery( String strSQL ){
		Vector<String> vetResp = new Vector<String>();
		try {
			ResultSet rs = DAO.executeQuery(strSQL,null);
			rs.getMetaData ();
			if ( rs!=null )
				while (rs.next ()) vetResp.add( rs.getString(1) ); // 1 -> indice coluna
			vetResp.trimToSize();
			return vetResp;
		}catch (Exception e) {
			System.out.println (strSQL);
			e.printStackTrace ();
		}
		// On any failure the SQL and stack trace are printed and null is returned, so callers must
		// tell null apart from an empty Vector.
		return null;
	}
}
