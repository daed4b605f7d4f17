/*
 * Provides GetDBData, which always returns an empty string.
 */
package com.brivatix.aj.quhasa.Controller;

public class ConnectionDB {

    public String GetDBData() {
        return "";
    }
}
