/*
 * Reads widget values by reflection for four property names registered with the base provider:
 * max, min, position and text. Max, min and position call int-returning getters named getMaxValue,
 * getMinValue and getValue on the view. Text is read from the EditText held in the view's
 * mInputText field. Names outside these four give null.
 */
package com.web.automation;

import android.view.View;
import android.widget.EditText;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.UUID;

public class WidgetAccessor extends ViewPropertyProvider {

	private final String POSITION_KEY = "wPosition";
	private final String MIN_KEY = "wMin";
	private final String MAX_KEY = "wMax";
	private final String TEXT_KEY = "wText";
	
	public WidgetAccessor(){
		super( UUID.fromString( "9CE093CA-B898-4815-8108-C1E547E5475A" ) );
		this.names.add( MAX_KEY );
		this.names.add( MIN_KEY );
		this.names.add( POSITION_KEY );
		this.names.add( TEXT_KEY );
	}
	
	@Override
	public Object track( View view, String name, Object[] params ){
		Object property = null;
		if( MAX_KEY.equalsIgnoreCase( name ) ){
			Method getter = ReflectionUtils.findMethod( view, "getMaxValue", null, int.class ); 
			property = ReflectionUtils.invokeMethod( getter, view, (Object[]) null );
		}else if( MIN_KEY.equalsIgnoreCase( name ) ){
			Method getter = ReflectionUtils.findMethod( view, "getMinValue", null, int.class ); 
			property = ReflectionUtils.invokeMethod( getter, view, (Object[]) null );
		}else if( TEXT_KEY.equalsIgnoreCase( name ) ){
			Field proxyField = ReflectionUtils.findField( view, "mInputText" ); 
			if( proxyField != null ){
				Object proxyEdit = ReflectionUtils.getFieldValue( proxyField, view );
				if( proxyEdit != null && proxyEdit instanceof EditText ){
					Field textField = ReflectionUtils.findField( proxyEdit, "mText" ); 
					if( textField != null ){
						Object text = ReflectionUtils.getFieldValue( textField, proxyEdit );
						if( text != null ){
							// Text found through the field chain is returned as a string at once.
							return text.toString();
						}
					}
				}
			}
			// A missing field or a null value anywhere along the chain gives an empty string
			// rather than null.
			property = new String();
		}else if( POSITION_KEY.equalsIgnoreCase( name ) ){
			Method getter = ReflectionUtils.findMethod( view, "getValue", null, int.class );
			property = ReflectionUtils.invokeMethod( getter, view, (Object[]) null );
		}
		return property;
	}
}
