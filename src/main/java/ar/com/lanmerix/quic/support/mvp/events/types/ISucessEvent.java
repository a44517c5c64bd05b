package ar.com.lanmerix.quic.support.mvp.events.types;

/**
 * Marks an event that reports a successful request.
 */
public interface ISucessEvent {
}
