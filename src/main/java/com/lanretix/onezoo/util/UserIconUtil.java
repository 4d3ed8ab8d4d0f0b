/*
 * Maps the nine built-in profile icons between list position, stored name and drawable resource.
 * The array order defines the positions, so lookups by position, name or index all refer to the
 * same entry. Name lookups scan the array in order, and a miss yields -1, 0 or the first icon's
 * name depending on the method.
 */
package com.lanretix.onezoo.util;

import androidx.annotation.DrawableRes;

import com.lanretix.onezoo.R;

public class UserIconUtil {
    private static final UserIcon[] USER_ICONS = new UserIcon[]{
            new UserIcon(R.drawable.member_icon_1, "profile_default_img1"),
            new UserIcon(R.drawable.member_icon_2, "profile_default_img2"),
            new UserIcon(R.drawable.member_icon_3, "profile_default_img3"),
            new UserIcon(R.drawable.member_icon_4, "profile_default_img4"),
            new UserIcon(R.drawable.member_icon_5, "profile_default_img5"),
            new UserIcon(R.drawable.member_icon_6, "profile_default_img6"),
            new UserIcon(R.drawable.member_icon_7, "profile_default_img7"),
            new UserIcon(R.drawable.member_icon_8, "profile_default_img8"),
            new UserIcon(R.drawable.member_icon_9, "profile_default_img9")
    };

    private UserIconUtil() {

    }

    /**
     * Returns -1 when no name matches, including for null, because the stored name is the receiver
     * of equals.
     */
    public static int getUserIconIndex(String userIconName) {
        int index = -1;

        for (int i = 0; i < USER_ICONS.length; i++) {
            if (USER_ICONS[i].getUserIconName().equals(userIconName)) {
                index = i;
                break;
            }
        }

        return index;
    }

    public static int getUserIconCount() {
        return USER_ICONS.length;
    }

    public static int getDrawableId(int position) {
        // Positions outside 0 to 8 return 0, which is not a valid resource id.
        int drawableId = 0;

        if (position >= 0 && position < USER_ICONS.length) {
            drawableId = USER_ICONS[position].getDrawableId();
        }

        return drawableId;
    }

    @DrawableRes
    public static int getDrawableId(String userIconName) {
        // An unknown or null name also yields 0.
        int drawableId = 0;

        for (UserIcon userIcon : USER_ICONS) {
            if (userIcon.getUserIconName().equals(userIconName)) {
                drawableId = userIcon.getDrawableId();
                break;
            }
        }

        return drawableId;
    }

    public static String getUserIconName(int position) {
        if (position >= 0 && position < USER_ICONS.length) {
            return USER_ICONS[position].getUserIconName();
        }

        // Out-of-range positions such as -1 or 9 fall back to the first icon,
        // profile_default_img1, instead of failing.
        return USER_ICONS[0].getUserIconName();
    }

    /**
     * Pairs an icon's drawable with the name stored for it; both fields are set only in the
     * constructor.
     */
    private static class UserIcon {
        @DrawableRes
        private int drawableId;
        private String userIconName;

        UserIcon(@DrawableRes int drawableId, String userIconName) {
            this.drawableId = drawableId;
            this.userIconName = userIconName;
        }

        int getDrawableId() {
            return drawableId;
        }

        String getUserIconName() {
            return userIconName;
        }
    }
}
