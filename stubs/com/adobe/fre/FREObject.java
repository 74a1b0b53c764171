// Stand-in for the Adobe AIR runtime (can't be had here): an ActionScript value holding one
// String, int or boolean.
package com.adobe.fre;

public class FREObject {
    private final Object value;

    private FREObject(Object value) {
        this.value = value;
    }

    /**
     * Never throws in this stub, unlike AIR, which throws FREWrongThreadException when called off
     * the thread running the native function.
     */
    public static FREObject newObject(String value) throws FREWrongThreadException {
        return new FREObject(value);
    }

    public static FREObject newObject(int value) throws FREWrongThreadException {
        return new FREObject(value);
    }

    public static FREObject newObject(boolean value) throws FREWrongThreadException {
        return new FREObject(value);
    }

    public String getAsString()
            throws FRETypeMismatchException, FREInvalidObjectException, FREWrongThreadException {
        return value == null ? null : (String) as(String.class);
    }

    public int getAsInt()
            throws FRETypeMismatchException, FREInvalidObjectException, FREWrongThreadException {
        return (Integer) as(Integer.class);
    }

    public boolean getAsBool()
            throws FRETypeMismatchException, FREInvalidObjectException, FREWrongThreadException {
        return (Boolean) as(Boolean.class);
    }

    private Object as(Class<?> type) throws FRETypeMismatchException {
        if (!type.isInstance(value)) {
            throw new FRETypeMismatchException("holds " + value + ", not a " + type.getSimpleName());
        }
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
