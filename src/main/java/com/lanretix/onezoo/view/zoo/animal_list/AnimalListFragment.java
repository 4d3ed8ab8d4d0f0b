/*
 * Shows a grid of one zoo's animals, with the zoo name taken from the arguments that newInstance
 * stores. onCreateView builds the navigation bar and the grid, binds a ZooAnimalGridAdapter to the
 * animalList field, and then starts the API request. The request's callback fills that same list
 * and notifies the adapter, so the list and adapter must exist before the request starts. Tapping
 * a cell opens AnimalTypeActivity for that animal, and the bar buttons either pop the back stack
 * or open the parent activity's zoo menu.
 */
package com.lanretix.onezoo.view.zoo.animal_list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import com.lanretix.onezoo.R;
import com.lanretix.onezoo.model.local_data_source.shared_preferences.UserInfoSharedPreference;
import com.lanretix.onezoo.model.remote_data_source.client.AnimalApiClient;
import com.lanretix.onezoo.model.remote_data_source.response_body.AnimalModel;
import com.lanretix.onezoo.util.CommonUtil;
import com.lanretix.onezoo.util.GATracker;
import com.lanretix.onezoo.view.animal_type.AnimalTypeActivity;
import com.lanretix.onezoo.view.common.NavigationBar;
import com.lanretix.onezoo.view.zoo.ZooCategoryBaseFragment;

import io.repro.android.Repro;

import java.util.ArrayList;
import java.util.List;

public class AnimalListFragment extends ZooCategoryBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener{

    /**
     * Bundle key written by newInstance and read back in onCreateView.
     */
    private final static String KEY_ARGS_ZOO_NAME = "ZooName";

    /**
     * Shared by reference with the adapter, which reads it directly, so results must be added to
     * this list rather than replacing it, or the grid would not see them.
     */
    private List<AnimalModel> animalList;
    private ZooAnimalGridAdapter adapter;
    private String zooName;
    private ProgressBar progressView;

    /**
     * The zoo name travels in the arguments Bundle, which the framework keeps when it recreates
     * the fragment.
     */
    public static AnimalListFragment newInstance(String zooName) {
        Bundle args = new Bundle();
        args.putString(KEY_ARGS_ZOO_NAME,zooName);

        AnimalListFragment fragment = new AnimalListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        //動物園名を取得
        Bundle args = getArguments();
        // Without arguments zooName stays null, so the title concatenation below would begin with
        // the text "null".
        if (args != null) {
            this.zooName = args.getString(KEY_ARGS_ZOO_NAME);
        }

        //画面の生成
        View view = inflater.inflate(R.layout.fragment_zoo_animal_list, container, false);
        NavigationBar navigationBar = view.findViewById(R.id.navigationBar);
        navigationBar.setTitle(this.zooName + this.getString(R.string.title_animal_list));
        // Both bar buttons route to this fragment's onClick, which tells them apart by view id.
        navigationBar.setBackBtn(this);
        navigationBar.setNineBtn(this);


        //グリッドビューの初期化
        GridView gridView;
        gridView = view.findViewById(R.id.grid);
        // A fresh empty list on each view creation, so a recreated view starts empty and fetches
        // again instead of showing stale items.
        this.animalList = new ArrayList<>();
        adapter = new ZooAnimalGridAdapter(
                this.getActivity(),
                R.layout.item_zoo_animal_grid,
                this.animalList
        );
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);

        // Must be assigned before getZooTopAnimalList, which makes it visible straight away.
        progressView = view.findViewById(R.id.progressBar);

        //動物園トップに表示する動物リストを取得
        this.getZooTopAnimalList();


        return view;
    }

    /**
     * 画面表示開始時
     */
    @Override
    public void onResume() {
        super.onResume();

        //GA解析用の情報を送る
        GATracker.getInstance().sendScreenView("動物園動画一覧");

        // ログインステータスの取得
        UserInfoSharedPreference userInfoSharedPreference
                = UserInfoSharedPreference.getInstance(this.getContext());
        // The stored login status becomes the event label, so views are split by status in the
        // analytics.
        final String loginStatus = userInfoSharedPreference.getLoginStatus();
        GATracker.getInstance().sendEvent("【other】どうぶつ一覧",
                "動物園動画一覧表示時",
                loginStatus);

        // Repro  連携
        Repro.track("【画面】園情報_動物一覧");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back:
                GATracker.getInstance().sendEvent("【click】どうぶつ一覧",
                        "戻るボタンをクリック",
                        "動物園トップへ遷移");
                // The fragment manager can be null when the fragment is detached, so popping is
                // skipped then.
                if (this.getFragmentManager() != null) {
                    this.getFragmentManager().popBackStack();
                }
                break;
            case R.id.button_nine_block:
                GATracker.getInstance().sendEvent("【click】どうぶつ一覧",
                        "動物園下層メニューボタンをクリック",
                        "動物下層メニュー表示");
                // The zoo name comes from the parent activity's presenter, not from this
                // fragment's own zooName field.
                final String zooName = this.getParentActivity().getPresenter().getZooName();
                this.getParentActivity().onClickMenuByZooName(zooName);
                break;
            default:
                break;
        }
    }


    /**
     * 動物トップ画面に表示する動物リストを取得
     */
    private void getZooTopAnimalList() {
        // Shown before the request; the callback hides it after every outcome.
        this.progressView.setVisibility(View.VISIBLE);
        //動物トップで表示する動物情報一覧を取得
        AnimalApiClient.getInstance().getZooTopAnimalList(this.zooName, (list, resultCode) -> {

            // Success with a null list leaves the grid empty with no dialog, decoding failures
            // show error code "230", and every other result shows "130".
            switch (resultCode) {
                case Success:
                    if (list != null) {
                        // Appends to the list the adapter already holds, then notifies it so the
                        // grid redraws.
                        this.animalList.addAll(list);
                        this.adapter.notifyDataSetChanged();
                    }
                    break;
                case DecodingFailed:
                    CommonUtil.showErrorCodeDialog(this.getFragmentManager(), "230");
                    break;
                default:
                    CommonUtil.showErrorCodeDialog(this.getFragmentManager(), "130");
                    break;
            }
            this.progressView.setVisibility(View.GONE);
        });
    }

    /**
     * グリッドビューのアイテム選択時の処理
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        //グリッドから選択された動物情報を取得
        AnimalModel animalModel = animalList.get(position);
        //GA解析用の情報を送る
        GATracker.getInstance().sendEvent("【click】どうぶつ一覧",
                "動物アイコンクリック",
                animalModel.getAnimalType() + "-" + animalModel.getZooName());

        //動物種別画面を表示する
        AnimalTypeActivity.startActivity(this.getContext(), animalModel);
    }
}
