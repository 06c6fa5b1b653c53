package com.zenbelio.banglagaan;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Test-side shadows (named in robolectric.properties) under which TabActivity2 and TabActivity3
 * run their real tab code: Robolectric's own TabHost and TabActivity shadows never start a tab's
 * activity, and the real LocalActivityManager fails on this SDK.
 */
public class TabShadows {

	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	@Implements(TabActivity.class)
	public static class Tabs extends ShadowActivityGroup {
	}

	/**
	 * Starts a tab's activity as the real manager does for the tabs' FLAG_ACTIVITY_CLEAR_TOP
	 * intents: the tab's running activity is finished and a new one started each time the tab is
	 * shown. The current child is resumed and paused with its group.
	 */
	@Implements(LocalActivityManager.class)
	public static class Manager {
		private Activity parent;
		private final Map<String, ActivityController<? extends Activity>> started = new LinkedHashMap<String, ActivityController<? extends Activity>>();
		private String currentId;
		private boolean resumed;

		@Implementation
		protected void __constructor__(Activity parent, boolean singleMode) {
			this.parent = parent;
		}

		@Implementation
		protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
			if (resumed && currentId != null) {
				started.get(currentId).pause();
			}
			ActivityController<? extends Activity> old = started.remove(id);
			if (old != null) {
				old.stop().destroy();
			}
			ActivityController<? extends Activity> child = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
			Shadows.shadowOf(child.get()).setParent(parent);
			child.create().start().postCreate(null);
			started.put(id, child);
			currentId = id;
			if (resumed) {
				child.resume();
			}
			return child.get().getWindow();
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return currentId == null ? null : started.get(currentId).get();
		}

		@Implementation
		protected String getCurrentId() {
			return currentId;
		}

		@Implementation
		protected Activity getActivity(String id) {
			ActivityController<? extends Activity> child = started.get(id);
			return child == null ? null : child.get();
		}

		@Implementation
		protected void dispatchResume() {
			resumed = true;
			if (currentId != null) {
				started.get(currentId).resume();
			}
		}

		@Implementation
		protected void dispatchPause(boolean finishing) {
			if (resumed && currentId != null) {
				started.get(currentId).pause();
			}
			resumed = false;
		}

		/** The children are stopped when they are destroyed. */
		@Implementation
		protected void dispatchStop() {
		}

		@Implementation
		protected void dispatchDestroy(boolean finishing) {
			for (ActivityController<? extends Activity> child : started.values()) {
				child.stop().destroy();
			}
			started.clear();
			currentId = null;
		}
	}
}
