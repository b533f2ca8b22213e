/*
 * Hosts a PlayFragment for one book in the activity_play layout, building it from the book's
 * object id and three optional flags carried on the starting intent. onCreate turns those extras
 * into the fragment, onKeyDown passes each key press to that fragment before the activity's own
 * handling, and hideStatusBar lets callers switch the window to full screen.
 */
package com.belsanor.demchog.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.belsanor.demchog.R;
import com.belsanor.demchog.ui.fragments.PlayFragment;

public class PlayActivity extends BaseActivity {

    public static final String EXTRA_KEY_BOOK_OBJECT_ID = "extra_key_book_object_id";
    public static final String EXTRA_KEY_PLAY_STATUS = "extra_key_play_status";
    public static final String EXTRA_KEY_SHOW_JOIN_DIALOG = "extra_key_show_join_dialog";
    public static final String EXTRA_KEY_ENTRY_COUNT = "extra_key_entry_count";

    private static final int LAYOUT_RES_ID = R.layout.activity_play;

    /**
     * Only the book id is set here, so a screen started this way gets the defaults read in
     * onCreate: play controls shown, no join dialog and an entry count of 0.
     */
    public static Intent getIntent(Context context, String bookObjectId){
        Intent intent = new Intent(context, PlayActivity.class);
        intent.putExtra(EXTRA_KEY_BOOK_OBJECT_ID, bookObjectId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each extra falls back to its default when absent. For example, an intent from
        // getIntent(Context, String) has no play-status extra, so the controls are visible.
        boolean playControlVisible = getIntent().getBooleanExtra(EXTRA_KEY_PLAY_STATUS, true);
        boolean showJoinDialog = getIntent().getBooleanExtra(EXTRA_KEY_SHOW_JOIN_DIALOG, false);
        int joinEntryCount = getIntent().getIntExtra(EXTRA_KEY_ENTRY_COUNT, 0);
        // replace swaps out whatever sits in content_frame, so recreating the activity installs a
        // fresh fragment built from the same extras.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_frame, PlayFragment.newInstance(getIntent().getStringExtra(EXTRA_KEY_BOOK_OBJECT_ID),
                        playControlVisible, showJoinDialog, joinEntryCount)).commit();
    }

    @Override
    public int getLayoutResID() {
        return LAYOUT_RES_ID;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the fragment at index 0 of the manager's list is checked. Its onKeyDown result is
        // ignored, so the activity's handling always runs afterwards.
        if (getSupportFragmentManager().getFragments() != null && getSupportFragmentManager().getFragments().size() >= 1) {
            if(getSupportFragmentManager().getFragments().get(0) instanceof PlayFragment)
            ((PlayFragment) getSupportFragmentManager().getFragments().get(0)).onKeyDown(keyCode,event);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Hides status bar
     */
    public void hideStatusBar() {
        // The flag is added but never cleared in this class, so the status bar stays hidden for
        // the rest of this window's life.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

}
