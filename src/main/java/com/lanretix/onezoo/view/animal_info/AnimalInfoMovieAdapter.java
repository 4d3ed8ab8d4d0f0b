/*
 * Feeds a RecyclerView with related movies and shows at most four rows until the host switches it
 * to show every row. The status starts as InLayout, and once the host calls notifyFinishLayout it
 * becomes Short or ShowAll, and the listener learns whether rows were cut off. Each ViewHolder
 * reads its row through getMovieData, and a click goes back through onClickMovieItem to the
 * listener together with the full list. The inner ItemDecoration adds grid spacing around each
 * cell.
 */
package com.lanretix.onezoo.view.animal_info;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.lanretix.onezoo.R;
import com.lanretix.onezoo.model.remote_data_source.response_body.MovieModel;
import com.lanretix.onezoo.util.CommonUtil;
import com.lanretix.onezoo.util.GlideApp;
import com.lanretix.onezoo.util.Shade;

import java.util.List;

/**
 * 関連動画リストアダプター
 *
 */
public class AnimalInfoMovieAdapter extends RecyclerView.Adapter<AnimalInfoMovieAdapter.ViewHolder> {

    private static final String TAG = "AnimalInfoMovieAdapter";

    /**
     * Row cap while the status is InLayout or Short; with 7 movies only 4 rows are shown.
     */
    private static final int SHORT_ITEM_COUNT = 4;

    /**
     * Starting as InLayout makes the first layout use the capped count until notifyFinishLayout
     * picks Short or ShowAll.
     */
    Status status = Status.InLayout;

    enum Status {
        InLayout, Short, ShowAll,
    }

    private AnimalInfoMovieAdapterListener listener;

    interface AnimalInfoMovieAdapterListener {
        void onAfterLayout(boolean isShort);

        void onClickRelatedMovieItem(List<MovieModel> list, int position, MovieModel movie);
    }

    public void setListener(AnimalInfoMovieAdapterListener listener) {
        this.listener = listener;
    }

    private List<MovieModel> animalMovieList;

    /**
     * With keepStatus false the status goes back to InLayout, so the host must call
     * notifyFinishLayout again; with true an expanded list stays expanded after new data arrives.
     */
    public void setAnimalMovieList(List<MovieModel> animalMovieList, boolean keepStatus) {
        if (!keepStatus) {
            status = Status.InLayout;
            Log.d(TAG, "setAnimalMovieList : InLayout");
        }
        this.animalMovieList = animalMovieList;
        notifyDataSetChanged();
    }

    /**
     * The refresh is needed because getItemCount depends on the status.
     */
    public void setStatus(Status status) {
        this.status = status;
        Log.d(TAG, "setAnimalMovieList : " + status.name());
        notifyDataSetChanged();
    }

    public Status getStatus() {
        return status;
    }

    /**
     * This only acts while the status is InLayout and a list is set, so repeated calls after the
     * decision do nothing. For example, 4 movies give ShowAll with isShort false, and 5 give Short
     * with isShort true. The listener runs after setStatus, so it sees the new status.
     */
    public void notifyFinishLayout() {
        if (status == Status.InLayout && animalMovieList != null) {
            if (animalMovieList.size() <= SHORT_ITEM_COUNT) {
                setStatus(Status.ShowAll);
            } else {
                setStatus(Status.Short);
            }
            if (listener != null) {
                listener.onAfterLayout(status == Status.Short);
            }
        }
    }

    /**
     * Returns null before any list is set; a position outside the list throws from List.get.
     */
    MovieModel getMovieData(int position) {
        if (animalMovieList == null) {
            return null;
        }
        return animalMovieList.get(position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return ViewHolder.newInstance(parent, LayoutInflater.from(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bindData(this, position);
    }

    /**
     * ShowAll gives the full size, while InLayout and Short give the smaller of the size and 4, so
     * 2 movies give 2 and 9 give 4.
     */
    @Override
    public int getItemCount() {
        if (animalMovieList == null) {
            return 0;
        }
        int itemCount = animalMovieList.size();
        switch (status) {
            case ShowAll:
                return itemCount;
            default:
                return itemCount < SHORT_ITEM_COUNT ? itemCount : SHORT_ITEM_COUNT;
        }
    }

    /**
     * The whole list is passed, not just the visible rows, so the listener can reach items past
     * the four-row cap.
     */
    private void onClickMovieItem(int index, MovieModel data) {
        if (data == null || listener == null) {
            return;
        }

        // リストとインデックスを返す
        listener.onClickRelatedMovieItem(animalMovieList, index, data);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        static ViewHolder newInstance(ViewGroup parent, LayoutInflater inflater) {
            return new ViewHolder(inflater.inflate(R.layout.item_recycler_animal_type_new_movie, parent, false));
        }

        private final ImageView image;
        private final TextView textTitle;
        private final TextView textAnimalName;
        private final TextView textLikeCount;

        protected ViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            textTitle = itemView.findViewById(R.id.text_title);
            textAnimalName = itemView.findViewById(R.id.text_animal_name);
            textLikeCount = itemView.findViewById(R.id.text_like_count);
        }


        /**
         * With no data or context the row turns INVISIBLE, so it still takes its space, and a
         * click listener left over from recycling is removed.
         */
        void bindData(AnimalInfoMovieAdapter adapter, int position) {
            MovieModel data = adapter.getMovieData(position);

            Context context = itemView.getContext();
            if (data == null || context == null) {
                itemView.setVisibility(View.INVISIBLE);
                itemView.setOnClickListener(null);
                return;
            }

            Resources resources = context.getResources();
            // Glide applies the transforms in order: centre crop, then Shade sized by a dimension
            // resource, then rounded corners, so the corner rounding also cuts the shaded part.
            GlideApp.with(context).load(data.getPreLoadMovieThumb())
                    .transforms(new CenterCrop(), new Shade(resources.getDimensionPixelOffset(R.dimen.height_thumbnail_shade)), new RoundedCorners(resources.getDimensionPixelOffset(R.dimen.thumnail_round_corner_size)))
                    .into(image);

            textTitle.setText(data.getTitle());
            textAnimalName.setText(data.getAnimalName());
            textLikeCount.setText(CommonUtil.ellipsizeCount(data.getLikeCount()));

            itemView.setVisibility(View.VISIBLE);
            // The lambda keeps the position and data from bind time, and binding again replaces
            // it.
            itemView.setOnClickListener(v -> adapter.onClickMovieItem(position, data));
        }

    }

    /**
     * ItemDecoration is a non-static inner class, so it has to be built through an adapter
     * instance.
     */
    public ItemDecoration getItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        return new ItemDecoration(spanCount, spacing, includeEdge);
    }

    public class ItemDecoration extends RecyclerView.ItemDecoration {
        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        ItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // The column is the position modulo spanCount; with 2 columns, position 3 falls in
            // column 1.
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                // With spacing 10 and spanCount 2, column 0 gets left 10 and right 5, and column 1
                // gets left 5 and right 10, so the outer edges get full spacing and the gap
                // between cells adds up to 10. Integer division truncates, so with spanCount 3,
                // column 1 gets left 10 - 10/3 = 7.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets top spacing, while every item gets bottom spacing, so
                // rows are spaced evenly.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, with spacing 10 and 2 columns, column 0 gets left 0 and right 5,
                // and column 1 gets left 5 and right 0, and only rows after the first get top
                // spacing.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }
}
