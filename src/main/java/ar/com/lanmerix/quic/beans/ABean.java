package ar.com.lanmerix.quic.beans;

import java.io.Serializable;

/**
 * Base of every bean: an id, and Serializable so beans travel in Intents and Bundles.
 */
public abstract class ABean implements Serializable {

	protected long id;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
}
