/*
 * Lists animal types with images and video counts and opens search results for the tapped type.
 * Data binding supplies the navigation bar, list and progress bar; an adapter is bound to
 * animalTypeModelList before the fetch starts, and the fetch callback fills that list and
 * refreshes the adapter. The paused flag, set in onPause and checked in onResume, limits the Repro
 * screen-view event to the first resume after creation. Failures show an error-code dialog with a
 * code chosen by failure type.
 */
package com.lanretix.onezoo.view.search.type_list;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.databinding.DataBindingUtil;

import com.lanretix.onezoo.R;
import com.lanretix.onezoo.databinding.ActivityAnimalListBinding;
import com.lanretix.onezoo.model.remote_data_source.client.AnimalApiClient;
import com.lanretix.onezoo.model.remote_data_source.response_body.AnimalTypeModel;
import com.lanretix.onezoo.util.CommonUtil;
import com.lanretix.onezoo.view.base.BaseActivity;
import com.lanretix.onezoo.view.common.dialog.CommonMessageDialog;
import com.lanretix.onezoo.view.search_result.SearchResultActivity;

import io.repro.android.Repro;

import java.util.ArrayList;
import java.util.List;

public class TypeListActivity extends BaseActivity implements View.OnClickListener, CommonMessageDialog.CommonDialogListener {
    private static final String TAG = "TypeListActivity";
    private ProgressBar progressBar;
    private ListView animalTypeListView;
    private TypeListAdapter animalListAdapter;
    private List<AnimalTypeModel> animalTypeModelList;
    /**
     * Set in onPause and cleared by the next onResume; true means the coming resume is a return to
     * this screen, not its first display.
     */
    private boolean paused = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding exposes the layout's views as fields, so none of them need findViewById.
        ActivityAnimalListBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_animal_list);
        // Passing this as the back-button listener routes its clicks to onClick.
        binding.navigationBar.setTitle(R.string.title_search_animal_list).setBackBtn(this);

        animalTypeListView = binding.listView;
        animalTypeModelList = new ArrayList<>();
        animalListAdapter = new TypeListAdapter(this, R.layout.item_animal_list, animalTypeModelList);
        animalTypeListView.setAdapter(animalListAdapter);

        progressBar = binding.progressBar;

        getAnimalTypeList();

        animalTypeListView.setOnItemClickListener((adapterView, view, position, l) -> {
            // Position indexes animalTypeModelList directly since the adapter's rows are its
            // entries in order.
            showResultSearchByAnimalType(animalTypeModelList.get(position).getAnimalType());
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A resume after a pause consumes the flag and skips tracking. Trace: create, then resume
        // tracks once; leaving sets the flag; coming back resets it and returns early, so no
        // second event.
        if(paused) {
            paused = false;
            return;
        }

        Repro.track("【画面】検索_どうぶつ一覧");
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    private void getAnimalTypeList(){
        // Shown before the request is issued, so the spinner covers the whole wait.
        progressBar.setVisibility(View.VISIBLE);
        AnimalApiClient.getInstance().getAnimalTypeList((result, error) -> {
            // DecodingFailed and all other non-success statuses pass different error code strings;
            // only Success reveals the list.
            switch (error) {
                case DecodingFailed:
                    CommonUtil.showErrorCodeDialog(getSupportFragmentManager(), "230");
                    break;

                case Success:
                    // A null result on Success still shows the list, which is then empty.
                    if (result != null) {
                        animalTypeModelList.addAll(result);
                        animalListAdapter.notifyDataSetChanged();
                    }
                    animalTypeListView.setVisibility(View.VISIBLE);
                    break;

                default:
                    CommonUtil.showErrorCodeDialog(getSupportFragmentManager(), "130");
                    break;
            }
            // Reached from every branch, so the spinner is hidden after success and failure alike.
            progressBar.setVisibility(View.GONE);
        });
    }

    private void showResultSearchByAnimalType(String keyword) {
        Intent intent = new Intent(this, SearchResultActivity.class);
        intent.putExtra("KEY_SEARCH_KEYWORD", keyword);
        // Marks the search as coming from the animal list, next to the type name under
        // KEY_SEARCH_KEYWORD.
        intent.putExtra("FROM_ACTIVITY", SearchResultActivity.FromType.AnimalList);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        // Back button handler; closes this screen.
        finish();
    }

    @Override
    public void onClickDialogButton(int requestCode, DialogInterface dialogInterface, int i) {
    }
}
