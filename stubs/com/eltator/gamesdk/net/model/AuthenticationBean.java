// Stand-in for the game SDK's real-name state: code 1 is verified.
package com.eltator.gamesdk.net.model;

public class AuthenticationBean {
    private final int code;

    public AuthenticationBean(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
