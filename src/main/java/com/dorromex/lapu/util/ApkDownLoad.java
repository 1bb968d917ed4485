/*
 * Downloads an APK with the system DownloadManager into the public Download folder under a fixed
 * file name. The enqueued id is kept in preferences under APK_DOWNLOAD_ID, so a later execute can
 * cancel the previous download and the completion receiver can recognise its own. The constructor
 * registers that receiver at once. The receiver unregisters itself only after a matching download
 * succeeds, then fills apkFilepath and calls onLoadFinish, which is empty here and can be
 * overridden to act on the file.
 */
package com.dorromex.lapu.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import java.io.File;

public class ApkDownLoad {

    private Context context;

    private String notificationTitle;

    private String notificationDescription;

    private String url;

    private DownloadManager downloadManager;

    public static final String APK_DOWNLOAD_ID = "apkDownloadId";

    public static final String DOWNLOAD_FOLDER_NAME = "Download";

    public static final String DOWNLOAD_FILE_NAME = "TZVideo.apk";

    /**
     * Static, so it keeps the last successful path for any instance; it stays null until a
     * download completes.
     */
    public static String apkFilepath;

    private CompleteReceiver completeReceiver;

    public ApkDownLoad(Context context, String url, String notificationTitle,
                       String notificationDescription) {
        this.context = context;
        this.url = url;
        this.notificationTitle = notificationTitle;
        this.notificationDescription = notificationDescription;
        downloadManager = (DownloadManager) context
                .getSystemService(Context.DOWNLOAD_SERVICE);
        completeReceiver = new CompleteReceiver();
        /** register download success broadcast **/
        context.registerReceiver(completeReceiver, new IntentFilter(
                DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    public void execute() {
        long apkDownloadId = PreferencesUtils.getLong(context, APK_DOWNLOAD_ID);
        // A stored id other than -1 marks an earlier download. That download is removed from
        // DownloadManager and its key cleared, so only one APK download is tracked at a time.
        if (apkDownloadId != -1) {
            downloadManager.remove(apkDownloadId);
            PreferencesUtils.removeString(context, APK_DOWNLOAD_ID);
        }
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setTitle(notificationTitle);
        request.setDescription(notificationDescription);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);//下载完成后通知栏可见
        /** 设置允许使用的网络类型：移动网络和WIFI **/
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
                | DownloadManager.Request.NETWORK_WIFI);
        request.setVisibleInDownloadsUi(false);

		/* 如果我们希望下载的文件可以被系统的Downloads应用扫描到并管理，
         	我们需要调用Request对象的setVisibleInDownloadsUi方法，传递参数true. */

        /** sdcard根目录下Download目录 **/
        File folder = Environment.getExternalStoragePublicDirectory(DOWNLOAD_FOLDER_NAME);
		// Creates the public Download folder first, so the destination set next exists.
		if (!folder.exists() || !folder.isDirectory()) {
			folder.mkdirs();
		}
		request.setDestinationInExternalPublicDir(DOWNLOAD_FOLDER_NAME, DOWNLOAD_FILE_NAME);

        // 根据下载地址的扩展名设置MIME类型
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        // The MIME type comes from the URL's extension. For an extension MimeTypeMap does not
        // know, mimeString is null.
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        String mimeString = mimeTypeMap.getMimeTypeFromExtension(extension);
        request.setMimeType(mimeString);

        long id = downloadManager.enqueue(request);
        // 保存id
        PreferencesUtils.putLong(context, APK_DOWNLOAD_ID, id);
    }

    class CompleteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the id extra yields 0, which will not match a stored id.
            long downloadId = intent.getLongExtra(
                    DownloadManager.EXTRA_DOWNLOAD_ID, 0);

            long apkDownloadId = PreferencesUtils.getLong(context, APK_DOWNLOAD_ID);
            // Completions of other downloads in the system are ignored by comparing against the
            // stored id.
            if (downloadId == apkDownloadId) {
                int status = queryDownloadStatus(downloadManager, apkDownloadId);
                // Any other final status, such as failed, leaves the receiver registered and the
                // id stored.
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    PreferencesUtils.removeString(context, APK_DOWNLOAD_ID);
                    context.unregisterReceiver(completeReceiver);
                    // Built from the external storage root plus Download and the fixed name, the
                    // same place setDestinationInExternalPublicDir wrote to.
                    apkFilepath = Environment.getExternalStorageDirectory()
                            .getAbsolutePath()
                            + File.separator
                            + DOWNLOAD_FOLDER_NAME
                            + File.separator
                            + DOWNLOAD_FILE_NAME;
                    onLoadFinish(apkFilepath);
                }
            }
        }
    }

    public void onLoadFinish(String path) {

    }

    /**
     * Returns the COLUMN_STATUS value of the single row for this id, or -1 when the query finds no
     * row. The cursor is closed in every case by the finally block.
     */
    public static int queryDownloadStatus(DownloadManager downloadManager,
                                          long downloadId) {
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor c = null;
        try {
            c = downloadManager.query(query);
            if (c != null && c.moveToFirst()) {
                return c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return -1;

    }

}
