/*
 * Item long-press listener for AdapterViews. Galleries report "LongTouch", grids report
 * "LongTouchCell" with row and column, and list rows go to onItemTouched as long touches. The
 * value returned is the original listener's result, or false when there is none.
 */
package com.web.automation;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ListView;

// A regular list item long press. 
//
class ItemLongClickTracker extends TouchItemTracker 
           implements AdapterView.OnItemLongClickListener {
     
        final ListenerInstaller host3;

     private OnItemLongClickListener delegate; 

        public ItemLongClickTracker ( ListenerInstaller installer, OnItemLongClickListener itemClick) {
           super ( installer );
           host3 = installer;
           delegate = itemClick;
        }

        @Override
        public boolean onItemLongClick ( AdapterView parent, View view, int position,
                                          long id ) {
                if ( parent instanceof Gallery ) 
                     // Gallery items are reported as a plain long touch.
         {
             ViewTarget targ = new ViewTarget ( view, "LongTouch", (Object[]) null, false );
                    host3.host.onTargetEvent ( targ );
         }
                else if ( parent instanceof GridView ) {
                   Object[] params = getCellPosition ( parent, position );
                   ViewTarget targ = new ViewTarget ( view, "LongTouchCell", params, false );
            // The grid target is built on the pressed cell; then its action target is cleared and
            // its view is set to the grid.
            targ.actionData.target = null;
            targ.view = parent;
                    host3.host.onTargetEvent ( targ );
                }
                else {
          // Any parent other than a Gallery or GridView is cast to ListView, so it must be one.
          ListView lview = (ListView) parent;
          int headers = lview.getHeaderViewsCount();
          // Positions include header rows. Example: with 1 header, position 1 is reported as row
          // 0, and position 0 as a plain long touch.
          if ( position >= headers 
              && position < parent.getCount() - lview.getFooterViewsCount() )
                         onItemTouched ( parent, view, position - headers, true );
          else
                   // A touch at a header or footer: report as a plain long touch. 
                         {
                             ViewTarget targ = new ViewTarget ( view, "LongTouch", (Object[]) null, false );
                             host3.host.onTargetEvent ( targ );            
              }
                }
                   if ( delegate != null ) 
                           return delegate.onItemLongClick ( parent, view, position, id ); 
                    else
                           return false;
               }
}
