package com.zalremex.chejia.activity;

import com.zalremex.chejia.util.AppPreferences;

/**
 * The red dots and one-time guides, kept in AppPreferences.
 */
public class RedDotUtil {

    private static final String STEPS_GUIDE = "steps_guide";

    /** True while a new subscription match waits unseen (set by the push receiver). */
    public static boolean hasSubNew() {
        return AppPreferences.currentInstance().hasSubNew();
    }

    public static void setSubscribeDot(boolean show) {
        AppPreferences.currentInstance().setHasSubNew(show);
    }

    /** True the first time it is asked only: the rating steps guide shows once. */
    public static boolean needShowStepsGuide() {
        AppPreferences prefs = AppPreferences.currentInstance();
        boolean show = prefs.isFlagSet(STEPS_GUIDE);
        if (show) {
            prefs.setTipShown(STEPS_GUIDE);
        }
        return show;
    }
}
