/*
 * Entry point: initialize hands the application to ViewInspector2.init.
 */
package com.web.tracking;

import android.app.Application;

import com.web.automation.ViewInspector2;

public abstract class SdkBootstrap {
		    
	    public static final String version = "7";
	
		public static void initialize(Application application) {					
			ViewInspector2.init(application);	
		}
		
}
