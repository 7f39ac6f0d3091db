/*
 * Defines contact navigation: building dial, message and per-contact intents, rendering contact or
 * URI bitmaps at a thumbnail size, looking entries up by id or name, listing them, checking
 * recency, and adding or removing entries.
 */
package com.jalvatra.contacts;

import android.content.Intent;
import android.graphics.Bitmap;

import com.solmeno.movineo2.util.ThumbnailSize;

public interface Navigator {
	public abstract Intent createDialIntent();
	public abstract Intent createMessageIntent();
	
	public abstract Intent createIntent(Contact entry);
	public abstract Bitmap renderBitmap(Contact entry, ThumbnailSize thumbnailSize);
	public abstract Bitmap renderUriBitmap(TypedUri uri, ThumbnailSize thumbnailSize);

	public abstract Contact findEntryById(long entryId, boolean lookInContactsIfNotFound);
	public abstract Contact findEntryByName(String name, boolean lookInContactsIfNotFound);
	
	public abstract Contact[] getAll();
	
	public abstract boolean isRecent(Contact entry);

	/**
	 * Adding and removing take a ContactEntry, while the lookups return a Contact.
	 */
	public abstract void addEntry(ContactEntry entry);
	public abstract void removeEntry(ContactEntry entry);
	
	public abstract Contact getCurrent();

	public abstract String normalize(String user);
}
