// Stand-in for the Adobe AIR runtime (can't be had here): a native function ActionScript calls.
package com.adobe.fre;

public interface FREFunction {
    FREObject call(FREContext context, FREObject[] args);
}
