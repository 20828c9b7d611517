/*
 * Checks that the mobile and password fields are filled, then either posts them to the login API
 * or passes them on to AccountCreateActivity. When errcode is zero, it saves the returned user's
 * shop id, user id, mobile, server password and wxUnionId under the Login_* keys of the settings
 * preferences. It then opens SplashActivity, which finishes the login. Any other errcode shows the
 * server's errmsg.
 */
package com.fenrelix.wldc.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.fenrelix.wldc.R;
import com.fenrelix.wldc.models.User;
import com.fenrelix.wldc.utils.GSONUtils;
import com.fenrelix.wldc.utils.ToastUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录：保存登录信息后由加载页登录、选择配送商并同步数据
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText mEtMobile;
    private EditText mEtPassword;
    /**
     * Opened in getData, so it is ready before either button can be clicked.
     */
    private SharedPreferences settings;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_login);
        mEtMobile = (EditText) findViewById(R.id.et_mobile);
        mEtPassword = (EditText) findViewById(R.id.et_password);
    }

    @Override
    public void getData() {
        settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    @Override
    public void showContent() {
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.btn_register).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the mobile is trimmed; the password is used exactly as typed.
        String mobile = mEtMobile.getText().toString().trim();
        String password = mEtPassword.getText().toString();
        // Both checks run before the button is identified, so registering also needs a password.
        if (mobile.isEmpty()) {
            ToastUtils.showShort(R.string.msg_input_mobile);
            return;
        }
        if (password.isEmpty()) {
            ToastUtils.showShort(R.string.msg_input_password);
            return;
        }
        switch (v.getId()) {
            case R.id.btn_login:
                login(mobile, password);
                break;
            case R.id.btn_register:   //注册新商户
                Intent intent = new Intent(this, AccountCreateActivity.class);
                intent.putExtra("mobile", mobile);
                intent.putExtra("password", password);
                startActivity(intent);
                break;
        }
    }

    private void login(String mobile, String password) {
        String url = "http://app.example:8080/api/user/login2";
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("Mobile", mobile);
        params.put("Password", password);
        // Sent as false because the password comes straight from the input field.
        params.put("IsEncrypt", false);
        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A failed request or a non-2xx response shows one generic message.
                ToastUtils.showShort(R.string.msg_api_error_unknown);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    // A missing errcode, or a missing user when errcode is zero, throws
                    // JSONException and ends in the catch below.
                    if (jsonObject.getInt("errcode") == 0) {
                        //保存登录信息，由加载页完成登录
                        User user = GSONUtils.getObjectFromJson(jsonObject.getString("user"), User.class);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putBoolean("Login_IsLogin", true);
                        // The password saved is the one in the server's user object, not the typed
                        // text.
                        editor.putString("Login_ShopId", user.getShopId());
                        editor.putString("Login_UserId", user.getId());
                        editor.putString("Login_Mobile", user.getMobile());
                        editor.putString("Login_Password", user.getPassword());
                        editor.putString("Login_WxUnionId", user.getWxUnionId());
                        // apply writes to disk in the background, but reads made later in this
                        // process already see the new values.
                        editor.apply();
                        startActivity(new Intent(LoginActivity.this, SplashActivity.class));
                        // Finishing removes the login screen, so Back from the splash flow does
                        // not return to it.
                        finish();
                    } else {
                        ToastUtils.showShort(jsonObject.getString("errmsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed JSON or a missing field shows the JSON error message.
                    ToastUtils.showShort(R.string.msg_error_json);
                }
            }
        });
    }
}
