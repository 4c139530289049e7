/*
 * Fills each row of a post list from a LhPostEntity with its subject, rendered from HTML after
 * opening font tags are removed, and its reply count. Rows are recycled through the ViewHolder
 * kept in the view's tag, so views are inflated and looked up only when no row is passed in.
 */
package com.app.linhaiproject.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.app.linhaiproject.Entity.LhPostEntity;
import com.app.linhaiproject.R;
import com.app.linhaiproject.common.ShUtil;
import com.lidroid.xutils.BitmapUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LhMyPostAdapter extends ArrayAdapter<LhPostEntity> {

	private BitmapUtils bitmapUtils;
	
	public LhMyPostAdapter(Context context) {
		super(context, 0);
		bitmapUtils=ShUtil.getBitmapUtils();
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHoler;
		if (convertView == null) {
			viewHoler = new ViewHolder();
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.lh_item_mypost, null);
			viewHoler.titleText = (TextView) convertView.findViewById(R.id.titleText);
			viewHoler.replies = (TextView) convertView.findViewById(R.id.replies);
			convertView.setTag(viewHoler);
		} else {
			viewHoler = (ViewHolder) convertView.getTag();
		}

		LhPostEntity entity = getItem(position);

		// A null item leaves the row's views as they were set for whichever item last used that
		// row.
		if (entity != null) {
			String msg = entity.getSubject();
			// Same stripping as the message list: each opening <font ...> tag, up to its first
			// '>', is removed and the rest is parsed by Html.fromHtml.
			Pattern p = Pattern.compile("<font.*?>");
			Matcher m = p.matcher(msg);
			String s = m.replaceAll("");
			viewHoler.titleText.setText(Html.fromHtml(s));
			viewHoler.replies.setText(entity.getReplies());
	
		}

		return convertView;
	}

	class ViewHolder {
		public TextView titleText;
		public TextView replies;
	}
}
