package com.web.automation;

import android.widget.CalendarView;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Argument 0 selects the date to read (0 min, 1 max, any other value current). Argument 1 is the
 * mode: 0 reads, and anything else sets a CalendarView date.
 */
final class DateInfoRunnable implements Runnable {

  final DateInfoCommand owner;

  private final CommandRequest request;

  DateInfoRunnable(DateInfoCommand owner, CommandRequest command) {
    this.owner = owner;
    this.request = command;
  }

  // getMinDate
  private long getMinDate2(Object obj) {
    long ret = 0;
    if (obj instanceof CalendarView) {
      ret = ((CalendarView) obj).getMinDate();
    } else if (obj instanceof DatePicker) {
      ret = ((DatePicker) obj).getMinDate();
    }

    return ret;
  }

  // getmaxdate
  private long getMaxDate2(Object obj) {
    long ret = 0;
    if (obj instanceof CalendarView) {
      ret = ((CalendarView) obj).getMaxDate();
    } else if (obj instanceof DatePicker) {
      ret = ((DatePicker) obj).getMaxDate();
    }

    return ret;
  }

  // getdate
  private long getDate2(Object obj) {
    long ret = 0;
    if (obj instanceof CalendarView) {
      ret = ((CalendarView) obj).getDate();
    } else if (obj instanceof DatePicker) {
      DatePicker picker = (DatePicker) obj;
      Calendar calendar = Calendar.getInstance();
      calendar.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
      ret = calendar.getTimeInMillis();
    }

    return ret;
  }

  @Override
  public void run() {
    Object obj = CacheHolder.getObjectCache().getObject(request.requestId);
    // Only CalendarView and DatePicker are accepted. Any other object, or no object, reports an
    // exception.
    if (obj == null || !(obj instanceof CalendarView || obj instanceof DatePicker)) {
      owner.reportException();
      owner.waiter.release();
      return;
    }

    int index = Integer.parseInt(request.argTypes.get(0));
    int argJar = Integer.parseInt(request.argTypes.get(1));
    if (argJar == 0) {
      long ret = 0;
      if (index == 0) {
        ret = getMinDate2(obj);
      } else if (index == 1) {
        ret = getMaxDate2(obj);
      } else {
        ret = getDate2(obj);
      }

      // The reply order is day, month, year. Calendar.MONTH is zero-based, so January is 0.
      Calendar calendar = Calendar.getInstance();
      calendar.setTimeInMillis(ret);
      owner.response.set(Integer.valueOf(calendar.get(Calendar.DATE)), int.class.getName());
      owner.response.set(Integer.valueOf(calendar.get(Calendar.MONTH)), int.class.getName());
      owner.response.set(Integer.valueOf(calendar.get(Calendar.YEAR)), int.class.getName());
      owner.waiter.release();
    } else {
      // Setting a date is supported only on CalendarView.
      if (!(obj instanceof CalendarView)) {
        owner.reportException();
        owner.waiter.release();
        return;
      }

      CalendarView calendar2 = (CalendarView) obj;

      int year = Integer.parseInt(request.argTypes.get(2));
      int month = Integer.parseInt(request.argTypes.get(3));
      int day = Integer.parseInt(request.argTypes.get(4));
      Calendar calendar = Calendar.getInstance();
      // The month argument is zero-based as well, so 0 means January.
      calendar.set(year, month, day);
      long time = calendar.getTimeInMillis();

      try {
        calendar2.setDate(time);
      } catch (Exception e) {
        // CalendarView.setDate throws for a date outside its min/max range, so the date is clamped
        // to the nearer bound.
        if(time >calendar2.getMaxDate()) {
          calendar2.setDate(calendar2.getMaxDate());
        }
        else
          calendar2.setDate(calendar2.getMinDate());
        
      }
      // Setting a date adds no response values; it only releases the waiter.
      owner.waiter.release();
    }
  }

}
