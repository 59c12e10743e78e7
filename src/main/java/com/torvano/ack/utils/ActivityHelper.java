package com.torvano.ack.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Applies the current language, the locale of the screen's resources, to a screen as it is built:
 * right to left for Arabic, and the fields that AppUtils' localized getters pick.
 */
public class ActivityHelper {

    public static void setup(Activity activity) {
        apply(activity.getResources(), activity.getWindow().getDecorView());
    }

    public static void inject(Fragment fragment) {
        apply(fragment.getResources(), fragment.getView());
    }

    static void apply(Resources resources, View view) {
        AppUtils.language = resources.getConfiguration().locale.getLanguage();
        if (view != null)
            view.setLayoutDirection(AppUtils.isArabic() ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
    }
}
