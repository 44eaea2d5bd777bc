// Stand-in for the game SDK's shared state: the app id from the manifest and the signed-in session.
package com.eltator.gamesdk.status;

import com.eltator.gamesdk.net.model.TwUser;

public class TwBaseInfo {
    public static String gAppId;
    public static TwUser gSessionObj;
}
