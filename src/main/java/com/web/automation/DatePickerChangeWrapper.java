/*
 * Wraps a DatePicker's date listener. Each change is reported to the owner's host as a wDate
 * target, then passed to the wrapped listener. Afterwards it asks the owner which listener the
 * picker now holds. If the delegate is back in place, it reinstalls itself through init; if some
 * other listener is there, it hands that one to owner.replaceListener.
 */
package com.web.automation;

import android.widget.DatePicker;

class DatePickerChangeWrapper implements DatePicker.OnDateChangedListener {
	
	final DatePickerHook owner;
	private DatePicker.OnDateChangedListener delegate = null;
	
	public DatePickerChangeWrapper(DatePickerHook h, DatePicker.OnDateChangedListener l){
		owner = h;
		delegate = l;
	}

	public void onDateChanged(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
	    // DatePicker months run from 0 to 11, so March, reported as 2, is recorded as 3.
	    ViewTarget target = new ViewTarget(view, "wDate", new Object[] { new DateParam(year, monthOfYear+1, dayOfMonth) }, true);
	    owner.host.onTargetEvent(target);
	    
		if (delegate != null) {
			delegate.onDateChanged(view, year, monthOfYear, dayOfMonth);
		}
		
		try {
			DatePicker.OnDateChangedListener current = owner.getDateListener(view);
			if (current == this) return;
			if (current == delegate) {
				view.init(view.getYear(), view.getMonth(), view.getDayOfMonth(), this);
			}else {
				owner.replaceListener(view, current);
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		
	}
}
