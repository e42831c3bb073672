/*
 * Shows one post with its header (author, title, time, text, counts, address, photos) above a pull
 * list of its comments. When online, the detail and comments are requested over HTTP with
 * callbacks that are handed this activity; offline, showDetail and updateMsgs read straight from
 * dataStore. Tapping a comment makes it the reply target for sendComment, and tapping a photo
 * opens ImageActivity. The title-bar menu offers collect or uncollect and share through a popup.
 * The msgs list is shared between the adapter and fetchMsgs, which is synchronized.
 */
package com.melmenia.cqym.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melmenia.cqym.R;
import com.melmenia.cqym.adapter.MsgListAdapter;
import com.melmenia.cqym.adapter.StringArrayAdapter;
import com.melmenia.cqym.adapter.UrlGridAdapter;
import com.melmenia.cqym.database.SharedPrefs;
import com.melmenia.cqym.database.StoragePaths;
import com.melmenia.cqym.model.ICallback;
import com.melmenia.cqym.model.Img;
import com.melmenia.cqym.model.MomCircle;
import com.melmenia.cqym.model.Msg;
import com.melmenia.cqym.model.User;
import com.melmenia.cqym.api.ApiUrls;
import com.melmenia.cqym.api.HttpRequestTask;
import com.melmenia.cqym.util.AppUtil;
import com.melmenia.cqym.util.BitmapUtil;
import com.melmenia.cqym.util.DateUtil;
import com.melmenia.cqym.util.ThreadPools;
import com.melmenia.cqym.view.SendView;
import com.melmenia.cqym.view.expand.ExpandAllGridView;
import com.melmenia.cqym.view.pull.PullListener;
import com.melmenia.cqym.view.pull.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("NewApi")
public class MomCircleDetailActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, PullListener {
    private TextView nameView;
    private TextView titleView;
    private TextView timeView;
    private TextView contentView;
    private TextView discussView;
    private TextView viewerView;
    private TextView addressView;
    private ImageView iconView;
    private ExpandAllGridView photoGrid;
    /**
     * 发送文本视图
     */
    private SendView sendView;

    /**
     * 妈妈圈对象
     */
    MomCircle momCircle;

    /**
     * 圈评论消息
     */
    ArrayList<Msg> msgs;
    /**
     * 需回复的评论
     */
    private Msg replyTo;
    /**
     * Refreshed from the data store in every onResume for the current user.
     */
    private String nickName;

    /**
     * 圈ID
     */
    int circleId;

    /**
     * 消息列表适配器
     */
    MsgListAdapter msgAdapter;

    /**
     * 下拉刷新列表
     */
    PullToRefreshListView refreshList;

    /**
     * 消息列表视图
     */
    ListView listView;

    /**
     * 图片URL集合
     */
    private ArrayList<String> imageUrls;

    /**
     * pageIndex and lastMsgId are sent as paging parameters with each comment request, while start
     * and limit go to the callback instead.
     */
    int pageIndex;
    String lastMsgId;

    /**
     * 弹窗
     */
    private PopupWindow menuPopup;

    /**
     * 收藏
     */
    boolean collected;

    /**
     * 发送回调
     */
    private ICallback sendCallback = new MomCircleCommentCallback(this);

    @Override
    protected void initView() {
        setContentView(R.layout.mom_circle_detail1);

        sendView = (SendView) findViewById(R.id.send_view);
        sendView.setCallback(sendCallback);

        findViewById(R.id.common_back).setOnClickListener(this);
        View submitView = findViewById(R.id.common_submit);
        submitView.setBackgroundResource(R.drawable.menu_selector);

        submitView.setOnClickListener(this);

        ((TextView) findViewById(R.id.common_title))
                .setText(getString(R.string.mom_circle_detail));

        // -1 when the launching intent carries no id.
        circleId = getIntent().getIntExtra("mom_circle_id", -1);

        refreshList = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        refreshList.setPullEnabled(false, true);
        refreshList.setOnRefreshListener(this);
        refreshList.setDisableScrollingWhileRefreshing(false);

        listView = (ListView) refreshList.getRefreshableView();
        listView.setFooterDividersEnabled(false);
        listView.setHeaderDividersEnabled(false);

        msgs = new ArrayList<Msg>();
        msgAdapter = new MsgListAdapter(context, msgs);
        // The header is added before setAdapter and is not selectable, so comment positions are
        // offset by the header count in onItemClick.
        listView.addHeaderView(createHeaderView(), null, false);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.setAdapter(msgAdapter);
        listView.setOnItemClickListener(this);

        // Decides which label the first menu entry shows.
        collected = dataStore.isCollected(SharedPrefs.getUserId(context),
                circleId, 1);

        // Both requests start together; the loading dialog shown by loadDetail is closed in
        // showDetail.
        loadDetail();
        // The first page is start 0, limit 9, clearing what is listed.
        loadMsgs(0, 9, true);
    }

    private View createHeaderView() {
        View headerView = LayoutInflater.from(context).inflate(
                R.layout.mom_circle_detail_title, null);
        photoGrid = (ExpandAllGridView) headerView.findViewById(R.id.grid_photo);
        nameView = (TextView) headerView.findViewById(R.id.name);
        titleView = (TextView) headerView.findViewById(R.id.title);
        timeView = (TextView) headerView.findViewById(R.id.time);
        contentView = (TextView) headerView.findViewById(R.id.content);
        iconView = (ImageView) headerView.findViewById(R.id.icon);
        discussView = (TextView) headerView.findViewById(R.id.discuss);
        viewerView = (TextView) headerView.findViewById(R.id.viewer);
        addressView = (TextView) headerView.findViewById(R.id.address);
        photoGrid.setOnItemClickListener(this);
        return headerView;
    }

    @Override
    protected void onResume() {
        nickName = dataStore.getNickName(SharedPrefs.getUserId(context));
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_submit: // 弹窗
                showMenu();
                break;
        }
        super.onClick(v);
    }

    private void loadDetail() {
        showLoading(getString(R.string.get_circles), false);
        // Offline, the cached post is shown at once.
        if (!AppUtil.isNetworkAvailable(context)) {
            showDetail();
        } else {
            HttpRequestTask task = new HttpRequestTask(context,
                    new MomCircleLoadCallback(this));
            String url = ApiUrls.getInstance().getMomCircleDetailUrl(SharedPrefs.getUserId(context),
                    circleId);
            task.executeOnExecutor(ThreadPools.taskPool, url);
        }
    }

    final void showDetail() {
        // The post is always read from the local data store, not from a response object.
        momCircle = dataStore.getMomCircle(circleId);
        discussView.setText(String.valueOf(momCircle.getClickNum()));
        viewerView.setText(String.valueOf(momCircle.getCommunion()));
        // A blank field leaves the layout's default text in place.
        if (!AppUtil.isBlank(momCircle.getTitle())) {
            titleView.setText(momCircle.getTitle());
        }
        if (!AppUtil.isBlank(momCircle.getCreateTime())) {
            timeView.setText(DateUtil.formatShortDateTime(momCircle
                    .getCreateTime()));
        }
        if (!AppUtil.isBlank(momCircle.getContent())) {
            contentView.setText(momCircle.getContent());
        }
        User user = momCircle.getUser();
        if (user != null) {
            if (!AppUtil.isBlank(user.getNickName())) {
                nameView.setText(user.getNickName());
            }
            if (!AppUtil.isBlank(user.getHead())) {
                BitmapUtil.loadImage(context, iconView, user.getHead(), true);
            }
        }
        if (AppUtil.isBlank(momCircle.getAddress())) {
            addressView.setVisibility(View.GONE);
        } else {
            addressView.setVisibility(View.VISIBLE);
            addressView.setText(momCircle.getAddress());
        }
        // imageUrls is only built when the post has images; onItemClick passes it to
        // ImageActivity.
        if (momCircle.getImgs() != null && !momCircle.getImgs().isEmpty()) {
            ArrayList<Img> imgs = momCircle.getImgs();
            imageUrls = new ArrayList<String>();
            // URLs keep the image order, so a grid position is also the index ImageActivity opens
            // at.
            for (int i = 0, length = imgs.size(); i < length; i++) {
                imageUrls.add(imgs.get(i).getImg());
            }
            UrlGridAdapter adapter = new UrlGridAdapter(context, imageUrls,
                    StoragePaths.getIconDir());
            photoGrid.setAdapter(adapter);
            photoGrid.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
        }
        dismissLoading();
    }

    void loadMsgs(int start, int limit, boolean isNeedClear) {
        // Offline, the first page is read from the store with start 0 and limit 9 whatever was
        // asked.
        if (!AppUtil.isNetworkAvailable(context)) {
            updateMsgs(0, 9);
        } else {
            HttpRequestTask task = new HttpRequestTask(context,
                    new MsgListLoadCallback(this, isNeedClear, start, limit));
            String url = ApiUrls.getInstance().getMsgListUrl(SharedPrefs.getUserId(context),
                    circleId, pageIndex, lastMsgId);
            task.executeOnExecutor(ThreadPools.taskPool, url);
        }
    }

    Handler handler = new Handler(new MomCircleDetailHandler(this));

    void updateMsgs(int start, int limit) {
        // Posted to the UI thread because the adapter's list is changed there.
        runOnUiThread(new MomCirclePageLoader(this, start, limit));
    }

    final synchronized void fetchMsgs(int start, int limit) {
        // start 0 clears the list first; an empty result then sends nothing, leaving the list
        // empty.
        if (start == 0) {
            msgs.clear();
            msgAdapter.notifyDataSetChanged();
        }
        ArrayList<Msg> loadMsgs = dataStore.getMsgs(circleId, start, limit, false);
        if (loadMsgs != null && !loadMsgs.isEmpty()) {
            msgs.addAll(loadMsgs);
            // Message 2 carries the loaded range in arg1 and arg2; message 3 is sent when a later
            // page comes back empty.
            Message msg = handler.obtainMessage(2);
            msg.arg1 = start;
            msg.arg2 = limit;
            msg.sendToTarget();
        } else {
            if (start > 0) {
                handler.sendEmptyMessage(3);
            }
        }
    }

    /**
     * 发送消息
     */
    void sendComment(String content) {
        HttpRequestTask task = new HttpRequestTask(context,
                new MomCircleReplyCallback(this));
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", SharedPrefs.getToken(context));
        params.put("userId", SharedPrefs.getUserId(context));
        params.put("content", content);
        // A selected comment is replied to only when its tid differs from circleId: with tid 57
        // and circleId 12, msgType, parentId 57 and the comment's yid are sent; with tid 12 the
        // post itself is commented on.
        if (replyTo != null && replyTo.getTid() != circleId) { // 回复消息
            params.put("msgType", String.valueOf(replyTo.getMsgType()));
            params.put("parentId", String.valueOf(replyTo.getTid()));
            params.put("yid", String.valueOf(replyTo.getYid()));
        } else { // 直接回复圈
            // Uses the post's own type and id as the target.
            params.put("msgType", String.valueOf(momCircle.getType()));
            params.put("yid", String.valueOf(circleId));
        }
        task.setParams(params);
        task.executeOnExecutor(ThreadPools.taskPool, ApiUrls.getInstance().getCommentUrl());
    }

    /**
     * 显示顶部菜单
     */
    private void showMenu() {
        View popupView = LayoutInflater.from(context).inflate(
                R.layout.menu_select_list, null);
        ListView menuList = (ListView) popupView
                .findViewById(R.id.menu_select_list);
        // The first label depends on collected, so it reads as cancel once the post is collected.
        String[] menuStrings = {
                collected ? getString(R.string.collect_cancel)
                        : getString(R.string.collect),
                getString(R.string.share)};
        menuList.setAdapter(new StringArrayAdapter(context, menuStrings));
        DisplayMetrics metrics = AppUtil.getDisplayMetrics(context);
        // Puts the popup 80 dp from the right edge: a 1080 px wide screen at density 3 gives 1080
        // - 240 = 840 px.
        int offset = (int) (metrics.widthPixels - 80 * metrics.density);
        showPopup(popupView, findViewById(R.id.common_layout), offset, 0);
        menuList.setOnItemClickListener(new MomCircleActionClickListener(this));
    }

    final void collectCircle() {
        // The collect action runs on a pool thread.
        ThreadPools.execute(new MomCircleCollectRunnable(this));
    }

    @Override
    public void showPopup(View v, View view, int x, int y) {
        // With no content or anchor no popup is made.
        if (v == null || view == null) {
            return;
        }
        try {
            // The focusable flag lets the popup take key and touch focus while shown.
            menuPopup = new PopupWindow(v, LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT, true);
            menuPopup.setTouchable(true);
            menuPopup.setOutsideTouchable(true); // 设置非PopupWindow区域可触摸
            // A background drawable is set so touches outside the popup can dismiss it.
            menuPopup.setBackgroundDrawable(new BitmapDrawable());
            menuPopup.showAsDropDown(view, x, y);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismissPopup() {
        try {
            if (menuPopup != null) {
                menuPopup.dismiss();
                // Nulled so a second dismissPopup does nothing.
                menuPopup = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (parent == listView) { // 点评论即回复它
            // Subtracts the header: with one header, position 1 maps to msgs index 0. Only the
            // reply target changes here.
            replyTo = msgs.get(position - listView.getHeaderViewsCount());
            return;
        }
        // The other source is photoGrid, whose position is the image index.
        Intent intent = new Intent(context, ImageActivity.class);
        intent.putExtra("images", imageUrls);
        intent.putExtra("position", position);
        startActivity(intent);
    }

    @Override
    public void onRefresh(boolean down) {
        // A pull-down only ends the refresh animation.
        refreshList.onRefreshComplete();
    }

    @Override
    public void onLoadMore(boolean up) {
        // Online, comments are requested again from 0 with the current count as limit and no
        // clearing; offline, the next range is read: with 10 comments, start 10 and limit 19.
        if (up) {
            if (AppUtil.isNetworkAvailable(context)) {
                loadMsgs(0, msgs.size(), false);
            } else {
                updateMsgs(msgs.size(), msgs.size() + 9);
            }
        } else {
            refreshList.onRefreshComplete();
        }
    }

}
