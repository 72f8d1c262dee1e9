// Stand-in for a logging library whose real name the code does not give (it calls it com.a.a,
// class b_2: a() gives its settings, a(a_2) sets the log level). The called names are kept.
package com.a.a;

public class b_2 {

    private static final b_2 settings = new b_2();

    private a_2 logLevel = a_2.FULL;

    public static b_2 a() {
        return settings;
    }

    public b_2 a(a_2 logLevel) {
        this.logLevel = logLevel;
        return this;
    }
}
