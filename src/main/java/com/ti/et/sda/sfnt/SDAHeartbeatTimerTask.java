package com.ti.et.sda.sfnt;

import com.ti.et.utils.TILogger;

import java.util.TimerTask;

/**
 * When the lifetime timer expires, notifies the listeners of the heartbeat if
 * the license has not been revalidated.
 * 
 * <p>
 * <strong>Properties Edited:</strong> <code>none</code>
 * 
 */
public final class SDAHeartbeatTimerTask extends TimerTask {

	/**
	 * Timer task for one lifetime period of the heartbeat.
	 */
	private final SDAHeartbeatThread heartbeat;

	SDAHeartbeatTimerTask(SDAHeartbeatThread theHeartbeat) {
		super();
		this.heartbeat = theHeartbeat;
	}

	public final void run() {
		TILogger.logInfo(SDAHeartbeatTimerTask.class.getSimpleName(), "Lifetime timer has expired");

		// Fires only if the latest revalidation failed or none has succeeded yet; a successful
		// revalidation cancels this task first.
		if (!heartbeat.isValid()) {
			TILogger.logWarning(SDAHeartbeatTimerTask.class.getSimpleName(), "Heartbeat did not revalidate license");
			TILogger.logWarning(SDAHeartbeatTimerTask.class.getSimpleName(), "Notify clients of invalidation");
			heartbeat.fireValidationPerformed(new SDAValidationEvent(this, 0));
		}
	}
}
