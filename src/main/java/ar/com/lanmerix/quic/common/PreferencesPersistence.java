package ar.com.lanmerix.quic.common;

import android.content.SharedPreferences;

/**
 * Descripcion: Clase PreferencePersistence encargada de todo lo relacionado al
 * manejo de las Preferencias de la aplicacion en forma Persistente.
 */
public class PreferencesPersistence {

	protected SharedPreferences sharedPreferences;
	protected SharedPreferences.Editor editor;

	/**
	 * carga los objetos que necesita la persistencia
	 */
	public void load(Object source) {
		// A source of the wrong type leaves both fields unchanged. A null source clears
		// sharedPreferences but keeps the previous editor.
		try {
			sharedPreferences = (SharedPreferences) source;
			editor = sharedPreferences.edit();
		} catch (NullPointerException e) {

		} catch (ClassCastException e) {

		}
	}

	/**
	 * Hace efectivo el cambio de atributo (Imprescindible)
	 */
	public void save() {
		try {
			// commit writes synchronously. set and remove both call this, so each change is
			// persisted on its own.
			editor.commit();
		} catch (NullPointerException e) {

		}
	}

	/**
	 * Retorna el atributo solicitado
	 */
	public String get(String key) {
		String value = null;
		try {
			// Null for an absent key, or when load() has not set sharedPreferences.
			if (sharedPreferences.contains(key))
				value = sharedPreferences.getString(key, null);
		} catch (NullPointerException e) {

		}
		return value;
	}

	/**
	 * Edita el atributo solicitado
	 */
	public void set(String key, String value) {
		try {
			editor.putString(key, value);
			save();
		} catch (NullPointerException e) {

		}
	}

	/**
	 * Remueve un atributo de la persistencia
	 */
	public String remove(String key) {
		String value = null;
		try {
			if (sharedPreferences.contains(key)) {
				value = sharedPreferences.getString(key, null);
				editor.remove(key);
				save();
			}
		} catch (NullPointerException e) {

		}
		return value;
	}

	/**
	 * Borra y limpia todas la preferencias
	 */
	public void clearAll() {
		// Requires a prior successful load(), because there is no null guard here.
		editor.clear();
		editor.commit();
	}

}
