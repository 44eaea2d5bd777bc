// Replacement for the web page SDK: shows the page under its title in the game SDK stand-in's web activity.
package com.star.sdk.starwebview;

import android.app.Activity;
import android.content.Intent;

import com.eltator.gamesdk.activity.TwCommonWebActivity;

public class StarWebApi {
    public static void jumpWeb(Activity activity, String url, String title) {
        activity.startActivity(new Intent(activity, TwCommonWebActivity.class)
                .putExtra("url", url).putExtra("title", title));
    }
}
