package ar.com.lanmerix.quic.support.mvp.events.types;

/**
 * Marks an event that reports a failed request.
 */
public interface IFailureEvent {
}
