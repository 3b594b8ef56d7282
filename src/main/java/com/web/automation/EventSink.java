package com.web.automation;

import android.view.View;

import java.util.UUID;

/**
 * Receives recorded events.
 */
public interface EventSink {

      /**
    * Dispatch an event with parameters.
    * @param v associated platform view
    * @param name event name.
    * @param params event parameters.
    * @return the result of the dispatch.
    */
   public Object track ( View v, String name, Object[] params );

   /**
    * Return the session ID.
    * @return the session UUID.
    */
   public UUID getSessionId();
   
   
      /**
    * Check if an event of the given name is accepted.
    * @param uxid event name.
    * @return whether the event is accepted.
    */
   public boolean accepts ( String uxid ); 

   
}
