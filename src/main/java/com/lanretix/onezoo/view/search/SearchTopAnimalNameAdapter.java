/*
 * Shows up to 15 animals in a RecyclerView, each row a name label and an image button, read by
 * position from three parallel string lists. onCreateViewHolder inflates a row, and its holder
 * records the row's inflated side margins. onBindViewHolder adds an outer gap to the first and
 * last rows on top of those margins, fills the text and image, and routes an image tap to the
 * listener given to setOnItemClickListener. The image and id lists are read at the same index as
 * the name, so they must be at least as long as the rows shown.
 */
package com.lanretix.onezoo.view.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lanretix.onezoo.R;

import java.util.List;

/**
 * [画面]探す画面 アダプター（動物名検索用）
 */
public class SearchTopAnimalNameAdapter extends RecyclerView.Adapter<SearchTopAnimalNameAdapter.ViewHolder> {

    private List<String> animalName;
    private List<String> animalNameImage;
    private Context context;
    private final List<String> animalNameId;
    private OnItemClickListener listener;
    /**
     * Row cap used by getItemCount: 20 names show 15 rows, 4 names show 4, and a null name list
     * shows none.
     */
    private final int itemNum = 15;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View v) {
            super(v);
            textView = v.findViewById(R.id.text_view);
            imageButton = v.findViewById(R.id.image_view);
            // Base margins are read once from the freshly inflated params, so rebinding a recycled
            // row starts from them again instead of adding the gap to an already widened margin.
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            baseLeftMargin = p.leftMargin;
            baseRightMargin = p.rightMargin;
        }

        public TextView textView;
        public ImageButton imageButton;
        public final int baseLeftMargin;
        public final int baseRightMargin;
    }

    public SearchTopAnimalNameAdapter(List<String> animalName, List<String> animalNameImage, List<String> animalNameId, Context context) {
        this.animalName = animalName;
        this.animalNameImage = animalNameImage;
        this.animalNameId = animalNameId;
        this.context = context;
    }

    // サムネイルクリックイベントインタフェース
    public interface OnItemClickListener {
        void onClick(String animalId, String animalName);
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        this.listener = listener;
    }

    // アイテム数を返す
    @Override
    public int getItemCount() {
        if (animalName == null) {
            return 0;
        } else {
            return animalName.size() < itemNum ? animalName.size() : itemNum;
        }
    }

    // アイテム作成時に呼び出される
    @Override
    public SearchTopAnimalNameAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.search_animal_name_recycler_layout, parent, false);
        return new SearchTopAnimalNameAdapter.ViewHolder(v);
    }

    // アイテム表示時に呼び出される
    @Override
    public void onBindViewHolder(SearchTopAnimalNameAdapter.ViewHolder holder, int position) {
        // Only the first and last rows get the outer gap, which is added on top of the margin the
        // row was inflated with.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
        int margin = holder.itemView.getResources().getDimensionPixelSize(R.dimen.margin_search_top_recycler_start_end);
        int start = holder.baseLeftMargin;
        int end = holder.baseRightMargin;
        // With a gap of 16 and base margins of 8, row 0 gets start 24 and end 8, and the last row
        // gets start 8 and end 24. Because of the else-if, a one-row list gets the gap only at its
        // start.
        if (position == 0) {
            start += margin;
        } else if (position == getItemCount() - 1) {
            end += margin;
        }
        // Left/right and start/end get the same numbers, so the row shows the same gap whichever
        // pair the layout resolves.
        params.setMargins(start, params.topMargin, end, params.bottomMargin);
        params.setMarginStart(start);
        params.setMarginEnd(end);
        holder.itemView.setLayoutParams(params);
        // 動物名テキスト
        holder.textView.setText(animalName.get(position));
        // 画像
        RequestOptions options = new RequestOptions();
        // Crops the picture to fill the button, then clips it to a circle.
        options.centerCrop().circleCrop();
        Glide.with(context)
                .load(animalNameImage.get(position))
                .apply(options)
                .into(holder.imageButton);

        // 画像タップ
        holder.imageButton.setOnClickListener(view -> listener.onClick(animalNameId.get(position), animalName.get(position)));
    }
}
