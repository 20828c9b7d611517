/*
 * Binds the splash layout's background image, skip text and detail text to the target's fields by
 * id, casting each view to its field type. A view missing from the layout fails with the quoted
 * field name. reset sets all three fields back to null.
 */
package com.fenrelix.wldc.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.fenrelix.wldc.R;

public class SplashNewActivity$$ViewInjector<T extends com.fenrelix.wldc.ui.SplashNewActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_bg, "field 'mIvBg'");
    target.mIvBg = finder.castView(view, R.id.iv_bg, "field 'mIvBg'");
    view = finder.findRequiredView(source, R.id.tv_cancel, "field 'mTvCancel'");
    target.mTvCancel = finder.castView(view, R.id.tv_cancel, "field 'mTvCancel'");
    view = finder.findRequiredView(source, R.id.tv_detail, "field 'mTvDetail'");
    target.mTvDetail = finder.castView(view, R.id.tv_detail, "field 'mTvDetail'");
  }

  @Override public void reset(T target) {
    target.mIvBg = null;
    target.mTvCancel = null;
    target.mTvDetail = null;
  }
}
