// Stand-in for the game SDK's real-name callback; the stand-in has no real-name service and never fires it.
package com.eltator.gamesdk.callback;

public interface AuthenticationCallBack {
    void realNameAuthenticatError(int ret, String msg);

    void realNameAuthenticatSucc(int code, String msg);
}
