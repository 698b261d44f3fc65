package ar.com.quabedex.status;

/**
 * Defines the possible status for the application.
 * 
 */
public enum Status {
	
	/**
	 * Online status.
	 */
	ONLINE,
	
	/**
	 * Offline status.
	 */
	OFFLINE;
	
}
