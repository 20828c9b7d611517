/*
 * Shows a web page, whose address arrives as the "BannerUrl" intent extra, in a WebView under a
 * toolbar titled 广告. setContentView inflates and binds the views, and getData reads the address.
 * showContent sets up the toolbar with an up arrow, enables JavaScript and DOM storage, loads the
 * page, and keeps later link loads inside the same WebView. Both the up arrow and the back key
 * start MainActivity and finish this screen. Leaving therefore never steps back through earlier
 * pages inside the WebView.
 */
package com.fenrelix.wldc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.fenrelix.wldc.R;

public class BannerActivity extends BaseActivity {
    @InjectView(R.id.toolbar_title)
    TextView mToolbarTitle;

    @InjectView(R.id.toolbar)
    Toolbar mToolbar;

    @InjectView(R.id.wv_banner)
    WebView mWvBanner;
    private String bannerUrl;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_banner);
        ButterKnife.inject(this);
    }

    @Override
    public void getData() {
        //获得广告Url
        bannerUrl = getIntent().getStringExtra("BannerUrl");
    }

    @Override
    public void showContent() {
        //更改Title为广告
        mToolbarTitle.setText("广告");
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        // Shows the up arrow; tapping it reaches onOptionsItemSelected as android.R.id.home.
        actionBar.setDisplayHomeAsUpEnabled(true);
        WebSettings webSettings = mWvBanner.getSettings();
        // 设置与Js交互的权限
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        //加载广告的网页
        Log.i("BannerUrl",bannerUrl);
        mWvBanner.loadUrl(bannerUrl);
        mWvBanner.setWebViewClient(new MyWebViewClient());
    }


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.inject(this);
    }


    /**
     * 在当前WebView中打开页面内的链接
     */
    class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    /**
     * 设置后退键
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Starts MainActivity instead of popping the back stack, then finishes so this screen
            // is removed from the stack.
            Intent intent = new Intent(BannerActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(BannerActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
            // Same exit as the up arrow; super.onKeyDown is skipped for the back key, so the
            // default back handling never runs.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
