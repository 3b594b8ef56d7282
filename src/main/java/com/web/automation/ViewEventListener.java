/*
 * Receives lifecycle changes, activity start and stop, key and touch events on views and
 * activities, view attach, focus and click events, and menu item selections with their position.
 */
package com.web.automation;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

interface ViewEventListener {

  void onStart();

  void onStop();

  void onPause();

  void onDestroy();

  void onActivityStart(Activity activity);

  void onActivityStop(Activity activity);

  void onKeyEvent(KeyEvent keyEvent, View view);

  void onViewTouch(MotionEvent motionEvent, View view);

  void onActivityTouch(MotionEvent motionEvent, Activity activity);

  void onViewAttach(View view);

  void onViewFocus(boolean hasFocus, View view);

  void onViewClick(View view);

  void onViewLongClick(View view);

  void onMenuItem(MenuItem menuItem, int position);
}
