// Replacement for the game SDK's resource helper: a resource id looked up by type and name in the app's package.
package com.eltator.gamesdk.utils;

import android.content.Context;

public class TwUtils {
    public static int addRInfo(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
