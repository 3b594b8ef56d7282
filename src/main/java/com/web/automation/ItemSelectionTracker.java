/*
 * Item selection listener for AdapterViews other than galleries. Grids report "TouchCell" with row
 * and column, and other views report "TouchItem" with the data from getItemData; the original
 * listener is called in every case.
 */
package com.web.automation;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Gallery;
import android.widget.GridView;

//
//  Reports an item selection. 
//
class ItemSelectionTracker extends TouchItemTracker
          implements AdapterView.OnItemSelectedListener {
     
       final ListenerInstaller host4;

    private OnItemSelectedListener delegate;

       public ItemSelectionTracker ( ListenerInstaller installer, OnItemSelectedListener itemSel) {
               super ( installer );
          host4 = installer;
          delegate = itemSel;
       }

    @Override
    public void onItemSelected ( AdapterView view, View v,
            int position, long id ) { 
               
           // Gallery selections are not reported, only forwarded.
           if ( ! ( view instanceof Gallery ) ) {
              String action = null;
              Object params[];
              if ( view instanceof GridView ) {
             action = "TouchCell";
                  params = getCellPosition ( view, position );
                        }
                    else {
             action = "TouchItem";
             params = getItemData ( view, v, position );     
           }  
                   // The target is the AdapterView, not the selected item view, and no bounds are
                   // set.
                   ViewTarget targ = new ViewTarget ( view, action, params, false );
                   host4.host.onTargetEvent ( targ );
           }
           if ( delegate != null ) 
                   delegate.onItemSelected ( view, v, position, id );
    }

    @Override
    public void onNothingSelected ( AdapterView parent ) {
           if ( delegate != null ) 
                   delegate.onNothingSelected ( parent );
    }
}
