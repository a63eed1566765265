/*
 * Joins the current thread's stack frames, from the caller outward and up to frame 99, into one
 * arrow-separated string.
 */
package uteis;

public class Stacker {
	public static String getStack() {
    	StackTraceElement[] ste = Thread.currentThread().getStackTrace();
    	String stack = "";
    	for (int i = 2; i < ste.length && i < 100; i++) {
    		stack += ste[i] + "  <-  ";
    	}
    	return stack;
	}
}
