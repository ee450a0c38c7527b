package com.zalrotro.education;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Activities registered here can be finished by class from anywhere (e.g. MainActivity on logout).
 */
public class AppManager {

	/**
	 * Created on first call to getAppManager and kept for the life of the process.
	 */
	private static AppManager instance;

	private final List<Activity> activities = new ArrayList<Activity>();

	private AppManager() {
	}

	/**
	 * Synchronized so that two first calls cannot create two managers with separate lists.
	 */
	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	/**
	 * Finishes every registered activity of class cls and drops it from the list.
	 */
	public void finishActivity(Class<?> cls) {
		// An explicit iterator so entries can be removed during the loop without a
		// ConcurrentModificationException.
		Iterator<Activity> it = activities.iterator();
		while (it.hasNext()) {
			Activity activity = it.next();
			// Exact class match: a subclass of cls is not finished.
			if (activity.getClass().equals(cls)) {
				it.remove();
				activity.finish();
			}
		}
	}
}
