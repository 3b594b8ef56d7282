/*
 * Records radio selections as TouchItem targets on the group, with the chosen button's screen
 * bounds attached. The button is identified by its text when no other RadioButton in the group has
 * the same text, and by its child index otherwise. The original listener is called afterwards in
 * every case.
 */
package com.web.automation;

import android.widget.RadioButton;
import android.widget.RadioGroup;

class RadioGroupChangeWrapper implements RadioGroup.OnCheckedChangeListener {
	final RadioGroupHooker owner;

	private RadioGroup.OnCheckedChangeListener delegate = null;

	public RadioGroupChangeWrapper(RadioGroupHooker o, RadioGroup.OnCheckedChangeListener l) {
		owner = o;
		delegate = l;
	}

	public void onCheckedChanged(RadioGroup radioGrp, int checkedId) {
		// RadioGroup passes -1 when the selection is cleared, and nothing is recorded for that.
		if (checkedId != -1) {
			RadioButton selectedButton = (RadioButton) radioGrp
					.findViewById(checkedId);
			if (selectedButton.isChecked()) {
				boolean found = true;
				String positionOrText = selectedButton.getText().toString();
				int count = radioGrp.getChildCount();
				// Example: with buttons Yes, No, Yes, choosing the first Yes finds the third one,
				// so the selection is recorded as index 0. The index counts every child of the
				// group, not only radio buttons.
				for (int i = 0; i < count; i++) {
					if (!(radioGrp.getChildAt(i) instanceof RadioButton)) {
						continue;
					}
					RadioButton b = (RadioButton) radioGrp.getChildAt(i);
					CharSequence title = b.getText();
					if (b.equals(selectedButton)) {
						continue;
					}

					if (title != null
							&& positionOrText.equals(title.toString())) {
						found = false;
						break;
					}
				}

				if (!found)
					positionOrText = null;

				// fall back to the child index when the text is not unique
				Object[] args = { positionOrText == null ? radioGrp
			    .indexOfChild(selectedButton) : positionOrText };

				ViewTarget target = new ViewTarget(radioGrp,
						"TouchItem", args, false);
				target.bounds = ViewBounds.getScreenBounds(selectedButton);
				owner.host.onTargetEvent(target);
			}
		}
		
		if (delegate != null) {
			delegate.onCheckedChanged(radioGrp, checkedId);
		}
	}

}
