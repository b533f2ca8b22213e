/*
 * Shows a message or custom-view dialog as a DialogFragment. Callers fill a Builder with texts,
 * button listeners, size and gravity, then call create(), which hands the builder itself to a new
 * fragment, and show() adds that fragment through a transaction. When the dialog is built, the
 * optional title, message and button views are bound from the custom view or the dialog_message
 * layout and filled from the builder. The before-create listener may then adjust them, and the
 * view is wrapped in an AlertDialog. onResume sizes and places the window, and cancel and dismiss
 * events go on to the builder's listeners.
 */
package com.belsanor.demchog.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.crash.FirebaseCrash;
import com.belsanor.demchog.R;

public class BaseDialog extends DialogFragment {


    /**
     * Called once the views are bound and filled, just before the AlertDialog is built, so it can
     * change them, for example through getPositiveButton().
     */
    public interface BeforeDialogCreateListener {
        public void beforeDialogCreate(BaseDialog dialog);

    }

    @BindView(R.id.title)
    public TextView mTitleView;
    @BindView(R.id.message)
    public TextView mMessageView;
    @BindView(R.id.btnPositive)
    public Button mPositiveBtn;
    @BindView(R.id.btnNegative)
    public Button mNegativeBtn;

    private Builder mBuilder;

    public Button getNegativeButton() {
        return mNegativeBtn;
    }

    public Button getPositiveButton() {
        return mPositiveBtn;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // With no dialog, showing is turned off first so the base class does not try to attach the
        // fragment's view to a dialog that does not exist.
        if (getDialog() == null) {
            setShowsDialog(false);
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (mBuilder != null && mBuilder.mOnCancelListener != null) {
            mBuilder.mOnCancelListener.onCancel(dialog);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // A fragment made without Builder.create(), as happens when the system recreates it, has
        // no builder and gets the base class's plain dialog; onResume and the listener forwarding
        // then do nothing.
        if (mBuilder == null) {
            return super.onCreateDialog(savedInstanceState);
        }

        View customOrDialog = mBuilder.mCustomView != null ? mBuilder.mCustomView : getActivity().getLayoutInflater().inflate(R.layout.dialog_message, null, false);
        // Every binding is optional, so ids missing from a custom view leave their fields null;
        // each view is checked before use.
        ButterKnife.bind(this, customOrDialog);

        if (mPositiveBtn != null) {
            mPositiveBtn.setText(mBuilder.mPositiveBtnTextResId);

            mPositiveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the caller's listener runs, and dismissal
                    // happens even with no listener.
                    dismiss();
                    if (mBuilder.mPositiveBtnClickListener != null) {
                        mBuilder.mPositiveBtnClickListener.onClick(v);
                    }
                }

            });
        }

        if (mNegativeBtn != null) {
            // A text id of 0 hides the button. The Builder defaults to the platform cancel string,
            // so the button shows unless setNegativeButton(0, ...) was called.
            if (mBuilder.mNegativeBtnTextResId == 0) {
                mNegativeBtn.setVisibility(View.GONE);
            } else {
                mNegativeBtn.setText(mBuilder.mNegativeBtnTextResId);
                mNegativeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        if (mBuilder.mNegativeBtnClickListener != null) {
                            mBuilder.mNegativeBtnClickListener.onClick(v);
                        }
                    }

                });
            }
        }

        //Change title
        if (mBuilder.mTitle != null && mTitleView != null) {
            mTitleView.setText(mBuilder.mTitle);

        }

        // Set the message
        if (mMessageView != null) {
            // A null message hides the message view instead of showing empty text.
            if (mBuilder.mMessage != null) {
                mMessageView.setText(mBuilder.mMessage);
            } else {
                mMessageView.setVisibility(View.GONE);
            }
        }

        if (mBuilder.mBeforeDialogCreateListener != null) {
            mBuilder.mBeforeDialogCreateListener.beforeDialogCreate(BaseDialog.this);
        }

        // Back presses and outside touches will not close the dialog; only the buttons or code
        // calling dismiss() do.
        setCancelable(false);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(customOrDialog);

        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mBuilder != null && mBuilder.mOnDismissListener != null) {
            mBuilder.mOnDismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The window exists only once the dialog is shown, so size and gravity are set here rather
        // than in onCreateDialog. With Builder(context), the width comes from R.dimen.dialog_width
        // and the height wraps its content.
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            if (window != null && mBuilder != null) {
                window.setLayout(mBuilder.mWidth, mBuilder.mHeight);
                window.setGravity(mBuilder.mGravity);
            }
        }
    }

    @Override
    public void show(androidx.fragment.app.FragmentManager manager, String tag) {
        // commit() throws IllegalStateException once the host's state has been saved; the error is
        // then reported to Firebase Crash and logged, and the dialog is simply not shown.
        try {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commit();
        } catch (IllegalStateException e) {
            FirebaseCrash.report(e);
            e.printStackTrace();
        }
    }

    /**
     * Holds the dialog's settings. create() stores this very builder in the dialog, not a copy, so
     * setters called afterwards still affect a dialog that has not yet built its view or resumed.
     */
    public static class Builder {
        private Context mContext;
        private boolean mIsAPIErrorDialog;
        private BeforeDialogCreateListener mBeforeDialogCreateListener;
        private int mNegativeBtnTextResId;
        private View.OnClickListener mNegativeBtnClickListener;
        private int mPositiveBtnTextResId;
        private View.OnClickListener mPositiveBtnClickListener;
        private String mTitle;
        private DialogInterface.OnDismissListener mOnDismissListener;
        private DialogInterface.OnCancelListener mOnCancelListener;
        private CharSequence mMessage;
        private View mCustomView;
        private int mWidth;
        private int mHeight;
        private int mGravity;


        /**
         * Width and height go straight to Window.setLayout, so they are pixels or the LayoutParams
         * MATCH_PARENT and WRAP_CONTENT constants.
         */
        public Builder(Context context, int width, int height) {
            mContext = context;
            mIsAPIErrorDialog = false;
            mBeforeDialogCreateListener = null;

            mNegativeBtnTextResId = android.R.string.cancel;
            mNegativeBtnClickListener = null;

            mPositiveBtnTextResId = android.R.string.ok;
            mPositiveBtnClickListener = null;

            mTitle = "";
            mMessage = null;

            mWidth = width;
            mHeight = height;
            mGravity = android.view.Gravity.CENTER;

        }

        public Builder(Context context) {
            mContext = context;
            mIsAPIErrorDialog = false;
            mBeforeDialogCreateListener = null;

            mNegativeBtnTextResId = android.R.string.cancel;
            mNegativeBtnClickListener = null;

            mPositiveBtnTextResId = android.R.string.ok;
            mPositiveBtnClickListener = null;

            mTitle = "";
            mMessage = null;

            // getDimension returns pixels as a float; the cast truncates, so 300.7 becomes 300.
            mWidth = (int) context.getResources().getDimension(R.dimen.dialog_width);
            mHeight = WindowManager.LayoutParams.WRAP_CONTENT;
            mGravity = Gravity.CENTER;


        }

        public BaseDialog create() {
            BaseDialog dialog = new BaseDialog();
            dialog.mBuilder = Builder.this;
            return dialog;
        }

        public Builder setBeforeDialogCreateListener(BeforeDialogCreateListener listener) {
            mBeforeDialogCreateListener = listener;
            return this;
        }

        public Builder setCustomView(View customView) {
            mCustomView = customView;
            return this;
        }

        public Builder setGravity(int gravity) {
            mGravity = gravity;
            return this;
        }

        public Builder setHeight(int height) {
            mHeight = height;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        /**
         * The string is resolved right away from the builder's context and stored as a
         * CharSequence.
         */
        public Builder setMessage(int resId) {
            return setMessage(mContext.getString(resId));
        }

        /**
         * Passing 0 as the text id hides the negative button.
         */
        public Builder setNegativeButton(int textResId, View.OnClickListener onClickListener) {
            mNegativeBtnTextResId = textResId;
            mNegativeBtnClickListener = onClickListener;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
            mOnCancelListener = onCancelListener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
            mOnDismissListener = onDismissListener;
            return this;
        }

        public Builder setPositiveButton(int textResId, View.OnClickListener onClickListener) {
            mPositiveBtnTextResId = textResId;
            mPositiveBtnClickListener = onClickListener;
            return this;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        /**
         * Resolved immediately through the builder's context, like setMessage(int).
         */
        public Builder setTitle(int resId) {
            return setTitle(mContext.getString(resId));
        }

        public Builder setWidth(int width) {
            mWidth = width;
            return this;
        }

        public Builder showsAPIError() {
            mIsAPIErrorDialog = true;
            return this;
        }

    }
}
