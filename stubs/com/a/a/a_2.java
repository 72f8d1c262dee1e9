// Stand-in for a logging library whose real name the code does not give (it calls it com.a.a,
// class a_2, the log level). The called names are kept.
package com.a.a;

public enum a_2 {
    FULL
}
