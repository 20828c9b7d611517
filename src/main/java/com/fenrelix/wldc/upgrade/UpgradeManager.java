/*
 * Fetches the latest version info and compares its versionCode with the installed one. If it is
 * newer, a non-cancelable dialog offers to download the package and open the system installer.
 * When called from a splash screen, these outcomes send UPGRADE_CANCEL_OR_ERROR to that screen's
 * handler so it can go on: no update, a failed request, bad JSON, a declined optional upgrade or a
 * failed download.
 */
package com.fenrelix.wldc.upgrade;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.fenrelix.wldc.R;
import com.fenrelix.wldc.ui.SplashActivity;
import com.fenrelix.wldc.ui.SplashNewActivity;
import com.fenrelix.wldc.utils.ToastUtils;

import java.io.File;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本更新：有新版本时提示升级，下载安装包后打开系统安装界面
 */
public class UpgradeManager {
    private final Context mContext;
    /**
     * Set on each checkUpdate call and read later from the async callbacks, so the latest call
     * decides whether a splash screen is told.
     */
    private boolean isSplash;

    public UpgradeManager(Context context) {
        mContext = context;
    }

    /**
     * @param isSplash 由闪屏页调用：没有新版本、检查出错或取消升级时通知闪屏页继续
     */
    public void checkUpdate(boolean isSplash) {
        this.isSplash = isSplash;
        String url = "http://app.example:8080/api/version";
        new AsyncHttpClient().get(url, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                cancelOrError();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    // Installed versionCode from the package manager; a NameNotFoundException for
                    // the app's own package ends in the shared catch.
                    int versionCode = mContext.getPackageManager()
                            .getPackageInfo(mContext.getPackageName(), 0).versionCode;
                    // Only a strictly higher server code counts as new. Example: server 12 against
                    // installed 11 shows the dialog; 11 against 11 notifies the splash screen
                    // instead.
                    if (jsonObject.getInt("versionCode") > versionCode) {
                        // A missing mustUpgrade, description or apkUrl throws JSONException before
                        // any dialog appears.
                        showUpgradeDialog(jsonObject.getBoolean("mustUpgrade"),
                                jsonObject.getString("description"), jsonObject.getString("apkUrl"));
                    } else {
                        cancelOrError();
                    }
                } catch (JSONException | PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    cancelOrError();
                }
            }
        });
    }

    private void showUpgradeDialog(boolean mustUpgrade, String description, final String apkUrl) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.upgrade_title);
        builder.setMessage(description);
        // Back and outside taps cannot close the dialog, so one of its buttons must be chosen.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.upgrade_now, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                downloadApk(apkUrl);
            }
        });
        // A forced upgrade gets no later button, leaving download as the only choice.
        if (!mustUpgrade) {
            builder.setNegativeButton(R.string.upgrade_later, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    cancelOrError();
                }
            });
        }
        builder.show();
    }

    private void downloadApk(String apkUrl) {
        ToastUtils.showShort(R.string.upgrade_downloading);
        // Fixed file name in the app's external downloads directory, so each download replaces the
        // previous package.
        File apk = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "wldc.apk");
        new AsyncHttpClient().get(apkUrl, new FileAsyncHttpResponseHandler(apk) {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                ToastUtils.showShort(R.string.upgrade_failed);
                cancelOrError();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Needed to start an activity from a context that may not be an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The package archive MIME type is what routes the file URI to the system
                // installer.
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * 通知调用的闪屏页：更新取消或出错
     */
    private void cancelOrError() {
        // Outside the splash flow, nothing waits for these outcomes.
        if (!isSplash) {
            return;
        }
        // Only the two splash classes are recognized; any other context is ignored even when
        // isSplash is set.
        if (mContext instanceof SplashActivity) {
            ((SplashActivity) mContext).mHandler.sendEmptyMessage(SplashActivity.UPGRADE_CANCEL_OR_ERROR);
        } else if (mContext instanceof SplashNewActivity) {
            ((SplashNewActivity) mContext).mHandler.sendEmptyMessage(SplashNewActivity.UPGRADE_CANCEL_OR_ERROR);
        }
    }
}
