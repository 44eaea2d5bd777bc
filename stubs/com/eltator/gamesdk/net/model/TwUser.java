// Stand-in for the game SDK's signed-in user, also kept as the session (TwBaseInfo.gSessionObj).
package com.eltator.gamesdk.net.model;

public class TwUser {
    private final int userID;
    private final String token;
    private final String sessionid;
    private final String uname;

    public TwUser(int userID, String token, String sessionid, String uname) {
        this.userID = userID;
        this.token = token;
        this.sessionid = sessionid;
        this.uname = uname;
    }

    public int getUserID() {
        return userID;
    }

    public String getToken() {
        return token;
    }

    public String getSessionid() {
        return sessionid;
    }

    public String getUid() {
        return String.valueOf(userID);
    }

    public String getUname() {
        return uname;
    }
}
