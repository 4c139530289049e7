package com.app.linhaiproject.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.linhaiproject.Entity.LhForum;
import com.app.linhaiproject.R;
import com.app.linhaiproject.common.ShUtil;
import com.lidroid.xutils.BitmapUtils;

/**
 * 论坛模块首页
 *
 */
public class LhForumIndexAdapter extends ArrayAdapter<LhForum> {
    private BitmapUtils bitmapUtils = ShUtil.getBitmapUtils();
    /**
     * Type values must stay within 0 to getViewTypeCount() - 1, because ListView uses them to
     * index its recycle pools.
     */
    private static final int VIEW_1 = 0;//区域Item
    private static final int VIEW_2 = 1;//内容Item
    /**
     * Holders are fields reassigned on every getView call; they are only valid within that call.
     */
    private ViewHolder1 viewHolder1;
    private ViewHolder2 viewHolder2;

    public LhForumIndexAdapter(Context context) {
        super(context, 0);
    }

    @Override
    public int getViewTypeCount() {
        return 2;//条目类型总数
    }

    @Override
    public int getItemViewType(int position) {
        // Any type other than "group" or "forum" falls back to VIEW_1 and is drawn as a group
        // header row.
        int type = VIEW_1;//对应条目类型
        LhForum item = getItem(position);
        String isGroup = item.getType();
        if ("group".equals(isGroup)) {
            type = VIEW_1;
        } else if ("forum".equals(isGroup)) {
            type = VIEW_2;
        }
        return type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);

        // A recycled convertView always comes from the pool for this type, so the tag cast below
        // matches the layout.
        if (convertView == null) {
            switch (type) {
                case VIEW_1:
                    viewHolder1 = new ViewHolder1();
                    convertView = LayoutInflater.from(getContext()).inflate(
                            R.layout.lh_item_group_list, null);
                    viewHolder1.title = (TextView) convertView
                            .findViewById(R.id.textForum);
                    convertView.setTag(viewHolder1);
                    break;
                case VIEW_2:
                    viewHolder2 = new ViewHolder2();
                    convertView = LayoutInflater.from(getContext()).inflate(
                            R.layout.lh_item_forum_list, null);
                    viewHolder2.pic = (ImageView) convertView
                            .findViewById(R.id.imagePic);
                    viewHolder2.posts = (TextView) convertView
                            .findViewById(R.id.textPosts);
                    viewHolder2.threads = (TextView) convertView
                            .findViewById(R.id.textThreads);
                    viewHolder2.title = (TextView) convertView
                            .findViewById(R.id.textTitle);
                    convertView.setTag(viewHolder2);
                    break;
            }

        } else {
            switch (type) {
                case VIEW_1:
                    viewHolder1 = (ViewHolder1) convertView.getTag();
                    break;
                case VIEW_2:
                    viewHolder2 = (ViewHolder2) convertView.getTag();
                    break;
            }
        }
        LhForum item = getItem(position);

        switch (type) {
            case VIEW_1:
                viewHolder1.title.setText(item.getName());
                break;
            case VIEW_2:
                bitmapUtils.display(viewHolder2.pic ,item.getIcon());
                viewHolder2.posts.setText(item.getPosts());
                viewHolder2.threads.setText(item.getThreads());
                String name = item.getName();
                // Names may carry HTML markup, so they are rendered through Html.fromHtml rather
                // than as plain text.
                viewHolder2.title.setText(Html.fromHtml(name));
                break;
        }
        return convertView;
    }

    class ViewHolder1 {
        public TextView title;
    }


    class ViewHolder2 {
        public ImageView pic;
        public TextView posts;
        public TextView threads;
        public TextView title;
    }
}
