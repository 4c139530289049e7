/*
 * List adapter that mixes two row kinds for the forum index: group header rows that show only a
 * name, and forum rows with an icon, post and thread counts and an HTML-rendered name.
 * getItemViewType picks the kind from each LhForum's type string, getViewTypeCount tells the list
 * there are two kinds, and getView inflates or reuses the matching layout and fills it. The two
 * holder fields are overwritten on every call, so each is valid only for the row currently being
 * bound.
 */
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
    private static final int VIEW_GROUP = 0;//区域Item
    private static final int VIEW_FORUM = 1;//内容Item
    private GroupViewHolder groupViewHolder;
    private ForumViewHolder forumViewHolder;

    public LhForumIndexAdapter(Context context) {
        super(context, 0);
    }

    @Override
    public int getViewTypeCount() {
        // Must match the number of distinct values getItemViewType returns, so the list hands back
        // only recycled rows of the same kind and the holder casts in getView hold.
        return 2;//条目类型总数
    }

    @Override
    public int getItemViewType(int position) {
        // Any type other than "group" or "forum" falls back to VIEW_GROUP and is drawn as a
        // group header row.
        int type = VIEW_GROUP;//对应条目类型
        // A null type also fails both equals checks and yields VIEW_GROUP.
        LhForum item = getItem(position);
        String isGroup = item.getType();
        if ("group".equals(isGroup)) {
            type = VIEW_GROUP;
        } else if ("forum".equals(isGroup)) {
            type = VIEW_FORUM;
        }
        return type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);

        // A row is inflated only when nothing is recycled; otherwise its tag already holds the
        // holder created for that kind.
        if (convertView == null) {
            switch (type) {
                case VIEW_GROUP:
                    groupViewHolder = new GroupViewHolder();
                    convertView = LayoutInflater.from(getContext()).inflate(
                            R.layout.lh_item_group_list, null);
                    groupViewHolder.title = (TextView) convertView
                            .findViewById(R.id.textForum);
                    convertView.setTag(groupViewHolder);
                    break;
                case VIEW_FORUM:
                    forumViewHolder = new ForumViewHolder();
                    convertView = LayoutInflater.from(getContext()).inflate(
                            R.layout.lh_item_forum_list, null);
                    forumViewHolder.pic = (ImageView) convertView
                            .findViewById(R.id.imagePic);
                    forumViewHolder.posts = (TextView) convertView
                            .findViewById(R.id.textPosts);
                    forumViewHolder.threads = (TextView) convertView
                            .findViewById(R.id.textThreads);
                    forumViewHolder.title = (TextView) convertView
                            .findViewById(R.id.textTitle);
                    convertView.setTag(forumViewHolder);
                    break;
            }

        } else {
            switch (type) {
                case VIEW_GROUP:
                    groupViewHolder = (GroupViewHolder) convertView.getTag();
                    break;
                case VIEW_FORUM:
                    forumViewHolder = (ForumViewHolder) convertView.getTag();
                    break;
            }
        }
        LhForum item = getItem(position);

        switch (type) {
            case VIEW_GROUP:
                groupViewHolder.title.setText(item.getName());
                break;
            case VIEW_FORUM:
                // The icon string is passed to the loader as is, unlike the other adapters, which
                // prefix a base URL.
                bitmapUtils.display(forumViewHolder.pic ,item.getIcon());
                forumViewHolder.posts.setText(item.getPosts());
                forumViewHolder.threads.setText(item.getThreads());
                String name = item.getName();
                // Only forum names go through Html.fromHtml, so markup in them renders as styling;
                // group names are set as plain text.
                forumViewHolder.title.setText(Html.fromHtml(name));
                break;
        }
        return convertView;
    }

    class GroupViewHolder {
        public TextView title;
    }


    class ForumViewHolder {
        public ImageView pic;
        public TextView posts;
        public TextView threads;
        public TextView title;
    }
}
