// Stand-in for the Adobe AIR runtime (can't be had here): the exception of the same name.
package com.adobe.fre;

public class FRETypeMismatchException extends Exception {
    public FRETypeMismatchException(String message) {
        super(message);
    }
}
