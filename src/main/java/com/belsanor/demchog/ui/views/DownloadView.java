/*
 * A circular button that shows and drives one book's download. It chooses an icon, a spinner or a
 * progress ring for each Book.Download value, and on click it starts a download, resumes one or
 * opens playback. Starting a download compares free space with a size parsed from the book's full
 * description and may ask the user to pick phone or card storage. It then marks the book queued,
 * saves it on the diskIO executor and starts DownloadService. Later states arrive through the
 * public download* methods, which mostly just repaint. setBook must come before any click or state
 * call, because nearly every path reads book.
 */
package com.belsanor.demchog.ui.views;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.crash.FirebaseCrash;
import com.belsanor.demchog.R;
import com.belsanor.demchog.event.DownloadInQueueEvent;
import com.belsanor.demchog.listener.BaseListener;
import com.belsanor.demchog.listener.PlayerListener;
import com.belsanor.demchog.model.bd.Book;
import com.belsanor.demchog.model.bd.Chapter;
import com.belsanor.demchog.model.bd.StorageType;
import com.belsanor.demchog.service.DownloadService;
import com.belsanor.demchog.ui.activity.PlayActivity;
import com.belsanor.demchog.utils.AppExecutors;
import com.belsanor.demchog.utils.GlideUtils;
import com.belsanor.demchog.utils.MemoryUtils;

import java.io.File;
import java.util.Date;

/**
 * Subclasses change only the visuals, by overriding the resource getters, which
 * switchDownloadState reads each time it repaints.
 */
public class DownloadView extends RelativeLayout implements View.OnClickListener {
    /**
     * Removes everything up to the last '<' and everything from a '>' onward, so a description
     * like 'x <12 y> z' is reduced to '12 y'.
     */
    private static final String REGEX_GET_STRING_WITH_MEMORY = ".*\\<|\\>.*";

    /**
     * The state shown last. onClick branches on it, and it stays NONE until setBook or a download*
     * call changes it.
     */
    private Book.Download state = Book.Download.NONE;
    private Book book;
    private BaseListener baseListener;
    private PlayerListener playerListener;
    private AppExecutors appExecutors;

    @BindView(R.id.imageView) public ImageView imageView;
    @BindView(R.id.progressBar) public ProgressBar progressBar;
    @BindView(R.id.progressLoadingIndicator) public ProgressBar loadingIndicator;

    private boolean fromDetails = false;

    /**
     * Reloaded on each downloadBook call. Entry 1, when present, is treated as the SD card, and
     * showChooseStorageDialog reads the array stored there.
     */
    private File[] externalFilesDirs;

    /**
     * True while the storage dialog is open, so repeated clicks open only one. It is cleared on
     * each early return, on the positive button and on cancel.
     */
    private boolean isDialogShown;

    public DownloadView(Context context) {
        super(context);

        init(context);
    }

    public DownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public DownloadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DownloadView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        init(context);
    }

    /**
     * Returns true only when the given free byte count is strictly larger than the size found in
     * the bracketed part of the full description. The gigabyte string resource is checked before
     * the megabyte one. For example, '1,5' before the gigabyte string becomes 1.5, which is
     * 1610612736 bytes, and '700' before the megabyte string is 734003200 bytes. An empty
     * description, a missing unit, a unit at position 0, a non-positive number or an unparsable
     * number all give false.
     */
    private boolean checkIsMemoryEnough(long memoryBookSpace) {
        if (!TextUtils.isEmpty(book.getFullDescription())) {
            String description = book.getFullDescription().replaceAll(REGEX_GET_STRING_WITH_MEMORY, "").trim();
            if (!TextUtils.isEmpty(description)) {
                if (description.toLowerCase().contains(getContext().getString(R.string.dialog_download_gb))) {
                    int positionGb = description.toLowerCase().indexOf(getContext().getString(R.string.dialog_download_gb));
                    if (positionGb > 0) {
                        try {
                            // A comma is turned into a dot so that decimal commas parse. The
                            // megabyte branch below takes integers only.
                            Double gb = Double.valueOf(description.substring(0, positionGb).trim().replaceAll(",", "."));
                            if (gb > 0) {
                                if (memoryBookSpace > (gb * 1024 * 1024 * 1024)) {
                                    return true;
                                }

                                return false;
                            }
                        } catch (NumberFormatException e) {
                            FirebaseCrash.report(e);

                            return false;
                        }
                    }
                } else if (description.toLowerCase().contains(getContext().getString(R.string.dialog_download_mb))) {
                    int positionMb = description.toLowerCase().indexOf(getContext().getString(R.string.dialog_download_mb));
                    if (positionMb > 0) {
                        try {
                            // No comma replacement happens here, so any fractional megabyte value
                            // fails to parse, is reported and falls through to false.
                            Integer mb = Integer.valueOf(description.substring(0, positionMb).trim());
                            if (mb > 0) {
                                if (memoryBookSpace > (mb * 1024L * 1024)) {
                                    return true;
                                }

                                return false;
                            }
                        } catch (NumberFormatException e) {
                            FirebaseCrash.report(e);
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Picks where to download. For a book with no chapters downloaded yet, the user chooses
     * whenever a second external files directory exists; otherwise the phone is used. Once some
     * chapters exist, the location already stored in isOnSdCard is kept, so later parts land in
     * the same storage. Each path checks free space first and shows the insufficient-space error
     * through baseListener if there is not enough.
     */
    private void downloadBook() {
        externalFilesDirs = getContext().getExternalFilesDirs(null);

        if (book.getDownloadCount() == 0) {
            if (externalFilesDirs != null && externalFilesDirs.length > 1 && externalFilesDirs[1] != null && !TextUtils.isEmpty(externalFilesDirs[1].getPath())) {
                // Guard against stacking dialogs. While one is open, a further click does nothing.
                if (!isDialogShown) {
                    showChooseStorageDialog(getContext(), new IActionInDialog() {
                        @Override
                        public void selectedButton(StorageType storageType) {
                            downloadStart(storageType);
                        }
                    });
                }
            } else {
                if (checkIsMemoryEnough(MemoryUtils.getAvailableInternalMemorySizeBytes())) {
                    downloadStart(StorageType.PHONE);
                } else {
                    if (baseListener != null) {
                        baseListener.showErrorDialog(getContext().getString(R.string.dialog_error_download_insufficient_space));
                    }
                }
            }
        } else {
            if (book.isOnSdCard()) {
                StatFs stat;
                try {
                    // Index 1 is read without a length check. Any failure while building StatFs is
                    // reported and ends the attempt with no message to the user.
                    stat = new StatFs(externalFilesDirs[1].getPath());
                } catch (Throwable e) {
                    isDialogShown = false;

                    FirebaseCrash.report(e);

                    return;
                }
                if (checkIsMemoryEnough(stat.getFreeBytes())) {
                    downloadStart(StorageType.CARD);
                } else {
                    if (baseListener != null) {
                        baseListener.showErrorDialog(getContext().getString(R.string.dialog_error_download_insufficient_space));
                    }
                }
            } else {
                if (checkIsMemoryEnough(MemoryUtils.getAvailableInternalMemorySizeBytes())) {
                    downloadStart(StorageType.PHONE);
                } else {
                    if (baseListener != null) {
                        baseListener.showErrorDialog(getContext().getString(R.string.dialog_error_download_insufficient_space));
                    }
                }
            }
        }
    }

    /**
     * Only PHONE and CARD change the onSdCard flag. Any other storage type keeps the stored
     * location.
     */
    private void downloadStart(StorageType storageType) {
        book.setDownloadState(Book.Download.IN_QUEUE.getValue());
        book.setDownloadStartDate(new Date().getTime());
        if (storageType == StorageType.PHONE) {
            book.setOnSdCard(false);
        } else if (storageType == StorageType.CARD) {
            book.setOnSdCard(true);
        }

        // Saving the book must finish before DownloadService starts, so that the service finds the
        // book already queued in storage.
        appExecutors.diskIO().submit(new Runnable() {
            @Override
            public void run() {
                book.saveModel();

                DownloadService.startService(getContext());

                // With a listener, the UI update goes through its bus. Without one, this view
                // switches its own state on the main thread.
                if (baseListener != null) {
                    baseListener.getBus().post(new DownloadInQueueEvent(book));
                } else {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            switchDownloadState(Book.Download.IN_QUEUE);
                        }
                    });
                }
            }
        });
    }

    private void init(Context context) {
        appExecutors = AppExecutors.getInstance();

        // Inflates download_view into this layout, then fills the three @BindView fields through
        // DownloadView_ViewBinding. The switchDownloadState call below needs those fields to be
        // set.
        ButterKnife.bind(this, RelativeLayout.inflate(getContext(), R.layout.download_view, this));

        GlideUtils.setColorFilter(context, progressBar);

        switchDownloadState(Book.Download.NONE);

        setOnClickListener(this);
    }

    private void showChooseStorageDialog(Context context, final IActionInDialog actionInDialog) {
        isDialogShown = true;

        // Covers the case where the card directory disappeared after downloadBook checked for it.
        if (externalFilesDirs.length <= 1) {
            isDialogShown = false;
            return;
        }

        StatFs stat;
        try {
            stat = new StatFs(externalFilesDirs[1].getPath());
        } catch (Throwable e) {
            isDialogShown = false;

            FirebaseCrash.report(e);

            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_choose_storage, null);
        final RadioGroup radioGroup = dialogView.findViewById(R.id.choose_storage_rg);
        RadioButton phoneMemoryRB = dialogView.findViewById(R.id.phone_memory_rb);
        RadioButton cardRB = dialogView.findViewById(R.id.sd_card_rb);
        TextView notEnoughMemoryTV = dialogView.findViewById(R.id.not_enough_memory_tv);

        // Phone storage is preselected whenever it has room. The card is preselected only if the
        // phone lacks space. When neither has room, both options are disabled and the warning text
        // is shown, so nothing is checked.
        boolean isPhoneEnoughMemory = checkIsMemoryEnough(MemoryUtils.getAvailableInternalMemorySizeBytes());
        boolean isCardEnoughMemory = checkIsMemoryEnough(stat.getFreeBytes());

        if (isPhoneEnoughMemory) {
            phoneMemoryRB.setChecked(true);

            if (!isCardEnoughMemory) {
                cardRB.setEnabled(false);
            }
        } else {
            if (isCardEnoughMemory) {
                phoneMemoryRB.setEnabled(false);
                cardRB.setChecked(true);
            } else {
                phoneMemoryRB.setEnabled(false);
                cardRB.setEnabled(false);
                notEnoughMemoryTV.setVisibility(View.VISIBLE);
            }
        }

        phoneMemoryRB.setText(context.getString(R.string.dialog_download_storage_phone, Formatter.formatFileSize(context, MemoryUtils.getAvailableInternalMemorySizeBytes())));
        cardRB.setText(context.getString(R.string.dialog_download_storage_sd_card, Formatter.formatFileSize(context, stat.getFreeBytes())));

        builder.setView(dialogView);

        builder.setTitle(context.getString(R.string.dialog_download_storage_title))
                .setCancelable(true)
                .setNegativeButton(context.getString(R.string.dialog_download_storage_button_negative),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        })
                .setPositiveButton(context.getString(R.string.dialog_download_storage_button_positive),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                isDialogShown = false;

                                // The choice is mapped by child order inside choose_storage_rg:
                                // index 0 is PHONE and index 1 is CARD, so reordering the layout
                                // changes the storage used. With no button checked, the index is
                                // outside 0..1 and the dialog is cancelled instead.
                                int position = radioGroup.indexOfChild(radioGroup.findViewById(radioGroup.getCheckedRadioButtonId()));

                                if (position == 0) {
                                    if (actionInDialog != null) {
                                        actionInDialog.selectedButton(StorageType.PHONE);
                                    }
                                } else if (position == 1) {
                                    if (actionInDialog != null) {
                                        actionInDialog.selectedButton(StorageType.CARD);
                                    }
                                } else {
                                    dialog.cancel();
                                }
                            }
                        });

        AlertDialog alertDialog = builder.create();

        // Back presses, outside touches and the negative button all come here, which reopens the
        // click path.
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                isDialogShown = false;
            }
        });

        alertDialog.show();
    }

    private void showLoadingIndicator(boolean isShow) {
        loadingIndicator.setVisibility(isShow ? VISIBLE : GONE);
    }

    private void switchDownloadState(Book.Download state) {
        this.state = state;
        // Clears any running rotation first, so only the queued branches below restart it.
        this.imageView.setAnimation(null);

        switch (state) {
            case NONE:
            case DELETE:
                showLoadingIndicator(false);

                progressBar.setVisibility(INVISIBLE);
                imageView.setVisibility(VISIBLE);
                imageView.setImageResource(getDownloadImageResource());

                break;
            case IN_QUEUE:
            case DELETE_QUEUE:
                showLoadingIndicator(false);

                progressBar.setVisibility(INVISIBLE);
                imageView.setVisibility(VISIBLE);
                imageView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.rotate_indefinitely));
                imageView.setImageResource(getLoadImageResource());

                break;
            case IN_PROGRESS:
                progressBar.setVisibility(VISIBLE);
                imageView.setVisibility(INVISIBLE);

                // No progress yet: show the same spinning load icon as a queued download
                if (book.getDownloadProgress() == 0) {
                    showLoadingIndicator(false);

                    progressBar.setVisibility(INVISIBLE);
                    imageView.setVisibility(VISIBLE);
                    imageView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.rotate_indefinitely));
                    imageView.setImageResource(getLoadImageResource());

                    break;
                }

                if (book != null) {
                    // Progress is reset before the drawable is swapped, then set again, so the new
                    // ring starts from the book's stored value.
                    progressBar.setProgress(0);

                    if (fromDetails) {
                        showLoadingIndicator(true);
                    }

                    // A new drawable is used with the old one's bounds. The per-class resource is
                    // applied without the ring changing size.
                    Drawable drawableNew = ContextCompat.getDrawable(getContext(), getProgressDrawableResource());
                    drawableNew.setBounds(progressBar.getProgressDrawable().getBounds());
                    progressBar.setProgressDrawable(drawableNew);
                    progressBar.setBackgroundResource(getBackgroundResource());
                    progressBar.setProgress(book.getDownloadProgress());
                }

                break;
            case COMPLETED:
                showLoadingIndicator(false);

                progressBar.setVisibility(INVISIBLE);
                imageView.setVisibility(VISIBLE);

                // A partial download shows the download icon again so that a click can resume it.
                // Only a full download shows the play icon.
                if (book.getDownloadCount() < book.getChaptersCount()) {
                    imageView.setImageResource(getDownloadImageResource());
                } else {
                    imageView.setImageResource(getPlayImageResource());
                }

                break;
        }
    }

    public void downloadCompleted() {
        switchDownloadState(Book.Download.COMPLETED);
    }

    /**
     * If the player holds this book, it is paused and stopped before its files are queued for
     * deletion. The player is compared by object id and assumed to return a non-null id.
     */
    public void downloadDelete() {
        if (playerListener != null && playerListener.getBookObjectId().equals(book.getObjectId())) {
            if (playerListener.isPlaying()) {
                playerListener.pause();
            }

            playerListener.stopPlayer();
        }

        book.setDownloadState(Book.Download.DELETE_QUEUE.getValue());
        // Playback position is reset: chapter 0, and a position mark of -1.
        book.setChapterIndex(0);
        book.setPositionMark(-1);

        // Chapters are saved before the book, and only then is DownloadService started to carry
        // out the DELETE_QUEUE state.
        appExecutors.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                if (book.getChapters() != null && !book.getChapters().isEmpty()) {
                    for (Chapter chapter : book.getChapters()) {
                        chapter.saveModel();
                    }
                }

                book.saveModel();

                DownloadService.startService(getContext());
            }
        });

        // The spinner is shown right away, without waiting for the save. downloadDeleted later
        // switches to DELETE.
        switchDownloadState(Book.Download.DELETE_QUEUE);
    }

    public void downloadDeleted() {
        switchDownloadState(Book.Download.DELETE);
    }

    public void downloadFailed() {
        switchDownloadState(Book.Download.NONE);
    }

    public void downloadInProgress(int progress) {
        switchDownloadState(Book.Download.IN_PROGRESS);
        // switchDownloadState first sets the book's stored progress. The passed value then
        // overrides it. If the stored progress is 0, the spinner branch runs instead and the ring
        // stays hidden, even though its value is set.
        progressBar.setProgress(progress);
    }

    public void downloadInQueue() {
        switchDownloadState(Book.Download.IN_QUEUE);
    }

    /**
     * Default drawables for the big button. DownloadInListView overrides all five.
     */
    public int getBackgroundResource() {
        return R.drawable.circle_shape;
    }

    int getDownloadImageResource() {
        return R.drawable.download_big_selector;
    }

    int getLoadImageResource() {
        return R.drawable.load_selector;
    }

    int getPlayImageResource() {
        return R.drawable.play_big_selector;
    }

    int getProgressDrawableResource() {
        return R.drawable.circular_progress_bar;
    }

    /**
     * Clicks in IN_QUEUE, IN_PROGRESS and DELETE_QUEUE are ignored. NONE and DELETE start a
     * download.
     */
    @Override
    public void onClick(View view) {
        switch (state) {
            case NONE:
            case DELETE:
                downloadBook();

                break;
            case COMPLETED:
                // A book with fewer downloaded chapters than its chapter count resumes
                // downloading. Otherwise PlayActivity opens for the book's object id.
                if (book.getChapters() != null && book.getDownloadCount() < book.getChaptersCount()) {
                    downloadBook();
                } else {
                    getContext().startActivity(PlayActivity.getIntent(getContext(), book.getObjectId()));
                }

                break;
        }
    }

    public void setBaseListener(BaseListener baseListener) {
        this.baseListener = baseListener;
    }

    public void setBook(Book book, boolean fromDetails) {
        this.book = book;
        this.fromDetails = fromDetails;

        // The stored int is mapped back to a Book.Download value, and a null book maps from 0.
        // fromDetails decides whether the extra loading indicator shows during progress.
        switchDownloadState(Book.Download.newInstance(book != null ? book.getDownloadState() : 0));
    }

    public void setPlayerListener(PlayerListener playerListener) {
        this.playerListener = playerListener;
    }

    /**
     * Restarts the rotation only in IN_QUEUE. Other states keep whatever animation they have.
     */
    public void updateAnimation() {
        if (state == Book.Download.IN_QUEUE) {
            if (imageView != null) {
                imageView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.rotate_indefinitely));
            }
        }
    }

    /**
     * Callback that carries the storage picked in the dialog to downloadStart.
     */
    interface IActionInDialog {
        void selectedButton(StorageType storageType);
    }
}
