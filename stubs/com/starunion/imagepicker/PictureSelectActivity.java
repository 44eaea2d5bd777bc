// Replacement for the image picker's screen: asks the camera or the album for a picture, scales it to the
// asked width x height and hands it to ImagePickerHelp's listener as Base64 PNG text.
package com.starunion.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class PictureSelectActivity extends Activity {
    public static final int CODE_CANCELLED = 1;
    public static final int CODE_UNREADABLE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent intent = getIntent().getIntExtra("type", 1) == 0
                    ? new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    : new Intent(Intent.ACTION_PICK).setType("image/*");
            startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        finish();
        if (resultCode != RESULT_OK || data == null) {
            ImagePickerHelp.listener.onFailed(CODE_CANCELLED, "cancelled");
            return;
        }
        Bitmap picture = null;
        try {
            if (data.getData() != null) {
                try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                    picture = BitmapFactory.decodeStream(in);
                }
            } else {
                picture = data.getParcelableExtra("data");
            }
        } catch (Exception e) {
            picture = null;
        }
        if (picture == null) {
            ImagePickerHelp.listener.onFailed(CODE_UNREADABLE, "unreadable picture");
            return;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(picture,
                getIntent().getIntExtra("width", picture.getWidth()),
                getIntent().getIntExtra("height", picture.getHeight()), true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        scaled.compress(Bitmap.CompressFormat.PNG, 100, out);
        ImagePickerHelp.listener.onResult(Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
    }
}
