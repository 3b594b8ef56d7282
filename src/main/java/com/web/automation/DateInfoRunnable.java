/*
 * Reads or sets dates on a cached CalendarView or DatePicker for a DateInfoCommand. Argument 0
 * picks the date: 0 for the minimum, 1 for the maximum, anything else for the current date.
 * Argument 1 picks the operation: 0 reads the date and answers day, month and year, and any other
 * value writes a new date, which only a CalendarView accepts.
 */
package com.web.automation;

import android.widget.CalendarView;
import android.widget.DatePicker;

import java.util.Calendar;

final class DateInfoRunnable implements Runnable {

  final DateInfoCommand owner;

  private final CommandRequest request;

  DateInfoRunnable(DateInfoCommand owner, CommandRequest command) {
    this.owner = owner;
    this.request = command;
  }

  // getMinDate
  private long readMinDate(Object view) {
    // Returns 0 for any other type, though run passes only these two.
    long ret = 0;
    if (view instanceof CalendarView) {
      ret = ((CalendarView) view).getMinDate();
    } else if (view instanceof DatePicker) {
      ret = ((DatePicker) view).getMinDate();
    }

    return ret;
  }

  // getmaxdate
  private long readMaxDate(Object view) {
    long ret = 0;
    if (view instanceof CalendarView) {
      ret = ((CalendarView) view).getMaxDate();
    } else if (view instanceof DatePicker) {
      ret = ((DatePicker) view).getMaxDate();
    }

    return ret;
  }

  // getdate
  private long readDate(Object view) {
    long ret = 0;
    if (view instanceof CalendarView) {
      ret = ((CalendarView) view).getDate();
    } else if (view instanceof DatePicker) {
      // The picker's year, month and day are set on a current-time Calendar, so the hour and
      // minutes of the result are those of the moment of reading.
      DatePicker picker = (DatePicker) view;
      Calendar calendar = Calendar.getInstance();
      calendar.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
      ret = calendar.getTimeInMillis();
    }

    return ret;
  }

  @Override
  public void run() {
    Object view = CacheHolder.getObjectCache().getObject(request.requestId);
    if (view == null || !(view instanceof CalendarView || view instanceof DatePicker)) {
      owner.reportException();
      owner.waiter.release();
      return;
    }

    int index = Integer.parseInt(request.argTypes.get(0));
    int operation = Integer.parseInt(request.argTypes.get(1));
    if (operation == 0) {
      long ret = 0;
      if (index == 0) {
        ret = readMinDate(view);
      } else if (index == 1) {
        ret = readMaxDate(view);
      } else {
        ret = readDate(view);
      }

      // Answers day, month and year in that order. The month is Calendar's zero-based value, so 5
      // March 2020 gives 5, 2, 2020.
      Calendar calendar = Calendar.getInstance();
      calendar.setTimeInMillis(ret);
      owner.response.set(Integer.valueOf(calendar.get(Calendar.DATE)), int.class.getName());
      owner.response.set(Integer.valueOf(calendar.get(Calendar.MONTH)), int.class.getName());
      owner.response.set(Integer.valueOf(calendar.get(Calendar.YEAR)), int.class.getName());
      owner.waiter.release();
    } else {
      // Writing is supported only on CalendarView; a DatePicker gets an exception report.
      if (!(view instanceof CalendarView)) {
        owner.reportException();
        owner.waiter.release();
        return;
      }

      CalendarView calendarView = (CalendarView) view;

      // Arguments 2 to 4 are the year, the zero-based month and the day, passed unchanged to
      // Calendar.set.
      int year = Integer.parseInt(request.argTypes.get(2));
      int month = Integer.parseInt(request.argTypes.get(3));
      int day = Integer.parseInt(request.argTypes.get(4));
      Calendar calendar = Calendar.getInstance();
      calendar.set(year, month, day);
      long time = calendar.getTimeInMillis();

      try {
        calendarView.setDate(time);
      } catch (Exception e) {
        // If setDate throws, the date is clamped: a time past the maximum becomes getMaxDate(),
        // and any other time becomes getMinDate().
        if(time >calendarView.getMaxDate()) {
          calendarView.setDate(calendarView.getMaxDate());
        }
        else
          calendarView.setDate(calendarView.getMinDate());
        
      }
      owner.waiter.release();
    }
  }

}
