// Small working replacement of the outside library com.zj.lib.guidetips, written from the app's calls.
package com.zj.lib.guidetips;

/** One exercise of the shipped data file assets/exercises.json. */
public class ExerciseTips {
    public int id;
    public String name;
    public String description;
    /** A video link, or "" when the exercise has none. */
    public String videoUrl;
    /** True when the exercise is done on each side in turn. */
    public boolean alternation;
}
