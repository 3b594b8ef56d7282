/*
 * Base for the item trackers that turns a touched AdapterView row into reported params.
 * onItemTouched gives tab views to handleTabTouch first and builds params with getItemData. It
 * then sends the touch to the spinner listener when the touched list's adapter belongs to the
 * host's spinner, and otherwise reports it with the row's screen bounds. The reflected mItemData
 * field and getTab method are cached in static fields of ListenerInstaller, shared by all callers.
 */
package com.web.automation;

import android.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SpinnerAdapter;

// Shared item touch reporting for ItemClickTracker, ItemSelectionTracker
// and ItemLongClickTracker.
//
class TouchItemTracker {

        final ListenerInstaller host;

        TouchItemTracker ( ListenerInstaller h ) {
             host = h;
        }
     
        /**
         * A missing or empty title both give null.
         */
        private String getItemTitle ( MenuItem item ) {
            String title = null;
            CharSequence cs = item.getTitle();
            if ( cs != null && cs.length() > 0 ) 
               title = cs.toString();
            return title;
        }
    
        private MenuItem getMenuItem ( View view ) {
           // The field is resolved on the class of the first view passed in and cached for all
           // later views. A failed lookup leaves it null, so it is retried on the next call.
           if ( ListenerInstaller.expandableField == null ) {
              try {
                 Class<?> clazz = view.getClass();
                 ListenerInstaller.expandableField = clazz.getDeclaredField ( "mItemData" ); 
                 ListenerInstaller.expandableField.setAccessible ( true );
              } catch ( NoSuchFieldException e ) {
              }
           }  
           if ( ListenerInstaller.expandableField != null ) {
                     try {
                         Object obj = ListenerInstaller.expandableField.get( view );
                         return ( MenuItem ) obj;
                     } catch ( Exception e  ) {
                         e.printStackTrace();
                     }
           }
           return null;
       }
    
       // Text of an item of a simple type (String, boxed primitives); null otherwise.
       //
       private String getItemText ( AdapterView view, int position ) {
           String text = null;
           Object o  = view.getItemAtPosition(position);
           if ( o != null ) {
                Package p = o.getClass().getPackage();
                // Integer's package is java.lang, so String and boxed numbers count as simple, as
                // does a class whose Package is null. Any other object yields null, and the caller
                // then falls back to the position.
                if (  p == null || p.equals ( Integer.class.getPackage() ) )
                      text = o.toString(); // simple types
           }
           return text;
       }
       
       private String getUniqueItemText ( AdapterView view, View v, int position ) {
          if ( ( view instanceof ListView ) && v.getClass().getSimpleName().equals("ListMenuItemView") ) {  
                // A menu list item: its title, or null if another item has the same title.
             String text = getItemTitle ( getMenuItem (v) );
             if ( text != null ) {
                  ListView list = (ListView) view;       
                  ListAdapter adapter = list.getAdapter();  
                  int count = adapter.getCount();
                  for ( int i = 0; i < count; i++ ) {
                      if ( i == position )
                         continue;
                      // Every adapter item is cast to MenuItem, so the adapter must hold only menu
                      // items.
                      MenuItem item1 = (MenuItem) adapter.getItem ( i );
                      String text1 = getItemTitle ( item1 );
                      if ( text1 != null && text.equals ( text1 ) )         
                         return null;
                  }
             }
             return text;
          } 
          return new String ( ); 
       }
    
       protected void onItemTouched ( AdapterView view, View v, int position, boolean isLongClick ) {
             // A tab touch is fully reported by handleTabTouch and ends here.
             if ( handleTabTouch ( v ) ) {
                  return;
             }
             Object[] params = getItemData ( view, v, position );
       
             String eventName = isLongClick ? "LongTouchItem" : "TouchItem";
             boolean dispatched = false;
         
             // host.host is cast to ItemHost, so the host must be one for any item touch to be
             // handled.
             if ( ( ( ItemHost ) host.host ).hasSpinnerState () ) {
                                  SpinnerAdapter sa = ( ( ItemHost ) host.host ).getSpinner().getAdapter();
                  Adapter adapter = view.getAdapter();
                                  ListenerInstaller.cacheAdapterField ( adapter );
                  // The spinner's adapter is compared with what adapterOf returns for the touched
                  // list's adapter, after cacheAdapterField has been called for it. A match sends
                  // a "Touch" to the spinner listener instead of the regular event.
                  if ( sa.equals ( ListenerInstaller.adapterOf ( adapter ) ) ) {  
                 // The touched list belongs to the shown spinner.
                     ViewTarget targ = new ViewTarget ( v, "Touch", params, false );
                     ( ( ItemHost ) host.host ).getSpinnerListener().onItemTouch ( host.host, targ );
                         dispatched = true;
                  }
             }

                 // Disabled rows are still reported unless they are popup menu rows, which carry
                 // two params.
                 if ( dispatched == false && ( v.isEnabled() || params.length == 1 ) ) {
                     Object menuItem = null;
             // The MenuItem is moved out of params into actionData.target, so the reported params hold
             // only the text or the position.
             if ( params.length == 2 ) {
                                  menuItem = params[1];
                                  params = new Object[] { params[0] };
                          }
                     // A menu row whose MenuItem could not be read has null here, so its long
                     // touch is still reported.
                     if ( menuItem instanceof MenuItem && eventName.equals("LongTouchItem") ) {
                              ; // long touches on menu items are not reported
                     } else {
                              ViewTarget targ = new ViewTarget ( view, eventName, params, false );
                              targ.bounds = ViewBounds.getScreenBounds ( v );
                              targ.actionData.target = menuItem;
                              host.host.onTargetEvent ( targ );
                     }
                 }
       }
       
    
       protected boolean handleTabTouch ( View v ) {
             if ( v.getClass().getName().endsWith ( "ScrollingTabContainerView$TabView" ) ) {
                  // getTab is looked up on the first tab view's class and then cached. On success
                  // the tab goes into actionData.target with no params, and true ends the touch. A
                  // failure is printed and leads to false, so the regular item path runs.
                  if ( ListenerInstaller.dropDownMethod == null ) {
                   try {
                                Class<?> clazz = v.getClass();      
                        ListenerInstaller.dropDownMethod  = clazz.getDeclaredMethod ( "getTab", (Class<?>[]) null );
                           } catch ( NoSuchMethodException e ) {
                             e.printStackTrace();
                        }
                         }
                         if ( ListenerInstaller.dropDownMethod != null ) {
                      try {
                                      ActionBar.Tab tab = (ActionBar.Tab) ListenerInstaller.dropDownMethod.invoke ( v, (Object[]) null );
                                      ViewTarget targ = new ViewTarget ( v, "TouchItem", null, false );  
                                      targ.actionData.target = tab;
                                      host.host.onTargetEvent ( targ ); 
                         return true;
                         } catch ( Exception e ) {
                                      e.printStackTrace();
                         }
                         }
             }
                 return false;
       }
    
       protected Object[] getCellPosition ( AdapterView view, int position ) {
              // A grid cell: row and column
              GridView gv = (GridView) view;
              // Example: 3 columns and position 7 give row 2, column 1. With a column count of 0
              // or less the position stays the row and the column is -1, so position 7 gives {7,
              // -1}.
              int numcols = gv.getNumColumns();
             int row = position;
             int col = -1; // -1 when the column count is unknown
             if ( numcols > 0 ) {
                 col = position % numcols;
                 row = position / numcols; 
             }
             return new Object [] { row, col };
       }
    
    
       protected Object[] getItemData ( AdapterView view, View v, int position ) {     
        String text = null;
        String voname = v.getRootView().getClass().getSimpleName();
        
            // A row counts as a menu row only with a ListView parent, a ListMenuItemView row and a
            // PopupViewContainer root.
            boolean isMenuItem = ( ( view instanceof ListView )
                         && v.getClass().getSimpleName().equals("ListMenuItemView") 
                         && voname.equals("PopupViewContainer") ); 
            if ( ! isMenuItem ) {
               Adapter adapter = view.getAdapter();
               if ( adapter instanceof ArrayAdapter ||
                    adapter.getClass().getName().equals("android.widget.Spinner$DropDownAdapter") ) {
                   text = getItemText ( view, position );

               if ( text != null ) {
                    int count = view.getCount();
                    // Example: for rows "A", "B", "A", position 1 is labelled "B". Position 0
                    // matches position 2, so it is labelled 0.
                    for ( int i = 0; i < count; i++ ) {
                          if ( i == position )
                             continue;
                              String text1 = getItemText ( view, i );
                              if ( text.equals ( text1 ) ) {
                                 text = null; // do not allow duplicates
                                 break;
                              }
                          }
                      } // text != null
                 } // ArrayAdapter
               } // ! isMenuItem
         
             Object params[] = new Object[ isMenuItem ? 2 : 1 ];
             // Without unique text the position is boxed as an Integer; a menu row always uses its
             // position, since its text stays null.
             params[0] = ( text == null ) ? position : text; 
             // The second slot holds the MenuItem read through mItemData, or null if it could not
             // be read.
             if ( isMenuItem )  
                  params[1] = getMenuItem ( v ); 
             
             return params;
       }
}
