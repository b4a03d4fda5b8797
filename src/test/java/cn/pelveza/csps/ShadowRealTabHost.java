package cn.pelveza.csps;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host gap: Robolectric's own TabHost shadow keeps tabs to itself and never starts a tab's
 * activity, so MainActivity's tabs (activities in its LocalActivityManager) would stay empty. This
 * shadow replaces it and lets Android's own TabHost and TabSpec run.
 */
@Implements(TabHost.class)
public class ShadowRealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class ShadowRealTabSpec {
    }
}
