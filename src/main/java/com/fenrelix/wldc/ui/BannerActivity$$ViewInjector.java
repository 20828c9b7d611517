package com.fenrelix.wldc.ui;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenrelix.wldc.R;

/**
 * Binds BannerActivity's toolbar views and WebView. Every id is required, so a layout without one
 * makes inject() throw. reset() nulls the same three fields.
 */
public class BannerActivity$$ViewInjector<T extends com.fenrelix.wldc.ui.BannerActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.toolbar_title, "field 'mToolbarTitle'");
        target.mToolbarTitle = (TextView) finder.castView(view, R.id.toolbar_title, "field 'mToolbarTitle'");
        view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'mToolbar'");
        view = (View) finder.findRequiredView(source, R.id.wv_banner, "field 'mWvBanner'");
        target.mWvBanner = (WebView) finder.castView(view, R.id.wv_banner, "field 'mWvBanner'");
    }

    @Override public void reset(T target) {
        target.mToolbarTitle = null;
        target.mToolbar = null;
        target.mWvBanner = null;
    }
}
