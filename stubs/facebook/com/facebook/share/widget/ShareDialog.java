/* Stand-in for the Facebook share dialog (the Facebook app is not on this machine): keeps the content it was last asked to show. */
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.ShareContent;

public class ShareDialog {
    private static ShareContent lastShownContent;

    public ShareDialog(Activity activity) {
    }

    public void show(ShareContent content) {
        lastShownContent = content;
    }

    public static ShareContent getLastShownContent() {
        return lastShownContent;
    }
}
