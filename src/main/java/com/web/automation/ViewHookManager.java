package com.web.automation;

import android.view.View;
import android.widget.PopupWindow;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Hands the views of attached windows to the registered view hooks.
 * A hook is applied to every view that it accepts.
 */
public class ViewHookManager {
   
   /**
    * Hooks are applied in registration order.
    */
   static ArrayList hooks = new ArrayList ();
   
   static ActionContext config = null;
   
   // Views whose children are not visited.
   static final ViewType[] ignoredTypes = {
             ViewType.NumberPicker, 
             ViewType.TimePicker,
             ViewType.DatePicker, 
             ViewType.RadioGroup,
             ViewType.ZoomControls,
                     ViewType.WebView };
   
   /**
    * Resolved once. If the field is missing, it stays null and installInterceptor does nothing.
    */
   private static Field touchInterceptorField = null;
   static  { 
      try {          
              touchInterceptorField = PopupWindow.class.getDeclaredField ( "mTouchInterceptor" );
              touchInterceptorField.setAccessible ( true ); 
           } catch ( NoSuchFieldException e1 ) {
              e1.printStackTrace();
      }     
   }

   // Lets every registered hook that accepts the view hook it.
   //
   private static void dispatchToHooks ( View rootView ) {
       int count = hooks.size();                  
       for ( int k = 0; k < count; k++ ) {
          ViewHooker hook = ( ViewHooker ) hooks.get ( k );
                  if ( hook.accepts ( rootView ) ) {
                      hook.hook ( rootView ); 
                  }
              }
   }

   /**
    * Wraps the touch interceptor of a popup window with a TouchRootDispatcher,
    * unless it is wrapped already.
    * @param window the popup window.
    */
   public static void installInterceptor ( PopupWindow window ) {
      if ( touchInterceptorField != null ) {
         try {                 
            View.OnTouchListener listener  = (  View.OnTouchListener ) touchInterceptorField.get ( window );
                // Skipping an existing TouchRootDispatcher keeps repeated calls for the same
                // window from nesting wrappers.
                if ( ! ( listener instanceof TouchRootDispatcher ) )      
                   window.setTouchInterceptor (  new TouchRootDispatcher ( ( TouchRootListener ) config, listener ) );
           } catch ( Exception e ) {
              e.printStackTrace();
            }
          }
   }
   
    /**
     * Assign a host context for hooks registered later.
     * @param handler the context passed to the hooks.
     */
   public static void setConfig ( ActionContext handler ) {
         // Hooks registered before this call keep the context they were attached to.
         config = handler;
   }

   /**
    * Register a hook instance.
    * @param hook a hook, attached to the current context.
    */
   public static void registerHook  ( ViewHooker hook ) {
         // The hook is attached before it is added, so it never receives views without a context.
         hook.attach ( config );
         hooks.add ( hook );
   }
      
   /**
    * A notification about an attached window. Applies the hooks to its views.
    * @param dWindow the window.
    */
   public static void onWindowAttached ( WindowLayer dWindow ) {
      if ( dWindow != null && dWindow.getRootNode() != null ) {
         android.view.View dwindow = dWindow.getRootNode().getView();
            View content = dwindow.findViewById ( android.R.id.content );  
            // Menus, dialogs and windows without a content view hook the root view too. An
            // application window hooks only the descendants of a tree rebuilt from its content
            // view.
            if ( content == null || dWindow.windowType != WindowType.APP_WINDOW ) {
               // menus, dialogs etc.: the root view and its tree
                dispatchToHooks ( dWindow.getRootNode().getView() );
                visitViewTree ( dWindow.getRootNode() );
            }
         else // application window: a tree rebuilt from the content view
                 visitViewTree ( ViewNodeTreeBuilder.buildTree (  content ) );   
        }
   }
        
   /**
    * Applies the hooks to all descendants of a node, skipping the children of ignored view types.
    * @param vTree the tree root.
    */
   public static void visitViewTree ( ViewNode vTree ) {
      // An ignored view still receives hooks from its parent's loop. Only its children are
      // skipped.
      if ( ! isIgnoredType ( ViewTypeMapper.getViewType ( vTree.getView() ) ) ) {
        ArrayList h = vTree.getChildren();        
        int count = h.size();
        for ( int k = 0; k < count; k++ ) {
            ViewNode n = ( ViewNode ) h.get ( k );
            View v = n.getView();         
            // The child is hooked before its own subtree, so parents are always visited first.
            dispatchToHooks ( v );           
            visitViewTree ( n );
        }
      }      
   }

   final static boolean isIgnoredType ( ViewType vType ) { 
         int count  = ignoredTypes.length;
         for ( int k = 0; k < count; k++ ) {
                if ( vType.equals ( ignoredTypes[k] ) )
                   return true;
         }
      return false;
   }
   
}
