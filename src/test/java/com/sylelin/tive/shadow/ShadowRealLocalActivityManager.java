package com.sylelin.tive.shadow;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's side of an ActivityGroup's embedded activities. On a phone LocalActivityManager
 * launches each through ActivityThread, which Robolectric cannot run; this shadow builds each
 * with Robolectric's ActivityController instead, as the framework would: the child is the
 * group's child (getParent() is the group, its finish() finishes the group, its
 * startActivityForResult results come back to it), its window's decor view is what the TabHost
 * shows, and it follows the group through create, resume, pause, stop and destroy. One child is
 * resumed at a time (single mode). Use with ShadowRealTabHost.
 */
@Implements(LocalActivityManager.class)
public class ShadowRealLocalActivityManager {

	private static final int CREATED = 2;
	private static final int STARTED = 3;
	private static final int RESUMED = 4;
	private static final int DESTROYED = 5;

	private static class Child {
		ActivityController<? extends Activity> controller;
		int state;
	}

	private Activity mParent;
	private int mState = 1;
	private String mCurrentId;
	private final Map<String, Child> mChildren = new LinkedHashMap<>();

	@Implementation
	protected void __constructor__(Activity parent, boolean singleMode) {
		mParent = parent;
	}

	@Implementation
	protected Window startActivity(String id, Intent intent) {
		Child child = mChildren.get(id);
		if (child == null) {
			Class<? extends Activity> cls;
			try {
				cls = mParent.getClassLoader().loadClass(intent.getComponent().getClassName()).asSubclass(Activity.class);
			} catch (ClassNotFoundException e) {
				throw new IllegalArgumentException(e);
			}
			child = new Child();
			child.controller = Robolectric.buildActivity(cls, intent);
			Activity activity = child.controller.get();
			ReflectionHelpers.setField(activity, "mParent", mParent);
			// Robolectric's ShadowActivity answers getParent() from a parent of its own.
			org.robolectric.Shadows.shadowOf(activity).setParent(mParent);
			ReflectionHelpers.setField(activity, "mEmbeddedID", id);
			child.controller.create();
			child.state = CREATED;
			mChildren.put(id, child);
		}
		if (mCurrentId != null && !mCurrentId.equals(id)) {
			moveTo(mChildren.get(mCurrentId), CREATED);
		}
		mCurrentId = id;
		moveTo(child, mState);
		return child.controller.get().getWindow();
	}

	private void moveTo(Child child, int state) {
		if (child == null || child.state == DESTROYED) {
			return;
		}
		if (state >= STARTED && child.state < STARTED) {
			child.controller.start().postCreate(null);
			child.state = STARTED;
		}
		if (state >= RESUMED && child.state < RESUMED && state != DESTROYED) {
			child.controller.resume().postResume();
			child.state = RESUMED;
		}
		if (state < RESUMED && child.state == RESUMED) {
			child.controller.pause();
			child.state = STARTED;
		}
		if (state < STARTED && child.state == STARTED) {
			child.controller.stop();
			child.state = CREATED;
		}
		if (state == DESTROYED) {
			if (child.state == RESUMED) {
				child.controller.pause();
			}
			if (child.state >= STARTED) {
				child.controller.stop();
			}
			child.controller.destroy();
			child.state = DESTROYED;
		}
	}

	@Implementation
	protected Activity getActivity(String id) {
		Child child = mChildren.get(id);
		return (child == null) ? null : child.controller.get();
	}

	@Implementation
	protected Activity getCurrentActivity() {
		return (mCurrentId == null) ? null : getActivity(mCurrentId);
	}

	@Implementation
	protected String getCurrentId() {
		return mCurrentId;
	}

	@Implementation
	protected void dispatchCreate(Bundle state) {
		mState = CREATED;
	}

	@Implementation
	protected Bundle saveInstanceState() {
		return null;
	}

	@Implementation
	protected void dispatchResume() {
		mState = RESUMED;
		if (mCurrentId != null) {
			moveTo(mChildren.get(mCurrentId), RESUMED);
		}
	}

	@Implementation
	protected void dispatchPause(boolean finishing) {
		mState = STARTED;
		if (mCurrentId != null) {
			moveTo(mChildren.get(mCurrentId), STARTED);
		}
	}

	@Implementation
	protected void dispatchStop() {
		mState = CREATED;
		for (Child child : mChildren.values()) {
			moveTo(child, CREATED);
		}
	}

	@Implementation
	protected void dispatchDestroy(boolean finishing) {
		mState = DESTROYED;
		for (Child child : mChildren.values()) {
			moveTo(child, DESTROYED);
		}
		mChildren.clear();
		mCurrentId = null;
	}

	@Implementation
	protected java.util.HashMap<String, Object> dispatchRetainNonConfigurationInstance() {
		return null;
	}
}
