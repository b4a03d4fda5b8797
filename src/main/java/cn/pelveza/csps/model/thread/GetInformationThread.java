package cn.pelveza.csps.model.thread;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.common.SharePreferenceUtil;
import cn.pelveza.csps.entity.News;
import cn.pelveza.csps.entity.NewsItem;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.List;

public class GetInformationThread extends Thread{

	private Handler handler;
	private int result_code;
	private Context context;
	
	private String tag;
	private int current_page;
	private String title;

	public GetInformationThread(Handler handler, int result_code,
			Context context, String tag, int current_page, String title) {
		super();
		this.handler = handler;
		this.result_code = result_code;
		this.context = context;
		this.tag = tag;
		this.current_page = current_page;
		// title is prebuilt as "title=...&" (URL-encoded) or "", so run can put it before
		// current_page; title "a b" and page 2 give "list?title=a%20b&current_page=2".
		this.title = title == null || title.isEmpty() ? "" : "title=" + Uri.encode(title) + "&";
	}

	@Override
	public void run() {
		String result = null;
		Gson gson = new Gson();
		SharePreferenceUtil shareUtil = new SharePreferenceUtil(context);
		// getZhengwuqiehuan picks the path: 0 uses /msg/, 1 uses /ls/msgNews/; any other value
		// makes no request and data stays null.
		if (shareUtil.getZhengwuqiehuan() == 0) {
			result =  HttpUtil.connectSerGet(CommonUtil.IP + "/msg/" + tag + "/list?" + title + "current_page=" + current_page, false);
		} else if(shareUtil.getZhengwuqiehuan() == 1){
			result =  HttpUtil.connectSerGet(CommonUtil.IP + "/ls/msgNews/" + tag + "/list?" + title + "current_page=" + current_page, false);
		}
		List<NewsItem> data = null;
		// The message is always sent; obj is null on a null or empty result or a null or failed parse.
		if (result != null && !result.isEmpty()) {
			try {
				News news = gson.fromJson(result, News.class);
				if (news != null) {
					data = news.getDatas();
				}
			} catch (JsonParseException e) {
				data = null;
			}
		}
		handler.obtainMessage(result_code, data).sendToTarget();
	}
}
