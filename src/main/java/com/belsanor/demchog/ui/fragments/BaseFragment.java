/*
 * Common base for the app's fragments. It inflates the subclass's layout and binds it with Butter
 * Knife, and keeps the fragment on the default EventBus only between onStart and onStop. Once the
 * activity is created it calls the subclass's restartLoader, and on start it shows any error saved
 * in ErrorPreference as a dialog. Each lifecycle step logs the concrete class name.
 */
package com.belsanor.demchog.ui.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.belsanor.demchog.R;
import com.belsanor.demchog.event.BaseEvent;
import com.belsanor.demchog.listener.BaseListener;
import com.belsanor.demchog.preference.ErrorPreference;
import com.belsanor.demchog.ui.activity.BaseDialog;
import com.belsanor.demchog.utils.MessageUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragment extends Fragment implements BaseListener {

    private static final String TAG = BaseFragment.class.getSimpleName();

    private BaseDialog errorDialog;

    @Override
    public EventBus getBus() {
        return EventBus.getDefault();
    }



    protected abstract int getLayoutResourceId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MessageUtils.Log.e(TAG, "onCreate: " + this.getClass().getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MessageUtils.Log.e(TAG, "onCreateView: " + this.getClass().getSimpleName());
        // Without a container the fragment has no view, and binding is skipped, so bound fields
        // stay null.
        if (container == null) return null;
        View view = inflater.inflate(getLayoutResourceId(), container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        restartLoader();
    }



    public boolean isLoaderStarted() {
        // True while any loader of this fragment's LoaderManager is still running.
        return getLoaderManager().hasRunningLoaders();
    }

    @Override
    public void onStart() {
        super.onStart();
        MessageUtils.Log.e(TAG, "onStart: " + this.getClass().getSimpleName());
        // EventBus rejects a subscriber class with no @Subscribe method; onMessageEvent below
        // gives every subclass at least one.
        getBus().register(this);
        // A stored error is shown once and then cleared, so it does not reappear on the next
        // start.
        if (!TextUtils.isEmpty(ErrorPreference.getError())) {
            showErrorDialog(ErrorPreference.getError());
            ErrorPreference.clear();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        MessageUtils.Log.e(TAG, "onStop: " + this.getClass().getSimpleName());
        getBus().unregister(this);
    }



    /**
     * Empty on purpose, so registration works; subclasses add their own subscriber methods for
     * specific events.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageUtils.Log.e(TAG, "onDestroy: " + this.getClass().getSimpleName());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MessageUtils.Log.e(TAG, "onDestroyView: " + this.getClass().getSimpleName());
    }

    public abstract void restartLoader();

    @Override
    public void showErrorDialog(String error) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_message, null);
        // Only one error dialog exists at a time. The reference is cleared only by the OK button,
        // and any error arriving while a dialog is held is not shown.
        if (errorDialog == null && getActivity() != null) {
            errorDialog = new BaseDialog.Builder(getActivity())
                    .setCustomView(view)
                    .setTitle(R.string.dialog_error_title)
                    .setMessage(error)
                    .setPositiveButton(android.R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            errorDialog = null;
                        }
                    }).create();
            errorDialog.show(getActivity().getSupportFragmentManager(), errorDialog.getTag());
        }
    }
}
