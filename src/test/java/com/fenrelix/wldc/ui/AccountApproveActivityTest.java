/*
 * Robolectric tests that open the account approval screen with applicant extras, then check which
 * contact rows show and what text they hold.
 */
package com.fenrelix.wldc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountApproveActivityTest {

    /**
     * Adds one applicant extra plus fixed shop, supplier and location extras, then runs the
     * activity through setup to the resumed state.
     */
    private AccountApproveActivity open(String extra, String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountApproveActivity.class)
                .putExtra(extra, value).putExtra("shopName", "新店")
                .putExtra("supplierName", "本地配送").putExtra("location", "北京市  东城区");
        return Robolectric.buildActivity(AccountApproveActivity.class, intent).setup().get();
    }

    @Test
    public void mobileApplicantSeesTheMobileRowAndReturnCloses() {
        AccountApproveActivity activity = open("mobile", "13900000009");
        // With only a mobile extra, the mLayoutWx row is hidden.
        assertEquals(View.GONE, activity.mLayoutWx.getVisibility());
        assertEquals("13900000009", activity.mTvMobile.getText().toString());
        assertEquals("新店", activity.mTvCompany.getText().toString());
        assertEquals("本地配送", activity.mTvSupplier.getText().toString());
        assertEquals("北京市  东城区", activity.mTvLocation.getText().toString());
        // The return button must finish the activity.
        activity.mBtnReturn.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void weChatApplicantSeesTheNicknameRow() {
        AccountApproveActivity activity = open("wxNickName", "小钱");
        // Only wxNickName is passed, so the mobile row is hidden and the nickname row shown.
        assertEquals(View.GONE, activity.mLayoutMobile.getVisibility());
        assertEquals(View.VISIBLE, activity.mLayoutWx.getVisibility());
        assertEquals("小钱", activity.mTvWx.getText().toString());
    }

    @Test
    public void applicantWithMobileAndWeChatSeesBoth() {
        // Built without the shop, supplier and location extras, so this test checks only that both
        // contact texts are filled when both extras are present.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountApproveActivity.class)
                .putExtra("mobile", "13900000009").putExtra("wxNickName", "小钱");
        AccountApproveActivity activity = Robolectric.buildActivity(AccountApproveActivity.class, intent).setup().get();
        assertEquals("13900000009", activity.mTvMobile.getText().toString());
        assertEquals("小钱", activity.mTvWx.getText().toString());
    }
}
