package com.cylalor.thirtydaylib.common;

import zalledex.formen.fitness.wali.common.ThrottledClickListener;

/**
 * The app's ThrottledClickListener (onSafeClick at most once a second) under the library's name.
 */
public abstract class SafeClickListener extends ThrottledClickListener {
}
