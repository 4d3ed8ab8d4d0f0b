/*
 * Shows every zoo in a RecyclerView as a row with a name label and a rounded image button, taking
 * names and image sources from two parallel string lists. The holder stores the row's inflated
 * left and right margins, and onBindViewHolder derives each bound row's margins from those, adding
 * an outer gap only to the first and last rows. A tap on the image passes the zoo name at that
 * position to the listener set through setOnItemClickListener. Unlike the other search adapters,
 * this one has no row cap and no null check.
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

import java.util.List;

/**
 * [画面]探す画面 アダプター
 */
public class SearchTopZooAdapter extends RecyclerView.Adapter<SearchTopZooAdapter.ViewHolder> {

    private List<String> zooName;
    private List<String> zooNameImage;
    private Context context;
    private OnItemClickListener listener;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View v) {
            super(v);
            textView = v.findViewById(R.id.text_view);
            imageButton = v.findViewById(R.id.image_view);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            baseLeftMargin = params.leftMargin;
            baseRightMargin = params.rightMargin;
        }

        public TextView textView;
        public ImageButton imageButton;
        private final int baseLeftMargin;
        private final int baseRightMargin;
    }

    /**
     * The first list gives the row names and the second gives the image sources. The two are read
     * by the same index.
     */
    public SearchTopZooAdapter(List<String> animalTypeName, List<String> animalTypeImage, Context context) {
        this.zooName = animalTypeName;
        this.zooNameImage = animalTypeImage;
        this.context = context;
    }

    // サムネイルクリックイベントインタフェース
    public interface OnItemClickListener {
        void onClick(String zooName);
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        this.listener = listener;
    }

    // アイテム数を返す
    @Override
    public int getItemCount() {
        // The name list alone sets the row count, so the image list must be at least this long.
        return zooName.size();
    }

    // アイテム作成時に呼び出される
    @Override
    public SearchTopZooAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.search_zoo_recycler_layout, parent, false);
        return new SearchTopZooAdapter.ViewHolder(v);
    }

    // アイテム表示時に呼び出される
    @Override
    public void onBindViewHolder(SearchTopZooAdapter.ViewHolder holder, int position) {
        // Only the first and last rows get the outer gap, added to the margin the row was
        // inflated with.
        {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
            int margin = holder.itemView.getResources().getDimensionPixelSize(R.dimen.margin_search_top_recycler_start_end);
            int start = holder.baseLeftMargin + (position == 0 ? margin : 0);
            // The position != 0 test keeps a one-row list from getting a gap on both sides. With
            // base margins of 8 and a gap of 16, one row gets start 24 and end 8.
            int end = holder.baseRightMargin + (position != 0 && position == getItemCount() - 1 ? margin : 0);
            params.setMargins(start, params.topMargin, end, params.bottomMargin);
            params.setMarginStart(start);
            params.setMarginEnd(end);
            holder.itemView.setLayoutParams(params);
        }
        // 動物園名テキスト
        holder.textView.setText(zooName.get(position));
        // 画像
        RequestOptions options = new RequestOptions();
        // The corner radius is read from a dimension resource on each bind.
        options.transforms(new RoundedCorners(holder.itemView.getResources().getDimensionPixelSize(R.dimen.image_corner_radius)));
        Glide.with(context)
                .load(zooNameImage.get(position))
                .apply(options)
                .into(holder.imageButton);
        // 画像タップ
        holder.imageButton.setOnClickListener(view -> listener.onClick(zooName.get(position)));
    }
}
