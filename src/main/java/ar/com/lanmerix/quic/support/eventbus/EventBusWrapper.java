/*
 * Keeps a static list of weakly held presenters and delivers each posted event to them on the main
 * thread. register removes any earlier entry for the same presenter before adding it, so a
 * presenter is never listed twice, and unregister also drops entries whose presenter has been
 * collected. post copies the live observers under the class lock, then hands delivery to a
 * main-looper Handler that is created on first use.
 */
package ar.com.lanmerix.quic.support.eventbus;

import android.os.Handler;
import android.os.Looper;

import ar.com.lanmerix.quic.support.mvp.APresenter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Broadcasts events to the presenters that called setupAsObserver, on the main thread. Observers
 * are held weakly, so a presenter that is gone stops receiving.
 */
public class EventBusWrapper {

	private static final List<WeakReference<APresenter>> observers = new ArrayList<>();
	private static Handler handler;

	public static synchronized void register(APresenter presenter) {
		unregister(presenter);
		observers.add(new WeakReference<>(presenter));
	}

	public static synchronized void unregister(APresenter presenter) {
		Iterator<WeakReference<APresenter>> iterator = observers.iterator();
		while (iterator.hasNext()) {
			APresenter observer = iterator.next().get();
			if (observer == null || observer == presenter) {
				iterator.remove();
			}
		}
	}

	public static void post(Object event) {
		post(null, event);
	}

	public static void post(final Object sender, final Object event) {
		final List<APresenter> targets = new ArrayList<>();
		synchronized (EventBusWrapper.class) {
			for (WeakReference<APresenter> reference : observers) {
				APresenter observer = reference.get();
				if (observer != null) {
					targets.add(observer);
				}
			}
			if (handler == null) {
				handler = new Handler(Looper.getMainLooper());
			}
		}
		// Delivery walks the copy, so a presenter registered after this call misses this event and
		// one unregistered after it still receives it.
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (APresenter observer : targets) {
					observer.onEventReceived(sender, event);
				}
			}
		});
	}
}
