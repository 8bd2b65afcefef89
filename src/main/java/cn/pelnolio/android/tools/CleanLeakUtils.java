/*
 * Clears, by reflection, InputMethodManager's private view fields that point into the given
 * context.
 */
package cn.pelnolio.android.tools;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/**
 * InputMethodManager keeps the last focused views; clearing those that belong to a closing
 * activity lets it be collected.
 */
public class CleanLeakUtils {
    public static void fixInputMethodManagerLeak(Context destContext) {
        if (destContext == null) return;
        InputMethodManager imm = (InputMethodManager) destContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        for (String name : new String[]{"mCurRootView", "mServedView", "mNextServedView"}) {
            // Each field is tried on its own, so one that is absent or not accessible skips only
            // that field.
            try {
                Field f = InputMethodManager.class.getDeclaredField(name);
                f.setAccessible(true);
                Object v = f.get(imm);
                // Views of any other context are left in place.
                if (v instanceof View && ((View) v).getContext() == destContext) f.set(imm, null);
            } catch (Throwable ignored) {
            }
        }
    }
}
