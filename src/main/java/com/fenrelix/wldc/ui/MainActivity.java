/*
 * Main screen that shows the cart item count and opens the staff screen. It publishes itself in a
 * static field so other code can update the count.
 */
package com.fenrelix.wldc.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenrelix.wldc.R;
import com.fenrelix.wldc.utils.ShoppingCartUtils;

/**
 * 主界面
 */
public class MainActivity extends BaseActivity {
    /**
     * Set in getData, which runs before showContent asks ShoppingCartUtils to refresh the count.
     */
    public static MainActivity instance = null;

    private TextView mTvCartCount;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_main);
        mTvCartCount = (TextView) findViewById(R.id.tv_cart_count);
    }

    @Override
    public void getData() {
        instance = this;
    }

    @Override
    public void showContent() {
        // Runs after setContentView has bound mTvCartCount, which updateCartCount writes to.
        ShoppingCartUtils.refreshSCCount(this);
        findViewById(R.id.btn_staff).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, StaffActivity.class));
            }
        });
    }

    /**
     * 显示购物车商品数
     */
    public void updateCartCount(int count) {
        // Fills the count into the cart_count string resource.
        mTvCartCount.setText(getString(R.string.cart_count, count));
    }
}
