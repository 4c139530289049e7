/*
 * Shows a forum topic, or any page passed in, inside a WebView and adds like, favorite, reply,
 * report and share actions around it. onCreate reads topic ids from the Intent, builds a page
 * address from them and the current user's uid, and starts a background fetch of topic details.
 * onResume loads either that built address or the passed-in address each time the screen returns.
 * Network calls run on plain threads and post Response objects to the shared handler, tagged 0 for
 * like, 1 for favorite and 2 for details, while 110 is a delayed report acknowledgement. The
 * handler updates icons and the tid, fid, url and picUrl fields that later clicks and the share
 * sheet read.
 */
package com.app.linhaiproject;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.app.linhaiproject.base.BaseActivity;
import com.app.linhaiproject.bean.Response;
import com.app.linhaiproject.constants.Requests;
import com.app.linhaiproject.dao.LHUserDao;
import com.app.linhaiproject.domain.LHUserDomain;
import com.leaf.library.widget.LoadingView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lint is silenced for the addJavascriptInterface call made in onCreate.
 */
@SuppressLint("JavascriptInterface")
public class LHWebViewActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	private String TAG = "LHWebViewActivity";
	/**
	 * Loaded by onResume only when the "web" extra is true.
	 */
	private String intentUrl;
	private String aid;
	/**
	 * Assembled in onCreate from tid, aid, uid and posttableid, and loaded by onResume when isWeb
	 * is false.
	 */
	private String buildUrl;
	private Handler handler;
	private LoadingView loadingView;
	private TextView backBtn;
	private ImageView dianzan;
	private ImageView write;
	/**
	 * Captured once in the constructor and never reassigned here, so the click handlers decide
	 * between acting and toLogin from the user present when the activity was created.
	 */
	private LHUserDomain nowUser;
	/**
	 * Starts from the Intent extra and may be replaced by the tid in the detail response.
	 */
	private String tid;
	private LinearLayout linearWrite;
	private WebView webView1;
	private ImageView collect;
	private String fid;
	private String posttableid;
	private String title;
	/**
	 * Share link, set only from the detail response's top-level weburl, so it stays null until
	 * that response arrives.
	 */
	private String url;
	/**
	 * First image of the topic content, taken by getImgStr. When it is empty, sharing falls back
	 * to the local image file.
	 */
	protected String picUrl;
	private boolean isWeb;
	/**
	 * Matched with contains, and the text after the first '=' becomes the pid.
	 */
	private final String REPLY = "js-call://reply/pid=";
	private final String LOGIN = "js-call://bbs/login";
	private final String JUBAO = "js-call://bbs/jubao";
	private EditText editText;
	/**
	 * Kept so that the delayed 110 message can dismiss the report dialog.
	 */
	private DialogInterface mdialog;

	public LHWebViewActivity() {
		super();
		// Created in the constructor, so it is bound to the thread that builds the activity and UI
		// work posted from worker threads runs there. Each result message carries a Response under
		// the key "data".
		this.handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				// Posted by showEditPage 500 ms after a non-empty report; it carries no data.
				if (msg.what == 110) {
					dismissLoading();
					showShortToast("感谢您的举报");
					mdialog.dismiss();
				}
				if (msg.what == 0) {
					Response response = (Response) msg.getData()
							.getSerializable("data");
					// For a like, 0 sets the liked icon, 113 shows the server message and still
					// sets the icon, and any other code only shows the message.
					switch (response.ecode) {
					case 0:
						dianzan.setBackgroundResource(R.drawable.like_alt);
						break;
					case 113:
						showError(response.emsg);
						dianzan.setBackgroundResource(R.drawable.like_alt);
						break;
					default:
						showError(response.emsg);
						break;
					}
				}
				if (msg.what == 1) {
					Response collectResponse = (Response) msg.getData()
							.getSerializable("data");
					switch (collectResponse.ecode) {
					case 0:
						collect.setBackgroundResource(R.drawable.collect_cur);
						break;
					default:
						showError(collectResponse.emsg);
						break;
					}
				}
				if (msg.what == 2) {
					Response detailResponse = (Response) msg.getData()
							.getSerializable("data");
					switch (detailResponse.ecode) {
					case 0:
						JSONObject jsonObject = detailResponse.jsonDate;
						JSONObject object;
						try {
							// The test searches the whole JSON text, so the word "topic" anywhere,
							// even inside a value, takes this branch. Without it, the local
							// Image.html asset is loaded instead.
							if (jsonObject.toString().contains("topic")) {
								object = jsonObject.getJSONObject("topic");
								picUrl = getImgStr(object.getString("content"));
								// weburl is read from the outer object, not from topic.
								url = (String) jsonObject.get("weburl");
								tid = object.getString("tid");
								fid = object.getString("fid");
								// The favorite and like icons are only ever switched to their
								// active state here, never reset.
								int isFavorite = object.getInt("isfavorite");
								if (1 == isFavorite) {
									collect.setBackgroundResource(R.drawable.collect_cur);
								}
								int support = object.getInt("support");
								if (support > 0) {
									dianzan.setBackgroundResource(R.drawable.like_alt);
								}
							}else{
								
								loadUrl("file:///android_asset/Image.html");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;

					default:
						showError(detailResponse.emsg);
						break;
					}
				}
			}

		};
		nowUser = LHUserDao.getNowUser();
	}

	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		ShareSDK.initSDK(this, "YOUR_SHARESDK_APP_KEY");

		webView1 = (WebView) findViewById(R.id.webView1);
		loadingView = (LoadingView) findViewById(R.id.loadingView);
		backBtn = (TextView) findViewById(R.id.backBtn);
		dianzan = (ImageView) findViewById(R.id.dianzan);
		collect = (ImageView) findViewById(R.id.collect);
		linearWrite = (LinearLayout) findViewById(R.id.linearWrite);
		write = (ImageView) findViewById(R.id.write);
		Intent intent = getIntent();
		aid = intent.getStringExtra("aid");
		tid = intent.getStringExtra("tid");
		intentUrl = intent.getStringExtra("WEBVIEW_URL");
		fid = intent.getStringExtra("fid");
		title = intent.getStringExtra("WEBVIEW_TITLE");
		posttableid = intent.getStringExtra("POSTTABLEID");
		isWeb = intent.getBooleanExtra("web", false);
		// JavaScript is required for the js-call links and for local_obj. Wide viewport with
		// overview mode fits pages to the screen width.
		WebSettings settings = webView1.getSettings();
		settings.setBuiltInZoomControls(true);
		settings.setSupportZoom(true);
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setDomStorageEnabled(true);

		webView1.setWebChromeClient(new MyWebChromeClient());
		webView1.setWebViewClient(new MyWebViewClient());

		// Exposes InJavaScriptLocalObj to page scripts as local_obj.
		webView1.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");

		// Example: with tid 5, no aid, uid 9 and posttableid 0, the query becomes
		// "tid=5&uid=9&posttableid=0". With neither tid nor aid, the query begins with "&uid=".
		StringBuilder builder = new StringBuilder();
		builder.append("http://www.forum.example/bbs/dztoapp/discuz_web/aaa.html?");
		if (!TextUtils.isEmpty(tid)) {
			builder.append("tid=" + tid);
		}
		if (!TextUtils.isEmpty(aid)) {
			builder.append(TextUtils.isEmpty(tid) ? "" : "&").append("aid=" + aid);
		}

		if (nowUser != null) {
			String uid = nowUser.getUid();
			builder.append("&").append("uid=").append(uid);
		}
		if (!TextUtils.isEmpty(posttableid)) {
			builder.append("&posttableid=").append(posttableid);
		}
		this.buildUrl = builder.toString();
		linearWrite.setVisibility(View.VISIBLE);
		dianzan.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		collect.setOnClickListener(this);
		write.setOnClickListener(this);
		findViewById(R.id.share).setOnClickListener(this);
		getMessage();
	}

	/**
	 * Re-reads the user on the worker thread and sends a null uid for guests. When getInfo returns
	 * null, no message is posted and the handler never runs.
	 */
	private void getMessage() {
		new Thread(new Runnable() {
			public void run() {
				LHUserDomain nowUser = LHUserDao.getNowUser();
				String uid = null;
				if (nowUser != null) {
					uid = nowUser.getUid();
				}
				Response response = getInfo(uid);
				if (response != null) {
					Message msg = new Message();
					msg.what = 2;
					Bundle bundle = new Bundle();
					bundle.putSerializable("data", response);
					msg.setData(bundle);
					handler.sendMessage(msg);
				}

			}
		}).start();
	}

	/**
	 * All WebView cookies are cleared when the activity is destroyed, so the next page starts
	 * without the previous session's cookies.
	 */
	@Override
	public void onDestroy() {
		removeCookies();
		super.onDestroy();
	}

	public WebView getWebView() {
		return webView1;
	}

	private void removeCookies() {
		CookieManager inst = CookieManager.getInstance();
		// Returns early when there is nothing to clear.
		if (inst == null || !inst.hasCookies())
			return;
		inst.removeAllCookie();
		CookieSyncManager.getInstance().sync();
	}

	private class MyWebChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// loadUrl shows the loading indicators, and reaching 100 percent is what hides both of
			// them again.
			if (newProgress == 100) {
				loadingView.stopLoading();
				dismissLoading();
			}
			super.onProgressChanged(view, newProgress);
		}

	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url != null) {
				if (url.contains(REPLY)) {
					String[] split = url.split("=");
					String pid = split[1];
					showReply(pid);
				} else if (url.contains(LOGIN)) {
					toLogin();
				} else if (url.contains(JUBAO)) {
					showEditPage();
				} else {
					loadUrl(url);
				}
			}
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
		}

	}

	public void loadUrl(String url) {
		loadUrl(url, false);
	}

	/**
	 * showLoading is always called, and the LoadingView is also shown only when isLoading is true.
	 * MyWebChromeClient hides both when progress reaches 100.
	 */
	public void loadUrl(String url, boolean isLoading) {
		if (isLoading) {
			loadingView.showLoading();
		}
		showLoading();
		Log.d(TAG, url);
		webView1.loadUrl(url);
	}

	/**
	 * 评论
	 * 
	 * @param pid
	 */
	protected void showReply(String pid) {
		// Passes the pid taken from the page link along with the current tid and fid.
		Intent intent = new Intent(this, LHReplyActivity.class);
		intent.putExtra("pid", pid);
		intent.putExtra("tid", tid);
		intent.putExtra("fid", fid);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		// Runs on every resume, so the page is fetched again each time the activity returns to the
		// foreground, for example after LHReplyActivity closes.
		if (isWeb) {
			loadUrl(this.intentUrl);
		} else {
			loadUrl(this.buildUrl);
		}
		super.onResume();
	}

	/**
	 * 提示登录
	 */
	protected void toLogin() {
		Toast.makeText(this, "请登录后再回复", Toast.LENGTH_SHORT).show();
	}

	private Response doDianzan(String uid) {
		// Sends a topic-level like with an empty pid and type "1".
		Response response = Requests.lh_support.executeGet("uid", uid, "tid",
				tid, "pid", "", "type", "1");
		return response;
	}

	private Response getInfo(String uid) {
		// Checks in order: tid with posttableid, then aid with posttableid, then aid alone. tid
		// without posttableid, or no ids at all, returns null.
		Response response = null;
		if (!TextUtils.isEmpty(tid) && !TextUtils.isEmpty(posttableid)) {
			response = Requests.lh_topics_Detail.executeGet("uid", uid, "tid",
					tid, "posttableid", posttableid);
		} else if (!TextUtils.isEmpty(aid) && !TextUtils.isEmpty(posttableid)) {
			response = Requests.lh_topics_Detail.executeGet("uid", uid, "aid",
					aid, "posttableid", posttableid);
		} else if (!TextUtils.isEmpty(aid)) {
			response = Requests.lh_topics_Detail.executeGet("uid", uid, "aid",
					aid);
		}
		return response;
	}

	private void showError(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		case R.id.write:
			// The write button opens the reply screen with a null pid.
			if (nowUser != null) {
				toReply(null);
			} else {
				toLogin();
			}
			break;
		case R.id.dianzan:// 点赞
			if (nowUser != null) {
				doInBack();
			} else {
				toLogin();
			}
			break;

		// The title is stripped of font and b tags and of bracketed text. The bracket pattern is
		// greedy, so "[a]x[b]y" becomes "y", and "<font color=red>Hi</font>" becomes "Hi".
		case R.id.share:// 分享
			OnekeyShare oks = new OnekeyShare();
			// 关闭sso授权
			oks.disableSSOWhenAuthorize();

			// 去掉 font、b 标签及方括号内容
			String shareText = Pattern.compile("<font.*?>").matcher(title).replaceAll("");
			shareText = Pattern.compile("</font>").matcher(shareText).replaceAll("");

			shareText = Pattern.compile("<b>").matcher(shareText).replaceAll("");
			shareText = Pattern.compile("</b>").matcher(shareText).replaceAll("");

			shareText = Pattern.compile("\\[.*\\]").matcher(shareText).replaceAll("");

			oks.setTitle(shareText);
			oks.setText(shareText);
			oks.setUrl(url);

			// The banner drawable is written to /sdcard/test.png as JPEG bytes. sendImgFriend then
			// overwrites the same file with the asset bytes and returns its path, which is used
			// only when picUrl is empty.
			Drawable drawable = getResources().getDrawable(R.drawable.banner_zw);
			InputStream drawable2InputStream = Drawable2InputStream(drawable);

			try {
				writetoSDCard(InputStreamToByte(drawable2InputStream));
			} catch (IOException e) {
				e.printStackTrace();
			}

			String sendImgFriend = sendImgFriend();
			if (TextUtils.isEmpty(picUrl)) {
				oks.setImagePath(sendImgFriend);// 确保SDcard下面存在此张图片
			} else {
				oks.setImageUrl(picUrl);
			}
			oks.show(this);
			break;
		case R.id.collect:
			if (nowUser != null) {
				doAddCollect();
			} else {
				toLogin();
			}
			break;
		default:
			break;
		}
	}

	public Bitmap drawable2Bitmap(Drawable drawable) {
		// The bitmap takes the drawable's intrinsic size and uses ARGB_8888 unless the drawable
		// reports itself opaque, in which case it uses RGB_565.
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),// 创建图片
				drawable.getIntrinsicHeight(),
				drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
						: Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),// 设置边界
				drawable.getIntrinsicHeight());
		drawable.draw(canvas);// 用该对象把图片画在上面
		return bitmap;
	}

	public InputStream Drawable2InputStream(Drawable drawable) {
		Bitmap bitmap = this.drawable2Bitmap(drawable);
		return this.Bitmap2InputStream(bitmap);
	}

	public InputStream Bitmap2InputStream(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// JPEG at quality 100 drops any alpha channel.
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		InputStream is = new ByteArrayInputStream(baos.toByteArray());
		return is;
	}

	/**
	 * Reads one byte at a time until -1. Closing the input is left to the caller.
	 */
	private byte[] InputStreamToByte(InputStream is) throws IOException {
		ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
		int ch;
		while ((ch = is.read()) != -1) {
			bytestream.write(ch);
		}
		byte imgdata[] = bytestream.toByteArray();
		bytestream.close();
		return imgdata;

	}

	/**
	 * Writes to a fixed path. Failures are only printed, so callers cannot tell whether the file
	 * was written.
	 */
	public void writetoSDCard(byte[] imgdata) {
		FileOutputStream fileOutputStream;

		try {
			fileOutputStream = new FileOutputStream(new File("/sdcard/test.png"));

			try {
				fileOutputStream.write(imgdata);
				fileOutputStream.flush();
				fileOutputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	public String sendImgFriend() {
		InputStream abpath = this.getClass().getResourceAsStream(
				"/assets/banner_zw.png");
		try {
			byte[] imgdata = InputStreamToByte(abpath);
			abpath.close();
			writetoSDCard(imgdata);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The returned path is built from the external storage directory whether or not the write
		// succeeded.
		StringBuilder sdcard = new StringBuilder();
		String path_imgs = sdcard.append(
				Environment.getExternalStorageDirectory().getAbsolutePath())
				.append("/test.png").toString();
		return path_imgs;
	}

	/**
	 * Uses the nowUser field, which onClick has already checked for null.
	 */
	private void doAddCollect() {
		new Thread(new Runnable() {
			public void run() {
				Response response = Requests.lh_addcollection.executeGet("uid",
						nowUser.getUid(), "tid", tid);
				Message msg = new Message();
				msg.what = 1;
				Bundle bundle = new Bundle();
				bundle.putSerializable("data", response);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}).start();
	}

	private void toReply(String pid) {
		Intent intent = new Intent(this, LHReplyActivity.class);
		intent.putExtra("tid", tid);
		intent.putExtra("fid", fid);
		intent.putExtra("pid", pid);
		startActivity(intent);
	}

	/**
	 * 点赞
	 */
	private void doInBack() {
		// Re-reads the current user on the worker thread rather than using the field.
		new Thread(new Runnable() {
			public void run() {
				LHUserDomain nowUser = LHUserDao.getNowUser();
				String uid = nowUser.getUid();
				Response response = doDianzan(uid);
				Message msg = new Message();
				msg.what = 0;
				Bundle bundle = new Bundle();
				bundle.putSerializable("data", response);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		alert("" + requestCode);
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 举报输入框
	 */
	private void showEditPage() {
		editText = new EditText(this);
		new AlertDialog.Builder(this)
				.setTitle("请输入您要举报的内容！")
				.setView(editText)
				.setNegativeButton("取消", null)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								mdialog = dialog;
								String string = editText.getText().toString();
								// Empty text shows an error. Otherwise loading is shown and
								// message 110 is posted after 500 ms, which leads to the thanks
								// toast and the dismissal.
								if ("".equals(string) || string == null) {
									showError("举报内容不能为空");
								} else {
									showLoading();
									handler.sendEmptyMessageDelayed(110, 500);
								}
							}
						}).show();
	}

	/**
	 * 获取第一张图
	 */
	public static String getImgStr(String htmlStr) {
		// Takes the first <img> tag and only a src value in single quotes. "<img src='a.jpg' w=1>"
		// gives "a.jpg", while double quotes or no img tag give null.
		String img = "";
		String pic = null;
		Pattern p_image;
		Matcher m_image;
		// 图片标签
		String regEx_img = "<img.*?>";
		p_image = Pattern.compile(regEx_img);
		m_image = p_image.matcher(htmlStr);
		if (m_image.find()) {
			img = m_image.group();
			Pattern p = Pattern.compile("src='.*?'");
			Matcher m = p.matcher(img);
			if (m.find()) {
				img = m.group();
				pic = img.replace("src='", "").replace("'", "");
			}
		}
		return pic;
	}

	final class InJavaScriptLocalObj {
		public void showSource(String html) {
			// Any HTML that contains "none" switches the WebView to the lh_error.html asset.
			if (html.contains("none")) {
				loadUrl("file:///android_asset/lh_error.html");
			}
			Log.i("HTML", html);
		}
	}

}
