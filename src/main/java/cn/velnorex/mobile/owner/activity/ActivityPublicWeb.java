/*
 * Loads the url extra in a WebView and shows the title extra in the header.
 */
package cn.velnorex.mobile.owner.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.util.MyActivityManager;

/**
 * 网页展示：extra title为标题，url为地址
 */
public class ActivityPublicWeb extends Container {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_public_web);
		MyActivityManager.getInstance().addActivity(this);
		initTitle(getIntent().getStringExtra("title"));
		WebView web = (WebView) findViewById(R.id.webview);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// an outside browser.
		web.setWebViewClient(new WebViewClient());
		web.loadUrl(getIntent().getStringExtra("url"));
	}
}
