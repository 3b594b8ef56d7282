/*
 * Turns a list of DrawerItem entries into the rows of a navigation drawer list, with one layout
 * and binding per ItemType. Callers fill the list with clear and addDrawerItem, and ListView then
 * drives getCount, getItemViewType and getView. Each item keeps its own selected flag;
 * setSelectedId and a tap on an OPTION row clear every flag before setting one. The most recently
 * built instance is kept in a static field so updateSingleRef can request a redraw from elsewhere.
 * The context constructor also registers with the default EventBus, so a posted LogoutResponse
 * redraws the rows.
 */
package com.lanridex.consumer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanridex.consumer.R;
import com.lanridex.consumer.database.DatabaseHandler;
import com.lanridex.consumer.datastore.UserStateDataStore;
import com.lanridex.consumer.helpers.DBBitmapHelper;
import com.lanridex.consumer.helpers.LogHelper;
import com.lanridex.consumer.models.UserInformation;
import com.lanridex.consumer.requestmodels.account.LogoutResponse;
import com.lanridex.consumer.views.AsynchronousImageView;
import com.lanridex.consumer.views.BadgeView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DrawerAdapter extends BaseAdapter {

    private Context context;
    private List<DrawerItem> items;

    /**
     * Set by both constructors, so only the most recently built adapter is reached by
     * updateSingleRef.
     */
    private static DrawerAdapter singleRef;

    public DrawerAdapter(){
        singleRef = this;
        LogHelper.logInfo(this,"new single ref created");
    }

    /**
     * Redraws through the static handle and does nothing if no adapter has been built yet.
     */
    public static void updateSingleRef(){
        if (singleRef!=null){
            singleRef.notifyDataSetChanged();
        }
    }

    /**
     * EventBus calls this when a LogoutResponse is posted; redrawing makes the ACCOUNT_INFO row
     * bind again against the current user state.
     */
    @Subscribe
    public void onEvent(LogoutResponse logoutResponse) {
        notifyDataSetChanged();
        LogHelper.logInfo(this, "Recieved logout request");

    }

    /**
     * Registers with the default bus first, then starts with an empty list; rows appear only after
     * addDrawerItem calls.
     */
    public DrawerAdapter(Context context) {
        EventBus.getDefault().register(this);
        clear();
        this.context = context;
        singleRef = this;
    }

    /**
     * Swaps in a new empty list without requesting a redraw, so the caller must call
     * notifyDataSetChanged to show the change.
     */
    public void clear() {
        items = new ArrayList<DrawerItem>();
    }

    public void addDrawerItem(DrawerItem drawerItem) {
        items.add(drawerItem);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * getItemId maps a position to itself, so this is a plain index lookup; a position outside the
     * list throws IndexOutOfBoundsException.
     */
    @Override
    public DrawerItem getItem(int position) {
        return items.get((int) getItemId(position));
    }

    /**
     * There is one view type per ItemType constant, and getItemViewType returns the constant's id.
     * Those ids run 0 to 3, inside the count of 4.
     */
    @Override
    public int getViewTypeCount() {
        return DrawerAdapter.ItemType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).type.id;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Ids are list positions, so they shift whenever the list is rebuilt.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    public void deselectAll() {
        for (DrawerItem d : items) {
            d.selected = false;
        }
    }

    /**
     * Scans in order and returns the first selected index, or -1 when no item is selected; for
     * example, flags [false, true, false] give 1.
     */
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
     * Every flag is cleared before index id is marked. An id outside the list is caught and
     * ignored, which leaves no row selected, and the redraw still happens.
     */
    public void setSelectedId(int id) {
        for (DrawerItem d : items) {
            d.selected = false;
        }
        try {
            items.get(id).selected = true;
        }
        catch (Exception e){

        }
        notifyDataSetChanged();
    }

    /**
     * ListView passes back a recycled view of the same view type, because getItemViewType keeps
     * the types apart. The recycled view is bound again, so every branch must reset whatever it
     * sets.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final DrawerItem item = getItem(position);

        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = convertView;
        // Inflation happens only when no view can be recycled; a LOGIN row gets no binding below
        // except its click listener.
        if (v == null) {
            switch (item.type) {
                case ACCOUNT_INFO:
                    v = vi.inflate(R.layout.drawer_account_info, null);
                    break;

                case LOGIN:
                    v = vi.inflate(R.layout.drawer_login, null);
                    break;

                case SECTION_HEADER:
                    v = vi.inflate(R.layout.drawer_section_header, null);
                    break;

                case OPTION:
                    v = vi.inflate(R.layout.drawer_item, null);
                    break;
            }
        }

        switch (item.type) {
            case ACCOUNT_INFO:
                // The user information is read on every bind, so a redraw picks up a new name.
                UserInformation userInformation = UserStateDataStore
                        .getInstance().getUserInformation();
                TextView tv = (TextView) v
                        .findViewById(R.id.drawer_account_info_user_name);
                AsynchronousImageView img = (AsynchronousImageView) v
                        .findViewById(R.id.drawer_account_info_user_image);

                tv.setText(userInformation.firstName + " " + userInformation.lastName);
                // The stored image bytes are read on each bind; null or empty bytes fall back to
                // the placeholder drawable.
                DatabaseHandler dbHandler = new DatabaseHandler(context);
                final byte[] image = dbHandler.Get_image();
                if (image!=null && image.length>0){
                    img.setImageBitmap(DBBitmapHelper.getImage(image));
                }
                else {
                    img.setImageResource(R.drawable.ic_profile_placeholder);
                }
                // One badge per adapter, created on the first ACCOUNT_INFO bind and attached to
                // that bind's image view; later binds reuse it.
                if (badge == null) {

                    badge = new BadgeView(context, img, 4, 10);
                    badge.setBadgeBackgroundColor(context
                            .getResources().getColor(
                                    R.color.profile_badge_color));

                    badge.setText("!");
                    badge.setPaddingNew(9, 2, 4, 0);
                }

                // The "!" badge shows when the map from findAccountDataStatus has the key "true";
                // otherwise a visible badge is hidden.
                if (UserStateDataStore.getInstance()
                        .findAccountDataStatus().containsKey("true")) {

                    if (badge != null)
                        badge.show();
                } else {
                    if (badge != null && badge.isShown())
                        badge.hide();
                }

                break;

            case SECTION_HEADER:
                tv = (TextView) v.findViewById(R.id.drawer_section_header_text);

                // -1 is DrawerItem.ABSENT; a header without text hides its text view.
                if (item.stringResId == -1) {
                    tv.setVisibility(View.GONE);
                } else {
                    tv.setVisibility(View.VISIBLE);
                    tv.setText(item.stringResId);
                }
                // Disabling the header and clearing its listener keeps it inert, even when it
                // reuses a view that was used for another row.
                v.setEnabled(false);
                v.setOnClickListener(null);
                break;

            case OPTION:
                tv = (TextView) v.findViewById(R.id.drawer_item_text);

                if (item.stringResId == -1) {
                    tv.setText("");
                } else {
                    tv.setText(item.stringResId);
                }

                ImageView iv = (ImageView) v.findViewById(R.id.drawer_item_icon);

                // A selected row takes the selected style and icon. An ABSENT selected icon keeps
                // the icon already in the view, while the unselected branch clears it with
                // resource 0.
                if (item.selected) {
                    if (item.textSelectedStyleId != -1) {
                        tv.setTextAppearance(context, item.textSelectedStyleId);
                    }

                    if (item.iconSelectedResId != -1) {
                        iv.setImageResource(item.iconSelectedResId);
                    }
                } else {
                    if (item.textStyleId != -1) {
                        tv.setTextAppearance(context, item.textStyleId);
                    }

                    if (item.iconResId != -1) {
                        iv.setImageResource(item.iconResId);
                    } else {
                        iv.setImageResource(0);
                    }
                }

                v.setClickable(true);
                // deselectAll first sets this item to false, so the toggle always leaves it
                // selected. The redraw happens before the item's own listener runs.
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deselectAll();
                        item.selected = !item.selected;
                        notifyDataSetChanged();

                        if (item.onClick != null) {
                            item.onClick.onClick(view);
                        }
                    }
                });

                break;
        }

        // ACCOUNT_INFO and LOGIN rows pass taps straight to item.onClick; a null onClick removes
        // any listener left on a recycled view.
        switch (item.type) {
            case ACCOUNT_INFO:
            case LOGIN:
                v.setClickable(true);
                v.setOnClickListener(item.onClick);
                break;
        }

        return v;
    }

    BadgeView badge;

    /**
     * ListView needs view types in the range 0 to getViewTypeCount()-1, so the ids must stay 0 to
     * 3 and unique.
     */
    public enum ItemType {
        ACCOUNT_INFO(0),
        LOGIN(1),
        SECTION_HEADER(2),
        OPTION(3);

        public final int id;

        private ItemType(int id) {
            this.id = id;
        }
    }

    /**
     * One drawer row. Resource ids use ABSENT (-1) for "none", and only selected and onClick can
     * change after construction.
     */
    public static class DrawerItem {

        public static final int ABSENT = -1;

        static final int DEFAULT_TEXT_STYLE =
                R.style.drawer_text_normal;
        static final int DEFAULT_TEXT_SELECTED_STYLE =
                R.style.drawer_text_selected;

        View.OnClickListener onClick;
        final ItemType type;
        final int stringResId;
        final int iconResId;
        final int textStyleId;
        final int iconSelectedResId;
        final int textSelectedStyleId;
        public boolean selected = false;

        public DrawerItem(ItemType type, int stringResId, int iconResId,
                          int iconSelectedResId, int textStyleId,
                          int textSelectedStyleId) {
            this.stringResId = stringResId;
            this.iconResId = iconResId;
            this.type = type;
            this.iconSelectedResId = iconSelectedResId;
            this.textStyleId = textStyleId;
            this.textSelectedStyleId = textSelectedStyleId;
        }

        /**
         * The shorter constructors fill missing text and icons with ABSENT and the styles with
         * drawer_text_normal and drawer_text_selected.
         */
        public DrawerItem(ItemType type) {
            this(type, ABSENT, ABSENT, ABSENT, DEFAULT_TEXT_STYLE,
                    DEFAULT_TEXT_SELECTED_STYLE);
        }

        public DrawerItem(ItemType type, int stringResId) {
            this(type, stringResId, ABSENT, ABSENT, DEFAULT_TEXT_STYLE,
                    DEFAULT_TEXT_SELECTED_STYLE);
        }

        public DrawerItem(ItemType type, int stringResId, int iconResId,
                          int iconSelectedResId) {
            this(type, stringResId, iconResId, iconSelectedResId,
                    DEFAULT_TEXT_STYLE, DEFAULT_TEXT_SELECTED_STYLE);
        }

        /**
         * Returns this, so a listener can be attached in the same expression that adds the item.
         */
        public DrawerItem setOnClickListener(View.OnClickListener onClick) {
            this.onClick = onClick;
            return this;
        }
    }
}
