// Replacement for the image picker: type 0 takes a photo, any other type picks from the album, through the
// system's intents; PictureSelectActivity receives the result and answers the listener.
package com.starunion.imagepicker;

import android.app.Activity;
import android.content.Intent;

import com.starunion.imagepicker.interfaces.OnPictureSelectCallbackListener;

public class ImagePickerHelp {
    static OnPictureSelectCallbackListener listener;

    public static void openPictureSelect(Activity activity, int type, int width, int height,
                                         OnPictureSelectCallbackListener callbackListener) {
        listener = callbackListener;
        activity.startActivity(new Intent(activity, PictureSelectActivity.class)
                .putExtra("type", type).putExtra("width", width).putExtra("height", height));
    }
}
