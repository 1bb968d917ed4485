/*
 * Uploads local files to an OSS bucket through the OSS SDK, signing requests with temporary
 * credentials fetched from STS_SERVER. The constructor splits one configured address into an
 * endpoint and a bucket name and builds a single client. Both upload methods share that client.
 * putObjectMethod hands one file to the SDK asynchronously and returns its task. upLoad2Oss runs
 * blocking puts one after another on its own thread and reports once through OnUpLoadListener.
 */
package com.dorromex.lapu.util.ossoperator;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.dorromex.lapu.net.UrlUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 功能：把本地文件上传到对象存储（阿里云 OSS），按对象名（如 "photo/1700000000.jpg"）存放；
 * 上传成功后只把对象名交给服务器。
 * 存储地址是一个设置："<OSS 地址>/<bucket>/"，取 SharedPreferences "server" 的 "oss"，否则取 ENDPOINT。
 * 对象按路径方式访问，即 PUT <OSS 地址>/<bucket>/<对象名>。
 * 应用里不放存储的 AccessKey：每次上传用服务器在 STS_SERVER 签发的临时凭证。
 */
public class OSSOperUtils {

    /** 默认的存储地址：服务器根地址下的 oss/ */
    public static String ENDPOINT = UrlUtils.ROOT_BASE_ONLINE + "oss/";
    /** 签发临时凭证（STS）的服务器地址 */
    public static String STS_SERVER = UrlUtils.ROOT_BASE_ONLINE + "sts";

    private final OSS oss;
    private final String bucket;

    public static OSSOperUtils newInstance(Context context) {
        return new OSSOperUtils(context.getApplicationContext());
    }

    private OSSOperUtils(Context context) {
        // A non-empty "oss" value in the private "server" preferences overrides ENDPOINT.
        String setting = context.getSharedPreferences("server", Context.MODE_PRIVATE).getString("oss", null);
        if (TextUtils.isEmpty(setting)) {
            setting = ENDPOINT;
        }
        Uri uri = Uri.parse(setting);
        List<String> segments = uri.getPathSegments();
        bucket = segments.isEmpty() ? "" : segments.get(segments.size() - 1);
        String endpoint = uri.getScheme() + "://" + uri.getEncodedAuthority();

        ClientConfiguration conf = new ClientConfiguration();
        // Connect and socket timeouts are 15 s each, with at most one retry on error.
        conf.setConnectionTimeout(15 * 1000);
        conf.setSocketTimeout(15 * 1000);
        conf.setMaxErrorRetry(1);
        // Path style puts the bucket in the URL path, not the host name, which matches how the
        // bucket was read from the setting's path.
        conf.setPathStyleAccessEnable(true);
        // Listing the endpoint host here keeps the SDK from handling it as a custom domain.
        conf.setCustomCnameExcludeList(new ArrayList<>(Collections.singletonList(uri.getHost())));
        // The provider fetches credentials from STS_SERVER when the client needs them, so no
        // access key lives in the app.
        OSSCredentialProvider credentialProvider = new OSSAuthCredentialsProvider(STS_SERVER);
        oss = new OSSClient(context, endpoint, credentialProvider, conf);
    }

    /**
     * 异步上传一个文件，结果在后台线程回调。
     *
     * @param objectKey 对象名，如 "photo/1700000000.jpg"
     * @param localPath 本地文件路径
     */
    public OSSAsyncTask putObjectMethod(String objectKey, String localPath,
                                        OSSCompletedCallback<PutObjectRequest, com.alibaba.sdk.android.oss.model.PutObjectResult> callback) {
        PutObjectRequest request = new PutObjectRequest(bucket, objectKey, localPath);
        // The returned task can be used to cancel the upload or wait for it.
        return oss.asyncPutObject(request, callback);
    }

    /**
     * 在后台线程依次上传多个文件，对象名为 dir + 时间 + 序号 + suffix。
     * 全部成功时回调 (true, 对象名列表)，有一个失败就回调 (false, 已传好的对象名)。
     */
    public void upLoad2Oss(final List<String> localPaths, final String dir, final String suffix, final OnUpLoadListener listener) {
        new Thread(() -> {
            List<String> keys = new ArrayList<>();
            // One timestamp covers the whole batch, so keys differ only by index: dir "photo/",
            // suffix ".jpg" and time 1700000000000 give "photo/1700000000000_0.jpg" and
            // "photo/1700000000000_1.jpg".
            long time = System.currentTimeMillis();
            for (int i = 0; i < localPaths.size(); i++) {
                String key = dir + time + "_" + i + suffix;
                try {
                    // This put is synchronous and blocks the thread, which is why the loop runs
                    // off the caller's thread.
                    oss.putObject(new PutObjectRequest(bucket, key, localPaths.get(i)));
                    keys.add(key);
                } catch (ClientException | ServiceException e) {
                    e.printStackTrace();
                    listener.onUpLoad(false, keys);
                    return;
                }
            }
            // The listener runs on this background thread, not the main thread. An empty
            // localPaths gives (true, empty list).
            listener.onUpLoad(true, keys);
        }).start();
    }

    public interface OnUpLoadListener {
        void onUpLoad(boolean isSuccess, List<String> remotePaths);
    }
}
