/*
 * Builds and serves the home-page ad banner for a ViewPager. setAdItems resets the state and calls
 * adAdItem for each record. adAdItem creates an ImageView, starts an async load through the shared
 * BitmapUtils, and keeps the view and its record at the same index in two parallel lists. The
 * pager adds and removes those cached views instead of inflating new ones, and a tap opens
 * LHWebViewActivity with a URL chosen by the record's adtype.
 */
package com.app.linhaiproject.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.app.linhaiproject.Entity.LHAdListEntity;
import com.app.linhaiproject.LHWebViewActivity;
import com.app.linhaiproject.R;
import com.app.linhaiproject.common.ShUtil;
import com.app.linhaiproject.dao.LHUserDao;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页广告Adapter 界面变化Adapter
 */
public class LHIndexAdPagerAdapter extends PagerAdapter implements View.OnClickListener, AdapterView.OnItemClickListener{
	/**
	 * datas and images grow together in adAdItem, so index i in one always matches index i in the
	 * other; records with an empty adimg enter neither list.
	 */
	private List<LHAdListEntity> datas;
	private List<ImageView> images;// 存放ImageView的集合
	private Context context;
	
	public void setOnLHIndexAdClickListener(OnLHIndexAdClickListener onAdClick) {
		this.onAdClick = onAdClick;
	}

	public OnLHIndexAdClickListener onAdClick;
	
	public LHIndexAdPagerAdapter(Context context){
		this.context = context;
		datas = new ArrayList<LHAdListEntity>();
		images = new ArrayList<ImageView>();
	}
	
	/**
	 * Relative adimg paths are prefixed with the site host; the load callback sets the bitmap on
	 * success and a placeholder background on failure.
	 */
	public void adAdItem(LHAdListEntity item){
		String url = item.getAdimg();
		String urlGet = "http://www.forum.example" + url;
		if (!TextUtils.isEmpty(url)){
			ImageView image = new ImageView(context);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			
			BitmapUtils bitmapUtils = ShUtil.getBitmapUtils();
			bitmapUtils.display(image, urlGet, new BitmapLoadCallBack<View>() {
				
				@Override
				public void onLoadCompleted(View container, String uri, 
						Bitmap bitmap,
						BitmapDisplayConfig config, BitmapLoadFrom from) {
					ImageView  img = (ImageView) container;
					img.setImageBitmap(bitmap);
				}
				
				@Override
				public void onLoadFailed(View container, String uri, Drawable drawable) {

					container.setBackgroundResource(R.drawable.banner_zw);
				}
			});
			
			image.setOnClickListener(this);
			images.add(image);
			// The tag carries the record to onClick, which casts it back; the adapter itself is
			// each image's click listener.
			image.setTag(item);
			
			datas.add(item);
		}
	}

	/**
	 * Replaces both lists with fresh ones, so earlier ads are dropped; a null list leaves the
	 * banner empty.
	 */
	public void setAdItems(List<LHAdListEntity> items){
		datas = new ArrayList<LHAdListEntity>();
		images = new ArrayList<ImageView>();
		if (items != null){
			for (LHAdListEntity adItem : items){
				adAdItem(adItem);
			}
		}
	}
	
	/** 返回对应的数据传递对象，数据范围在datas区间之内 */
	public Object getInfo(int position){
		// Returns null for a position at or beyond datas.size(), e.g. position 5 with 3 ads.
		return (datas != null && position < datas.size()) ? datas.get(position) : null;
	}
	
	@Override
	public final boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key, so an identity comparison is
		// enough.
		return view == object;
		
	}
 
	// 最大值设置
	@Override
	public int getCount() {
		return images.size();
	}
 
	
	public LHAdListEntity getItem (int position)
	{
		return datas.get(position);
		
	}
	// 设置arg1位置应该显示的Item
	@Override
	public Object instantiateItem(View arg0, int arg1) {
		View view = null;
		if (images != null) {
			int count = images.size();
			if (count != 0) {
				// Wraps the position into the image list, e.g. with 3 images position 4 maps to
				// index 1; with no images nothing is added and null is returned.
				int index = arg1 % count;
				view = images.get(index);
				((ViewPager) arg0).addView(view, 0);// 关键语句
			}
		}
		return view;
	}
 
	// 移出arg1位置的View
	@Override
	public void destroyItem(View arg0, int arg1, Object arg2) {
		if (images != null) {
			int count = images.size();
			if (count != 0) {
				int index = arg1 % count; 
				View view = images.get(index);
				((ViewPager) arg0).removeView(view);// 关键语句
			}
		}
	}

	@Override
	public void onClick(View v) {
	LHAdListEntity item = (LHAdListEntity)v.getTag();
		String adconid = item.getAdconid();
		String adtype = item.getAdtype();
		Intent intent = new Intent(context, LHWebViewActivity.class);
		StringBuilder builder = new StringBuilder();
		builder.append("http://www.forum.example/bbs/dztoapp/discuz_web/aaa.html?");
		
		// For "forum" and "articl", adconid goes into the query string (tid= or aid=) and also
		// into its own extra; "web" opens adlink directly and sets the web flag.
		if("forum".equals(adtype)){
			builder.append("tid=");
			builder.append(adconid);
			intent.putExtra("tid", adconid);
			intent.putExtra("WEBVIEW_URL",builder.toString());
		} else if("articl".equals(adtype)){
			builder.append("aid=");
			builder.append(adconid);
			intent.putExtra("aid", adconid);
			intent.putExtra("WEBVIEW_URL",builder.toString());
		}else if("web".equals(adtype)){	
			intent.putExtra("web", true);
			intent.putExtra("WEBVIEW_URL",item.getAdlink());
		}
		if(LHUserDao.getNowUser() != null){
			builder.append("&");
			builder.append("uid=");
			builder.append(LHUserDao.getNowUser().getUid());
		}
		intent.putExtra("WEBVIEW_TITLE", item.getAdname());
		context.startActivity(intent);
	}
	
	public interface OnLHIndexAdClickListener {
		public void OnAdClick(LHAdListEntity item);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		LHAdListEntity info = (LHAdListEntity) getInfo(position);
	}
}
