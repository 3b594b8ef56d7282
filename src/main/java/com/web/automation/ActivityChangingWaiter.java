/*
 * Waits for an activity change, using hidden Android framework fields that it reads by reflection.
 * startTracking snapshots the running activities, gets the activity's Instrumentation and
 * registers a non-blocking ActivityMonitor for each activity the package declares. stopTracking
 * removes those monitors, notes whether any of them recorded a hit and reads the activity's
 * finished flag. waitForActivity then blocks for up to TIMEOUT_MS on a Signal that
 * onActivityResumed releases. The calls are meant to run in that order, and the public steps are
 * synchronized on the instance.
 */
package com.web.automation;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;

import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ActivityChangingWaiter implements ActivityViewListener
{		
	/**
	 * TraceLog lists this tag among its constants but not among its default allowed tags, so these
	 * messages appear only after registerTag with it.
	 */
	private static final String LOGTAG = "ActivityChangingWaiter";

	/**
	 * Upper bound in milliseconds for each wait in waitForActivity; when it runs out, the wait
	 * ends without any error.
	 */
	private static final int TIMEOUT_MS = 7000;
	
	private Activity activity;
	
	/**
	 * Value of the activity's mFinished flag, read in stopTracking.
	 */
	private boolean stopped;
	/**
	 * ActivityMonitors registered by startTracking and removed from the Instrumentation in
	 * stopTracking.
	 */
	private List monitors;
	private boolean tracking;
	/**
	 * Becomes true once stopTracking has read the finished flag; until then waitForActivity does
	 * nothing.
	 */
	private boolean stopFinished;
	/**
	 * Class names of the running activities, taken when tracking starts; null if the reflection
	 * chain failed.
	 */
	private List backstackNames;
	/**
	 * True when at least one monitor counted a start of its activity between start and stop.
	 */
	private boolean hitActivity;
	
	
	private Instrumentation instrumentation;
	/**
	 * Released by onActivityResumed and reset by startTracking.
	 */
	private Signal waiter = new Signal(false);
	
	public ActivityChangingWaiter(Activity activity)
	{
		hitActivity = false;
		stopped = false;
		monitors = new LinkedList();
		tracking = false;
		stopFinished = false;
		backstackNames = null;
		
		this.activity = null;
		instrumentation = null;

		
		this.activity = activity;
	}
	
	/**
	 * Returns the activity names declared in the package manifest, via GET_ACTIVITIES; if the
	 * package is not found, it returns an empty list.
	 */
	private List getActivityNames(Activity activity)
	{
		List activityNames = new LinkedList();
		
		try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(
            		activity.getPackageName(), PackageManager.GET_ACTIVITIES);
            for (int i = 0; i< packageInfo.activities.length; i++) {
            	activityNames.add(packageInfo.activities[i].name);
            	TraceLog.debugFormat(LOGTAG, "Activity %d %s.", i, packageInfo.activities[i].name);
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
		
		return activityNames;
	}
	
	// Reads the hidden mInstrumentation field of android.app.Activity.
	private Instrumentation getInstrumentation(Activity activity)
	{
		Instrumentation instrumentation = null;
		
		if (activity == null) {
			return null;
		}
		
		try {
			Class classObject = activity.getClass();
			
			// getDeclaredFields lists only the fields of the exact class, so the code climbs to
			// android.app.Activity itself; a class that does not derive from it yields null.
			while ((classObject != null) && (! classObject.getName().equals("android.app.Activity"))) {
				classObject = classObject.getSuperclass();
			}
			
			if (classObject == null) {
				return null;
			}

			Field[] fields = classObject.getDeclaredFields();
			
			Field instrumentationField = null;
			for (int i = 0; i<fields.length; i++) {
				if (fields[i].getName().equals("mInstrumentation")) {
					instrumentationField = fields[i];
					break;
				}
			}

			Object obj = null;
			if (instrumentationField != null) {
				// The field is private to the framework class, so access must be opened first; any
				// access failure leaves the result null.
				instrumentationField.setAccessible(true);
				obj = instrumentationField.get(activity);
				
				if (obj instanceof Instrumentation) {
					instrumentation = (Instrumentation) obj;
				}
			}			
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		}
		
		return instrumentation;
	}
	
	// Reads the hidden mFinished field of android.app.Activity.
	private Boolean getFinishedFlag(Activity activity)
	{
		Boolean flag = null;

		if (this.activity == null) {
			return null;
		}
		
		try {
			Class classObject = activity.getClass();
			
			while ((classObject != null) && (! classObject.getName().equals("android.app.Activity"))) {
				classObject = classObject.getSuperclass();
			}
			
			if (classObject == null) {
				return null;
			}

			Field[] fields = classObject.getDeclaredFields();
			
			Field finishedField = null;
			for (int i = 0; i<fields.length; i++) {
				if (fields[i].getName().equals("mFinished")) {
					finishedField = fields[i];
					break;
				}
			}
		
			// A null result means the field is missing or unreadable, and stopTracking treats that
			// as a failure.
			if (finishedField != null) {
				finishedField.setAccessible(true);
				flag = finishedField.getBoolean(activity);
			}
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		}
		
		return flag;
	}
	
	private boolean isLastActivityClosing()
	{
		// True only after a completed start/stop cycle in which the activity finished and the
		// start snapshot held at most one activity, of this class; for example, a snapshot of just
		// MainActivity while MainActivity finishes gives true, so no other activity is expected to
		// resume.
		if (tracking && stopFinished && (backstackNames != null)) {
			if (stopped && (backstackNames.size() <= 1) &&
					backstackNames.contains(activity.getClass().getName())) {
				TraceLog.debug(LOGTAG, "Last activity closing.");
				return true;
			}
		}
		
		return false;
	}
	
	// Collects class names of the running activities via the hidden
	// LoadedApk -> ActivityThread -> mActivities chain.
	private List getBackstackNames(Activity activity)
	{
		Application application = activity.getApplication();
		List activityList = new LinkedList();
		
		try {
			Class appClass = application.getClass();
			
			while ((appClass != null) && (! appClass.getName().equals("android.app.Application"))) {
				appClass = appClass.getSuperclass();
			}

			if (appClass == null) {
				TraceLog.error(LOGTAG, "Cannot find application object class.");
				return null;
			}
			
			// Chain: Application.mLoadedApk, then LoadedApk.mActivityThread, then the
			// ActivityThread.mActivities map, whose values are records with an activity field. Any
			// missing field, null link or failed cast lands in the catch and returns null.
			Field loadedApkField = appClass.getDeclaredField("mLoadedApk");
			loadedApkField.setAccessible(true);
			Object loadedApkObj = loadedApkField.get(application);
			
			Field activityThreadField = loadedApkObj.getClass().getDeclaredField("mActivityThread");
			activityThreadField.setAccessible(true);
			Object activityThread = activityThreadField.get(loadedApkObj);
			
			Field activitiesField = activityThread.getClass().getDeclaredField("mActivities");
			activitiesField.setAccessible(true);
			Map activitiesMap = (Map) activitiesField.get(activityThread);
			
			// A null or empty map gives null rather than an empty list, which makes startTracking
			// abort.
			if ((activitiesMap == null) || (activitiesMap.values().size() == 0)) {
				TraceLog.error(LOGTAG, "Zero length activities list.");
				return null;
			}
			
			TraceLog.debug(LOGTAG, "Backstack activities:");
			
			for (int i = 0; i< activitiesMap.values().size(); i++) {
				Object record = activitiesMap.values().toArray()[i];
				Field activityField = record.getClass().getDeclaredField("activity");
				activityField.setAccessible(true);
				Activity activity_i = (Activity) activityField.get(record);
				
				activityList.add(activity_i.getClass().getName());
				
				TraceLog.debugFormat(LOGTAG, "    %s", activity_i.getClass().getName());
			}
		} catch (Exception e) {
			TraceLog.errorFormat(LOGTAG, "Exception: %s.", e.toString());
			return null;
		}
		
		return activityList;
	}

	@Override
	public void onActivityResumed(Activity activity) {
		if (activity != null) {
			TraceLog.debugFormat(LOGTAG, "Activity %s has been hooked.", activity.toString());
		}
		
		// Wakes a thread blocked in waitForActivity; the signal stays set until the next
		// startTracking, so a later wait returns at once.
		waiter.signal();
	}

	@Override
	public void onActivityPaused(Activity activity) {
		if (activity != null) {
			TraceLog.debugFormat(LOGTAG, "Activity %s has been unhooked.", activity.toString());
		}
	}

	@Override
	public void onViewAttached(View v) {
	}

	@Override
	public void onViewDetached(View v) {
	}

	/**
	 * Resets the per-cycle flags, then needs the backstack snapshot and the Instrumentation in
	 * turn; it returns true only when both were obtained and the monitors were registered.
	 */
	public synchronized boolean startTracking()
	{
		boolean result = false;
		
		if (activity == null) {
			TraceLog.debug(LOGTAG, "Can not start tracking of null activity.");
		}
		else {
			TraceLog.debugFormat(LOGTAG, "Starting tracking for activity [%s].", activity.toString());
			
			if (tracking) {
				TraceLog.debug(LOGTAG, "Tracking is already launched.");
			}
			else {
				hitActivity = false;
				stopped = false;
				stopFinished = false;
				backstackNames = getBackstackNames(activity);
				if (backstackNames == null) {
					TraceLog.error(LOGTAG, "Cannot access application stack.");
				}
				else {
					instrumentation = getInstrumentation(activity);
					if (instrumentation == null) {
						TraceLog.error(LOGTAG, "Instrumentation is unavalible in current activity.");
					}
					else {													
						List activityNames = getActivityNames(activity);
						Instrumentation.ActivityMonitor monitor;
						for (int i = 0; i< activityNames.size(); i++) {
							// A non-blocking monitor with a null result lets the activity start
							// normally and only raises its hit count.
							monitor = new Instrumentation.ActivityMonitor((String) activityNames.get(i), null, false);
							instrumentation.addMonitor(monitor);
							monitors.add(monitor);
							TraceLog.debugFormat(LOGTAG, "New monitor registered for activity [%s].", activityNames.get(i));
						}
						
						tracking = true;
						// Clearing the signal here keeps a resume that happened before tracking
						// from satisfying the coming wait.
						waiter.reset();
						TraceLog.debug(LOGTAG, "Tracking has been started.");
						
						result = true;
					}
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Must follow a successful startTracking; it removes every recorded monitor, sets hitActivity
	 * if any had hits, and returns false when the finished flag cannot be read.
	 */
	public synchronized boolean stopTracking()
	{
		boolean result = false;
		
		if (!tracking) {
			TraceLog.debug(LOGTAG, "Tracking is already stoped.");
		}
		else {
			TraceLog.debugFormat(LOGTAG, "Stoping tracking for activity [%s].", activity.toString());
			
			for (int i = 0; i < monitors.size(); i++) {
				Instrumentation.ActivityMonitor monitor = (Instrumentation.ActivityMonitor) monitors.get(i);
				TraceLog.debugFormat(LOGTAG, "Monitor %d hits: %d removed", i, monitor.getHits());
				if (monitor.getHits() > 0) {
					hitActivity = true;
				}
				
				instrumentation.removeMonitor(monitor);
			}
			
			Boolean flag = getFinishedFlag(activity);
			if (flag == null) {
				TraceLog.error(LOGTAG, "Property 'mStopped' is unaccessable.");
				
				result = false;
			}
			else {
				stopped = flag.booleanValue();
				
				TraceLog.debugFormat(LOGTAG, "Activity stop flag: %s.", Boolean.toString(stopped));
				
				TraceLog.debug(LOGTAG, "Tracking has been stoped.");
				
				stopFinished = true;	
				result = true;
			}
		}
		
		return result;
	}
	
	
	/**
	 * Without a completed stop it returns at once. With a monitor hit it waits for a resume. With
	 * no hit and a finished activity it waits unless that activity was the last one. Otherwise it
	 * does not wait. awaitTimeout returns immediately when the signal is already set.
	 */
	public synchronized void waitForActivity() {
		if (stopFinished) {
			if (hitActivity) {
				TraceLog.debug(LOGTAG, "Waiting for start activity.");
				try {
					waiter.awaitTimeout(TIMEOUT_MS);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else {
				if (stopped) {
					TraceLog.debug(LOGTAG, "Waiting for close activity.");
					if (isLastActivityClosing()) {
						TraceLog.debug(LOGTAG, "The Last activity closing, don't wait.");
					} else {
						try {
							waiter.awaitTimeout(TIMEOUT_MS);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} 
				} else {
					TraceLog.debug(LOGTAG, "Waiting for activity is not nedded.");
				}
			}
		}
	}
	
	public synchronized boolean isTracking()
	{
		return tracking;
	}
}
