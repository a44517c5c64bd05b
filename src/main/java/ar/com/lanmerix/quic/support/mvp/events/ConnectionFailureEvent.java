package ar.com.lanmerix.quic.support.mvp.events;

import ar.com.lanmerix.quic.support.mvp.events.types.IFailureEvent;

/**
 * A request that never got an answer, or whose answer could not be handled.
 */
public class ConnectionFailureEvent implements IFailureEvent {

	private Throwable cause;

	public ConnectionFailureEvent(Throwable cause) {
		this.cause = cause;
	}

	public Throwable getCause() {
		return cause;
	}
}
