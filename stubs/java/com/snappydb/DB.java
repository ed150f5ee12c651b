// Stand-in for SnappyDB (com.snappydb:snappydb-lib): the key-value store interface, with the calls
// the project makes. SnappyDB.Builder hands out the file-backed implementation in SnappyDB.java.
package com.snappydb;

import java.io.Serializable;

public interface DB {

    void close() throws SnappydbException;

    void put(String key, Serializable value) throws SnappydbException;

    void del(String key) throws SnappydbException;

    <T extends Serializable> T get(String key, Class<T> className) throws SnappydbException;

    <T extends Serializable> T[] getArray(String key, Class<T> className) throws SnappydbException;

    boolean exists(String key) throws SnappydbException;
}
