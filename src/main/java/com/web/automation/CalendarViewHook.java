/*
 * Reports CalendarView date changes by swapping the view's date change listener for a
 * DateChangeWrapper that keeps the old listener. The static initializer resolves the private
 * listener field once. At API 19 and below that field is on CalendarView itself; above that it is
 * on the delegate object in mDelegate, whose class getDelegateClassName picks. hook() first checks
 * with hasFields that the lookups for this API level succeeded, then reads the current listener. A
 * listener that isHooked reports is left in place; otherwise a new wrapper is passed to markHooked
 * and then set on the view.
 */
package com.web.automation;

import android.os.Build;
import android.view.View;
import android.widget.CalendarView;
import android.widget.CalendarView.OnDateChangeListener;

import java.lang.reflect.Field;

// Reports a date change of a CalendarView as "wDate".
//
public class CalendarViewHook extends ViewHookBase {
      
   private static Field listenerField = null;
   private static Field delegateField = null;

   static {
      try {                
          Class cls = CalendarView.class;
          if ( Build.VERSION.SDK_INT > 19 ) { 
             delegateField =  cls.getDeclaredField ( "mDelegate" );
             delegateField.setAccessible ( true );
                         try {
                                           // If the delegate class is not found, cls stays
                                           // CalendarView and the listener field is looked up
                                           // there.
                                           cls =  Class.forName ( getDelegateClassName() );
                                  } catch ( ClassNotFoundException e ) {
                                          e.printStackTrace();
                                  }
          }
          listenerField =  cls.getDeclaredField ( "mOnDateChangeListener" );
          listenerField.setAccessible ( true );
           
       } catch ( NoSuchFieldException e ) {
          e.printStackTrace();
      }
   }
   
   private boolean hasFields () {
      if ( Build.VERSION.SDK_INT < 20 )
         return listenerField != null;
         // Above API 19 the listener sits on the delegate, so both fields are required.
         return ( delegateField != null && listenerField != null );
   }
   
   private static String getDelegateClassName() {
         // Example: API 21 picks the nested CalendarView$LegacyCalendarViewDelegate, and API 22
         // and up pick the top-level class.
         return Build.VERSION.SDK_INT > 21 ? 
                    "android.widget.CalendarViewLegacyDelegate" :
                    "android.widget.CalendarView$LegacyCalendarViewDelegate";
   }
   
   private OnDateChangeListener getDateListener ( View view ) throws IllegalAccessException {
        OnDateChangeListener listener = null;
        if ( Build.VERSION.SDK_INT < 20 )
                      listener = ( OnDateChangeListener ) listenerField.get ( view );
        else {
                  // Get the listener from the delegate
                  Object delegate = delegateField.get ( view );
                  // Two reads are needed: first the delegate from the view, then the listener from
                  // the delegate.
                  listener = ( OnDateChangeListener ) listenerField.get ( delegate );
        }
        return listener;
     }

   @Override
   public boolean accepts ( View view ) {
          return ( view instanceof CalendarView );
   }

   @Override
   public void hook ( View view ) {
          if ( hasFields() ) {      
             try {
                OnDateChangeListener listener = getDateListener ( view );
                if ( ! isHooked ( listener ) ) {
                   DateChangeWrapper wrapper = new DateChangeWrapper ( this, listener );
                   markHooked ( wrapper );
                   ( ( CalendarView ) view ).setOnDateChangeListener ( wrapper );
                }
               
          } catch ( IllegalArgumentException e ) {
                e.printStackTrace();
             } catch ( IllegalAccessException e ) {
                e.printStackTrace();
             }
         }              
     }
   }
