/*
 * Configures a WebView passed to setWebView and opens pages in it; setWebView must come first,
 * because the setting methods use the view and its settings directly. Its client catches load
 * errors and main-frame HTTP errors of 400 or more. Only after alarm404 has been called do those
 * errors replace the page with a short failure message and a toast. setProgress adds a thin
 * progress bar inside the view that hides at 100.
 */
package cn.velnorex.mobile.owner.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import cn.velnorex.mobile.owner.util.ToastUtil;

/**
 * WebView设置封装：页面在本WebView内打开
 */
@SuppressWarnings("deprecation")
public class WebViewView {

	private Context mContext;
	private WebView webView;
	private WebSettings settings;
	/**
	 * Off until alarm404 is called; while it is off, errors leave the page as the WebView shows
	 * it.
	 */
	private boolean alarm404;

	public void setContext(Context context) {
		mContext = context;
	}

	public void setWebView(WebView webView) {
		this.webView = webView;
		settings = webView.getSettings();
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				showError(view);
			}

			@Override
			public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
				// Subresource errors, such as a missing image, are ignored; only the page itself
				// counts.
				if (request.isForMainFrame() && response.getStatusCode() >= 400) {
					showError(view);
				}
			}
		});
	}

	private void showError(WebView view) {
		if (!alarm404) {
			return;
		}
		// Loads inline HTML with no base URL, replacing the failed page with the message.
		view.loadDataWithBaseURL(null, "<p style='text-align:center'>页面加载失败</p>", "text/html", "utf-8", null);
		// The toast needs setContext to have been called; without it only the message page
		// appears.
		if (mContext != null) {
			ToastUtil.showS(mContext, "页面加载失败，请稍候再试！");
		}
	}

	public void setJS(boolean enabled) {
		settings.setJavaScriptEnabled(enabled);
	}

	/** 页面宽度适应屏幕 */
	public void setSelfAdaption() {
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
	}

	public void setNoCache() {
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
	}

	/** 顶部细进度条，加载完隐藏 */
	public void setProgress() {
		final ProgressBar bar = new ProgressBar(webView.getContext(), null, android.R.attr.progressBarStyleHorizontal);
		// A WebView lays its children out absolutely, so the bar sits at the top left, full width
		// and 6 pixels tall.
		webView.addView(bar, new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 6, 0, 0));
		// Replaces any chrome client set earlier.
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				bar.setProgress(newProgress);
				bar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
			}
		});
	}

	public void setSupportMultipleWindows(boolean support) {
		settings.setSupportMultipleWindows(support);
	}

	public void setDatabaseEnabled(boolean enabled) {
		settings.setDatabaseEnabled(enabled);
	}

	public void setDomStorageEnabled(boolean enabled) {
		settings.setDomStorageEnabled(enabled);
	}

	public void setVerticalScrollBarEnabled(boolean enabled) {
		webView.setVerticalScrollBarEnabled(enabled);
	}

	public void setHorizontalScrollBarEnabled(boolean enabled) {
		webView.setHorizontalScrollBarEnabled(enabled);
	}

	public void setDisplayZoomControls(boolean enabled) {
		settings.setDisplayZoomControls(enabled);
	}

	public void openUrl(String url) {
		webView.loadUrl(url);
	}

	/** 页面打不开(网络错误或404等)时给出提示 */
	public void alarm404() {
		alarm404 = true;
	}
}
