// Stand-in for Google Play services Fitness (com.google.android.gms.fitness.data): a workout session.
package com.google.android.gms.fitness.data;

import java.util.concurrent.TimeUnit;

public class Session {

    private String name;
    private String identifier;
    private String description;
    private String activity;
    private long startTimeMillis;
    private long endTimeMillis;

    public long getEndTime(TimeUnit unit) {
        return unit.convert(endTimeMillis, TimeUnit.MILLISECONDS);
    }

    public static class Builder {

        private final Session session = new Session();

        public Builder setName(String name) {
            session.name = name;
            return this;
        }

        public Builder setIdentifier(String identifier) {
            session.identifier = identifier;
            return this;
        }

        public Builder setDescription(String description) {
            session.description = description;
            return this;
        }

        public Builder setActivity(String activity) {
            session.activity = activity;
            return this;
        }

        public Builder setStartTime(long time, TimeUnit unit) {
            session.startTimeMillis = unit.toMillis(time);
            return this;
        }

        public Builder setEndTime(long time, TimeUnit unit) {
            session.endTimeMillis = unit.toMillis(time);
            return this;
        }

        /**
         * Returns the session unchecked; Google Fit's build throws IllegalStateException when no
         * start time is set or the end comes before the start.
         */
        public Session build() {
            return session;
        }
    }
}
