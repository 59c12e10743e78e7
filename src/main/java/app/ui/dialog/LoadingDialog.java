package app.ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The app's loading indicator: a progress dialog showing the message given to
 * {@link #setMessage(CharSequence)}.
 */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context) {
        super(context);
    }
}
