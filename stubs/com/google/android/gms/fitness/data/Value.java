// Stand-in for Google Play services Fitness (com.google.android.gms.fitness.data): a field's value.
package com.google.android.gms.fitness.data;

public class Value {

    private float value;

    public void setFloat(float value) {
        this.value = value;
    }

    public float asFloat() {
        return value;
    }
}
