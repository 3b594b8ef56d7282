/*
 * Shows the user's Facebook friends in a searchable list, lets them pick several, and returns the
 * picks to the caller. Each onStart fetches the friend list asynchronously, sorts it by name,
 * refills the shared adapter and reapplies the current search text. Taps on list items and on tag
 * links both go through adapter.itemSelected and then rebuild the tag rows above the list. The
 * Done menu item joins the selected IDs and names into two intent extras and finishes with
 * RESULT_OK.
 */
package com.lanridex.consumer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphUser;
import com.flurry.android.FlurryAgent;
import com.lanridex.consumer.R;
import com.lanridex.consumer.adapters.FriendsAdapter;
import com.lanridex.consumer.helpers.FacebookIntegrationHelper;
import com.lanridex.consumer.helpers.LogHelper;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class SelectFriendsActivity extends ActionBarActivity {
  private ListView           friends;
  private FriendsAdapter     adapter;
  /**
   * Kept as a field so the filter can be reapplied after onStart reloads the friend list.
   */
  private String             filteringSequence = "";
  private EditText           searchBar;

  private LinearLayout       taggedFriendsView;

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.tag_friends_menu, menu);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setIcon(R.drawable.ic_nowait_noshadow);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean result = true;

    switch (item.getItemId()) {
    case android.R.id.home:
      finish();
      break;
    case R.id.tag_friends_menu_item_done:
      Intent data = new Intent();

      // IDs are joined with "," and names with ", ", and each trailing separator is trimmed. For
      // example, selecting users 11 "Ann" and 22 "Bo" gives "11,22" and "Ann, Bo". A friend with
      // an empty name adds an ID but no name.
      List<GraphUser> users = adapter.getSelection();
      // If getSelection returns null, the intent carries no extras, but the result is still
      // RESULT_OK.
      if (users != null) {

        String dataField = "";
        String displayDataField = "";

        for (GraphUser g : users) {
          dataField = dataField + g.getId() + ",";
          if (!g.getName().equals("")) {
            displayDataField = displayDataField + g.getName() + ", ";
          }
        }

        // An empty selection leaves both strings empty, so both extras are put as null rather than
        // "".
        if (!dataField.equals("")) {
          dataField = dataField.substring(0, dataField.length() - 1);
        } else {
          dataField = null;
        }

        if (!displayDataField.equals("")) {
          displayDataField = displayDataField.substring(0, displayDataField.length() - 2);
        } else {
          displayDataField = null;

        }

        data.putExtra("Data field name", dataField);
        data.putExtra("Display data field name", displayDataField);
      }

      setResult(RESULT_OK, data);
      finish();
      break;
    default:
      result = super.onOptionsItemSelected(item);
      break;
    }

    return result;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_select_friends);

    friends = (ListView) findViewById(R.id.activity_tag_friends_listview);
    taggedFriendsView = (LinearLayout) findViewById(R.id.activity_tag_friends_tags_indicator);

    adapter = new FriendsAdapter(this);
    friends.setAdapter(adapter);

    friends.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        adapter.itemSelected((GraphUser) parent.getItemAtPosition(position));
        populateLinks();
        // Clearing the search text fires afterTextChanged, which filters again with an empty
        // sequence after each pick.
        searchBar.setText("");
      }
    });
    searchBar = (EditText) findViewById(R.id.activity_tag_friends_search_bar);
    searchBar.addTextChangedListener(new TextWatcher() {

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        filteringSequence = s.toString();
        adapter.getFilter().filter(filteringSequence);
      }
    });
  }

  @Override
  protected void onStart() {
    super.onStart();

    FlurryAgent.onStartSession(this, getString(R.string.flurry_analytics_api_key));

    // This runs on every onStart, so returning to the screen fetches the friends again. The
    // callback clears the adapter first so repeated loads don't pile up entries.
    Request request = Request.newMyFriendsRequest(FacebookIntegrationHelper.getInstance(this, null).session, new Request.GraphUserListCallback() {
      @Override
      public void onCompleted(List<GraphUser> users, Response response) {
        if (users != null) {
          adapter.clear();
          GraphUser[] userArray = users.toArray(new GraphUser[users.size()]);
          Arrays.sort(userArray, new Comparator<GraphUser>() {
            @Override
            public int compare(GraphUser lhs, GraphUser rhs) {
              // String.compareTo is case-sensitive, so names with uppercase initials sort before
              // lowercase ones.
              return lhs.getName().compareTo(rhs.getName());
            }
          });
          for (GraphUser u : userArray) {
            adapter.add(u);
          }
          // Reapplies search text typed before the list arrived, so the new list is filtered the
          // same way.
          adapter.getFilter().filter(filteringSequence);
        } else {
          LogHelper.logInfo("facebook", "user list is null");
        }
        LogHelper.logInfo("facebook", "response " + response.toString());
      }
    });
    request.executeAsync();

  }

  @Override
  protected void onStop() {
    super.onStop();

    // Pairs with onStartSession in onStart, so each visible period is one analytics session.
    FlurryAgent.onEndSession(this);
  }

  /**
   * Rebuilds the tag area from scratch. It removes the old rows, then lays out one TextView per
   * selected friend in horizontal rows. A new row starts when the running width reaches the
   * display width less 10 pixels. Tapping a tag sends that friend back through
   * adapter.itemSelected and rebuilds the rows again.
   */
  private void populateLinks() {

    taggedFriendsView.removeAllViews();

    Display display = getWindowManager().getDefaultDisplay();
    int maxWidth = display.getWidth() - 10;

    if (adapter.getSelection().size() > 0) {

      LinearLayout llRow = new LinearLayout(this);
      llRow.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      llRow.setOrientation(LinearLayout.HORIZONTAL);

      int widthSoFar = 0;
      for (GraphUser samItem : adapter.getSelection()) {

        TextView txtSamItem = new TextView(this, null, android.R.attr.textColorLink);
        txtSamItem.setText(samItem.getName());

        txtSamItem.setPadding(10, 0, 0, 0);
        txtSamItem.setTag(samItem);

        txtSamItem.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View v) {
            TextView self = (TextView) v;
            GraphUser ds = (GraphUser) self.getTag();
            adapter.itemSelected(ds);
            populateLinks();
          }
        });

        // A measure spec of 0 is UNSPECIFIED, so the measured width is the text's natural width,
        // including the 10-pixel left padding.
        txtSamItem.measure(0, 0);

        int width = txtSamItem.getMeasuredWidth();
        widthSoFar += width;

        // Start a new row once the current one would overflow the screen width
        if (widthSoFar >= maxWidth) {

          // For example, on a 720-pixel display maxWidth is 710. Tags of 300, 300 and 200 give
          // running widths of 300, 600, then 800, so the third tag starts a second row and the
          // count restarts at 200.
          taggedFriendsView.addView(llRow);
          llRow = new LinearLayout(this);
          llRow.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
          llRow.setOrientation(LinearLayout.HORIZONTAL);

          llRow.addView(txtSamItem);
          widthSoFar = width;
        } else {
          llRow.addView(txtSamItem);
        }
      }
      // The last row is added here because the loop adds a row only when it overflows.
      taggedFriendsView.addView(llRow);
    }

  }

}
