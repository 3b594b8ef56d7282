/*
 * Builds the rows of a restaurant filter list. FILTER_ITEM rows toggle the favorites and
 * newly-added views, and an OPEN_NOW row holds a time field and a toggle image. Taps go to a
 * RestaurantsAdapter or to a RestaurantMapFragment, chosen by the fromMap flag; the chosen target
 * must be set through its setter, or a tap only changes icons and badges. The current filter state
 * comes from the UserStateDataStore singleton, and the new-restaurant count comes from
 * NWPreferences. The time chosen in the inner setTime listener is kept in pickedTime, so it
 * survives rebinds. As in DrawerAdapter, the last instance built is held statically for
 * updateSingleRef, and a LogoutResponse on EventBus triggers a redraw.
 */
package com.lanridex.consumer.adapters;

import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lanridex.consumer.R;
import com.lanridex.consumer.datastore.UserStateDataStore;
import com.lanridex.consumer.fragments.RestaurantMapFragment;
import com.lanridex.consumer.helpers.DialogHelper;
import com.lanridex.consumer.helpers.LogHelper;
import com.lanridex.consumer.requestmodels.account.LogoutResponse;
import com.lanridex.consumer.util.NWPreferences;
import com.lanridex.consumer.util.UserState;
import com.lanridex.consumer.views.BadgeView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FilterAdapter extends BaseAdapter {

    private Context context;
    private List<FilterItem> items;
    /**
     * Target of filter taps when fromMap is true; if it is null, map taps change only the row's
     * own icon and badge.
     */
    private RestaurantMapFragment fragment;

    public boolean isFromMap() {
        return fromMap;
    }

    public void setFromMap(boolean fromMap) {
        this.fromMap = fromMap;
    }

    /**
     * Chooses where taps go in restaurantListFilter: false, the default, sends them to adapter and
     * true sends them to fragment.
     */
    private boolean fromMap;



    public RestaurantMapFragment getFragment() {
        return fragment;
    }

    public void setFragment(RestaurantMapFragment fragment) {
        this.fragment = fragment;
    }

    public RestaurantsAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(RestaurantsAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * The list target. A null value also makes the OPEN_NOW image bind in its unselected state,
     * whatever the stored open-now state is.
     */
    private RestaurantsAdapter adapter;

    private static FilterAdapter singleRef;

    /**
     * Registers with the bus and sets the static handle, but leaves context and items unset; only
     * the context constructor creates the list.
     */
    public FilterAdapter() {

        EventBus.getDefault().register(this);
        singleRef = this;
        LogHelper.logInfo(this, "new single ref created");
    }

    public static void updateSingleRef() {
        if (singleRef != null) {
            singleRef.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onEvent(LogoutResponse logoutResponse) {
        notifyDataSetChanged();
        LogHelper.logInfo(this, "Recieved logout request");

    }

    public FilterAdapter(Context context) {
        EventBus.getDefault().register(this);
        clear();
        this.context = context;
        singleRef = this;
    }

    public void clear() {
        items = new ArrayList<FilterItem>();
    }

    public void addFilterItem(FilterItem filterItem) {
        items.add(filterItem);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Positions map to themselves through getItemId; a position outside the list throws
     * IndexOutOfBoundsException.
     */
    @Override
    public FilterItem getItem(int position) {
        return items.get((int) getItemId(position));
    }

    @Override
    public int getViewTypeCount() {
        return ItemType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).type.id;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    public void deselectAll() {
        for (FilterItem d : items) {
            d.selected = false;
        }
    }

    public int getSelectedId() {
        if (items != null) {
            int size = items.size();
            for (int i = 0; i < size; i++) {
                if (items.get(i).selected) {
                    return i; // at most 1 item can be selected at a time
                }
            }
        } else {
            return -1;
        }
        return -1; // none was selected
    }

    /**
     * Every flag is cleared first. There is no guard here, so an id outside the list throws after
     * the clearing, and the redraw is skipped.
     */
    public void setSelectedId(int id) {
        for (FilterItem d : items) {
            d.selected = false;
        }
        items.get(id).selected = true;
        notifyDataSetChanged();
    }

    /**
     * Assigned when the time field gains focus and used to hide the soft keyboard.
     */
    InputMethodManager imm;
    /**
     * The time field of the most recently bound OPEN_NOW row. The setTime handlers write to this
     * field rather than to their own editText, so they always update the latest bound view.
     */
    private EditText openNow;
    /**
     * The last time picked, formatted as "hh:mm a". It stays null until the user picks one, and
     * until then the field shows the current time.
     */
    private String pickedTime;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final FilterItem item = getItem(position);

        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = convertView;
        if (v == null) {
            switch (item.type) {
                case FILTER_ITEM:
                    v = vi.inflate(R.layout.filter_item, null);
                    break;

                case OPEN_NOW:
                    v = vi.inflate(R.layout.drawer_open_now, null);
                    break;
            }
        }

        switch (item.type) {
            case FILTER_ITEM:

                TextView tv = (TextView) v.findViewById(R.id.filter_text);

                if (item.stringResId == -1) {
                    tv.setText("");
                } else {
                    tv.setText(item.stringResId);
                }

                // Favorites and newly-added rows are recognised by comparing the displayed text
                // with string resources, ignoring case. Any other FILTER_ITEM gets no icon or
                // badge, though it still gets the click listener.
                boolean isFavorite = tv.getText().toString()
                        .equalsIgnoreCase(context.getResources().getString(R.string.favorites));

                boolean isNew = tv.getText().toString()
                        .equalsIgnoreCase(context.getResources().getString(R.string.newly_added));
                ImageView iv = (ImageView) v.findViewById(R.id.filter_image);
                restaurantListFilter(isFavorite, isNew, iv, item, v);

                break;


            case OPEN_NOW:
                final UserStateDataStore ds = UserStateDataStore.getInstance();
                final ImageView openNowImage = (ImageView) v.findViewById(R.id.drawer_open_now_image);
                openNow = (EditText) v.findViewById(R.id.open_now_time);

                // A 12-hour US format: 14:05 displays as "02:05 PM".
                String myFormat = "hh:mm a";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

                Calendar c = Calendar.getInstance();

                openNow.setText(pickedTime != null ? pickedTime : sdf.format(c.getTime()));

                // attaches the time picker to the field through its focus listener
                new setTime(openNow, context);

                // On bind, the image shows selected only when there is a list adapter and the
                // store reports open-now as active.
                if (adapter != null && ds.isInOpenNow()){

                    openNowImage.setImageResource(R.drawable.btn_filter_open_selected);
                }
                else {
                    openNowImage.setImageResource(R.drawable.btn_filter_open_normal);
                }
                // The image is set to the opposite of the state before the toggle, predicting the
                // result rather than reading it back. With no adapter, the image goes to selected
                // and nothing else happens.
                openNowImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        if (adapter!=null &&
                                ds.isInOpenNow()){
                            openNowImage.setImageResource(R.drawable.btn_filter_open_normal);
                        }
                        else {
                            openNowImage.setImageResource(R.drawable.btn_filter_open_selected);
                        }

                        if (adapter!=null){
                            // The field text is sent as a String, built by concatenating the
                            // Editable with "".
                            adapter.toggleOpenNowView(openNow.getText()+"");
                        }
                    }
                });


                break;
        }

        return v;
    }


    /**
     * Sets the icon and badge for the current state, then installs a listener that flips the icon
     * at once and forwards the toggle. The listener sits on the inner LinearLayout filter_item
     * rather than on the row view.
     */
    private void restaurantListFilter(final boolean isFavorite, final boolean isNew, final ImageView iv, final FilterItem item, final View v) {

        final UserStateDataStore ds = UserStateDataStore.getInstance();

        if (isFavorite) {

            if (ds.isInFavoritesView()) {
                iv.setImageResource(item.iconSelectedResId);
            } else {
                iv.setImageResource(item.iconResId);
            }
        }

        if (isNew) {
            // One badge per adapter, created on the first newly-added bind and attached to that
            // bind's image view.
            if (badge == null) {

                badge = new BadgeView(context, iv);
                badge.setBadgeBackgroundColor(context
                        .getResources().getColor(
                                R.color.badgecolor));
            }
            // The count is shown as text. One digit gets left padding 8 and two or more digits get
            // 5; for example, 7 uses 8 and 12 uses 5.
            int num = NWPreferences.getNewRestaurantNumber(context);
            badge.setText(num + "");
            if (num <= 9) {
                badge.setPaddingNew(8, 3, 5, 0);
            } else {
                badge.setPaddingNew(5, 3, 5, 0);
            }

            // If the newly-added view is already active and the badge is visible, binding counts
            // the new restaurants as seen. It hides the badge, stores the current date, resets the
            // count to 0 and cancels the matching notification.
            if (ds.isInNewlyAddedView()) {
                if (badge.isShown()) {
                    badge.hide();


                    NWPreferences.setNewRestaurantDate(context, new Date());
                    NWPreferences.setNewRestaurantNumber(context, 0);
                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
                    notificationManager.cancel(10062015);

                }

                iv.setImageResource(item.iconSelectedResId);
            } else {

                iv.setImageResource(item.iconResId);
                // Outside the newly-added view, the badge shows for any positive count and is
                // hidden at 0.
                if (num > 0)
                    badge.show();
                else if (badge.isShown())
                    badge.hide();

            }
        }

        LinearLayout ll = (LinearLayout) v.findViewById(R.id.filter_item);
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The favorites filter requires LOGGED_IN. Otherwise a login dialog opens and the
                // method returns before any icon or filter state changes.
                if (isFavorite) {

                    if (UserStateDataStore.getInstance().getUserState() != UserState.LOGGED_IN) {
                        DialogHelper.showFavoritesLoginDialog(context);
                        return;
                    }

                    // The icon is chosen from the state before the toggle: in favorites, it shows
                    // unselected because the toggle below leaves favorites.
                    if (ds.isInFavoritesView()) {
                        iv.setImageResource(item.iconResId);
                    } else {
                        iv.setImageResource(item.iconSelectedResId);
                    }
                }

                if (isNew) {

                    // Any tap on the newly-added row hides the badge, and a positive count is
                    // reset to 0 with its notification cancelled, in either toggle direction.
                    badge.hide();

                    if (NWPreferences.getNewRestaurantNumber(context) > 0) {
                        NWPreferences.setNewRestaurantNumber(context, 0);
                        NotificationManager notificationManager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
                        notificationManager.cancel(10062015);

                    }

                    if (ds.isInNewlyAddedView()) {
                        iv.setImageResource(item.iconResId);
                    } else {
                        iv.setImageResource(item.iconSelectedResId);

                    }
                }


                // Routing follows fromMap: the list adapter or the map fragment, each skipped when
                // null.
                if (!isFromMap()) {


                    if (adapter != null) {
                        if (isFavorite) {
                            adapter.toggleFavoritesView();
                        }

                        if (isNew) {
                            adapter.toggleNewlyAddedView();
                        }

                    }
                } else {

                    if (fragment != null) {

                        // The map is set up again before any toggle, including taps on rows that
                        // are neither favorites nor newly added.
                        fragment.setUpGoogleMap();
                    }


                    if (isFavorite) {

                        if (fragment != null) {
                            fragment.toggleFavoritesView();
                        }

                    }

                    if (isNew) {

                        if (fragment != null) {
                            fragment.toggleNewlyAddedView();
                        }

                    }
                }


            }
        });

    }

    BadgeView badge;

    /**
     * getItemViewType returns these ids directly, so they must stay 0 and 1 to fit within
     * getViewTypeCount.
     */
    public enum ItemType {
        FILTER_ITEM(0),
        OPEN_NOW(1);

        public final int id;

        private ItemType(int id) {
            this.id = id;
        }
    }

    /**
     * One filter row, built like DrawerItem: ABSENT (-1) marks a missing resource, and getView
     * reads stringResId, iconResId and iconSelectedResId.
     */
    public static class FilterItem {

        public static final int ABSENT = -1;

        static final int DEFAULT_TEXT_STYLE = R.style.drawer_text_normal;
        static final int DEFAULT_TEXT_SELECTED_STYLE = R.style.drawer_text_selected;

        View.OnClickListener onClick;
        final ItemType type;
        final int stringResId;
        final int iconResId;
        final int textStyleId;
        final int iconSelectedResId;
        final int textSelectedStyleId;
        public boolean selected = false;

        public FilterItem(ItemType type, int stringResId, int iconResId,
                          int iconSelectedResId, int textStyleId,
                          int textSelectedStyleId) {
            this.stringResId = stringResId;
            this.iconResId = iconResId;
            this.type = type;
            this.iconSelectedResId = iconSelectedResId;
            this.textStyleId = textStyleId;
            this.textSelectedStyleId = textSelectedStyleId;
        }

        public FilterItem(ItemType type) {
            this(type, ABSENT, ABSENT, ABSENT, DEFAULT_TEXT_STYLE,
                    DEFAULT_TEXT_SELECTED_STYLE);
        }

        public FilterItem(ItemType type, int stringResId) {
            this(type, stringResId, ABSENT, ABSENT, DEFAULT_TEXT_STYLE,
                    DEFAULT_TEXT_SELECTED_STYLE);
        }

        public FilterItem(ItemType type, int stringResId, int iconResId,
                          int iconSelectedResId) {
            this(type, stringResId, iconResId, iconSelectedResId,
                    DEFAULT_TEXT_STYLE, DEFAULT_TEXT_SELECTED_STYLE);
        }

        public FilterItem setOnClickListener(View.OnClickListener onClick) {
            this.onClick = onClick;
            return this;
        }
    }

    /**
     * Hooks the time field through its focus listener. Gaining focus hides the keyboard and opens
     * a 12-hour TimePickerDialog at the current time, and losing focus dismisses it. A confirmed
     * time is stored and shown.
     */
    class setTime implements TimePickerDialog.OnTimeSetListener, View.OnFocusChangeListener {

        private final EditText editText;
        private final Calendar myCalendar;
        private TimePickerDialog dialog;

        public setTime(EditText et, Context ctx) {
            editText = et;
            editText.setOnFocusChangeListener(this);
            myCalendar = Calendar.getInstance();
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {

                // Hiding the keyboard keeps the dialog as the only way to enter a time.
                imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(openNow.getWindowToken(), 0);

                // get selected current time
                final Calendar c = Calendar.getInstance();
                int hour = c.get(Calendar.HOUR_OF_DAY);
                int minute = c.get(Calendar.MINUTE);

                // time picker dialog
                dialog = new TimePickerDialog(context, this, hour, minute, false);
                dialog.setTitle("Select Time");
                dialog.show();
            } else {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            String myFormat = "hh:mm a";
            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

            final Calendar c = Calendar.getInstance();
            c.set(Calendar.HOUR_OF_DAY, hourOfDay);
            c.set(Calendar.MINUTE, minute);

            pickedTime = sdf.format(c.getTime());
            openNow.setText(pickedTime);
        }
    }
}
