/*
 * List adapter for home-page article rows. getView reuses a recycled row through its ViewHolder
 * tag, then fills the title, the summary and an optional thumbnail from the LHArticleListEntity at
 * that position.
 */
package com.app.linhaiproject.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.linhaiproject.Entity.LHArticleListEntity;
import com.app.linhaiproject.R;
import com.app.linhaiproject.common.ShUtil;
import com.lidroid.xutils.BitmapUtils;

/**
 *首页Adapter
 */
public class LHIndexAdapter extends ArrayAdapter<LHArticleListEntity>{

	/**
	 * Shared loader from ShUtil, fetched once in the constructor and reused for every row.
	 */
	private BitmapUtils bitmapUtils;


	public LHIndexAdapter(Context context) {
		super(context, 0);
		bitmapUtils = ShUtil.getBitmapUtils();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHoler = null;
		if (convertView == null) {
			viewHoler = new ViewHolder();
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.lh_item_index_list, null);
			viewHoler.imagePic = (ImageView) convertView
					.findViewById(R.id.imagePic);
			viewHoler.textTitle = (TextView) convertView
					.findViewById(R.id.textTitle);
			viewHoler.textSummary = (TextView) convertView
					.findViewById(R.id.textSummary);
			convertView.setTag(viewHoler);
		} else {
			viewHoler = (ViewHolder) convertView.getTag();
		}

		LHArticleListEntity item = getItem(position);
		// With a null item, the recycled row is returned showing whatever it showed before.
		if(item != null){
			String pic = item.getPic();
			// Visibility is set in both branches because a recycled row may arrive hidden or shown
			// from an earlier item; a non-empty pic is appended to the attachment base path.
			if(!TextUtils.isEmpty(pic)){
				viewHoler.imagePic.setVisibility(View.VISIBLE);
				String baseurl="http://www.forum.example/bbs/data/attachment/";
				
				bitmapUtils.display(viewHoler.imagePic,baseurl+item.getPic());
		    }   
		    else  { 
		    	viewHoler.imagePic.setVisibility(View.GONE);
		       }											
			
			viewHoler.textTitle.setText(item.getTitle());
			viewHoler.textSummary.setText(item.getSummary());
		}
		return convertView;
	}


	class ViewHolder {
		public ImageView imagePic;
		public TextView textTitle;
		public TextView textSummary;
}
}
