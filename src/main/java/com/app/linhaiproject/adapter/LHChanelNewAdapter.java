/*
 * Adapter for the column-edit list. Each row shows a column's name and a check mark when the
 * column is added. Rows reuse their views through a ViewHolder kept in the view's tag.
 */
package com.app.linhaiproject.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.linhaiproject.R;
import com.app.linhaiproject.domain.LHColumnsDomain;

/**
 * 栏目编辑Adapter：已添加的栏目显示勾选标记
 */
public class LHChanelNewAdapter extends ArrayAdapter<LHColumnsDomain> {

	public LHChanelNewAdapter(Context context) {
		// Resource id 0 is never used, because getView inflates its own layout.
		super(context, 0);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.item_channel_new, null);
			viewHolder.textItem = (TextView) convertView.findViewById(R.id.text_item);
			viewHolder.checkedImageView = (ImageView) convertView
					.findViewById(R.id.checkedImageView);
			convertView.setTag(viewHolder);
		} else {
			// A recycled view already carries the holder that was stored in its tag when it was
			// first inflated.
			viewHolder = (ViewHolder) convertView.getTag();
		}

		LHColumnsDomain item = getItem(position);
		viewHolder.textItem.setText(item.getCatname());
		// INVISIBLE rather than GONE keeps the row's layout the same whether or not it is checked.
		viewHolder.checkedImageView.setVisibility(item.getAdded() ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}

	class ViewHolder {
		public TextView textItem;
		public ImageView checkedImageView;
	}
}
