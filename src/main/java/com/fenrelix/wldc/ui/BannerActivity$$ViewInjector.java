/*
 * Binds the banner screen's toolbar title, toolbar and web view fields to their layout views and
 * clears them again. inject finds each required id in source and casts it to the field's type,
 * throwing if one is missing.
 */
package com.fenrelix.wldc.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.fenrelix.wldc.R;

public class BannerActivity$$ViewInjector<T extends com.fenrelix.wldc.ui.BannerActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar_title, "field 'mToolbarTitle'");
        target.mToolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'mToolbarTitle'");
        view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
        view = finder.findRequiredView(source, R.id.wv_banner, "field 'mWvBanner'");
        target.mWvBanner = finder.castView(view, R.id.wv_banner, "field 'mWvBanner'");
    }

    /**
     * Mirrors inject field for field, so no view references outlive the view tree after
     * ButterKnife.reset.
     */
    @Override public void reset(T target) {
        target.mToolbarTitle = null;
        target.mToolbar = null;
        target.mWvBanner = null;
    }
}
