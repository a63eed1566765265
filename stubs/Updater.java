/*
 * Stand-in for the outside Updater program, which cannot be had here. It updates nothing: it
 * starts this program's jar (herd.jar) from its own folder and exits. The build puts it beside
 * that jar as Updater.jar, which is what the Launcher starts.
 */
import java.io.File;

public class Updater {
	public static void main(String[] args) throws Exception {
		File pasta = new File(Updater.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParentFile();
		File java = new File(new File(System.getProperty("java.home"), "bin"), "java");
		new ProcessBuilder(java.getPath(), "-jar", new File(pasta, "herd.jar").getPath()).inheritIO().start();
		System.exit(0);
	}
}
