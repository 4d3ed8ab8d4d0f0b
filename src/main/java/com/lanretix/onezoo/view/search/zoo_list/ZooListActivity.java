/*
 * Lists zoos with their location, video count and thumbnail, and opens search results for the
 * tapped zoo's name. onCreate binds an adapter to zooModelList before the fetch starts; the fetch
 * callback fills that list and refreshes the adapter. Unlike the other list screens, a failed
 * fetch also sets the list to INVISIBLE besides showing an error-code dialog. Every resume records
 * a Repro screen-view event.
 */
package com.lanretix.onezoo.view.search.zoo_list;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.lanretix.onezoo.R;
import com.lanretix.onezoo.model.remote_data_source.client.ZooApiClient;
import com.lanretix.onezoo.model.remote_data_source.response_body.ZooModel;
import com.lanretix.onezoo.util.CommonUtil;
import com.lanretix.onezoo.view.base.BaseActivity;
import com.lanretix.onezoo.view.common.NavigationBar;
import com.lanretix.onezoo.view.common.dialog.CommonMessageDialog;
import com.lanretix.onezoo.view.search_result.SearchResultActivity;

import io.repro.android.Repro;

import java.util.ArrayList;
import java.util.List;

public class ZooListActivity extends BaseActivity implements View.OnClickListener, CommonMessageDialog.CommonDialogListener{
    private ProgressBar progressBar;
    private ListView zooListView;
    private ZooListAdapter zooListAdapter;
    private List<ZooModel> zooModelList;
    private boolean isPaused = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoo_list);

        NavigationBar navigationBar = findViewById(R.id.navigationBar);
        // Passing this as the back-button listener routes its clicks to onClick.
        navigationBar.setTitle(R.string.title_zoo_list).setBackBtn(this);

        zooListView = findViewById(R.id.listView);
        zooModelList = new ArrayList<>();
        // The adapter keeps this same list, so later additions here appear once the adapter is
        // notified.
        zooListAdapter = new ZooListAdapter(this, R.layout.item_search_zoo_list, zooModelList);
        zooListView.setAdapter(zooListAdapter);

        progressBar = findViewById(R.id.progressBar);

        getZooList();

        zooListView.setOnItemClickListener((adapterView, view, position, l) -> {
            // The zoo name, not an id, becomes the search keyword for the result screen.
            showResultSearchByZooList(zooModelList.get(position).getZooName());
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        if(isPaused) {
            isPaused = false;
        }

        // Runs on every resume, including returns from the result screen.
        Repro.track("【画面】検索_動物園一覧");
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
    }

    private void getZooList(){
        // Shown before the request starts so it covers the whole wait.
        progressBar.setVisibility(View.VISIBLE);
        ZooApiClient.getInstance().getZooList((result, error) -> {
            // Each failure type passes its own error code string; only Success makes the list
            // visible.
            switch (error) {
                case DecodingFailed:
                    CommonUtil.showErrorCodeDialog(getSupportFragmentManager(), "270");
                    // INVISIBLE hides the list but keeps its space in the layout, unlike GONE.
                    zooListView.setVisibility(View.INVISIBLE);
                    break;

                case Success:
                    // A null result on Success still reveals the list, which then has no rows.
                    if (result != null) {
                        zooModelList.addAll(result);
                        zooListAdapter.notifyDataSetChanged();
                    }
                    zooListView.setVisibility(View.VISIBLE);
                    break;

                default:
                    CommonUtil.showErrorCodeDialog(getSupportFragmentManager(), "170");
                    zooListView.setVisibility(View.INVISIBLE);
                    break;
            }
            // Reached from every branch, so the spinner never stays up after a response.
            progressBar.setVisibility(View.GONE);
        });
    }

    private void showResultSearchByZooList(String keyword) {
        Intent intent = new Intent(this, SearchResultActivity.class);
        intent.putExtra("KEY_SEARCH_KEYWORD", keyword);
        // Marks the search as coming from the zoo list, alongside the keyword under
        // KEY_SEARCH_KEYWORD.
        intent.putExtra("FROM_ACTIVITY", SearchResultActivity.FromType.ZooList);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        // Back button handler; closes this screen.
        finish();
    }

    /**
     * Required by CommonDialogListener; no dialog button does anything here.
     */
    @Override
    public void onClickDialogButton(int requestCode, DialogInterface dialogInterface, int i) {
    }
}
