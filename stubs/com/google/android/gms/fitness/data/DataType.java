// Stand-in for Google Play services Fitness (com.google.android.gms.fitness.data): a data type.
package com.google.android.gms.fitness.data;

public class DataType {

    public static final DataType TYPE_CALORIES_EXPENDED = new DataType("com.google.calories.expended");

    private final String name;

    private DataType(String name) {
        this.name = name;
    }
}
