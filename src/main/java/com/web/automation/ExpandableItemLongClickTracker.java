/*
 * Long-press listener for an ExpandableListView. It reports "LongTouchItem" with labels for the
 * pressed row, then lets the original listener decide whether the press is consumed.
 */
package com.web.automation;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ExpandableListView;

class ExpandableItemLongClickTracker extends ExpandableTargetFinder  
          implements AdapterView.OnItemLongClickListener {
     
        final ListenerInstaller host; 

     private OnItemLongClickListener delegate = null;

        public ExpandableItemLongClickTracker ( ListenerInstaller installer, ExpandableListView elv, TextResolver labels, 
                                           OnItemLongClickListener itemClick ) {
              super ( installer, elv, labels );
              host = installer;
              delegate = itemClick; 
        }

        // The flat list position is converted with the public
        // getExpandableListPosition().
        //
        @Override
        public boolean onItemLongClick ( AdapterView parent, View view, int position,
                      long id ) {
                ExpandableListView elv = (ExpandableListView) parent;
               // The flat position counts group and child rows together, while the packed value
               // holds the group and child positions.
               long pos = elv.getExpandableListPosition ( position );
           Object[] params = labelsForPacked ( pos );
               // Nothing is reported unless labelsForPacked returns exactly two entries, but the
               // original listener is still called.
               if ( params != null && params.length == 2 ) {
                   ViewTarget targ = new ViewTarget ( view, "LongTouchItem", params, false );        
                // The target is built on the pressed row, with the list set as its view.
                targ.view = parent;
                host.host.onTargetEvent ( targ );
               }
               if ( delegate != null ) 
          return delegate.onItemLongClick ( parent, view, position, id ); 
               else
                   return false;
        }
}
