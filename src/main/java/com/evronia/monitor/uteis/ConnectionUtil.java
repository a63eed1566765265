/*
 * Finds the folder holding the running jar or class directory, opens the HSQLDB file database in
 * its "ABS DataBase" subfolder, and reads the stored version from two rows of the variaveis table.
 * The connection and statement are static and shared, so getCurrentVersion must run before
 * executeQuery, which uses that connection. fechaConexao shuts the database down and clears both
 * fields. Static fields initialise in declaration order, so the folder lookup runs when the class
 * loads, before any method call.
 */
package com.evronia.monitor.uteis;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class ConnectionUtil {

	/**
	 * Must stay above dbDir: static initialisers run top to bottom, and if this were still null,
	 * dbDir would throw during class loading.
	 */
	public static final File jarDirectory = getJarDirectory();
		
	/**
	 * Opened lazily by getCurrentVersion and closed by fechaConexao; executeQuery uses it without
	 * checking whether it is open.
	 */
	private static Connection connection = null;
	private static Statement statement = null;	
	
	public static final String dbDir = jarDirectory.getAbsolutePath()+"/ABS DataBase"; 
	public static final String dbName = "DB_ABS";
	
	//variaveis
	public static final int idMajorVersion = 33;
	/**
	 * Ids of the variaveis rows holding the version parts; stored values 2 and 7 give "2.7".
	 */
	public static final int idMinorVersion = 34;
	
	
	/**
	 * Gives "" when the database folder or either version row is missing; any exception prints and
	 * ends the process.
	 */
	public static String getCurrentVersion() {
		try {			
			//se o dir do banco n existir
			File fileDirBanco = new File(dbDir);
			// Returns before connecting, so a missing folder never leads to a new empty database
			// being created here.
			if(!fileDirBanco.exists()) return "";
			
			
		    if(connection == null || connection.isClosed()) {
		    	//verifica se deleta o lock file
		    	File fileLockDb = new File(dbDir + "/" + dbName + ".lck");
		    	// A lock file older than HSQLDB's 10-second rewrite is a leftover from an earlier run
		    	// and is deleted; a newer one belongs to a running program, and the process exits.
		    	if(fileLockDb.exists() && System.currentTimeMillis() - fileLockDb.lastModified() > 10100) fileLockDb.delete();
		    	if(fileLockDb.exists()) {
		    		System.out.println("fileLockDb.exists");
		    		System.exit(0);
		    	}
		    	fileLockDb = null;
		    	// With hsqldb.lock_file=true, HSQLDB writes the .lck file that the check above
		    	// inspects on the next start.
		    	connection = DriverManager.getConnection("jdbc:hsqldb:file:" + dbDir + "/" + dbName+";hsqldb.lock_file=true;SET WRITE_DELAY 500 MILLIS", "userAdmin", "<DB_PASSWORD>");
		    }
		 
		    // A new statement replaces the previous one on every call; fechaConexao issues
		    // SHUTDOWN through whichever is current.
		    statement = connection.createStatement();
		    
		    System.out.println("Current Version:"+selectVariableValue(idMajorVersion)+"."+selectVariableValue(idMinorVersion));
		    
		    String majorVersion = selectVariableValue(idMajorVersion);
		    String minorVersion = selectVariableValue(idMinorVersion);
		    		    
		    if(majorVersion == null || minorVersion == null) return "";
		   
	    	return majorVersion+"."+minorVersion;
		} catch (Exception e) {
			System.out.println(e);
			// System.exit does not return normally, so callers never receive the null below; it
			// only satisfies the compiler.
			System.exit(0);
			return null;
		}
	}
		
	/**
	 * SHUTDOWN runs first so HSQLDB writes its files and releases the lock before the connection
	 * closes. Errors are ignored, and a field is reset to null only if its close succeeds.
	 */
	public static void fechaConexao(){
		if(statement != null) {
			try {
				statement.executeUpdate("SHUTDOWN");
				statement.close();
				statement = null;
			}catch (Exception e) {}
		}
	
		if(connection != null) {
			try {
				connection.close();
				connection = null;
			}catch (Exception e) {}
		}
		
	}
	
	/**
	 * Null means either no matching row or a failed query; callers cannot tell which.
	 */
	private static String selectVariableValue(int variableId) {
		String query = "SELECT valor FROM variaveis WHERE id = ?";
		ResultSet rs = null;
		try {
			Object[] param = { variableId };
			rs = executeQuery(query, param);
			if(rs == null) return null;
			if(rs.next())
				return rs.getString(1);
			return null;
		} catch (Exception e) {
			return null;
		}finally {
			if (rs != null)
				try {rs.close();} catch (Exception e) {}
			}		
	}
	
	
	/**
	 * Parameters bind to placeholders 1-based in array order, and a null array binds nothing. The
	 * caller must close the returned ResultSet, and an SQLException yields null.
	 */
	public static ResultSet executeQuery(String query, Object[] param) {		
		try {
			PreparedStatement prepStmt;
			prepStmt = connection.prepareStatement(query);
			if(param != null) {
				for (int i = 0; i < param.length; i++){
			        prepStmt.setObject(i+1, param[i]);
			    }
			}			   
		    return prepStmt.executeQuery();
		} 
		catch (SQLException e) {
			return null;
		}
	}
	
	private static File getJarDirectory() {
		String strDir = "" + new ConnectionUtil().getClass().getProtectionDomain().getCodeSource().getLocation();
		System.out.println("getJarDirectory() - strDir: "+strDir);			
		//caso tenha ! apos o nome do arquivo
		int ind = strDir.lastIndexOf("!");			        
		// For "jar:file:/opt/app/monitor.jar!/", cutting at the last "!" and removing the prefixes
		// leaves "/opt/app/monitor.jar".
		if(ind != -1) strDir = strDir.substring(0, ind);						
		// Percent-escaped characters are decoded once the prefixes are removed; a literal "+" is kept.
		strDir = strDir.replace("jar:", "").replace("file:", "");
		try {
			strDir = URLDecoder.decode(strDir.replace("+", "%2B"), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			strDir = strDir.replace("%20", " ");
		}
		File f = new File(strDir);
		
		//checa se o caminho é um arquivo (jar) ou diretorio
		if(!f.isDirectory()) f = f.getParentFile();
		return f;
	}
		
}
