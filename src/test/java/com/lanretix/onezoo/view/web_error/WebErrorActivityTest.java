/*
 * Checks that an HTTP error on a web page leads to the error screen and that the screen works. A
 * 404 is reported to the paying-member page's WebViewClient, which makes the page start another
 * activity. The intent for that activity builds WebErrorActivity. The screen must show the status
 * code and close itself from its button.
 */
package com.lanretix.onezoo.view.web_error;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.lanretix.onezoo.ApiCalls;
import com.lanretix.onezoo.R;
import com.lanretix.onezoo.view.about_paying_member.AboutPayingMemberActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The error screen that a web page's load error opens. */
@RunWith(RobolectricTestRunner.class)
public class WebErrorActivityTest {

    @Test
    public void showsTheCodeAndGoesBack() throws Exception {
        ApiCalls.startServer();
        AboutPayingMemberActivity page = Robolectric.buildActivity(AboutPayingMemberActivity.class).setup().get();
        WebView webView = page.findViewById(R.id.webView);
        // The request argument is null. Only the response's 404 status and reason phrase are
        // supplied, and the page must react by starting an activity rather than handling the error
        // in place.
        shadowOf(webView).getWebViewClient().onReceivedHttpError(webView, null,
                new WebResourceResponse("text/html", "utf-8", 404, "Not Found", null, null));
        Intent intent = shadowOf(page).getNextStartedActivity();

        WebErrorActivity error = Robolectric.buildActivity(WebErrorActivity.class, intent).setup().get();
        // The first child of the content view is taken as the layout root. The test therefore
        // needs the message TextView at child 0 and the back Button at child 1, and reordering the
        // layout breaks these casts.
        ViewGroup root = (ViewGroup) ((ViewGroup) error.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(((TextView) root.getChildAt(0)).getText().toString().endsWith("(404)"));
        View back = root.getChildAt(1);
        assertTrue(back instanceof Button);
        // Pressing the button must finish the error activity itself, not start another screen.
        back.performClick();
        assertTrue(error.isFinishing());
    }
}
