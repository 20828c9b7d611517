/*
 * Binds each of the approval screen's eleven annotated view fields to its view in the layout, and
 * clears them again. inject looks up every id in source through the finder, which throws for a
 * missing view and names the field in the message, then casts the view to the field's type. reset
 * nulls the same fields so the activity no longer holds its views. inject has to run before any of
 * these fields is read.
 */
package com.fenrelix.wldc.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.fenrelix.wldc.R;

public class AccountApproveActivity$$ViewInjector<T extends com.fenrelix.wldc.ui.AccountApproveActivity> implements ButterKnife.Injector<T> {
    /**
     * The single view local is reused for every lookup. The quoted field description only feeds
     * the error message when a lookup or cast fails.
     */
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar_title, "field 'mToolbarTitle'");
        target.mToolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'mToolbarTitle'");
        view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
        view = finder.findRequiredView(source, R.id.layout_mobile, "field 'mLayoutMobile'");
        target.mLayoutMobile = finder.castView(view, R.id.layout_mobile, "field 'mLayoutMobile'");
        view = finder.findRequiredView(source, R.id.tv_mobile, "field 'mTvMobile'");
        target.mTvMobile = finder.castView(view, R.id.tv_mobile, "field 'mTvMobile'");
        view = finder.findRequiredView(source, R.id.layout_wx, "field 'mLayoutWx'");
        target.mLayoutWx = finder.castView(view, R.id.layout_wx, "field 'mLayoutWx'");
        view = finder.findRequiredView(source, R.id.tv_wx, "field 'mTvWx'");
        target.mTvWx = finder.castView(view, R.id.tv_wx, "field 'mTvWx'");
        view = finder.findRequiredView(source, R.id.tv_location, "field 'mTvLocation'");
        target.mTvLocation = finder.castView(view, R.id.tv_location, "field 'mTvLocation'");
        view = finder.findRequiredView(source, R.id.tv_company, "field 'mTvCompany'");
        target.mTvCompany = finder.castView(view, R.id.tv_company, "field 'mTvCompany'");
        view = finder.findRequiredView(source, R.id.tv_supplier, "field 'mTvSupplier'");
        target.mTvSupplier = finder.castView(view, R.id.tv_supplier, "field 'mTvSupplier'");
        view = finder.findRequiredView(source, R.id.btn_return, "field 'mBtnReturn'");
        target.mBtnReturn = finder.castView(view, R.id.btn_return, "field 'mBtnReturn'");
        view = finder.findRequiredView(source, R.id.tv_msg, "field 'mTvMsg'");
        target.mTvMsg = finder.castView(view, R.id.tv_msg, "field 'mTvMsg'");
    }

    /**
     * Called through ButterKnife.reset; it nulls exactly the fields inject set, so the finished
     * activity drops its references to the view tree.
     */
    @Override public void reset(T target) {
        target.mToolbarTitle = null;
        target.mToolbar = null;
        target.mLayoutMobile = null;
        target.mTvMobile = null;
        target.mLayoutWx = null;
        target.mTvWx = null;
        target.mTvLocation = null;
        target.mTvCompany = null;
        target.mTvSupplier = null;
        target.mBtnReturn = null;
        target.mTvMsg = null;
    }
}
