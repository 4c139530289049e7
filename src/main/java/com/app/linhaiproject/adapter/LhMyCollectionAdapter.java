/*
 * Adapter for the user's collection list. Each row shows the entry's subject, stripped of opening
 * font tags and rendered as HTML, and its authorid value as text.
 */
package com.app.linhaiproject.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.app.linhaiproject.Entity.LhCollectionEntity;
import com.app.linhaiproject.R;
import com.app.linhaiproject.common.ShUtil;
import com.lidroid.xutils.BitmapUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 我的收藏Adapter
 */
public class LhMyCollectionAdapter extends ArrayAdapter<LhCollectionEntity>{
    private BitmapUtils bitmapUtils = ShUtil.getBitmapUtils();

    public LhMyCollectionAdapter(Context context) {
        super(context, 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHoler = null;
            if (convertView == null) {
                viewHoler = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.lh_item_mycollection, null);
                viewHoler.titleText = (TextView) convertView
                        .findViewById(R.id.titleText);
                viewHoler.author = (TextView) convertView.findViewById(R.id.author);
                convertView.setTag(viewHoler);
            } else {
                viewHoler = (ViewHolder) convertView.getTag();
            }

            // A null item leaves the recycled row showing its previous subject and author.
            LhCollectionEntity item = getItem(position);
            if(item != null){

                String msg = item.getSubject();
                // Same stripping as in LhForumTypeSelectAdapter: each opening font tag is removed
                // on its own and closing tags stay for Html.fromHtml. The pattern is compiled
                // again on every getView call, and getSubject() must not be null.
                String pa = "<font.*?>" ;
                Pattern mPattern = Pattern.compile(pa);
                Matcher mMatcher = mPattern.matcher(msg);
                String sub = mMatcher.replaceAll("");
                viewHoler.titleText.setText(Html.fromHtml(sub));
                // setText receives the authorid value directly, so the row shows that value rather
                // than an author name.
                viewHoler.author.setText(item.getAuthorid());
            }
            return convertView;
        }

        class ViewHolder{
            public TextView titleText;
            public TextView author;
        }
    }
