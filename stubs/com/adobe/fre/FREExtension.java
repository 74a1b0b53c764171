// Stand-in for the Adobe AIR runtime (can't be had here): the extension's initializer, which the
// host loads.
package com.adobe.fre;

public interface FREExtension {
    void initialize();

    FREContext createContext(String contextType);

    void dispose();
}
