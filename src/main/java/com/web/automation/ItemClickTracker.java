/*
 * Item click listener for AdapterViews. List rows are reported through onItemTouched, grid cells
 * as "TouchCell" with row and column, and gallery items and list headers or footers as "Touch";
 * then the original listener is called. The type checks are separate ifs, so an AdapterView of any
 * other kind reports nothing but is still chained.
 */
package com.web.automation;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ListView;

// A regular item click
//
class ItemClickTracker extends TouchItemTracker 
      implements AdapterView.OnItemClickListener {

       final ListenerInstaller host2;

    private OnItemClickListener delegate = null;

    public ItemClickTracker ( ListenerInstaller installer, OnItemClickListener itemClick) {
        super ( installer );
            host2 = installer;
            delegate = itemClick;
    }

    @Override
    public void onItemClick ( AdapterView view, 
            View v, int position, long id ) {
        if ( view instanceof ListView ) {
           ListView lview = (ListView) view;
           int headers = lview.getHeaderViewsCount();
           // Example: 2 headers, 10 rows and 1 footer give a count of 13. Positions 2 to 11 are
           // rows, so position 5 is reported as row 3, while 0, 1 and 12 fall to the plain touch.
           if ( position >= headers 
                   && position < view.getCount() - lview.getFooterViewsCount() )
                  onItemTouched ( view, v, position - headers, false );
           else 
                  // A touch at a header or footer: report as a plain touch.
               {
                            ViewTarget targ = new ViewTarget ( v, "Touch", (Object[]) null, false );
                    host2.host.onTargetEvent ( targ );
           }
                    
        }
        if ( view instanceof GridView ) {
           Object[] params = getCellPosition ( view, position );
           ViewTarget targ = new ViewTarget ( view, "TouchCell", params, false );
           // The target is the grid, but the bounds are those of the clicked cell's view.
           targ.bounds = ViewBounds.getScreenBounds ( v );
               host2.host.onTargetEvent ( targ );
        }
        // Gallery items are reported as a plain touch.
        if ( view instanceof Gallery ) {
            ViewTarget targ = new ViewTarget ( v, "Touch", (Object[]) null, false );
               host2.host.onTargetEvent ( targ );
        }
        if ( delegate != null )
                    delegate.onItemClick ( view, v, position, id );
    }
}
