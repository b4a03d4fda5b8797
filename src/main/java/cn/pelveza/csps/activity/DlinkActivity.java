/*
 * Shows a web page in an embedded WebView. onCreate reads the link and title from the launching
 * intent's extras, loads the link with JavaScript on and caching off, and wires a back row that
 * closes the screen. The view client keeps followed links inside the same WebView, and the chrome
 * client drives the progress bar until loading completes.
 */
package cn.pelveza.csps.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.pelveza.csps.R;

public class DlinkActivity extends Activity{
	
	private LinearLayout link_back_lin;
	private TextView link_title_text;
	
	private String surplus;
	private WebView webView;
	private ProgressBar progressBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dlink);
		Bundle bundle=getIntent().getExtras();
		// Every view lookup and the load sit inside this check, so without extras the layout stays
		// blank and no listeners are attached.
		if(bundle!=null){
			boolean isAd=bundle.getBoolean("ad");
			
			if(isAd){
				surplus=bundle.getString("link");
				Log.e("surplus", "surplus="+surplus);
			}else{
				surplus=bundle.getString("link");
			}
			progressBar=(ProgressBar) findViewById(R.id.show_probar);
			webView=(WebView) findViewById(R.id.webView_charge);
			link_title_text=(TextView) findViewById(R.id.link_title_text);
			link_title_text.setText(bundle.getString("title"));
			link_back_lin=(LinearLayout) findViewById(R.id.link_back_lin);
			WebSettings settings=webView.getSettings();
			// LOAD_NO_CACHE makes each load fetch from the network rather than reuse cached
			// content.
			settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			settings.setJavaScriptEnabled(true);
			webView.setWebViewClient(viewclient);
			webView.setWebChromeClient(chromeClient);
			webView.loadUrl(surplus);
			link_back_lin.setOnClickListener(clickListener);
		}
	}
	
	private View.OnClickListener clickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.link_back_lin:
				finish();
				break;

			default:
				break;
			}
		}
	};
	
	private WebViewClient viewclient=new WebViewClient(){
		// Loading the URL here and returning true keeps navigation inside this WebView instead of
		// handing it to another app.
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			webView.loadUrl(url);
			return true;
		};
	};
	
	private WebChromeClient chromeClient=new WebChromeClient(){
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			progressBar.setProgress(newProgress);
			// Once the bar reads 100 it is hidden, and nothing here makes it visible again for
			// later pages.
			if(progressBar.getProgress()==100){
				progressBar.setVisibility(View.GONE);
			}
		};
	};
}
