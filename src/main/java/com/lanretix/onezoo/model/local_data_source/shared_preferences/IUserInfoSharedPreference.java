/*
 * Contract for a user-info store covering identity values (user id, user name, access token, icon
 * name), a payment value, a tab position, play-time limits with increment and reset, login and
 * logged-out-tap state, and string status readers for login and payment. Only the signatures are
 * shown here, so the return meanings come from the implementing class.
 */
package com.lanretix.onezoo.model.local_data_source.shared_preferences;

public interface IUserInfoSharedPreference {
    void writeUserId(String userId);
    String readUserId();
    void writeUserName(String userName);
    String readUserName();
    void writeAccessToken(String accessToken);
    String readAccessToken();
    void writeUserIconName(String userIconComponent);
    String readUserIconName();
    void writeUserPayment(int userPayment);
    int readUserPayment();
    void writeTabPosition(int tabPosition);
    int readTabPosition();
    boolean isRegisteredOnezooAccount();
    boolean isMovieLimited();
    boolean incrementPlayTime();
    void resetLimit();
    void writeDefPlayMaxTime(int defPlayMaxTime);
    void writePlayMaxTime(int playMaxTime);
    int readPlayTime();
    boolean isLoggedIn();
    String getLoginStatus();
    boolean isTappedLoggedOut();
    void setTappedLoggedOut(boolean isTapped);
    void changeToLoggedInState();
    void changeToLoggedOutState();
    String getUserPaymentStatus();
}
