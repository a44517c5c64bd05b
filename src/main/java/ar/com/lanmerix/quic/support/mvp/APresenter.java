package ar.com.lanmerix.quic.support.mvp;

import ar.com.lanmerix.quic.support.eventbus.EventBusWrapper;

/**
 * Base of the presenters. Managers report every outcome through onEventReceived; presenters that
 * call setupAsObserver also get what is posted on the EventBusWrapper.
 */
public abstract class APresenter {

	public abstract void onEventReceived(Object sender, Object event);

	public abstract void resume();

	public abstract void pause();

	public abstract void onBackPressed();

	public void initialize() {
	}

	protected void setupAsObserver() {
		EventBusWrapper.register(this);
	}

	@Override
	public void finalize() {
		EventBusWrapper.unregister(this);
	}
}
