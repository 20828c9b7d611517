/*
 * Shows the current shop's staff list. The list starts with the current user from App, then adds
 * the staff returned by a GET request keyed by the shop id, and an adapter is built over that same
 * list once the reply arrives. setContentView, getData and showContent are BaseActivity hooks.
 * mLvStaff must already be injected when super.onCreate returns, because onCreate attaches its
 * click listener right after.
 */
package com.fenrelix.wldc.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.fenrelix.wldc.App;
import com.fenrelix.wldc.R;
import com.fenrelix.wldc.models.User;
import com.fenrelix.wldc.ui.adapters.StaffAdapter;
import com.fenrelix.wldc.utils.GSONUtils;
import com.fenrelix.wldc.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class StaffActivity extends BaseActivity {

    @InjectView(R.id.toolbar_title)
    TextView mToolbarTitle;
    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.lv_staff)
    ListView mLvStaff;
    /**
     * Spinner shown while the staff request runs; created in setContentView.
     */
    ProgressDialog mDialog;

    StaffAdapter mStaffAdapter;

    /**
     * Shared by the adapter and the click listener, so a row position indexes it directly, with
     * the current user at position 0.
     */
    List<User> mUserList = new ArrayList<User>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLvStaff.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a row shows that person's mobile number.
                ToastUtils.showShort(mUserList.get(position).getMobile());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the injected view fields when the activity is destroyed.
        ButterKnife.reset(this);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_staff);
        ButterKnife.inject(this);
        mDialog = new ProgressDialog(this);
    }

    @Override
    public void getData() {
        // The current user is added before the request, so it stays first in the list.
        mUserList.add(App.getCurrentUser());
        getStaff();
    }

    @Override
    public void showContent() {
        mToolbarTitle.setText(R.string.title_my_staff);
        setSupportActionBar(mToolbar);
        ActionBar bar = getSupportActionBar();
        bar.setDisplayShowTitleEnabled(false);
        bar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow finishes the activity; other items go to the default handling.
        boolean handled;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    private void getStaff() {
        final String url = "http://app.example:8080/api/user/staff";
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("ShopId", App.getShop().getShopId());
        // The progress dialog cannot be cancelled, so the user waits until a success or failure
        // callback closes it.
        client.get(url, params, new TextHttpResponseHandler() {

            @Override
            public void onStart() {
                mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 圆圈
                mDialog.setMessage(getString(R.string.msg_data_transfer));
                mDialog.setIndeterminate(false);
                mDialog.setCancelable(false);
                mDialog.show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                mDialog.cancel();
                try {
                    JSONObject json = new JSONObject(responseString);
                    // A missing users key throws JSONException, which shows an error toast and
                    // leaves no adapter set.
                    String users = json.getString("users");
                    List<User> staffList = GSONUtils.getListFromJson(users, User[].class);
                    mUserList.addAll(staffList);
                    // A new adapter is created on each success, over the same mUserList.
                    mStaffAdapter = new StaffAdapter(mUserList
                            ,StaffActivity.this);
                   mLvStaff.setAdapter(mStaffAdapter);
                } catch (JSONException e) {
                    mDialog.cancel();
                    e.printStackTrace();
                    ToastUtils.showShort(R.string.msg_error_json);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                mDialog.cancel();
                ToastUtils.showShort(getString(R.string.msg_api_error_unknown));
            }
        });
    }
}
