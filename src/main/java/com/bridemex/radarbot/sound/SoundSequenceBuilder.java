/*
 * Builds a spoken phrase in two parallel forms: display text, and a list of audio assets for a
 * voice folder found under sounds/locutions. Each added word appends text and, if the folder
 * exists, an asset named after the word or resource entry. The folder list is read from the assets
 * once per process and then cached for all builders.
 */
package com.bridemex.radarbot.sound;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class SoundSequenceBuilder
{
	private StringBuilder text = new StringBuilder();
	private ArrayList<SoundSource> sources;
	private final Context appContext;
	private final String folder;
	private boolean available;
	/**
	 * Static, so every builder shares it, and it is filled only once.
	 */
	private static ArrayList<String> locutionCache = null;
	
	public SoundSequenceBuilder(Context ctx, String locution)
	{
		appContext = ctx.getApplicationContext();
		folder = locution;
		available = hasLocution(ctx, locution);
		sources = new ArrayList<>();
	}

	public static List<String> getLocutionNames(Context ctx)
	{
		if (locutionCache == null) {
			locutionCache = new ArrayList<>();
			try {
				final String[] files
						= ctx.getResources().getAssets().list("sounds/locutions");
				// A failed or null listing leaves the cache empty, and it is not read again, so
				// every locution then counts as unavailable.
				if (files != null) locutionCache.addAll(Arrays.asList(files));
			} catch (IOException ignored) {}
		}
		return locutionCache;
	}

	public String getText() { return text.toString(); }

	public boolean isAvailable() { return available; }

    public SoundSequenceBuilder appendSeparator()
	{
        // No space is added here; the next word adds one, so "a", separator, "b" gives "a. b".
        text.append('.');
		return this;
	}

    @Override public String toString() { return getText(); }

	private void addSoundFile(String filePrefix)
	{
		// With an unknown locution, the text still grows but no audio is added.
		if (!available) return;
		// For folder "es" and entry "radar", the asset is sounds/locutions/es/radar.mp3.
		// Locale.ENGLISH keeps the formatting the same on any device locale.
		String assetName = String.format(Locale.ENGLISH, "sounds/locutions/%s/%s.mp3", folder, filePrefix);
		sources.add(new AssetSound(appContext, assetName));
	}

	private void appendWord(String word)
	{
		if (text.length() != 0)
			text.append(' ');
		text.append(word);
	}

	private String getResourceName(int resourceId)
	{
		return appContext.getResources().getResourceEntryName(resourceId);
	}

	public static boolean hasLocution(Context ctx, String name)
	{
		return getLocutionNames(ctx).contains(name);
	}

	/**
	 * Appends the resource text to the sequence and, when the
	 * locution is available, adds the audio named after the
	 * resource entry to the sources.
	 * @param resId Text resource
	 * @return self instance
	 */
	public SoundSequenceBuilder addResource(int resId)
	{
		appendWord(appContext.getString(resId));
		// The text comes from the translated string, but the audio file is named after the
		// resource entry name.
		addSoundFile(getResourceName(resId));
		return this;
	}

	public SoundSequenceBuilder addText(String word)
	{
		appendWord(word);
		// The raw word is used as the file name, so it has to match an asset name exactly.
		addSoundFile(word);
		return this;
	}

	public SoundSource[] getSources()
	{
		// Returns a new array each time, so later additions do not change an array already
		// returned.
		return sources.toArray(new SoundSource[0]);
	}
}
