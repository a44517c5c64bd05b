package ar.com.lanmerix.quic.support.mvp.events;

import ar.com.lanmerix.quic.support.mvp.events.types.IFailureEvent;

/**
 * The server answered with an error.
 */
public class ServerFailureEvent implements IFailureEvent {
}
