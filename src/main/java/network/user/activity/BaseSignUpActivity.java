/*
 * Gives empty bodies for BaseActivity's initViews and initEvents and for every ISignUpCallback
 * method. A subclass can then pass itself as the callback to UserController and override only the
 * results it handles.
 */
package network.user.activity;

import android.pattern.BaseActivity;

import java.util.ArrayList;

import network.user.callback.ISignUpCallback;
import network.user.model.Profile;

public class BaseSignUpActivity extends BaseActivity implements ISignUpCallback {
    @Override
    protected void initViews() {

    }

    @Override
    protected void initEvents() {

    }

    @Override
    public void onVerifyCodeSent(boolean isSuccess, String message, String mobile) {

    }

    @Override
    public void onVerifyCodeChecked(String verifyCode, String message, String mobile) {

    }

    @Override
    public void onSignUpComplete(boolean isSuccess, String message, String mobile, String pwd, String token) {

    }

    @Override
    public void onPasswordFound(boolean isSuccess, String message, String mobile, String pwd) {

    }

    /**
     * UserController fills isNewUser with the success flag of its exist request and passes an
     * empty message when that request succeeds.
     */
    @Override
    public void onGetUserExistResult(boolean isNewUser, String username, String message) {

    }

    @Override
    public void onSearchUser(boolean isSuccess, ArrayList<Profile> list, String message) {

    }

    @Override
    public void onTransferAccount(boolean isSuccess, String message) {

    }

    @Override
    public void onWheelSave(int wheelType, int dateType, String[] valueArray) {

    }
}
