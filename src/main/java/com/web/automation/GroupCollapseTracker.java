/*
 * Collapse listener tied to one ExpandableListView through a weak reference. Each collapse is
 * labelled by group position and targeted at the touched child found in the list, or at the list
 * itself.
 */
package com.web.automation;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupCollapseListener;

import java.lang.ref.WeakReference;

// Reports a group collapse, then calls the original listener.
//
class GroupCollapseTracker extends ExpandableTargetFinder 
      implements OnGroupCollapseListener { 

        final ListenerInstaller host;

    OnGroupCollapseListener delegate = null;
   
        /**
         * The reference is weak, so the tracker does not keep the list alive. Once the list is
         * collected nothing is reported, but the original listener is still called.
         */
        WeakReference viewRef = null; 

    public GroupCollapseTracker ( ListenerInstaller installer, OnGroupCollapseListener onCollapse, 
          ExpandableListView elv, TextResolver labels ) {
        super ( installer, elv, labels );
            host = installer;
            delegate = onCollapse;
            viewRef = new WeakReference ( elv );
    }
    
        @Override
        public void onGroupCollapse ( int groupPosition ) {
           ExpandableListView view = (ExpandableListView) viewRef.get();
           if ( view != null  ) {
                 Object[] params = labelsForPosition ( groupPosition );
         View targChild = findTouchedChild ( view );        
         // findTouchedChild may find no child, and then the whole list is the target.
         if ( targChild == null )
            targChild = view;
                 ViewTarget targ = new ViewTarget ( targChild, "Collapse", params, false );        
                 targ.view = view;
                 host.host.onTargetEvent ( targ );
            }
        if ( delegate != null )
            delegate.onGroupCollapse ( groupPosition );
        }
}
