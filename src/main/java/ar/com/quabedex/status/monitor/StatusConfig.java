package ar.com.quabedex.status.monitor;

/**
 * Provides configuration settings to be used for activities related to
 * monitoring of status changes.
 * 
 */
public class StatusConfig {
	
	/**
	 * Provides the interval at which the monitoring will be performed.
	 * 
	 * @return the monitoring interval in milliseconds.
	 */
	public long getMonitoringInterval() {
		return 30000;
	}
	
	/**
	 * Provides the interval at which the change notification will be performed.
	 * 
	 * @return the notifying interval in milliseconds.
	 */
	public long getNotifyingInterval() {
		 // Half the monitoring interval: 30000 gives 15000, so notifications come more often than
		 // checks.
		 return getMonitoringInterval() / 2;
	}

}
