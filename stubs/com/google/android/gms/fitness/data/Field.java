// Stand-in for Google Play services Fitness (com.google.android.gms.fitness.data): a field of a data point.
package com.google.android.gms.fitness.data;

public class Field {

    public static final Field FIELD_CALORIES = new Field("calories");

    private final String name;

    private Field(String name) {
        this.name = name;
    }
}
