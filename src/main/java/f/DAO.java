package f;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Calendar;

import javax.swing.JOptionPane;

import logs.Log;

import uteis.Centavos;
import uteis.Uteis;

import componentes.JOptionVini;

/**
 * Classe responsavel pela manipulacao, atualizacao, criacao e exclusao de registros do banco de dados HSQLDB
 *
 */
public class DAO {

	private static Connection connection = null;
	private static Statement statement = null;
	private static int qtdTransactions = 0;

	/**
	 * Metodo privado que controla a criacao da conexao com o banco de dados HSQLDB
	 */
	private static void criaDAO(boolean criaBanco) {
		try {
			// Reuses an open connection; a new one is opened only when none exists or the previous
			// one was closed, for example after SHUTDOWN in fechaConexao.
			if (connection == null || connection.isClosed()){
				// verifica se existe o arquivo de lock e o exclui
				File fileLockDb = new File(Parametros.dirBanco  
						+ "/"												
						+ "DB_ABS"
						+ ".lck");
				// HSQLDB rewrites the lock file of an open database every 10 seconds, so only an
				// older one is a leftover from a crashed session and is removed; a newer one
				// belongs to a running instance, the check below finds it and the program exits.
				if (fileLockDb.exists() && System.currentTimeMillis() - fileLockDb.lastModified() > 10100){
					
					fileLockDb.delete();
				}
				
				if (fileLockDb.exists()){					
					JOptionVini.showMessageDialog(null, "system.already.opened.cannot.open.twice", "system.already.opened", JOptionPane.ERROR_MESSAGE);
					System.exit(0);
				}
				
				fileLockDb = null;
				
				
				// conexao usando senha e uid do usuario
			    connection = DriverManager.getConnection(
			    		"jdbc:hsqldb:file:" 
			    		+ Parametros.dirBanco
			    		+ "/"												
			    		+ "DB_ABS" 
			    		+ (criaBanco ? "" : ";ifexists=true")
			    		+ ";" 
			    		+ "hsqldb.lock_file=true;"
			    		+ "SET WRITE_DELAY 500 MILLIS;"
			    		+ "SET FILES NIO SIZE 1024;"
			    		+ "SET FILES CACHE SIZE 100000;" 
			    		+ "SET FILES CACHE ROWS 500000"
			    		, "userAdmin", "DB_PASSWORD_PLACEHOLDER");
				
			}
			
			statement = connection.createStatement();			
		} catch (Exception e) {
			// Any failure to open the database ends the program, so callers never see a null
			// connection from this method.
			JOptionVini.showMessageDialog(f_2.frame, "unable.to.open.system.show.exception", new String[]{e.getMessage()},  "error", JOptionPane.ERROR_MESSAGE, null);
			Log.newLog(e);
			System.exit(0);
		}
	}

	/**
	 * public para ser chamado apenas pela funcao de criacao de um novo banco
	 */
	public static void criaBanco(){
		criaDAO(true);
	}
	
	/**
	 * efetiva as alteracoes e fecha a conexao com o banco
	 */
	public static void fechaConexao(){
		// COMMIT goes through the branch of executeUpdate that does not prepare the statement,
		// then SHUTDOWN closes the HSQLDB files, leaving connection null so the next call reopens
		// it.
		DAO.executeUpdate("COMMIT", null);
		if (statement != null){
			try {
				statement.executeUpdate("SHUTDOWN");
				getStatement().close();
				statement = null;
				
			} catch (Exception e) {
				Log.newLog(e);
			}
		}
		if (connection != null){
			try {
				connection.close();
				connection=null;
			} catch (Exception e) {
				Log.newLog(e);
			}
		}
	}

	/**
	 * retorna o statement aberto, reabrindo a conexao quando necessario
	 */
	private static synchronized Statement getStatement(){
		try {		
			// When the connection is missing or closed, criaDAO opens it and the recursive call
			// returns the new statement; if criaDAO fails it exits the program, so the recursion
			// does not loop.
			if (connection != null && statement != null && !connection.isClosed())
				return statement;
		} catch (Exception e) {
			Log.newLog(e);
		}
		criaDAO(false);
		return getStatement();
	}

	public static ResultSet executeQuery(String query, Object[] param) {
		try{
			getStatement();
			// The plain statement from getStatement is only used to force the connection open; the
			// query runs on a new PreparedStatement.
			PreparedStatement prepStmt = connection.prepareStatement(query);
			if (param != null) {
				for (int i = 0; i < param.length; i++) {
					// Centavos values are bound as their raw long cent count, for example 12,34
					// becomes 1234.
					if (param[i] instanceof Centavos){
						prepStmt.setLong(i+1,((Centavos)param[i]).getCentavos());
					} else{
						prepStmt.setObject(i +1, param[i]);
					}
				}
			}
			
			if (Parametros.debugQueries){
				Calendar c = Calendar.getInstance();
				StackTraceElement[] ste = Thread.currentThread().getStackTrace();
				String stack = "";
				for (int i=2; i < ste.length && i < 50; i++) {
					stack+=ste[i] + "  <-  ";
				}
				ResultSet rs = prepStmt.executeQuery();
				long millis = (Calendar.getInstance().getTimeInMillis() - c.getTimeInMillis());
				// Only queries slower than 17 ms are printed, along with up to 48 caller frames,
				// skipping the first two that belong to getStackTrace and this method.
				if (millis > 17){
					System.out.println(Uteis.rightPad(millis + " m", 10) + stack);
				}
				return rs;
			}else{
				return prepStmt.executeQuery();
			}

		}catch(SQLException e){
			Log.newLog(e, query);
		}
		// Returns null on SQL error, so callers must check before calling next.
		return null;
	}

	public static int executeUpdate(String query, Object[] param) {
		try{
			int resp = -1;
			// Transaction and engine control commands are run as plain statements without
			// parameter binding; any other query goes through a PreparedStatement.
			if (!query.equalsIgnoreCase("COMMIT") 
					&& !query.equalsIgnoreCase("ROLLBACK") 		 
					&& !query.toUpperCase().contains("CHECKPOINT")
					&& !query.toUpperCase().contains("SET AUTOCOMMIT")
					&& !query.toUpperCase().contains("SET DATABASE REFERENTIAL INTEGRITY")
					){
				getStatement();
				PreparedStatement prepStmt = connection.prepareStatement(query);
				try {
				if (param == null) param = new Object[0];
				for (int i = 0; i < param.length; i++) {
					if (param[i] instanceof Centavos){
						prepStmt.setLong(i+1,((Centavos)param[i]).getCentavos());
					}else{
						prepStmt.setObject(i+ 1, param[i]);
					}
				}
	
				// se tiver o parametro debug updates ativo, mede o tempo e imprime a pilha de chamadas das execucoes lentas
				if (Parametros.debugUpdates){
					Calendar c = Calendar.getInstance();
					StackTraceElement[] ste = Thread.currentThread().getStackTrace();
					String stack = "";
					for (int i=2; i < ste.length && i < 50; i++) {
						stack+=ste[i] + "  <-  ";
					}
					resp =  prepStmt.executeUpdate();
					long millis = (Calendar.getInstance().getTimeInMillis() - c.getTimeInMillis());
					if (millis > 17){
						System.out.println(Uteis.rightPad(millis + " m", 10) + stack);
					}
					return resp;
				}else{
					return prepStmt.executeUpdate();
				}
				} finally {
					try {
						prepStmt.close();
					} catch (SQLException e) {
						Log.newLog(e, query);
					}
				}
			}else{
				return getStatement().executeUpdate(query);
			}
		}catch(SQLException e){
			Log.newLog(e,query + " " + Arrays.toString(param));
		} catch (Exception e) {
			Log.newLog(e,query + " " + Arrays.toString(param));
		}
		// -1 signals failure; errors are logged, never thrown.
		return -1;
	}
	
	/**
	 *  retorna o ID gerado pelo ultimo insert ou -1 em caso de erro
	 */
	public static int identity(String table){
		
		// IDENTITY() reports the last id generated on this connection, so it must be called right
		// after the insert on the same connection; the table argument is not used.
		String query = "CALL IDENTITY()";
		ResultSet rs = null;
		try {
			rs = executeQuery(query,null);
			if (rs != null && rs.next()){				
				return rs.getInt(1);
			}else{
				return -1;
			}
		} catch (Exception e) {
			Log.newLog(e,query);
			return -1;
		}finally{
			if (rs != null){
				try {
					rs.close();
				} catch (Exception e) {
					Log.newLog(e, query);
				}
			}
		}
	}
	/**
	 * inicio da transacao
	 */
	public static void beginTran() {

			try {
				getStatement();
				connection.setAutoCommit(false);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		
		executeUpdate("SET AUTOCOMMIT FALSE", null);
		// Nested beginTran calls only increase the counter; the real COMMIT happens when commit
		// brings it back to zero.
		qtdTransactions++;
	}
	
	/**
	 * fim da transacao
	 */
	public static void commit() {
		// The counter never goes below zero, so an extra commit without beginTran still commits.
		qtdTransactions = Math.max(0, qtdTransactions - 1);
		if (qtdTransactions == 0) {
			executeUpdate("COMMIT", null);			
			try {
				getStatement();
				connection.setAutoCommit(true);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			
			
			executeUpdate("SET AUTOCOMMIT TRUE", null);
		}
	}
	
	/**
	 * aborta transacao
	 */
	public static void rollback() {
		// Any rollback undoes all work since the outermost beginTran, even inside nested calls,
		// while only decreasing the counter by one.
		qtdTransactions = Math.max(0, qtdTransactions - 1);
		executeUpdate("ROLLBACK", null);
		if (qtdTransactions ==0){
			executeUpdate("SET AUTOCOMMIT TRUE", null);
		}
	}
	
	public static int getQtdTransactions() {
		return qtdTransactions;
	}
	
	/**
	 * forca a escrita no banco de dados
	 */
	public static void checkPoint(){
		executeUpdate("CHECKPOINT",null);
	}
	
	/***
	 * TRUE = desativa os logs e a integridade referencial<br>
	 * FALSE = reativa os logs e a integridade referencial<br>
	 */
	public static void setBulkInsert(boolean isBulk){
		if (isBulk){
			// A checkpoint before disabling the log keeps the data written so far on disk, since
			// changes made while the log is off are not recorded in it.
			checkPoint();
			executeUpdate("SET FILES LOG FALSE",null);
			executeUpdate("SET DATABASE REFERENTIAL INTEGRITY FALSE", null);
		}else{
			executeUpdate("SET FILES LOG TRUE",null);
			executeUpdate("SET DATABASE REFERENTIAL INTEGRITY TRUE", null);			
		}
	}
	
	/**
	 * Metodo usado para:
	 * verificar se a coluna ja existe na estrutura da tabela
	 * sera sempre usado toda vez que for necessario fazer mudancas na estrutura do banco
	 */
	public static boolean checkIfColumnExists(String table, String column) {
		ResultSet rs = null;
		
		// Comparing with == checks the reference, not the content, so a blank name like "  "
		// passes this check and goes on to the query.
		if (table ==null || table.trim() == "" || column==null || column.trim() == "") return false;
		table = table.trim().toUpperCase();
		column = column.trim().toUpperCase();
		
		try {
			Object[] param = new Object[2];
			param[0] = table;
			param[1] = column;
			rs = executeQuery("select count(1) from INFORMATION_SCHEMA.system_columns where table_name = ? and column_name = ?",param);
			if (rs != null && rs.next()){
				Integer count = rs.getInt(1);
				if (count != 0) return true; //column found
			} else{
				// When the query fails and returns null, the column is treated as existing, so
				// callers will not try to add it again.
				return true;
			}
			
		} catch (Exception e) {
			Log.newLog(e);			
		}finally{
			if (rs != null){
				try {
					rs.close();
				} catch (Exception e) {
					Log.newLog(e);
				}
			}
		}
		return false;
	}
}
