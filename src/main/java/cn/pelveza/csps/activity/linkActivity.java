/*
 * Shows a web page whose link and title come from the launching intent. The page loads in a
 * WebView with JavaScript on, no cache and a mobile user agent. Navigation stays inside the
 * WebView, except for two custom URL schemes that are handed to the system as ACTION_VIEW intents.
 * Pages that raise SSL errors are cancelled, and a progress bar tracks loading.
 */
package cn.pelveza.csps.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.base.BaseActivity;

@SuppressLint("SetJavaScriptEnabled")
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class linkActivity extends BaseActivity{
    private LinearLayout ll_link_back_lin;
    private TextView tv_link_title_text;
    private ProgressBar progressBar;
    private WebView webView;
    private String surplus ;
    /**
     * Only the back area uses this listener, and it closes the activity.
     */
    private View.OnClickListener clickListener=new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();

            if (id == R.id.ll_link_back_lin) {

                linkActivity.this.finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_link);
        ll_link_back_lin = (LinearLayout)findViewById(R.id.ll_link_back_lin);
        tv_link_title_text = (TextView)findViewById(R.id.tv_link_title_text);
        Bundle extras = getIntent().getExtras();
        // Without extras, only the title and back views are looked up; no listener is set, the
        // WebView is not configured and nothing loads.
        if (extras != null) {
            // Both branches read the same link and title keys; the ad flag only adds a log line.
            if (extras.getBoolean("ad")) {
                surplus = extras.getString("link");
                Log.e("surplus","surplus="+surplus);
               String title = extras.getString("title");
                tv_link_title_text.setText(title);
            } else {

                surplus = extras.getString("link");
                String title = extras.getString("title");
                tv_link_title_text.setText(title);
            }
            ll_link_back_lin.setOnClickListener(clickListener);
            progressBar = (ProgressBar) findViewById(R.id.show_probar);
            webView = (WebView)findViewById(R.id.webView_charge);

            WebSettings webSettings = webView.getSettings();

            //设置useragent
            String agent = "Mozilla/5.0 (iPhone; CPU iPhone OS 9_3 like Mac OS X) AppleWebKit/601.1.46 (KHTML, like Gecko) Mobile/13E230 WMall/3.0";
            webSettings.setUserAgentString(agent);

            // setMixedContentMode exists from API 21 on; compatibility mode follows a browser-like
            // policy for insecure content on secure pages.
            if (Build.VERSION.SDK_INT >= 21) {
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }

            //设置缓存相关
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

            //加载网页相关
            webSettings.setJavaScriptEnabled(true);



            // Both clients are set before loadUrl, so the first load already goes through them.
            webView.setWebViewClient(viewclient);
            webView.setWebChromeClient(chromeClient);
            webView.loadUrl(surplus);

        }
    }

    private WebViewClient viewclient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try{
                // If starting the external activity throws, returning false lets the WebView
                // handle the URL itself.
                if(url.startsWith("upwrp://")||url.startsWith("uppaywallet://")){

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    linkActivity.this.startActivity(intent);
                    return true;
                }
            }catch(Exception e){
                return false;
            }

            // Every other URL loads in this same WebView, and returning true marks it handled.
            webView.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

            // Cancelling rejects the page instead of proceeding past the certificate error.
            handler.cancel();

        }
    };

    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

            progressBar.setProgress(newProgress);
            // The bar hides once progress reaches 100 and shows again while later pages load.
            if (progressBar.getProgress() == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    };


}
