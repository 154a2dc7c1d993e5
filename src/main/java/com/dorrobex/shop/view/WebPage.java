/*
 * Hosts shop web pages in a WebView under a native title bar, and turns special URLs that page
 * scripts navigate to into native UI changes or messages for the host. The host calls setUrl, then
 * viewDidLoad, which loads the combined URL. When a page finishes loading, onPageFinished injects
 * the bundled bridge script and marks the page loaded. shouldOverrideUrlLoading then catches every
 * navigation: URLs starting with "eycs" are routed by keyword to the helper methods, and the rest
 * are handled directly or passed to the handler. The shared fields method and data carry a
 * callback script and share data from those helpers to the title-bar click listeners.
 */
package com.dorrobex.shop.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorrobex.shop.App;
import com.dorrobex.shop.R;
import com.dorrobex.shop.activity.HomeActivity;
import com.dorrobex.shop.config.Config;
import com.dorrobex.shop.model.AppShare;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.util.EncodingUtils;

/**
 * Page implementation whose title-bar buttons report to the constructor's handler through Config
 * message codes, while the inner client class fills in the callback state that those buttons use.
 */
public class WebPage extends IPage implements
		SwipeRefreshLayout.OnRefreshListener {

	private WebView webView;
	protected HomeActivity mainActivity;
	/**
	 * Set to true by onPageFinished; viewDidLoad loads the URL only while this is false, so a page
	 * is not fetched twice.
	 */
	protected boolean isLoaded;
	/**
	 * Takes priority over isLoaded in viewDidLoad; reload clears it again.
	 */
	protected boolean needReload;
	protected String title;
	protected RelativeLayout rlbtn;
	protected RelativeLayout btnClose;
	protected RelativeLayout backBtn;
	protected TextView txtBack;
	protected RelativeLayout eyaoCodeBtn;
	protected ImageView imvBtn;
	protected ImageView btnBack;
	protected RelativeLayout refreshhead;
	protected TextView txtCloseButton;
	protected ImageView rightimageBtn;
	protected TextView titleView;
	/**
	 * Holds a "javascript:" URL, normally built by callbackScript, that the reload/text button
	 * loads when clicked; an empty string means a click does nothing.
	 */
	protected String method = "";
	/**
	 * Raw value of the "data" parameter from a set_custom_button URL; the share button parses it
	 * as JSON when it is not empty.
	 */
	protected String data = "";
	protected boolean isRedirect;
	private RelativeLayout webpage_layout_title;
	SwipeRefreshLayout refreshableView;
	/**
	 * Pull-to-refresh completion: handles the delayed message from onRefresh by reloading the
	 * WebView and then stopping the refresh spinner.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			reload();
			refreshableView.setRefreshing(false);
		}
	};

	public WebPage(Context context, Handler handler) {
		super(context, handler);
		this.context = context;
	}

	@Override
	protected void initView() {
		// Inflated without a parent, so the host decides where the returned view is attached.
		view = LayoutInflater.from(context).inflate(R.layout.webpage, null);
		webpage_layout_title = (RelativeLayout) view
				.findViewById(R.id.webpage_layout_title);
		webView = (WebView) view.findViewById(R.id.webpage_webview);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		WebSettings webSettings = webView.getSettings();
		// Turns off stored passwords and form data, so values typed into shop forms are not kept
		// by the WebView.
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		rightimageBtn = (ImageView) view
				.findViewById(R.id.main_img_RigthimageButton);
		txtCloseButton = (TextView) view.findViewById(R.id.btn_text_close);
		titleView = (TextView) view.findViewById(R.id.webpage_txt_title);
		titleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		btnBack = (ImageView) view.findViewById(R.id.webpage_img_back);
		txtBack = (TextView) view.findViewById(R.id.webpage_txt_back);
		backBtn = (RelativeLayout) view.findViewById(R.id.webpage_layout_back);
		// Both back controls send the same MESSAGE_TRIGGER_BACK code, so the host alone decides
		// what "back" means for this page.
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(Config.MESSAGE_TRIGGER_BACK);
			}
		});
		rightimageBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppShare appShare = null;
				if (!TextUtils.isEmpty(data)) {
					AppShare appData = JSON.parseObject(data, AppShare.class);
				} else {
					appShare = new AppShare();
					appShare.setTitle("优选商城");
					appShare.setDescription("让您有拥有私人的专属平台,购物便宜50%!");
					appShare.setDescription("http://p0.mall.example/Resource/scloud/images/logo.jpg");
					appShare.setDescription("http://p0.mall.example/Resource/scloud/images/logo.jpg");
				}
				Log.e("test","test");
			}
		});

		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(Config.MESSAGE_TRIGGER_BACK);

			}
		});

		btnClose = (RelativeLayout) view
				.findViewById(R.id.webpage_layout_close);
		btnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(Config.MESSAGE_TRIGGER_CLOSE);

			}
		});


		rlbtn = (RelativeLayout) view.findViewById(R.id.webpage_layout_reload);
		imvBtn = (ImageView) view.findViewById(R.id.webpage_img_reload);
		// Runs whatever script setCustomTextButton, setCustomBackButton or setTitleSelected last
		// stored in method; it is a no-op until one of them has run.
		rlbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!method.equals("")) {
					webView.loadUrl(method);
				}
			}
		});

		// The anonymous subclass keeps all URL routing from CommandHandleWebViewClient and changes
		// only how certificate errors are handled.
		webView.setWebViewClient(new CommandHandleWebViewClient(context,
				handler) {
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Cancelling stops the load on any certificate error, so pages with a bad
				// certificate are never shown.
				handler.cancel();
			}
		});

		webView.getSettings().setJavaScriptEnabled(true);

		WebChromeClient webChromeClient = new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// Shows the document title as soon as it arrives; onPageFinished later overwrites
				// it with a fixed string.
				titleView.setText(title);
			}

			@Override
			public void onProgressChanged(WebView view, int i) {
				super.onProgressChanged(view, i);
			}
		};

		webView.setWebChromeClient(webChromeClient);
	}

	@Override
	public void onRefresh() {
		// The reload happens two seconds later in mHandler, not here, so the refresh spinner stays
		// visible for at least that long.
		mHandler.sendEmptyMessageDelayed(1, 2000);
	}

	private void initData() {

	}

	@Override
	public void hideBackBtn() {
		// Null check covers calls made before initView has bound the view.
		if (backBtn != null) {
			backBtn.setVisibility(View.GONE);
			backBtn.postInvalidate();
		}
	}

	@Override
	public void showCodeBtn() {
		eyaoCodeBtn.setVisibility(View.VISIBLE);
	}

	@Override
	public void showCloseBtn() {
		// The native close button is shown only while the text button has no label, so the two
		// never take the same slot.
		rlbtn.setVisibility(View.VISIBLE);
		if (txtCloseButton.getText().equals("")) {
			btnClose.setVisibility(View.VISIBLE);
		} else {
			btnClose.setVisibility(View.GONE);
		}

	}

	@Override
	public void hideCloseBtn() {
		btnClose.setVisibility(View.GONE);

	}

	@Override
	public void viewDidLoad() {
		// A pending reload request wins over the first load. If neither applies, for example the
		// page is already loaded and no reload was asked for, nothing happens.
		if (this.needReload) {
			this.reload();
		} else {
			if (!isLoaded) {
				load();
			}
		}
	}

	@Override
	public void viewDidUnload() {
		webView.removeAllViews();
	}

	/**
	 * Reads the raw bridge resource into a buffer sized by available() and decodes it as UTF-8; on
	 * an IOException it returns "", and onPageFinished then injects only "javascript:".
	 */
	private String loadBridge() {

		String result = "";
		try (InputStream in = context.getResources().openRawResource(R.raw.bridge)) {
			// 返回文件/InputStream的字节数
			byte[] buffer = new byte[in.available()];
			in.read(buffer);
			result = EncodingUtils.getString(buffer, "utf-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
		return result;
	}

	@Override
	public void showChangeCityBtn() {
		rightimageBtn.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideChangeCityBtn() {
		rightimageBtn.setVisibility(View.GONE);
	}

	public void load() {
		webView.loadUrl(getCombinedUrl(url));
	}

	@Override
	public void setUrl(String url) {
		this.url = url;
	}

	private String getCombinedUrl(String url) {

		return (url.startsWith("http://") || url.startsWith("https://")) ? url
				: Config.getHost(Config.getLbsHost() + Config.LbsAction.WX_HOST_MAINPAGE) + url;
	}

	@Override
	public void reload() {
		// Clearing the flag here keeps viewDidLoad from reloading again on the next call.
		webView.reload();
		needReload = false;
	}

	@Override
	public void setNeedReload(boolean needReload) {
		this.needReload = needReload;
	}

	/**
	 * Arguments are joined verbatim without quoting, so f with {"1","'a'"} gives
	 * "javascript:f(1,'a')"; string arguments must carry their own quotes.
	 */
	public void invokeJavascript(String func, String[] parameters) {
		String call = "javascript:" + func + "(";

		for (int i = 0; i < parameters.length; i++) {
			if (i == parameters.length - 1) {
				call += parameters[i] + ")";
			} else {
				call += parameters[i] + ",";
			}
		}
	}

	private void initeyaores(WebView webView) {

	}

	@Override
	public void PushJs(App app, String parameters, int flag) {

	}

	@Override
	public void openPage(String url) {
		// The URL-decoded address is sent with what left at 0, so the host tells it apart by the
		// String in obj.
		Message msg = Message.obtain();
		msg.obj = URLDecoder.decode(url);
		handler.sendMessage(msg);
	}

	/**
	 * Parses the query after the first '?' into a map. For "...?id=5&amt=&x=1" the result is
	 * {id=5, x=1}: "amt=" splits to a single element and is dropped, and "a=b=c" keeps only "b".
	 */
	private Map<String, String> analysis(String url) {
		String[] paras = url.split("\\?");
		Map<String, String> map = new HashMap<String, String>();

		if (paras.length > 1) {
			String[] vars = paras[1].split("&");
			for (String svar : vars) {
				String[] var = svar.split("=");
				if (var.length > 1) {
					map.put(var[0], var[1]);
				}
			}
		}

		return map;
	}

	@Override
	public void onDestroy() {

	}

	/**
	 * Routes every navigation the WebView attempts. It returns true for every URL, so the WebView
	 * itself never follows a link; each request is handled here or passed to the handler.
	 */
	public class CommandHandleWebViewClient extends WebViewClient {
		Handler handler;
		Context context;

		private void getLocation(WebView wv, String url) {

		}

		private void setCustomProvince(WebView wv, String url) {

		}

		private void setCustomAlertDialog(WebView wv, String url)
				throws UnsupportedEncodingException {


		}

		private void eyaorenshare(WebView wv, String url)
				throws UnsupportedEncodingException {
			Message message = new Message();
			String parameter;
			parameter = URLDecoder.decode(url, "utf8");
			if (parameter.indexOf("share_message") > 0) {

				parameter = parameter.substring(
						parameter.indexOf("?msg=") + 5, parameter.length());
			} else {
				parameter = "";
			}

			if (!parameter.isEmpty()) {
				message.obj = parameter;
			}
			handler.sendMessage(message);
		}

		private void invitationmessage(WebView wv, String url)
				throws UnsupportedEncodingException {
			// Works like eyaorenshare but keys on "invitation_message".
			Message message = new Message();
			String parameter;
			parameter = URLDecoder.decode(url, "utf8");
			if (parameter.indexOf("invitation_message") > 0) {

				parameter = parameter.substring(
						parameter.indexOf("?msg=") + 5, parameter.length());
			} else {
				parameter = "";
			}

			if (parameter != "") {
				message.obj = parameter;
			}
			handler.sendMessage(message);
		}

		private void setCustomPageBack(WebView wv, String url) {

			String parameter;

			// Takes the value of a leading "t=" query pair; "...app_page_back?t=2&x=1" sends "2".
			// The check is indexOf > 0, so the keyword must not start the URL, which is always
			// true for "eycs..." URLs.
			if (url.indexOf("app_page_back") > 0) {
				String[] parameters = url.split("\\?");
				if (parameters.length > 1) {
					parameter = parameters[1];
				} else {
					parameter = "";
				}
			} else {
				parameter = "";
			}
			Message message = new Message();
			if (parameter != "") {
				String[] parameters = parameter.split("&");
				if (parameters.length > 0 && parameters[0].startsWith("t=")) {
					parameter = parameters[0].split("=", -1)[1];
				} else {
					parameter = "";
				}
				if (parameter != "") {
					message.obj = parameter;
				}
			}
			handler.sendMessage(message);
		}

		private void setCustomBackButton(WebView wv, String url) {

			String parameter;

			// Stores the leading "cb=" value as the callback script. The back controls are hidden
			// before this is called, which leaves the reload/text button as the page's own back
			// action.
			if (url.indexOf("set_back_action") > 0) {
				String[] parameters = url.split("\\?");
				if (parameters.length > 1) {
					parameter = parameters[1];
				} else {
					parameter = "";
				}
			} else {
				parameter = "";
			}

			if (parameter != "") {
				String[] parameters = parameter.split("&");
				if (parameters.length > 0 && parameters[0].startsWith("cb=")) {
					parameter = parameters[0].split("=", -1)[1];
				} else {
					parameter = "";
				}
				method = parameter;
				method = callbackScript(method);
			}

		}

		private void setTitleSelected(WebView wv, String url) {

			String parameter;

			if (url.indexOf("set_title_selected") > 0) {
				String[] parameters = url.split("\\?");
				if (parameters.length > 1) {
					parameter = parameters[1];
				} else {
					parameter = "";
				}
			} else {
				parameter = "";
			}

			if (parameter != "") {
				String title = titleView.getText().toString();
				// Adds the "▼" marker only once, so repeated requests do not stack markers on the
				// title.
				if (!title.endsWith("▼") && !title.endsWith("▼")) {
					titleView.setText(titleView.getText() + "▼");
				}
				String[] parameters = parameter.split("&");
				if (parameters.length > 0 && parameters[0].startsWith("cb=")) {
					parameter = parameters[0].split("=", -1)[1];
				} else {
					parameter = "";
				}
				method = parameter;
				method = callbackScript(method);
			}

		}

		/**
		 * Accepts only dot-separated Java identifiers. For example "page.onSave" yields
		 * "javascript:eval('page.onSave();');", while "", "a..b", "1x" or "f()" yield
		 * "javascript:void(0);", so no other text from the URL is placed into the script.
		 */
		private String callbackScript(String name) {
			if (name == null || name.length() == 0) {
				return "javascript:void(0);";
			}
			for (String part : name.split("\\.", -1)) {
				if (part.length() == 0
						|| !Character.isJavaIdentifierStart(part.charAt(0))) {
					return "javascript:void(0);";
				}
				for (int i = 1; i < part.length(); i++) {
					if (!Character.isJavaIdentifierPart(part.charAt(i))) {
						return "javascript:void(0);";
					}
				}
			}
			return "javascript:eval('" + name + "();');";
		}

		public CommandHandleWebViewClient(Context context, Handler handler) {
			this.handler = handler;
			this.context = context;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Injects the bridge after every page finish, including navigations inside the page,
			// because a new document loses the script injected earlier.
			view.loadUrl("javascript:" + loadBridge());
			isLoaded = true;
			super.onPageFinished(view, url);
			// Replaces whatever title is shown at that point with a fixed shop title.
			titleView.setText("优选商城");
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			if (url.startsWith("javascript:")) {

			}
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Stops the failing load and sends an empty message, with what 0 and no obj, to the
			// handler.
			view.stopLoading();
			Message msg = handler.obtainMessage();
			handler.sendMessage(msg);
		}

		/**
		 * Decodes the URL, then scans every key=value pair in any order: "type" picks the button
		 * label, "data" fills the data field and "cb" becomes the callback. Pairs that do not
		 * split into exactly two parts are ignored.
		 */
		private void setCustomTextButton(WebView wv, String url) {
			String decodedUrl = "";
			try {
				decodedUrl = URLDecoder.decode(url, "utf8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return;
			}

			String parameter = "";
			if (decodedUrl.indexOf("set_custom_button") > 0) {
				String[] parameters = decodedUrl.split("\\?");
				if (parameters != null && parameters.length > 1) {
					parameter = parameters[1];
				} else {
					parameter = "";
				}
			} else {
				parameter = "";
			}

			if (!"".equals(parameter)) {
				String[] parameters = parameter.split("&");
				String actKey = "";
				String actVal = "";

				for (String pair : parameters) {
					String[] kv = pair.split("=");
					if (kv != null && kv.length == 2) {
						// key
						String key = kv[0];
						// value
						String value = kv[1];
						if ("type".equals(key)) {
							actKey = value;
						} else if ("data".equals(key)) {
							data = value;
						} else if ("cb".equals(key)) {
							actVal = value;
							method = actVal;
						}
					}
				}
				// Without a type the title bar is left as it is, but any cb value is still turned
				// into a callback script at the end.
				if (null == actKey || "".equals(actKey)) {
				} else {

					rlbtn.setVisibility(View.VISIBLE);
					txtCloseButton.setVisibility(View.VISIBLE);
					txtCloseButton.setText(actKey);
					// Known types are matched case-insensitively and mapped to fixed labels; an
					// unknown type is shown as its raw text, as set just above. The "setting",
					// share and chat types swap the text button for the image button.
					if (actKey.toLowerCase().equals("add")) {
						txtCloseButton.setText("添加");
					} else if (actKey.toLowerCase().equals("edit")) {
						txtCloseButton.setText("编辑");

					} else if (actKey.toLowerCase().equals("search")) {
						txtCloseButton.setText("查找");
					} else if (actKey.toLowerCase().equals("stop")) {
						txtCloseButton.setText("关闭");

					} else if (actKey.toLowerCase().equals("refresh")) {
						txtCloseButton.setText("刷新");
					} else if (actKey.toLowerCase().equals("datasource")) {
						txtCloseButton.setText("列表");
					} else if (actKey.toLowerCase().equals("filter")) {
						txtCloseButton.setText("筛选");

					} else if (actKey.toLowerCase().equals("more")) {
						txtCloseButton.setText("更多");
					} else if (actKey.toLowerCase().equals("save")) {
						txtCloseButton.setText("保存");
					} else if (actKey.toLowerCase().equals("submit")) {
						txtCloseButton.setText("发布");

					} else if (actKey.toLowerCase().equals("update")) {
						txtCloseButton.setText("更新");
					} else if (actKey.toLowerCase().equals("send")) {
						txtCloseButton.setText("发送");
					}else if (actKey.toLowerCase().equals("setting")) {
						txtCloseButton.setVisibility(View.GONE);
						rightimageBtn.setVisibility(View.VISIBLE);
					} else if (actKey.toLowerCase().equals("分享")) {
						txtCloseButton.setVisibility(View.GONE);
						rightimageBtn.setVisibility(View.GONE);
						rightimageBtn
								.setImageResource(R.mipmap.icon_share);
					} else if (actKey.equals("发起聊天")) {
						txtCloseButton.setText(actKey);
						txtCloseButton.setVisibility(View.GONE);
						rightimageBtn.setVisibility(View.VISIBLE);
					} else {
						txtCloseButton.setText(actKey);
					}
					// Any labelled button replaces the native close button, matching the rule in
					// showCloseBtn.
					btnClose.setVisibility(View.GONE);

				}
				// Done for every non-empty query. "...?type=save&cb=page.save" ends with the save
				// label shown and method set to "javascript:eval('page.save();');".
				method = callbackScript(method);
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// Keywords are tested in order and the first substring match wins. A URL containing
			// both "set_back_action" and "show_back_button" is handled as set_back_action, and any
			// URL containing "upload" is taken by that branch before share_message is tested.
			// Keywords with an empty branch are still consumed.
			if (url.startsWith("eycs")) {
				if (url.contains("show_loading")) {

				} else if (url.contains("hide_loading")) {

				} else if (url.contains("get_location")) {
					getLocation(view, url);
				} else if (url.contains("reload")) {

				} else if (url.contains("hide_refresh")) {

				} else if (url.contains("set_custom_button")) {
					setCustomTextButton(view, url);
				} else if (url.contains("set_kefu_info")) {
					setCustomTextButton(view, url);
				} else if (url.contains("set_showalert")) {
					try {
						setCustomAlertDialog(view, url);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				} else if (url.contains("set_custom_province")) {
					setCustomProvince(view, url);
				} else if (url.contains("message_triiger_close")) {
					Message msg = new Message();
					handler.sendMessage(msg);
				} else if (url.contains("set_back_action")) {
					// The back controls are hidden here, in the caller; setCustomBackButton itself
					// only stores the callback.
					btnBack.setVisibility(View.GONE);
					txtBack.setVisibility(View.GONE);
					backBtn.setVisibility(View.GONE);
					setCustomBackButton(view, url);
				} else if (url.contains("set_title_selected")) {
					setTitleSelected(view, url);
				} else if (url.contains("app_page_back")) {
					setCustomPageBack(view, url);
				} else if (url.contains("hide_back_button")) {
					btnBack.setVisibility(View.GONE);
					txtBack.setVisibility(View.GONE);
					backBtn.setVisibility(View.GONE);
				} else if (url.contains("show_back_button")) {
					btnBack.setVisibility(View.VISIBLE);
					txtBack.setVisibility(View.VISIBLE);
					backBtn.setVisibility(View.VISIBLE);
					setCustomBackButton(view, url);
				} else if (url.contains("set_datepicker")) {
					// Only the part after the first '=' in the query is forwarded, URL-decoded; an
					// empty or missing value sends nothing.
					String[] parameters = url.split("\\?");
					if (parameters.length > 1) {
						String[] parameter = parameters[1].split("=");

						if (parameter.length > 1 && parameter[1].length() > 0) {
							Message msg = Message.obtain();
							msg.obj = URLDecoder.decode(parameter[1]);
							handler.sendMessage(msg);
						}
					}
				} else if (url.contains("upload")) {

					int i = url.indexOf("upload");

					String uploadUrl = "";
					String info = "";
					String title = "";
					String content = "";
					String type = "";

					// Parameters are read by position, not by name: title first, content second,
					// type third and cb fourth. A pair out of its slot is ignored.
					if (i > 0) {
						String[] parameters = url.split("\\?");
						if (parameters.length > 1) {
							info = parameters[1];
						}
					}
					if (info != "") {
						String[] params = info.split("&");

						if (params.length > 0 && params[0].startsWith("title=")) {

							title = params[0].split("=", -1)[1];

						}

						if (params.length > 1
								&& params[1].startsWith("content=")) {

							content = params[1].split("=", -1)[1];
						}

						if (params.length > 2 && params[2].startsWith("type=")) {
							type = params[2].split("=", -1)[1];
						}
						// A type that is present but not numeric throws NumberFormatException out
						// of shouldOverrideUrlLoading, because nothing here catches it.
						if (!type.isEmpty())
							Integer.parseInt(type);

						if (params.length > 3) {
							if (params[3].startsWith("cb=")) {

								uploadUrl = params[3].split("=", -1)[1];

							}
							uploadUrl = URLDecoder.decode(uploadUrl);
						}
						// The decoded cb value is stored in method as it is, without
						// callbackScript, unlike the custom button handlers.
						method = uploadUrl;
						uploadUrl = content;

					}

					try {
						title = URLDecoder.decode(title, "utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					try {
						uploadUrl = URLDecoder.decode(uploadUrl, "utf-8");
					} catch (UnsupportedEncodingException e) {

						e.printStackTrace();
					}


				} else if (url.contains("share_message")) {
					try {
						eyaorenshare(view, url);

					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

				} else if (url.contains("invitation_message")) {
					try {
						invitationmessage(view, url);

					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

				} else if (url.contains("open_page")) {
					String[] parameters = url.split("\\?");
					if (parameters.length > 1) {
						String[] parameter = parameters[1].split("=");

						if (parameter.length > 1 && parameter[1].length() > 0) {
							Message msg = Message.obtain();
							msg.obj = URLDecoder.decode(parameter[1]);
							handler.sendMessage(msg);
						}
					}
				} else if (url.contains("mess_status")) {

				} else if (url.contains("show_images")) {
					Message msg = new Message();
					msg.obj = url;
					handler.sendMessage(msg);

				} else if (url.contains("show_visit")) {
					Message msg = new Message();
					msg.obj = url;
					handler.sendMessage(msg);
				} else if (url.contains("show_contacts")) {
					Message msg = new Message();
					msg.obj = "friend/phonecontacts";
					handler.sendMessage(msg);
				} else if (url.contains("update_contacts")) {
					Message msg = new Message();
					msg.obj = url;
					handler.sendMessage(msg);
				} else if (url.contains("show_comment")) {
					String[] parameters = url.split("\\?");
					if (parameters.length > 1) {
						String[] parameter = parameters[1].split("=");

						if (parameter.length > 1 && parameter[1].length() > 0) {
							Message msg = new Message();
							msg.obj = parameter[1];
							handler.sendMessage(msg);
						}
					}
				} else if (url.contains("show_writecommment")) {
					Message msg = new Message();
					msg.obj = URLDecoder.decode(url);
					handler.sendMessage(msg);
				} else if (url.contains("sent_msg")) {
					Message msg = new Message();
					msg.obj = URLDecoder.decode(url);
					handler.sendMessage(msg);
				} else if (url.contains("send_pay_action")) {
					// The only branch that sets what, using MESSAGE_PAY_ACTION, and it sends the
					// parsed query map as obj.
					Map<String, String> map = analysis(url);

					Message msg = new Message();
					msg.obj = map;
					msg.what = Config.MESSAGE_PAY_ACTION;
					handler.sendMessage(msg);
				}
				return true;
			}else{
				// A non-eycs URL containing "?go" is consumed here. Only "destroy" has an effect,
				// stopping the current load.
				if(url.contains("?go")){

					// Takes everything after "?go=", so "...?go=home&x=1" gives "home&x=1", and
					// the prefix test still matches.
					String go = url.substring(url.indexOf("?go=")+4);


					if (go.startsWith("signed")) {

					}else if(go.startsWith("back")){

					}else if(go.startsWith("destroy")){
						view.stopLoading();
					}else if(go.startsWith("home")){

					}
					return true;
				}else{

					// Telephone links open the dialer through the stored context instead of
					// loading in the WebView.
					if (url.startsWith("tel:")) {

						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
						context.startActivity(intent);
						return true;

					}else if (url.contains("/signin")) {

							// A sign-in address is not loaded; the handler gets an empty message
							// instead.
							Message msg = Message.obtain();
							handler.sendMessage(msg);

							return true;

					}

					// Every other address is handed to the host as the message object, so all
					// ordinary navigation is decided outside the WebView.
					Log.i("MainActivity", "页面重新加载！！！！"+url);
					Message msg = Message.obtain();
					msg.obj = url;
					handler.sendMessage(msg);
					return true;
				}


			}
		}
	}
}
