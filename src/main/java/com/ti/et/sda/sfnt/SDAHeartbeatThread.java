package com.ti.et.sda.sfnt;

import com.ti.et.sda.activation.ActivationException;
import com.ti.et.sda.properties.SettingPreferences;
import com.ti.et.utils.TILogger;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.List;
import java.util.Timer;

/**
 * Extends an existing thread with the purpose of revalidating/heartbeating the
 * license according to the specified frequency of operation. A lifetime timer
 * notifies all attached instances of a SDAValidationListener when the license
 * has not been revalidated before it expires.
 * 
 * <p>
 * <strong>Properties Edited</strong>: <code>none</code>
 * 
 */
public final class SDAHeartbeatThread extends Thread {

	/* Instance Elements */
	final private List<SDAValidationListener> validationListeners = new ArrayList<SDAValidationListener>();
	/**
	 * Revalidation state; valid is read from the lifetime timer's thread without volatile.
	 */
	final private SDALicenseMgr licenseMgr;
	final private int maxFailures;
	private int sleepMillis = 0;
	private int keyTimeMillis = 0;
	private boolean valid = false;
	/**
	 * Read once, when the class loads, and shared by every heartbeat; later preference changes
	 * have no effect.
	 */
	private static final int lifetimeMillis = SettingPreferences.getInstance().getHeartbeatLife();
	private volatile boolean active = false;

	/**
	 * Instantiates a new thread with the license manager, the sleep time (in
	 * milliseconds) between successive revalidations and the max number of
	 * consecutive connection failures tolerated.
	 * 
	 * @param manager
	 * @param millisecondsSleep
	 * @param attempts
	 */
	public SDAHeartbeatThread(final SDALicenseMgr manager, final int millisecondsSleep, final int attempts) {
		super();
		active = true;
		maxFailures = attempts;
		licenseMgr = manager;
		sleepMillis = millisecondsSleep;
		setName("sda-heartbeat");
	}

	/**
	 * Upon running sleep for the specified amount of time (in milliseconds)
	 * prior to actually performing a revalidation, then revalidate the license
	 * repeatedly until this thread is shut down. Each successful revalidation
	 * restarts the lifetime timer.
	 * 
	 * @see java.lang.Thread#run()
	 */
	public final void run() {
		int failures = 0;

		// A key time set before start replaces the constructor's sleep interval for the first
		// sleep and every later one.
		if (keyTimeMillis > 0) {
			sleepMillis = keyTimeMillis;
		}
		TILogger.logInfo(SDAHeartbeatThread.class.getSimpleName(),
				"Heartbeat will sleep for " + sleepMillis + " milliseconds");
		try {
			Thread.sleep(sleepMillis);
		} catch (InterruptedException e) {
			// An interrupt during the first sleep ends the thread only after shutdown; otherwise
			// revalidation starts early.
			if (!active) {
				TILogger.logInfo(SDAHeartbeatThread.class.getSimpleName(), "Finalizing heartbeat process");
				return;
			}
		}

		SDAHeartbeatTimerTask task = new SDAHeartbeatTimerTask(this);
		Timer timer = new Timer("sda-lifetime");
		TILogger.logInfo(SDAHeartbeatThread.class.getSimpleName(),
				"Create lifetime timer expiring after " + lifetimeMillis + " milliseconds");
		// Listeners are warned if no revalidation succeeds within lifetimeMillis of this point.
		timer.schedule(task, lifetimeMillis);

		while (active) {

			TILogger.logInfo(SDAHeartbeatThread.class.getSimpleName(),
					"Attempt to revalidate license, active: " + active);

			// This local shadows the field; the field is updated below from its result.
			boolean valid = false;
			boolean connectionFailed = false;

			try {
				valid = licenseMgr.revalidateLicense();
			} catch (final ActivationException e) {
				connectionFailed = true;
			}
			// Count consecutive connection failures
			if (connectionFailed) {
				TILogger.logInfo(SDAHeartbeatThread.class.getSimpleName(), "Connection failed while revalidating");
				// A connection error already leaves valid false; the counter goes back to zero
				// only on a success.
				if ((++failures) > maxFailures) {
					valid = false;
				}
			}

			if (!valid) {
				TILogger.logInfo(SDAHeartbeatThread.class.getSimpleName(), "Heartbeat revalidation failed");
				this.valid = false;
			} else {

				TILogger.logInfo(SDAHeartbeatThread.class.getSimpleName(), "Heartbeat revalidation succeeded");
				failures = 0;
				this.valid = true;

				TILogger.logInfo(SDAHeartbeatThread.class.getSimpleName(), "Cancel current lifetime timer");
				// A cancelled Timer cannot be rescheduled, so a new Timer and task replace them to
				// restart the lifetime countdown.
				timer.cancel();

				TILogger.logInfo(SDAHeartbeatThread.class.getSimpleName(), "Start new lifetime timer");
				task = new SDAHeartbeatTimerTask(this);
				timer = new Timer("sda-lifetime");
				timer.schedule(task, lifetimeMillis);
			}

			TILogger.logInfo(SDAHeartbeatThread.class.getSimpleName(),
					"Heartbeat will sleep for " + sleepMillis + " milliseconds");
			try {
				// An interrupt only cuts the sleep short; the loop then checks active again.
				Thread.sleep(sleepMillis);
			} catch (InterruptedException e) {
				if (active) {

				}
			}
		}

		// Stops the last lifetime timer so no expiry notice fires after shutdown.
		timer.cancel();

		TILogger.logInfo(SDAHeartbeatThread.class.getSimpleName(), "Lifetime timer has stopped");
		TILogger.logInfo(SDAHeartbeatThread.class.getSimpleName(), "Heartbeat has stopped");

	}

	/**
	 * Adds a new instance of SDAValidationListener to this thread for use in
	 * the delegation event model for validation events.
	 * 
	 * @param listener
	 */
	public final void addValidationListener(SDAValidationListener listener) {
		validationListeners.add(listener);
	}

	/**
	 * Removes the specified instance of SDAValidationListener from this thread.
	 * 
	 * @param listener
	 */
	public final void removeValidationListener(SDAValidationListener listener) {
		validationListeners.remove(listener);
	}

	/**
	 * Returns an array of all instances of SDAValidationListener associated
	 * with this thread.
	 * 
	 * @return
	 */
	public final EventListener[] getValidationListeners() {
		return validationListeners
				.toArray(new SDAValidationListener[validationListeners.size()]);
	}

	public final void shutdown() {
		TILogger.logInfo(SDAHeartbeatThread.class.getSimpleName(), "Shutdown heartbeat process");
		// The thread exits only after its current sleep ends, unless it is also interrupted.
		active = false;
	}

	final boolean isValid() {
		return valid;
	}

	protected final void fireValidationPerformed(SDAValidationEvent event) {
		// Works on a snapshot, so listeners may add or remove themselves while being notified;
		// they are called in reverse order of registration.
		final SDAValidationListener[] listeners = validationListeners
				.toArray(new SDAValidationListener[validationListeners.size()]);
		for (int i = listeners.length - 1; i >= 0; i--) {
			listeners[i].validationPerformed(event);
		}
	}

	/**
	 * Takes effect only if called before the thread starts running.
	 */
	public final void setKeyTime(int keyTimeVal) {
		TILogger.logInfo(SDAHeartbeatThread.class.getSimpleName(), "Set Key Time to  " + keyTimeVal + " milliseconds");
		keyTimeMillis = keyTimeVal;
	}
}
