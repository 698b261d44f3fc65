package ar.com.quabedex.status;

import ar.com.quabedex.monitor.ChangeListener;

/**
 * Monitors for status changes in the application. Relies on notifier
 * mechanism to exchange information about the status changes.
 *
 */
public interface StatusMonitor {

	/**
	 * Start monitoring for status changes. This mechanism uses
	 * the default monitoring interval.
	 */
	void startMonitoring();

	/**
	 * Start monitoring for status changes. Given timeout is used
	 * within calculating how often events will be send to indicate
	 * status changes.
	 * 
	 * @param timeout the monitoring timeout.
	 */
	void startMonitoring(long timeout);

	/**
	 * Adds a change listener that will be notified for status changes in the application.
	 * 
	 * @param changeListener the change listener to add.
	 */
	void addChangeListener(ChangeListener<Status> changeListener);

}
