// Stand-in for SnappyDB (com.snappydb:snappydb-lib), whose store is a native LevelDB library that
// does not load on the JVM: the exception its calls throw.
package com.snappydb;

public class SnappydbException extends Exception {

    public SnappydbException() {
        super();
    }

    public SnappydbException(String message) {
        super(message);
    }
}
