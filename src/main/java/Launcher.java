/*
 * Finds the directory holding this launcher's code, starts Updater.jar from it as a separate Java
 * process, and exits.
 */
import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;

public class Launcher {
	/**
	 * Starts Updater.jar from the directory this launcher was loaded from, then exits.
	 */
	public static void main(String[] args) {
		int exitCode = 0;
		try
		{
			String newPath;
			File f = new File(Launcher.class.getProtectionDomain().getCodeSource().getLocation().toURI().getSchemeSpecificPart());
			String path = f.getPath();
			int lastIndex = path.lastIndexOf(File.separatorChar);
			// Keeps everything up to and including the last separator, so "/opt/app/Launcher.jar"
			// becomes "/opt/app/".
			newPath = path.substring(0, lastIndex+1);
			System.out.println("new path : " + newPath);
			ProcessBuilder pb  = new ProcessBuilder("java","-cp",newPath,"-jar",newPath + "Updater.jar");
			// Does not wait for the child process to finish.
			pb.start();
			
			System.out.println("Launcher-Now exiting with exitCode = " + exitCode );
			System.exit(0);
		}
		catch (URISyntaxException e) {
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

}
