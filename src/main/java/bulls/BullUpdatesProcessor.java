package bulls;

import f.DAO;

/**
 * Processes bull update files.
 */
public class BullUpdatesProcessor {

	/**
	 * Process the bull update files within a transaction
	 */
	public static void processBullFiles() {
		// All file updates share one transaction, and commit runs only when processing returns
		// normally; an exception rolls it back.
		DAO.beginTran();

		DaoBull db = new DaoBull();
		try {
			db.processBullUpdatesProcessorFiles();
		} catch (RuntimeException e) {
			DAO.rollback();
			throw e;
		}
		
		

		DAO.commit();	
	}
	
	
}
