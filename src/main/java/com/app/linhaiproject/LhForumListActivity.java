/*
 * Shows one forum's topics as a paged pull-to-refresh list and routes the user on to read or to
 * post. A refresh callback stores the page being loaded in loadingpage, and getTopicsList fetches
 * that page on a worker thread. The handler parses the reply on the main thread and hands it to
 * showSuccess, which replaces the list for page 1 or appends to it otherwise. loadingpage and
 * nextPage are the state shared between the callbacks and the handler. Tapping a topic opens it in
 * a web view; the post button leads to login, the type picker or the post screen.
 */
package com.app.linhaiproject;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.linhaiproject.Entity.LhThreadtypes;
import com.app.linhaiproject.Entity.LhTopicList;
import com.app.linhaiproject.Entity.LhTopics;
import com.app.linhaiproject.adapter.LhTopicsAdapter;
import com.app.linhaiproject.base.BaseActivity;
import com.app.linhaiproject.bean.Response;
import com.app.linhaiproject.constants.Requests;
import com.app.linhaiproject.dao.LHUserDao;
import com.app.linhaiproject.domain.LHUserDomain;
import com.app.linhaiproject.widget.pull_to_refresh.MyPullToRefreshListView;
import com.leaf.library.util.AdapterUtil;
import com.leaf.library.util.JSONUtil;
import com.leaf.library.widget.pullrefresh.PullToRefreshBase;

import java.io.Serializable;
import java.util.List;

/**
 * 论坛获取帖子列表
 */
public class LhForumListActivity extends BaseActivity implements
        View.OnClickListener {
    protected MyPullToRefreshListView myPullToRefreshListView;
    protected String fid;
    protected List<LhThreadtypes> threadtypes;
    private LhTopicsAdapter adapter;
    /**
     * The page whose reply is awaited. The handler reads this field, not the page passed to the
     * request, to decide between replacing and appending.
     */
    private int loadingpage = 1;// 加载的是第几页
    /**
     * The page the next pull-up will request. It stays 0 until the first reply with a non-null
     * topic list arrives.
     */
    private int nextPage;// 下一页
    private TextView titletext;

    /**
     * Created without a Looper while the activity is built on the main thread, so handleMessage
     * runs there and may touch views; the worker threads post their replies into it.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            Response response = (Response) msg.getData().get("data");
            switch (response.ecode) {
                case 0:
                    // ecode 0 means success and jsonDate holds the topic list JSON; any other code
                    // goes to the error branch.
                    LhTopicList group = JSONUtil.toBean(response.jsonDate,
                            LhTopicList.class);
                    List<LhTopics> topics = group.getTopics();
                    int totalPage = group.getTotalPage();
                    if (topics != null) {
                        // The page counter only advances when the reply carries topics. With a
                        // null list nextPage keeps its old value, so a later pull-up asks for the
                        // same page again.
                        nextPage = loadingpage + 1;
                        myPullToRefreshListView.onPullDownRefreshComplete();
                    } else {
                        // With no topics, pull-up loading is switched off while pull-down stays
                        // on, so the user can retry from the top.
                        myPullToRefreshListView.onPullDownRefreshComplete();
                        myPullToRefreshListView.setPullLoadEnabled(false);
                        myPullToRefreshListView.setPullRefreshEnabled(true);
                    }

                    // For example, loadingpage 3 with totalPage 2 gives isEed true, so nothing is
                    // appended and the list reports no more data; loadingpage 2 with totalPage 2
                    // still appends.
                    showSuccess(topics, loadingpage == 1, loadingpage > totalPage);
                    break;

                default:
                    // On failure both refresh directions are closed, because this branch does not
                    // know which gesture started the request; the list rows are left unchanged.
                    myPullToRefreshListView.onPullDownRefreshComplete();
                    myPullToRefreshListView.onPullUpRefreshComplete();
                    showErrorMsg(response);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lh_activity_tiezi);
        titletext = (TextView) findViewById(R.id.titleText);
        findViewById(R.id.backBtn).setOnClickListener(this);
        findViewById(R.id.fatieBtn).setOnClickListener(this);
        myPullToRefreshListView = (MyPullToRefreshListView) findViewById(R.id.myPullToRefreshListView);
        // fid picks the forum for every request and is passed on to the post and topic screens.
        // threadtypes may be absent, which the post button checks.
        fid = getIntent().getStringExtra("fid");
        threadtypes = (List<LhThreadtypes>) getIntent().getSerializableExtra(
                "threadtypes");
        String title = getIntent().getStringExtra("fourmtype");
        // The forum title extra is rendered as HTML, so tags in it become styling.
        titletext.setText(Html.fromHtml(title));
        adapter = new LhTopicsAdapter(LhForumListActivity.this);
        myPullToRefreshListView.setPullLoadEnabled(false);
        myPullToRefreshListView.setScrollLoadEnabled(true);
        ListView listView = myPullToRefreshListView.getRefreshableView();
        listView.setDivider(null);
        listView.setOnItemClickListener(new ItemClickListenner());
        myPullToRefreshListView.getRefreshableView().setAdapter(adapter);
        myPullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Set before the request because the handler reads loadingpage when the
                        // reply arrives. A pull-down always restarts at page 1, which clears the
                        // list.
                        loadingpage = 1;
                        getTopicsList(1);
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Resumes from the page after the last one that returned topics.
                        loadingpage = nextPage;
                        getTopicsList(loadingpage);
                    }
                });
        // Nothing else in onCreate fetches data, so the first page arrives only through the
        // refresh started here.
        myPullToRefreshListView.doPullRefreshing(true, 100);
    }

    /**
     * Runs the blocking GET off the main thread with 20 topics per page. It posts the Response to
     * the handler in a Bundle under "data", the key handleMessage reads back.
     */
    private void getTopicsList(final int page) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                Response response = Requests.lh_topics_list.executeGet("fid",
                        fid, "cache", "forumdisplay", "page", String.valueOf(page),
                        "pageSize", "20");
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", response);
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * When firshPage is set, old rows are cleared before adding, so page 1 replaces the list and
     * later pages extend it. When isEed is set, or the list is null or empty, further loading
     * stops and no rows are added.
     */
    private void showSuccess(List<LhTopics> topics, boolean firshPage,
                             boolean isEed) {
        if (firshPage) {
            adapter.clear();
            myPullToRefreshListView.onPullDownRefreshComplete();
        } else {
            myPullToRefreshListView.onPullUpRefreshComplete();
        }

        if (isEed || topics == null || topics.size() == 0) {
            myPullToRefreshListView.setHasMoreData(false);
        } else {
            AdapterUtil.addAll(adapter, topics);
            adapter.notifyDataSetChanged();
            myPullToRefreshListView.setVisibility(View.VISIBLE);
        }
    }

    void showErrorMsg(Response response) {
        Toast.makeText(LhForumListActivity.this, response.emsg,
                Toast.LENGTH_SHORT).show();
    }

    class ItemClickListenner implements AdapterView.OnItemClickListener {

        public void onItemClick(AdapterView<?> parent, View v, int position,
                                long id) {
            LhTopics lh = (LhTopics) parent.getItemAtPosition(position);
            // Opens the topic as a web page. The URL carries the topic id and, only when someone
            // is logged in, that user's uid.
            Intent intent = new Intent(LhForumListActivity.this,
                    LHWebViewActivity.class);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("http://www.bbs-site.example/bbs/dztoapp/discuz_web/aaa.html?");
            stringBuilder.append("tid=").append(lh.getTid());
            if (LHUserDao.getNowUser() != null) {
                stringBuilder.append("&").append("uid=")
                        .append(LHUserDao.getNowUser().getUid());
            }
            intent.putExtra("WEBVIEW_URL", stringBuilder.toString());
            intent.putExtra("WEBVIEW_TITLE", lh.getSubject());
            intent.putExtra("tid", lh.getTid());

            // The forum id comes from this screen, not from the topic.
            intent.putExtra("fid", fid);
            intent.putExtra("POSTTABLEID", lh.getPosttableid());
            startActivity(intent);
        }
    }

    protected void toLHFatieActivity() {
        Intent intent = new Intent(LhForumListActivity.this,
                LHFatieActivity.class);
        intent.putExtra("fid", fid);
        startActivity(intent);
    }

    /**
     * 跳转到登录页面
     */
    protected void toLHLoginActivity() {
        Intent intent = new Intent(LhForumListActivity.this,
                LHLoginActivity.class);
        startActivity(intent);
    }

    protected void toSelectForumTypeActivity() {
        Intent intent = new Intent(LhForumListActivity.this,
                LhForumTypeSelectActivity.class);
        intent.putExtra("fid", fid);
        // The cast holds because the list was read with getSerializableExtra.
        intent.putExtra("threadtypes", (Serializable) threadtypes);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.fatieBtn:
                // Posting needs a logged-in user. Forums with thread types go through the type
                // picker first; the others open the post screen directly.
                LHUserDomain nowUser = LHUserDao.getNowUser();
                if (nowUser != null) {
                    if (threadtypes == null) {
                        toLHFatieActivity();
                    } else {
                        toSelectForumTypeActivity();
                    }
                } else {
                    toLHLoginActivity();
                }
                break;
            default:
                break;
        }
    }

}
