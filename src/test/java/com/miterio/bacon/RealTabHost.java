package com.miterio.bacon;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost and TabSpec shadows keep the tabs in a list of their own and never give
 * the TabWidget an indicator. These shadows implement nothing, so the framework's TabHost runs as
 * on a device (registered in robolectric.properties).
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /**
     * With no shadow methods, every TabSpec call runs the framework's own code.
     */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
