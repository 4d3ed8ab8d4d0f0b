package com.lanretix.onezoo.view.common.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Common MessageDialog.
 */
public class CommonMessageDialog extends DialogFragment implements DialogInterface.OnClickListener{

    public static final String DLG_TAG = "CommonMessageDialog";

    private static final String KEY_ARGS_MESSAGE = "message";
    private static final String KEY_ARGS_TITLE = "KEY_ARGS_TITLE";
    private static final String KEY_ARGS_REQUEST_CODE = "requestCode";
    private static final String KEY_ARGS_TITLE_ID = "titleId";
    private static final String KEY_ARGS_MESSAGE_ID = "messageId";
    private static final String KEY_ARGS_POSITIVE_BUTTON_LABEL_ID = "positiveButtonLabelId";
    private static final String KEY_ARGS_NEGATIVE_BUTTON_LABEL_ID = "negativeButtonLabelId";

    /**
     * Used only for the activity callback. The fragment callback takes its code from
     * getTargetRequestCode instead.
     */
    private int requestCode;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        FragmentActivity activity = getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        Bundle args = getArguments();
        if(args != null) {
            // Everything is read from the arguments, so the dialog builds the same content when
            // the fragment is recreated. A value of 0 or null means "not set".
            requestCode = args.getInt(KEY_ARGS_REQUEST_CODE, 0);

            int messageId = args.getInt(KEY_ARGS_MESSAGE_ID, 0);
            // When both a message resource and a message string were given, the resource wins. The
            // same rule applies to the title below.
            if(messageId != 0) {
                builder.setMessage(messageId);
            } else {
                String message = args.getString(KEY_ARGS_MESSAGE, null);
                if(message != null) {
                    builder.setMessage(message);
                }
            }

            // A button is added only when its label id is non-zero. With no labels the dialog has
            // no buttons, and since it is not cancelable, the user cannot dismiss it.
            int positiveButtonLabelId = args.getInt(KEY_ARGS_POSITIVE_BUTTON_LABEL_ID, 0);
            if(positiveButtonLabelId != 0) {
                builder.setPositiveButton(positiveButtonLabelId, this);
            }

            int negativeButtonLabelId = args.getInt(KEY_ARGS_NEGATIVE_BUTTON_LABEL_ID, 0);
            if(negativeButtonLabelId != 0) {
                builder.setNegativeButton(negativeButtonLabelId, this);
            }

            int titleId = args.getInt(KEY_ARGS_TITLE_ID, 0);
            if(titleId != 0) {
                builder.setTitle(titleId);
            } else {
                String title = args.getString(KEY_ARGS_TITLE, null);
                if(title != null) {
                    builder.setTitle(title);
                }
            }
        }

        // Both the builder's dialog and the DialogFragment are made non-cancelable, so neither
        // back nor an outside touch closes it.
        builder.setCancelable(false);

        // disable dialog cancel with "back key".
        setCancelable(false);

        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A target fragment takes precedence over the host context. If the receiver does not
        // implement CommonDialogListener, the click is dropped silently.
        Fragment targetFragment = getTargetFragment();
        if(targetFragment != null) {
            int targetRequestCode = getTargetRequestCode();

            if(targetFragment instanceof CommonDialogListener) {
                ((CommonDialogListener)targetFragment).onClickDialogButton(targetRequestCode, dialog, which);
            }

        } else {
            // Without a target fragment, the host activity receives the request code stored in the
            // arguments.
            Context context = getContext();
            if(context != null && context instanceof CommonDialogListener) {
                ((CommonDialogListener)context).onClickDialogButton(requestCode, dialog, which);
            }
        }
    }

    /**
     * Listener when click Dialog Button.
     */
    public interface CommonDialogListener {

        /**
         * Listener when click Dialog Button.
         * 
         * @param requestCode requestCode
         * @param dialog DialogInterface
         * @param which int
         */
        void onClickDialogButton(int requestCode, DialogInterface dialog, int which);
    }

    /**
     * Builder class for {@link CommonMessageDialog}
     * <br>
     * Sample:
     * <pre>
     * Builder builder = new CommonMessageDialog.Builder(this, REQUEST_CODE)
     *                                          .setTitle(R.string.title)
     *                                          .setMessage(R.string.message)
     *                                          .setPositiveButtonLabel(R.string.ok)
     *                                          .setNegativeButtonLabel(R.string.cancel);
     * builder.show(CommonMessageDialog.DLG_TAG);
     * </pre>
     * This class's requestCode will be reserved by caller class.
     */
    public static class Builder {

        /**
         * Exactly one of targetFragment and activity is non-null, depending on the constructor.
         * The generic bounds make the receiver implement CommonDialogListener at compile time.
         */
        @Nullable
        private final Fragment targetFragment;
        @Nullable
        private final FragmentActivity activity;
        private final int requestCode;
        private String message = null;
        private int messageId = 0;
        private int positiveButtonLabelId = 0;
        private int negativeButtonLabelId = 0;
        private String title = null;
        private int titleId = 0;

        /**
         * <p>Construct a new Builder with the given target fragment.</p>
         * The target fragment will receive the callback with the requestCode.
         *
         * @param targetFragment {@link Fragment} (as target) which receives the callback.
         * @param requestCode The arbitrary identifier to pass to a callback.
         */
        public <T extends Fragment & CommonDialogListener> Builder(@NonNull T targetFragment, int requestCode) {
            this.targetFragment = targetFragment;
            this.activity = null;
            this.requestCode = requestCode;
        }

        /**
         * <p>Construct a new Builder with the given activity.</p>
         * The activity will receive the callback with the requestCode.
         *
         * @param activity {@link FragmentActivity} which receives the callback.
         * @param requestCode The arbitrary identifier to pass to a callback.
         */
        public <T extends FragmentActivity & CommonDialogListener> Builder(@NonNull T activity, int requestCode) {
            this.activity = activity;
            this.targetFragment = null;
            this.requestCode = requestCode;
        }

        /**
         * Sets the message body text.
         *
         * @param message The message body text.
         * @return this
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Sets the message body text.
         *
         * @param messageId The message body text.
         * @return this
         */
        public Builder setMessage(@StringRes int messageId) {
            this.messageId = messageId;
            return this;
        }

        /**
         * Sets the positive actions label.
         *
         * @param label The positive button text to display.
         * @return this
         */
        public CommonMessageDialog.Builder setPositiveButtonLabel(@StringRes int label) {
            this.positiveButtonLabelId = label;
            return this;
        }

        /**
         * Sets the negative actions label.
         *
         * @param label The negative button text to display.
         * @return this
         */
        public CommonMessageDialog.Builder setNegativeButtonLabel(@StringRes int label) {
            this.negativeButtonLabelId = label;
            return this;
        }

        /**
         * Sets the title of the dialog.
         *
         * @param title string
         * @return this
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Sets the title of the dialog.
         *
         * @param titleId resource id int
         * @return this
         */
        public Builder setTitle(@StringRes int titleId) {
            this.titleId = titleId;
            return this;
        }

        /**
         * Creates a {@link CommonMessageDialog} with the arguments supplied to this builder and shows the dialog.
         *
         * @param tag The tag for this dialog.
         */
        public void show(String tag) {
            Bundle args = new Bundle();
            // Only non-zero ids and non-null strings are stored, which matches the 0/null "unset"
            // defaults in onCreateDialog. This means a string id of 0 cannot be passed.
            args.putInt(KEY_ARGS_REQUEST_CODE, requestCode);

            if(message != null) {
                args.putString(KEY_ARGS_MESSAGE, message);
            }

            // The message string and the message id may both be stored; at display time the id
            // wins.
            if(messageId != 0) {
                args.putInt(KEY_ARGS_MESSAGE_ID, messageId);
            }

            if(positiveButtonLabelId != 0) {
                args.putInt(KEY_ARGS_POSITIVE_BUTTON_LABEL_ID, positiveButtonLabelId);
            }

            if(negativeButtonLabelId != 0) {
                args.putInt(KEY_ARGS_NEGATIVE_BUTTON_LABEL_ID, negativeButtonLabelId);
            }

            if(title != null) {
                args.putString(KEY_ARGS_TITLE, title);
            }

            if(titleId != 0) {
                args.putInt(KEY_ARGS_TITLE_ID, titleId);
            }

            // A new instance is created on each call; its content travels in the arguments bundle
            // so it survives recreation.
            DialogFragment f = new CommonMessageDialog();
            f.setArguments(args);

            FragmentManager fragmentManager;
            if(activity != null) {
                fragmentManager = activity.getSupportFragmentManager();
            } else if(targetFragment != null) {
                // This can be null when the fragment is not attached, in which case nothing is
                // shown.
                fragmentManager = targetFragment.getFragmentManager();
                // The target link routes button clicks to this fragment with this requestCode and
                // lets the FragmentManager restore the link after recreation.
                f.setTargetFragment(targetFragment, requestCode);
            } else {
                // Reached only if a constructor was given null; nothing is shown.
                return;
            }

            // Showing after the state is saved would throw IllegalStateException, so the dialog is
            // skipped silently instead. showNow commits synchronously, so the fragment is added
            // when this returns.
            if(fragmentManager != null && !fragmentManager.isStateSaved()) {
                f.showNow(fragmentManager, tag);
            }
        }
    }
}
