package com.lanridex.consumer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.lanridex.consumer.R;
import com.lanridex.consumer.adapters.IntroAdapter;
import com.lanridex.consumer.application.NWApplication;
import com.lanridex.consumer.datastore.UserStateDataStore;
import com.lanridex.consumer.fragments.IntroFragment0;
import com.lanridex.consumer.fragments.IntroFragment1;
import com.lanridex.consumer.fragments.IntroFragment2;
import com.lanridex.consumer.fragments.IntroFragment3;
import com.lanridex.consumer.util.NWPreferences;
import com.lanridex.consumer.util.UserState;
import com.lanridex.consumer.views.LazyLoadingViewPager;

import java.util.List;
import java.util.Vector;

/**
 * Entry to login and onboarding: four intro pages, then log in (LoginPhoneActivity) or skip to
 * RootActivity. Started with "fromGIL" = true by screens that need a logged-in user and close
 * themselves; it then stays below the login screens and, once the user is logged in, sends the user
 * back: to the payment (a stored biz id) or to the place in line.
 */
public class LoginIntroActivity extends DataActivity {

    private boolean fromGIL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_intro);
        setupTintManager();

        fromGIL = getIntent().getBooleanExtra("fromGIL", false);
        // Reading the first-run flag clears it, so the router shows the intro only once.
        NWPreferences.showIntro(this);

        final List<Fragment> fragments = new Vector<>();
        fragments.add(Fragment.instantiate(this, IntroFragment0.class.getName()));
        fragments.add(Fragment.instantiate(this, IntroFragment1.class.getName()));
        fragments.add(Fragment.instantiate(this, IntroFragment2.class.getName()));
        fragments.add(Fragment.instantiate(this, IntroFragment3.class.getName()));

        final ImageView[] indicators = {
                (ImageView) findViewById(R.id.page_zero_indicator),
                (ImageView) findViewById(R.id.page_one_indicator),
                (ImageView) findViewById(R.id.page_two_indicator),
                (ImageView) findViewById(R.id.page_three_indicator)};

        final LazyLoadingViewPager pager = (LazyLoadingViewPager) findViewById(R.id.viewpager);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int currentPage) {
                for (int i = 0; i < indicators.length; i++) {
                    indicators[i].setImageResource(i == currentPage ? R.drawable.page_on : R.drawable.page_off);
                }
            }
        });
        pager.storeAdapter(new IntroAdapter(getSupportFragmentManager(), fragments));

        findViewById(R.id.login_intro_button_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginIntroActivity.this, LoginPhoneActivity.class));
                // The code screens end on the screen below; with "fromGIL" that is this one.
                if (!fromGIL) {
                    finish();
                }
            }
        });

        findViewById(R.id.login_intro_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NWApplication.loinIntro = false;
                UserStateDataStore.getInstance().setStartPaymentsFlow(false);
                startActivity(new Intent(LoginIntroActivity.this, RootActivity.class));
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (fromGIL && UserStateDataStore.getInstance().getUserState() == UserState.LOGGED_IN) {
            // The router of RootActivity resumes the payment of the stored biz id.
            final String bid = UserStateDataStore.getInstance().getBiz_id();
            final boolean payment = bid != null && bid.length() > 0;
            if (payment) {
                UserStateDataStore.getInstance().setStartPaymentsFlow(true);
            }
            // The caller closed its host screen; otherwise the screen below takes the user back.
            if (isTaskRoot()) {
                if (!payment) {
                    NWPreferences.setShowPlaceInLine(this, true);
                }
                startActivity(new Intent(this, RootActivity.class));
            }
            finish();
        }
    }
}
