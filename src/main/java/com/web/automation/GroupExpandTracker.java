/*
 * Expand listener tied to one ExpandableListView through a weak reference. Each expansion is
 * labelled by group position and targeted at the touched child, or at the list when no child is
 * found.
 */
package com.web.automation;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupExpandListener;

import java.lang.ref.WeakReference;

// Reports a group expansion, then calls the original listener.
//
class GroupExpandTracker extends ExpandableTargetFinder 
        implements OnGroupExpandListener {

       final ListenerInstaller host;

       // guards against re-entrant calls
       private boolean dispatching = false;

    OnGroupExpandListener delegate = null;
    
        WeakReference viewRef = null;

    public GroupExpandTracker ( ListenerInstaller installer, OnGroupExpandListener onExpand, 
          ExpandableListView elv, TextResolver labels ) {
        super ( installer, elv, labels );
            host = installer;
            delegate = onExpand;
            viewRef = new WeakReference ( elv );
    }
    
        @Override
        public void onGroupExpand ( int groupPosition ) {   
      // Example: if the original listener expands another group and that callback reaches this
      // tracker, the nested call returns here. Neither a second "Expand" report nor a second call
      // to the original listener happens.
      if ( dispatching )  
           return;
      dispatching = true;
           // If the list has been collected the report is skipped, but the original listener still
           // runs.
           ExpandableListView view = (ExpandableListView) viewRef.get();
           if ( view != null  ) {
                 Object[] params = labelsForPosition ( groupPosition );
         View targChild = findTouchedChild ( view );
         if ( targChild == null )
            targChild = view;
                 ViewTarget targ = new ViewTarget ( targChild, "Expand", params, false );        
                 targ.view = view;
                 host.host.onTargetEvent ( targ );
            }
        if ( delegate != null ) // chain into the original listener
            delegate.onGroupExpand ( groupPosition );
      dispatching = false;
    }
}
