/*
 * Builds a single-choice row of option buttons, each with a hidden background view that grows
 * behind the chosen option. addButton(boolean, String...) lays the options out either wrapped over
 * as many lines as fit or all in one line, and appends each item in order to the parallel buttons
 * and backgrounds lists, so an index passed to select(int) follows the order options were added.
 * Touches and select calls share currentActiveButton and currentActiveBackground: a new choice
 * first shrinks the previous background, then scales its own up and reports the button text to the
 * listener.
 */
package com.lanridex.consumer.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.lanridex.consumer.R;
import com.lanridex.consumer.util.Display;

import java.util.ArrayList;
import java.util.List;

public class SelectorView extends LinearLayout {

	public interface OnOptionSelectedListener {
		void onOptionSelected(String option);
	}

	RadioButton currentActiveButton;
	View currentActiveBackground;

	OnOptionSelectedListener listener;

	/**
	 * Scale a chosen background settles at; deselect always shrinks from this value down to zero.
	 */
	static final float FINAL_ZOOM = 0.85f;

	private int backgroundResId;
	/**
	 * Set on each press of a new button and cleared after that press's first move or release, so
	 * the spring animation and listener call run once per press.
	 */
	private boolean releaseAnimation = true;

	/**
	 * Parallel to backgrounds: entry i of each comes from the same inflated item.
	 */
	final List<RadioButton> buttons = new ArrayList<RadioButton>();
	final List<View> backgrounds = new ArrayList<View>();
	/**
	 * One instance shared by every item: zero width with weight 1 splits a row evenly among its
	 * items.
	 */
	final LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);

	public SelectorView(Context context) {
		super(context);
	}

	public SelectorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * A null array adds nothing; repeated calls append further rows after the existing children.
	 */
	public void addButton(final boolean _continuous, String... options) {
		final boolean continuous = _continuous;

		if (options == null) {
			return;
		}

		if (!continuous) {
			// first we have to determine how many buttons will be put on each line
			// and how many lines we will need in total
			int widthScreen = Display.getScreenSizeInDp((Activity) getContext())[1];
			int widthButton = (int) (getResources().getDimension(R.dimen.selector_background_radius) / getResources()
					.getDisplayMetrics().density);
			// Worked example: a width of 360 and a button width of 50 give (360 - 5) / 50 = 7 per
			// line; 10 options then give 1 full line and a remainder of 3, so numLines becomes 2
			// and the last line holds 3.
			int numButtonsPerLine = (widthScreen - 5) / widthButton;
			int numLines = options.length / numButtonsPerLine;
			int buttonsLastLine = numButtonsPerLine;
			if (options.length % numButtonsPerLine != 0) {
				buttonsLastLine = options.length - numLines * numButtonsPerLine;
				numLines++;
			}
			int lastLineIndex = numLines - 1;

			// spread the buttons over several lines
			LayoutParams paramsLine = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

			// for each line, add buttons
			for (int i = 0; i < numLines; i++) {
				LinearLayout linearLayout = new LinearLayout(getContext());
				linearLayout.setOrientation(LinearLayout.HORIZONTAL);
				linearLayout.setLayoutParams(paramsLine);

				// Only the last line may be short; j runs over the slice of options for line i,
				// e.g. 7 to 9 for the second line above.
				int numButtons = (i == lastLineIndex) ? buttonsLastLine : numButtonsPerLine;
				for (int j = (i * numButtonsPerLine); j < (i * numButtonsPerLine + numButtons); ++j) {
					String option = options[j];
					addButton(option, linearLayout, continuous);
				}

				// add the line to the layout
				addView(linearLayout);
			}
		} else {
			LayoutParams paramsLine = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			LinearLayout linearLayout = new LinearLayout(getContext());
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);
			linearLayout.setLayoutParams(paramsLine);

			for (String option : options) {
				addButton(option, linearLayout, continuous);
			}
			addView(linearLayout);
		}
	}

	private void addButton(String option, LinearLayout linearLayout, boolean continuous) {
		addButton(option, backgroundResId, linearLayout, continuous);
	}

	private void addButton(final String option, final int backgroundResId, final LinearLayout parentLayout,
			final boolean continuous) {
		// Inflated without a parent, so the item gets the shared params only when it is added to
		// the row.
		final RelativeLayout layout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(
				R.layout.selector_view_base_item, null);
		final RadioButton button = (RadioButton) layout.findViewById(R.id.selector_view_button);
		final View background = layout.findViewById(R.id.selector_view_background);

		// Wrapped items get a 50dp wide background; continuous ones get a full-height background
		// and horizontal padding instead.
		if (!continuous) {
			ViewGroup.LayoutParams params = background.getLayoutParams();
			params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources()
					.getDisplayMetrics());
			button.setTextAppearance(getContext(), R.style.party_size_selector_text_unselected);
		} else {
			button.setTextAppearance(getContext(), R.style.time_requested_selector_text_unselected);
			background.getLayoutParams().height = LayoutParams.MATCH_PARENT;

			float scale = getResources().getDisplayMetrics().density;
			// Converts 16dp to pixels rounded to nearest, e.g. a density of 2.0 gives 32.
			int dpAsPixels = (int) (16 * scale + 0.5f);
			button.setPadding(dpAsPixels, 0, dpAsPixels, 0);
		}

		buttons.add(button);
		backgrounds.add(background);

		// set the id of the button using its first character
		button.setId(option.charAt(0));
		button.setText(option);
		parentLayout.addView(layout, params);

		// Hidden until chosen; the resource id comes from the field at add time, so
		// setDefaultBackground must be called before addButton to reach these items.
		background.setVisibility(GONE);
		background.setBackgroundResource(backgroundResId);

		button.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// on the first touch, we make the ooze visible
				if (event.getAction() == MotionEvent.ACTION_DOWN && currentActiveButton != button) {
					releaseAnimation = true;
					Resources resources = getContext().getResources();

					// change text color for selected button
					button.setTextColor(resources.getColor(R.color.white));

					// deactivate the current selected button
					if (currentActiveBackground != null) {
						deselect(currentActiveButton, currentActiveBackground);
					}

					// animate the ooze
					animateBackground(background, 0.0f, 0.5f, 200, new LinearInterpolator());
					background.setVisibility(View.VISIBLE);

					currentActiveBackground = background;
					currentActiveButton = button;

					return true;
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_MOVE) {
					if (releaseAnimation) {
						// With tension 10 the curve overshoots: at a tenth of the duration it
						// gives about 1.368, a scale of 0.5 + 0.35 * 1.368 ≈ 0.98, before settling
						// near FINAL_ZOOM.
						animateBackground(background, 0.5f, FINAL_ZOOM, 1500, new SpringInterpolator());

						if (listener != null) {
							listener.onOptionSelected(getActiveSelection());
						}

						releaseAnimation = false;
					}
					return true;
				}
				return false;
			}
		});
	}

	public void animateBackground(final View background, float from, float to, int duration,
			Interpolator interpolator) {
		ScaleAnimation scaleAnim = new ScaleAnimation(from, to, from, to, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnim.setDuration(duration);
		// Keeps the end scale once the animation finishes; without it the view would snap back to
		// full size.
		scaleAnim.setFillAfter(true);
		scaleAnim.setInterpolator(interpolator);
		background.startAnimation(scaleAnim);
	}

	/**
	 * Always starts from FINAL_ZOOM, even if the background is still mid-grow, and leaves it
	 * visible at scale zero through fill-after. Labels longer than one character get the time
	 * style, others the party-size style.
	 */
	public void deselect(RadioButton button, View background) {
		animateBackground(background, FINAL_ZOOM, 0.0f, 100, new LinearInterpolator());

		// restore the unselected text style
		final CharSequence text = button.getText();
		if ((text != null) && (text.length() > 1)) {
			button.setTextAppearance(getContext(), R.style.time_requested_selector_text_unselected);
		} else {
			button.setTextAppearance(getContext(), R.style.party_size_selector_text_unselected);
		}
	}

	/**
	 * Programmatic choice: a 100ms linear grow straight to FINAL_ZOOM, with the listener notified
	 * as for a touch. An index outside the lists throws, and choosing the active index shrinks and
	 * regrows it.
	 */
	public void select(int index) {
		if (currentActiveBackground != null) {
			deselect(currentActiveButton, currentActiveBackground);
		}

		View background = backgrounds.get(index);
		background.setVisibility(View.VISIBLE);
		animateBackground(background, 0.0f, FINAL_ZOOM, 100, new LinearInterpolator());

		currentActiveBackground = backgrounds.get(index);
		currentActiveButton = buttons.get(index);

		// change text style for selected button
		final CharSequence text = currentActiveButton.getText();
		if ((text != null) && (text.length() > 1)) {
			currentActiveButton.setTextAppearance(getContext(), R.style.time_requested_selector_text_selected);
		} else {
			currentActiveButton.setTextAppearance(getContext(), R.style.party_size_selector_text_selected);
		}

		if (listener != null) {
			listener.onOptionSelected(getActiveSelection());
		}
	}

	/**
	 * Chooses the first button whose text equals option exactly; with no match nothing changes.
	 */
	public void select(String option) {
		for (int i = 0, c = buttons.size(); i < c; ++i) {
			final RadioButton radioButton = buttons.get(i);
			final CharSequence text = radioButton.getText();
			if ((text != null) && (text.toString().equals(option))) {
				select(i);
				break;
			}
		}
	}

	public void setDefaultBackground(final int backgroundResId) {
		this.backgroundResId = backgroundResId;
	}

	public void setOnOptionSelectedListener(OnOptionSelectedListener listener) {
		this.listener = listener;
	}

	/**
	 * Null until a touch or select call has chosen a button.
	 */
	public String getActiveSelection() {
		return (currentActiveButton != null) ? currentActiveButton.getText().toString() : null;
	}

}
