// Stand-in for the Adobe AIR runtime (can't be had here): the exception of the same name.
package com.adobe.fre;

public class FREWrongThreadException extends Exception {
    public FREWrongThreadException(String message) {
        super(message);
    }
}
