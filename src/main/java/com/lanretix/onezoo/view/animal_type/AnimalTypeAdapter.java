/*
 * Builds the rows of a grid screen for one animal type: an animal header at row 0, a zoo panel at
 * row 1, a tab or progress row at row 2, and from row 3 either movie cells, intro cells or one
 * progress row. Data arrives through loadAnimalModel, loadZooModel, loadNewMovieList and
 * loadIntroList, each of which compares the row count before and after the change and sends
 * matching change, insert or remove notifications. Loading the zoo also asks the listener for both
 * lists. The view holders read adapter state through its private getters in bindData and send
 * clicks back through adapter methods that forward to the listener only when one is set. Each
 * holder tags its view with its type and position, which the ItemDecoration reads to space the
 * cells, and the span lookup gives movie cells half a row and intro cells a third.
 */
package com.lanretix.onezoo.view.animal_type;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.lanretix.onezoo.R;
import com.lanretix.onezoo.model.remote_data_source.response_body.AnimalIntroModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.AnimalModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.MovieModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.ZooModel;
import com.lanretix.onezoo.util.CommonUtil;
import com.lanretix.onezoo.util.GlideApp;
import com.lanretix.onezoo.util.Shade;

import java.util.List;

public class AnimalTypeAdapter extends RecyclerView.Adapter<AnimalTypeAdapter.ViewHolder> {
    /**
     * Collapsed height of the header description; text longer than this many lines gets the more
     * button and the shade.
     */
    private static final int MORE_DESCRIPTION_LINES = 3;

    /**
     * Row kinds returned by getItemViewType; each holder also stores its kind as a view tag for
     * the ItemDecoration.
     */
    private static final int VIEWTYPE_ANIMAL_INFO = 0;
    private static final int VIEWTYPE_ZOO_INFO = 1;
    private static final int VIEWTYPE_TAB = 2;
    private static final int VIEWTYPE_NEW_MOVIE = 3;
    private static final int VIEWTYPE_INTRO = 4;
    private static final int VIEWTYPE_PROGRESS = 5;

    /**
     * Chooses which list fills the rows from 3 on, starting with the new-movie tab; changed only
     * by onSelectNewMovieTab and onSelectIntroTab, which also send the row notifications.
     */
    private boolean newMovieSelected = true;
    /**
     * Set by loadZooModel and read when the zoo panel binds, to enable or disable its stamp rally
     * and voice guide buttons.
     */
    private boolean enableStampRally;
    private boolean enableVoiceGuide;

    /**
     * Each of these stays null until its load method runs; a null animal or zoo is not counted as
     * a row, and a null list shows as a progress row.
     */
    private AnimalModel animal;
    private ZooModel zooData;
    private List<MovieModel> movieList;
    private List<AnimalIntroModel> animalIntroList;
    static final int MOVIE_ITEM_1ST_ROW_POSITION = 4;
    static final int MOVIE_ITEM_2ND_ROW_POSITION = 6;

    /**
     * May be null; every method that forwards to it checks for null first.
     */
    private AnimalTypeAdapterListener listener;

    /**
     * Callbacks to the owner. getNewMovieList and getIntroList are called from loadZooModel, and
     * the adapter shows the lists only once they are passed to loadNewMovieList and loadIntroList.
     */
    public interface AnimalTypeAdapterListener {
        void onClickZooAnimalMovie();

        void onClickZooStampRally();

        void onClickZooVoiceGuide();

        void onClickZooTop();

        void getNewMovieList();

        void getIntroList();

        void onClickNewMovieItem(List<MovieModel> list, int index, MovieModel model);

        void onClickAnimalIntroItem(AnimalIntroModel model);
    }

    public void setListener(AnimalTypeAdapterListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Any unknown view type falls through to the animal header holder.
        switch (viewType) {
            case VIEWTYPE_ZOO_INFO:
                return ZooInfoViewHolder.newInstance(parent, LayoutInflater.from(parent.getContext()));
            case VIEWTYPE_TAB:
                return TabViewHolder.newInstance(parent, inflater);
            case VIEWTYPE_NEW_MOVIE:
                return NewMovieViewHolder.newInstance(parent, inflater);
            case VIEWTYPE_INTRO:
                return IntroViewHolder.newInstance(parent, inflater);
            case VIEWTYPE_PROGRESS:
                return ProgressViewHolder.newInstance(parent, inflater);
            case VIEWTYPE_ANIMAL_INFO:
            default:
                return AnimalInfoViewHolder.newInstance(parent, inflater);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The holder pulls what it needs from the adapter; as a nested class it may call the
        // adapter's private getters.
        holder.bindData(this, position);
    }

    @Override
    public int getItemCount() {
        // Rows 0 and 1 are counted only once their data is loaded, and the tab row only once
        // either list exists.
        int count = 0;
        if (animal != null) {
            ++count;
        }
        if (zooData != null) {
            ++count;
        }
        if (movieList != null || animalIntroList != null) {
            // 今月の新着/紹介切り替え
            ++count;
        }

        // The selected list adds its size, or one row when it is null (progress) or empty (an
        // invisible placeholder cell). Example: animal and zoo loaded, five movies, intro list
        // null, movie tab selected: 1 + 1 + 1 + 5 = 8 rows, with movies at positions 3 to 7.
        return newMovieSelected ? (movieList == null ? count + 1 : (movieList.size() == 0 ? count + 1 : count + movieList.size())) :
                (animalIntroList == null ? count + 1 : (animalIntroList.size() == 0 ? count + 1 : count + animalIntroList.size()));
    }

    @Override
    public int getItemViewType(int position) {
        // The first three positions have fixed types whatever is loaded; the header and zoo
        // holders return early from bindData while their data is still null.
        switch (position) {
            case 0:
                return VIEWTYPE_ANIMAL_INFO;
            case 1:
                return VIEWTYPE_ZOO_INFO;
            case 2:
                if (movieList == null && animalIntroList == null) {
                    return VIEWTYPE_PROGRESS;
                }
                // 今月の新着/紹介切り替え
                return VIEWTYPE_TAB;
        }

        // From position 3 the type depends only on the selected tab and whether its list is null;
        // an empty list's single placeholder row still gets the list's cell type, and that cell
        // hides itself when bound.
        if (position >= 3) {
            if (newMovieSelected) {
                if (movieList == null) {
                    return VIEWTYPE_PROGRESS;
                }
                int i = position - 3;
                return i < movieList.size() ? VIEWTYPE_NEW_MOVIE : VIEWTYPE_NEW_MOVIE;
            }

            // 所在動物園紹介の取得
            if (animalIntroList == null) {
                return VIEWTYPE_PROGRESS;
            }
            int i = position - 3;
            return i < animalIntroList.size() ? VIEWTYPE_INTRO : VIEWTYPE_INTRO;
        }

        return super.getItemViewType(position);
    }

    /**
     * The grid's layout manager needs this lookup so each row gets its width from its view type.
     */
    GridLayoutManager.SpanSizeLookup getSpanSizeLookup() {
        return new SpanSizeLookup();
    }

    class SpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

        @Override
        public int getSpanSize(int position) {
            int type = getItemViewType(position);

            // On a grid of six spans, movie cells take 3 (two per row), intro cells 2 (three per
            // row), and every other row, progress included, takes the full 6.
            switch (type) {
                case AnimalTypeAdapter.VIEWTYPE_NEW_MOVIE:
                    return 3;

                case AnimalTypeAdapter.VIEWTYPE_INTRO:
                    return 2;
            }

            return 6;
        }
    }

    /**
     * spanCount should be the grid's span count so the cells per row computed here match the
     * SpanSizeLookup.
     */
    ItemDecoration getItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        return new ItemDecoration(spanCount, spacing, includeEdge);
    }

    /**
     * Only movie and intro cells are spaced; every other row keeps zero offsets.
     */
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
            // Both tags come from the holders: the view type in the constructor, the position in
            // bindData.
            Integer type = (Integer) view.getTag(R.id.tag_viewtype);
            Integer position = (Integer) view.getTag(R.id.tag_position);
            if (type == VIEWTYPE_NEW_MOVIE || type == VIEWTYPE_INTRO) {
                // Span width of one cell, so spanCount / rowSize is the number of cells per row,
                // such as 6 / 3 = 2 for movies.
                int rowSize = type == VIEWTYPE_NEW_MOVIE ? 3 : 2;
                // Turns the adapter position into a list index, taking list index 0 as the first
                // column of a new row below the full-width row 2.
                position = position - 3;

                // Column of the cell in its row; with three intro cells per row, list index 4 sits
                // in column 1.
                int x = position % (spanCount / rowSize);

                if (includeEdge) {
                    // Outer edges get the full spacing and the inner gaps are shared so each cell
                    // loses the same width. Example: spacing 16 and two movie columns: column 0
                    // gets left 16 and right 8, column 1 gets left 8 and right 16.
                    outRect.left = spacing - spacing * x / (spanCount / rowSize);
                    outRect.right = spacing * (x + 1) / (spanCount / rowSize);

                    // Only the first row of cells gets top spacing while every row gets bottom
                    // spacing, so each gap between rows is one spacing wide.
                    if (position < (spanCount / rowSize)) { // top edge
                        outRect.top = spacing;
                    }
                    outRect.bottom = spacing; // item bottom
                } else {
                    // Without outer edges, with spacing 16 and two columns, column 0 gets left 0
                    // and right 8, column 1 left 8 and right 0; rows after the first get top
                    // spacing.
                    outRect.left = spacing * x / (spanCount / rowSize);
                    outRect.right = spacing - spacing * (x + 1) / (spanCount / rowSize);

                    if (position >= (spanCount / rowSize)) {
                        outRect.top = spacing; // item top
                    }
                }
            }
        }
    }

    /**
     * Base of all row holders; bindData receives the adapter so a holder can read the current
     * state and send clicks back.
     */
    static abstract class ViewHolder extends RecyclerView.ViewHolder {
        protected ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public abstract void bindData(AnimalTypeAdapter adapter, int position);
    }

    static class AnimalInfoViewHolder extends ViewHolder {
        static AnimalInfoViewHolder newInstance(ViewGroup parent, LayoutInflater inflater) {
            return new AnimalInfoViewHolder(inflater.inflate(R.layout.item_recycler_animal_type_animal_info, parent, false));
        }

        private final ImageView imageTop;
        private final TextView textLikeCount;
        private final TextView textMovieCount;
        private final TextView textFollowCount;
        private final TextView textHeader;
        final TextView textDescription;
        final View viewDecriptionShade;
        final View buttonMore;
        private final TextView buttonMoreLabel;

        protected AnimalInfoViewHolder(@NonNull View itemView) {
            super(itemView);

            imageTop = itemView.findViewById(R.id.image_top);
            textLikeCount = itemView.findViewById(R.id.text_like_count);
            textMovieCount = itemView.findViewById(R.id.text_movie_count);
            textFollowCount = itemView.findViewById(R.id.text_follow_count);
            textHeader = itemView.findViewById(R.id.text_header);
            textDescription = itemView.findViewById(R.id.text_description);
            viewDecriptionShade = itemView.findViewById(R.id.image_description_shade);
            buttonMore = itemView.findViewById(R.id.button_more_description);
            buttonMoreLabel = itemView.findViewById(R.id.text_more_description);

            // Set once, since a holder serves a single view type for its whole life.
            itemView.setTag(R.id.tag_viewtype, VIEWTYPE_ANIMAL_INFO);
        }

        @Override
        public void bindData(AnimalTypeAdapter adapter, int position) {
            AnimalModel data = adapter.getAnimal();
            Context context = itemView.getContext();

            // Set before the null check so a header bound without data still carries its position.
            itemView.setTag(R.id.tag_position, position);
            if (data == null) {
                return;
            }

            // The image is center-cropped and then shaded over a height taken from a dimension
            // resource.
            GlideApp.with(itemView.getContext()).load(data.getAnimalImg())
                    .transforms(new CenterCrop(),
                            new Shade(context.getResources().getDimensionPixelOffset(R.dimen.height_animal_image_shade)))
                    .into(imageTop);

            textLikeCount.setText(CommonUtil.ellipsizeCount(data.getLikeCount()));
            textMovieCount.setText(CommonUtil.ellipsizeCount(data.getVideoCount()));
            textFollowCount.setText(CommonUtil.ellipsizeCount(data.getFollowCount()));
            textHeader.setText(data.getAnimalType());
            // The previous text is read before it is replaced so the line count is measured only
            // when the description really changes; a recycled holder showing the same text keeps
            // its button state.
            CharSequence text = textDescription.getText();
            textDescription.setText(data.getAnimalTypeExplanation());
            CharSequence newText = textDescription.getText();
            // テキストが変わった場合のみ行数を確認する
            if (text == null || !text.toString().equals(newText.toString())) {
                // 説明文制御のため一旦表示してから行数を確認する
                // SetMaxLinesは初回レイアウト後に必ず行うこと
                itemView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removed first so the check runs once per text change rather than on
                        // every later layout pass.
                        itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        // The line count is taken from the laid-out, uncollapsed text; over three
                        // lines shows the button, collapses the text and then applies the stored
                        // expanded state.
                        if (textDescription.getLineCount() > MORE_DESCRIPTION_LINES) {
                            buttonMore.setVisibility(View.VISIBLE);
                            // 説明文を3行に省略する
                            textDescription.setMaxLines(MORE_DESCRIPTION_LINES);
                            // Restores the state kept on the adapter, so expanding survives
                            // rebinding and recycling.
                            showDescription(adapter.isShowMoreDescription());
                            // Toggles from the adapter's state, then stores the selected flag that
                            // showDescription put on the button, so the two stay equal.
                            buttonMore.setOnClickListener(view -> {
                                showDescription(!adapter.isShowMoreDescription());
                                adapter.setShowMoreDescription(buttonMore.isSelected());
                                // ヘッダの高さが変わるので、再レイアウトを行わせる
                                adapter.notifyItemMoved(0, 0);
                            });
                        } else {
                            // INVISIBLE hides the button and the shade but keeps their space in
                            // the layout.
                            buttonMore.setVisibility(View.INVISIBLE);
                            viewDecriptionShade.setVisibility(View.INVISIBLE);
                        }
                    }
                });
            } else {
                // Same text: no new measurement. When the button is shown (more than three lines),
                // the adapter's stored state is shown again.
                if (buttonMore.getVisibility() == View.VISIBLE) {
                    // This depends on the button visibility left by this holder's last
                    // measurement.
                    showDescription(adapter.isShowMoreDescription());
                }
            }
        }

        /**
         * Expanding shows every line, removes the shade and marks the button selected with the
         * close label; collapsing restores three lines, the shade and the more label. The click
         * handler copies the button's selected flag into the adapter.
         */
        final void showDescription(boolean show) {
            Log.d("showDescription", String.format("showDescription:%s isSelected:%s", show, buttonMore.isSelected()));
            if (show) {
                textDescription.setMaxLines(Integer.MAX_VALUE);
                buttonMoreLabel.setText(R.string.button_close_description);
                buttonMore.setSelected(true);
                viewDecriptionShade.setVisibility(View.GONE);
            } else {
                textDescription.setMaxLines(MORE_DESCRIPTION_LINES);
                buttonMoreLabel.setText(R.string.button_more_description);
                buttonMore.setSelected(false);
                viewDecriptionShade.setVisibility(View.VISIBLE);
            }
        }
    }

    static class ZooInfoViewHolder extends ViewHolder {
        static ZooInfoViewHolder newInstance(ViewGroup parent, LayoutInflater inflater) {
            return new ZooInfoViewHolder(inflater.inflate(R.layout.item_recycler_animal_type_zoo_info, parent, false));
        }

        private final TextView textHeader;
        private final TextView textZooButton;
        private final TextView buttonAnimalMovie;
        private final TextView buttonStampRally;
        private final TextView buttonVoiceGuide;
        private final View buttonZooInfo;

        protected ZooInfoViewHolder(@NonNull View itemView) {
            super(itemView);

            textHeader = itemView.findViewById(R.id.text_header);
            textZooButton = itemView.findViewById(R.id.text_zoo_button);
            buttonAnimalMovie = itemView.findViewById(R.id.button_animal_movie);
            buttonStampRally = itemView.findViewById(R.id.button_stamp_rally);
            buttonVoiceGuide = itemView.findViewById(R.id.button_voice_guide);
            buttonZooInfo = itemView.findViewById(R.id.button_zoo_info);

            itemView.setTag(R.id.tag_viewtype, VIEWTYPE_ZOO_INFO);
        }

        @Override
        public void bindData(AnimalTypeAdapter adapter, int position) {
            ZooModel sample = adapter.getZooData();

            itemView.setTag(R.id.tag_position, position);
            // Nothing more is bound until zoo data is loaded, though the position tag is already
            // set.
            if (sample == null) {
                return;
            }

            Context context = itemView.getContext();

            textHeader.setText(context.getString(R.string.format_header_zoo, sample.getZooNameDetail()));
            textZooButton.setText(context.getString(R.string.format_button_zoo, sample.getZooName()));

            // One state list colors both the text and the icons of the three buttons, so both
            // follow each button's state, such as the enabled flags set below.
            ColorStateList stateList = context.getResources().getColorStateList(R.color.text_selector_tint_simple_button);
            updateTint(buttonAnimalMovie, stateList);
            updateTint(buttonStampRally, stateList);
            updateTint(buttonVoiceGuide, stateList);

            // Only these two buttons take their enabled state from the flags passed to
            // loadZooModel.
            buttonStampRally.setEnabled(adapter.isEnableStampRally());
            buttonVoiceGuide.setEnabled(adapter.isEnableVoiceGuide());

            // Listeners are set on every bind and go through adapter methods that drop the click
            // when no listener is set.
            buttonAnimalMovie.setOnClickListener(view -> adapter.onClickZooAnimalMovie());
            buttonStampRally.setOnClickListener(view -> adapter.onClickZooStampRally());
            buttonVoiceGuide.setOnClickListener(view -> adapter.onClickZooVoiceGuide());
            buttonZooInfo.setOnClickListener(view -> adapter.onClickZooTop());
        }

        private void updateTint(TextView view, ColorStateList stateList) {
            view.setTextColor(stateList);

            // getCompoundDrawables gives four slots (left, top, right, bottom), and any of them
            // may be null.
            Drawable drawables[] = view.getCompoundDrawables();
            for (Drawable d : drawables) {
                if (d != null) {
                    DrawableCompat.setTintList(d, stateList);
                }
            }
            // Setting the drawables back applies the tinted ones to the view.
            view.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
        }
    }

    static class TabViewHolder extends ViewHolder {
        static TabViewHolder newInstance(ViewGroup parent, LayoutInflater inflater) {
            return new TabViewHolder(inflater.inflate(R.layout.item_recycler_animal_type_tab, parent, false));
        }

        private final View newMovieTabButton;
        private final View introTabButton;
        private final View newMovieTabSpace;
        private final View introTabSpace;
        private final View indicator;

        TabViewHolder(@NonNull View itemView) {
            super(itemView);

            newMovieTabButton = itemView.findViewById(R.id.text_new_movie_tab);
            introTabButton = itemView.findViewById(R.id.text_intro_tab);
            newMovieTabSpace = itemView.findViewById(R.id.space_new_movie_tab);
            introTabSpace = itemView.findViewById(R.id.space_intro_tab);
            indicator = itemView.findViewById(R.id.indicator);

            // A new holder starts on the new-movie tab, matching the adapter's first state.
            selectNewMovieTab();

            itemView.setTag(R.id.tag_viewtype, VIEWTYPE_TAB);
        }

        @Override
        public void bindData(AnimalTypeAdapter adapter, int position) {
            itemView.setTag(R.id.tag_position, position);
            // A disabled tab button marks the tab this holder currently shows, so the layout is
            // switched only when it disagrees with the adapter, and a recycled holder already in
            // the right state skips the animated transition.
            if (adapter.newMovieSelected) {
                if (newMovieTabButton.isEnabled()) {
                    selectNewMovieTab();
                }
            } else {
                if (introTabButton.isEnabled()) {
                    selectIntroTab();
                }
            }
            // The selected tab's button is disabled, so clicks come only from the other tab; the
            // holder redraws itself at once and the adapter then swaps the list rows.
            newMovieTabButton.setOnClickListener(view -> {
                selectNewMovieTab();
                adapter.onSelectNewMovieTab();
            });
            introTabButton.setOnClickListener(view -> {
                selectIntroTab();
                adapter.onSelectIntroTab();
            });
        }

        /**
         * Rebuilds the row's horizontal chain as the indicator followed by the intro-side space,
         * so the indicator comes first; beginDelayedTransition animates the change when the set is
         * applied.
         */
        private void selectNewMovieTab() {
            newMovieTabButton.setEnabled(false);
            introTabButton.setEnabled(true);
            TransitionManager.beginDelayedTransition((ViewGroup) itemView);
            ConstraintSet set = new ConstraintSet();
            set.clone((ConstraintLayout) itemView);
            set.removeFromHorizontalChain(newMovieTabSpace.getId());
            set.removeFromHorizontalChain(indicator.getId());
            set.addToHorizontalChain(indicator.getId(), ConstraintSet.PARENT_ID, introTabSpace.getId());
            set.addToHorizontalChain(introTabSpace.getId(), indicator.getId(), ConstraintSet.PARENT_ID);
            set.applyTo((ConstraintLayout) itemView);
        }

        /**
         * Mirror of selectNewMovieTab: the chain becomes the new-movie-side space followed by the
         * indicator, moving the indicator to the other end.
         */
        private void selectIntroTab() {
            newMovieTabButton.setEnabled(true);
            introTabButton.setEnabled(false);
            TransitionManager.beginDelayedTransition((ViewGroup) itemView);
            ConstraintSet set = new ConstraintSet();
            set.clone((ConstraintLayout) itemView);
            set.removeFromHorizontalChain(introTabSpace.getId());
            set.addToHorizontalChain(newMovieTabSpace.getId(), ConstraintSet.PARENT_ID, indicator.getId());
            set.addToHorizontalChain(indicator.getId(), newMovieTabSpace.getId(), ConstraintSet.PARENT_ID);
            set.applyTo((ConstraintLayout) itemView);
        }
    }

    static class NewMovieViewHolder extends ViewHolder {
        static NewMovieViewHolder newInstance(ViewGroup parent, LayoutInflater inflater) {
            return new NewMovieViewHolder(inflater.inflate(R.layout.item_recycler_animal_type_new_movie, parent, false));
        }

        private final ImageView image;
        private final TextView textTitle;
        private final TextView textAnimalName;
        private final TextView textLikeCount;

        NewMovieViewHolder(@NonNull View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.image);
            textTitle = itemView.findViewById(R.id.text_title);
            textAnimalName = itemView.findViewById(R.id.text_animal_name);
            textLikeCount = itemView.findViewById(R.id.text_like_count);

            itemView.setTag(R.id.tag_viewtype, VIEWTYPE_NEW_MOVIE);
        }

        @Override
        public void bindData(AnimalTypeAdapter adapter, int position) {
            // Null for an empty list's placeholder row or for any position with no list item.
            MovieModel item = adapter.getMovieData(position);
            Context context = itemView.getContext();

            itemView.setTag(R.id.tag_position, position);
            // Holders are recycled, so a placeholder hides the whole cell and clears its click,
            // and a filled cell sets both back.
            if (item == null || context == null) {
                itemView.setVisibility(View.INVISIBLE);
                itemView.setOnClickListener(null);
                return;
            }

            // The thumbnail transforms run in order: crop, shade, then rounded corners, each sized
            // from a dimension resource.
            Resources resources = context.getResources();
            GlideApp.with(context).load(item.getPreLoadMovieThumb())
                    .transforms(new CenterCrop(),
                            new Shade(resources.getDimensionPixelOffset(R.dimen.height_thumbnail_shade)),
                            new RoundedCorners(resources.getDimensionPixelOffset(R.dimen.thumnail_round_corner_size)))
                    .into(image);

            textTitle.setText(item.getTitle());
            textAnimalName.setText(item.getAnimalName());
            textLikeCount.setText(CommonUtil.ellipsizeCount(item.getLikeCount()));
            itemView.setVisibility(View.VISIBLE);
            // Captures the position at bind time; the adapter turns it into a list index by
            // subtracting 3.
            itemView.setOnClickListener(view -> adapter.onClickNewMovieItem(position, item));
        }
    }

    static class IntroViewHolder extends ViewHolder {
        static IntroViewHolder newInstance(ViewGroup parent, LayoutInflater inflater) {
            return new IntroViewHolder(inflater.inflate(R.layout.item_recycler_animal_type_intro, parent, false));
        }

        private final ImageView image;
        private final TextView textAnimalName;
        private final TextView textZooName;
        private final TextView textLikeCount;
        private final TextView textMovieCount;

        IntroViewHolder(@NonNull View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.image);
            textAnimalName = itemView.findViewById(R.id.text_animal_name);
            textZooName = itemView.findViewById(R.id.text_zoo_name);
            textLikeCount = itemView.findViewById(R.id.text_like_count);
            textMovieCount = itemView.findViewById(R.id.text_movie_count);

            itemView.setTag(R.id.tag_viewtype, VIEWTYPE_INTRO);
        }

        @Override
        public void bindData(AnimalTypeAdapter adapter, int position) {
            // Same placeholder handling as the movie cell.
            AnimalIntroModel item = adapter.getAnimalIntroData(position);
            Context context = itemView.getContext();

            itemView.setTag(R.id.tag_position, position);
            if (item == null || context == null) {
                itemView.setVisibility(View.INVISIBLE);
                itemView.setOnClickListener(null);
                return;
            }

            // Center-cropped and then cut to a circle.
            GlideApp.with(context).load(item.getAnimalNameImgThumb())
                    .transforms(new CenterCrop(), new CircleCrop())
                    .into(image);

            textAnimalName.setText(item.getAnimalName());
            textZooName.setText(item.getZooNameDetail());
            textLikeCount.setText(CommonUtil.ellipsizeCount(item.getLikeCount()));
            textMovieCount.setText(CommonUtil.ellipsizeCount(item.getVideoCount()));
            itemView.setVisibility(View.VISIBLE);
            itemView.setOnClickListener(view -> adapter.onClickIntroItem(item));
        }
    }

    static class ProgressViewHolder extends ViewHolder {
        static ProgressViewHolder newInstance(ViewGroup parent, LayoutInflater inflater) {
            return new ProgressViewHolder(inflater.inflate(R.layout.item_recycler_animal_type_progress, parent, false));
        }

        ProgressViewHolder(@NonNull View itemView) {
            super(itemView);

            itemView.setTag(R.id.tag_viewtype, VIEWTYPE_PROGRESS);
        }

        /**
         * Only the position tag is needed, as a progress row shows no data.
         */
        @Override
        public void bindData(AnimalTypeAdapter adapter, int position) {
            itemView.setTag(R.id.tag_position, position);
        }
    }

    /**
     * The animal header always sits in slot 0. The first load also adds a row to getItemCount.
     */
    @UiThread
    void loadAnimalModel(AnimalModel animal) {
        // Counts are compared rather than tracked: with nothing loaded getItemCount is 1 (row 0
        // only), after this it is 2, so one row is inserted at position 1.
        int oldCount = getItemCount();
        this.animal = animal;
        // Row 0 is rebound on every call, including when the animal is replaced.
        notifyItemChanged(0);
        if (getItemCount() > oldCount) {
            notifyItemInserted(oldCount);
        }
    }

    /**
     * Whether the header description is expanded; kept on the adapter rather than in the holder so
     * it outlasts recycling.
     */
    private boolean isShowMoreDescription;

    final boolean isShowMoreDescription() {
        return this.isShowMoreDescription;
    }

    final void setShowMoreDescription(boolean show) {
        this.isShowMoreDescription = show;
    }

    /**
     * Both list fetches start only after the zoo data has loaded and only when a listener is set.
     * The first load also adds a row to getItemCount.
     */
    void loadZooModel(ZooModel zooModel, boolean enableSanpRally, boolean enableVoiceGuide) {
        // Example: animal loaded and no lists yet, the count goes from 2 to 3 and row 2 is
        // inserted as a progress row.
        int oldCount = getItemCount();
        this.zooData = zooModel;
        this.enableStampRally = enableSanpRally;
        this.enableVoiceGuide = enableVoiceGuide;
        notifyItemChanged(1);
        if (getItemCount() > oldCount) {
            notifyItemInserted(oldCount);
        }
        // The requests are made on every call, so loading the zoo again asks for both lists again.
        if (listener != null) {
            listener.getNewMovieList();
            listener.getIntroList();
        }
    }

    /**
     * list should not be null: a null list keeps showing the progress row. Rows are notified only
     * for the visible tab, or when the intro list brings in the tab row.
     */
    void loadNewMovieList(List<MovieModel> list) {
        // The count is taken before the field changes so notifyRowsFromTab can compare old and
        // new.
        int oldCount = getItemCount();
        this.movieList = list;
        // With the intro tab showing, the rows from 3 come from the intro list and the tab row
        // already exists, so nothing is notified.
        if (newMovieSelected) {
            notifyRowsFromTab(oldCount);
        }
    }

    void loadIntroList(List<AnimalIntroModel> list) {
        int oldCount = getItemCount();
        this.animalIntroList = list;
        // While the movie list is null, an arriving intro list turns row 2 from progress into the
        // tab. Example: animal and zoo loaded (count 3), four intros arrive with movies still null
        // on the movie tab: count 4, row 2 changes and a progress row is inserted at 3.
        if (!newMovieSelected || movieList == null) {
            notifyRowsFromTab(oldCount);
        }
    }

    /**
     * Rebinds every row from 2 that exists both before and after, then inserts or removes the
     * difference at the end. Example: count 3 with progress at row 2, five movies arrive on the
     * movie tab: count 8, row 2 changes to the tab and five rows are inserted at 3.
     */
    private void notifyRowsFromTab(int oldCount) {
        int newCount = getItemCount();
        notifyItemRangeChanged(2, Math.min(oldCount, newCount) - 2);
        if (newCount > oldCount) {
            notifyItemRangeInserted(oldCount, newCount - oldCount);
        } else if (newCount < oldCount) {
            notifyItemRangeRemoved(newCount, oldCount - newCount);
        }
    }

    private AnimalModel getAnimal() {
        return animal;
    }

    private ZooModel getZooData() {
        return zooData;
    }

    private boolean isEnableStampRally() {
        return enableStampRally;
    }

    private boolean isEnableVoiceGuide() {
        return enableVoiceGuide;
    }

    /**
     * Maps an adapter position to the list by subtracting the three fixed rows; positions before 3
     * and past the list give null. getAnimalIntroData does the same for the intro list.
     */
    private MovieModel getMovieData(int position) {
        if (movieList == null) {
            return null;
        }

        if (position >= 3) {
            position -= 3;
            if (position < movieList.size()) {
                return movieList.get(position);
            }
        }
        return null;
    }

    private AnimalIntroModel getAnimalIntroData(int position) {
        if (animalIntroList == null) {
            return null;
        }

        if (position >= 3) {
            position -= 3;
            if (position < animalIntroList.size()) {
                return animalIntroList.get(position);
            }
        }
        return null;
    }

    /**
     * Each of these click relays does nothing without a listener.
     */
    private void onClickZooAnimalMovie() {
        if (listener != null) {
            listener.onClickZooAnimalMovie();
        }
    }

    private void onClickZooStampRally() {
        if (listener != null) {
            listener.onClickZooStampRally();
        }
    }

    private void onClickZooVoiceGuide() {
        if (listener != null) {
            listener.onClickZooVoiceGuide();
        }
    }

    private void onClickZooTop() {
        if (listener != null) {
            listener.onClickZooTop();
        }
    }

    private void onSelectNewMovieTab() {
        // The guard makes repeated calls do nothing. Example: four intros and five movies: row 2
        // is rebound, rows 3 to 6 removed and five rows inserted at 3.
        if (!newMovieSelected) {
            newMovieSelected = true;
            // Rebinding row 2 lets the tab holder follow the new flag when the switch does not
            // come from its own click.
            notifyItemChanged(2);
            if (animalIntroList != null) {
                // Removal and insertion counts mirror getItemCount: one row for an empty list or
                // the progress row, otherwise the list size.
                if (animalIntroList.size() == 0) {
                    notifyItemRangeRemoved(3, 1);
                } else {
                    notifyItemRangeRemoved(3, animalIntroList.size());
                }
            } else {
                notifyItemRangeRemoved(3, 1);
            }
            if (movieList != null) {
                if (movieList.size() == 0) {
                    notifyItemRangeInserted(3, 1);
                } else {
                    notifyItemRangeInserted(3, movieList.size());
                }
            } else {
                notifyItemRangeInserted(3, 1);
            }
        }
    }

    /**
     * Mirror of onSelectNewMovieTab: the movie rows, or the single progress or placeholder row,
     * are removed and the intro rows inserted.
     */
    private void onSelectIntroTab() {
        if (newMovieSelected) {
            newMovieSelected = false;
            notifyItemChanged(2);
            if (movieList != null) {
                if (movieList.size() == 0) {
                    notifyItemRangeRemoved(3, 1);
                } else {
                    notifyItemRangeRemoved(3, movieList.size());
                }
            } else {
                notifyItemRangeRemoved(3, 1);
            }
            if (animalIntroList != null) {
                if (animalIntroList.size() == 0) {
                    notifyItemRangeInserted(3, 1);
                } else {
                    notifyItemRangeInserted(3, animalIntroList.size());
                }
            } else {
                notifyItemRangeInserted(3, 1);
            }
        }
    }

    private void onClickNewMovieItem(int position, MovieModel item) {
        if (item != null && listener != null) {
            // Passes the whole list and the list index, which is the position minus the three
            // fixed rows.
            listener.onClickNewMovieItem(movieList, position - 3, item);
        }
    }

    private void onClickIntroItem(AnimalIntroModel item) {
        if (item != null && listener != null) {
            listener.onClickAnimalIntroItem(item);
        }
    }

    /**
     * Lets the owner return to the new-movie tab; the row 2 rebind inside onSelectNewMovieTab
     * updates the tab holder.
     */
    void selectNewMovieTab() {
        if (!newMovieSelected) {
            onSelectNewMovieTab();
        }
    }
}
