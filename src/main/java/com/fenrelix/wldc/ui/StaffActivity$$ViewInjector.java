/*
 * Binds the staff layout's toolbar title, toolbar and staff list to the target's fields by id,
 * casting each view to its field type. A view missing from the layout fails with the quoted field
 * name. reset sets all three fields back to null.
 */
package com.fenrelix.wldc.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.fenrelix.wldc.R;

public class StaffActivity$$ViewInjector<T extends com.fenrelix.wldc.ui.StaffActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'mToolbarTitle'");
    target.mToolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'mToolbarTitle'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.lv_staff, "field 'mLvStaff'");
    target.mLvStaff = finder.castView(view, R.id.lv_staff, "field 'mLvStaff'");
  }

  @Override public void reset(T target) {
    target.mToolbarTitle = null;
    target.mToolbar = null;
    target.mLvStaff = null;
  }
}
