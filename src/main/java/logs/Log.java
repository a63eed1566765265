/*
 * Appends error entries to the file named by Parametros.arqLogErros, each exception entry headed
 * by a separator line and the current date and time, then its message and stack trace. When
 * Parametros.debug is set, output is also sent to the console. A static flag can switch all
 * writing off.
 */
package logs;

import f.Parametros;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;

import uteis.Uteis;

public class Log {
	private static boolean enabled = true;
	private static boolean loggingCloseError = false;

	
	public static void newLog (Exception e) {
		if (!enabled || e==null) return;
		String msg = "";		
		if (Parametros.debug)  e.printStackTrace ();

		StackTraceElement[] stackTrace = e.getStackTrace();
		String strStackTrace = "";
		for (int s=0;s<stackTrace.length;s++)
			strStackTrace += stackTrace[s] + "\r\n";
		msg += "\r\n" + e.getMessage() + "\r\n" + strStackTrace; 

		// Writes the dated separator header first, so the exception text lands under it.
		newLog ("");
		appendToLogs (msg);
	}

	public static void newLog (Exception e, String extraMsg) {
		if (!enabled) return;
		if (Parametros.debug) System.out.println (extraMsg);
		newLog (e);
		// Runs even when e is null, so a null exception still records the extra message, without a
		// header.
		appendToLogs (extraMsg);
	}
	
	public static void newLog (String msg) {
		if (!enabled) return;
		msg = "________________________________________\r\n" + Uteis.formatToLongDateAndLongTime(Calendar.getInstance().getTime()) + (msg!=null?msg:"");
		appendToLogs(msg);	
	}

	private static void appendToLogs(String msg) {
		appendTextoArquivo (Parametros.arqLogErros, msg);
	}
	
	private static void appendTextoArquivo (File file, String text) {
		FileWriter fw = null;
		try {
			try {
				// Opens in append mode; each call opens and closes its own writer.
				fw = new FileWriter (file, true);
				fw.write (text + "\r\n");
				
			} catch (IOException e) {
				e.printStackTrace ();
	
			}
		} finally {
			if (fw != null) try {
				fw.close ();
			} catch (IOException e1) {
				// If close itself fails, this logs once through the same path; a further close
				// failure while doing so is only printed.
				e1.printStackTrace();
				if (!loggingCloseError) {
					loggingCloseError = true;
					try { newLog(e1); } finally { loggingCloseError = false; }
				}
			}
		}		
	}

	
	public static void setEnabled(boolean enabled) {
		Log.enabled = enabled;
	}

	
	public static void printStackTrace() {
		System.out.println(getStackTrace ());
	}
	
	public static String getStackTrace () {
		StackTraceElement[] elements = Thread.currentThread().getStackTrace();
		String stack = "";
		// Skips the first two frames, normally Thread.getStackTrace and this method, and stops
		// before index 50.
		for (int i=2;i<elements.length && i<50;i++)
			stack = stack + elements[i] + "  <-  ";
		return stack;
	}
}
