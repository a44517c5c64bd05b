package ar.com.lanmerix.quic.support.mvp;

import android.content.Context;

import ar.com.lanmerix.quic.support.mvp.events.types.IFailureEvent;

/**
 * What every presenter needs from its screen.
 */
public interface IBaseView {

	Context getContext();

	void onServiceRequestError(IFailureEvent event);
}
