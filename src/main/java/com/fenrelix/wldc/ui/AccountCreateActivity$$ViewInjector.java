/*
 * Binds the views of the account creation screen into the activity's fields, and later clears
 * them. inject looks up each of 27 view ids in the source through the ButterKnife finder, checks
 * each view against its field's declared type and assigns it. reset sets the same 27 fields back
 * to null. inject can only succeed once the layout holding every one of these ids is in place,
 * because each lookup is required. reset is the teardown counterpart that drops those view
 * references.
 */
package com.fenrelix.wldc.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.fenrelix.wldc.R;

// Generated code from Butter Knife. Do not modify!
public class AccountCreateActivity$$ViewInjector<T extends com.fenrelix.wldc.ui.AccountCreateActivity> implements ButterKnife.Injector<T> {
  /**
   * Each id is looked up with findRequiredView, so a layout that lacks any of these ids stops
   * injection with an error quoting the field description string. castView then checks the view
   * against the field's declared type; for example, R.id.toolbar must resolve to a Toolbar. The
   * lookups follow the field declaration order and do not depend on one another.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'mToolbarTitle'");
    target.mToolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'mToolbarTitle'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.tv_boss, "field 'mTvBoss'");
    target.mTvBoss = finder.castView(view, R.id.tv_boss, "field 'mTvBoss'");
    view = finder.findRequiredView(source, R.id.line_boss, "field 'mLineBoss'");
    // The divider fields are declared as plain View, so the found view is assigned without a cast.
    // The same holds for mLineStaff below.
    target.mLineBoss = view;
    view = finder.findRequiredView(source, R.id.tv_staff, "field 'mTvStaff'");
    target.mTvStaff = finder.castView(view, R.id.tv_staff, "field 'mTvStaff'");
    view = finder.findRequiredView(source, R.id.line_staff, "field 'mLineStaff'");
    target.mLineStaff = view;
    // Text inputs come in pairs: the EditText holds the text the activity reads and validates, and
    // its TextInputLayout wrapper carries the floating hint the activity sets in showContent.
    view = finder.findRequiredView(source, R.id.txt_company_name, "field 'mTxtCompanyName'");
    target.mTxtCompanyName = finder.castView(view, R.id.txt_company_name, "field 'mTxtCompanyName'");
    view = finder.findRequiredView(source, R.id.companyNameWrapper, "field 'mCompanyNameWrapper'");
    target.mCompanyNameWrapper = finder.castView(view, R.id.companyNameWrapper, "field 'mCompanyNameWrapper'");
    view = finder.findRequiredView(source, R.id.txt_supplier_name, "field 'mTxtSupplierName'");
    target.mTxtSupplierName = finder.castView(view, R.id.txt_supplier_name, "field 'mTxtSupplierName'");
    view = finder.findRequiredView(source, R.id.supplierNameWrapper, "field 'mSupplierNameWrapper'");
    target.mSupplierNameWrapper = finder.castView(view, R.id.supplierNameWrapper, "field 'mSupplierNameWrapper'");
    view = finder.findRequiredView(source, R.id.layout_boss, "field 'mLayoutBoss'");
    target.mLayoutBoss = finder.castView(view, R.id.layout_boss, "field 'mLayoutBoss'");
    view = finder.findRequiredView(source, R.id.txt_secret_code, "field 'mTxtSecretCode'");
    target.mTxtSecretCode = finder.castView(view, R.id.txt_secret_code, "field 'mTxtSecretCode'");
    view = finder.findRequiredView(source, R.id.secretCodeWrapper, "field 'mSecretCodeWrapper'");
    target.mSecretCodeWrapper = finder.castView(view, R.id.secretCodeWrapper, "field 'mSecretCodeWrapper'");
    view = finder.findRequiredView(source, R.id.tv_description, "field 'mTvDescription'");
    target.mTvDescription = finder.castView(view, R.id.tv_description, "field 'mTvDescription'");
    view = finder.findRequiredView(source, R.id.layout_staff, "field 'mLayoutStaff'");
    target.mLayoutStaff = finder.castView(view, R.id.layout_staff, "field 'mLayoutStaff'");
    view = finder.findRequiredView(source, R.id.tv_province, "field 'mTvProvince'");
    target.mTvProvince = finder.castView(view, R.id.tv_province, "field 'mTvProvince'");
    view = finder.findRequiredView(source, R.id.tv_city, "field 'mTvCity'");
    target.mTvCity = finder.castView(view, R.id.tv_city, "field 'mTvCity'");
    view = finder.findRequiredView(source, R.id.tv_district, "field 'mTvDistrict'");
    target.mTvDistrict = finder.castView(view, R.id.tv_district, "field 'mTvDistrict'");
    view = finder.findRequiredView(source, R.id.txt_boss_name, "field 'mTxtBossName'");
    target.mTxtBossName = finder.castView(view, R.id.txt_boss_name, "field 'mTxtBossName'");
    view = finder.findRequiredView(source, R.id.bossNameWrapper, "field 'mBossNameWrapper'");
    target.mBossNameWrapper = finder.castView(view, R.id.bossNameWrapper, "field 'mBossNameWrapper'");
    view = finder.findRequiredView(source, R.id.txt_staff_name, "field 'mTxtStaffName'");
    target.mTxtStaffName = finder.castView(view, R.id.txt_staff_name, "field 'mTxtStaffName'");
    view = finder.findRequiredView(source, R.id.staffNameWrapper, "field 'mStaffNameWrapper'");
    target.mStaffNameWrapper = finder.castView(view, R.id.staffNameWrapper, "field 'mStaffNameWrapper'");
    // Apart from the two tab labels, these three buttons are the only injected views the activity
    // attaches click listeners to.
    view = finder.findRequiredView(source, R.id.btn_select, "field 'mBtnSelect'");
    target.mBtnSelect = finder.castView(view, R.id.btn_select, "field 'mBtnSelect'");
    view = finder.findRequiredView(source, R.id.btn_create, "field 'mBtnCreate'");
    target.mBtnCreate = finder.castView(view, R.id.btn_create, "field 'mBtnCreate'");
    view = finder.findRequiredView(source, R.id.btn_join, "field 'mBtnJoin'");
    target.mBtnJoin = finder.castView(view, R.id.btn_join, "field 'mBtnJoin'");
    view = finder.findRequiredView(source, R.id.txt_invitation_code, "field 'mTxtInvitationCode'");
    target.mTxtInvitationCode = finder.castView(view, R.id.txt_invitation_code, "field 'mTxtInvitationCode'");
    view = finder.findRequiredView(source, R.id.invitationCodeWrapper, "field 'mInvitationCodeWrapper'");
    target.mInvitationCodeWrapper = finder.castView(view, R.id.invitationCodeWrapper, "field 'mInvitationCodeWrapper'");
  }

  /**
   * Nulls every field that inject assigned, in the same order, so the activity keeps no references
   * to its views after teardown. Calling it before inject only writes nulls over nulls.
   */
  @Override public void reset(T target) {
    target.mToolbarTitle = null;
    target.mToolbar = null;
    target.mTvBoss = null;
    target.mLineBoss = null;
    target.mTvStaff = null;
    target.mLineStaff = null;
    target.mTxtCompanyName = null;
    target.mCompanyNameWrapper = null;
    target.mTxtSupplierName = null;
    target.mSupplierNameWrapper = null;
    target.mLayoutBoss = null;
    target.mTxtSecretCode = null;
    target.mSecretCodeWrapper = null;
    target.mTvDescription = null;
    target.mLayoutStaff = null;
    target.mTvProvince = null;
    target.mTvCity = null;
    target.mTvDistrict = null;
    target.mTxtBossName = null;
    target.mBossNameWrapper = null;
    target.mTxtStaffName = null;
    target.mStaffNameWrapper = null;
    target.mBtnSelect = null;
    target.mBtnCreate = null;
    target.mBtnJoin = null;
    target.mTxtInvitationCode = null;
    target.mInvitationCodeWrapper = null;
  }
}
