/*
 * Shows a placeholder page for a top-screen tab that has no movies, with title and prompt text
 * chosen by a page type. newInstance stores the type in the fragment's argument Bundle, onCreate
 * reads it back, and onViewCreated applies it once the layout exists. The type must therefore be
 * set through newInstance before the fragment is attached. A top spacer is also sized so the
 * content starts below the status bar and toolbar.
 */
package com.lanretix.onezoo.view.top.no_movie;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lanretix.onezoo.R;
import com.lanretix.onezoo.define.CurrentTabConst;
import com.lanretix.onezoo.util.StatusBarUtil;

/**
 * トップ画面にてタブをタップすると表示する画面
 * <p>
 * タブに関連する動画がないときに表示する
 */

public class NoMovieFragment extends Fragment {

    private static final String ARG_NO_MOVIE_PAGE_TYPE = "ARG_NO_MOVIE_PAGE_TYPE";

    /**
     * Stays null when the fragment has no arguments; newInstance always attaches one.
     */
    private CurrentTabConst.NoMoviePageType noMoviePageType;

    /**
     *  NoMovieFragmentのインスタンスを生成
     *
     * @param type トップ画面のタブのタイプ
     * @return NoMovieFragment
     */
    public static NoMovieFragment newInstance(CurrentTabConst.NoMoviePageType type) {
        NoMovieFragment fragment = new NoMovieFragment();

        Bundle args = new Bundle();
        // Keeping the type in the arguments rather than a plain field lets it be restored when the
        // framework re-creates the fragment from saved state.
        args.putSerializable(ARG_NO_MOVIE_PAGE_TYPE, type);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            noMoviePageType = (CurrentTabConst.NoMoviePageType) getArguments().get(ARG_NO_MOVIE_PAGE_TYPE);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_no_movie, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs here rather than in onCreate because the views looked up in setupView exist only
        // after onCreateView has returned.
        setupView(view, noMoviePageType);
    }

    /**
     * 画面のセットアップ
     *
     * @param view NoMovieFragmentのView
     * @param type トップ画面のタブのタイプ
     */
    private void setupView(View view, CurrentTabConst.NoMoviePageType type) {
        View viewSpace = view.findViewById(R.id.view);

        // Set height
        int heightStatusBar = (int) StatusBarUtil.getStatusBarHeight(getActivity());
        int heightToolbar = getResources().getDimensionPixelSize(R.dimen.height_toolbar);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) viewSpace.getLayoutParams();
        // The spacer covers the status bar plus the toolbar; for example, a 72 px status bar and a
        // 168 px toolbar give a 240 px spacer.
        params.height = heightStatusBar + heightToolbar;
        viewSpace.setLayoutParams(params);

        TextView tvTitle = view.findViewById(R.id.no_movie_title_text);
        TextView tvRegisterPrompt = view.findViewById(R.id.register_prompt_text);
        // Each type picks a matching pair of title and prompt strings; the prompt is parsed as
        // HTML so that markup in the string resource renders as styled text.
        switch (type) {
            case FAVORITE:
                tvTitle.setText(getString(R.string.text_no_register_favorite_text));
                tvRegisterPrompt.setText(Html.fromHtml(getString(R.string.text_prompt_register_favorite_text)));
                break;

            case NEW:
                tvTitle.setText(getString(R.string.text_no_new_movie_text));
                tvRegisterPrompt.setText(Html.fromHtml(getString(R.string.text_prompt_no_movie_text)));
                break;

            case FRIEND:
                tvTitle.setText(getString(R.string.text_no_register_friend_text));
                tvRegisterPrompt.setText(Html.fromHtml(getString(R.string.text_prompt_register_friend_text)));
                break;

            // OTHER gives a blank page: empty texts, a black background and a hidden image.
            case OTHER:
                tvTitle.setText("");
                tvRegisterPrompt.setText("");

                view.setBackgroundColor(getResources().getColor(android.R.color.black));
                ((ImageView) view.findViewById(R.id.imageView)).setVisibility(View.GONE);
                break;
        }
    }
}
