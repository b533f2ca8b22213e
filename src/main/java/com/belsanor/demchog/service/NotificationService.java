/*
 * Connects an audio player service to a media-style notification, a media session, audio focus,
 * phone call state and headphone-unplug broadcasts. Each notification button carries a
 * PendingIntent that restarts PlayerService with an action string. onStartCommand passes that
 * string to handleIncomingActions, which calls the session's transport controls. Those controls
 * land in the session callback, which pauses, resumes or skips playback and then rebuilds the
 * notification. initMediaSession must run before buildNotification, updateMetaData or
 * handleIncomingActions, since those dereference mediaSession and transportControls. Shared state:
 * art caches the large icon, while ongoingCall and ongoingAudioFocus record that a call or a
 * transient focus loss paused playback, so only those pauses are resumed.
 */
package com.belsanor.demchog.service;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Build;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.belsanor.demchog.R;
import com.belsanor.demchog.event.NotificationUpdateEvent;
import com.belsanor.demchog.listener.NotificationListener;
import com.belsanor.demchog.ui.activity.NotificationActivity;
import com.belsanor.demchog.utils.MessageUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Declared abstract, so a concrete player service extends it; it is also the focus listener passed
 * to requestAudioFocus, and so receives onAudioFocusChange.
 */
public abstract class NotificationService extends BaseService implements NotificationListener,
    AudioManager.OnAudioFocusChangeListener {

  /**
   * The action strings below are set on the intents by playbackAction and matched
   * case-insensitively by handleIncomingActions.
   */
  public static final String ACTION_PLAY = "com.belsanor.demchog.audioplayer.ACTION_PLAY";
  public static final String ACTION_PAUSE = "com.belsanor.demchog.audioplayer.ACTION_PAUSE";
  public static final String ACTION_PREVIOUS = "com.belsanor.demchog.audioplayer.ACTION_PREVIOUS";
  public static final String ACTION_NEXT = "com.belsanor.demchog.audioplayer.ACTION_NEXT";
  public static final String ACTION_STOP = "com.belsanor.demchog.audioplayer.ACTION_STOP";
  public static final String ACTION_CANCEL = "com.belsanor.demchog.audioplayer.ACTION_PREVIOUS";
  protected static final String ANDROID_CHANNEL_NAME = "Demchog player";
  /**
   * The same ID is used to post the notification in buildNotificationView and to cancel it in
   * removeNotification, so each rebuild replaces the shown notification instead of adding another.
   */
  protected static final int NOTIFICATION_ID = 101;
  /**
   * Used as the builder's channel on Android O and later, and to create and delete that channel.
   */
  protected static final String NOTIFICATION_CHANNEL = "com.belsanor.demchog.service.player";
  private static final String TAG = NotificationService.class.getSimpleName();
  /**
   * JPEG quality on the 0 to 100 scale of Bitmap.compress, used by compressBitmap.
   */
  private static final int DEFAULT_QUALITY_COMPRESS = 50;
  MediaSessionCompat mediaSession;
  private MediaControllerCompat.TransportControls transportControls;
  /**
   * Set only when a call pauses a player that was playing, so the idle state resumes only playback
   * that a call interrupted.
   */
  private boolean ongoingCall = false;
  private AudioManager audioManager;
  protected TelephonyManager telephonyManager;
  PhoneStateListener phoneStateListener;
  CallStateListener callStateListener;
  /**
   * Set only on a transient focus loss that paused playback, so a later AUDIOFOCUS_GAIN resumes
   * only in that case.
   */
  private boolean ongoingAudioFocus = false;
  /**
   * Cached large icon; while it is null, buildNotification loads it again.
   */
  private Bitmap art;

  public NotificationService() {
  }

  /**
   * Picks the middle button from the status, builds the notification, creates the channel if
   * needed, posts it under NOTIFICATION_ID and posts a NotificationUpdateEvent. It returns null
   * when any step throws. For example, PLAYING gives the pause icon wired to playbackAction(1),
   * which is ACTION_PAUSE.
   */
  private Notification buildNotificationView(PlaybackStatus playbackStatus, Bitmap largeIcon) {
    int notificationAction = android.R.drawable.ic_media_pause;
    // Stays null if playbackStatus is null, and then the middle button has the pause icon but no
    // intent.
    PendingIntent play_pauseAction = null;

    //Build a new notification according to the current state of the MediaPlayer
    if (playbackStatus == PlaybackStatus.PLAYING) {
      notificationAction = android.R.drawable.ic_media_pause;
      //create the pause action
      play_pauseAction = playbackAction(1);
    } else if (playbackStatus == PlaybackStatus.PAUSED) {
      notificationAction = android.R.drawable.ic_media_play;
      //create the play action
      play_pauseAction = playbackAction(0);
    }

    NotificationCompat.Builder notificationBuilder = null;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL);
    } else {
      notificationBuilder = new NotificationCompat.Builder(this);
    }
    // Compact-view indices 0, 1 and 2 are the three addAction calls in order: previous, play/pause
    // and next. Dismissing the notification sends ACTION_STOP through playbackAction(4).
    notificationBuilder
        .setSmallIcon(android.R.drawable.stat_sys_headset).setLargeIcon(largeIcon)
        .setColor(getResources().getColor(R.color.colorPrimary))
        .setColorized(true)
        .setContentTitle(getChapterName()).setContentText(getBookName())
        .setShowWhen(false)
        .setProgress(100, 50, false)
        .setDeleteIntent(playbackAction(4))
        .setStyle(new androidx.media.app.NotificationCompat.MediaStyle().setShowActionsInCompactView(0, 1, 2)
            .setMediaSession(mediaSession.getSessionToken()))
        .addAction(android.R.drawable.ic_media_previous, "previous", playbackAction(3))
        .addAction(notificationAction, "pause", play_pauseAction)
        .addAction(android.R.drawable.ic_media_next, "next", playbackAction(2))
    ;
    // Keeps repeated notify calls with the same ID, such as every play/pause rebuild, from making
    // sound or vibration again.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      notificationBuilder.setOnlyAlertOnce(true);
    }
    Intent notificationIntent = new Intent(getApplicationContext(), NotificationActivity.class);
    notificationIntent.setAction(Intent.ACTION_MAIN);
    notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
    PendingIntent pendingIntent = null;
    // On Android 12 and later a PendingIntent must state its mutability, so FLAG_IMMUTABLE is
    // added there.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0,
          notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    } else {
      pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0,
          notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
    notificationBuilder.setContentIntent(pendingIntent);
    Notification notification = null;
    try {
      notification = notificationBuilder.build();
      // Applied after build, so the notification stays ongoing and is not removed by clear-all.
      notification.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
      NotificationManager notificationManager = (NotificationManager) getSystemService(
          Context.NOTIFICATION_SERVICE);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        // The channel is created lazily just before notify. This also recreates it after
        // removeNotification has deleted it.
        if (notificationManager != null
            && notificationManager.getNotificationChannel(NOTIFICATION_CHANNEL) == null) {
          NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL,
              ANDROID_CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
          channel.enableLights(false);
          channel.enableVibration(false);
          notificationManager.createNotificationChannel(channel);
        }
      }
      if (notificationManager != null)
        notificationManager.notify(NOTIFICATION_ID, notification);
      getBus().post(new NotificationUpdateEvent());
      return notification;
    } catch (Exception e) {
      MessageUtils.Log.e(TAG, "create notification error");
    }
    return null;
  }

  /* create smaller and low quality bitmap */
  private Bitmap compressBitmap(Bitmap source) {
    if (source != null) {
      ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
      source.compress(Bitmap.CompressFormat.JPEG, DEFAULT_QUALITY_COMPRESS, outputStream);
      InputStream inputStream = new ByteArrayInputStream(outputStream.toByteArray());
      return BitmapFactory.decodeStream(inputStream);
    }
    return null;
  }

  /**
   * A null intent or action returns early. A known action is forwarded to transportControls, which
   * then fires the matching session callback. An unknown action is ignored. transportControls must
   * already be set by initMediaSession.
   */
  private void handleIncomingActions(Intent playbackAction) {
    if (playbackAction == null || playbackAction.getAction() == null) {
      return;
    }

    String actionString = playbackAction.getAction();
    MessageUtils.Log.d(TAG, "handleIncomingActions: " + actionString);
    if (actionString.equalsIgnoreCase(ACTION_PLAY)) {
      transportControls.play();
    } else if (actionString.equalsIgnoreCase(ACTION_PAUSE)) {
      transportControls.pause();
    } else if (actionString.equalsIgnoreCase(ACTION_NEXT)) {
      transportControls.skipToNext();
    } else if (actionString.equalsIgnoreCase(ACTION_PREVIOUS)) {
      transportControls.skipToPrevious();
    } else if (actionString.equalsIgnoreCase(ACTION_STOP)) {
      transportControls.stop();
    }
  }

  /**
   * Maps the number to an action: 0 play, 1 pause, 2 next, 3 previous, 4 stop. Any other number
   * gives null. The request code equals actionNumber, and flags stay 0 below Android 12.
   */
  private PendingIntent playbackAction(int actionNumber) {
    Intent playbackAction = new Intent(this, PlayerService.class);
    int flags = 0;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      flags = PendingIntent.FLAG_IMMUTABLE;
    }
    switch (actionNumber) {
      case 0:
        // Play
        playbackAction.setAction(ACTION_PLAY);
        return PendingIntent.getService(this, actionNumber, playbackAction, flags);
      case 1:
        // Pause
        playbackAction.setAction(ACTION_PAUSE);
        return PendingIntent.getService(this, actionNumber, playbackAction, flags);
      case 2:
        // Next track
        playbackAction.setAction(ACTION_NEXT);
        return PendingIntent
            .getService(this, actionNumber, playbackAction, flags);
      case 3:
        // Previous track
        playbackAction.setAction(ACTION_PREVIOUS);
        return PendingIntent.getService(this, actionNumber, playbackAction, flags);
      case 4:
        // Stop
        playbackAction.setAction(ACTION_STOP);
        return PendingIntent.getService(this, actionNumber, playbackAction, flags);
      default:
        break;
    }
    return null;
  }

  /**
   * Publishes the book name as artist and the chapter name as album with an empty title; no
   * artwork is set. mediaSession must not be null.
   */
  private void updateMetaData() {
    MessageUtils.Log.d(TAG, "updateMetaData");
    //Update the current metadata
    mediaSession.setMetadata(new MediaMetadataCompat.Builder()
        .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, getBookName())
        .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, getChapterName())
        .putString(MediaMetadataCompat.METADATA_KEY_TITLE, "")
        .build());
  }

  /**
   * When art is null and a logo URL exists, starts an asynchronous Glide load. It then sets art to
   * the compressed built-in drawable at once and builds with that. When the load finishes, art is
   * replaced and the notification is rebuilt. So the first call shows the default image, and later
   * calls find art set and do not reload it.
   */
  protected Notification buildNotification(PlaybackStatus playbackStatus) {
    if (art == null) {
      if (!TextUtils.isEmpty(getBookLogoUrl())) {
        Glide.with(this)
            .asBitmap()
            .load(getBookLogoUrl())
            .into(new SimpleTarget<Bitmap>() {

              @Override
              public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                art = compressBitmap(resource);
                updateMetaData();
                // The status of this rebuild comes from the player at the moment the image
                // arrives, not from the playbackStatus of the call that started the load.
                if (getMediaPlayer() != null && getMediaPlayer().isPlaying()) {
                  buildNotificationView(PlaybackStatus.PLAYING, resource);
                } else {
                  buildNotificationView(PlaybackStatus.PAUSED, resource);
                }
              }
            });
      }
      art = compressBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.glorium));
    }
    return buildNotificationView(playbackStatus, art);
  }

  /**
   * On Android 12 and later, a TelephonyCallback runs on the main executor, and it is registered
   * only when READ_PHONE_STATE is granted; otherwise no call listener is registered. Older
   * versions register the PhoneStateListener for call state instead. Both listeners apply the same
   * pause and resume rules.
   */
  public void callStateListener() {
    MessageUtils.Log.d(TAG, "callStateListener");
    telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      callStateListener = new CallStateListener() {
        @Override
        public void onCallStateChanged(int state) {
          switch (state) {
            case TelephonyManager.CALL_STATE_OFFHOOK:
            case TelephonyManager.CALL_STATE_RINGING:
              // If the user had already paused before the phone rang, ongoingCall stays false, so
              // ending the call does not start playback.
              if (getMediaPlayer() != null && getMediaPlayer().isPlaying()) {
                pauseMedia();
                ongoingCall = true;
              }
              break;
            case TelephonyManager.CALL_STATE_IDLE:
              // Phone idle. Start playing.
              if (getMediaPlayer() != null && ongoingCall) {
                ongoingCall = false;
                resumeMedia();
              }
              break;
          }
        }
      };
    }
    // Created on every version, but registered only below Android 12.
    phoneStateListener = new PhoneStateListener() {
      @Override
      public void onCallStateChanged(int state, String incomingNumber) {
        MessageUtils.Log.d(TAG, "onCallStateChanged: " + state);
        switch (state) {
          case TelephonyManager.CALL_STATE_OFFHOOK:
          case TelephonyManager.CALL_STATE_RINGING:
            if (getMediaPlayer() != null && getMediaPlayer().isPlaying()) {
              pauseMedia();
              ongoingCall = true;
            }
            break;
          case TelephonyManager.CALL_STATE_IDLE:
            // Phone idle. Start playing.
            if (getMediaPlayer() != null && ongoingCall) {
              ongoingCall = false;
              resumeMedia();
            }
            break;
        }
      }
    };
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
          == PackageManager.PERMISSION_GRANTED) {
        telephonyManager.registerTelephonyCallback(getMainExecutor(), callStateListener);
      }
    } else {
      telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }
  }

  /**
   * Returns at once if a session exists, so repeated calls are harmless. The transport controls
   * come from this session's own controller, so the calls made in handleIncomingActions loop back
   * into the callback set below.
   */
  protected void initMediaSession() {

    if (mediaSession != null) {
      return;
    }

    ComponentName mediaButtonReceiver = new ComponentName(getApplicationContext(),
        androidx.media.session.MediaButtonReceiver.class);
    mediaSession = new MediaSessionCompat(getApplicationContext(), "AudioPlayer",
        mediaButtonReceiver, null);
    transportControls = mediaSession.getController().getTransportControls();
    mediaSession.setActive(true);

    mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
    updateMetaData();
    mediaSession.setCallback(new MediaSessionCompat.Callback() {

      @Override
      public void onPause() {
        super.onPause();
        MessageUtils.Log.d(TAG, "onPause");
        pauseMedia();
        buildNotification(PlaybackStatus.PAUSED);
      }

      @Override
      public void onPlay() {
        super.onPlay();
        MessageUtils.Log.d(TAG, "onPlay");
        resumeMedia();
        buildNotification(PlaybackStatus.PLAYING);
      }

      @Override
      public void onSeekTo(long position) {
        super.onSeekTo(position);
        MessageUtils.Log.d(TAG, "onSeekTo");
      }

      // Skips, refreshes the metadata, then rebuilds the notification as PLAYING whatever the
      // player's state was before.
      @Override
      public void onSkipToNext() {
        super.onSkipToNext();
        MessageUtils.Log.d(TAG, "onSkipToNext");
        skipToNext();
        updateMetaData();
        buildNotification(PlaybackStatus.PLAYING);

      }

      @Override
      public void onSkipToPrevious() {
        super.onSkipToPrevious();
        MessageUtils.Log.d(TAG, "onSkipToPrevious");
        skipToPrevious();
        updateMetaData();
        buildNotification(PlaybackStatus.PLAYING);
      }

      // Pauses rather than releasing the player, then cancels the notification and deletes its
      // channel through removeNotification.
      @Override
      public void onStop() {
        super.onStop();
        MessageUtils.Log.d(TAG, "onStop");
        pauseMedia();
        removeNotification();
      }
    });
  }

  /**
   * A regained focus resumes only after a transient loss. If the player is null by then,
   * initMediaPlayer runs instead of resume. A permanent loss pauses without setting the flag, so a
   * later gain does not resume. Ducking and the transient gain variants are ignored.
   */
  @Override
  public void onAudioFocusChange(int focusChange) {
    MessageUtils.Log.d(TAG, "onAudioFocusChange: " + focusChange);
    // AUDIOFOCUS_GAIN = 1;
    // AUDIOFOCUS_GAIN_TRANSIENT = 2;
    // AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE = 4;
    // AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK = 3;
    // AUDIOFOCUS_LOSS = -1;
    // AUDIOFOCUS_LOSS_TRANSIENT = -2;
    // AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK = -3;
    switch (focusChange) {
      case AudioManager.AUDIOFOCUS_GAIN:
        if (ongoingAudioFocus) {
          ongoingAudioFocus = false;
          if (getMediaPlayer() == null) {
            initMediaPlayer();
          } else if (!getMediaPlayer().isPlaying()) {
            resumeMedia();
          }
        }
        break;
      case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
        break;
      case AudioManager.AUDIOFOCUS_LOSS:
        if (getMediaPlayer() != null && getMediaPlayer().isPlaying()) {
          pauseMedia();
          buildNotification(PlaybackStatus.PAUSED);
        }
        break;
      case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
        if (getMediaPlayer() != null && getMediaPlayer().isPlaying()) {
          pauseMedia();
          buildNotification(PlaybackStatus.PAUSED);
          ongoingAudioFocus = true;
        }
        break;
      case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
        break;
      case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE:
        break;
      case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
        break;
    }
  }

  /**
   * The intent is routed before the superclass handles it, and the return value comes from the
   * superclass.
   */
  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {

    //Handle Intent action from MediaSession.TransportControls
    handleIncomingActions(intent);
    return super.onStartCommand(intent, flags, startId);
  }

  @Override
  public void onTaskRemoved(Intent rootIntent) {
    super.onTaskRemoved(rootIntent);
    onDestroy();
  }

  /**
   * Pauses playback when audio output is about to switch back to the speaker, for example when
   * headphones are unplugged.
   */
  public void registerBecomingNoisyReceiver() {
    MessageUtils.Log.d(TAG, "registerBecomingNoisyReceiver");
    IntentFilter intentFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
    registerReceiver(becomingNoisyReceiver, intentFilter);
  }

  /**
   * Pauses and shows the paused notification even if nothing was playing.
   */
  public BroadcastReceiver becomingNoisyReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      //pause audio on ACTION_AUDIO_BECOMING_NOISY
      MessageUtils.Log.d(TAG, "becomingNoisyReceiver onReceive");
      pauseMedia();
      buildNotification(PlaybackStatus.PAUSED);
    }
  };

  /**
   * Uses audioManager, which only requestAudioFocus sets, so requestAudioFocus must have run
   * first. Returns true only if the system reports AUDIOFOCUS_REQUEST_GRANTED.
   */
  protected boolean removeAudioFocus() {
    MessageUtils.Log.d(TAG, "removeAudioFocus");
    return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.abandonAudioFocus(this);
  }

  /**
   * Deleting the channel on Android O and later is undone by buildNotificationView, which
   * recreates the channel the next time it posts.
   */
  protected void removeNotification() {
    MessageUtils.Log.d(TAG, "removeNotification");
    NotificationManager notificationManager = (NotificationManager)
        getSystemService(Context.NOTIFICATION_SERVICE);
    if (notificationManager != null) {
      notificationManager.cancel(NOTIFICATION_ID);
      if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
        notificationManager.deleteNotificationChannel(NOTIFICATION_CHANNEL);
      }
    }
  }

  /**
   * Asks for permanent focus on the music stream with this class as listener, and keeps the
   * AudioManager for removeAudioFocus. Returns true only when the request is granted at once.
   */
  protected boolean requestAudioFocus() {
    MessageUtils.Log.d(TAG, "requestAudioFocus ");
    audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
        AudioManager.AUDIOFOCUS_GAIN);
    return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
  }

  /**
   * Clears the cached icon, so the next buildNotification loads the artwork again.
   */
  public void resetLargeIcon() {
    art = null;
  }

  /**
   * Chooses both the middle notification button and the action it sends.
   */
  public enum PlaybackStatus {
    PLAYING,
    PAUSED
  }

  /**
   * TelephonyCallback exists only from Android 12, and this class is instantiated only behind that
   * version check. Redeclaring the method as abstract makes the anonymous subclass in
   * callStateListener implement it.
   */
  private abstract static class CallStateListener extends TelephonyCallback implements
      TelephonyCallback.CallStateListener {

    @Override
    abstract public void onCallStateChanged(int state);
  }
}
