/*
 * Feeds the grid of one result page. Each cell shows a MovieModel's thumbnail, animal name, like
 * count and title, and a tap passes the adapter's current list and the tapped position back to the
 * SearchResultPageView. The list starts null, which counts as zero items. setUpdateList replaces
 * it as a whole and redraws every cell.
 */
package com.lanretix.onezoo.view.search_result;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.lanretix.onezoo.R;
import com.lanretix.onezoo.model.remote_data_source.response_body.MovieModel;
import com.lanretix.onezoo.util.Shade;

import java.util.List;

public class SearchResultPageAdapter extends RecyclerView.Adapter<SearchResultPageAdapter.SearchResultItemViewHolder> {

    /**
     * Looks up the cell's child views once, at construction, so that binding does not search the
     * view tree again.
     */
    public static class SearchResultItemViewHolder extends RecyclerView.ViewHolder {
        public static SearchResultItemViewHolder newInstance(LayoutInflater inflater, @NonNull ViewGroup parent) {
            return new SearchResultItemViewHolder(inflater.inflate(
                    R.layout.item_recycler_animal_search_result, parent, false));
        }

        SearchResultItemViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.image);
            animalName = view.findViewById(R.id.text_animal_name);
            likeCount = view.findViewById(R.id.text_like_count);
            movieTitle = view.findViewById(R.id.text_title);
        }

        ImageView icon;
        TextView animalName;
        TextView likeCount;
        TextView movieTitle;

        void bindData(MovieModel model) {
            Context context = itemView.getContext();
            Resources resources = context.getResources();

            // Glide loads the thumbnail asynchronously, rounds its corners by the corner-radius
            // dimension and shades it with Shade sized from the shade-height dimension;
            // default_background is shown until the image arrives.
            final int cornerRadius = resources.getDimensionPixelSize(R.dimen.image_corner_radius);
            Glide.with(context)
                    .load(model.getPreLoadMovieThumb())
                    .apply(new RequestOptions()
                            .transforms(
                                    new RoundedCorners(cornerRadius),
                                    new Shade(resources.getDimensionPixelOffset(R.dimen.height_thumbnail_shade)))
                            .placeholder(R.drawable.default_background))
                    .into(icon);

            animalName.setText(model.getAnimalName());
            // The count is turned into a String so that the number is shown as text.
            likeCount.setText(String.valueOf(model.getLikeCount()));
            movieTitle.setText(model.getTitle());
        }
    }

    private SearchResultPageView view;
    private List<MovieModel> list;

    SearchResultPageAdapter(SearchResultPageView view) {
        this.view = view;
    }

    @NonNull
    @Override
    public SearchResultItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return SearchResultItemViewHolder.newInstance(LayoutInflater.from(parent.getContext()), parent);
    }

    @Override
    public void onBindViewHolder(SearchResultItemViewHolder holder, int position) {
        holder.bindData(list.get(position));
        // The list field is read when the click happens, while position is the value captured when
        // this cell was bound.
        holder.itemView.setOnClickListener(v -> view.onClickItem(list, position));
    }

    @Override
    public int getItemCount() {
        if (list == null) return 0;
        return list.size();
    }

    /**
     * Keeps the caller's list reference, so it shows the order that the fragment gave it before
     * this call.
     */
    void setUpdateList(List<MovieModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }
}
