/*
 * Hooks compound buttons by reading their private checked-change listener through reflection and
 * replacing it with a CheckedChangeWrapper, which reports state changes and still calls the old
 * listener. The field is resolved once in the static initializer; if it cannot be found, hook()
 * leaves every button untouched.
 */
package com.web.automation;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import java.lang.reflect.Field;

public class CompoundButtonHook extends ViewHookBase {
   
   
      private static Field checkedListenerField = null;
      static  {   
         try  {  
            checkedListenerField = CompoundButton.class.getDeclaredField ( "mOnCheckedChangeListener" );
            checkedListenerField.setAccessible ( true );              
         } catch ( NoSuchFieldException e1 ) {
        e1.printStackTrace();
         }     
      }
   
      @Override
      public boolean accepts ( View view ) {
         return ( view instanceof CompoundButton );
      }

     @Override
     public void hook ( View view ) { 
         CompoundButton check = ( CompoundButton ) view;
               if ( checkedListenerField != null ) {
                   try {
                         OnCheckedChangeListener listener = ( OnCheckedChangeListener ) checkedListenerField.get ( check );
                         // A listener that isHooked reports is left in place. Otherwise the old
                         // listener, possibly null, goes into a new wrapper, which is marked
                         // before it is set on the button.
                         if ( ! isHooked ( listener ) ) {                    
                           CheckedChangeWrapper wrapper = new CheckedChangeWrapper ( this, listener );
                     markHooked ( wrapper );                 
                            check.setOnCheckedChangeListener ( wrapper );
                         }      
                   } catch ( IllegalArgumentException e1 ) {
                       // On a reflection failure the stack trace is printed and the button keeps
                       // its current listener.
                       e1.printStackTrace();
                   } catch ( IllegalAccessException e1 ) {
                       e1.printStackTrace();
                   }              
             }
       }
        
}
