package ar.com.lanmerix.quic;

import android.app.Application;
import android.content.Context;

import ar.com.lanmerix.quic.common.AppPreferences;
import ar.com.lanmerix.quic.services.AlarmReceiver;
import ar.com.lanmerix.quic.utils.CurSession;
import ar.com.lanmerix.quic.utils.db.DbCreator;
import ar.com.lanmerix.quic.utils.db.DbManager;

/**
 * Loads the preferences, opens the local database and sets the sending queue's alarm once per
 * process, before any screen, receiver or service runs.
 */
public class QuicApplication extends Application {

	private static final String PREFERENCES_NAME = "quic_preferences";

	@Override
	public void onCreate() {
		super.onCreate();

		AppPreferences.getInstance().load(getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE));

		CurSession.DB = new DbManager(this, DbCreator.DB_NAME);
		CurSession.DB.open();
		CurSession.DB.applyUpgrade();

		AlarmReceiver.programOperateSendingQueue(this);
	}
}
