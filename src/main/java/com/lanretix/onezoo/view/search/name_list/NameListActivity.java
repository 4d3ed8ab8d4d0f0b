/*
 * Shows animal names fetched from the API in a three-column grid, filtered by which of eleven kana
 * tabs is selected. onCreate wires up the tabs, grid and adapter, then starts the request. When
 * the list arrives, checkFirstChar keeps the names whose first character matches the selected
 * tab's pattern and hands that subset to NameListAdapter. Selecting a tab, directly or through the
 * title bar's left and right buttons, refilters the same fetched list. The full list and the
 * filtered subset are fields shared by the request callback and the tab listener, and the adapter
 * holds a reference to the subset rather than its own copy.
 */
package com.lanretix.onezoo.view.search.name_list;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lanretix.onezoo.R;
import com.lanretix.onezoo.model.remote_data_source.client.AnimalApiClient;
import com.lanretix.onezoo.model.remote_data_source.response_body.AnimalInfoDetailModel;
import com.lanretix.onezoo.util.CommonUtil;
import com.lanretix.onezoo.view.animal_info.AnimalInfoActivity;
import com.lanretix.onezoo.view.base.BaseActivity;
import com.lanretix.onezoo.view.common.NavigationBar;

import io.repro.android.Repro;

import java.util.ArrayList;
import java.util.List;

public class NameListActivity extends BaseActivity implements NameListAdapter.AnimalNameAdapterListener, View.OnClickListener {
    // ------------------------------------------------------------------------------------
    //　メンバ変数
    // ------------------------------------------------------------------------------------
    private TabLayout tabLayout;
    private View progressView;
    private RecyclerView recyclerView;
    private NameListAdapter adapter;
    /**
     * Filled only by a successful request and stays null otherwise, which also keeps tab changes
     * from refiltering.
     */
    private List<AnimalInfoDetailModel> animalInfoDetailModelList; //取得した動物名リストデータ
    /**
     * The subset currently on screen; the adapter holds this same list object, so the tab listener
     * clears it before replacing it.
     */
    private List<AnimalInfoDetailModel> formateAnimalList; //整理後のデータ

    /**
     * Also passed to the item decoration so the spacing maths uses the same column count as the
     * layout manager.
     */
    private static final int GRID_SPAN_COUNT = 3;

    //名前タブリスト
    String[] nameTabList = {
            "あ", "か", "さ", "た", "な", "は", "ま", "や", "ら", "わ", "他"
    };

    //名前をマッチング
    String[] checkName = {
            "^[ぁ-ぉ|あ-お|ア-オ|ｱ-ｵ].+$",
            "^[か-こ|が-ご|カ-コ|ガ-ゴ|ｶ-ｺ\uFF9E].+$",
            "^[さ-そ|ざ-ぞ|サ-ソ|ザ-ゾ|ｻ-ｿ\uFF9E].+$",
            "^[た-と|だ-ど|タ-ト|ダ-ド|ﾀ-ﾄ\uFF9E].+$",
            "^[な-の|ナ-ノ|ﾅ-ﾉ].+$",
            "^[は-ほ|ば-ぼ|ハ-ホ|バ-ボ|ﾊ-ﾎ\uFF9E].+$",
            "^[ま-も|マ-モ|ﾏ-ﾓ].+$",
            "^[ゃ-ょ|や-よ|ヤ-ヨ|ﾔ-ﾖ].+$",
            "^[ら-ろ|ラ-ロ|ﾗ-ﾛ].+$",
            "^[わ-ん|ワ-ン|ﾜ-ﾝ].+$",
            "^[^ぁ-ンｱ-\uFF9E].+$"
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_animal_name_list);

        // ナビゲーションバーの設定
        NavigationBar navigationBar = findViewById(R.id.navigationBar);
        navigationBar.setTitle(R.string.title_search_animal_list);
        navigationBar.setBackBtn(this);
        navigationBar.setTitle(getString(R.string.title_search_animal_name));

        // タブ設定
        tabLayout = findViewById(R.id.tabLayout);
        // One tab per entry of nameTabList, so tab index i pairs with checkName[i] in
        // checkFirstChar.
        for (int i = 0; i < nameTabList.length; i++) {
            tabLayout.addTab(tabLayout.newTab().setText(nameTabList[i]));
        }

        //レイアウトの設定
        progressView = findViewById(R.id.progressBar);
        recyclerView = findViewById(R.id.recycler_view);
        //アダプターの設定
        adapter = new NameListAdapter();
        recyclerView.setAdapter(adapter);
        //レイアウトの生成
        GridLayoutManager layoutManager = new GridLayoutManager(this, GRID_SPAN_COUNT, GridLayoutManager.VERTICAL, false);
        // The adapter supplies the span lookup, and the decoration below divides the column count
        // by that span size, so the two must be set from the same adapter.
        layoutManager.setSpanSizeLookup(adapter.getSpanSizeLookup());
        recyclerView.setLayoutManager(layoutManager);
        //アイテムの表示の設定
        recyclerView.addItemDecoration(
                adapter.getItemDecoration(GRID_SPAN_COUNT, getResources().getDimensionPixelSize(R.dimen.movie_grid_spacing), true)
        );

        adapter.setListener(this);

        // Starts the request; the block below runs only if the full list is already filled when
        // this call returns, otherwise the callback does the same filtering.
        getAnimalNameList();

        if (animalInfoDetailModelList != null) {
            //整理後の一覧情報
            formateAnimalList = checkFirstChar(animalInfoDetailModelList, tabLayout.getSelectedTabPosition());
            //一覧の設定
            adapter.setListener(this);
            adapter.loadNameList(formateAnimalList);
            adapter.notifyDataSetChanged();
        }

        //タブレイアウトのリスナーを設定
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Until data arrives the subset is null and tab changes are ignored; the callback
                // later filters by whichever tab is selected at that time.
                if (formateAnimalList != null) {
                    //前回選択のデータを消す
                    formateAnimalList.clear();
                    //選択したタブの位置でデータを更新
                    formateAnimalList = checkFirstChar(animalInfoDetailModelList, tab.getPosition());
                    //アダプターを一覧を更新
                    adapter.loadNameList(formateAnimalList);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repro計測
        Repro.track("【画面】検索_名前から探す");
    }

    @Override
    public void onClick(View view) {
        // The activity is registered as the navigation bar's back button handler, so this click
        // closes the screen.
        finish();
    }

    /**
     * マッチング後の文字リスト追加処理
     */
    private ArrayList<AnimalInfoDetailModel> checkFirstChar(List<AnimalInfoDetailModel> dataList, int position) {
        //整理データ
        ArrayList<AnimalInfoDetailModel> list = new ArrayList<>();
        //フラグ
        boolean flag = false;

        // Keeps the response order; an empty dataList yields an empty list and an empty grid.
        for (int j = 0; j < dataList.size(); j++) {

            //選択したタブに該当文字の一覧を作成
            String checkStr = dataList.get(j).getAnimalName();
            // Each pattern tests the first character against a kana range and needs at least one
            // more character after it, so a one-character name matches no tab; the last pattern
            // accepts names whose first character is outside the kana range.
            flag = checkStr.matches(checkName[position]);

            if (flag) {
                list.add(dataList.get(j));
            }
        }

        return list;
    }

    //タイトルバーの左ボタンクリック
    public void onClickLeftButton(View view) {
        // Stops at the first tab; from tab 0 nothing happens.
        if (tabLayout.getSelectedTabPosition() - 1 >= 0) {
            //前タブを選択
            tabLayout.getTabAt(tabLayout.getSelectedTabPosition() - 1).select();
        }
    }

    //タイトルバーの右ボタンクリック
    public void onClickRightButton(View view) {
        // With eleven tabs the last index is 10, so from tab 10 nothing happens and from tab 9 tab
        // 10 is selected; selecting fires onTabSelected, which refilters.
        if (!(tabLayout.getSelectedTabPosition() + 1 > nameTabList.length - 1)) {
            //次タブを選択
            tabLayout.getTabAt(tabLayout.getSelectedTabPosition() + 1).select();
        }
    }

    @Override
    public void onItemClick(AnimalInfoDetailModel data) {
        Intent intent = new Intent(this, AnimalInfoActivity.class);
        // The detail screen receives only the name id, under this key.
        intent.putExtra("KEY_ANIMAL_INFO_ANIMAL_NAME_ID", data.getAnimalNameId());
        startActivity(intent);
    }

    /**
     * 名前からさがすリストのデータを取得する
     */
    private void getAnimalNameList() {
        // The spinner shows and the grid hides until the callback; the grid becomes visible again
        // only on success with a non-null list, so after an error it stays hidden.
        progressView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.INVISIBLE);
        AnimalApiClient.getInstance().getAnimalSearchByNameList((responseList, status) -> {
            switch (status) {
                case Success:
                    if (responseList != null) {
                        // Copies the response into a new list so the full data survives later
                        // filtering.
                        animalInfoDetailModelList = new ArrayList<AnimalInfoDetailModel>();
                        for (AnimalInfoDetailModel model : responseList) {
                            animalInfoDetailModelList.add(model);
                        }
                        //整理後の一覧情報
                        formateAnimalList = checkFirstChar(animalInfoDetailModelList, tabLayout.getSelectedTabPosition());
                        //一覧の設定
                        adapter.loadNameList(formateAnimalList);
                        adapter.notifyDataSetChanged();

                        recyclerView.setVisibility(View.VISIBLE);
                    }
                    break;
                case DecodingFailed:
                    // Decoding failures and every other non-success status each show the error
                    // dialog, with different codes.
                    CommonUtil.showErrorCodeDialog(getSupportFragmentManager(), "260");
                    break;
                default:
                    CommonUtil.showErrorCodeDialog(getSupportFragmentManager(), "160");
                    break;
            }
            // The spinner is hidden whatever the status.
            progressView.setVisibility(View.GONE);

        });
    }

}
