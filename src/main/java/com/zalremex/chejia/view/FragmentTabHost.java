package com.zalremex.chejia.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Tabs of fragments shown in one container: the support library's FragmentTabHost. Its layout
 * holds the usual tab host children (android:id/tabs, android:id/tabcontent) beside the fragment
 * container given to setup.
 */
public class FragmentTabHost extends android.support.v4.app.FragmentTabHost {

    public FragmentTabHost(Context context) {
        super(context);
    }

    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
