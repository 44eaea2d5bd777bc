// Replacement for the notch library: lets the window draw into the display cutout and reports the
// cutout's top inset from the decor view's root insets once the view is attached.
package com.wcl.notchfit;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.wcl.notchfit.args.NotchProperty;
import com.wcl.notchfit.args.NotchScreenType;
import com.wcl.notchfit.core.OnNotchCallBack;

public class NotchFit {
    public static void applyNotch(Activity activity, boolean useNotch) {
        if (Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.layoutInDisplayCutoutMode = useNotch
                    ? WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                    : WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            activity.getWindow().setAttributes(params);
        }
    }

    public static void fit(Activity activity, NotchScreenType type, final OnNotchCallBack callBack) {
        final View decorView = activity.getWindow().getDecorView();
        // A posted runnable runs once the view is attached, when its root insets are known.
        decorView.post(new Runnable() {
            @Override
            public void run() {
                WindowInsets insets = decorView.getRootWindowInsets();
                DisplayCutout cutout = insets == null || Build.VERSION.SDK_INT < 28 ? null : insets.getDisplayCutout();
                int height = cutout == null ? 0 : cutout.getSafeInsetTop();
                callBack.onNotchReady(new NotchProperty(height > 0, height));
            }
        });
    }
}
