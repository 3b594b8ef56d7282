/*
 * Runs a background thread that polls InputSimulator.getRootViews every pollIntervalMs and reports
 * the differences to registered ViewTreeListeners. knownViews holds the previous pass's set and is
 * replaced after each pass. start and stop are synchronized on the watcher and keep at most one
 * polling thread. The listener list uses its own monitor, which the polling thread holds while
 * notifying, so adding or removing a listener waits for the current pass's notifications to
 * finish.
 */
package com.web.tracking;

import android.view.View;

import com.web.automation.InputSimulator;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

public class ViewTreeWatcher implements Runnable {
	    private int pollIntervalMs = 20;
	    private Thread watcherThread = null;
	    /**
	     * Checked by the polling thread on every loop, so stop can end the loop without the thread
	     * taking the watcher's lock.
	     */
	    private AtomicBoolean stopRequested = new AtomicBoolean();
	    private Vector listeners = new Vector();
	    /**
	     * After start, only the polling thread uses it. start clears it, so the first pass reports
	     * every current root view as appeared.
	     */
	    private Set knownViews = new HashSet();
	    
	    public synchronized void stop() {
	        try {
	            if (watcherThread != null) {
	                stopRequested.set(true);
	                // Returns once the loop sees the flag, which can take the rest of the current
	                // pass plus up to one sleep of pollIntervalMs.
	                watcherThread.join();
	            }
	        }catch (InterruptedException e) {
	            // If the caller is interrupted while waiting, the polling thread is interrupted
	            // too, which breaks its sleep and ends the loop. The thread reference is cleared
	            // either way, so start can run again.
	            watcherThread.interrupt();
	        }finally {
	            watcherThread = null;
	        }
	    }
	 
	    public synchronized void start(int idlePollIntervalMs) {
	        if (watcherThread == null) {
	            // A call while a thread is already running changes nothing, including the
	            // interval.
	            pollIntervalMs = idlePollIntervalMs;
	            stopRequested.set(false);
	            knownViews.clear();
	 
	            watcherThread = new Thread(this);
	            watcherThread.start();
	        }
	    }
	 
	    public void addListener(ViewTreeListener listener) {
	        synchronized (listeners) {
	            // Adding an equal listener twice has no effect, so each listener is notified once
	            // per change.
	            if (!listeners.contains(listener)) {
	                listeners.add(listener);
	            }
	        }
	    }
	 
	    public void clearListeners() {
	        synchronized (listeners) {
	            listeners.clear();
	        }
	    }
	 
	    public void removeListener(ViewTreeListener listener) {
	        synchronized (listeners) {
	            listeners.remove(listener);
	        }
	    }
	 
	    // Polls the root views and reports the ones that appeared or disappeared since the last pass
	    @Override
	    public void run() {
	        while (!stopRequested.get()) {
	            Set currentViews = null;
	 
	            View[] views = InputSimulator.getRootViews();
	            // A null result counts as no root views, so every known view is then reported as
	            // disappeared.
	            if (views == null) {
	                currentViews = new HashSet();
	            } else {
	                currentViews = new HashSet(Arrays.asList(views));
	            }
	 
	            synchronized (listeners) {
	                for (Iterator i = currentViews.iterator();i.hasNext();) {
	                	View view = (View)i.next();
	                    if (!knownViews.contains(view)) {
	                        for (Iterator it = listeners.iterator();it.hasNext();) {
	                        	ViewTreeListener listener = (ViewTreeListener)it.next();
	                            listener.onViewAppeared(view);
	                        }
	                    }
	                }
	 
	                for (Iterator j = knownViews.iterator();j.hasNext();) {
	                	View view = (View)j.next();
	                    if (!currentViews.contains(view)) {
	                        for (Iterator k = listeners.iterator();k.hasNext();) {
	                            ViewTreeListener listener = (ViewTreeListener)k.next();
	                            listener.onViewDisappeared(view);
	                        }
	                    }
	                }
	                // Replaced rather than updated, so the next pass compares against exactly this
	                // snapshot.
	                knownViews = currentViews;
	            }
	            try {
	                Thread.sleep(pollIntervalMs);
	            } catch (InterruptedException e2) {
	                break;  // stop the loop when interrupted
	            } 
	        }
	    }
	}
