package ar.com.quabedex.status.monitor;

import ar.com.quabedex.monitor.Change;
import ar.com.quabedex.monitor.ChangeListener;
import ar.com.quabedex.monitor.ChangeMonitor;
import ar.com.quabedex.status.Status;
import ar.com.quabedex.status.StatusMonitor;

import com.google.common.collect.Lists;
import com.google.inject.Inject;

import java.util.Collection;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Uses the change monitor expecting notifications for change and assuming online
 * status for the application. This doesn't expect from an external component to notify
 * for offline status. In other words, the offline status is implicit when the {@link #updateStatus}
 * is not being notified of changes within a time frame.
 * 
 */
public class ChangeMonitorStatusMonitor implements StatusMonitor {

	private final Collection<ChangeListener<Status>> listeners = 
		Lists.newArrayList();
	private long monitoringInterval;
	private Date lastChangeTime;
	private Date currentCheckTime;
	private Date previousCheckTime;
	private Status status;

	/**
	 * The constructor that will allow creating the monitor using any
	 * change monitor and any status configuration.
	 * 
	 * @param changeMonitor to be used for detecting changes. Null values not accepted.
	 * @param statusConfiguration to be used for obtain the monitoring configuration. Null values not accepted.
	 */
	@Inject
	public ChangeMonitorStatusMonitor(
			final ChangeMonitor<Status> changeMonitor, 
			final StatusConfig statusConfiguration) {
		super();
		this.monitoringInterval = statusConfiguration.getMonitoringInterval();
		
		changeMonitor.addChangeListener((host, changedObject) -> {
				lastChangeTime = new Date();
				
		});
	}
	
	@Override
	public void startMonitoring(final long timeout) {
		this.monitoringInterval = timeout;
		startMonitoring();
	}

	@Override
	public void startMonitoring() {
		// Baseline for the first check; set before the timer starts because updateStatus reads it.
		previousCheckTime = new Date();
		final TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				currentCheckTime = new Date();
				updateStatus();
			}
		};
		// Daemon timer, first run after one full interval. Each call starts another timer.
		new Timer(true).scheduleAtFixedRate(timerTask, monitoringInterval, monitoringInterval);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void addChangeListener(final ChangeListener<Status> changedObject) {
		listeners.add(changedObject);
	}

	private void updateStatus() {
		final Status newStatus;
		// OFFLINE when no change was ever seen, or when the last change came before the previous
		// check, so nothing arrived during the whole last interval.
		if (lastChangeTime == null || previousCheckTime.after(lastChangeTime)) {
			newStatus = Status.OFFLINE;
		}
		else {
			newStatus = Status.ONLINE;
		}
		// The next check only counts changes after this tick's time.
		previousCheckTime = currentCheckTime;
		// Listeners hear only transitions; the first tick always notifies, since status starts
		// null.
		if (!newStatus.equals(status)) {
			status = newStatus;
			for (final ChangeListener<Status> changeListener: listeners) {
				changeListener.onChange(null, Change.create(newStatus));
			}
		}
	}

}
