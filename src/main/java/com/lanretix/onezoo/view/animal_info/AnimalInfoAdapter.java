/*
 * Renders an animal detail screen as a single RecyclerView whose rows sit at fixed positions: 0 is
 * the animal header, 1 the zoo link, 2 a nested grid of the animal's own movies, 3 a tab bar or a
 * progress row, and 4 onward the items of whichever tab is selected. The host pushes data in
 * through the package-level setters, and each setter notifies only the rows it affects.
 * getItemCount, getItemViewType and the list getters all read the same fields, so positions and
 * row types stay in step. View holders pull their data back from the adapter in bindData and route
 * clicks to it, and the adapter forwards them to AnimalInfoAdapterListener. Every holder tags its
 * view with its type and position, and the span lookup and item decoration read those tags to lay
 * out the tab items in a grid.
 */
package com.lanretix.onezoo.view.animal_info;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.lanretix.onezoo.R;
import com.lanretix.onezoo.model.remote_data_source.response_body.AnimalInfoDetailModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.AnimalIntroModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.MovieModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.ZooModel;
import com.lanretix.onezoo.util.AnimalAgeUtil;
import com.lanretix.onezoo.util.CommonUtil;
import com.lanretix.onezoo.util.GlideApp;
import com.lanretix.onezoo.util.Shade;

import java.util.List;

/**
 * Row positions are fixed, so a row's type depends on its position and on which lists have
 * arrived, not on any per-item data.
 */
public class AnimalInfoAdapter extends RecyclerView.Adapter<AnimalInfoAdapter.ViewHolder> {
    /**
     * View type ids returned by getItemViewType and handled by onCreateViewHolder; the span lookup
     * and item decoration also compare against them.
     */
    private static final int VIEWTYPE_ANIMAL_INFO = 0;
    private static final int VIEWTYPE_ZOO_INFO = 1;
    private static final int VIEWTYPE_TAB = 2;
    private static final int VIEWTYPE_NEW_MOVIE = 3;
    private static final int VIEWTYPE_INTRO = 4;
    private static final int VIEWTYPE_PROGRESS = 5;
    private static final int VIEWTYPE_MOVIE = 6;
    /**
     * May be null until setListener is called; every click path and setZooModel check it before
     * use, but isLoggedIn does not.
     */
    private AnimalInfoAdapterListener listener;
    private AnimalInfoDetailModel animalInfo;
    /**
     * Drives the friend button's selected state in row 0 and is read on each bind.
     */
    private boolean isAlreadyFriend;
    private ZooModel zooData;
    /**
     * Null means the data has not arrived yet, so the tab area shows a progress row. An empty list
     * still takes one row, which binds as an invisible item.
     */
    private List<MovieModel> animalMovieList;
    private List<MovieModel> relatedMovieList;
    private List<AnimalIntroModel> animalIntroList;
    /**
     * Starts true, matching TabViewHolder, whose constructor selects the related-movie tab, so the
     * first bind needs no transition.
     */
    private boolean relatedMovieSelected = true;
    private static final int MORE_DESCRIPTION_LINES = 3;
    /**
     * Held here rather than in the holder so that the expanded or collapsed description survives
     * when the header row is recycled and rebound.
     */
    private boolean isShowMoreDescription;

    public void setListener(AnimalInfoAdapterListener listener) {
        this.listener = listener;
    }

    /**
     * The default branch also serves VIEWTYPE_ANIMAL_INFO, so any unknown type inflates a header
     * row.
     */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        ViewHolder holder;
        switch (viewType) {
            case VIEWTYPE_ZOO_INFO:
                holder = ZooInfoViewHolder.newInstance(parent, LayoutInflater.from(parent.getContext()));
                break;
            case VIEWTYPE_TAB:
                holder = TabViewHolder.newInstance(parent, inflater);
                break;
            case VIEWTYPE_NEW_MOVIE:
                holder = RelatedMovieViewHolder.newInstance(parent, inflater);
                break;
            case VIEWTYPE_INTRO:
                holder = IntroViewHolder.newInstance(parent, inflater);
                break;
            case VIEWTYPE_PROGRESS:
                holder = ProgressViewHolder.newInstance(parent, inflater);
                break;
            case VIEWTYPE_MOVIE:
                holder = AnimalMovieViewHolder.newInstance(parent, inflater);
                break;
            default:
                holder = AnimalInfoViewHolder.newInstance(parent, inflater);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Each holder pulls its own data from the adapter, so binding needs no per-type switch
        // here.
        holder.bindData(this, position);
    }

    /**
     * Counts rows in position order. For example, with animalInfo set, zooData set, five related
     * movies, no intro list, and the related tab selected: 2 + 1 (zoo) + 1 (tab row) + 5 = 9 rows,
     * at positions 0 to 8.
     */
    @Override
    public int getItemCount() {
        int count;
        // The base of 2 covers the header and the zoo row once animalInfo exists. Before that only
        // the header is counted.
        if (animalInfo != null) {
            count = 2;
        } else {
            count = 1;
        }
        if (zooData != null) {
            count++;
        }
        // The tab row at position 3 is counted once either list exists. Until then position 3
        // holds the progress row, which the block below counts.
        if (relatedMovieList != null || animalIntroList != null) {
            count++;
        }
        // Only the selected tab's list adds rows. A null or empty list counts one row (progress or
        // invisible placeholder), which is why onSelect*Tab removes and inserts one row in those
        // cases.
        if (relatedMovieSelected) {
            if (relatedMovieList == null) {
                count++;
            } else if (relatedMovieList.size() == 0) {
                count++;
            } else {
                count += relatedMovieList.size();
            }
        } else {
            if (animalIntroList == null) {
                count++;
            } else if (animalIntroList.size() == 0) {
                count++;
            } else {
                count += animalIntroList.size();
            }
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 to 3 map straight to fixed rows. Position 3 becomes the tab bar as soon as
        // either list is non-null.
        if (position == 0) {
            return VIEWTYPE_ANIMAL_INFO;
        } else if (position == 1) {
            return VIEWTYPE_ZOO_INFO;
        } else if (position == 2) {
            return VIEWTYPE_MOVIE;
        } else if (position == 3) {
            if (relatedMovieList == null && animalIntroList == null) {
                return VIEWTYPE_PROGRESS;
            } else {
                return VIEWTYPE_TAB;
            }
        } else if (position >= 4) {
            if (relatedMovieSelected) {
                if (relatedMovieList == null) {
                    return VIEWTYPE_PROGRESS;
                } else if (position - 4 < relatedMovieList.size()) {
                    return VIEWTYPE_NEW_MOVIE;
                } else {
                    return VIEWTYPE_NEW_MOVIE;
                }
            } else {
                if (animalIntroList == null) {
                    return VIEWTYPE_PROGRESS;
                } else if (position - 4 < animalIntroList.size()) {
                    return VIEWTYPE_INTRO;
                } else {
                    return VIEWTYPE_INTRO;
                }
            }
        }
        // Reached only for a negative position. The base adapter returns 0, which is
        // VIEWTYPE_ANIMAL_INFO.
        return super.getItemViewType(position);
    }

    /**
     * A new lookup is made on each call; it asks this adapter for row types, so it tracks tab
     * switches without being replaced.
     */
    GridLayoutManager.SpanSizeLookup getSpanSizeLookup() {
        return new SpanSizeLookup();
    }

    class SpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        @Override
        public int getSpanSize(int position) {
            // Span widths are out of a full row of 6 (the default span). With a 6-span grid, a
            // related movie (3 spans) puts two per row, an intro (2 spans) puts three per row, and
            // every other row fills the width.
            switch (getItemViewType(position)) {
                case AnimalInfoAdapter.VIEWTYPE_NEW_MOVIE:
                    return 3;
                case AnimalInfoAdapter.VIEWTYPE_INTRO:
                    return 2;
                default:
                    return 6;
            }
        }
    }

    /**
     * spanCount should match the grid's span count, because the column count below is derived from
     * it.
     */
    ItemDecoration getItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        return new ItemDecoration(spanCount, spacing, includeEdge);
    }

    /**
     * Adds even spacing between grid items in the tab area and leaves the full-width rows at
     * positions 0 to 3 untouched.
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
            // The unboxing casts rely on tags every holder sets: tag_viewtype in its constructor
            // and tag_position in bindData. A view that has not been bound yet has no position
            // tag.
            int position = (int) view.getTag(R.id.tag_position);
            int viewType = (int) view.getTag(R.id.tag_viewtype);
            int itemPerRow;
            // Despite its name, itemPerRow holds the span width per item, matching SpanSizeLookup.
            // Other view types get no offsets.
            if (viewType == VIEWTYPE_NEW_MOVIE) {
                itemPerRow = 3;
            } else if (viewType == VIEWTYPE_INTRO) {
                itemPerRow = 2;
            } else {
                return;
            }
            // Converts the adapter position into an index within the tab's list, because list
            // items start at row 4.
            position -= 4;
            // column is the number of items per row. For example, spanCount 6 with a related movie
            // gives 6 / 3 = 2, and with an intro gives 6 / 2 = 3.
            int column = spanCount / itemPerRow;
            int columnPosition = position % column;
            // Splits the spacing so every gap, including the outer edges, is the full spacing.
            // With spacing 12 and column 2: column 0 gets left 12 and right 6, column 1 gets left
            // 6 and right 12, so the middle gap is 6 + 6 = 12.
            if (includeEdge) {
                outRect.left = spacing - (spacing * columnPosition) / column;
                outRect.right = (spacing * (columnPosition + 1)) / column;
                // With edges included, only the first row gets a top margin, and every row gets a
                // bottom margin.
                if (position < column) {
                    outRect.top = spacing;
                }
                outRect.bottom = spacing;
            } else {
                outRect.left = (spacing * columnPosition) / column;
                outRect.right = spacing - (spacing * (columnPosition + 1)) / column;
                if (position >= column) {
                    outRect.top = spacing;
                }
            }
        }
    }

    /**
     * Only row 0 is refreshed, even though a non-null value also raises getItemCount by one.
     */
    @UiThread
    void setAnimalInfo(AnimalInfoDetailModel animalInfo) {
        this.animalInfo = animalInfo;
        notifyItemChanged(0);
    }

    /**
     * Row 0 rebinds and reapplies the friend button state from this flag.
     */
    void setFriendData(boolean alreadyFriend) {
        this.isAlreadyFriend = alreadyFriend;
        notifyItemChanged(0);
    }

    /**
     * Setting the zoo is what triggers loading of both tab lists through the listener. If no
     * listener is set, neither list is requested.
     */
    void setZooModel(ZooModel zooData) {
        this.zooData = zooData;
        notifyItemChanged(1);
        if (listener != null) {
            listener.getRelatedMovieList();
            listener.getIntroList();
        }
    }

    /**
     * Row 2's holder hands this list to its inner adapter on rebind. Row count is unaffected.
     */
    void setAnimalMovieList(List<MovieModel> animalMovieList) {
        this.animalMovieList = animalMovieList;
        notifyItemChanged(2);
    }

    /**
     * The list should not be null here, because a null list keeps showing the progress row.
     * When the intro tab is showing, the list is only stored and appears when the tab is switched.
     */
    void setRelatedMovieList(List<MovieModel> relatedMovieList) {
        // The count must be taken before the field changes so notifyRowsFromTab can compare the
        // old and new row totals.
        int oldCount = getItemCount();
        this.relatedMovieList = relatedMovieList;
        if (relatedMovieSelected) {
            notifyRowsFromTab(oldCount);
        }
    }

    /**
     * Also notifies while the related list is still null, because the first list of either kind
     * turns row 3 from progress into the tab bar and adds a row. For example, 4 rows with row 3 as
     * progress become 5 rows: row 3 changes to the tab bar and a progress row is inserted at 4.
     */
    void setIntroList(List<AnimalIntroModel> animalIntroList) {
        int oldCount = getItemCount();
        this.animalIntroList = animalIntroList;
        if (!relatedMovieSelected || relatedMovieList == null) {
            notifyRowsFromTab(oldCount);
        }
    }

    /**
     * Marks rows from 3 up to the shorter length as changed, then inserts or removes the tail. For
     * example, going from 4 rows (progress at 3) to 10 rows (tab bar plus six movies) changes row
     * 3 and inserts rows 4 to 9.
     */
    private void notifyRowsFromTab(int oldCount) {
        int newCount = getItemCount();
        // Assumes at least three rows in both counts. A smaller minimum would give a zero or
        // negative item count.
        notifyItemRangeChanged(3, Math.min(oldCount, newCount) - 3);
        if (newCount > oldCount) {
            notifyItemRangeInserted(oldCount, newCount - oldCount);
        } else if (newCount < oldCount) {
            notifyItemRangeRemoved(newCount, oldCount - newCount);
        }
    }

    private AnimalInfoDetailModel getAnimalInfo() {
        return animalInfo;
    }

    private boolean isAlreadyFriend() {
        return isAlreadyFriend;
    }

    /**
     * Shared with AnimalInfoViewHolder's more-button handler and rebinds, which read and write it.
     */
    final boolean isShowMoreDescription() {
        return isShowMoreDescription;
    }

    final void setShowMoreDescription(boolean showMore) {
        this.isShowMoreDescription = showMore;
    }

    private ZooModel getZooData() {
        return zooData;
    }

    private List<MovieModel> getAnimalMovieList() {
        return animalMovieList;
    }


    /**
     * Maps an adapter position to a list index by subtracting the four fixed rows. Null for
     * positions before row 4, past the list end, or while the list has not arrived, and the holder
     * then hides itself.
     */
    private MovieModel getRelatedMovieData(int position) {
        if (relatedMovieList == null) {
            return null;
        }
        if (position >= 4) {
            int index = position - 4;
            if (index < relatedMovieList.size()) {
                return relatedMovieList.get(index);
            }
        }
        return null;
    }

    /**
     * Same position-to-index mapping as getRelatedMovieData, for the intro list.
     */
    private AnimalIntroModel getAnimalIntroData(int position) {
        if (animalIntroList == null) {
            return null;
        }
        if (position >= 4) {
            int index = position - 4;
            if (index < animalIntroList.size()) {
                return animalIntroList.get(index);
            }
        }
        return null;
    }

    /**
     * Passes the state before the tap, not the toggled one, together with the current animal.
     */
    private void onClickMakeFriendButton(boolean isAlreadyFriend) {
        if (listener != null) {
            listener.onClickMakeFriend(animalInfo, isAlreadyFriend);
        }
    }

    private void onClickZooTop() {
        if (listener != null) {
            listener.onClickZooTop();
        }
    }

    /**
     * relatedMovieSelected is flipped before notifying so getItemCount and getItemViewType already
     * describe the new tab. The removed count mirrors what getItemCount counted for the old list:
     * its size, or 1 for the empty placeholder or the progress row.
     */
    private void onSelectRelatedMovieTab() {
        // The guard makes a repeat selection a no-op. Removals use the intro tab's row count and
        // insertions use the related tab's, both starting at row 4. For example, seven intros
        // replaced by four movies removes 4 to 10, then inserts 4 to 7.
        if (!relatedMovieSelected) {
            relatedMovieSelected = true;
            notifyItemChanged(3);
            if (animalIntroList != null) {
                if (animalIntroList.size() == 0) {
                    notifyItemRangeRemoved(4, 1);
                } else {
                    notifyItemRangeRemoved(4, animalIntroList.size());
                }
            } else {
                notifyItemRangeRemoved(4, 1);
            }
            if (relatedMovieList != null) {
                if (relatedMovieList.size() == 0) {
                    notifyItemRangeInserted(4, 1);
                } else {
                    notifyItemRangeInserted(4, relatedMovieList.size());
                }
            } else {
                notifyItemRangeInserted(4, 1);
            }
        }
    }

    /**
     * Mirror of onSelectRelatedMovieTab: the flag flips first, row 3 rebinds, then the related
     * rows go and the intro rows come in at row 4.
     */
    private void onSelectIntroTab() {
        if (relatedMovieSelected) {
            relatedMovieSelected = false;
            notifyItemChanged(3);
            if (relatedMovieList != null) {
                if (relatedMovieList.size() == 0) {
                    notifyItemRangeRemoved(4, 1);
                } else {
                    notifyItemRangeRemoved(4, relatedMovieList.size());
                }
            } else {
                notifyItemRangeRemoved(4, 1);
            }
            if (animalIntroList != null) {
                if (animalIntroList.size() == 0) {
                    notifyItemRangeInserted(4, 1);
                } else {
                    notifyItemRangeInserted(4, animalIntroList.size());
                }
            } else {
                notifyItemRangeInserted(4, 1);
            }
        }
    }

    /**
     * The list forwarded here is the inner adapter's own list, not relatedMovieList. Taps with no
     * movie are dropped.
     */
    private void onClickAnimalMovieItem(List<MovieModel> movieList, int position, MovieModel movieData) {
        if (movieData != null && listener != null) {
            listener.onClickAnimalMovieItem(movieList, position, movieData);
        }
    }

    /**
     * position is already an index into relatedMovieList, because the holder subtracts the four
     * fixed rows.
     */
    private void onClickRelatedMovieItem(int position, MovieModel movieData) {
        if (movieData != null && listener != null) {
            listener.onClickRelatedMovieItem(relatedMovieList, position, movieData);
        }
    }

    private void onClickIntroItem(AnimalIntroModel introData) {
        if (introData != null && listener != null) {
            listener.onClickAnimalIntroItem(introData);
        }
    }

    /**
     * Called only from the friend button click, which decides whether the button toggles locally.
     */
    private boolean isLoggedIn() {
        return listener.isLoggedIn();
    }

    /**
     * Every row type implements bindData, which receives the adapter so the holder can read shared
     * state and report clicks.
     */
    abstract static class ViewHolder extends RecyclerView.ViewHolder {
        protected ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public abstract void bindData(AnimalInfoAdapter adapter, int position);
    }

    /**
     * Header row: image, counters, friend toggle, profile fields, and a description that collapses
     * to MORE_DESCRIPTION_LINES lines with a more/close button.
     */
    static class AnimalInfoViewHolder extends ViewHolder {
        private final ImageView imageTop;
        private final TextView textLikeCount;
        private final TextView textMovieCount;
        private final TextView textFollowCount;
        private final View buttonFriend;
        private final TextView textButtonFriendLabel;
        private final TextView textHeader;
        private final TextView textAnimalType;
        private final TextView textAnimalAge;
        private final TextView textAnimalSex;
        final TextView textDescription;
        final View viewDecriptionShade;
        final View buttonMore;
        private final TextView buttonMoreLabel;

        static AnimalInfoViewHolder newInstance(ViewGroup parent, LayoutInflater inflater) {
            return new AnimalInfoViewHolder(
                    inflater.inflate(R.layout.item_recycler_animal_info_animal_info, parent, false)
            );
        }

        protected AnimalInfoViewHolder(@NonNull View itemView) {
            super(itemView);
            imageTop = itemView.findViewById(R.id.image_top);
            textLikeCount = itemView.findViewById(R.id.text_like_count);
            textMovieCount = itemView.findViewById(R.id.text_movie_count);
            textFollowCount = itemView.findViewById(R.id.text_follow_count);
            buttonFriend = itemView.findViewById(R.id.button_friend);
            textButtonFriendLabel = itemView.findViewById(R.id.text_button_friend_label);
            textHeader = itemView.findViewById(R.id.text_header);
            textAnimalType = itemView.findViewById(R.id.text_animal_type);
            textAnimalAge = itemView.findViewById(R.id.text_animal_age);
            textAnimalSex = itemView.findViewById(R.id.text_animal_sex);
            textDescription = itemView.findViewById(R.id.text_description);
            viewDecriptionShade = itemView.findViewById(R.id.image_description_shade);
            buttonMore = itemView.findViewById(R.id.button_more_description);
            buttonMoreLabel = itemView.findViewById(R.id.text_more_description);
            // The view type tag is fixed per holder, so it is set once here. The position tag
            // changes on each bind.
            itemView.setTag(R.id.tag_viewtype, VIEWTYPE_ANIMAL_INFO);
        }

        @Override
        public void bindData(AnimalInfoAdapter adapter, int position) {
            AnimalInfoDetailModel animalInfo = adapter.getAnimalInfo();
            boolean isAlreadyFriend = adapter.isAlreadyFriend();
            Context context = itemView.getContext();
            itemView.setTag(R.id.tag_position, position);
            // With no animalInfo yet, the row binds nothing and keeps whatever the layout shows.
            if (animalInfo != null) {
                GlideApp.with(itemView.getContext())
                        .load(animalInfo.getAnimalNameImg())
                        .transforms(new CenterCrop(), new Shade(context.getResources().getDimensionPixelOffset(R.dimen.height_animal_image_shade)))
                        .into(imageTop);
                textLikeCount.setText(CommonUtil.ellipsizeCount(animalInfo.getLikeCount()));
                textMovieCount.setText(CommonUtil.ellipsizeCount(animalInfo.getVideoCount()));
                textFollowCount.setText(CommonUtil.ellipsizeCount(animalInfo.getFollowCount()));
                setFriendSelected(isAlreadyFriend);
                // The listener is replaced on every bind, so it always refers to the current
                // adapter.
                buttonFriend.setOnClickListener(unused -> {
                    // The button's selected state is the source of truth at tap time. It flips
                    // only for a logged-in user, but the pre-tap state is reported either way.
                    boolean selected = buttonFriend.isSelected();
                    if (adapter.isLoggedIn()) {
                        setFriendSelected(!selected);
                    }
                    adapter.onClickMakeFriendButton(selected);
                });
                textHeader.setText(animalInfo.getAnimalName());
                textAnimalType.setText(animalInfo.getAnimalType());
                // A null age text hides the field rather than leaving stale text from a recycled
                // bind.
                String age = AnimalAgeUtil.getInstance(context).makeAgeText(animalInfo.getBirthday());
                if (age != null) {
                    textAnimalAge.setText(age);
                    textAnimalAge.setVisibility(View.VISIBLE);
                } else {
                    textAnimalAge.setVisibility(View.GONE);
                }
                // A return of 0 means the value matched neither known sex, and the field is
                // hidden.
                int sexResId = makeSexText(animalInfo.getSex());
                if (sexResId != 0) {
                    textAnimalSex.setText(sexResId);
                    textAnimalSex.setVisibility(View.VISIBLE);
                } else {
                    textAnimalSex.setVisibility(View.GONE);
                }
                // Comparing text before and after setText shows whether this is new content. Only
                // new content needs its line count measured again.
                CharSequence oldText = textDescription.getText();
                textDescription.setText(animalInfo.getAnimalNameExplanation());
                CharSequence newText = textDescription.getText();
                if (oldText == null || !oldText.toString().equals(newText.toString())) {
                    // getLineCount is reliable only after layout, so measuring waits for the next
                    // global layout pass.
                    itemView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Unregistering first makes the listener run once per new description.
                            itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            int lineCount = textDescription.getLineCount();
                            // Descriptions longer than three lines get the toggle and start
                            // clamped, then take the stored expanded state. Shorter ones hide both
                            // the button and the fade overlay.
                            if (lineCount > MORE_DESCRIPTION_LINES) {
                                buttonMore.setVisibility(View.VISIBLE);
                                textDescription.setMaxLines(MORE_DESCRIPTION_LINES);
                                showDescription(adapter.isShowMoreDescription());
                                buttonMore.setOnClickListener(unused -> {
                                    // showDescription sets the button's selected flag, so reading
                                    // isSelected afterwards stores the new state in the adapter.
                                    showDescription(!adapter.isShowMoreDescription());
                                    adapter.setShowMoreDescription(buttonMore.isSelected());
                                    adapter.notifyItemMoved(0, 0);
                                });
                            } else {
                                buttonMore.setVisibility(View.INVISIBLE);
                                viewDecriptionShade.setVisibility(View.INVISIBLE);
                            }
                        }
                    });
                } else if (buttonMore.getVisibility() == View.VISIBLE) {
                    showDescription(adapter.isShowMoreDescription());
                }
            }
        }

        /**
         * Expanded lifts the line limit, shows the close label, marks the button selected and
         * removes the fade. Collapsed reverses each of those.
         */
        final void showDescription(boolean isShowMore) {
            if (isShowMore) {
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

        /**
         * Keeps the button's selected state and its label in step; the click handler later reads
         * that selected state.
         */
        private void setFriendSelected(boolean isSelected) {
            if (isSelected) {
                buttonFriend.setSelected(true);
                textButtonFriendLabel.setText(R.string.button_already_friend_label);
            } else {
                buttonFriend.setSelected(false);
                textButtonFriendLabel.setText(R.string.button_make_friend_label);
            }
        }

        /**
         * Returns a string resource id, or 0 when the value is null or is neither of the two
         * literals. The caller treats 0 as hide.
         */
        private @StringRes
        int makeSexText(@Nullable String text) {
            if (text == null) {
                return 0;
            }
            switch (text) {
                case "メス":
                    return R.string.animal_info_female;
                case "オス":
                    return R.string.animal_info_male;
                default:
                    return 0;
            }
        }
    }

    /**
     * Row 1: a button labelled with the zoo name that opens the zoo page through the adapter.
     */
    static class ZooInfoViewHolder extends ViewHolder {
        private final TextView textZooButton;
        private final View buttonZooInfo;

        static ZooInfoViewHolder newInstance(ViewGroup parent, LayoutInflater inflater) {
            return new ZooInfoViewHolder(
                    inflater.inflate(R.layout.item_recycler_animal_info_zoo_info, parent, false)
            );
        }

        protected ZooInfoViewHolder(@NonNull View itemView) {
            super(itemView);
            textZooButton = itemView.findViewById(R.id.text_zoo_button);
            buttonZooInfo = itemView.findViewById(R.id.button_zoo_info);
            itemView.setTag(R.id.tag_viewtype, VIEWTYPE_ZOO_INFO);
        }

        @Override
        public void bindData(AnimalInfoAdapter adapter, int position) {
            ZooModel zooData = adapter.getZooData();
            itemView.setTag(R.id.tag_position, position);
            // Before zooData arrives the click listener is not set, so the button does nothing.
            if (zooData != null) {
                Context context = itemView.getContext();
                textZooButton.setText(context.getString(R.string.format_button_zoo, zooData.getZooName()));
                buttonZooInfo.setOnClickListener(unused -> adapter.onClickZooTop());
            }
        }
    }

    /**
     * Row 3 when at least one list exists: two tab buttons and an indicator moved by rebuilding a
     * ConstraintLayout horizontal chain.
     */
    static class TabViewHolder extends ViewHolder {
        private final View relatedMovieTabButton;
        private final View introTabButton;
        private final View relatedMovieTabSpace;
        private final View introTabSpace;
        private final View indicator;

        static TabViewHolder newInstance(ViewGroup parent, LayoutInflater inflater) {
            return new TabViewHolder(
                    inflater.inflate(R.layout.item_recycler_animal_info_tab, parent, false)
            );
        }

        TabViewHolder(@NonNull View itemView) {
            super(itemView);
            relatedMovieTabButton = itemView.findViewById(R.id.text_related_movie_tab);
            introTabButton = itemView.findViewById(R.id.text_intro_tab);
            relatedMovieTabSpace = itemView.findViewById(R.id.space_related_movie_tab);
            introTabSpace = itemView.findViewById(R.id.space_intro_tab);
            indicator = itemView.findViewById(R.id.indicator);
            // The selected tab's button is disabled, and that enabled flag also records which tab
            // the view currently shows.
            selectRelatedMovieTab();
            itemView.setTag(R.id.tag_viewtype, VIEWTYPE_TAB);
        }

        @Override
        public void bindData(AnimalInfoAdapter adapter, int position) {
            itemView.setTag(R.id.tag_position, position);
            boolean relatedMovieSelected = adapter.relatedMovieSelected;
            if (relatedMovieSelected) {
                // The enabled check skips the constraint rebuild and transition when the view
                // already shows the adapter's tab.
                if (relatedMovieTabButton.isEnabled()) {
                    selectRelatedMovieTab();
                }
            } else {
                if (introTabButton.isEnabled()) {
                    selectIntroTab();
                }
            }
            // The visual switch runs before the adapter updates its rows. Tapping the
            // already-selected tab does nothing, because its button is disabled.
            relatedMovieTabButton.setOnClickListener(unused -> {
                selectRelatedMovieTab();
                adapter.onSelectRelatedMovieTab();
            });
            introTabButton.setOnClickListener(unused -> {
                selectIntroTab();
                adapter.onSelectIntroTab();
            });
        }

        /**
         * beginDelayedTransition must come before applyTo so the indicator's move animates from
         * its current position. The related tab's spacer leaves the chain and the indicator is
         * chained ahead of the intro spacer.
         */
        private void selectRelatedMovieTab() {
            relatedMovieTabButton.setEnabled(false);
            introTabButton.setEnabled(true);
            TransitionManager.beginDelayedTransition((ViewGroup) itemView);
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone((ConstraintLayout) itemView);
            constraintSet.removeFromHorizontalChain(relatedMovieTabSpace.getId());
            constraintSet.removeFromHorizontalChain(indicator.getId());
            constraintSet.addToHorizontalChain(indicator.getId(), ConstraintSet.PARENT_ID, introTabSpace.getId());
            constraintSet.addToHorizontalChain(introTabSpace.getId(), indicator.getId(), ConstraintSet.PARENT_ID);
            constraintSet.applyTo((ConstraintLayout) itemView);
        }

        /**
         * The opposite arrangement: the intro spacer leaves the chain and the related spacer is
         * chained ahead of the indicator, which shifts the indicator across.
         */
        private void selectIntroTab() {
            relatedMovieTabButton.setEnabled(true);
            introTabButton.setEnabled(false);
            TransitionManager.beginDelayedTransition((ViewGroup) itemView);
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone((ConstraintLayout) itemView);
            constraintSet.removeFromHorizontalChain(introTabSpace.getId());
            constraintSet.addToHorizontalChain(relatedMovieTabSpace.getId(), ConstraintSet.PARENT_ID, indicator.getId());
            constraintSet.addToHorizontalChain(indicator.getId(), relatedMovieTabSpace.getId(), ConstraintSet.PARENT_ID);
            constraintSet.applyTo((ConstraintLayout) itemView);
        }
    }

    /**
     * Related-movie grid tile, taking half a row. It also stands in for the single row of an empty
     * list.
     */
    static class RelatedMovieViewHolder extends ViewHolder {
        private final ImageView image;
        private final TextView textTitle;
        private final TextView textAnimalName;
        private final TextView textLikeCount;

        static RelatedMovieViewHolder newInstance(ViewGroup parent, LayoutInflater inflater) {
            return new RelatedMovieViewHolder(
                    inflater.inflate(R.layout.item_recycler_animal_type_new_movie, parent, false)
            );
        }

        RelatedMovieViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            textTitle = itemView.findViewById(R.id.text_title);
            textAnimalName = itemView.findViewById(R.id.text_animal_name);
            textLikeCount = itemView.findViewById(R.id.text_like_count);
            itemView.setTag(R.id.tag_viewtype, VIEWTYPE_NEW_MOVIE);
        }

        @Override
        public void bindData(AnimalInfoAdapter adapter, int position) {
            MovieModel movie = adapter.getRelatedMovieData(position);
            Context context = itemView.getContext();
            itemView.setTag(R.id.tag_position, position);
            // With no movie at this position the tile stays in place but is invisible and
            // unclickable, which keeps the grid layout intact.
            if (movie != null && context != null) {
                Resources resources = context.getResources();
                GlideApp.with(context)
                        .load(movie.getPreLoadMovieThumb())
                        .transforms(new CenterCrop(), new Shade(resources.getDimensionPixelOffset(R.dimen.height_thumbnail_shade)), new RoundedCorners(resources.getDimensionPixelOffset(R.dimen.thumnail_round_corner_size)))
                        .into(image);
                textTitle.setText(movie.getTitle());
                textAnimalName.setText(movie.getAnimalName());
                textLikeCount.setText(CommonUtil.ellipsizeCount(movie.getLikeCount()));
                itemView.setVisibility(View.VISIBLE);
                // The captured position is converted to a list index for the listener, matching
                // getRelatedMovieData's offset.
                itemView.setOnClickListener(v -> adapter.onClickRelatedMovieItem(position - 4, movie));
            } else {
                itemView.setVisibility(View.INVISIBLE);
                itemView.setOnClickListener(null);
            }
        }
    }

    /**
     * Intro grid tile, taking a third of a row, with a circular thumbnail. It hides itself the
     * same way when there is no item.
     */
    static class IntroViewHolder extends ViewHolder {
        private final ImageView image;
        private final TextView textAnimalName;
        private final TextView textZooName;
        private final TextView textLikeCount;
        private final TextView textMovieCount;

        static IntroViewHolder newInstance(ViewGroup parent, LayoutInflater inflater) {
            return new IntroViewHolder(
                    inflater.inflate(R.layout.item_recycler_animal_type_intro, parent, false)
            );
        }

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
        public void bindData(AnimalInfoAdapter adapter, int position) {
            AnimalIntroModel intro = adapter.getAnimalIntroData(position);
            Context context = itemView.getContext();
            itemView.setTag(R.id.tag_position, position);
            if (intro != null && context != null) {
                GlideApp.with(context)
                        .load(intro.getAnimalNameImgThumb())
                        .transforms(new CenterCrop(), new CircleCrop())
                        .into(image);
                textAnimalName.setText(intro.getAnimalName());
                textZooName.setText(intro.getZooNameDetail());
                textLikeCount.setText(CommonUtil.ellipsizeCount(intro.getLikeCount()));
                textMovieCount.setText(CommonUtil.ellipsizeCount(intro.getVideoCount()));
                itemView.setVisibility(View.VISIBLE);
                itemView.setOnClickListener(v -> adapter.onClickIntroItem(intro));
            } else {
                itemView.setVisibility(View.INVISIBLE);
                itemView.setOnClickListener(null);
            }
        }
    }

    /**
     * Loading row for position 3 before any list exists, or position 4 while the selected tab's
     * list is null. It binds only its position tag.
     */
    static class ProgressViewHolder extends ViewHolder {
        static ProgressViewHolder newInstance(ViewGroup parent, LayoutInflater inflater) {
            return new ProgressViewHolder(
                    inflater.inflate(R.layout.item_recycler_animal_type_progress, parent, false)
            );
        }

        ProgressViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setTag(R.id.tag_viewtype, VIEWTYPE_PROGRESS);
        }

        @Override
        public void bindData(AnimalInfoAdapter adapter, int position) {
            itemView.setTag(R.id.tag_position, position);
        }
    }

    /**
     * Row 2: a nested two-column grid of the animal's movies, whose inner adapter reports when its
     * first layout is done and whether a show-more button is needed.
     */
    static class AnimalMovieViewHolder extends ViewHolder {
        private final InnerRecyclerView recyclerView;
        private final AnimalInfoMovieAdapter movieAdapter;
        private final View groupShowMore;
        /**
         * Becomes true after the inner adapter's first onAfterLayout callback and is passed back
         * on later binds. It belongs to this holder instance.
         */
        private boolean afterLayout = false;

        /**
         * Stays registered while the inner list is attached. It acts only while the inner adapter is in
         * InLayout, pinning the inner list's max height to the height just laid out.
         */
        private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (movieAdapter.getStatus() == AnimalInfoMovieAdapter.Status.InLayout) {
                    movieAdapter.notifyFinishLayout();
                    recyclerView.setMaxHeight(recyclerView.getHeight());
                }
            }
        };

        /**
         * The inner adapter, layout manager and decoration are built once per holder, and only the
         * data and listener change on bind.
         */
        AnimalMovieViewHolder(@NonNull View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recycler_view);
            movieAdapter = new AnimalInfoMovieAdapter();
            recyclerView.setAdapter(movieAdapter);
            recyclerView.setLayoutManager(new GridLayoutManager(itemView.getContext(), 2));
            recyclerView.addItemDecoration(
                    movieAdapter.getItemDecoration(2, itemView.getContext().getResources().getDimensionPixelSize(R.dimen.movie_grid_spacing), true)
            );
            // Tying registration to attach and detach keeps the layout listener off a view tree
            // the inner list has left.
            recyclerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    v.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
                }
            });
            View moreMoviesButton = itemView.findViewById(R.id.button_more_movies);
            groupShowMore = itemView.findViewById(R.id.group_more);
            // Shows the whole list and hides the more group. The group can be shown again by a
            // later onAfterLayout callback.
            moreMoviesButton.setOnClickListener(unused -> {
                movieAdapter.setStatus(AnimalInfoMovieAdapter.Status.ShowAll);
                groupShowMore.setVisibility(View.INVISIBLE);
            });
            itemView.setTag(R.id.tag_viewtype, VIEWTYPE_MOVIE);
        }

        static AnimalMovieViewHolder newInstance(ViewGroup parent, LayoutInflater inflater) {
            return new AnimalMovieViewHolder(
                    inflater.inflate(R.layout.item_recycler_animal_info_movie, parent, false)
            );
        }

        @Override
        public void bindData(AnimalInfoAdapter adapter, int position) {
            List<MovieModel> animalMovieList = adapter.getAnimalMovieList();
            // Hands over the list together with afterLayout, so the inner adapter can tell a first
            // layout from a rebind.
            movieAdapter.setAnimalMovieList(animalMovieList, afterLayout);
            itemView.setTag(R.id.tag_position, position);
            // A new listener on every bind keeps the callbacks tied to the current adapter.
            movieAdapter.setListener(new AnimalInfoMovieAdapter.AnimalInfoMovieAdapterListener() {
                @Override
                public void onClickRelatedMovieItem(List<MovieModel> movieList, int position, MovieModel movie) {
                    adapter.onClickAnimalMovieItem(movieList, position, movie);
                }

                @Override
                public void onAfterLayout(boolean showMore) {
                    afterLayout = true;
                    groupShowMore.setVisibility(showMore ? View.VISIBLE : View.INVISIBLE);
                }
            });
        }
    }


    /**
     * Callbacks to the host. getRelatedMovieList and getIntroList are called from setZooModel; the
     * adapter's setRelatedMovieList and setIntroList are where their results can be handed back.
     */
    public interface AnimalInfoAdapterListener {
        boolean isLoggedIn();

        void getRelatedMovieList();

        void getIntroList();

        void onClickMakeFriend(AnimalInfoDetailModel animalInfo, boolean isAlreadyFriend);

        void onClickRelatedMovieItem(List<MovieModel> relatedMovieList, int position, MovieModel movie);

        void onClickAnimalMovieItem(List<MovieModel> relatedMovieList, int position, MovieModel movie);

        void onClickAnimalIntroItem(AnimalIntroModel introModel);

        void onClickZooTop();
    }
}
