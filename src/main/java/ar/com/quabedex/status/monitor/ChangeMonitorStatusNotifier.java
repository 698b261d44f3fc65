package ar.com.quabedex.status.monitor;

import ar.com.quabedex.monitor.ChangeMonitor;
import ar.com.quabedex.status.Status;
import ar.com.quabedex.status.StatusNotifier;

import com.google.inject.Inject;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Notifies for status changes by exchanging changes ONLINE expectation messages
 * between host and clients using the application. Actually uses the change monitor to
 * notify for changes.
 * 
 */
public class ChangeMonitorStatusNotifier implements StatusNotifier {
	
	private static int notifyDivisor = 2;
	private ChangeMonitor<Status> changeMonitor;
	private long notifyingInterval;
	
	/**
	 * The constructor that will allow creating the notifier using any
	 * change monitor and any status configuration.
	 * 
	 * @param changeMonitor to be used for notifying changes. Null values not accepted.
	 * @param statusConfiguration to be used for obtain the notifying configuration. Null values not accepted.
	 */
	@Inject
	public ChangeMonitorStatusNotifier(
			final ChangeMonitor<Status> changeMonitor, 
			final StatusConfig statusConfiguration) {
		super();
		this.changeMonitor = changeMonitor;
		this.notifyingInterval = statusConfiguration.getNotifyingInterval();
	}

	@Override
	public void startNotifying(final long timeout) {
		this.notifyingInterval = timeout;
		startNotifying();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void startNotifying() {
		final TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				// Each tick sends ONLINE, so the monitor sees a change well within its window.
				changeMonitor.notifyChange(Status.ONLINE);
			}
		};
		// Runs at once, then every half notifying interval: the default 15000 ms gives 7500 ms.
		// Integer division makes an interval below 2 a zero period, which Timer rejects with
		// IllegalArgumentException.
		new Timer(true).scheduleAtFixedRate(timerTask, 0, notifyingInterval / notifyDivisor);
		
	}

}
