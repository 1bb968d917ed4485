/*
 * Shows a web page in a WebView with a title bar, a progress bar and a back button. processLogic
 * reads the title extra, and the title's text decides which page loads; the back button steps back
 * through the page history before closing the screen.
 */
package com.dorromex.lapu.ui.main;

import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorromex.lapu.R;
import com.dorromex.lapu.base.BaseActivity;
import com.dorromex.lapu.net.UrlUtils;

public class WebActivity extends BaseActivity {

    private WebView mWebView;
    private View img_back;
    private TextView tv_title;
    private String title;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_web);
    }

    @Override
    protected void processLogic() {
        mWebView = findViewById(R.id.mWebView);
        // setMixedContentMode exists only from API 21, so older devices skip this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        img_back = findViewById(R.id.img_back);
        tv_title = findViewById(R.id.tv_title);

        title = getIntent().getStringExtra("title");
        tv_title.setText(title);

        ProgressBar bar = findViewById(R.id.myProgressBar);

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden but keeps its space; any lower value shows it again and
                // updates the progress.
                if (newProgress == 100) {
                    //网页加载完毕
                    bar.setVisibility(View.INVISIBLE);
                } else {
                    //显示加载进度
                    if (View.INVISIBLE == bar.getVisibility()) {
                        bar.setVisibility(View.VISIBLE);
                    }
                    bar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            // SSL 证书错误时取消加载
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });

        try {
            // Branches are tried in order and the first substring match wins, e.g. a title of 用户协议
            // loads the agreement page with ?type=2; an empty title or one matching none leaves
            // the WebView blank.
            if (!TextUtils.isEmpty(title)) {
                // The first two cases load the url extra with a type parameter; the rest use the
                // fixed agreement address.
                if (title.contains("限额")) {
                    mWebView.loadUrl(getIntent().getStringExtra("url") + "?type=1");
                } else if (title.contains("支持")) {
                    mWebView.loadUrl(getIntent().getStringExtra("url") + "?type=2");
                } else if (title.contains("用户协议")) {
                    mWebView.loadUrl(UrlUtils.agreement + "?type=2");
                } else if (title.contains("隐私政策")) {
                    mWebView.loadUrl(UrlUtils.agreement + "?type=3");
                } else if (title.contains("电子支付协议")) {
                    mWebView.loadUrl(UrlUtils.agreement + "?type=4");
                }
            }
        } catch (Exception e) {
        }


        // Back navigates within the WebView while it has history, and only closes the activity on
        // the first page.
        img_back.setOnClickListener(v -> {
            if (mWebView.canGoBack())
                mWebView.goBack();
            else {
                finish();
            }
        });
    }
}
