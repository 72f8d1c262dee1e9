/*
 * Hands out cached typefaces from one lazily created, synchronized singleton. It provides the
 * system sans-serif face and a "sans-serif-medium" face that is created once and replaced by
 * Typeface.DEFAULT if creation throws.
 */
package com.cylalor.thirtydaylib.ads;

import android.content.Context;
import android.graphics.Typeface;

public class TypefaceManager {
	private static TypefaceManager instance;
	private Typeface sansSerifTypeface;

	private Typeface mediumTypeface;

	private TypefaceManager() {

	}

	public static synchronized TypefaceManager getInstance() {
		if (instance == null) {
			instance = new TypefaceManager();
		}
		return instance;
	}

	/**
	 * context is not used; the returned face is always Typeface.SANS_SERIF.
	 */
	public Typeface getSansSerif(Context context) {
		if (sansSerifTypeface == null) {
			sansSerifTypeface = Typeface.SANS_SERIF;
		}
		return sansSerifTypeface;
	}

	public Typeface getMedium() {
		if (mediumTypeface == null) {
			try {
				mediumTypeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
			} catch (Exception e) {
				e.printStackTrace();
				mediumTypeface = Typeface.DEFAULT;
			}
		}
		return mediumTypeface;
	}

}
