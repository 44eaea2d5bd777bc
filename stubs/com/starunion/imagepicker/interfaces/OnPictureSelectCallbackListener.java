// Replacement for the image picker's callback: the picture as Base64 text, or a failure code and message.
package com.starunion.imagepicker.interfaces;

public interface OnPictureSelectCallbackListener {
    void onResult(String base64);

    void onFailed(int errorCode, String errorMsg);
}
