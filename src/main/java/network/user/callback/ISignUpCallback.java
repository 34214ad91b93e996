package network.user.callback;

import java.util.ArrayList;

import network.user.model.Profile;

/**
 * Results of the account requests sent through UserController. Each request ends in exactly one
 * call; on failure the flag is false and message holds the reason.
 */
public interface ISignUpCallback {
    void onVerifyCodeSent(boolean isSuccess, String message, String mobile);

    /**
     * verifyCode is the code that was sent when the server accepted it, and null when it was
     * rejected.
     */
    void onVerifyCodeChecked(String verifyCode, String message, String mobile);

    void onSignUpComplete(boolean isSuccess, String message, String mobile, String pwd, String token);

    void onPasswordFound(boolean isSuccess, String message, String mobile, String pwd);

    void onGetUserExistResult(boolean isNewUser, String username, String message);

    void onSearchUser(boolean isSuccess, ArrayList<Profile> list, String message);

    void onTransferAccount(boolean isSuccess, String message);

    /**
     * The value picked on a wheel of this module. The app's own wheels report through
     * com.torsavan.youping.util.Utils.OnWheelInfoSaveCallback, which the screens that show one
     * implement directly.
     */
    void onWheelSave(int wheelType, int dateType, String[] valueArray);
}
