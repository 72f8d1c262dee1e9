// Stand-in for Google Play services Fitness (com.google.android.gms.fitness.data): one reading.
package com.google.android.gms.fitness.data;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class DataPoint {

    private final Map<Field, Value> values = new HashMap<>();
    private long timestampMillis;
    private long startTimeMillis;
    private long endTimeMillis;

    public DataPoint setTimestamp(long timestamp, TimeUnit unit) {
        timestampMillis = unit.toMillis(timestamp);
        return this;
    }

    public DataPoint setTimeInterval(long startTime, long endTime, TimeUnit unit) {
        startTimeMillis = unit.toMillis(startTime);
        endTimeMillis = unit.toMillis(endTime);
        return this;
    }

    /**
     * Any field gets a holder here; Google Fit throws for a field outside the data type.
     */
    public Value getValue(Field field) {
        Value value = values.get(field);
        if (value == null) {
            value = new Value();
            values.put(field, value);
        }
        return value;
    }
}
