// Stand-in for Google Play services Fitness (com.google.android.gms.fitness.data): where data comes from.
package com.google.android.gms.fitness.data;

public class DataSource {

    public static final int TYPE_RAW = 0;

    private String appPackageName;
    private DataType dataType;
    private String streamName;
    private int type;

    public static class Builder {

        private final DataSource source = new DataSource();

        public Builder setAppPackageName(String packageName) {
            source.appPackageName = packageName;
            return this;
        }

        public Builder setDataType(DataType dataType) {
            source.dataType = dataType;
            return this;
        }

        public Builder setStreamName(String streamName) {
            source.streamName = streamName;
            return this;
        }

        public Builder setType(int type) {
            source.type = type;
            return this;
        }

        /**
         * Builds with nothing set; Google Fit throws IllegalStateException without a data type and
         * type.
         */
        public DataSource build() {
            return source;
        }
    }
}
