/*
 * Splits onCreate into three hooks that run in a fixed order, so subclasses can use their views in
 * getData and their loaded data in showContent.
 */
package com.fenrelix.wldc.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * 界面基类：依次设置布局、读取数据、显示内容
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
        getData();
        showContent();
    }

    public abstract void setContentView();

    public abstract void getData();

    public abstract void showContent();
}
