/*
 * Shows up to 15 animal types in a RecyclerView, one row per AnimalTypeModel, with the type name
 * as text and its image, with rounded corners, on an image button. Each holder records the start
 * and end margins its row was inflated with. onBindViewHolder rebuilds the row's margins from
 * those on every bind, so a recycled row never keeps a gap from an earlier position. Tapping the
 * image hands the whole model at that position to the listener registered through
 * setOnItemClickListener.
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
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.lanretix.onezoo.R;
import com.lanretix.onezoo.model.remote_data_source.response_body.AnimalTypeModel;

import java.util.List;

/**
 * [画面]探す画面 アダプター
 */
public class SearchTopAnimalTypeAdapter extends RecyclerView.Adapter<SearchTopAnimalTypeAdapter.ViewHolder> {

    /**
     * A null list gives zero rows; otherwise only the first 15 entries are ever bound.
     */
    private List<AnimalTypeModel> animalModelList;
    private Context context;
    private OnItemClickListener listener;
    /**
     * Cap on list entries counted by getItemCount().
     */
    private final int itemNum = 15;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View v) {
            super(v);
            textView = v.findViewById(R.id.text_view);
            imageButton = v.findViewById(R.id.image_view);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            // Reads the start and end values rather than left and right, so the base follows the
            // layout direction of the row.
            baseStartMargin = params.getMarginStart();
            baseEndMargin = params.getMarginEnd();
        }

        public TextView textView;
        public ImageButton imageButton;
        private final int baseStartMargin;
        private final int baseEndMargin;
    }

    public SearchTopAnimalTypeAdapter(List<AnimalTypeModel> animalModelList, Context context) {
        this.animalModelList = animalModelList;
        this.context = context;
    }

    // サムネイルクリックイベントインタフェース
    public interface OnItemClickListener {
        void onClick(AnimalTypeModel animalType);
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        this.listener = listener;
    }

    // アイテム数を返す
    @Override
    public int getItemCount() {
        if (animalModelList == null) {
            return 0;
        } else {
            // The list size, capped at itemNum: 3 types give 3 rows, and 20 types give 15.
            return animalModelList.size() < itemNum ? animalModelList.size() : itemNum;
        }
    }

    // アイテム作成時に呼び出される
    @Override
    public SearchTopAnimalTypeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.search_animal_type_recycler_layout, parent, false);
        return new SearchTopAnimalTypeAdapter.ViewHolder(v);
    }

    // アイテム表示時に呼び出される
    @Override
    public void onBindViewHolder(SearchTopAnimalTypeAdapter.ViewHolder holder, int position) {
        // Only the first and last positions get the outer gap, added to the margin the layout
        // first held.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
        int margin = holder.itemView.getResources().getDimensionPixelSize(R.dimen.margin_search_top_recycler_start_end);
        int start = holder.baseStartMargin;
        int end = holder.baseEndMargin;
        // Example: with a gap of 12 and base margins of 4, the first row is bound with start 16
        // and end 4, and the last with start 4 and end 16. A one-item list matches the first
        // branch only, so it gets just the start gap.
        if (position == 0) {
            start += margin;
        } else if (position == getItemCount() - 1) {
            end += margin;
        }
        // All four margin setters get the same numbers, so the left/right and start/end pairs
        // can't disagree.
        params.setMargins(start, params.topMargin, end, params.bottomMargin);
        params.setMarginStart(start);
        params.setMarginEnd(end);
        holder.itemView.setLayoutParams(params);
        // 動物の種類テキスト
        holder.textView.setText(animalModelList.get(position).getAnimalType());
        // 画像
        RequestOptions options = new RequestOptions();
        // The corner radius comes from a dimension resource, so it scales with screen density.
        options.transforms(new RoundedCorners(holder.itemView.getResources().getDimensionPixelSize(R.dimen.image_corner_radius)));
        Glide.with(context)
                .load(animalModelList.get(position).getAnimalImg())
                .apply(options)
                .into(holder.imageButton);
        // 画像タップ
        holder.imageButton.setOnClickListener(view -> listener.onClick(animalModelList.get(position)));
    }
}
