/*
 * Shows a paged list of either the fans of the creator whose id arrives in the intent or the
 * attention list, picked by the "paper" extra. onCreate reads the extras and sends a stat event,
 * then binds the views, sets up paging and runs a first refresh. Pull-to-refresh and
 * LoadMoreHelper's load-more both go through getMoreWallPager, and each repository callback passes
 * its result to updateWallPagerList. That method stores the next cursor, replaces or appends rows
 * in mWallPagerList and the adapter, and switches to the empty view when nothing arrives.
 */
package com.qihoo.huabao.creator

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.qihoo.common.data.repository.WallPaperRepository
import com.qihoo.common.interfaces.bean.CreatorFansListInfo
import com.qihoo.common.interfaces.type.HasNextType
import com.qihoo.common.refresh.PullRefreshLayout
import com.qihoo.huabao.creator.adapter.CommonListAdapter
import app.loadmore.LoadMoreHelper
import app.stats.StatHelper
import ui.activity.FixedOrientationActivity

class CommonListActivity : FixedOrientationActivity(), View.OnClickListener {

    companion object {
        /**
         * Compared with the "paper" extra; any other value leaves the title unset, sends no
         * request and shows no empty text.
         */
        const val FANS_PAPER = "fans";
        const val ATTENTION_PAPER = "attention";
    }

    lateinit var ivBack: ImageView;
    lateinit var titleName: TextView;
    lateinit var mRefreshLayout: PullRefreshLayout;
    lateinit var mRecyclerView: RecyclerView;
    lateinit var mNoneAttention: LinearLayout;
    lateinit var recyclerAdapter: CommonListAdapter;
    lateinit var mHelper: LoadMoreHelper;
    lateinit var mNoneAttentionIcon: ImageView;
    lateinit var mNoneAttentionContent: TextView;
    /**
     * Kept in step with the adapter: a refresh clears and refills it, and a load-more appends to
     * it.
     */
    private val mWallPagerList = mutableListOf<CreatorFansListInfo.FansInfoBean>();
    /**
     * Cursor sent with each request; empty asks for the first page, and each success replaces it
     * with info.next.
     */
    private var mOffset = "";
    private var mHasNext = HasNextType.HAS_DATA;
    private var paper = "";
    private var creatorId = 0;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_funs);
        initData();
        initView()
    }

    private fun initData() {
        // toString on a missing extra gives the text "null", which matches neither mode constant.
        paper = intent.getStringExtra("paper").toString();
        // Defaults to 0 when the extra is absent.
        creatorId = intent.getIntExtra("id",0);
        val bundle = Bundle();
        // The bundle is sent only with the fans event.
        bundle.putString("creator",creatorId.toString());
        if (paper == FANS_PAPER){
            StatHelper.sendEvent(this,"100152",bundle);
        }else if (paper == ATTENTION_PAPER){
            StatHelper.sendEvent(this,"100110",null);
        }
    }

    private fun initView() {
        ivBack = findViewById(R.id.iv_toolbar_back);
        titleName = findViewById(R.id.toolbar_name);
        if(paper == FANS_PAPER){
            titleName.text = resources.getString(R.string.creator_funs_title);
        }else if (paper == ATTENTION_PAPER){
            titleName.text = resources.getString(R.string.own_attention_title);
        }
        mRefreshLayout = findViewById(R.id.funs_refresh_layout);
        mRecyclerView = findViewById(R.id.rv_funs_wallpaper);
        mNoneAttention = findViewById(R.id.ll_none_attention);
        mNoneAttentionIcon = findViewById(R.id.img_none_attention_icon);
        mNoneAttentionContent = findViewById(R.id.common_not_content_msg);

        // A pull restarts the list from the first page.
        mRefreshLayout.setOnRefreshListener {
            refreshWallPager();
        }

        // Left empty; more pages are loaded through LoadMoreHelper.
        mRefreshLayout.setOnLoadListener{

        }

        recyclerAdapter = CommonListAdapter(this, this, paper);
        mHelper = LoadMoreHelper.Builder()
                .setRecyclerView(mRecyclerView)
                .setAdapter(recyclerAdapter)
                .enableLoadMore()
                .setOnLoadMoreListener {
                    // Load-more uses the default isRefresh=false, so results are appended.
                    getMoreWallPager();
                }
                .setStartPage( 1)
                .setPreloadCount( 5)
                .setSpanCount(1)
                .build(this);

        recyclerAdapter.addItems(mWallPagerList);

        ivBack.setOnClickListener(this);

        // Runs last because updateWallPagerList needs mHelper and the views bound above.
        refreshWallPager()
    }

    private fun refreshWallPager() {
        // Clearing the cursor makes the request start from the first page.
        mOffset = "";
        getMoreWallPager(true)
    }

    private fun getMoreWallPager(isRefresh: Boolean = false) {
        if (paper == FANS_PAPER){
            // The callback captures isRefresh, so the response is applied as a replacement or an
            // append to match the request that produced it.
            WallPaperRepository.getCreatorFansList(creatorId,mOffset,listener = object : WallPaperRepository.CreatorFansListListener {
                override fun failCallback(exception: Throwable) {
                    exception.printStackTrace()
                    this@CommonListActivity.showNetError()
                }

                override fun successCallback(info: CreatorFansListInfo?) {
                    this@CommonListActivity.updateWallPagerList(info, isRefresh)
                }
            })
        }else if (paper == ATTENTION_PAPER){
            WallPaperRepository.getOwnCreatorList(mOffset,listener = object : WallPaperRepository.CreatorFansListListener {
                override fun failCallback(exception: Throwable) {
                    exception.printStackTrace()
                    this@CommonListActivity.showNetError()
                }

                override fun successCallback(info: CreatorFansListInfo?) {
                    this@CommonListActivity.updateWallPagerList(info, isRefresh)
                }
            })
        }
        // This runs as soon as the request call returns, not inside the callbacks.
        mRefreshLayout.isRefreshing = false
    }

    private fun showNetError() {

    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateWallPagerList(info: CreatorFansListInfo?, isRefresh: Boolean) {
        // Called first so the helper's loading state ends even when the response is null.
        mHelper.finishLoading()
        mNoneAttention.setVisibility(View.GONE)
        mRefreshLayout.setVisibility(View.VISIBLE)
        // A null body or list counts as empty, and mOffset and the list stay unchanged.
        if (info == null || info.list == null) {
            showEmptyData()
            return
        }

        mOffset = info.next ?: ""
        mHasNext =
            if (info.hasMore == 1) HasNextType.HAS_DATA else HasNextType.NO_DATA
        // A refresh clears both lists and loads the whole page, while a load-more gives the
        // adapter only the new page so existing rows are not added twice.
        if (isRefresh) {
            mWallPagerList.clear()
            recyclerAdapter.clear()
            mWallPagerList.addAll(info.list!!)
            recyclerAdapter.addItems(mWallPagerList)
        } else {
            mWallPagerList.addAll(info.list!!)
            recyclerAdapter.addItems(info.list!!)
        }

        // The no-more footer appears only when some rows exist; an empty list gets the empty view
        // instead.
        if (mHasNext === HasNextType.NO_DATA && mWallPagerList.size > 0) {
            mHelper.showNoMore()
        }

        mHelper.loadComplete()

        // Only an empty first page shows the empty view; an empty later page keeps the rows
        // already shown.
        if (isRefresh && info.list!!.isEmpty()) {
            showEmptyData()
        }
    }

    private fun showEmptyData() {
        mNoneAttention.setVisibility(View.VISIBLE)
        // Hiding the refresh layout also removes pull-to-refresh while the empty view is shown.
        mRefreshLayout.setVisibility(View.GONE)
        if (paper == ATTENTION_PAPER){
            mNoneAttentionContent.text = resources.getString(R.string.none_attention)
            mNoneAttentionIcon.setImageResource(R.drawable.empty_follow)
        }else if (paper == FANS_PAPER){
            mNoneAttentionContent.text = resources.getString(R.string.none_fans)
            mNoneAttentionIcon.setImageResource(R.drawable.empty_fans)
        }

    }

    override fun finish() {
        super.finish()
        // Sent on every path that calls finish, including the toolbar back arrow, in attention
        // mode only.
        if (paper == ATTENTION_PAPER){
            StatHelper.sendEvent(this,"100115",null);
        }
    }

    override fun onClick(v: View) {
        // The back arrow is the only view that registers this listener.
        if (v.id == R.id.iv_toolbar_back) {
            finish();
        }
    }
}
