/*
 * Fills each row of a message list from a LhStrangermsEntity with the author, the send time to the
 * minute, and a plain-text preview of the body cut to 40 characters. getView reuses a recycled row
 * through the ViewHolder kept in its tag, and inflates and looks up views only when no row is
 * passed in.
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

import com.app.linhaiproject.Entity.LhStrangermsEntity;
import com.app.linhaiproject.R;

import java.text.SimpleDateFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LhMyMessageAdapter extends ArrayAdapter<LhStrangermsEntity> {

	public LhMyMessageAdapter(Context context) {
		super(context, 0);
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHoler;
		if (convertView == null) {
			viewHoler = new ViewHolder();
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.lh_item_mymsg, null);
			viewHoler.username = (TextView) convertView
					.findViewById(R.id.username);
			viewHoler.time = (TextView) convertView.findViewById(R.id.time);
			viewHoler.content = (TextView) convertView
					.findViewById(R.id.content);
			convertView.setTag(viewHoler);
		} else {
			viewHoler = (ViewHolder) convertView.getTag();
		}

		LhStrangermsEntity msEntity = getItem(position);

		if (msEntity != null) {
			String msg = msEntity.getMessage();
			// Strips each opening <font ...> tag (the lazy match stops at the first '>') before
			// the text goes through Html.fromHtml; closing tags are left as they are.
			Pattern p = Pattern.compile("<font.*?>");
			Matcher m = p.matcher(msg);
			String s = m.replaceAll("");
			viewHoler.username.setText(msEntity.getAuthor());
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			// The dateline holds seconds, so appending "000" turns e.g. "1400000000" into the
			// millisecond value 1400000000000 that format expects; a non-numeric dateline makes
			// parseLong throw NumberFormatException.
			String sd = formatter.format(Long.parseLong(msEntity.getDateline()
					+ "000"));
			viewHoler.time.setText(sd);
			// The length is of the rendered text, not the HTML: a 55-character result shows its
			// first 40 characters plus "...", while 40 or fewer are shown whole.
			if (Html.fromHtml(s).length() > 40) {
				viewHoler.content.setText(Html.fromHtml(s).subSequence(0, 40)
						+ "...");
			} else {
				viewHoler.content.setText(Html.fromHtml(s));
			}
		}
		return convertView;
	}

	class ViewHolder {
		public TextView username;
		public TextView time;
		public TextView content;
	}
}
