/*
 * Adapter for a list of thread types. getView shows each LhThreadtypes value with its opening font
 * tags removed and the rest rendered as HTML.
 */
package com.app.linhaiproject.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.app.linhaiproject.Entity.LhThreadtypes;
import com.app.linhaiproject.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 论坛Item 类型选择
 *
 */
public class LhForumTypeSelectAdapter extends ArrayAdapter<LhThreadtypes>{
    public LhForumTypeSelectAdapter(Context context) {
        super(context, 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHoler = null;
        if (convertView == null) {
            viewHoler = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(
                    R.layout.lh_item_forum_type_select, null);
            viewHoler.titleText = (TextView) convertView
                    .findViewById(R.id.titleText);
            // The holder is stored in the tag so recycled rows skip findViewById.
            convertView.setTag(viewHoler);
        } else {
            viewHoler = (ViewHolder) convertView.getTag();
        }

        LhThreadtypes item = getItem(position);
        if(item != null){

            String msg = item.getValue();
            // The reluctant pattern removes each opening font tag separately, and closing tags are
            // not matched, so "<font color=red>Help</font>" becomes "Help</font>" before
            // Html.fromHtml. getValue() must not be null, since Pattern.matcher rejects null
            // input.
            String pa = "<font.*?>" ;
            Pattern mPattern = Pattern.compile(pa);
            Matcher mMatcher = mPattern.matcher(msg);
            String sub = mMatcher.replaceAll("");
            viewHoler.titleText.setText(Html.fromHtml(sub));
        }
        return convertView;
    }

    class ViewHolder{
        public TextView titleText;
    }
}
