/*
 * Lists saved thumbnails, newest first, up to 200. onCreate reads the thumbnail folder that
 * ScopeDetailFragment writes into, sorts the file names in descending order, keeps the first 200
 * and starts one ImageTask per file. Each task parses the JSON in its file's EXIF user comment off
 * the main thread. onPostExecute inserts the result into imageDataList in fileList order and
 * refreshes the adapter. Tapping a row opens ScopeHistoryDetailActivity with that entry's data and
 * file path.
 */
package com.lanretix.onezoo.view.zoo.scope;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.exifinterface.media.ExifInterface;

import com.google.gson.Gson;
import com.lanretix.onezoo.R;
import com.lanretix.onezoo.databinding.ActivityScopeHistoryBinding;
import com.lanretix.onezoo.model.local_data_source.scope_detail.ExifModel;
import com.lanretix.onezoo.util.StringUtil;
import com.lanretix.onezoo.view.base.BaseActivity;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ScopeHistoryActivity extends BaseActivity
        implements View.OnClickListener {

    /**
     * Caps the listed files; the title text repeats the same limit, so the two change together.
     */
    private static final int HISTORY_MAX_COUNT = 200;

    ActivityScopeHistoryBinding binding;

    List<File> fileList;
    /**
     * Holds only the entries decoded so far and backs the adapter, so it can be shorter than
     * fileList and fills in as tasks finish.
     */
    List<ScopeHistoryListAdapter.ImageData> imageDataList;
    ScopeHistoryListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.activity_slidein_right, 0);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_scope_history);
        binding.navigationBar.setTitle("保存履歴(最大200件)").setBackBtn(this);

        File file = new File(getFilesDir().toString() + "/thumbnail");
        // listFiles returns null when the folder is missing, as before the first save, or cannot
        // be read; that case becomes an empty list.
        File[] files = file.listFiles();

        List<File> fileList;
        if (files != null) {
            fileList = Arrays.asList(files);
        } else {
            fileList = new ArrayList<>();
        }

        // Descending name order puts the newest save first, since saved names carry the save time
        // in fixed-width fields.
        Collections.sort(fileList, (File a, File b) ->
                b.getName().compareTo(a.getName()));

        // subList is a view of the sorted list; the smaller case copies the list. Either way the
        // order is fixed here, and onPostExecute uses it for positions.
        this.fileList =
                HISTORY_MAX_COUNT < fileList.size() ?
                        fileList.subList(0,HISTORY_MAX_COUNT) : new ArrayList<>(fileList);

        // Chooses between the empty text and the list by file count, before any file is decoded.
        if (this.fileList.size() > 0) {
            binding.noHistoryText.setVisibility(View.GONE);
            binding.historyListView.setVisibility(View.VISIBLE);
        } else {
            binding.noHistoryText.setVisibility(View.VISIBLE);
            binding.historyListView.setVisibility(View.GONE);
        }

        imageDataList = new ArrayList<>(this.fileList.size());

        adapter = new ScopeHistoryListAdapter(this, R.layout.item_scope_history, imageDataList);
        binding.historyListView.setAdapter(adapter);

        ScopeHistoryActivity self = this;
        // The position indexes imageDataList, the adapter's own list. The extra keys are the same
        // strings as ScopeHistoryDetailActivity's constants.
        binding.historyListView.setOnItemClickListener((parent, view, position, id) -> {
            ScopeHistoryListAdapter.ImageData imageData = self.imageDataList.get(position);
            Intent detailIntent = new Intent(self, ScopeHistoryDetailActivity.class);
            detailIntent.putExtra("SCOPE_HISTORY_DETAIL_EXIF", imageData.exif);
            detailIntent.putExtra("SCOPE_HISTORY_DETAIL_FILE", imageData.file.getAbsolutePath());
            self.startActivity(detailIntent);
        });


        // One task per file; tasks can finish in any order, hence the ordered insert in
        // onPostExecute.
        for(int i = 0; i < this.fileList.size(); i++) {
            new ImageTask(this).execute(this.fileList.get(i));
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0,R.anim.activity_slideout_right);
    }

    @Override
    public void onClick(View view) {
        finish();
    }

    /**
     * Decodes one file's entry in the background. It holds the activity only weakly, so a finished
     * activity can be collected and the result is then dropped.
     */
    private static class ImageTask extends AsyncTask<File, Void, ScopeHistoryListAdapter.ImageData> {
        WeakReference<ScopeHistoryActivity> ref;
        ImageTask(ScopeHistoryActivity activity) {
            ref = new WeakReference<>(activity);
        }

        @Override
        protected ScopeHistoryListAdapter.ImageData doInBackground(File... args) {
            ScopeHistoryListAdapter.ImageData imageData;
            try {
                File image = args[0];
                ExifInterface ei = new ExifInterface(image);

                String json = ei.getAttribute(
                        ExifInterface.TAG_USER_COMMENT);
                // Gson returns null for a null comment, and the calls that follow then throw. That
                // case and malformed JSON are caught below, so the file is left out of the list.
                ExifModel exif = new Gson().fromJson(json, ExifModel.class);
                // The same five text fields that saveAnimalDetail passed through convertToUnicode
                // go through convertToOriginal here.
                exif.setAnimalType(StringUtil.convertToOriginal(exif.getAnimalType()));
                exif.setAnimalName(StringUtil.convertToOriginal(exif.getAnimalName()));
                exif.setZooName(StringUtil.convertToOriginal(exif.getZooName()));
                exif.setLinneName(StringUtil.convertToOriginal(exif.getLinneName()));
                exif.setLinneIndividualName(StringUtil.convertToOriginal(exif.getLinneIndividualName()));

                imageData = new ScopeHistoryListAdapter.ImageData(image, exif);

            } catch (IOException | RuntimeException e) {
                imageData = null;
                e.printStackTrace();
            }

            return imageData;
        }

        @Override
        protected void onPostExecute(ScopeHistoryListAdapter.ImageData resImageData) {
            ScopeHistoryActivity activity = ref.get();
            if(activity != null && resImageData != null) {
                // Inserts before the first shown item whose file comes later in fileList.
                int index = activity.fileList.indexOf(resImageData.file);
                // For example, with fileList [A, B, C] and results arriving as C, A, B: C goes to
                // 0. A stops at C, whose index 2 is not below 0, giving [A, C]. B passes A and
                // stops at C, giving [A, B, C].
                int pos = 0;
                while (pos < activity.imageDataList.size()
                        && activity.fileList.indexOf(activity.imageDataList.get(pos).file) < index) {
                    pos++;
                }
                activity.imageDataList.add(pos, resImageData);
                activity.adapter.notifyDataSetChanged();
            }
        }
    }
}
