package com.lanretix.onezoo.view.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.lanretix.onezoo.R;
import com.lanretix.onezoo.databinding.NavigationBarBinding;

/**
 * Navigation Bar with <b>navigation_bar.xml</b> having <b>textTitle</b>, <b>button_side_menu</b>, <b>button_back</b>, <b>button_help</b>, <b>button_nine_block</b>, <b>button_close</b>.
 */
public class NavigationBar extends FrameLayout {

    /**
     * Back Button
     */
    public static final int BACK_BTN_ID = R.id.button_back;

    /**
     * Side Menu Button
     */
    public static final int SIDE_MENU_BTN_ID = R.id.button_side_menu;

    /**
     * Help Button
     */
    public static final int HELP_BTN_ID = R.id.button_help;

    /**
     * Nine Block Button
     */
    public static final int BLOCK_BTN_ID = R.id.button_nine_block;

    /**
     * Close Button
     */
    public static final int CLOSE_BTN_ID = R.id.button_close;

    private TextView title;
    private ImageButton sideMenuBtn;
    private ImageButton backBtn;
    private ImageButton helpBtn;
    private ImageButton nineBlockBtn;
    private ImageButton closeBtn;

    /**{@inheritDoc}*/
    public NavigationBar(Context context) {
        super(context);
        inflateLayout();
    }

    /**{@inheritDoc}*/
    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    /**{@inheritDoc}*/
    public NavigationBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
    }

    /**{@inheritDoc}*/
    public NavigationBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflateLayout();
    }

    private void inflateLayout() {
        LayoutInflater inflater = LayoutInflater.from(getContext());

        // Attaching to this FrameLayout makes the bar's views its children. Every constructor runs
        // this, so the fields below are set before any setter can be called.
        NavigationBarBinding navigationBarBinding = NavigationBarBinding.inflate(inflater, this, true);
        title = navigationBarBinding.textTitle;
        sideMenuBtn = navigationBarBinding.buttonSideMenu;
        backBtn = navigationBarBinding.buttonBack;
        helpBtn = navigationBarBinding.buttonHelp;
        nineBlockBtn = navigationBarBinding.buttonNineBlock;
        closeBtn = navigationBarBinding.buttonClose;
    }

    /**{@inheritDoc}*/
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Returns title text on this navigation bar.
     *
     * @return Title text on this navigation bar.
     */
    public CharSequence getTitle() {
        // Still returns the view's text after setTitle has removed the view.
        return title.getText();
    }

    /**
     * Sets title text on this navigation bar.
     * The title view is removed when the text is empty.
     *
     * @param title Title text.
     * @return this
     */
    public NavigationBar setTitle(CharSequence title) {
        // Null or empty text removes the title view instead of clearing its text. Nothing here
        // adds it back, so a later non-empty title only updates the text of the removed view.
        if (!TextUtils.isEmpty(title)) {
            this.title.setText(title);
        } else {
            removeView(this.title);
        }
        return this;
    }

    /**
     * Sets title text on this navigation bar.
     *
     * @param titleResId Title text by resource id.
     * @return this
     */
    public NavigationBar setTitle(@StringRes int titleResId) {
        // Throws Resources.NotFoundException for an unknown id; getText keeps any styling in the
        // resource.
        setTitle(getContext().getText(titleResId));
        return this;
    }

    /**
     * Sets {@link android.view.View.OnClickListener} of back button.
     *
     * @param listener Back button's Listener
     * @return this
     */
    public NavigationBar setBackBtn(View.OnClickListener listener) {
        // Buttons become visible only through these setters, and nothing here hides them again.
        // Passing a null listener still shows the button.
        backBtn.setVisibility(View.VISIBLE);

        backBtn.setOnClickListener(listener);
        return this;
    }

    /**
     * Sets {@link android.view.View.OnClickListener} of side menu button.
     *
     * @param listener Side menu button's Listener
     * @return this
     */
    public NavigationBar setSideMenuBtn(View.OnClickListener listener) {
        sideMenuBtn.setVisibility(View.VISIBLE);

        sideMenuBtn.setOnClickListener(listener);
        return this;
    }

    /**
     * Sets {@link android.view.View.OnClickListener} of help button.
     *
     * @param listener Help button's Listener
     * @return this
     */
    public NavigationBar setHelpBtn(View.OnClickListener listener) {
        helpBtn.setVisibility(View.VISIBLE);

        helpBtn.setOnClickListener(listener);
        return this;
    }

    /**
     * Sets {@link android.view.View.OnClickListener} of nine block button.
     *
     * @param listener Nine block button's Listener
     * @return this
     */
    public NavigationBar setNineBtn(View.OnClickListener listener) {
        nineBlockBtn.setVisibility(View.VISIBLE);

        nineBlockBtn.setOnClickListener(listener);
        return this;
    }

    /**
     * Sets {@link android.view.View.OnClickListener} of close button.
     *
     * @param listener Close button's Listener
     * @return this
     */
    public NavigationBar setCloseBtn(View.OnClickListener listener) {
        closeBtn.setVisibility(View.VISIBLE);

        closeBtn.setOnClickListener(listener);
        return this;
    }
}
