/*
 * Builds the side menu rows from the SideMenuItem enum, with one row per constant in declaration
 * order. getCount returns the number of constants. getView takes the constant whose ordinal equals
 * the position and inflates a fresh row for it. Section constants become header rows that show
 * only a title. The other constants become cells with an icon and a title, and some use a two-line
 * layout that can also show a subtitle. Items are never added to the ArrayAdapter base, so the
 * rows come from the enum alone, and every call inflates a new view instead of reusing a recycled
 * one.
 */
package com.lanretix.onezoo.view.side_menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanretix.onezoo.R;

/**
 * Raw ArrayAdapter with no items added; getCount and getView are overridden, so the base class's
 * item storage plays no part.
 */
public class SideMenuAdapter extends ArrayAdapter {

    /**
     * Taken from the constructor's context and used by every row builder below.
     */
    private LayoutInflater inflater;

    public SideMenuAdapter(Context context) {
        // Resource 0 is passed because getView never calls the base implementation that would
        // inflate it.
        super(context, 0);

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Tied to the enum: adding a constant adds a row, and reordering the constants reorders
        // the menu.
        return SideMenuItem.values().length;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Position is used as an ordinal, so it must lie in 0 to getCount() - 1; for example,
        // position 4 is ZOO_LIST.
        switch (SideMenuItem.values()[position]) {

            case MOVIE_MENU_SECTION:
                convertView = movieSection();
                break;

            case MOVIE_TOP:
                convertView = movieTop();
                break;

            case SEARCH:
                convertView = search();
                break;

            case ZOO_MENU_SECTION:
                convertView = zooMenuSection();
                break;

            case ZOO_LIST:
                convertView = zooList();
                break;

            case COUPON:
                convertView = coupon();
                break;

            case NEWS:
                convertView = oneZooNews();
                break;

            case ETC_MENU_SECTION:
                convertView = etcMenuSection();
                break;

            case ABOUT_ONE_ZOO:
                convertView = aboutOneZoo();
                break;

            case APP_INFO:
                convertView = appInfo();
                break;

            case FREQUENTLY_ASKED_QUESTIONS:
                convertView = frequentlyAskedQuestions();
                break;

            case LOCATION:
                convertView = locationSetting();
                break;

            case NOTIFICATION:
                convertView = notificationSetting();
                break;

            case CONTACT_US:
                convertView = contactUs();
                break;

            case AGREEMENT:
                convertView = agreement();
                break;

            case PRIVACY_POLICY:
                convertView = privacyPolicy();
                break;

            // Reached only by a constant without a case, which would return whatever convertView
            // the list passed in.
            default:
                break;
        }

        // The convertView passed in is never reused as a row; each case replaces it with a newly
        // inflated view.
        return convertView;
    }

    /**
     * Header row that opens the movie group, made from the section layout with only a title set.
     */
    private View movieSection() {
        // With a null root, the layout parameters declared on the row's root element are not
        // applied against the list parent.
        View view = inflater.inflate(R.layout.item_sidemenu_section, null);

        TextView title = view.findViewById(R.id.side_menu_section_title);
        title.setText("動画メニュー");

        return view;
    }

    /**
     * Single-line cell: the icon and title are set on the item_sidemenu_cell layout.
     */
    private View movieTop() {
        View view = inflater.inflate(R.layout.item_sidemenu_cell, null);

        ImageView icon = view.findViewById(R.id.side_menu_cell_icon);
        // Context.getDrawable resolves the drawable against the adapter context's theme.
        icon.setImageDrawable(getContext().getDrawable(R.drawable.side_menu_icon_video_top));

        TextView title = view.findViewById(R.id.side_menu_cell_title);
        title.setText("動画トップ");

        return view;
    }

    private View search() {
        View view = inflater.inflate(R.layout.item_sidemenu_cell, null);

        ImageView icon = view.findViewById(R.id.side_menu_cell_icon);
        icon.setImageDrawable(getContext().getDrawable(R.drawable.side_menu_icon_search));

        TextView title = view.findViewById(R.id.side_menu_cell_title);
        title.setText("検索トップ");

        return view;
    }

    /**
     * Header row that opens the zoo group, ahead of ZOO_LIST, COUPON and NEWS.
     */
    private View zooMenuSection() {
        View view = inflater.inflate(R.layout.item_sidemenu_section, null);

        TextView title = view.findViewById(R.id.side_menu_section_title);
        title.setText("動物園メニュー");

        return view;
    }

    /**
     * Two-line cell: it uses the tow_row ids of item_sidemenu_cell_two_rows and fills both the
     * title and the subtitle.
     */
    private View zooList() {
        View view = inflater.inflate(R.layout.item_sidemenu_cell_two_rows, null);

        ImageView icon = view.findViewById(R.id.side_menu_cell_tow_row_icon);
        icon.setImageDrawable(getContext().getDrawable(R.drawable.side_menu_icon_zoo_list));

        TextView title = view.findViewById(R.id.side_menu_cell_tow_row_title);
        title.setText("動物園一覧");

        TextView subTitle = view.findViewById(R.id.side_menu_cell_tow_row_subtitle);
        subTitle.setText("アプリがご利用になれる動物園一覧");

        return view;
    }

    private View coupon() {
        View view = inflater.inflate(R.layout.item_sidemenu_cell_two_rows, null);

        ImageView icon = view.findViewById(R.id.side_menu_cell_tow_row_icon);
        icon.setImageDrawable(getContext().getDrawable(R.drawable.side_menu_icon_coupon));

        TextView title = view.findViewById(R.id.side_menu_cell_tow_row_title);
        title.setText("one zooクーポン");

        TextView subTitle = view.findViewById(R.id.side_menu_cell_tow_row_subtitle);
        subTitle.setText("お得に楽しめるクーポン一覧");

        return view;
    }

    /**
     * Uses the two-line layout but sets no subtitle, so that view keeps whatever the layout
     * defines.
     */
    private View oneZooNews() {
        View view = inflater.inflate(R.layout.item_sidemenu_cell_two_rows, null);

        ImageView icon = view.findViewById(R.id.side_menu_cell_tow_row_icon);
        icon.setImageDrawable(getContext().getDrawable(R.drawable.side_menu_icon_news));

        TextView title = view.findViewById(R.id.side_menu_cell_tow_row_title);
        title.setText("one zooニュース");

        return view;
    }

    private View oneZooScope() {
        View view = inflater.inflate(R.layout.item_sidemenu_cell_two_rows, null);

        ImageView icon = view.findViewById(R.id.side_menu_cell_tow_row_icon);
        icon.setImageDrawable(getContext().getDrawable(R.drawable.side_menu_icon_scope));

        TextView title = view.findViewById(R.id.side_menu_cell_tow_row_title);
        title.setText(R.string.one_zoo_scope);

        return view;
    }

    /**
     * Header row that opens the last group, covering ABOUT_ONE_ZOO through PRIVACY_POLICY.
     */
    private View etcMenuSection() {
        View view = inflater.inflate(R.layout.item_sidemenu_section, null);

        TextView title = view.findViewById(R.id.side_menu_section_title);
        title.setText("その他メニュー");

        return view;
    }

    /**
     * Single-line cell, made the same way as movieTop, with its own icon and title.
     */
    private View aboutOneZoo() {
        View view = inflater.inflate(R.layout.item_sidemenu_cell, null);

        ImageView icon = view.findViewById(R.id.side_menu_cell_icon);
        icon.setImageDrawable(getContext().getDrawable(R.drawable.side_menu_icon_one_zoo));

        TextView title = view.findViewById(R.id.side_menu_cell_title);
        title.setText("one zooについて");

        return view;
    }

    private View appInfo() {
        View view = inflater.inflate(R.layout.item_sidemenu_cell, null);

        ImageView icon = view.findViewById(R.id.side_menu_cell_icon);
        icon.setImageDrawable(getContext().getDrawable(R.drawable.side_menu_icon_info));

        TextView title = view.findViewById(R.id.side_menu_cell_title);
        title.setText("アプリからのお知らせ");

        return view;
    }

    private View frequentlyAskedQuestions() {
        View view = inflater.inflate(R.layout.item_sidemenu_cell, null);

        ImageView icon = view.findViewById(R.id.side_menu_cell_icon);
        icon.setImageDrawable(getContext().getDrawable(R.drawable.side_menu_icon_faq));

        TextView title = view.findViewById(R.id.side_menu_cell_title);
        title.setText("よくあるご質問");

        return view;
    }

    private View locationSetting() {
        View view = inflater.inflate(R.layout.item_sidemenu_cell, null);

        ImageView icon = view.findViewById(R.id.side_menu_cell_icon);
        icon.setImageDrawable(getContext().getDrawable(R.drawable.side_menu_icon_location));

        TextView title = view.findViewById(R.id.side_menu_cell_title);
        title.setText("位置情報設定");

        return view;
    }

    private View notificationSetting() {
        View view = inflater.inflate(R.layout.item_sidemenu_cell, null);

        ImageView icon = view.findViewById(R.id.side_menu_cell_icon);
        icon.setImageDrawable(getContext().getDrawable(R.drawable.side_menu_icon_notification));

        TextView title = view.findViewById(R.id.side_menu_cell_title);
        title.setText("通知設定");

        return view;
    }


    private View contactUs() {
        View view = inflater.inflate(R.layout.item_sidemenu_cell, null);

        ImageView icon = view.findViewById(R.id.side_menu_cell_icon);
        icon.setImageDrawable(getContext().getDrawable(R.drawable.side_menu_icon_contact_us));

        TextView title = view.findViewById(R.id.side_menu_cell_title);
        title.setText("お問い合わせ");

        return view;
    }

    private View agreement() {
        View view = inflater.inflate(R.layout.item_sidemenu_cell, null);

        ImageView icon = view.findViewById(R.id.side_menu_cell_icon);
        // Uses the same side_menu_icon_privacy drawable as privacyPolicy.
        icon.setImageDrawable(getContext().getDrawable(R.drawable.side_menu_icon_privacy));

        TextView title = view.findViewById(R.id.side_menu_cell_title);
        title.setText("ご利用規約");

        return view;
    }

    private View privacyPolicy() {
        View view = inflater.inflate(R.layout.item_sidemenu_cell, null);

        ImageView icon = view.findViewById(R.id.side_menu_cell_icon);
        icon.setImageDrawable(getContext().getDrawable(R.drawable.side_menu_icon_privacy));

        TextView title = view.findViewById(R.id.side_menu_cell_title);
        title.setText("プライバシーポリシー");

        return view;
    }

    /**
     * Declaration order is display order, and each constant's ordinal is its row index. Each
     * *_SECTION constant comes before the cells of its group, and every constant needs a case in
     * getView to get its own row.
     */
    public enum SideMenuItem {
        MOVIE_MENU_SECTION,
        MOVIE_TOP,
        SEARCH,
        ZOO_MENU_SECTION,
        ZOO_LIST,
        COUPON,
        NEWS,
        ETC_MENU_SECTION,
        ABOUT_ONE_ZOO,
        APP_INFO,
        FREQUENTLY_ASKED_QUESTIONS,
        LOCATION,
        NOTIFICATION,
        CONTACT_US,
        AGREEMENT,
        PRIVACY_POLICY
    }

}
