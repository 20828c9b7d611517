/*
 * Static helpers for local files, HTTP transfers and media viewing. The byte-level helpers report
 * failure as -1 or false instead of throwing, and moveFile is built on copyFile. Downloads and
 * uploads use AsyncHttpClient callbacks. The multi-file variants chain single-file calls through a
 * stateful OneFileHandler that starts the next transfer only after the previous callback, so
 * transfers run one at a time and results keep input order. The open methods pass a file to
 * another app through an ACTION_VIEW intent.
 */
package com.fenrelix.wldc.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class FileUtils {
    /**
     * The size comes from available() on a freshly opened stream. It stays -1, after a console
     * message, when the file cannot be opened or reading fails.
     */
    public static long getFileSize(String path) {
        File f = new File(path);
        long size = -1;
        FileInputStream fis;
        try {
            fis = new FileInputStream(f);
            int len = fis.available();
            fis.close();
            size = len;
        } catch (FileNotFoundException e) {
            System.out.println("找不到指定文件");
        } catch (IOException e) {
            System.out.println("IO出错！");
        }
        return size;
    }

    /**
     * Returns what File.delete reports, so a missing file gives false; any exception is printed
     * and also gives false.
     */
    public static boolean deleteFile(String path) {
        try {
            File f = new File(path);
            return f.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The source is deleted only after a full copy, so a failed copy leaves it untouched, and
     * directories are refused. If the delete fails, the copy stays and false is returned.
     */
    public static boolean moveFile(File fromFile, File toFile) {
        if (!fromFile.isDirectory() && copyFile(fromFile, toFile)) {
            return fromFile.delete();
        } else {
            return false;
        }
    }

    /**
     * Overwrites toFile with the whole array and returns true only when write and flush both
     * succeed. The stream is closed in finally on every path; a close error is printed without
     * changing the result.
     */
    public static boolean saveFile(byte[] fileData, File toFile) {
        FileOutputStream fos = null;
        boolean result = false;
        try {
            fos = new FileOutputStream(toFile);
            fos.write(fileData);
            fos.flush();
            result = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, overwriting toFile. An IOException
     * mid-copy returns false and can leave a partial target. Each stream is closed in its own try,
     * so one close failure does not skip the other.
     */
    public static boolean copyFile(File fromFile, File toFile) {
        FileInputStream ins = null;
        FileOutputStream out = null;
        boolean result = false;
        try {
            ins = new FileInputStream(fromFile);
            out = new FileOutputStream(toFile);
            if (ins != null && out != null) {
                byte[] b = new byte[1024];
                int n = 0;
                while ((n = ins.read(b)) != -1) {
                    out.write(b, 0, n);
                }
                out.flush();
                result = true;
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (ins != null) {
                try {
                    ins.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Gets one outcome string per file in input order: a saved path or "ERROR:" marker for
     * downloads, a response body or JSON error for uploads.
     */
    public interface MultiFilesHandler {
        public void handle(Object[] files);
    }

    public interface OneFileHandler {
        public void handle(String file);
    }

    /**
     * 依次下载多个文件，全部完成后回调
     *
     * @param multiFilesHandler 下载完成回调
     */
    public static void downloadFiles(final MultiFilesHandler multiFilesHandler, final String dir, final String... urls) {
        // i counts finished downloads and results holds their outcomes; a new instance is made for
        // each downloadFiles call and carries both along the chain.
        final OneFileHandler fileHandler = new OneFileHandler() {
            private int i = 0;
            private ArrayList<String> results = new ArrayList<String>();

            @Override
            public void handle(String file) {
                results.add(file);
                i++;
                // With urls {a, b}: a finishes, i becomes 1 and b starts; b finishes, i becomes 2
                // and both outcomes go to multiFilesHandler. Error markers count too, so one
                // failure does not stop the chain.
                if (i < urls.length) {
                    FileUtils.downloadFile(urls[i], this, dir);
                } else {
                    multiFilesHandler.handle(results.toArray());
                }
            }
        };

        // With no URLs nothing starts and multiFilesHandler is never called.
        if (urls.length > 0) {
            FileUtils.downloadFile(urls[0], fileHandler, dir);
        }
    }

    public static void downloadFile(final String url, final OneFileHandler handler, final String dir) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url, new BinaryHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                // The target is the external storage path + "/wlzx" + dir + everything from the
                // last slash of url. For dir "/pics" and a url ending in "/a.png", that gives
                // <storage>/wlzx/pics/a.png. dir is appended as is, so it needs a leading slash,
                // and files with the same name overwrite each other.
                String tempFile = Environment.getExternalStorageDirectory().getPath() +
                        "/wlzx" + dir + url.substring(url.lastIndexOf('/'));

                File tempDirFile = new File(tempFile);
                // Parent folders must exist before FileOutputStream can create the file.
                tempDirFile.getParentFile().mkdirs();
                if (FileUtils.saveFile(bytes, tempDirFile)) {
                    handler.handle(tempFile);
                } else {
                    handler.handle("ERROR:" + url.substring(url.lastIndexOf('/')));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                handler.handle("ERROR:" + url.substring(url.lastIndexOf('/')));
            }
        });
    }

    public static void uploadFiles(final MultiFilesHandler multiFilesHandler, final String url, final List<File> files) {
        // Same chaining as downloadFiles; each outcome is the server response or a JSON error
        // string, and an empty list starts nothing.
        final OneFileHandler fileHandler = new OneFileHandler() {
            private int i = 0;
            private ArrayList<String> results = new ArrayList<String>();

            @Override
            public void handle(String file) {
                results.add(file);
                i++;
                if (i < files.size()) {
                    FileUtils.uploadFile(url, files.get(i), this);
                } else {
                    multiFilesHandler.handle(results.toArray());
                }
            }
        };
        if (files.size() > 0) {
            FileUtils.uploadFile(url, files.get(0), fileHandler);
        }
    }

    /**
     * POSTs file as multipart field "file" and gives handler one string: the response body, or
     * JSON from GSONUtils with errcode and errmsg.
     */
    public static void uploadFile(String url, File file, final OneFileHandler handler) {

        // A missing or empty file is answered at once with errcode -4, and the return keeps the
        // request from being sent.
        if (!file.exists() || file.length() <= 0) {
            Map<String, Object> resultMap = new HashMap<String, Object>();
            resultMap.put("errcode", -4);
            resultMap.put("errmsg", "上传文件有误或者不存在");
            handler.handle(GSONUtils.toJson(resultMap));
            return;
        }

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        try {
            params.put("file", file);
        } catch (FileNotFoundException e) {
            Map<String, Object> resultMap = new HashMap<String, Object>();
            resultMap.put("errcode", -4);
            resultMap.put("errmsg", "上传文件有误或者不存在");
            handler.handle(GSONUtils.toJson(resultMap));
            e.printStackTrace();
        }
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                // Transport failures report errcode -3 with the throwable's cause as errmsg.
                Map<String, Object> resultMap = new HashMap<String, Object>();
                resultMap.put("errcode", -3);
                resultMap.put("errmsg", throwable.getCause());
                handler.handle(GSONUtils.toJson(resultMap));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                String result;
                try {
                    // The body is decoded as UTF-8 and passed on unparsed.
                    result = new String(bytes, "utf-8");
                    handler.handle(result);
                } catch (UnsupportedEncodingException e) {
                    Map<String, Object> resultMap = new HashMap<String, Object>();
                    resultMap.put("errcode", -4);
                    resultMap.put("errmsg", "结果编码出错");
                    handler.handle(GSONUtils.toJson(resultMap));
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The video variant differs only in MIME type. startActivity throws ActivityNotFoundException
     * when no app handles the intent.
     */
    public static void openAudioFile(Context context,File file){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("oneshot",0);
        intent.putExtra("configchange",0);
        Uri uri = Uri.fromFile(file);
        intent.setDataAndType(uri, "audio/*");
        context.startActivity(intent);
    }

    public static void openVideoFile(Context context,File file){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("oneshot",0);
        intent.putExtra("configchange",0);
        Uri uri = Uri.fromFile(file);
        intent.setDataAndType(uri, "video/*");
        context.startActivity(intent);
    }
    /**
     * Unlike the audio and video variants, this sets FLAG_ACTIVITY_NEW_TASK, which lets a
     * non-activity Context start it.
     */
    public static void openImageFile(Context context,File file){
        Intent intent=new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromFile(file);
        intent.setDataAndType(uri, "image/*");
        context.startActivity(intent);
    }
}
