package com.sylelin.tive.shadow;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost and TabSpec shadows only record the tabs: they never start a tab's
 * Intent in the host's LocalActivityManager, so an ActivityGroup (MainActivity, ManageActivity,
 * the remote searches) would show empty tabs. These shadows implement nothing, so every TabHost
 * and TabSpec method runs the framework's real code, as on a phone. Use both:
 * @Config(shadows = { ShadowRealTabHost.class, ShadowRealTabHost.ShadowRealTabSpec.class }),
 * and ShadowRealLocalActivityManager too when the tabs are activities (Intent content).
 */
@Implements(TabHost.class)
public class ShadowRealTabHost extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class ShadowRealTabSpec {
	}
}
