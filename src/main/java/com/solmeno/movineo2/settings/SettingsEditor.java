package com.solmeno.movineo2.settings;

import android.content.SharedPreferences;

/**
 * Edits AppSettings entries by key. Values set are kept until save().
 */
public final class SettingsEditor {
	private final SharedPreferences prefs;
	private final SharedPreferences.Editor editor;

	SettingsEditor(SharedPreferences prefs) {
		this.prefs = prefs;
		this.editor = prefs.edit();
	}

	public Entry getEntry(String key) {
		return new Entry(key);
	}

	public void save() {
		editor.commit();
	}

	public final class Entry {
		private final String key;

		Entry(String key) {
			this.key = key;
		}

		/** The saved value, "" when unset. */
		public String getValue() {
			return prefs.getString(key, "");
		}

		public void setValue(String value) {
			editor.putString(key, value);
		}
	}
}
