/*
 * Replacement child-click listener for an ExpandableListView. It reports each child click as
 * "TouchItem" with labels for the group and child position, then hands the call to the original
 * listener.
 */
package com.web.automation;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;

class ChildClickTracker extends ExpandableTargetFinder 
         implements OnChildClickListener {
     
        final ListenerInstaller host; 

     private OnChildClickListener delegate = null;

        public ChildClickTracker ( ListenerInstaller installer, OnChildClickListener childClick, 
           ExpandableListView elv, TextResolver labels ) {
            super ( installer, elv, labels );
            host = installer;
            delegate = childClick;
        }

        @Override
        public boolean onChildClick ( ExpandableListView parent, View v,  
                                                         int groupPosition, int childPosition, long id ) {
                Object[] params = labelsForGroupChild ( groupPosition, childPosition );
                ViewTarget targ = new ViewTarget ( v, "TouchItem", params, false );   
           // The target is built on the clicked row, then its view is set to the list itself.
           targ.view = parent;
                host.host.onTargetEvent ( targ );
      // The original listener's result decides whether the click counts as handled; with no
      // original listener, false is returned.
      if ( delegate != null )
      return delegate.onChildClick ( parent, v, groupPosition, childPosition, id );
      return false;
        }
}
