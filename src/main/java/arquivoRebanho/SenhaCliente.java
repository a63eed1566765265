/*
 * Produces random 20-character strings drawn with SecureRandom from the ten digits and the
 * uppercase letters. It also reads the first column of the first row of the senha table, and gives
 * null when no row comes back or the query throws.
 */
package arquivoRebanho;

import f.DAO;

import java.security.SecureRandom;
import java.sql.ResultSet;

import logs.Log;

public class SenhaCliente {
	
	public static String gerarSenha(){
		String senha = "";
		SecureRandom rand = new SecureRandom();
		String chars = "0123456789"+
			 		   "ABCDEFGHIJKLMNOPQRSTUVXYWZ";
	
		while(senha.length() < 20){
			senha += chars.charAt(rand.nextInt(chars.length()));
		}
		
		return senha;
	}
	
	public static String getSecurityCode(){
		String query = "SELECT * FROM senha";
		ResultSet rs = null;
		
		try{
			rs = DAO.executeQuery(query, null);
			
			if(rs == null || !rs.next()){
				return null;
			}
			
			return rs.getString(1);
		}catch(Exception ex){
		
		}finally{
			if (rs != null) {
				try { rs.close(); } 
				catch (Exception ex2) { Log.newLog(ex2, query); }
			}
		}
		
		return null;
	}
}
