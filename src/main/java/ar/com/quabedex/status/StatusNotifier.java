package ar.com.quabedex.status;

/**
 * Defines the rules for notifying status changes.
 *
 */
public interface StatusNotifier {
	
	/**
	 * Start notifying for status changes to interested parties using the default
	 * notification interval.
	 */
	void startNotifying();
	
	/**
	 * Start notifying for status changes. Given timeout is used
	 * within calculating how often events will be send to indicate
	 * status changes.
	 * 
	 * @param timeout to be used while notifying status changes.
	 */
	void startNotifying(long timeout);

}
