package uteis;

/**
 * Remote file to download: its address and, once downloaded, where the local copy was written.
 */
public class FileLocation {

	private String url;
	/**
	 * Stays null until setLocalFileNameAndPath records the downloaded copy.
	 */
	private String localFileNameAndPath;

	public String getUrl() {
		return url;
	}

	public void setLocalFileNameAndPath(String localFileNameAndPath) {
		this.localFileNameAndPath = localFileNameAndPath;
	}
}
