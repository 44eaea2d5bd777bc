// Replacement for the notch library's screen types; only the one called is here.
package com.wcl.notchfit.args;

public enum NotchScreenType {
    TRANSLUCENT
}
