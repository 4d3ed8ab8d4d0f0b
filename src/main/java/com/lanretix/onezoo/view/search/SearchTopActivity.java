/*
 * Drives the search top screen. It wires the side menu and the search field, asks the presenter
 * for four lists (animal types, animal names, zoos and tags), and keeps the scrolling content
 * hidden behind a progress view until all four answers arrive. The presenter answers through the
 * SearchTopView methods. Each list callback fills its RecyclerView or the flexbox and counts the
 * shared ProgressLatchTask down as a success, while either error callback shows a dialog and
 * counts down as a failure, so the content stays hidden. Item taps, list buttons and the Enter key
 * open other screens, and each is reported to GATracker.
 */
package com.lanretix.onezoo.view.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;
import com.lanretix.onezoo.R;
import com.lanretix.onezoo.databinding.ActivitySearchBinding;
import com.lanretix.onezoo.model.local_data_source.shared_preferences.UserInfoSharedPreference;
import com.lanretix.onezoo.model.remote_data_source.response_body.AnimalInfoDetailModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.AnimalTypeModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.TagModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.ZooModel;
import com.lanretix.onezoo.util.CommonUtil;
import com.lanretix.onezoo.util.GATracker;
import com.lanretix.onezoo.view.animal_info.AnimalInfoActivity;
import com.lanretix.onezoo.view.base.SideMenuBaseActivity;
import com.lanretix.onezoo.view.blank_side_menu.BlankSideMenuFragment;
import com.lanretix.onezoo.view.common.dialog.CommonMessageDialog;
import com.lanretix.onezoo.view.search.name_list.NameListActivity;
import com.lanretix.onezoo.view.search.tag_list.TagListActivity;
import com.lanretix.onezoo.view.search.type_list.TypeListActivity;
import com.lanretix.onezoo.view.search.zoo_list.ZooListActivity;
import com.lanretix.onezoo.view.search_result.SearchResultActivity;
import com.lanretix.onezoo.view.top.MainActivity;

import io.repro.android.Repro;
import io.repro.android.tracking.SearchProperties;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * 検索トップ
 */
public class SearchTopActivity extends SideMenuBaseActivity implements CommonMessageDialog.CommonDialogListener,
        View.OnClickListener, SearchTopView {

    private static final String TAG = "SearchTopActivity";
    /**
     * Number of tag views setTagList always builds, whatever the size of the list it gets.
     */
    private final int SEARCH_TAG_NUM = 15;

    /**
     * These escaped text constants are used only as the screen name or as category, action and
     * label values sent to GATracker.
     */
    private static final String SEARCH_TOP_SCREEN_NAME = "\u691c\u7d22\u30c8\u30c3\u30d7";
    private static final String SEARCH_TOP_CLICK_CATEGORY = "\u3010click\u3011\u691c\u7d22\u30c8\u30c3\u30d7";
    private static final String SEARCH_TOP_OTHER_CATEGORY = "\u3010other\u3011\u691c\u7d22\u30c8\u30c3\u30d7";
    private static final String SEARCH_TOP_HAMBURGER =
            "\u30cf\u30f3\u30d0\u30fc\u30ac\u30fc\u30dc\u30bf\u30f3\u3092\u30af\u30ea\u30c3\u30af";
    private static final String SEARCH_TOP_SIDE_MENU = "\u30b5\u30a4\u30c9\u30e1\u30cb\u30e5\u30fc\u547c\u51fa";
    private static final String SEARCH_TOP_SCREEN_SHOW = "\u691c\u7d22\u30c8\u30c3\u30d7\u753b\u9762\u8868\u793a\u6642";
    private static final String SEARCH_TOP_LIST_BUTTON =
            "\u4e00\u89a7\u8868\u793a\u30dc\u30bf\u30f3\u3092\u30af\u30ea\u30c3\u30af";
    private static final String SEARCH_TO_ANIMAL_TYPE =
            "\u3069\u3046\u3076\u3064\u304b\u3089\u63a2\u3059\u753b\u9762\u3078\u9077\u79fb";
    private static final String SEARCH_TO_ANIMAL_NAME =
            "\u540d\u524d\u304b\u3089\u63a2\u3059\u753b\u9762\u3078\u9077\u79fb";
    private static final String SEARCH_TO_ZOO_NAME =
            "\u52d5\u7269\u5712\u304b\u3089\u63a2\u3059\u753b\u9762\u3078\u9077\u79fb";
    private static final String SEARCH_TO_TAG_NAME =
            "\u30bf\u30b0\u304b\u3089\u63a2\u3059\u753b\u9762\u3078\u9077\u79fb";
    private static final String SEARCH_TOP_ANIMAL_ICON =
            "\u52d5\u7269\u304b\u3089\u63a2\u3059\u30a2\u30a4\u30b3\u30f3\u30af\u30ea\u30c3\u30af";
    private static final String SEARCH_TOP_NAME_ICON =
            "\u540d\u524d\u304b\u3089\u63a2\u3059\u30a2\u30a4\u30b3\u30f3\u30af\u30ea\u30c3\u30af";
    private static final String SEARCH_TOP_ZOO_ICON =
            "\u52d5\u7269\u5712\u304b\u3089\u63a2\u3059\u30a2\u30a4\u30b3\u30f3\u30af\u30ea\u30c3\u30af";
    private static final String SEARCH_TOP_TAG_ICON =
            "\u30bf\u30b0\u304b\u3089\u63a2\u3059\u30a2\u30a4\u30b3\u30f3\u30af\u30ea\u30c3\u30af";

    /**
     * constraintLayout is where dispatchTouchEvent moves focus after hiding the keyboard. The
     * three RecyclerViews and the flexbox are assigned in the get* helpers and filled by the
     * matching set* callbacks.
     */
    private ConstraintLayout constraintLayout;    // ToDo: 必要かの確認 + binding
    private RecyclerView animalRecyclerView;    // ToDo: 必要かの確認 + binding
    private RecyclerView nameRecyclerView;      // ToDo: 必要かの確認 + binding
    private RecyclerView zooRecyclerView;       // ToDo: 必要かの確認 + binding
    private FlexboxLayout flexboxLayout;        // ToDo: 必要かの確認 + binding
    /**
     * Assigned in onCreate only after the four requests are issued, and counted down by every view
     * callback. Callbacks must therefore arrive after onCreate has assigned it; a callback made
     * during the request call would find it null.
     */
    private ProgressLatchTask progressLatchTask;
    private SearchTopPresenter presenter;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must exist before the get* helpers below, because each of them issues one request
        // through it.
        presenter = new SearchTopPresenter(this, SearchTopRepository.getInstance());

        ActivitySearchBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_search);

        initSideMenuButton(binding);
        initSearchEditText(binding);
        setSideMenu();

        constraintLayout = binding.mainConstraintLayout;
        View progressView = binding.progressBar;
        // Shown at once. The ProgressLatchTask constructor hides the scroll view, and the two are
        // swapped back only after all four requests have answered.
        progressView.setVisibility(View.VISIBLE);

        // 各APIをコール
        getAnimalTypeList(binding);
        getAnimalSearchByNameList(binding);
        getZooList(binding);
        getTagList(binding);

        // execute runs doInBackground on AsyncTask's background executor, where it blocks until
        // four countDown calls arrive. If one request never calls back, the progress view stays.
        progressLatchTask = new ProgressLatchTask(progressView, binding.scrollView);
        progressLatchTask.execute();
    }

    private void initSideMenuButton(ActivitySearchBinding binding) {
        // Each tap is logged before the base class opens the side menu.
        binding.buttonSideMenu.setOnClickListener(v -> {
            GATracker.getInstance().sendEvent(SEARCH_TOP_CLICK_CATEGORY, SEARCH_TOP_HAMBURGER,
                    SEARCH_TOP_SIDE_MENU);
            onClickSideMenuBtn(v);
        });
    }

    private void initSearchEditText(ActivitySearchBinding binding) {
        // Keeps the keyboard closed when the screen opens, even though the search field is an
        // EditText.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        EditText searchEditText = binding.searchEditText;
        // The field's own text is used as a spannable builder. The hint string is appended, and an
        // ImageSpan over its first character draws the search icon in place of that character. The
        // result becomes the hint, and setText("") then clears the field. The cast assumes the
        // EditText's text is a SpannableStringBuilder.
        SpannableStringBuilder ss = (SpannableStringBuilder) searchEditText.getText();
        ss.append(getString(R.string.search_edit_hint));
        ImageSpan imageSpan = new ImageSpan(this, R.drawable.search_hint_icon);
        ss.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        searchEditText.setHint(ss);
        searchEditText.setText("");

        searchEditText.setOnKeyListener((view, keyCode, event) -> {
            // Only the key-down half of Enter starts a search, so one press runs it once. An empty
            // field still searches with an empty word. The lambda returns false, so the EditText
            // still handles the key.
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                String searchWord = String.valueOf(searchEditText.getText());
                showSearchResult(searchWord, SearchResultActivity.FromType.SearchTop);

                // GA送信
                WebView webView = binding.webView;
                // The WebView is set up again on each Enter before the tracking page loads.
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setDomStorageEnabled(true);
                webView.setWebViewClient(webViewClient);
                Uri uri = Uri.parse("https://web.animalsearch.example/searchkeyword/index.html");
                try {
                    // Rebuilds the URL with the word in parameter s. URLEncoder encodes the word
                    // and appendQueryParameter encodes it again, so "a b" becomes "a+b" and then
                    // s=a%2Bb. If encoding throws, no page loads, but the Repro tracking below
                    // still runs.
                    uri = new Uri.Builder().scheme(uri.getScheme()).authority(uri.getAuthority()).path(uri.getPath())
                            .appendQueryParameter("s", URLEncoder.encode(searchWord, "UTF-8")).build();
                    webView.loadUrl(GATracker.getInstance().addTrackingParameter(uri.toString()));
                } catch (UnsupportedEncodingException ignored) {
                }

                // Repro gets the raw word, not the encoded one.
                SearchProperties properties = new SearchProperties();
                properties.setSearchString(searchWord);
                Repro.trackSearch(properties);
            }
            return false;
        });
    }

    /**
     * Like the next three helpers, it returns nothing. It prepares the view and list button and
     * fires a request whose result comes back through setAnimalTypeList.
     */
    private void getAnimalTypeList(ActivitySearchBinding binding) {
        animalRecyclerView = binding.animalTypeRecyclerView;
        // The list scrolls horizontally. Fixed size tells RecyclerView that adapter changes do not
        // change its own size.
        animalRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        animalRecyclerView.setLayoutManager(layoutManager);
        binding.buttonListAnimalType.setOnClickListener(this);

        presenter.getAnimalTypeList();
    }

    private void getAnimalSearchByNameList(ActivitySearchBinding binding) {
        nameRecyclerView = binding.animalNameRecyclerView;
        nameRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        nameRecyclerView.setLayoutManager(layoutManager);
        binding.buttonListAnimalName.setOnClickListener(this);

        presenter.getAnimalSearchByNameList();
    }

    private void getZooList(ActivitySearchBinding binding) {
        zooRecyclerView = binding.zooRecyclerView;
        zooRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        zooRecyclerView.setLayoutManager(layoutManager);
        binding.buttonListZooName.setOnClickListener(this);

        presenter.getZooList();
    }

    /**
     * Tags go into a flexbox rather than a RecyclerView, and their views are built in setTagList.
     */
    private void getTagList(ActivitySearchBinding binding) {
        flexboxLayout = binding.flexLayout;
        binding.buttonListTagName.setOnClickListener(this);

        presenter.getTagList();
    }

    /**
     * Shared by the Enter key and the type, zoo and tag taps. The FromType extra tells
     * SearchResultActivity which entry point was used.
     */
    public void showSearchResult(String searchWord, SearchResultActivity.FromType fromType) {
        Intent intent = new Intent(SearchTopActivity.this, SearchResultActivity.class);
        intent.putExtra("KEY_SEARCH_KEYWORD", searchWord);
        intent.putExtra("FROM_ACTIVITY", fromType);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to the foreground, not only the first show, so the screen view and
        // the login-status event are sent each time.
        GATracker.getInstance().sendScreenView(SEARCH_TOP_SCREEN_NAME);

        String loginStatus = UserInfoSharedPreference.getInstance(getApplicationContext()).getLoginStatus();
        GATracker.getInstance().sendEvent(SEARCH_TOP_OTHER_CATEGORY, SEARCH_TOP_SCREEN_SHOW, loginStatus);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always opens a fresh MainActivity in a cleared task instead of returning to the
        // previous screen. Returning true stops the default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /*---------------------------------------------------*/
    // edit_text外をタッチしたらキーボードをクローズ
    /*---------------------------------------------------*/
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs for every touch while an EditText has focus, including touches on the field itself.
        // The keyboard is hidden and focus moves to constraintLayout, which takes it only if the
        // layout is focusable. super still dispatches the event.
        View v = getCurrentFocus();
        if (v instanceof EditText) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (getWindow().getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
            }
            constraintLayout.requestFocus();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View view) {
        // Only the four list buttons register this listener. Each logs its target and opens the
        // full list screen.
        switch (view.getId()) {
            case R.id.button_list_animal_type:
                GATracker.getInstance().sendEvent(SEARCH_TOP_CLICK_CATEGORY, SEARCH_TOP_LIST_BUTTON,
                        SEARCH_TO_ANIMAL_TYPE);
                startActivity(new Intent(this, TypeListActivity.class));
                break;
            case R.id.button_list_animal_name:
                GATracker.getInstance().sendEvent(SEARCH_TOP_CLICK_CATEGORY, SEARCH_TOP_LIST_BUTTON,
                        SEARCH_TO_ANIMAL_NAME);
                startActivity(new Intent(this, NameListActivity.class));
                break;
            case R.id.button_list_zoo_name:
                GATracker.getInstance().sendEvent(SEARCH_TOP_CLICK_CATEGORY, SEARCH_TOP_LIST_BUTTON,
                        SEARCH_TO_ZOO_NAME);
                startActivity(new Intent(this, ZooListActivity.class));
                break;
            case R.id.button_list_tag_name:
                GATracker.getInstance().sendEvent(SEARCH_TOP_CLICK_CATEGORY, SEARCH_TOP_LIST_BUTTON,
                        SEARCH_TO_TAG_NAME);
                startActivity(new Intent(this, TagListActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void showErrorCodeDialog(String errorCode) {
        // Also adds a BlankSideMenuFragment into root. This is skipped once state is saved,
        // because a commit then throws. Counting down as a failure keeps the content hidden after
        // all four requests have answered.
        FragmentManager fm = getSupportFragmentManager();
        // 共通処理: ダイアログ表示
        CommonUtil.showErrorCodeDialog(getSupportFragmentManager(), errorCode);
        if (fm != null && !fm.isStateSaved()) {
            fm.beginTransaction().add(R.id.root, new BlankSideMenuFragment()).commit();
        }
        progressLatchTask.countDown(false);
    }

    @Override
    public void showDecodingFailedDialog(String errorCode) {
        // Follows the same steps as showErrorCodeDialog, including the failed countdown.
        FragmentManager fm = getSupportFragmentManager();
        // 共通処理: ダイアログ表示
        CommonUtil.showErrorCodeDialog(getSupportFragmentManager(), errorCode);
        if (fm != null && !fm.isStateSaved()) {
            fm.beginTransaction().add(R.id.root, new BlankSideMenuFragment()).commit();
        }
        progressLatchTask.countDown(false);
    }

    @Override
    public void setAnimalTypeList(List<AnimalTypeModel> animalTypeList) {
        // オブジェクト生成
        if (animalTypeList != null) {
            // The adapter gets its own ArrayList copy. A null list leaves the RecyclerView without
            // an adapter but still counts as a success below.
            ArrayList<AnimalTypeModel> list = new ArrayList<>(animalTypeList);
            SearchTopAnimalTypeAdapter adapter = new SearchTopAnimalTypeAdapter(list, this);
            // The type name itself is the search keyword.
            adapter.setOnItemClickListener(animalTypeModel -> {
                String animalTypeName = animalTypeModel.getAnimalType();
                GATracker.getInstance().sendEvent(SEARCH_TOP_CLICK_CATEGORY, SEARCH_TOP_ANIMAL_ICON,
                        animalTypeName);
                showSearchResult(animalTypeName, SearchResultActivity.FromType.SearchTopAnimal);
            });
            // Adapterの設定
            animalRecyclerView.setAdapter(adapter);
        }
        progressLatchTask.countDown(true);
    }

    @Override
    public void setAnimalSearchByNameList(List<AnimalInfoDetailModel> animalSearchByNameList) {
        // オブジェクト生成
        List<String> animalSearchByNameLists = new ArrayList<>();
        List<String> animalIconList = new ArrayList<>();
        List<String> animalNameIdList = new ArrayList<>();

        // The three lists are filled in one loop, so index i in each comes from the same model.
        if (animalSearchByNameList != null) {
            for (AnimalInfoDetailModel model : animalSearchByNameList) {
                animalSearchByNameLists.add(model.getAnimalName());
                animalIconList.add(model.getAnimalNameImgThumb());
                animalNameIdList.add(model.getAnimalNameId());
            }
            SearchTopAnimalNameAdapter adapter = new SearchTopAnimalNameAdapter(
                    animalSearchByNameLists,
                    animalIconList,
                    animalNameIdList,
                    this
            );
            // Unlike the other sections, a name tap opens AnimalInfoActivity by id instead of
            // running a keyword search.
            adapter.setOnItemClickListener((animalNameId, animalName) -> {
                GATracker.getInstance().sendEvent(SEARCH_TOP_CLICK_CATEGORY, SEARCH_TOP_NAME_ICON,
                        animalName);

                // 動物情報画面へ遷移
                Intent intent = new Intent(SearchTopActivity.this, AnimalInfoActivity.class);
                intent.putExtra("KEY_ANIMAL_INFO_ANIMAL_NAME_ID", animalNameId);
                startActivity(intent);
            });
            // Adapterの設定
            nameRecyclerView.setAdapter(adapter);
        }
        // A null list also counts as a success.
        progressLatchTask.countDown(true);
    }

    @Override
    public void setZooList(List<ZooModel> zooList) {
        // オブジェクト生成
        List<String> zooNameList = new ArrayList<>();
        List<String> zooIconList = new ArrayList<>();

        // Name and image lists stay index-aligned, and a tap searches by zoo name.
        if (zooList != null) {
            for (ZooModel model : zooList) {
                zooNameList.add(model.getZooName());
                zooIconList.add(model.getZooSmallImg());
            }
            SearchTopZooAdapter adapter = new SearchTopZooAdapter(zooNameList, zooIconList, this);
            adapter.setOnItemClickListener(zooName -> {
                GATracker.getInstance().sendEvent(SEARCH_TOP_CLICK_CATEGORY, SEARCH_TOP_ZOO_ICON,
                        zooName);
                showSearchResult(zooName, SearchResultActivity.FromType.SearchTopZoo);
            });
            // Adapterの設定
            zooRecyclerView.setAdapter(adapter);
        }
        progressLatchTask.countDown(true);
    }

    @Override
    public void setTagList(List<TagModel> tagList) {
        // getDimension already returns pixels, hence COMPLEX_UNIT_PX below. getDimensionPixelSize
        // rounds while getDimensionPixelOffset truncates, so 10.6px gives 11 for padding and 10
        // for margin.
        float textSize = getResources().getDimension(R.dimen.text_size_search_top_tag);
        int horizontalPadding = getResources().getDimensionPixelSize(R.dimen.padding_horizontal_search_top_tag);
        int verticalPadding = getResources().getDimensionPixelSize(R.dimen.padding_vertical_search_top_tag);
        int margin = getResources().getDimensionPixelOffset(R.dimen.margin_search_top_tag_item);

        // Always builds SEARCH_TAG_NUM views. Positions past the end of tagList, or all of them
        // when it is null, give tags with no text.
        for (int i = 0; i < SEARCH_TAG_NUM; i++) {
            TextView textView = new TextView(getApplicationContext());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            textView.setTextColor(Color.BLACK);
            textView.setBackgroundResource(R.drawable.search_tag_background);
            textView.setGravity(Gravity.CENTER);
            FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            lp.setMargins(margin, margin, margin, margin);
            textView.setLayoutParams(lp);
            textView.setPadding(
                    horizontalPadding, verticalPadding,
                    horizontalPadding, verticalPadding
            );

            String tagName = "";
            if (tagList != null && i < tagList.size()) {
                tagName = tagList.get(i).getTagName();
            }
            textView.setText(tagName);
            // Views are only appended, never cleared, so a second call adds another 15.
            flexboxLayout.addView(textView);
            // The text is read at tap time, so a blank tag searches for an empty word.
            textView.setOnClickListener(view -> {
                String text = String.valueOf(textView.getText());
                GATracker.getInstance().sendEvent(SEARCH_TOP_CLICK_CATEGORY, SEARCH_TOP_TAG_ICON, text);
                showSearchResult(text, SearchResultActivity.FromType.SearchTopTag);
            });
        }
        // Counts as a success even when tagList is null.
        progressLatchTask.countDown(true);
    }

    @Override
    public void onClickDialogButton(int requestCode, DialogInterface dialogInterface, int i) {

    }

    /**
     * Used only by the WebView loaded on Enter. It answers HTTP authentication requests from the
     * search host with the fixed user name and password below.
     */
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            if ("web.animalsearch.example".equals(host)) {
                handler.proceed("BASIC_AUTH_USER", "BASIC_AUTH_PASSWORD");
            } else {
                // Other hosts get the default behavior, which cancels the request.
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
            }
        }
    };

    /**
     * Static and holding weak references, so it keeps no Activity and no views alive.
     * onPostExecute skips any view that has been collected.
     */
    static class ProgressLatchTask extends AsyncTask<Void, Void, Void> {
        private final WeakReference<View> weakProgressView;
        private final WeakReference<View> weakContentsView;
        private final CountDownLatch latch;
        /**
         * Written by countDown and read in onPostExecute.
         */
        private boolean isError;

        ProgressLatchTask(View progressView, View contentsView) {
            // Four matches the four requests issued in onCreate, and each callback counts once.
            // Further calls after zero have no effect.
            latch = new CountDownLatch(4);
            isError = false;
            weakProgressView = new WeakReference<>(progressView);
            weakContentsView = new WeakReference<>(contentsView);

            if (contentsView != null) {
                contentsView.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // An interrupt ends the wait early, and onPostExecute still runs.
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void param) {
            super.onPostExecute(param);
            View progressView = weakProgressView.get();
            if (progressView != null) {
                progressView.setVisibility(View.GONE);
            }
            // After any failure the progress view is removed but the content stays invisible, and
            // the error dialog is shown instead.
            if (!isError) {
                View contentsView = weakContentsView.get();
                if (contentsView != null) {
                    contentsView.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * One failure among four is enough. Three successes and one failure bring the count to
         * zero with isError true, so only the progress view is removed. The flag is set after the
         * countdown, but when calls come on the main thread it is set before onPostExecute runs
         * there.
         */
        void countDown(boolean successful) {
            latch.countDown();
            if (!successful) {
                isError = true;
            }
        }

    }
}
