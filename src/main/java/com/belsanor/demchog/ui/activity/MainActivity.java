/*
 * Runs the app's main screen, hiding the bottom-tab content behind a splash made of three chained
 * animations while two loaders fetch data. initLoader decides at start-up whether loading is
 * needed at all. The section loader's result is written to the database on a worker thread, which
 * posts BOOK_RESULT to handler; that message starts the collection loader, whose stored result
 * posts COLLECTION_RESULT. That last message either reveals the content or opens the email
 * registration dialog. The flags isFailed, isDataLoaded, isDialogShown, isFirstLaunch and
 * needShowJoinDialog are shared by loader threads, animation callbacks, dialogs and the network
 * callback, and together decide which screen appears.
 */
package com.belsanor.demchog.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.Fragment;
import androidx.loader.content.Loader;

import butterknife.BindView;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.messaging.FirebaseMessaging;
import com.belsanor.demchog.R;
import com.belsanor.demchog.api.NetworkService;
import com.belsanor.demchog.event.CollectionUpdatedEvent;
import com.belsanor.demchog.loader.CollectionSplashLoader;
import com.belsanor.demchog.loader.SplashLoader;
import com.belsanor.demchog.model.backendless.Collections;
import com.belsanor.demchog.model.backendless.SubscribeRequest;
import com.belsanor.demchog.model.backendless.SubscribeResponse;
import com.belsanor.demchog.model.bd.Book;
import com.belsanor.demchog.model.bd.Category;
import com.belsanor.demchog.model.bd.CategoryJoinBook;
import com.belsanor.demchog.model.bd.Chapter;
import com.belsanor.demchog.model.bd.Collection;
import com.belsanor.demchog.model.bd.CollectionElement;
import com.belsanor.demchog.model.bd.Section;
import com.belsanor.demchog.model.bd.SectionJoinCategory;
import com.belsanor.demchog.preference.AudioMarkPreference;
import com.belsanor.demchog.preference.DBPreference;
import com.belsanor.demchog.preference.RegistrationPreference;
import com.belsanor.demchog.service.DownloadService;
import com.belsanor.demchog.ui.fragments.AboutFragment;
import com.belsanor.demchog.ui.fragments.SearchFragment;
import com.belsanor.demchog.ui.fragments.main.MainFragment;
import com.belsanor.demchog.utils.AppExecutors;
import com.belsanor.demchog.utils.ConnectionUtils;
import com.belsanor.demchog.utils.HandlerMessageMainActivity;
import com.belsanor.demchog.utils.IntentHelper;
import com.belsanor.demchog.utils.MessageUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.List;

public class MainActivity extends StackActivity {

  /**
   * Message codes the loader threads send to handler and handleMessageInHandler dispatches:
   * BOOK_RESULT chains to the collection loader, and COLLECTION_RESULT ends loading.
   */
  private static final int BOOK_RESULT = 1;

  private final static int COLLECTION_RESULT = 2;

  /**
   * Launch count including this launch, computed in checkEntryCount and passed to the join dialog
   * and to PlayActivity.
   */
  private int entryCount;

  private NetworkService networkService = NetworkService.getInstance();

  private Animation fadeOutAnimation;

  private Animation fadeInAnimation;

  private Animation slideOutAnimation;

  /**
   * Becomes true once instance state is saved or restored; onResume then skips the splash, and the
   * fade-in end no longer auto-starts PlayActivity.
   */
  private boolean isFromAudioMark;

  /**
   * Read from DBPreference in initLoader and passed to Section.updateAll; when false, the
   * preference is set true after sections are stored.
   */
  private boolean isAfterCollectionUpdate;

  /**
   * Set when a loader returns null or an empty list, so a later registration reply re-runs the
   * connection check.
   */
  private boolean isFailed;

  /**
   * Set on COLLECTION_RESULT, so a registration reply that arrives afterwards can show content at
   * once.
   */
  private boolean isDataLoaded;

  /**
   * True while the error or registration dialog is up; it suppresses further connection checks and
   * stops COLLECTION_RESULT from showing content.
   */
  private boolean isDialogShown;

  /**
   * True when no registration email is stored.
   */
  private boolean isFirstLaunch;

  private boolean isContentLoaded;

  /**
   * Set by checkEntryCount on the 1st and 10th launch, and cleared when the join dialog is shown
   * or the flag is handed to PlayActivity.
   */
  private boolean needShowJoinDialog;

  /**
   * Set as soon as the registration dialog opens; both callers check it first, so the dialog opens
   * at most once per activity instance.
   */
  private boolean isRegistrationDone = false;

  /**
   * Its messages reach handleMessageInHandler, which wraps all view and loader work in
   * runOnUiThread.
   */
  final HandlerMessageMainActivity handler = new HandlerMessageMainActivity(this);

  /**
   * Tab constants are string resource IDs; getTabBackgroundColor and getTabFragment compare titles
   * against these strings.
   */
  public static final int TAB_MAIN = R.string.main_bottom_tab_main;

  public static final int TAB_SEARCH = R.string.main_bottom_tab_search;

  public static final int TAB_ABOUT = R.string.main_bottom_tab_about;

  public static final int TAB_DONATE = R.string.main_bottom_tab_donate;

  /**
   * Bundle key under which isFromAudioMark survives recreation.
   */
  public static final String IS_FROM_AUDIO_MARK = "IS_FROM_AUDIO_MARK";

  /**
   * Launch number at which the join dialog is offered a second time, after the first launch.
   */
  public static final int MAX_ENTRY_COUNT_BEFORE_JOIN_DIALOG = 10;

  /**
   * ButterKnife fields, assigned and cleared by MainActivity_ViewBinding.
   */
  @BindView(R.id.content_layout)
  public View contentLayout;

  @BindView(R.id.splash_fragment)
  public View splashFragment;

  @BindView(R.id.loading_progress)
  public ProgressBar loadingProgress;

  @BindView(R.id.splashMain)
  public LinearLayout splashMain;

  @BindView(R.id.splashGlorium)
  public LinearLayout splashGlorium;

  private static final int LAYOUT_RES_ID = R.layout.activity_main;

  /**
   * Callbacks for loader id 5, which loads sections and replaces the stored section, category,
   * book and chapter data.
   */
  private androidx.loader.app.LoaderManager.LoaderCallbacks<List<Section>> bookLoaderListener
      = new androidx.loader.app.LoaderManager.LoaderCallbacks<List<Section>>() {

    @Override
    public Loader<List<Section>> onCreateLoader(int id, Bundle args) {
      Log.e("TAG","onCreateLoader SplashLoader");
      return new SplashLoader(MainActivity.this);
    }

    @Override
    public void onLoadFinished(
        Loader<List<Section>> loader, List<Section> sections) {
      Log.e("TAG","onLoadFinished SplashLoader for loader in Main Activity");
      // onLoadFinished runs on the main thread, so the database writes move to a new thread. That
      // thread gets a Looper first, and loop() runs what was posted to it, then ends.
      new Thread(new Runnable() {
        @Override
        public void run() {
          Looper.prepare();
          // A non-empty list clears both join tables and marks sections, categories, books and
          // chapters non-confirmed before updateAll writes the new list.
          if (sections != null && !sections.isEmpty()) {
            SectionJoinCategory.deleteAll();
            CategoryJoinBook.deleteAll();

            Section.setNonConfirmed();

            Category.setNonConfirmed();

            Book.setNonConfirmed();
            Chapter.setNonConfirmed();

            Section.updateAll(sections, isAfterCollectionUpdate);
            if (!isAfterCollectionUpdate) {
              DBPreference.putAfterCollectionUpdate(Boolean.TRUE);
            }

            // BOOK_RESULT chains the collection loader; updateNewBooks then continues on the disk
            // executor.
            handler.sendEmptyMessage(BOOK_RESULT);

            updateNewBooks(SplashLoader.class.getSimpleName());
          } else {
            // A null or empty result counts as failure; the check goes through runOnUiThread
            // because AsyncTask.execute must be called from the main thread.
            isFailed = true;
            if (!isDialogShown) {
              MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                  checkConnection();
                }
              });
            }
          }
          // Quitting before loop() lets loop() return after the queued work; without it the thread
          // would block forever.
          Looper.myLooper().quitSafely();
          Looper.loop();
        }
      }).start();
    }

    @Override
    public void onLoaderReset(Loader<List<Section>> loader) {
    }
  };

  /**
   * Callbacks for loader id 6, started only from the BOOK_RESULT branch of handleMessageInHandler.
   */
  private androidx.loader.app.LoaderManager.LoaderCallbacks<List<Collections>> collectionLoaderListener
      = new androidx.loader.app.LoaderManager.LoaderCallbacks<List<Collections>>() {

    @Override
    public Loader<List<Collections>> onCreateLoader(int id, Bundle args) {
      Log.e("TAG","onCreateLoader CollectionSplashLoader");
      return new CollectionSplashLoader(MainActivity.this);
    }

    @Override
    public void onLoadFinished(
        Loader<List<Collections>> loader, List<Collections> collections) {
      Log.e("TAG","onLoadFinished CollectionSplashLoader for loader in Main Activity");
      new Thread(new Runnable() {
        @Override
        public void run() {
          Looper.prepare();
          // Same pattern as the section loader: mark everything non-confirmed, store the list,
          // then post COLLECTION_RESULT.
          if (collections != null && !collections.isEmpty()) {
            Collection.setNonConfirmed();
            CollectionElement.setNonConfirmed();
            Collection.updateAll(collections);
            handler.sendEmptyMessage(COLLECTION_RESULT);
          } else {
            isFailed = true;
            if (!isDialogShown) {
              MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                  checkConnection();
                }
              });
            }
          }
          Looper.myLooper().quitSafely();
          Looper.loop();
        }
      }).start();
    }

    @Override
    public void onLoaderReset(Loader<List<Collections>> loader) {
    }
  };

  private void checkConnection() {
    new CheckConnectionTask().execute();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Tab order on screen; titles resolve back to fragments and colours through the getTab
    // methods.
    final int[] tabs = new int[]{
        TAB_MAIN, TAB_SEARCH,
        TAB_ABOUT, TAB_DONATE};
    initializeTabs(tabs);

    // Book ID stored with an audio mark; a non-empty value sends the splash end down the playback
    // branch.
    final String bookObjId = AudioMarkPreference.getBookObjectId();

    fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out_animation);
    fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in_animation);
    slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_out_left);

    // First link of the splash chain: when splashMain fades out, splashGlorium fades in in its
    // place.
    fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {

      }

      @Override
      public void onAnimationEnd(Animation animation) {
        splashGlorium.setVisibility(View.VISIBLE);
        splashGlorium.startAnimation(fadeInAnimation);
        splashMain.setVisibility(View.GONE);
      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }
    });

    fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {

      }

      // Last splash step: the splash slides away, then the screen chosen depends on the audio
      // mark, first launch and open dialogs.
      @Override
      public void onAnimationEnd(Animation animation) {
        splashFragment.startAnimation(slideOutAnimation);
        if(!TextUtils.isEmpty(bookObjId)) {
          showContent(false);

          final Book book = Book.load(bookObjId);
          // PlayActivity opens, paused, only for a fully downloaded book with a position mark
          // above -1, and not after a state save or restore.
          if (book != null
              && ((book.getPositionMark() > -1)
              & (book.getDownloadState() == Book.Download.COMPLETED.ordinal()))
              && !isFromAudioMark) {

            final Intent intent = new Intent(MainActivity.this, PlayActivity.class);
            intent.putExtra(PlayActivity.EXTRA_KEY_BOOK_OBJECT_ID, bookObjId);
            intent.putExtra(PlayActivity.EXTRA_KEY_PLAY_STATUS, false);
            intent.putExtra(PlayActivity.EXTRA_KEY_SHOW_JOIN_DIALOG, needShowJoinDialog);
            intent.putExtra(PlayActivity.EXTRA_KEY_ENTRY_COUNT, entryCount);
            // Cleared after handing the decision to PlayActivity, so this activity does not offer
            // the join dialog again.
            needShowJoinDialog = false;
            startActivity(intent);
          } else {
            showJoinDialog();
          }
        } else {
          // On first launch or while a dialog is up, content stays hidden here; the registration
          // dialog opens only if no dialog is showing and it was not offered before.
          if (isFirstLaunch || isDialogShown) {
            if (!isDialogShown && !isRegistrationDone) {
              showRegistrationDialog();
            }
          } else {
            showContent(needShowJoinDialog);
          }
        }

      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }
    });

    slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {

      }

      @Override
      public void onAnimationEnd(Animation animation) {
        splashFragment.setVisibility(View.GONE);
        splashGlorium.setVisibility(View.GONE);
      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }
    });

    // Runs after the listeners are set, and before onResume starts the splash chain.
    initLoader();

    subscribeToMessaging();
  }

  private void subscribeToBookCreatedRealTime() {
  }

  /**
   * Subscribes to a messaging topic; success and failure are only logged.
   */
  private void subscribeToMessaging() {
    FirebaseMessaging.getInstance().subscribeToTopic("demchog-news")
        .addOnSuccessListener(aVoid -> Log.d("MainActivity", "subscribe to topic demchog-news success"))
        .addOnFailureListener(e -> Log.d("MainActivity", "subscribe to topic demchog-news failed"));
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    isFromAudioMark = savedInstanceState.getBoolean(IS_FROM_AUDIO_MARK, false);
  }

  /**
   * Runs on every return to the foreground. After a state save it skips the splash and shows
   * content unless a dialog is up; otherwise it replays the whole splash chain.
   */
  @Override
  protected void onResume() {
    super.onResume();
    if (isFromAudioMark) {
      if (!isDialogShown) {
        splashFragment.setVisibility(View.GONE);
        showContent(needShowJoinDialog);
      }
    } else {
      splashMain.startAnimation(fadeOutAnimation);
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Set before saving, so both this instance on its return and a recreated one skip the splash.
    isFromAudioMark = true;
    outState.putBoolean(IS_FROM_AUDIO_MARK, isFromAudioMark);
  }

  @Override
  public int getLayoutResID() {
    return LAYOUT_RES_ID;
  }

  /**
   * Returns 0 for a title that matches no tab.
   */
  @Override
  public int getTabBackgroundColor(String title) {
    if (title.equals(getString(R.string.main_bottom_tab_main))) {
      return R.color.main_tab_directory;
    }
    if (title.equals(getString(R.string.main_bottom_tab_search))) {
      return R.color.main_tab_search;
    }
    if (title.equals(getString(R.string.main_bottom_tab_about))) {
      return R.color.main_tab_about;
    }
    if (title.equals(getString(R.string.main_bottom_tab_donate))) {
      return R.color.main_tab_donate;
    }
    return 0;
  }

  /**
   * Returns null for the donate tab and for unknown titles.
   */
  @Override
  public Fragment getTabFragment(String title) {
    if (title.equals(getString(R.string.main_bottom_tab_main))) {
      return new MainFragment();
    }
    if (title.equals(getString(R.string.main_bottom_tab_search))) {
      return new SearchFragment();
    }
    if (title.equals(getString(R.string.main_bottom_tab_about))) {
      return new AboutFragment();
    }
    title.equals(getString(R.string.main_bottom_tab_donate));
    return null;
  }

  /**
   * initLoader reuses an existing loader with id 5 instead of creating a new one; isContentLoaded
   * blocks repeat calls once initLoader has started loading.
   */
  public void startLoader() {
    if (!isContentLoaded) {
      getSupportLoaderManager().initLoader(5, new Bundle(), bookLoaderListener);
    }
  }

  /**
   * Runs on the disk executor; tag is only for logging. DownloadService starts only when at least
   * one book is in the downloading state.
   */
  public void updateNewBooks(final String tag) {
    MessageUtils.Log.i(tag, "updateNewBooks");
    AppExecutors.getInstance().diskIO().submit(new Runnable() {
      @Override
      public void run() {
        Section.updateNewBooks(Section.loadSections());
        List<Book> books = Book.loadDownloadingBooks();
        if (books != null && books.size() > 0) {
          DownloadService.startService(getApplicationContext());
        }
      }
    });
  }

  /**
   * The OK button resets the splash views, replays the animation chain and reloads from scratch
   * through restartLoader.
   */
  private void showErrorDialog(String message) {
    isDialogShown = true;

    View view = LayoutInflater.from(this).inflate(R.layout.dialog_message, null);

    BaseDialog dialog = new BaseDialog.Builder(this)
        .setCustomView(view)
        .setTitle(R.string.dialog_error_title)
        .setMessage(message)
        .setPositiveButton(android.R.string.ok, new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            isDialogShown = false;
            splashFragment.setVisibility(View.VISIBLE);
            splashMain.setVisibility(View.VISIBLE);
            loadingProgress.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            splashMain.startAnimation(fadeOutAnimation);

            restartLoader();
          }
        })
        .create();

    dialog.show(getSupportFragmentManager(), dialog.getTag());
  }

  /**
   * Reveals the tab content and hides the progress bar; the join dialog follows only when the
   * argument is true and the flag is still set.
   */
  private void showContent(boolean isShowJoinPopup) {
    contentLayout.setVisibility(View.VISIBLE);
    loadingProgress.setVisibility(View.GONE);
    if (isShowJoinPopup) {
      showJoinDialog();
    }
  }

  /**
   * isFirstLaunch is recomputed because registration may have stored an email since start-up;
   * restartLoader drops any earlier result of loader 5, unlike initLoader.
   */
  private void restartLoader() {
    isFailed = false;
    isDataLoaded = false;
    isFirstLaunch = TextUtils.isEmpty(RegistrationPreference.getEmail());

    getSupportLoaderManager().restartLoader(5, new Bundle(), bookLoaderListener);
  }

  /**
   * Sends the email and the subscribe choice; on success the stored email is the one the server
   * returns, not the typed text.
   */
  private void registration(String email, boolean isSubscribe) {
    final SubscribeRequest subscribeRequest = new SubscribeRequest();
    subscribeRequest.setEmail(email);
    subscribeRequest.setUserAgree(isSubscribe);

    networkService.getApi().subscribe(subscribeRequest)
        .enqueue(new Callback<SubscribeResponse>() {
          @Override
          public void onResponse(Call<SubscribeResponse> call,
              Response<SubscribeResponse> response) {
            // An error status has no body and goes the failure way.
            if (response.body() == null) {
              onFailure(call, null);
              return;
            }
            final String email = response.body().getClients().getEmail();
            RegistrationPreference.putEmail(email);

            // Once collections are stored, content shows at once; if loading had failed, the
            // connection check leads to the error dialog and its retry.
            if (isDataLoaded) {
              showContent(needShowJoinDialog);
            } else if (isFailed) {
              checkConnection();
            }
            isFirstLaunch = false;
          }

          @Override
          public void onFailure(Call<SubscribeResponse> call, Throwable t) {
            if (!isDialogShown) {
              checkConnection();
            }
          }
        });
  }

  private void showJoinDialog() {
    if (needShowJoinDialog) {
      needShowJoinDialog = false;
      IntentHelper.showJoinDialog(MainActivity.this, entryCount);
    }
  }

  /**
   * Example: a stored 3 becomes 4 and is saved. A stored 9 becomes 10, which sets the flag, and
   * the count is then not saved here. A stored 0 becomes 1, which likewise sets the flag without
   * saving.
   */
  private void checkEntryCount() {
    entryCount = RegistrationPreference.getAppEntryCount();
    entryCount += 1;
    if (entryCount == 1 || entryCount == MAX_ENTRY_COUNT_BEFORE_JOIN_DIALOG) {
      needShowJoinDialog = true;
    }
    if (!needShowJoinDialog) {
      RegistrationPreference.putAppEntryCount(entryCount);
    }
  }

  /**
   * The section loader starts only on first launch or when the after-collection-update preference
   * is true; otherwise no loader runs.
   */
  private void initLoader() {
    isFirstLaunch = TextUtils.isEmpty(RegistrationPreference.getEmail());
    isAfterCollectionUpdate = DBPreference.getAfterCollectionUpdate();
    checkEntryCount();

    if (isFirstLaunch || isAfterCollectionUpdate) {
      startLoader();
      isContentLoaded = true;
    }
  }

  public static Intent getIntent(Context context) {
    return new Intent(context, MainActivity.class);
  }

  /**
   * BOOK_RESULT swaps loader 5 for loader 6 on the main thread. COLLECTION_RESULT drops loader 6
   * and then shows either the content or the registration dialog.
   */
  public void handleMessageInHandler(Message msg) {
    switch (msg.what) {
      case BOOK_RESULT:
        // Books are stored: drop the book loader (id 5) and start a new collection loader (id 6)
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            getSupportLoaderManager().destroyLoader(5);
            getSupportLoaderManager().restartLoader(6, new Bundle(), collectionLoaderListener);
          }
        });
        break;

      case COLLECTION_RESULT:
        // Set before the dialog check, so a registration reply that comes later still knows the
        // data is ready.
        isDataLoaded = true;
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            getSupportLoaderManager().destroyLoader(6);
          }
        });
        // An open dialog's buttons decide what happens next.
        if (isDialogShown) {
          return;
        }
        // A returning user, or one who was already offered registration, gets content, and
        // CollectionUpdatedEvent notifies bus subscribers.
        if (!isFirstLaunch || isRegistrationDone) {
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              showContent(needShowJoinDialog);
              getBus().post(new CollectionUpdatedEvent());
            }
          });
        } else {
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              showRegistrationDialog();
            }
          });
        }
        break;

    }
  }

  /**
   * Asks for an email of up to 500 characters; OK stays dimmed and unclickable until the trimmed
   * text matches Patterns.EMAIL_ADDRESS.
   */
  private void showRegistrationDialog() {
    isDialogShown = true;
    isRegistrationDone = true;
    View view = LayoutInflater.from(this).inflate(R.layout.dialog_input, null);

    EditText editText = view.findViewById(R.id.edit);
    AppCompatCheckBox isSubscribeCheck = view.findViewById(R.id.subscribeCheckBox);

    InputFilter[] FilterArray = new InputFilter[1];
    FilterArray[0] = new InputFilter.LengthFilter(500);
    editText.setFilters(FilterArray);
    editText.setText("");

    final BaseDialog dialog = new BaseDialog.Builder(this)
        .setCustomView(view)
        .setTitle(R.string.dialog_registration_message)
        .setPositiveButton(android.R.string.ok, v -> {
              MainActivity.this.registration(String.valueOf(editText.getText()).trim(), isSubscribeCheck.isChecked());
              // Cleared right away, before the network reply, so the reply's callbacks are not
              // blocked by the flag.
              MainActivity.this.isDialogShown = false;
            }
        )
        .setNegativeButton(R.string.dialog_registration_negative_button_text,
            v -> {
              // Skipping shows content without registering; isFirstLaunch stays true, so the next
              // start loads again.
              showContent(needShowJoinDialog);
              MainActivity.this.isDialogShown = false;
            }
        )
        .setBeforeDialogCreateListener(baseDialog -> {
          // The field starts empty, so OK begins disabled; the watcher enables it later.
          baseDialog.getPositiveButton().setAlpha(0.5f);
          baseDialog.getPositiveButton().setClickable(false);
        })
        .create();

    dialog.show(getSupportFragmentManager(), dialog.getTag());

    editText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (isValidEmail(editText.getText().toString().trim())) {
          dialog.getPositiveButton().setAlpha(1f);
          dialog.getPositiveButton().setClickable(true);
        } else {
          dialog.getPositiveButton().setAlpha(0.5f);
          dialog.getPositiveButton().setClickable(false);
        }
      }

      @Override
      public void afterTextChanged(Editable s) {
      }

      final boolean isValidEmail(CharSequence target) {
        return (!TextUtils.isEmpty(target)) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
      }
    });
  }

  /**
   * Checks connectivity off the main thread. With a connection the error is a try-later dialog.
   * Without one, a no-internet dialog appears on first launch or when DBPreference.getFull() is
   * false; otherwise only a snackbar shows over the existing content.
   */
  private class CheckConnectionTask extends AsyncTask<Void, Void, Boolean> {

    @Override
    protected Boolean doInBackground(Void... v) {
      return ConnectionUtils.isConnectionAvailable();
    }

    @Override
    protected void onPostExecute(Boolean isConnectionAvailable) {
      if (isConnectionAvailable) {
        showErrorDialog(MainActivity.this.getString(R.string.dialog_error_message_try_late));
      } else if (isFirstLaunch || !DBPreference.getFull()) {
        showErrorDialog(MainActivity.this.getString(R.string.dialog_error_message_no_internet));
      } else {
        Snackbar.make(contentLayout, R.string.snackbar_error_message_no_internet_loaded, Snackbar.LENGTH_LONG).show();
      }
    }
  }
}
