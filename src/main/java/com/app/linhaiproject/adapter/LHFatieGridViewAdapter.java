/*
 * Grid adapter for the pictures attached to a new post or reply. A null Bitmap item draws the
 * add-picture icon instead of a picture.
 */
package com.app.linhaiproject.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.app.linhaiproject.R;

/**
 * 发帖/回复的图片格子：null 项是“添加图片”格
 */
public class LHFatieGridViewAdapter extends ArrayAdapter<Bitmap> {

	public LHFatieGridViewAdapter(Context context) {
		super(context, 0);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.lh_item_fatie_grid, null);
		}
		ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView);
		Bitmap bitmap = getItem(position);
		// A null item shows the add icon. Both branches set the image, so a recycled cell never
		// keeps a previous picture.
		if (bitmap == null) {
			imageView.setImageResource(R.drawable.add_img);
		} else {
			imageView.setImageBitmap(bitmap);
		}
		return convertView;
	}
}
