/*
 * Shows a list of tags fetched from the server and opens the search result screen for a tapped
 * tag. onCreate sets up the navigation bar and binds an adapter to tagModelList, then starts the
 * fetch. The fetch callback appends results to that same list and notifies the adapter, so the
 * list has to be created and handed to the adapter before getTagList runs. Tapping a row reads the
 * tag name at that position and passes it on. A failed fetch shows an error-code dialog instead of
 * the list.
 */
package com.lanretix.onezoo.view.search.tag_list;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.lanretix.onezoo.R;
import com.lanretix.onezoo.model.remote_data_source.client.TagApiClient;
import com.lanretix.onezoo.model.remote_data_source.response_body.TagModel;
import com.lanretix.onezoo.util.CommonUtil;
import com.lanretix.onezoo.view.base.BaseActivity;
import com.lanretix.onezoo.view.common.NavigationBar;
import com.lanretix.onezoo.view.common.dialog.CommonMessageDialog;
import com.lanretix.onezoo.view.search_result.SearchResultActivity;

import io.repro.android.Repro;

import java.util.ArrayList;
import java.util.List;

public class TagListActivity extends BaseActivity implements View.OnClickListener, CommonMessageDialog.CommonDialogListener{
    private ProgressBar progressBar;
    private ListView tagListView;
    private TagListAdapter tagListAdapter;
    /**
     * Owned here and shared by reference with tagListAdapter, which reads it for every row; any
     * change must be followed by notifyDataSetChanged.
     */
    private List<TagModel> tagModelList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_list);

        NavigationBar navigationBar = findViewById(R.id.navigationBar);
        // Passing this as the back-button listener routes its clicks to onClick below.
        navigationBar.setTitle(R.string.title_tag_list).setBackBtn(this);

        tagModelList = new ArrayList<>();
        tagListView = findViewById(R.id.listView);
        tagListAdapter = new TagListAdapter(this, R.layout.item_tag_list, tagModelList);
        tagListView.setAdapter(tagListAdapter);

        progressBar = findViewById(R.id.progressBar);

        getTagList();

        // Positions map straight onto tagModelList because the adapter's rows are its entries in
        // the same order.
        tagListView.setOnItemClickListener((adapterView, view, position, l) -> {
            showResultSearchByTag(tagModelList.get(position).getTagName());
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Records a screen-view event with Repro on every resume, including returns from the
        // result screen.
        Repro.track("【画面】検索_タグ一覧");
    }

    private void getTagList(){
        TagApiClient.getInstance().getTagList((result, error) -> {
            progressBar.setVisibility(View.VISIBLE);
            // DecodingFailed and every other non-success status each pass their own error code
            // string, so a decoding problem is reported apart from other failures; the list view
            // is only made visible on Success.
            switch (error) {
                case DecodingFailed:
                    CommonUtil.showErrorCodeDialog(getSupportFragmentManager(), "260");
                    break;

                case Success:
                    // A successful response with a null body still reveals the list, which then
                    // shows no rows.
                    if (result != null) {
                        tagModelList.addAll(result);
                        tagListAdapter.notifyDataSetChanged();
                    }
                    tagListView.setVisibility(View.VISIBLE);
                    break;

                default:
                    CommonUtil.showErrorCodeDialog(getSupportFragmentManager(), "160");
                    break;
            }
            // Runs after every branch, so the spinner is cleared whether the request succeeded or
            // failed.
            progressBar.setVisibility(View.GONE);
        });
    }

    private void showResultSearchByTag(String keyword) {
        Intent intent = new Intent(this, SearchResultActivity.class);
        intent.putExtra("KEY_SEARCH_KEYWORD", keyword);
        // Tags the keyword with the TagList source type, alongside the keyword under
        // KEY_SEARCH_KEYWORD.
        intent.putExtra("FROM_ACTIVITY", SearchResultActivity.FromType.TagList);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        // Back button handler; finishing closes this screen and returns to the one below it.
        finish();
    }

    /**
     * Required by CommonDialogListener; no dialog button triggers any action on this screen.
     */
    @Override
    public void onClickDialogButton(int requestCode, DialogInterface dialogInterface, int i) {
    }
}
