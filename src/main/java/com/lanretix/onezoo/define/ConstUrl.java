/*
 * Holds the fixed web addresses the app opens, as compile-time String constants in a class that
 * cannot be instantiated. Most point at the web subdomain, a few point at the bare domain, and the
 * privacy policy sits on a separate host. The payment-screen addresses are built at compile time
 * by joining a private base with a path. A host pattern is kept for testing whether a host name
 * belongs to the app's domain.
 */
package com.lanretix.onezoo.define;

/**
 * URL定数
 */
public final class ConstUrl {
    public static final String APP_INFO_DETAIL = "https://web.animal-park.example/share/notification/detail.htm";
    public static final String APP_INFO_LIST = "https://web.animal-park.example/share/notification/index.html";
    public static final String SEARCH_KEYWORD_GA = "https://web.animal-park.example/searchkeyword/index.html";
    /**
     * Uses the bare domain rather than the web subdomain. The host pattern below matches both,
     * because its leading group is optional.
     */
    public static final String ABOUT_ONE_ZOO = "https://animal-park.example/";
    public static final String ONE_ZOO_SCOPE_HELP = "https://web.animal-park.example/share/scope_help.html";
    public static final String HELP_STAMP_RALLY = "https://web.animal-park.example/share/stamprally.html";
    public static final String HELP_VOICE_GUIDE = "https://web.animal-park.example/share/voiceguide.html";
    public static final String UTILIZE_COUPON = "https://web.animal-park.example/coupon/utilize.html";
    public static final String REGISTERED_FREE_ACCOUNT = "https://web.animal-park.example/free/completed.html";
    /**
     * Same path as PAID_LP_PAYMENT below, but on the web subdomain instead of the payment base.
     */
    public static final String PAID_LP = "https://web.animal-park.example/paid/lp.html";
    public static final String MY_PAGE = "https://web.animal-park.example/mypage/index.html";
    public static final String CANCELLATION_RECONFIRMATION = "https://web.animal-park.example/cancellation/confirm.html";
    /**
     * Ends at a directory path with no file name, unlike the entries around it.
     */
    public static final String DELETE_ACCOUNT = "https://web.animal-park.example/cancellation";
    public static final String COUPON_INDEX = "https://web.animal-park.example/coupon/index.html";
    public static final String NEWS_TAB = "https://web.animal-park.example/news/index.html";
    /**
     * The only entry on a host outside the app's domain, so its host does not match
     * INTERNAL_WEBSITE_HOSTNAME_REGEXP. Its counterpart SMAPASS_PRIVACY_POLICY stays on the web
     * subdomain.
     */
    public static final String PRIVACY_POLICY = "https://www.carrier-company.example/app-policy/android/app-policy-animal-park-2.0.html";
    public static final String CONTACT_US = "https://web.animal-park.example/share/contact.html";
    public static final String AGREEMENT = "https://web.animal-park.example/share/terms.html";
    public static final String FREQUENTLY_ASKED_QUESTIONS = "https://web.animal-park.example/share/qa_android.html";
    public static final String VERSION_UPGRADE_AGREEMENT = "https://web.animal-park.example/share/terms_update.html";
    /**
     * The SMAPASS_ entries pair with AGREEMENT, VERSION_UPGRADE_AGREEMENT, SIDE_MENU_AGREEMENT and
     * PRIVACY_POLICY, giving a separate page for each.
     */
    public static final String SMAPASS_VERSION_UPGRADE_AGREEMENT = "https://web.animal-park.example/share/terms_update_smartPass.html";
    public static final String SMAPASS_AGREEMENT = "https://web.animal-park.example/share/terms_smartPass.html";
    public static final String SMAPASS_SIDE_MENU_AGREEMENT = "https://web.animal-park.example/share/terms_sidemenu_smartPass.html";
    public static final String SIDE_MENU_AGREEMENT = "https://web.animal-park.example/share/terms_sidemenu.html";
    public static final String SMAPASS_PRIVACY_POLICY = "https://web.animal-park.example/share/privacy_smartPass.html";
    /**
     * Private and empty, because the class only carries constants and nothing creates an instance.
     */
    private ConstUrl() {
    }

    public static final String ABOUT_FREE_ACCOUNT = "https://web.animal-park.example/about/free.html";
    public static final String ABOUT_PAID_ACCOUNT = "https://web.animal-park.example/about/paid.html";
    /**
     * Differs from ABOUT_ONE_ZOO only by its query string.
     */
    public static final String ABOUT_ONE_ZOO_APP = "https://animal-park.example/?view=app";
    /**
     * Same path as REGISTERED_PAID_ACCOUNT_PAYMENT, which is built from the payment base on the
     * bare domain instead.
     */
    public static final String REGISTERED_PAID_ACCOUNT = "https://web.animal-park.example/paid/completed.html";

    // 決済画面のベースとなるURL
    private static final String PAYMENT_BASE_URL = "https://animal-park.example/";

    // 決済画面の有料会員登録LP画面URL
    public static final String PAID_LP_PAYMENT = PAYMENT_BASE_URL + "paid/lp.html";

    // 決済画面の有料会員登録完了画面URL
    public static final String REGISTERED_PAID_ACCOUNT_PAYMENT = PAYMENT_BASE_URL + "paid/completed.html";

    // WebViewのベースとなるURL
    private static final String WEB_VIEW_BASE_URL = "https://web.animal-park.example/";

    // Basic認証のユーザID
    public static final String BASIC_AUTH_USER_ID = "YOUR_BASIC_AUTH_USER_ID";


    // Basic認証のパスワード
    public static final String BASIC_AUTH_PASSWORD = "YOUR_BASIC_AUTH_PASSWORD";
    /**
     * The host must be animal-park.example itself or end in it after a dot.
     * "web.animal-park.example" matches and "xanimal-park.example"
     * does not. Matching is case-sensitive, and the input must be a bare host name with no port or
     * path.
     */
    public static final String INTERNAL_WEBSITE_HOSTNAME_REGEXP = "^(.*\\.)?animal-park\\.example$";
}
