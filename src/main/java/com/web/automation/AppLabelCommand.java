/*
 * Answers with the application's label as a char array, or reports an exception when no
 * Application is available; each branch releases the waiter.
 */
package com.web.automation;

import android.app.Application;
import android.content.pm.PackageManager;

public class AppLabelCommand extends Task {

  @Override
  protected void execute() {
    Application app = ViewInspector2.getApplication();
    if (app == null) {
      reportException();
      waiter.release();
    } else {
      PackageManager packageManager = app.getPackageManager();
      String appName = packageManager.getApplicationLabel(app.getApplicationInfo()).toString();
      response.set(appName.toCharArray(), char[].class.getName());
      waiter.release();
    }
  }

}
