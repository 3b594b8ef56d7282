/*
 * Shows the signed-in user's visit history in a list, fetched by posting a sticky request each
 * time the fragment resumes. onResume either sends a logged-out user back to the restaurant list,
 * or binds the list, a new adapter, the loader and the empty-state view and then posts
 * AccountVisitHistoryRequest. The matching response arrives on the main thread and hides the
 * loader. On success it rebuilds the adapter through setConsumerInformation, which stores the
 * visits in fields that LoadHistoryTask later reads to rebuild pages. Both options-menu items open
 * SettingsActivity, and one of them is visible only when the account data status map holds the key
 * "true".
 */
package com.lanridex.consumer.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lanridex.consumer.R;
import com.lanridex.consumer.activities.RootActivity;
import com.lanridex.consumer.activities.SettingsActivity;
import com.lanridex.consumer.adapters.AccountHistoryAdapter;
import com.lanridex.consumer.adapters.DrawerAdapter;
import com.lanridex.consumer.datastore.UserStateDataStore;
import com.lanridex.consumer.helpers.DialogHelper;
import com.lanridex.consumer.helpers.FlurryHelper;
import com.lanridex.consumer.models.consumer;
import com.lanridex.consumer.models.visit;
import com.lanridex.consumer.requestmodels.account.AccountVisitHistoryRequest;
import com.lanridex.consumer.requestmodels.account.AccountVisitHistoryResponse;
import com.lanridex.consumer.requestmodels.account.GetAccountDataRequest;
import com.lanridex.consumer.requestmodels.account.GetAccountDataResponse;
import com.lanridex.consumer.requestmodels.account.UpdateAccountDataResponse;
import com.lanridex.consumer.util.UserState;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AccountProfileFragment extends NWFragment {

    private AccountHistoryAdapter adapter;

    private ListView accountHistory;

    /**
     * Page number last handed to LoadHistoryTask; the task shows at most pageSize * 2 visits.
     */
    private int pageSize=1;
    /**
     * Visit list of the consumer last shown, taken by reference from that consumer and replaced on
     * each successful history response.
     */
    public List<visit> visits = new ArrayList<>();
    /**
     * Number of entries in visits, or 0 when visits is null; caps the copy loop in
     * LoadHistoryTask.
     */
    private int historyTotalSize;

    /**
     * Made visible when the consumer has no visits.
     */
    private LinearLayout noVisitsYet;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needed so the menu callbacks below run for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_profile_account_details, container, false);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        ((RootActivity)getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_nav);
        ((RootActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((RootActivity)getActivity()).getSupportActionBar().setHomeButtonEnabled(true);

        FlurryHelper.trackEvent(getActivity(), getResources().getString(R.string.mixpanel_event_profile_screen_shown), null);

        // A logged-out user is logged out in RootActivity, moved to the restaurant list and the
        // drawer is refreshed; no history request is posted on this path.
        if (UserStateDataStore.getInstance().getUserState().equals(UserState.LOGGED_OUT)) {
            ((RootActivity)getActivity()).logOut();
            ((RootActivity)getActivity()).switchToFragment(new RestaurantListFragment(), false);
            ((RootActivity)getActivity()).updateDrawer();
        }
        else {
            // Must run before the request so adapter, accountHistory and noVisitsYet exist when
            // setConsumerInformation is called; it also makes a new adapter on every resume, so
            // the list is empty until the response lands.
            initLayoutReferences();
            AccountVisitHistoryRequest request = new AccountVisitHistoryRequest();
            // The result comes back as AccountVisitHistoryResponse in the handler below.
            request.postStickyRequest();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.account_history_fragment_menu_settings, menu);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AccountVisitHistoryResponse result) {
        // Clearing the sticky copy keeps EventBus from handing the same response to this fragment
        // again when it next registers.
        EventBus.getDefault().removeStickyEvent(result);
        // The view may already be gone when the response arrives, so the loader is hidden only if
        // the view still exists.
        if (getView() != null) {
            getView().findViewById(R.id.progress_image).setVisibility(View.GONE);
        }
        // With a null status nothing else happens, though the loader is already hidden.
        if (result.getResponse().getStatus() != null) {
            switch (result.getResponse().getStatus()) {
                case SUCCESS:
                    List<consumer> consumers = (List<consumer>) result.getResponse().getData();
                    DrawerAdapter.updateSingleRef();
                    // Three outcomes: a non-empty list with a stored phone number shows the first
                    // consumer; a missing or empty phone number shows the already-registered
                    // dialog whatever the list holds; an empty list with a phone number does
                    // nothing.
                    if (!consumers.isEmpty() &&
                            UserStateDataStore.getInstance().getUserInformation().phone != null &&
                            !UserStateDataStore.getInstance().getUserInformation().phone.isEmpty()) {
                        setConsumerInformation(consumers.get(0));
                    } else if (UserStateDataStore.getInstance().getUserInformation().phone==null
                            || UserStateDataStore.getInstance().getUserInformation().phone.length() <= 0){
                        DialogHelper.showAccountAlreadyRegisteredDialog(getActivity());
                    }

                    break;
                // Both refusal statuses show the same dialog as a missing phone number.
                case NOT_AUTHORIZED:
                    DialogHelper.showAccountAlreadyRegisteredDialog(getActivity());
                    break;
                case REQUEST_DENIED:
                    DialogHelper.showAccountAlreadyRegisteredDialog(getActivity());
                    break;
                // Any other status shows the server's message as a toast.
                default:
                    DialogHelper.showToast(getActivity(), result.getResponse().getMessage());
            }
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem filters = menu.findItem(R.id.action_exclamtion);

        // The exclamation item is visible only while findAccountDataStatus() holds the key "true";
        // this is checked each time the menu is prepared.
        if (UserStateDataStore.getInstance().findAccountDataStatus().containsKey("true")) {
            filters.setVisible(true);
        } else {
            filters.setVisible(false);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both items log the same analytics event and open SettingsActivity; other ids go straight
        // to the superclass.
        switch (item.getItemId()) {
            case R.id.action_settings:
                FlurryHelper.trackEvent(getActivity(), getResources().getString(R.string.mixpanel_event_account_settings_shown), null);

                Intent i = new Intent(getActivity(), SettingsActivity.class);
                getActivity().startActivity(i);
                break;
            case R.id.action_exclamtion:
                FlurryHelper.trackEvent(getActivity(), getResources().getString(R.string.mixpanel_event_account_settings_shown), null);

                Intent exn = new Intent(getActivity(), SettingsActivity.class);
                getActivity().startActivity(exn);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The adapter gets the consumer, is cleared, and always receives an empty visit as row 0, so
     * real visits start at row 1; three visits, for example, give four rows. It uses adapter,
     * accountHistory and noVisitsYet, so initLayoutReferences must have run first.
     */
    public void setConsumerInformation(consumer consumerInfo) {

        adapter.setConsumer(consumerInfo);
        adapter.clear();
        adapter.add(new visit());
        visits = consumerInfo.visits;
        historyTotalSize = visits != null ? visits.size() : 0;

        // With no visits only the empty-state view is made visible; the list's own visibility is
        // left as it was.
        if (visits != null && !visits.isEmpty()) {
            noVisitsYet.setVisibility(View.INVISIBLE);
            accountHistory.setVisibility(View.VISIBLE);
            for (int i = 0; i < historyTotalSize; i++) {
                adapter.add(visits.get(i));
            }

        } else {
            noVisitsYet.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks views up through getView(), so it needs the view created in onCreateView; the loader
     * it shows is hidden by the history response handler.
     */
    private void initLayoutReferences() {
        accountHistory = (ListView) getView().findViewById(R.id.fragment_profile_account_details_listview_history);
        adapter = new AccountHistoryAdapter(getActivity());
        adapter.setFragment(this);
        accountHistory.setAdapter(adapter);

        RelativeLayout loaderView = (RelativeLayout) getView().findViewById(R.id.progress_image);
        loaderView.setVisibility(View.VISIBLE);

        noVisitsYet = (LinearLayout) getView().findViewById(R.id.fragment_profile_account_details_no_visits);
    }
    /**
     * Endless-scroll rule: once the row count has grown, the next page is requested when the last
     * rows come within visibleThreshold of the end.
     */
    private class ListViewScrollListener implements AbsListView.OnScrollListener {

        private int visibleThreshold = 2;
        private int currentPage = 0;
        private int previousTotal = 0;
        /**
         * Starts true so the first growth of the row count is counted as page 1 instead of
         * triggering a load.
         */
        private boolean loading = true;

        public ListViewScrollListener() {
        }

        public ListViewScrollListener(int visibleThreshold) {
            this.visibleThreshold = visibleThreshold;
        }


        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            // While loading, a page counts as done only when the row count rises above the last
            // recorded total.
            if (loading) {
                if (totalItemCount > previousTotal) {
                    loading = false;
                    previousTotal = totalItemCount;
                    currentPage++;
                }
            }

            // Example: 10 rows, 5 visible, first visible 3 and threshold 2 give 5 <= 5, so page
            // currentPage + 1 is requested and loading stays true until the count grows again.
            if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                // Load the next page of the visit history
                new LoadHistoryTask().execute(currentPage + 1);
                loading = true;
            }
        }
    }

    /**
     * Rebuilds the adapter for a page number: an empty visit row first, then the first pageSize *
     * 2 visits, capped by historyTotalSize.
     */
    class LoadHistoryTask extends AsyncTask<Integer, Void, Void> {

        private String location;

        @Override
        protected Void doInBackground(Integer... params) {

            // Stores the requested page in the shared field.
            pageSize = params[0];
            adapter.clear();
            adapter.add(new visit());

            int count = 2;

            // Example: page 3 asks for 6 visits; with historyTotalSize 4 the loop stops after 4.
            for (int i = 0; i < pageSize * count && i < historyTotalSize; i++) {
                // Each add is posted to the UI thread, and the anonymous Runnable needs a final
                // copy of the index.
                final int finalI = i;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.add(visits.get(finalI));
                    }
                });
            }

            return null;
        }


        @Override
        protected void onPostExecute(final Void result) {

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetAccountDataResponse result) {
        // Only consumes the sticky event; no status changes this screen.
        EventBus.getDefault().removeStickyEvent(result);
        if (result.getResponse().getStatus() != null) {
            switch (result.getResponse().getStatus()) {
                case SUCCESS:
                    break;

                case NOT_AUTHORIZED:
                    break;

                case REQUEST_DENIED:
                    break;

                default:
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateAccountDataResponse result) {
        EventBus.getDefault().removeStickyEvent(result);
        if (result.getResponse().getStatus() != null) {
            switch (result.getResponse().getStatus()) {
                case SUCCESS:
                    // After a save succeeds, a toast confirms it and the account data is requested
                    // again; that response is consumed by the handler above.
                    DialogHelper.showToast(getActivity(), getString(R.string.message_profile_saved));

                    GetAccountDataRequest request = new GetAccountDataRequest();
                    request.postStickyRequest();
                    break;

                // Failures and other statuses are dropped without a message.
                case NOT_AUTHORIZED:
                    break;

                case REQUEST_DENIED:
                    break;

                default:
            }
        }
    }


}
