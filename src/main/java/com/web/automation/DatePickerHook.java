/*
 * The static initializer resolves the listener field once, on the class that getDelegateClass
 * picks, and also resolves mDelegate above API 19. hook() checks through fieldsAvailable that the
 * lookups needed at this API level succeeded, reads the current listener with getDateListener, and
 * passes it to replaceListener. replaceListener leaves alone a listener that isHooked reports.
 * Otherwise it wraps the listener in a DatePickerChangeWrapper, marks the wrapper and installs it
 * through init.
 */
package com.web.automation;

import android.os.Build;
import android.view.View;
import android.widget.DatePicker;

import java.lang.reflect.Field;

/**
 * Reports date changes of a DatePicker by wrapping its date changed listener.
 * The listener field is looked up on the picker or its delegate, depending on the API level.
 */
public class DatePickerHook extends ViewHookBase {
   
   private static Field listenerField = null;
   private static Field delegateField = null;
   
   static {
      try {
            if ( Build.VERSION.SDK_INT > 19 ) { 
               delegateField = DatePicker.class.getDeclaredField ( "mDelegate" );
               delegateField.setAccessible ( true );
           }
         // A ClassNotFoundException or NoSuchFieldException here leaves listenerField null, which
         // fieldsAvailable then reports.
         listenerField = getDelegateClass().getDeclaredField ( "mOnDateChangedListener" );
            listenerField.setAccessible ( true );
      } catch ( NoSuchFieldException e ) {
        e.printStackTrace();
      } catch ( ClassNotFoundException e ) {
            e.printStackTrace();
     }
   }
   
   /**
    * At API 20 and above the listener is read from the delegate object, not from the picker.
    */
   DatePicker.OnDateChangedListener getDateListener  ( DatePicker picker ) throws IllegalAccessException {
      DatePicker.OnDateChangedListener listener = null;
      if ( Build.VERSION.SDK_INT < 20 ) 
         listener = ( DatePicker.OnDateChangedListener ) listenerField.get ( picker );
      else {
         Object delegate = delegateField.get ( picker );
           listener =  ( DatePicker.OnDateChangedListener ) listenerField.get ( delegate );
      }
      return listener;
    } 
   
   private static Class getDelegateClass() throws ClassNotFoundException {
         // Example: API 19 gives DatePicker, API 20 the nested AbstractTimePickerDelegate class,
         // and API 21 and up AbstractDatePickerDelegate.
         return Build.VERSION.SDK_INT <= 19 ? 
         DatePicker.class :
         ( Build.VERSION.SDK_INT == 20 ?  
               Class.forName ( "android.widget.DatePicker$AbstractTimePickerDelegate" ) :   
               Class.forName ( "android.widget.DatePicker$AbstractDatePickerDelegate" ) );
   }
   
   final void replaceListener ( DatePicker picker, DatePicker.OnDateChangedListener listener ) {
      if ( ! isHooked ( listener ) ) { 
              DatePickerChangeWrapper wrapper = new DatePickerChangeWrapper ( this, listener );
         markHooked ( wrapper );
         int dayOfMonth = picker.getDayOfMonth();
             int month = picker.getMonth();
         // init is the call used here to set the listener, so the picker's current year, month and
         // day are passed back in to keep the shown date as it was.
         picker.init ( picker.getYear(), month, dayOfMonth, wrapper );
      }
    }

   private boolean fieldsAvailable() {
        if ( Build.VERSION.SDK_INT < 20 ) 
                return listenerField != null;
        else
                return ( delegateField != null && listenerField != null )  ;    
   }
   
   @Override
   public boolean accepts ( View view ) {
          return ( view instanceof DatePicker );
   }

   @Override
   public void hook ( View view ) {
           if ( fieldsAvailable() ) {
                  try {
                         DatePicker picker = ( DatePicker ) view;    
                         DatePicker.OnDateChangedListener listener = getDateListener ( picker );
                          replaceListener ( picker, listener );  
                   } catch ( IllegalAccessException e ) {
                      e.printStackTrace();
                   } catch ( IllegalArgumentException e ) {
                       e.printStackTrace();
                   } 
            }
      }
   }
