/*
 * Answers the current local wall-clock time in milliseconds: epoch time plus the current zone's
 * offset at that instant. At UTC+2, for example, 7,200,000 is added.
 */
package com.web.automation;

import android.text.format.Time;

import java.util.TimeZone;

public class SystemTimeTask extends Task {
  
  @Override
  protected void execute() {
    TimeZone tz = TimeZone.getTimeZone(Time.getCurrentTimezone());
    long cms = System.currentTimeMillis();
    
    response.addValue(Long.valueOf(cms + tz.getOffset(cms)), long.class.getName());
    
    waiter.signal();
  }

}
