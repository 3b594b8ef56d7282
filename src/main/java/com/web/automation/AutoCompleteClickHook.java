/*
 * Reaches through an AutoCompleteTextView's private pass-through click listener to the click
 * listener it wraps. A static initializer resolves both private fields once, and
 * getPassThroughListener reads the view's wrapper object and then the listener stored in it.
 */
package com.web.automation;

import android.view.View;
import android.widget.AutoCompleteTextView;

import java.lang.reflect.Field;

class AutoCompleteClickHook {

     private static Field passThroughField = null;
     private static Field wrappedField = null;
     
     static {
        try { 
           // The pass-through click listener of AutoCompleteTextView
           passThroughField = AutoCompleteTextView.class.getDeclaredField ( "mPassThroughClickListener" );
           passThroughField.setAccessible ( true );
           // The listener it wraps
           wrappedField = passThroughField.getType().getDeclaredField ( "mWrapped" );
           wrappedField.setAccessible ( true );
       } catch ( NoSuchFieldException e ) {
          e.printStackTrace();
       }
     }
     
   protected View.OnClickListener getPassThroughListener ( AutoCompleteTextView spn ) { 
         View.OnClickListener listener = null;
         try {
              Object wrapper = passThroughField.get ( spn );
              // Null when the wrapper holds no listener; an access failure is printed and also
              // gives null.
              listener = ( View.OnClickListener ) wrappedField.get ( wrapper );
          } catch ( IllegalAccessException e ) {
              e.printStackTrace();
          }   
     return listener;
    }
}
