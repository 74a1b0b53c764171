// Stand-in for the Adobe AIR runtime (can't be had here): the exception of the same name.
package com.adobe.fre;

public class FREInvalidObjectException extends Exception {
    public FREInvalidObjectException(String message) {
        super(message);
    }
}
