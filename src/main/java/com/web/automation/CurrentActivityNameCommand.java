/*
 * Answers with the simple class name of the current activity as a char array, or an empty array
 * when there is none.
 */
package com.web.automation;

import android.app.Activity;

public class CurrentActivityNameCommand extends Task {

  @Override
  protected void execute() {
    Activity activity = ViewInspector2.getCurrentActivity();

    if (activity == null) {
      response.set(new String("").toCharArray(), char[].class.getName());
      waiter.release();
    } else {
      String name = activity.getClass().getSimpleName();
      response.set(name.toCharArray(), char[].class.getName());
      waiter.release();
    }
  }

}
