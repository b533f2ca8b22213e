/*
 * Plays the downloaded chapters of one book as a bound, foreground service and keeps a listening
 * mark for each book. A client binds, calls setList with a book and its chapters, then calls play,
 * next, prev, pause, resume or seekTo. play loads a local file and prepares it asynchronously, and
 * onPrepared seeks to a restored mark and then starts or holds playback. The fields chapters,
 * chapterIndex, markPosition, playNow and prepared are shared across these calls. Each call to
 * getCurrentPosition also writes the position and chapter to the book row on a disk thread, which
 * is how pausing, unbinding, task removal and destruction save the mark.
 */
package com.belsanor.demchog.service;

import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.text.TextUtils;

import com.activeandroid.query.Update;
import com.google.firebase.crash.FirebaseCrash;
import com.belsanor.demchog.event.PlayerEvent;
import com.belsanor.demchog.event.PlayerNotificationEvent;
import com.belsanor.demchog.model.bd.Book;
import com.belsanor.demchog.model.bd.Chapter;
import com.belsanor.demchog.preference.AudioMarkPreference;
import com.belsanor.demchog.utils.AppExecutors;
import com.belsanor.demchog.utils.FileUtils;
import com.belsanor.demchog.utils.MessageUtils;

import java.io.File;
import java.util.List;

public class PlayerService extends NotificationService
        implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {

    private static final String TAG = PlayerService.class.getSimpleName();

    private MediaPlayer  mediaPlayer;

    private final IBinder playerBinder = new PlayerBinder();

    private AppExecutors appExecutors;

    private List<Chapter> chapters;
    /**
     * Holds a chapter's position value, not a list index: lookups compare it with
     * Chapter.getPosition(), so with chapter positions 3, 5 and 7 the middle chapter is
     * chapterIndex 5.
     */
    private int chapterIndex;
    private Book book;

    /**
     * Offset in milliseconds to seek to on the next onPrepared; -1 means no mark is pending, and
     * onPrepared sets it back to -1 after seeking.
     */
    private int markPosition = -1;

    /**
     * Read only when a mark is applied: false leaves the player paused after the seek, and
     * onPrepared then sets it back to true so later preparations start playback.
     */
    private boolean playNow = true;

    /**
     * Set by onPrepared and cleared by reset, release or a new player; the getters and controls
     * check it because position, duration, seek, start and pause are only valid on a prepared
     * player.
     */
    private boolean prepared;

    /**
     * Returned from onBind so a bound client can get the service instance and call its public
     * methods directly.
     */
    public class PlayerBinder extends Binder {
        public PlayerService getService() {
            return PlayerService.this;
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();
        appExecutors = AppExecutors.getInstance();

        // Uses the first chapter's position when a list is present, otherwise 0.
        if (chapters != null && !chapters.isEmpty()) {
            chapterIndex = chapters.get(0).getPosition();
        } else {
            chapterIndex = 0;
        }
        // stopSelf only asks for the service to stop, so the session, player, call listener and
        // noisy-audio receiver are still set up below.
        if (!requestAudioFocus()) {
            stopSelf();
        }

        initMediaSession();
        initMediaPlayer();
        callStateListener();
        registerBecomingNoisyReceiver();

    }

    /**
     * Writes positionMark and chapterIndex to the book row whose objectId matches and stores that
     * id in AudioMarkPreference. The write runs on the disk executor, off the caller's thread, and
     * is skipped for an empty id or a negative position or chapter.
     */
    private void createMark(String bookObjectId, int markPosition, int chapterIdx) {
        try {
            appExecutors.diskIO().execute(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(bookObjectId) && markPosition > -1 && chapterIdx > -1) {
                        new Update(Book.class).set("positionMark = ?, chapterIndex = ?", markPosition, chapterIdx)
                                .where("objectId = ?", bookObjectId).execute();
                        AudioMarkPreference.setBookObjectId(bookObjectId);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void deInitMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            // Cleared so the prepared-only guards treat the released player as absent.
            prepared = false;
        }
    }

    @Override
    public String getBookLogoUrl() {
        if (book != null) {
            return book.getLogoURL();
        }
        return "";
    }

    @Override
    public String getBookName() {
        if (book != null) {
            return book.getName();
        }
        return "";
    }

    public String getBookObjectId() {
        if (book != null) {
            return book.getObjectId();
        }
        return "";
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    @Override
    public String getChapterName() {
        // First looks for the chapter whose position equals chapterIndex; only if none matches
        // does it read chapterIndex as a list index, which the size and sign checks keep in range.
        if (chapters != null && chapters.size() > chapterIndex && chapterIndex >= 0) {
            for (Chapter c : chapters) {
                if (c != null && c.getPosition() != null && c.getPosition() == chapterIndex) {
                    return c.getName();
                }
            }
            return chapters.get(chapterIndex).getName();
        } else {
            return "";
        }
    }

    /**
     * Returns the position in milliseconds and, as a side effect, saves it as the book's mark;
     * returns 0 without saving when the player is missing or not prepared.
     */
    public int getCurrentPosition() {
        if (mediaPlayer != null && prepared) {
            createMark(getBookObjectId(), mediaPlayer.getCurrentPosition(), getChapterIndex());
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    public int getDuration() {
        if (mediaPlayer != null && prepared) {
            return mediaPlayer.getDuration();
        }
        return 0;
    }

    @Override
    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public int getRestTime() {
        if (mediaPlayer != null && prepared) {
            // Remaining milliseconds, e.g. a duration of 600000 and a position of 150000 give
            // 450000.
            return mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    public float getSpeed() {
        // Playback parameters exist only from API 23; older versions and a missing player report
        // the normal speed of 1.0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mediaPlayer != null) {
                return mediaPlayer.getPlaybackParams().getSpeed();
            }
        }
        return 1.0f;
    }

    @Override
    public void initMediaPlayer() {
        mediaPlayer = new MediaPlayer();
        // A partial wake lock keeps the CPU running during playback while the screen is off.
        mediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        // From API 21 the music stream is given through AudioAttributes; older versions set the
        // stream type directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes audioAttr = new AudioAttributes.Builder()
                    .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                    .build();
            mediaPlayer.setAudioAttributes(audioAttr);
        } else {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }

        //Set up MediaPlayer event listeners
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);

        prepared = false;
    }

    public boolean isPlaying() {
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    public boolean isPrepared() {
        return prepared;
    }

    /**
     * Moves to the chapter after the one whose position equals chapterIndex, wrapping from last to
     * first: with positions 3, 5 and 7, position 7 goes to 3. The pending mark is dropped so the
     * new chapter starts at zero. If no chapter matches, chapterIndex stays unchanged.
     */
    public void next() {
        if (chapters != null) {
            markPosition = -1;
            for (int i = 0; i < chapters.size(); i++) {
                Chapter c = chapters.get(i);
                if (c != null && c.getPosition() != null && c.getPosition() == chapterIndex) {
                    if (i != chapters.size() - 1) {
                        chapterIndex = chapters.get(i + 1).getPosition();
                    } else {
                        chapterIndex = chapters.get(0).getPosition();
                    }
                    break;
                }
            }
            play();
        }
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return playerBinder;
    }

    /**
     * Runs at the end of a chapter and also after a playback error, because onError returns false;
     * either way playback moves on to the next chapter.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        MessageUtils.Log.d(TAG, "onCompletion");
        next();

        getBus().post(new PlayerNotificationEvent(ACTION_NEXT));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The mark is saved while the player still holds its position.
        getCurrentPosition();
        deInitMediaPlayer();
        removeAudioFocus();
        if (phoneStateListener != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                telephonyManager.unregisterTelephonyCallback(callStateListener);
            } else {
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            }
        }
        removeNotification();
        mediaSession.release();
        unregisterReceiver(becomingNoisyReceiver);
    }

    /**
     * Returning false leaves the error unhandled, so MediaPlayer then calls onCompletion.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    /**
     * Runs after prepareAsync from play. With a mark pending it seeks there, updates the
     * notification, and starts only when playNow is set; with no mark it starts from the beginning
     * and posts the play events.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        if (markPosition > -1) {
            seekTo(markPosition);
            markPosition = -1;
            getBus().post(new PlayerNotificationEvent(playNow ? ACTION_PLAY
                    : ACTION_PAUSE));
            buildNotification(playNow ? PlaybackStatus.PLAYING : PlaybackStatus.PAUSED);
            if (playNow) {
                mp.start();
                getBus().post(new PlayerEvent(ACTION_PLAY));
            } else {
                playNow = true;
            }
        } else {
            mp.start();
            getBus().post(new PlayerEvent(ACTION_PLAY));
            getBus().post(new PlayerNotificationEvent(ACTION_PLAY));
            buildNotification(PlaybackStatus.PLAYING);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MessageUtils.Log.d(TAG, "onStartCommand PlayerService");
        // Promotes the service to the foreground with the player notification's id so the system
        // keeps playback running.
        startForeground(NOTIFICATION_ID, buildNotification(PlaybackStatus.PLAYING));
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Saving before stopSelf keeps the mark when the app's task is swiped away.
        getCurrentPosition();
        stopSelf();
    }

    /**
     * Returning false means onRebind is not called when a client binds again.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        getCurrentPosition();
        return false;
    }

    public void pause() {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.pause();
            // Called after pause, so the saved mark is the paused position.
            getCurrentPosition();
            buildNotification(PlaybackStatus.PAUSED);
            getBus().post(new PlayerEvent(ACTION_PAUSE));
        }
    }

    @Override
    public void pauseMedia() {

        pause();
        getBus().post(new PlayerNotificationEvent(ACTION_PAUSE));
    }

    /**
     * Resets the player, finds the chapter whose position equals chapterIndex, and prepares its
     * downloaded file asynchronously, with onPrepared continuing from there. With no book,
     * chapters or player it only tries to save the mark, so after stopMedia it does nothing until
     * initMediaPlayer creates a new player.
     */
    public void play() {
        if (book != null && chapters != null && mediaPlayer != null) {
            buildNotification(PlaybackStatus.PLAYING);
            prepared = false;
            mediaPlayer.reset();
            Chapter chapterToPlay = null;
            for (int i = 0; i < chapters.size(); i++) {
                Chapter c = chapters.get(i);
                if (c != null && c.getPosition() != null && c.getPosition() == chapterIndex) {
                    chapterToPlay = c;
                    break;
                }
            }
            if (chapterToPlay == null) {
                return;
            }
            try {
                // The file is looked up locally: the book's download folder, on the SD card when
                // the book says so, plus the last path segment of the chapter's media URL.
                String filePath = FileUtils.getDownloadedBooksFolderPath(this, book.getName(), book.isOnSdCard());
                filePath += File.separator + Uri.parse(chapterToPlay.getMediaURL()).getLastPathSegment();
                mediaPlayer.setDataSource(filePath);
                mediaPlayer.prepareAsync();
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrash.report(new Exception("Error setting data source or prepare async", e));
            }
        } else {
            getCurrentPosition();
        }
    }

    /**
     * Mirrors next: at the first chapter i is set to the list size so that i - 1 picks the last
     * one, e.g. with positions 3, 5 and 7, position 3 goes to 7.
     */
    public void prev() {
        if (chapters != null) {
            markPosition = -1;
            for (int i = 0; i < chapters.size(); i++) {
                Chapter c = chapters.get(i);
                if (c != null && c.getPosition() != null && c.getPosition() == chapterIndex) {
                    if (i == 0) {
                        i = chapters.size();
                    }
                    chapterIndex = chapters.get(i - 1).getPosition();
                    break;
                }
            }
            play();
        }
    }

    public void resume() {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.start();
            getBus().post(new PlayerEvent(ACTION_PLAY));
            buildNotification(PlaybackStatus.PLAYING);
        }
    }

    @Override
    public void resumeMedia() {
        resume();
        getBus().post(new PlayerNotificationEvent(ACTION_PLAY));
    }

    /**
     * Saves only when a book is loaded, since the mark is keyed by the book's objectId.
     */
    public void saveCurrentMark() {
        if (book != null) {
            getCurrentPosition();
        }
    }

    public void seekTo(int timePoint) {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.seekTo(timePoint);
        }
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    /**
     * Loads a new book and its chapters. With no pending mark it restores the book's stored
     * chapterIndex and positionMark, and a book at chapterIndex 0 with no mark starts at the first
     * chapter's position. With a mark still pending from an earlier call it drops that mark and
     * starts at the first chapter. Example: a book saved at chapter 5 and 120000 ms gives
     * chapterIndex 5 and markPosition 120000 for the next onPrepared.
     */
    public void setList(Book newBook, List<Chapter> newChapters, boolean playNow) {
        if (newBook == null && newChapters == null) {
            // When both are null the notification is removed, and the fields below are still set
            // to null.
            removeNotification();
        }
        resetLargeIcon();
        this.playNow = playNow;
        book = newBook;
        chapters = newChapters;
        if (markPosition == -1) {
            int idx;
            if (book != null) {
                idx = book.getChapterIndex();
                if (idx == 0 && book.getPositionMark() == -1 && newChapters != null && !newChapters.isEmpty()) {
                    idx = chapters.get(0).getPosition();
                }
            } else {
                if (newChapters != null && !newChapters.isEmpty()) {
                    idx = chapters.get(0).getPosition();
                } else {
                    idx = 0;
                }
            }
            chapterIndex = idx;
            if (book != null) {
                markPosition = book.getPositionMark();
            } else {
                markPosition = -1;
            }
        } else {
            markPosition = -1;
            if (newChapters != null && !newChapters.isEmpty()) {
                chapterIndex = newChapters.get(0).getPosition();
            } else {
                chapterIndex = 0;
            }
        }
    }

    public void setSpeed(float speed) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mediaPlayer != null && prepared) {
            // A non-zero speed starts a paused player, so a paused one is paused again.
            boolean playing = mediaPlayer.isPlaying();
            mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed));
            if (!playing) {
                mediaPlayer.pause();
            }
        }

    }

    @Override
    public void skipToNext() {
        next();
        getBus().post(new PlayerNotificationEvent(ACTION_NEXT));
    }

    @Override
    public void skipToPrevious() {
        prev();
        getBus().post(new PlayerNotificationEvent(ACTION_PREVIOUS));
    }

    /**
     * After this the player is null, so play, pause and the getters do nothing until
     * initMediaPlayer runs again.
     */
    @Override
    public void stopMedia() {
        deInitMediaPlayer();
        getBus().post(new PlayerNotificationEvent(ACTION_STOP));
    }
}
