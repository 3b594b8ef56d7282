/*
 * Installs a RadioGroupChangeWrapper on radio groups. The current listener is read by reflection
 * from the private mOnCheckedChangeListener field and given to the wrapper, so it is still called.
 */
package com.web.automation;

import android.view.View;
import android.widget.RadioGroup;

import java.lang.reflect.Field;

public class RadioGroupHooker extends ViewHookBase {
	private static Field checkedField = null;
	static {
		try {
			checkedField = RadioGroup.class
					.getDeclaredField("mOnCheckedChangeListener");
			checkedField.setAccessible(true);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
	}

	public boolean accepts(View v) {
		return v instanceof RadioGroup;
	}

	public void hook(View v) {
		RadioGroup radioGrp = (RadioGroup) v;
		try {
			RadioGroup.OnCheckedChangeListener l = (RadioGroup.OnCheckedChangeListener) checkedField
					.get(radioGrp);
			// A group whose listener is already a wrapper from this hooker is left alone, so
			// hooking it again adds no second layer.
			if (!isHooked(l)) {
				RadioGroupChangeWrapper wrapper = new RadioGroupChangeWrapper(
						this, l);
				markHooked(wrapper);
				radioGrp.setOnCheckedChangeListener(wrapper);
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

}
