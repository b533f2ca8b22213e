package com.belsanor.demchog.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.belsanor.demchog.R;
import com.belsanor.demchog.preference.RegistrationPreference;
import com.belsanor.demchog.ui.activity.BaseDialog;

/**
 * Opens links outside the app and offers joining the publisher's social pages.
 */
public class IntentHelper {

    private static final String SOCIAL_NETWORKS_URL = "https://publisher.example/app/";

    public static void goToURL(Context context, String url) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.common_no_app_link_error, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Stores entryCount, which the caller held back while the dialog was due, so the dialog comes
     * again only when the count next reaches the join entry; OK opens the social pages.
     */
    public static void showJoinDialog(final FragmentActivity activity, int entryCount) {
        RegistrationPreference.putAppEntryCount(entryCount);
        BaseDialog dialog = new BaseDialog.Builder(activity)
                .setTitle(R.string.about_join)
                .setPositiveButton(android.R.string.ok, v -> goToURL(activity, SOCIAL_NETWORKS_URL))
                .create();
        dialog.show(activity.getSupportFragmentManager(), null);
    }
}
