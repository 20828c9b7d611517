/*
 * Drives the account-creation screen, started with a mobile and a password in its intent, by
 * filling its fields directly, clicking its buttons and then checking toasts, started intents,
 * saved settings and stored wares. Area choice goes through a real CitySelectActivity built from
 * the intent the select button started, and its result is fed back by hand through receiveResult.
 * Two paths are covered: creating a shop through the boss fields, which leads to
 * AccountApproveActivity, and joining as staff with a secret code, which logs in and opens
 * MainActivity.
 */
package com.fenrelix.wldc.ui;

import static com.fenrelix.wldc.TestEnv.nextStarted;
import static com.fenrelix.wldc.TestEnv.server;
import static com.fenrelix.wldc.TestEnv.user;
import static com.fenrelix.wldc.TestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;

import com.fenrelix.wldc.R;
import com.fenrelix.wldc.dao.WareDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountCreateActivityTest {
    /**
     * Built anew in setUp, so no field text or view visibility carries over between tests.
     */
    private AccountCreateActivity activity;

    @Before
    public void setUp() {
        // server() runs before the activity is built, so whatever it prepares is in place when
        // setup() drives the activity's lifecycle.
        server();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountCreateActivity.class)
                .putExtra("mobile", "13900000009").putExtra("password", "pw9");
        activity = Robolectric.buildActivity(AccountCreateActivity.class, intent).setup().get();
    }

    /** Picks province, city and district in CitySelectActivity and hands the result back. */
    private void selectArea(String... names) {
        // The select button must start CitySelectActivity, and nextStarted takes that intent so
        // the picker is built from the very request the activity sent.
        activity.mBtnSelect.performClick();
        Intent request = nextStarted();
        CitySelectActivity select = Robolectric.buildActivity(CitySelectActivity.class, request).setup().get();
        ListView list = (ListView) select.findViewById(R.id.lv_area);
        // Each name is looked up in the same ListView, so the names must come in the order the
        // list offers its levels, and the scan has no end check, so every name must be present.
        for (String name : names) {
            int position = 0;
            while (!name.equals(list.getAdapter().getItem(position))) {
                position++;
            }
            list.performItemClick(null, position, position);
        }
        // After the last pick the picker must have finished with RESULT_OK, and its result intent
        // is handed back with the original request so the request code matches.
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, shadowOf(select).getResultIntent());
    }

    /**
     * Only the latest toast is compared, so a click that shows no new toast fails here unless the
     * previous toast had the same text.
     */
    private void clickExpectingToast(View button, String toast) {
        button.performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inputIsChecked() {
        // Each click reports the first field still missing or invalid, so filling one field moves
        // the check on to the next, e.g. "12345" has five digits and fails the six-digit rule,
        // while "100001" passes and the area check comes next.
        clickExpectingToast(activity.mBtnCreate, "请输入商户名称");
        activity.mTxtCompanyName.setText("新店");
        clickExpectingToast(activity.mBtnCreate, "请输入配送商名称");
        activity.mTxtInvitationCode.setText("12345");
        clickExpectingToast(activity.mBtnCreate, "邀请码为6位数字，请重新输入！");
        activity.mTxtInvitationCode.setText("100001");
        clickExpectingToast(activity.mBtnCreate, "请选择所在地区");
        // The staff tab swaps the boss layout for the staff layout, and its join button checks the
        // secret code first.
        activity.mTvStaff.performClick();
        assertEquals(View.VISIBLE, activity.mLayoutStaff.getVisibility());
        assertEquals(View.GONE, activity.mLayoutBoss.getVisibility());
        clickExpectingToast(activity.mBtnJoin, "请输入商户暗号");
        // None of the rejected clicks may have started an activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void selectedAreaIsShownAndAProvinceLikeItsCityHidden() {
        selectArea("广东省", "深圳市", "南山区");
        assertEquals(View.VISIBLE, activity.mTvProvince.getVisibility());
        assertEquals("广东省", activity.mTvProvince.getText().toString());
        // With 北京市 picked at both province and city level the province line is hidden, while the
        // earlier 广东省 pick showed it.
        selectArea("北京市", "北京市", "朝阳区");
        assertEquals(View.GONE, activity.mTvProvince.getVisibility());
        assertEquals("北京市", activity.mTvCity.getText().toString());
        assertEquals("朝阳区", activity.mTvDistrict.getText().toString());
    }

    @Test
    public void createdShopOpensTheApplication() {
        activity.mTxtCompanyName.setText("新店");
        activity.mTxtSupplierName.setText("本地配送");
        activity.mTxtBossName.setText("钱老板");
        selectArea("北京市", "北京市", "东城区");
        activity.mBtnCreate.performClick();
        Intent approve = nextStarted();
        assertEquals(AccountApproveActivity.class.getName(), approve.getComponent().getClassName());
        assertEquals("13900000009", approve.getStringExtra("mobile"));
        assertEquals("新店", approve.getStringExtra("shopName"));
        assertEquals("本地配送", approve.getStringExtra("supplierName"));
        // With province and city both 北京市, the location extra holds the city and the district
        // separated by two spaces.
        assertEquals("北京市  东城区", approve.getStringExtra("location"));
        // The boss name typed in the form shows up as realName on the user record for this mobile.
        assertEquals("钱老板", user("13900000009").get("realName").getAsString());
    }

    @Test
    public void unknownInvitationCodeToastsErrmsg() {
        activity.mTxtCompanyName.setText("新店");
        activity.mTxtInvitationCode.setText("999999");
        selectArea("浙江省", "杭州市", "西湖区");
        activity.mBtnCreate.performClick();
        // waitFor is needed because the error toast comes only after the invitation-code request
        // answers.
        waitFor(() -> "邀请码不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void joinedStaffIsLoggedInWithWaresAndOpensMain() throws Exception {
        activity.mTvStaff.performClick();
        activity.mTxtSecretCode.setText("888888");
        activity.mTxtStaffName.setText("孙员工");
        activity.mBtnJoin.performClick();
        // Joining with code 888888 starts MainActivity and leaves the login flag, shop p1, the
        // mobile, supplier s1 and three stored wares behind.
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        SharedPreferences settings = activity.getSharedPreferences("settings", Context.MODE_PRIVATE);
        assertTrue(settings.getBoolean("Login_IsLogin", false));
        assertEquals("p1", settings.getString("Login_ShopId", ""));
        assertEquals("13900000009", settings.getString("Login_Mobile", ""));
        // The saved password is compared with the one on the user record rather than the typed
        // "pw9".
        assertEquals(user("13900000009").get("password").getAsString(), settings.getString("Login_Password", ""));
        assertEquals("s1", settings.getString("SupplierId", ""));
        assertEquals(3, new WareDao(activity).searchAll().size());
    }

    @Test
    public void joinedStaffOfSeveralSuppliersMustChooseOne() {
        activity.mTvStaff.performClick();
        activity.mTxtSecretCode.setText("666666");
        activity.mBtnJoin.performClick();
        // The activity's own mDialog does not satisfy the wait, only a later dialog does, which is
        // the supplier choice.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog() != activity.mDialog);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Back must not close the supplier choice, so a staff member of several suppliers cannot
        // skip it.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void unknownSecretCodeToastsErrmsg() {
        activity.mTvStaff.performClick();
        activity.mTxtSecretCode.setText("000000");
        activity.mBtnJoin.performClick();
        // An unknown secret code shows the reply's message as a toast once the request answers.
        waitFor(() -> "商户暗号不存在".equals(ShadowToast.getTextOfLatestToast()));
    }
}
