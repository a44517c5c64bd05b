package ar.com.lanmerix.quic.support.mvp;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * Base of the managers: they call the API and hand every result to their presenter.
 */
public abstract class AManager {

	protected Context context;
	protected APresenter presenter;
	protected AManager thisInstance;

	public AManager(@NonNull Context context, @NonNull APresenter presenter) {
		this.context = context;
		this.presenter = presenter;
		this.thisInstance = this;
	}
}
