package com.evronia.monitor.uteis;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Settings read once from the file settings.properties in the program folder, if it exists.
 */
public class SettingsReader {

	/** Nome do arquivo de configuracoes, ao lado do jar. */
	public static final String SETTINGS_FILE = "settings.properties";

	private static SettingsReader instance;

	private final Properties settings = new Properties();

	/**
	 * A missing file or a read error leaves the settings empty or partly loaded, and getRemoteFile
	 * then returns null for an unread key.
	 */
	private SettingsReader() {
		File arquivo = new File(ConnectionUtil.jarDirectory, SETTINGS_FILE);
		if (arquivo.isFile()) {
			try (InputStream in = new FileInputStream(arquivo)) {
				settings.load(in);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Synchronized so concurrent first calls build one instance; the file is read only once.
	 */
	public static synchronized SettingsReader getInstance() {
		if (instance == null) {
			instance = new SettingsReader();
		}
		return instance;
	}

	/**
	 * Base address of the remote files (key remote.file), or null when not set.
	 */
	public String getRemoteFile() {
		return settings.getProperty("remote.file");
	}
}
