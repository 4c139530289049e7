/*
 * Fills each row of a forum topic list from an LhTopics item with a title rendered from HTML, a
 * view count, a reply count, and a digest marker shown only when the digest equals "1". The holder
 * for the row being bound sits in the viewHolder field and also in the row's tag, so a recycled
 * row gets its holder back from the tag instead of looking its views up again.
 */
package com.app.linhaiproject.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.linhaiproject.Entity.LhTopics;
import com.app.linhaiproject.R;

public class LhTopicsAdapter extends ArrayAdapter<LhTopics> {
	/**
	 * Digest value that marks a topic; compared with equals, so "01" or " 1" does not match.
	 */
	private final String YES = "1";
	/**
	 * Holder of the row currently being bound; overwritten on each getView call, so it only
	 * describes that row during that call.
	 */
	private ViewHolder viewHolder;

	public LhTopicsAdapter(Context context) {
		super(context, 0);
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.lh_item_forum_child, null);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.textTitle);
			viewHolder.view = (TextView) convertView
					.findViewById(R.id.textView);
			viewHolder.replies = (TextView) convertView
					.findViewById(R.id.textReplies);
			viewHolder.jhImg = (ImageView) convertView
					.findViewById(R.id.imagejh);
			viewHolder.rdImg = (ImageView) convertView
					.findViewById(R.id.imagerd);
			viewHolder.zdImg = (ImageView) convertView
					.findViewById(R.id.imagezd);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		LhTopics entity = getItem(position);
		// getItem must return a non-null topic here, since getSubject is called on it directly.
		String msg = entity.getSubject();
		viewHolder.title.setText(Html.fromHtml(msg));
		viewHolder.view.setText(entity.getViews());
		viewHolder.replies.setText(entity.getReplies());
		String digest = entity.getDigest();
		// Only "1" shows jhImg; an empty or any other value hides it.
		if (!TextUtils.isEmpty(digest)) {
			if (YES.equals(digest)) {
				viewHolder.jhImg.setVisibility(View.VISIBLE);
			} else {
				viewHolder.jhImg.setVisibility(View.GONE);
			}
		} else {
			viewHolder.jhImg.setVisibility(View.GONE);
		}

		return convertView;
	}

	class ViewHolder {
		public TextView title;
		public TextView view;
		public TextView replies;
		public ImageView jhImg;
		public ImageView rdImg;
		public ImageView zdImg;
	}
}
