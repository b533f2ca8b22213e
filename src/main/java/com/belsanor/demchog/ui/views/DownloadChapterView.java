/*
 * A tap on this view queues a chapter download unless the chapter is already downloading; setData
 * must supply the book and chapter first. For a book's first download, when the device has a
 * second external files dir, a dialog picks phone or card storage. Otherwise the free space of the
 * storage already chosen is checked against a size parsed from the book's description. When the
 * space suffices, the chapter is marked as downloading, saved on the disk executor, the download
 * service is started and a queue event is posted on the listener's bus. Otherwise the listener
 * shows an error.
 */
package com.belsanor.demchog.ui.views;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.crash.FirebaseCrash;
import com.belsanor.demchog.R;
import com.belsanor.demchog.event.DownloadInQueueEvent;
import com.belsanor.demchog.listener.BaseListener;
import com.belsanor.demchog.model.bd.Book;
import com.belsanor.demchog.model.bd.Chapter;
import com.belsanor.demchog.model.bd.StorageType;
import com.belsanor.demchog.service.DownloadChapterService;
import com.belsanor.demchog.utils.AppExecutors;
import com.belsanor.demchog.utils.GlideUtils;
import com.belsanor.demchog.utils.MemoryUtils;

import java.io.File;
import java.util.Date;

public class DownloadChapterView extends RelativeLayout implements View.OnClickListener {

    /**
     * In replaceAll this removes everything up to the last '<' and from the next '>' to the end,
     * leaving the bracketed text.
     */
    private static final String REGEX_GET_STRING_WITH_MEMORY = ".*\\<|\\>.*";
    private AppExecutors appExecutors;
    private File[] externalFilesDirs;
    /**
     * True while the storage dialog is open, so repeated taps do not open a second one; reset on
     * every exit path.
     */
    private boolean isDialogShown;

    private BaseListener baseListener;

    @BindView(R.id.imageView)
    public ImageView imageView;
    @BindView(R.id.progressBar)
    public ProgressBar progressBar;
    @BindView(R.id.progressLoadingIndicator)
    public ProgressBar loadingIndicator;

    private boolean fromDetails = false;
    private Book book;
    private Chapter chapter;

    /**
     * Callback from the storage dialog with the storage picked by the user.
     */
    interface IActionInDialog {
        void selectedButton(StorageType storageType);
    }

    public DownloadChapterView(Context context) {
        super(context);
        init(context);
    }

    public DownloadChapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DownloadChapterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DownloadChapterView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Check space in memory
     */
    private boolean checkIsMemoryEnough(long memorySize) {
        // Returns true only when memorySize exceeds the book size parsed from the description. Any
        // missing, unparsable or non-positive size gives false.
        if (!TextUtils.isEmpty(book.getFullDescription())) {
            String description = book.getFullDescription().replaceAll(REGEX_GET_STRING_WITH_MEMORY, "").trim();

            if (!TextUtils.isEmpty(description)) {
                // The unit strings come from resources and are matched in lower case; the GB unit
                // is checked before the MB unit.
                if (description.toLowerCase().contains(getContext().getString(R.string.dialog_download_gb))) {
                    int positionGb = description.toLowerCase().indexOf(getContext().getString(R.string.dialog_download_gb));
                    // The unit must have a number in front of it; a unit at index 0 gives false.
                    if (positionGb > 0) {
                        String size = description.substring(0, positionGb).trim();
                        try {
                            Double bookSizeInGb = Double.valueOf(size.replaceAll(",", "."));
                            if (bookSizeInGb > 0) {
                                // 1 gb = 1024 mb, 1 mb = 1024 kb, 1 kb = 1024 b
                                double bookSizeInBytes = bookSizeInGb * 1024 * 1024 * 1024;
                                // Example: "1,5" becomes 1.5, and 1.5 * 1024^3 = 1610612736 bytes
                                // must be less than memorySize.
                                return memorySize > bookSizeInBytes;

                            }
                        } catch (NumberFormatException e) {
                            FirebaseCrash.report(e);
                            return false;
                        }
                    }
                } else if (description.toLowerCase().contains(getContext().getString(R.string.dialog_download_mb))) {
                    int positionMb = description.toLowerCase().indexOf(getContext().getString(R.string.dialog_download_mb));
                    if (positionMb > 0) {
                        String size = description.substring(0, positionMb).trim();
                        try {
                            // MB sizes must be whole numbers; "1,5" throws here, is reported, and
                            // the method returns false.
                            Integer bookSizeInMb = Integer.valueOf(size);
                            if (bookSizeInMb > 0) {
                                // 1 gb = 1024 mb, 1 mb = 1024 kb, 1 kb = 1024 b
                                long bookSizeInBytes = bookSizeInMb * 1024L * 1024;
                                return memorySize > bookSizeInBytes;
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
     * Package-private so that a subclass in this package can swap the icons.
     */
    int getDownloadImageResource() {
        return R.drawable.download_big_selector;
    }

    int getLoadImageResource() {
        return R.drawable.load_selector;
    }

    /**
     * Resets to the idle state: the spinner and progress bar are hidden and the rotation is
     * cleared from the download icon.
     */
    public void hideProgress() {
        showLoadingIndicator(false);
        progressBar.setVisibility(INVISIBLE);
        imageView.setAnimation(null);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(getDownloadImageResource());
    }

    @Override
    public void onClick(View v) {
        // Relies on setData having set chapter; a chapter already downloading ignores taps.
        if (!chapter.isDownloading()) {
            downloadChapter();
        }
    }

    public void setBaseListener(BaseListener baseListener) {
        this.baseListener = baseListener;
    }

    /**
     * Must be called before the first click, since the download methods use both book and chapter.
     */
    public void setData(Book book, Chapter chapter, boolean fromDetails) {
        this.book = book;
        this.chapter = chapter;
        this.fromDetails = fromDetails;
    }

    /**
     * Rotates the load icon indefinitely until hideProgress clears the animation.
     */
    public void showProgress() {
        imageView.setVisibility(View.VISIBLE);
        imageView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.rotate_indefinitely));
        imageView.setImageResource(getLoadImageResource());
    }

    private void downloadChapter() {
        // getExternalFilesDirs lists the primary storage first, so index 1 is a second storage
        // when present.
        externalFilesDirs = getContext().getExternalFilesDirs(null);
        boolean isEnough;
        // The storage is chosen only for a book's first download; later chapters follow
        // book.isOnSdCard.
        if (book.getDownloadCount() == 0 && (externalFilesDirs != null && externalFilesDirs.length > 1 && externalFilesDirs[1] != null && !TextUtils.isEmpty(externalFilesDirs[1].getPath()))) {
            if (!isDialogShown) {
                showChooseStorageDialog(getContext(), new IActionInDialog() {
                    @Override
                    public void selectedButton(StorageType storageType) {
                        downloadStart(storageType);
                    }
                });
            }
            return;
        }

        // First download with no second storage: internal memory is the only choice.
        if (book.getDownloadCount() == 0) {
            isEnough = checkIsMemoryEnough(MemoryUtils.getAvailableInternalMemorySizeBytes());
            if (isEnough) {
                downloadStart(StorageType.PHONE);
                return;
            } else {
                if (baseListener != null) {
                    baseListener.showErrorDialog(getContext().getString(R.string.dialog_error_download_insufficient_space));
                    return;
                }
            }
        } else if (book.isOnSdCard()) {
            StatFs stat;
            // Any failure here, including a missing second dir entry, is reported and ends the
            // attempt without a download.
            try {
                stat = new StatFs(externalFilesDirs[1].getPath());
            } catch (Throwable error) {
                isDialogShown = false;
                FirebaseCrash.report(error);
                return;
            }
            // The card's free bytes are checked against the book size, as for internal memory.
            isEnough = checkIsMemoryEnough(stat.getFreeBytes());
            if (isEnough) {
                downloadStart(StorageType.CARD);
                return;
            } else {
                if (baseListener != null) {
                    baseListener.showErrorDialog(getContext().getString(R.string.dialog_error_download_insufficient_space));
                    return;
                }
            }
        } else {
            // The book was placed in phone memory by an earlier download.
            isEnough = checkIsMemoryEnough(MemoryUtils.getAvailableInternalMemorySizeBytes());
            if (isEnough) {
                downloadStart(StorageType.PHONE);
            } else {
                if (baseListener != null) {
                    baseListener.showErrorDialog(getContext().getString(R.string.dialog_error_download_insufficient_space));
                }
            }
        }
    }

    private void downloadStart(StorageType selectedStorageType) {
        // The start date and storage location are written only on the first download, so they stay
        // fixed for the book.
        if (book.getDownloadCount() == 0) {
            book.setDownloadStartDate(new Date().getTime());

            if (selectedStorageType == StorageType.PHONE) {
                book.setOnSdCard(false);
            } else if (selectedStorageType == StorageType.CARD) {
                book.setOnSdCard(true);
            }
        }

        // The chapter is marked at once, so a second tap is ignored; on the disk executor it is
        // saved before the service starts and the queue event is posted.
        chapter.setDownloading(true);
        appExecutors.diskIO().submit(new Runnable() {
            @Override
            public void run() {
                chapter.saveModel();
                DownloadChapterService.startService(getContext(), book, chapter);

                if (baseListener != null) {
                    baseListener.getBus().post(new DownloadInQueueEvent(book, chapter));
                }
            }
        });
    }

    private void init(Context context) {
        appExecutors = AppExecutors.getInstance();
        // The layout is inflated into this view and its three views are bound to the fields before
        // they are used below.
        ButterKnife.bind(this, RelativeLayout.inflate(getContext(), R.layout.download_view, this));
        GlideUtils.setColorFilter(context, progressBar);
        hideProgress();
        setOnClickListener(this);
    }

    private void showChooseStorageDialog(Context context, final IActionInDialog actionInDialog) {
        // Set before the checks; each early return below clears it again.
        isDialogShown = true;

        if (externalFilesDirs.length <= 1) {
            isDialogShown = false;
            return;
        }
        final StatFs stat;
        try {
            stat = new StatFs(externalFilesDirs[1].getPath());
        } catch (Throwable error) {
            isDialogShown = false;
            FirebaseCrash.report(error);
            return;
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_choose_storage, null);

        final RadioGroup radioGroup = dialogView.findViewById(R.id.choose_storage_rg);
        RadioButton phoneMemoryRb = dialogView.findViewById(R.id.phone_memory_rb);
        RadioButton sdCardMemoryRb = dialogView.findViewById(R.id.sd_card_rb);
        TextView notEnoughMemoryTv = dialogView.findViewById(R.id.not_enough_memory_tv);

        // Phone memory is preselected when it fits the book; the card option is disabled when it
        // does not. If only the card fits, it is preselected instead, and when neither fits, both
        // options are off and a notice is shown.
        if (checkIsMemoryEnough(MemoryUtils.getAvailableInternalMemorySizeBytes())) {
            phoneMemoryRb.setChecked(true);
            if (!checkIsMemoryEnough(stat.getFreeBytes())) {
                sdCardMemoryRb.setEnabled(false);
            }
        } else if (checkIsMemoryEnough(stat.getFreeBytes())) {
            phoneMemoryRb.setEnabled(false);
            sdCardMemoryRb.setChecked(true);
        } else {
            phoneMemoryRb.setEnabled(false);
            sdCardMemoryRb.setEnabled(false);
            notEnoughMemoryTv.setVisibility(View.VISIBLE);
        }

        // Each option label shows its storage's free space formatted for display.
        phoneMemoryRb.setText(context.getString(R.string.dialog_download_storage_phone, Formatter.formatFileSize(context, MemoryUtils.getAvailableInternalMemorySizeBytes())));
        sdCardMemoryRb.setText(context.getString(R.string.dialog_download_storage_sd_card, Formatter.formatFileSize(context, stat.getFreeBytes())));

        builder.setView(dialogView);
        builder.setTitle(context.getString(R.string.dialog_download_storage_title))
                .setCancelable(true)
                .setNegativeButton(context.getString(R.string.dialog_download_storage_button_negative),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        })
                .setPositiveButton(context.getString(R.string.dialog_download_storage_button_positive),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                isDialogShown = false;
                                // The picked storage depends on the button's position in the
                                // group: 0 is phone and 1 is card. With nothing checked,
                                // findViewById gets no id, returns null, and indexOfChild gives
                                // -1, so the default case runs.
                                int checkedId = radioGroup.indexOfChild(radioGroup.findViewById(radioGroup.getCheckedRadioButtonId()));
                                switch (checkedId) {
                                    case 0:
                                        if (actionInDialog == null) {
                                            return;
                                        }
                                        actionInDialog.selectedButton(StorageType.PHONE);
                                        break;
                                    case 1:
                                        if (actionInDialog == null) {
                                            return;
                                        }
                                        actionInDialog.selectedButton(StorageType.CARD);
                                        break;
                                    default:
                                        // Cancelling triggers the cancel listener below, which
                                        // clears isDialogShown.
                                        dialog.cancel();
                                        break;
                                }
                            }
                        });
        AlertDialog alertDialog = builder.create();
        // The negative button and a back press both cancel, so the flag is reset for either.
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                isDialogShown = false;
            }
        });
        alertDialog.show();
    }

    private void showLoadingIndicator(boolean isVisible) {
        loadingIndicator.setVisibility(isVisible ? VISIBLE : GONE);
    }
}
