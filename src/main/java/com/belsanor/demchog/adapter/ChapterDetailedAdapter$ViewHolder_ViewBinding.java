/*
 * Looks up the four views a chapter row's ViewHolder needs in the inflated row, casts each to its
 * expected widget type and stores it in the holder's fields. unbind later clears those fields. The
 * constructor has to run before the holder touches any of its views, and unbind may run only once
 * for each binding.
 */
package com.belsanor.demchog.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belsanor.demchog.R;
import com.belsanor.demchog.ui.views.DownloadChapterView;

public class ChapterDetailedAdapter$ViewHolder_ViewBinding implements Unbinder {
    private ChapterDetailedAdapter.ViewHolder target;

    public ChapterDetailedAdapter$ViewHolder_ViewBinding(ChapterDetailedAdapter.ViewHolder target,
                                                         View source) {
        this.target = target;

        // Each lookup throws, quoting the given field description, if the id is missing from the
        // layout or the view has a different type, so a layout mismatch surfaces when the row is
        // bound rather than as a later null.
        target.play = Utils.findRequiredViewAsType(source, R.id.play, "field 'play'", ImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.clickArea = Utils.findRequiredViewAsType(source, R.id.clickArea, "field 'clickArea'", LinearLayout.class);
        target.downloadChapter = Utils.findRequiredViewAsType(source, R.id.download, "field 'downloadChapter'", DownloadChapterView.class);
    }

    public void unbind() {
        ChapterDetailedAdapter.ViewHolder target = this.target;
        // The first call sets target to null, so a second call ends here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.play = null;
        target.name = null;
        target.clickArea = null;
        target.downloadChapter = null;
    }
}
