/*
 * Copies the image at a URL into the app's internal files directory, in a file named after the
 * key. It then stores that file's path in the settings preferences under the same key.
 */
package com.fenrelix.wldc.utils;

import android.content.Context;

import com.fenrelix.wldc.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 下载闪屏图片到应用目录，并把文件路径保存在 settings 的 key 下
 */
public class DownloadSplashThread extends Thread {
    private final String url;
    private final String key;

    public DownloadSplashThread(String url, String key) {
        this.url = url;
        this.key = key;
    }

    @Override
    public void run() {
        File file = new File(App.getContext().getFilesDir(), key);
        // try-with-resources closes both streams even when opening or reading fails.
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // On any I/O error the preference keeps its previous value.
            return;
        }
        // commit writes synchronously, which blocks only this background thread.
        App.getContext().getSharedPreferences("settings", Context.MODE_PRIVATE)
                .edit().putString(key, file.getPath()).commit();
    }
}
