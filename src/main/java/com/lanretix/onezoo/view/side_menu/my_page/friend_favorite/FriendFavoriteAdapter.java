/*
 * Fills a RecyclerView grid with either the user's animal friends or favorite movies, or with one
 * placeholder cell for a guest. Two flags, guestUser and friendTabSelected, together decide the
 * item count, the view type and the span size. Callers push lists and flags through the @UiThread
 * setters, and each setter triggers a full rebind. Each holder's bindData then pulls its model
 * back from the adapter by position, and clicks go out through the optional listener.
 * SpanSizeLookup and ItemDecoration read the same view types, so cell widths and spacing match the
 * cards being shown.
 */
package com.lanretix.onezoo.view.side_menu.my_page.friend_favorite;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.lanretix.onezoo.R;
import com.lanretix.onezoo.model.remote_data_source.response_body.MovieModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.session.animal_friend.AnimalFriendModel;
import com.lanretix.onezoo.util.CommonUtil;
import com.lanretix.onezoo.util.GlideApp;
import com.lanretix.onezoo.util.Shade;

import java.util.List;

public class FriendFavoriteAdapter extends RecyclerView.Adapter<FriendFavoriteAdapter.ViewHolder> {

    /**
     * View type codes that depend only on the two flags, never on position, so every item in the
     * adapter has the same type at any moment.
     */
    private static final int VIEWTYPE_FRIEND = 0;
    private static final int VIEWTYPE_FAVORITE = 1;
    private static final int VIEWTYPE_GUEST = 2;

    /**
     * Either list may be null until loaded: getItemCount counts a null list as empty, and the data
     * getters return a null model, which hides the cell.
     */
    private List<AnimalFriendModel> animalFriendList;
    private List<MovieModel> favoriteMovieList;
    /**
     * Both flags start true, so until setGuestUser(false) is called the grid shows the single
     * guest cell, and the friend tab is the one shown first after that.
     */
    private boolean friendTabSelected = true;
    private boolean guestUser = true;

    /**
     * Optional; while it is null, item clicks are dropped.
     */
    private FriendFavoriteAdapterListener listener;

    public void setListener(FriendFavoriteAdapterListener listener) {
        this.listener = listener;
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case VIEWTYPE_FRIEND:
                return FriendViewHolder.newInstance(parent, LayoutInflater.from(parent.getContext()));
            case VIEWTYPE_FAVORITE:
                return FavoriteMovieViewHolder.newInstance(parent, layoutInflater);
            // Any unknown view type falls through to the guest placeholder.
            case VIEWTYPE_GUEST:
            default:
                return GuestUserViewHolder.newInstance(parent, layoutInflater);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bindData(this, position);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.size() == 0) {
            onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // A guest always gets 1, whatever the lists hold, so the placeholder shows even with no
        // data. For example, a non-guest on the friend tab with 7 friends gets 7, and a null
        // favorites list on the movie tab gets 0.
        int count = 0;
        if (guestUser) {
            count = 1;
        } else if (friendTabSelected) {
            if (animalFriendList != null && animalFriendList.size() != 0) {
                count += animalFriendList.size();
            }
        } else {
            if (favoriteMovieList != null && favoriteMovieList.size() != 0) {
                count += favoriteMovieList.size();
            }
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        if (guestUser) {
            return VIEWTYPE_GUEST;
        }

        // The position is never consulted, which is what lets SpanSizeLookup and ItemDecoration
        // treat every cell alike.
        return friendTabSelected ? VIEWTYPE_FRIEND : VIEWTYPE_FAVORITE;
    }

    // GridLayoutManager.SpanSizeLookup
    public GridLayoutManager.SpanSizeLookup getSpanSizeLookup() {
        // The lookup is an inner class that reads the adapter's current flags on every query, so
        // it stays correct after a tab switch without being recreated.
        return new SpanSizeLookup();
    }

    // ItemDecoration
    public ItemDecoration getItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        return new ItemDecoration(spanCount, spacing, includeEdge);
    }

    @UiThread
    public void loadAnimalModel(List<AnimalFriendModel> list) {
        // Keeps the caller's list reference, so later edits to that list show only after another
        // notify call.
        animalFriendList = list;
        notifyDataSetChanged();
    }

    @UiThread
    public void loadFavoriteMovieModel(List<MovieModel> list) {
        favoriteMovieList = list;
        notifyDataSetChanged();
    }

    @UiThread
    public void setFriendTabSelected(boolean friendTabSelected) {
        // A tab switch changes the count, type and span of every item, hence a full
        // notifyDataSetChanged rather than range updates.
        this.friendTabSelected = friendTabSelected;
        notifyDataSetChanged();
    }

    @UiThread
    public void setGuestUser(boolean guestUser) {
        this.guestUser = guestUser;
        notifyDataSetChanged();
    }

    private void onClickFriendItem(AnimalFriendModel model) {
        // A null model or a missing listener turns the click into a no-op.
        if (model != null && listener != null) {
            listener.onClickFriendItem(model);
        }
    }

    private void onClickFavoriteItem(List<MovieModel> list, int index) {
        // Passes the whole list together with the tapped index rather than a single movie.
        if (list != null && listener != null) {
            listener.onClickFavoriteItem(list, index);
        }
    }

    // ----------------------------------------------------------------------------------------------------
    // フレンド動物一覧アイテム
    // ----------------------------------------------------------------------------------------------------
    static class FriendViewHolder extends ViewHolder {

        private final ImageView image;
        private final TextView textAnimalName;
        private final TextView textZooName;
        private final TextView textLikeCount;
        private final TextView textMovieCount;

        static FriendViewHolder newInstance(ViewGroup parent, LayoutInflater layoutInflater) {
            return new FriendViewHolder(layoutInflater.inflate(R.layout.item_recycler_animal_type_intro, parent, false));
        }


        private FriendViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            textAnimalName = itemView.findViewById(R.id.text_animal_name);
            textZooName = itemView.findViewById(R.id.text_zoo_name);
            textLikeCount = itemView.findViewById(R.id.text_like_count);
            textMovieCount = itemView.findViewById(R.id.text_movie_count);
        }

        @Override
        public void bindData(FriendFavoriteAdapter adapter, int position) {
            // Looks the model up by adapter position; a list that has not been loaded yields null,
            // and the cell is hidden instead of bound.
            AnimalFriendModel model = adapter.getAnimalFriendData(position);
            Context context = itemView.getContext();
            if (model != null && context != null) {
                GlideApp.with(context)
                        .load(model.getAnimalNameImgThumb())
                        .transforms(new CenterCrop(), new CircleCrop())
                        .into(image);
                textAnimalName.setText(model.getAnimalName());
                textZooName.setText(model.getZooNameDetail());
                textLikeCount.setText(CommonUtil.ellipsizeCount(model.getLikeCount()));
                textMovieCount.setText(CommonUtil.ellipsizeCount(model.getVideoCount()));
                itemView.setVisibility(View.VISIBLE);
                // The listener is set again on every bind because holders are recycled across
                // positions, and the else branch clears it so a hidden cell cannot fire a stale
                // click.
                itemView.setOnClickListener(v -> adapter.onClickFriendItem(model));
            } else {
                // INVISIBLE rather than GONE, so the cell still takes up its grid slot and the
                // columns do not shift.
                itemView.setVisibility(View.INVISIBLE);
                itemView.setOnClickListener(null);
            }
        }
    }


    // ----------------------------------------------------------------------------------------------------
    // お気に入り動画一覧サムネイルアイテム
    // ----------------------------------------------------------------------------------------------------
    static class FavoriteMovieViewHolder extends ViewHolder {

        private final ImageView image;
        private final TextView textTitle;
        private final TextView textAnimalName;
        private final TextView textLikeCount;

        static FavoriteMovieViewHolder newInstance(ViewGroup parent, LayoutInflater layoutInflater) {
            return new FavoriteMovieViewHolder(layoutInflater.inflate(R.layout.item_recycler_animal_type_new_movie, parent, false));
        }

        protected FavoriteMovieViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            textTitle = itemView.findViewById(R.id.text_title);
            textAnimalName = itemView.findViewById(R.id.text_animal_name);
            textLikeCount = itemView.findViewById(R.id.text_like_count);
        }

        @Override
        public void bindData(FriendFavoriteAdapter adapter, int position) {
            MovieModel model = adapter.getFavoriteMovieData(position);
            Context context = itemView.getContext();
            if (model != null && context != null) {
                Resources resources = context.getResources();

                // The transforms run in the listed order: crop to fill, then Shade with the
                // shade-height dimension, then rounded corners applied to the already shaded
                // bitmap.
                GlideApp.with(context).load(model.getPreLoadMovieThumb())
                        .transforms(
                                new CenterCrop(),
                                new Shade(resources.getDimensionPixelOffset(R.dimen.height_thumbnail_shade)),
                                new RoundedCorners(resources.getDimensionPixelOffset(R.dimen.thumnail_round_corner_size))
                        )
                        .into(image);

                textTitle.setText(model.getTitle());
                textAnimalName.setText(model.getAnimalName());
                textLikeCount.setText(CommonUtil.ellipsizeCount(model.getLikeCount()));
                itemView.setVisibility(View.VISIBLE);
                // Captures the position at bind time but reads favoriteMovieList at click time, so
                // the listener receives whatever list is loaded when the tap happens.
                itemView.setOnClickListener(v -> adapter.onClickFavoriteItem(adapter.favoriteMovieList, position));
            } else {
                itemView.setVisibility(View.INVISIBLE);
                itemView.setOnClickListener(null);
            }
        }
    }


    // ----------------------------------------------------------------------------------------------------
    // グリッド表示時のアイテム間の余白設定
    // ----------------------------------------------------------------------------------------------------
    public class ItemDecoration extends RecyclerView.ItemDecoration {
        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        private ItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
            int position = parent.getChildAdapterPosition(view);

            // Only friend and favorite cards get spacing; the full-width guest cell keeps zero
            // offsets.
            int viewType = getItemViewType(position);
            if (viewType != VIEWTYPE_FRIEND && viewType != VIEWTYPE_FAVORITE) {
                return;
            }

            int spanSize = getSpanSizeLookup().getSpanSize(position);
            // Turns spans into columns: with spanCount 6, a friend span of 2 gives 3 columns and a
            // favorite span of 3 gives 2 columns.
            int spanCount = this.spanCount / spanSize;
            int column = position % spanCount;

            if (includeEdge) {
                // Splits the spacing so that every gap and both outer edges equal spacing. With
                // spacing 30 and 3 columns, column 0 gets left 30 and right 10, column 1 gets 20
                // and 20, and column 2 gets 10 and 30.
                outRect.left = this.spacing - column * this.spacing / spanCount;
                outRect.right = (column + 1) * this.spacing / spanCount;

                // Only the first row gets a top inset, while every row gets a bottom inset, so
                // each vertical gap is exactly one spacing.
                if (position < spanCount) {
                    outRect.top = this.spacing;
                }
                outRect.bottom = this.spacing;
            } else {
                // Here the outer edges stay flush. With spacing 30 and 3 columns, the left and
                // right offsets are 0 and 20, then 10 and 10, then 20 and 0, which still leaves 30
                // between neighbours.
                outRect.left = column * this.spacing / spanCount;
                outRect.right = this.spacing - (column + 1) * this.spacing / spanCount;
                // Every row except the first gets a top inset, which forms the gap between rows.
                if (position >= spanCount) {
                    outRect.top = this.spacing;
                }
            }
        }
    }


    // ----------------------------------------------------------------------------------------------------
    // 横幅6のグリッドで、2カラムと3カラムに分ける
    // ----------------------------------------------------------------------------------------------------
    class SpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

        @Override
        public int getSpanSize(int position) {
            // Besides the two card widths, the guest cell takes all 6 spans, so it fills a whole
            // row.
            switch (getItemViewType(position)) {
                case VIEWTYPE_FRIEND:
                    return 2;
                case VIEWTYPE_FAVORITE:
                    return 3;
                case VIEWTYPE_GUEST:
                default:
                    return 6;
            }
        }
    }

    // ----------------------------------------------------------------------------------------------------
    // ViewHolder
    // ----------------------------------------------------------------------------------------------------
    abstract static class ViewHolder extends RecyclerView.ViewHolder {
        protected ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * Each subclass pulls its own data from the adapter by position instead of receiving a
         * model, which lets a single onBindViewHolder serve all three types.
         */
        public abstract void bindData(FriendFavoriteAdapter adapter, int position);
    }


    static class GuestUserViewHolder extends ViewHolder {
        private ImageView imageView;

        static GuestUserViewHolder newInstance(ViewGroup parent, LayoutInflater layoutInflater) {
            return new GuestUserViewHolder(layoutInflater.inflate(R.layout.item_recycler_no_friend_favorite, parent, false));
        }

        private GuestUserViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_no_friend_favorite);
        }

        @Override
        public void bindData(FriendFavoriteAdapter adapter, int position) {
            // The empty-state image follows the selected tab.
            if (adapter.friendTabSelected) {
                imageView.setImageResource(R.drawable.image_no_friend);
            } else {
                imageView.setImageResource(R.drawable.image_no_favorite);
            }
        }
    }

    private AnimalFriendModel getAnimalFriendData(int position) {
        if (animalFriendList == null) {
            return null;
        }
        // Positions come from getItemCount, which on this tab equals the list size, so they stay
        // in range as long as the list is not changed without a notify call.
        return animalFriendList.get(position);
    }

    private MovieModel getFavoriteMovieData(int position) {
        if (favoriteMovieList == null) {
            return null;
        }
        return favoriteMovieList.get(position);
    }

    /**
     * Both callbacks run on the main thread from item click listeners, and only while a listener
     * is set.
     */
    public interface FriendFavoriteAdapterListener {
        void onClickFriendItem(AnimalFriendModel model);

        void onClickFavoriteItem(List<MovieModel> movieList, int index);
    }

}
