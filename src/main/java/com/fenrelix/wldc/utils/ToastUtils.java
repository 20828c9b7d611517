/*
 * Shows short toasts from a string resource or literal text through the application context, so
 * callers need no activity.
 */
package com.fenrelix.wldc.utils;

import android.widget.Toast;

import com.fenrelix.wldc.App;

public class ToastUtils {

    public static void showShort(int resId) {
        Toast.makeText(App.getContext(), resId, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(String message) {
        Toast.makeText(App.getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
