/*
 * Shows the about screen: five rows, labelled in initView, each opening something outside the app
 * when tapped. Clicks arrive through the Butter Knife binding into onClick. It sends web links to
 * openLink, the social page to IntentHelper, and the rating row to this app's store listing
 * through openMarket. onCreate reports a screen view to Google Analytics and a select-content
 * event to Firebase Analytics. onActivityCreated installs the toolbar with no home, up or title
 * display, then fills the row labels.
 */
package com.belsanor.demchog.ui.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.belsanor.demchog.DemchogApplication;
import com.belsanor.demchog.R;
import com.belsanor.demchog.adapter.CategoryAdapter;
import com.belsanor.demchog.utils.IntentHelper;

public class AboutFragment extends StackFragment {
    public static final String TAG = AboutFragment.class.getSimpleName();

    private static final String LINK_PUBLISHER = "http://publisher.example";
    private static final String LINK_WIKI = "https://ru.wikipedia.org/wiki/%D0%94%D0%B5%D0%BC%D1%87%D0%BE%D0%B3,_%D0%92%D0%B0%D0%B4%D0%B8%D0%BC_%D0%92%D0%B8%D0%BA%D1%82%D0%BE%D1%80%D0%BE%D0%B2%D0%B8%D1%87";
    private static final String LINK_DONATE = "http://publisher.example/page/help";
    private static final String SOCIAL_NETWORKS_URL = "https://publisher.example/app/";

    private static final int LAYOUT_RES_ID = R.layout.fragment_about;
    private static final int MENU_RES_ID = R.menu.menu_fragment_about;
    private static final int TITLE_RES_ID = R.string.main_bottom_tab_about;

    /**
     * openMarket tries this scheme first and falls back to the Play Store web prefix.
     */
    private static final String MARKET_URL_PREFIX = "market://details?id=";
    private static final String PLAY_STORE_URL_PREFIX = "https://play.google.com/store/apps/details?id=";

    @BindView(R.id.publisher)
    public LinearLayout publisher;
    @BindView(R.id.demchog_wiki)
    public LinearLayout demchogWiki;
    @BindView(R.id.donate)
    public LinearLayout donate;
    @BindView(R.id.join)
    public LinearLayout join;
    @BindView(R.id.rate)
    public LinearLayout rate;

    @OnClick({R.id.publisher, R.id.demchog_wiki, R.id.donate, R.id.join, R.id.rate})
    public void onClick(View view) {
        // The three link rows go through openLink, which handles its own failure. The join and
        // rate rows instead check for a context first.
        switch (view.getId()) {
            case R.id.publisher:
                openLink(getContext(), LINK_PUBLISHER);
                break;
            case R.id.donate:
                openLink(getContext(), LINK_DONATE);
                break;
            case R.id.demchog_wiki:
                openLink(getContext(), LINK_WIKI);
                break;
            case R.id.join:
                if (getContext() != null) {
                    IntentHelper.goToURL(getContext(), SOCIAL_NETWORKS_URL);
                }
                break;
            case R.id.rate:
                if (getContext() != null) {
                    // openMarket catches only a failure of the market scheme. If the web fallback
                    // also cannot start, that exception ends up here and shows a toast.
                    try {
                        openMarket(getContext().getPackageName());
                    } catch (Exception e) {
                        Toast.makeText(getContext(), R.string.common_no_app_error, Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }

    private void initView() {

        // Each row reuses CategoryAdapter's ViewHolder only to reach its name text view.
        CategoryAdapter.ViewHolder holderWiki = new CategoryAdapter.ViewHolder(demchogWiki);
        CategoryAdapter.ViewHolder holderDonate = new CategoryAdapter.ViewHolder(donate);
        CategoryAdapter.ViewHolder holderJoin = new CategoryAdapter.ViewHolder(join);
        CategoryAdapter.ViewHolder holderRate = new CategoryAdapter.ViewHolder(rate);
        CategoryAdapter.ViewHolder holderPublisher = new CategoryAdapter.ViewHolder(publisher);

        holderWiki.name.setText(R.string.about_demchog);
        holderDonate.name.setText(R.string.about_donate);
        holderJoin.name.setText(R.string.about_join);
        holderRate.name.setText(R.string.about_rate);
        holderPublisher.name.setText(R.string.about_publisher);

    }

    @Override
    public String getTitle() {
        return getString(TITLE_RES_ID);
    }

    @Override
    public int getLayoutResourceId() {
        return LAYOUT_RES_ID;
    }

    @Override
    public int getMenuRes() {
        return MENU_RES_ID;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The menu comes from getMenuRes.
        setHasOptionsMenu(true);
        // Without a toolbarActivity the toolbar is not installed, but the row labels are still
        // set.
        if (toolbarActivity != null) {
            toolbarActivity.setSupportActionBar(toolbar);
            if (toolbarActivity.getSupportActionBar() != null) {
                toolbarActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                toolbarActivity.getSupportActionBar().setDisplayShowHomeEnabled(false);
                toolbarActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
            }
        }
        // The row fields were bound in BaseFragment.onCreateView, which runs before this callback.
        initView();
    }

    @Override
    public void restartLoader() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tracker t = DemchogApplication.getTracker();
        t.setScreenName(AboutFragment.class.getSimpleName());
        t.send(new HitBuilders.ScreenViewBuilder().build());
        if (getActivity() != null) {
            FirebaseAnalytics instance = FirebaseAnalytics.getInstance(getActivity());
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Экран");
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, AboutFragment.class.getName());
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, AboutFragment.class.getSimpleName());
            instance.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        }
    }


    private void openLink(Context context, String url) {
        String resultUrl = (!(url.startsWith("http://") || url.startsWith("https://")) ? "http://" + url : url);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(resultUrl));
        try {
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, R.string.common_no_app_link_error, Toast.LENGTH_LONG).show();
        }
    }

    private void openMarket(String packageName) {
        try {
            // If no app handles market URLs, ActivityNotFoundException switches to the web page. A
            // failure there is not caught in this method.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_URL_PREFIX + packageName));
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(PLAY_STORE_URL_PREFIX + packageName));
            startActivity(intent);
        }
    }
}
