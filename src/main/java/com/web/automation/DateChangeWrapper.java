/*
 * Replacement CalendarView date listener that reports each selected day as a DateParam through the
 * hook's host, then forwards the call to the listener it replaced.
 */
package com.web.automation;

import android.widget.CalendarView;
import android.widget.CalendarView.OnDateChangeListener;

class DateChangeWrapper implements OnDateChangeListener {


      final CalendarViewHook host;

      // the original listener
      private OnDateChangeListener delegate = null;
                                
        public DateChangeWrapper ( CalendarViewHook hostHook, OnDateChangeListener oDateChange ) {
              host = hostHook;
              delegate = oDateChange;
        }

     // Reports "wDate" with a 1-based month.
     @Override
     public void onSelectedDayChange ( CalendarView calendar, 
              int year, int month, 
              int day ) {
          // Example: a callback month of 0 is reported as 1, and 11 as 12.
          ViewTarget targ = new ViewTarget ( calendar, "wDate", 
                  new Object[] { new DateParam ( year, month + 1, day ) }, 
                            true );
          host.host.onTargetEvent ( targ );
          // The original listener still receives the unchanged month.
          if ( delegate != null ) 
                delegate.onSelectedDayChange ( calendar, year, month, day );  
     }
}
