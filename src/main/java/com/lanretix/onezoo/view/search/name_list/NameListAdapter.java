/*
 * Binds a list of animal records to a grid of cards, each showing a round thumbnail, the animal
 * name, a zoo name and formatted like and video counts. The activity passes in the list with
 * loadNameList and then calls notifyDataSetChanged itself. onBindViewHolder hands each holder the
 * adapter, so the holder reads its record through the adapter's private getter and sends clicks
 * back through it to the registered listener. SpanSizeLookup gives every cell one span, and
 * ItemDecoration combines that span size with the column count to compute even gaps between cells.
 */
package com.lanretix.onezoo.view.search.name_list;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.lanretix.onezoo.R;
import com.lanretix.onezoo.model.remote_data_source.response_body.AnimalInfoDetailModel;
import com.lanretix.onezoo.util.CommonUtil;
import com.lanretix.onezoo.util.GlideApp;

import java.util.List;

/**
 * 名前からさがすのリストアダプター
 */
public class NameListAdapter extends RecyclerView.Adapter<NameListAdapter.ViewHolder> {

    // ------------------------------------------------------------------------------------
    //　メンバ変数
    // ------------------------------------------------------------------------------------
    private List<AnimalInfoDetailModel> animalNameList;
    /**
     * Null until setListener is called; clicks before then are dropped by onItemClick.
     */
    private AnimalNameAdapterListener listener;

    public void setListener(AnimalNameAdapterListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only one view type exists, so every row is an AnimalNameViewHolder.
        return AnimalNameViewHolder.newInstance(parent, LayoutInflater.from(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Passes the adapter itself so the holder can fetch its record and route clicks through
        // it.
        holder.bindData(this,position);
    }

    @Override
    public int getItemCount() {
        // Returns 0 until loadNameList has supplied a list.
        if (animalNameList == null) {
            return 0;
        }
        return animalNameList.size();
    }

    /**
     * リストのデータを取得する
     */
    private AnimalInfoDetailModel getAnimalNameGrid(int position) {
        if (animalNameList == null) {
            return null;
        }
        // position must lie within the list; RecyclerView binds only positions below getItemCount.
        return animalNameList.get(position);
    }

    public GridLayoutManager.SpanSizeLookup getSpanSizeLookup() {
        return new SpanSizeLookup();
    }

    public ItemDecoration getItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        return new ItemDecoration(spanCount, spacing, includeEdge);
    }

    private void onItemClick(AnimalInfoDetailModel data) {
        if (listener != null) {
            listener.onItemClick(data);
        }
    }

    public void loadNameList(List<AnimalInfoDetailModel> animalNameList) {
        // Keeps the caller's list reference without notifying anyone; the caller must call
        // notifyDataSetChanged, and later edits the caller makes to that list show up here.
        this.animalNameList = animalNameList;
    }

    /**
     * 動物の種類のアイテムビュー
     */
    static class AnimalNameViewHolder extends NameListAdapter.ViewHolder {
        private final ImageView image;
        private final TextView textAnimalName;
        private final TextView textZooName;
        private final TextView textLikeCount;
        private final TextView textMovieCount;

        static AnimalNameViewHolder newInstance(ViewGroup parent, LayoutInflater inflater) {
            return new AnimalNameViewHolder(inflater.inflate(R.layout.item_recycler_animal_type_intro, parent, false));
        }

        AnimalNameViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            textAnimalName = itemView.findViewById(R.id.text_animal_name);
            textZooName = itemView.findViewById(R.id.text_zoo_name);
            textLikeCount = itemView.findViewById(R.id.text_like_count);
            textMovieCount = itemView.findViewById(R.id.text_movie_count);
        }

        /**
         * ビューのデータを設定
         */
        @Override
        public void bindData(NameListAdapter adapter, int position) {
            AnimalInfoDetailModel data = adapter.getAnimalNameGrid(position);
            Context context = itemView.getContext();
            if (data != null && context != null) {
                // CenterCrop then CircleCrop fills the image view and cuts the picture to a
                // circle.
                GlideApp.with(context)
                        .load(data.getAnimalNameImgThumb())
                        .transforms(new CenterCrop(),new CircleCrop())
                        .into(image);

                textAnimalName.setText(data.getAnimalName());
                textZooName.setText(data.getZooNameDetail());
                textLikeCount.setText(CommonUtil.ellipsizeCount(data.getLikeCount()));
                textMovieCount.setText(CommonUtil.ellipsizeCount(data.getVideoCount()));

                itemView.setVisibility(View.VISIBLE);
                // The listener is reset on every bind because holders are recycled; the lambda
                // captures this record, so a click reports the row's current data.
                itemView.setOnClickListener(v -> adapter.onItemClick(data));

            } else {
                // A missing record hides the cell and clears the old click listener, so a recycled
                // view can't report a previous row.
                itemView.setVisibility(View.INVISIBLE);
                itemView.setOnClickListener(null);
            }
        }
    }


    /**
     * アダプターのリスナー
     */
    public interface AnimalNameAdapterListener {
        void onItemClick(AnimalInfoDetailModel data);
    }

    /**
     * GridLayoutManagerの表示設定
     */
    class SpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

        SpanSizeLookup() {
            super();
        }

        @Override
        public int getSpanSize(int position) {
            //各セルは1スパン
            return 1;
        }
    }

    /**
     * グリットの間隔の設定クラス
     */
    public class ItemDecoration extends RecyclerView.ItemDecoration {

        // ------------------------------------------------------------------------------------
        //　定数・変数
        // ------------------------------------------------------------------------------------
        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        ItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        /**
         * アイテムの間隔を設定
         */
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

            int adapterHeaderCount = 0;
            int position = parent.getChildAdapterPosition(view);
            int viewType = getItemViewType(position);
            int spanSize = getSpanSizeLookup().getSpanSize(position);
            int _position = (position + adapterHeaderCount);
            // With span size 1 the divisor is spanCount, so the column is the position modulo the
            // column count; for example, position 4 in three columns is column 1.
            int column = _position % ((int) (spanCount / spanSize));

            if (includeEdge) {
                // With three columns and spacing 30, column 0 gets left 30 and right 10, column 1
                // gets 20 and 20, and column 2 gets 10 and 30, so each inner gap totals 30 and the
                // outer edges are 30 too.
                outRect.left = spacing - (spacing * column) / ((int) (spanCount / spanSize));
                outRect.right = (spacing * (column + 1)) / ((int) (spanCount / spanSize));

                // Only the first row gets top spacing while every row gets bottom spacing, so one
                // spacing separates consecutive rows.
                if (_position < ((int) (spanCount / spanSize))) {
                    outRect.top = spacing;
                }
                outRect.bottom = spacing;
            } else {
                // Without edges the same example gives column 0 left 0 and right 20, column 1 10
                // and 10, and column 2 20 and 0: inner gaps of 30 and no outer margin. Top spacing
                // goes to every row after the first.
                outRect.left = (spacing * column) / ((int) (spanCount / spanSize));
                outRect.right = spacing - (spacing * (column + 1)) / ((int) (spanCount / spanSize));
                if (_position >= ((int) (spanCount / spanSize))) {
                    outRect.top = spacing;
                }
            }
        }
    }

    /**
     * ViewHolderクラス
     */
    static abstract class ViewHolder extends RecyclerView.ViewHolder {

        protected ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * ビューのデータを設定
         */
        public abstract void bindData(NameListAdapter adapter, int position);
    }
}
