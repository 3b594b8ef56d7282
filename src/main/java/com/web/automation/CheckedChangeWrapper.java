/*
 * Stands in for a compound button's checked-change listener. It reports the new state to the
 * hook's host as a ViewTarget, then passes the call to the listener it replaced, which may be
 * null.
 */
package com.web.automation;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RadioButton;

  class CheckedChangeWrapper implements  OnCheckedChangeListener {
      
      final CompoundButtonHook host;
    
      // the original listener
      OnCheckedChangeListener delegate = null;
                         
         public CheckedChangeWrapper ( CompoundButtonHook hostHook, OnCheckedChangeListener listener ) {
             host = hostHook;
               delegate = listener;
         }

        @Override
        public void onCheckedChanged ( CompoundButton check,
              boolean isChecked ) {
          if ( ! ( check instanceof RadioButton ) ) { // radio buttons are not reported here
          Object[] params = new Object[] { null };
          String uxid = null;
          boolean useID = false;
            // Both branches send 1 for checked and 0 for unchecked; only the event name and useID
            // differ. Any non-radio button that is not a CheckBox gets "wState" with useID true.
            if ( check instanceof CheckBox ) { // a check box
              uxid = "CheckButton";
             params[0] = new IntParam ( isChecked ? 1 : 0 );    
          }
          else {
              uxid = "wState";
             params[0] = new IntParam ( isChecked ? 1 : 0 );
             useID = true;
          }
          ViewTarget targ = new ViewTarget ( check, uxid, params, useID );
          host.host.onTargetEvent ( targ );    
        }
      // The call is chained for every button, radio buttons included, after any report.
      if ( delegate != null )
            delegate.onCheckedChanged ( check, isChecked );
    }
  }
