/*
 * Builds the home screen as one RecyclerView over a mixed list: a title string at index 0, a
 * banner game list at index 1, then one GameData per category. Banners and categories are
 * requested through HomePresenter, and when a request fails GameDataLoader supplies them instead.
 * Category results are built and matched against collected games on a TaskExecutor thread, then
 * posted back to the main thread for display. Collecting a game saves it to GameDao, marks it in
 * the list, posts a tag 11000 event for the collected-games page, and loads its page in a hidden
 * pooled WebView through the cache interceptor.
 */
package com.braranor.u.game.ui.fragment;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.braranor.u.game.analytics.AnalyticsHelper;
import com.braranor.u.game.base.callback.ResultCallback;
import com.braranor.u.game.base.fragment.BaseMvpFragment;
import com.braranor.u.game.bean.GameData;
import com.braranor.u.game.bean.GameDataBean;
import com.braranor.u.game.bean.ReponseDataBean;
import com.braranor.u.game.db.GameDao;
import com.braranor.u.game.holder.MainThreadBus;
import com.braranor.u.game.holder.TaggedData;
import com.braranor.u.game.ui.activitys.GamePageActivity;
import com.braranor.u.game.ui.activitys.PrivacyActivity;
import com.braranor.u.game.ui.adapter.HomeAdapter;
import com.braranor.u.game.ui.mvp.contract.HomeContract;
import com.braranor.u.game.ui.mvp.presenter.HomePresenter;
import com.braranor.u.game.util.DisplayUtils;
import com.braranor.u.game.util.ToastUtils;
import com.braranor.u.game.helper.GameDataLoader;
import com.braranor.u.game.helper.MainThreadHelper;
import com.braranor.u.game.helper.TaskExecutor;
import com.braranor.u.game.helper.WebViewPool;
import com.braranor.u.game.widget.x.XLinearLayoutManager;
import com.web.h5.game.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

public class HomeFragment extends BaseMvpFragment<HomePresenter> implements HomeContract.HomeView{

    private RecyclerView mRecyclerView;

    private GameDao gameDataDao = new GameDao();

    /**
     * Item list handed to HomeAdapter: the title String, then the banner List once loaded, then
     * GameData categories. loadBannerData and both category loaders rely on this layout.
     */
    private List<Object> mGameList = new ArrayList<>();

    /**
     * Read from the database before the game request is made. checkGamesDataList reads it on a
     * background thread to set mIsCollect.
     */
    private List<GameDataBean> mCollectGameList = new ArrayList<>();

    private HomeAdapter mAdapter;

    private XLinearLayoutManager mLayoutManager;

    private ImageView mLeftImage;

    private LinearLayout mRightImage;

    /**
     * Pooled WebView shrunk to 1dp square. It only loads collected games' pages through the cache
     * interceptor and goes back to the pool in onDestroy.
     */
    private WebView mWebView;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initView(Bundle savedInstanceState, View rootView) {
        mRecyclerView = rootView.findViewById(R.id.recyclerView);
        mLeftImage = rootView.findViewById(R.id.img_left);
        mRightImage = rootView.findViewById(R.id.tip_icon);
        mRightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(PrivacyActivity.class);
            }
        });

        mLeftImage.setVisibility(View.GONE);

        // The title is added only to an empty list, so a recreated view reuses the existing list
        // without a second title.
        if (mGameList != null && mGameList.size() == 0) {
            mGameList.add(mContext.getResources().getString(R.string.u_game_app_name));
        }

        initWebView();
        initRecyclerView();
    }

    @Override
    protected HomePresenter getPresenter() {
        return new HomePresenter();
    }

    /**
     * Stamps the game with the current time as "yyyy-MM-dd HH:mm", stores it, sets mIsCollect and
     * notifies the collected-games page. An exception clears the flag and falls through to the
     * failure toast, and a null item goes straight to that toast.
     */
    private void collectGame(GameDataBean item, int position) {
        if (item != null) {
            try {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                item.setCreatedate(simpleDateFormat.format(new Date()));

                //保存到数据库
                if (gameDataDao != null) {
                    gameDataDao.insert(item);
                }

                item.mIsCollect = true;

                // Rebinds the row only if it is on screen. For example, with rows 2 to 5 visible,
                // position 4 is redrawn but position 7 is not; it shows the flag when next bound.
                int firstPosition = mLayoutManager.findFirstVisibleItemPosition();
                int lastPosition = mLayoutManager.findLastVisibleItemPosition();
                if ((position - firstPosition) >= 0 && position <= lastPosition) {
                    mAdapter.notifyItemChanged(position);
                }

                //通知收藏游戏页面添加收藏游戏
                TaggedData taggedData = new TaggedData(11000);
                Bundle bundle = new Bundle();
                bundle.putSerializable("coll_item", item);
                taggedData.setData(bundle);
                MainThreadBus.getInstance().post(taggedData);
                // Returning here skips the failure toast, so that toast is reached only after an
                // exception or for a null item.
                return;
            } catch (Exception e) {
                item.mIsCollect = false;
            }
        }
        ToastUtils.showLong(mContext, mContext.getResources().getString(R.string.u_game_collect_game_failed));
    }

    private void loadCollectGame() {
        if (gameDataDao != null) {
            mCollectGameList = gameDataDao.queryAll();
        }
    }

    @Override
    public void initEventLoadData() {
        // The collected list is loaded first so that it is in place when the game request's
        // success path marks collected items.
        loadCollectGame();
        loadBannerGameList();
        loadContentGameList();
    }

    private void initWebView() {
        mWebView = WebViewPool.getInstance().obtain(mActivity);
        if (mWebView != null) {
            // Every navigation and resource request goes through WebViewCacheInterceptorInst.
            // Returning true stops the WebView from loading the URL by itself.
            mWebView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    WebViewCacheInterceptorInst.getInstance().loadUrl(mWebView, url);
                    return true;
                }

                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    WebViewCacheInterceptorInst.getInstance().loadUrl(mWebView, request.getUrl().toString());
                    return true;
                }

                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

                    return WebViewCacheInterceptorInst.getInstance().interceptRequest(url);
                }

                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                    return WebViewCacheInterceptorInst.getInstance().interceptRequest(request);
                }
            });

            ViewGroup.LayoutParams layoutParams = mWebView.getLayoutParams();
            layoutParams.width = DisplayUtils.dpToPx(mContext, 1.0f);
            layoutParams.height = DisplayUtils.dpToPx(mContext, 1.0f);
            mWebView.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void logEvent(String name, String category, String type) {
        Bundle params = new Bundle();
        params.putString("name", name);
        params.putString("category", category);
        params.putString("type", type);
        AnalyticsHelper.logEvent(mContext, "game_home_click", params);
    }

    private void initRecyclerView() {
        // The adapter starts with no items; setItems supplies mGameList once banner or category
        // data arrives.
        mAdapter = new HomeAdapter(mContext, null);
        mLayoutManager = new XLinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new HomeAdapter.OnItemClickListener() {
            @Override
            public void onGameClick(GameDataBean item) {
                if (item != null) {
                    logEvent(item.getName(), item.getCategories(), "normal");
                }
                loadWebPage(item);
            }

            @Override
            public void onCategoryGameClick(GameDataBean item, int position) {
                if (item != null) {
                    // A game already collected only gets a toast. Otherwise it is collected and
                    // its page is loaded into the hidden WebView.
                    if (item.mIsCollect) {
                        ToastUtils.showLong(mContext, mContext.getResources().getString(R.string.u_game_collect_game_finish));
                        return;
                    }

                    collectGame(item, position);
                    WebViewCacheInterceptorInst.getInstance().loadUrl(mWebView,item.getUrl());
                }
            }
        });
    }

    private void loadBannerGameList() {
        if (mPresenter != null) {
            HashMap<String, String> hashMap = new HashMap<>();
            mPresenter.requestBanners(false, hashMap);
        }
    }

    private void loadContentGameList() {
        if (mPresenter != null) {
            HashMap<String, String> hashMap = new HashMap<>();
            mPresenter.requestGames(true, hashMap);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // The WebView is detached and its clients, cache and history cleared only while it still
        // has a parent, but it is returned to the pool either way.
        if (mWebView != null) {
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            if (parent != null) {
                parent.removeView(mWebView);
                mWebView.setWebChromeClient(null);
                mWebView.setWebViewClient(null);
                mWebView.clearCache(true);
                mWebView.clearHistory();
            }

            WebViewPool.getInstance().release(mWebView);
        }
        super.onDestroy();
    }

    @Override
    public void loadBannerGameDataSuccess(List<GameDataBean> list) {
        if (list != null && list.size() > 0 && mAdapter != null) {
            loadBannerData(list);
        }
    }

    @Override
    public void loadBannerGameDataError(int code, String msg) {
        // When the banner request fails, banners come from GameDataLoader and go through the same
        // insertion as a successful response.
        GameDataLoader.loadBanners(mContext, new ResultCallback<List<GameDataBean>>() {
            @Override
            public void onResult(List<GameDataBean> data) {
                if (data != null && data.size() > 0 && mAdapter != null) {
                    loadBannerData(data);
                }
            }
        });
    }

    private void loadBannerData(List<GameDataBean> list) {
        // Inserts banners at index 1 only when none are there yet. [title] becomes [title,
        // banners], and [title, cat1, cat2] becomes [title, banners, cat1, cat2]. A list whose
        // index 1 is already a List is left alone, so a second result never stacks. An empty list
        // matches neither test.
        if ((mGameList.size() > 1 && !(mGameList.get(1) instanceof List))
                || mGameList.size() == 1) {
            mGameList.add(1, list);

            mAdapter.setItems(mGameList);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void loadGameDataSuccess(Map<String, ReponseDataBean> map) {
        checkGamesDataList(map);
    }

    @Override
    public void loadGameDataError(int code, String msg) {
        // When the game request fails, GameDataLoader's categories replace everything from index 2
        // on, keeping the title and banner slots. This path does not compare them with
        // mCollectGameList.
        GameDataLoader.loadCategories(mContext, new ResultCallback<List<GameData>>() {
            @Override
            public void onResult(List<GameData> data) {
                if (data != null && data.size() > 0) {
                    if (mGameList.size() > 2) {
                        // Goes backward from the end down to index 2, so removals don't shift
                        // entries still to be visited.
                        for (int i = mGameList.size() - 1; i >= 2; i--) {
                            mGameList.remove(mGameList.get(i));
                        }
                    }

                    if (data != null && data.size() > 0 && mAdapter != null) {
                        for (GameData item : data) {
                            mGameList.add(item);
                        }

                        mAdapter.setItems(mGameList);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    private void checkGamesDataList(Map<String, ReponseDataBean> map) {
        if (map != null && map.size() > 0) {
            // Building and matching run off the main thread. Only loadGameView, which changes
            // mGameList and the adapter, is posted back.
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    List<GameData> dataList = new ArrayList<>();
                    // One GameData per map entry, with the key as the category name; category
                    // order follows the map's iteration order.
                    for (Map.Entry<String, ReponseDataBean> entry : map.entrySet()) {
                        GameData gameData = new GameData();
                        gameData.setCategories(entry.getKey());
                        gameData.setCategory_icon(entry.getValue().getCategory_icon());
                        gameData.setGamelist(entry.getValue().getData());

                        dataList.add(gameData);
                    }

                    if (dataList != null && dataList.size() > 0 && mCollectGameList != null && mCollectGameList.size() > 0) {
                        for (GameData gameData : dataList) {
                            List<GameDataBean> gamelist = gameData.getGamelist();
                            if (gamelist != null && gamelist.size() > 0) {
                                // Stops once as many games are marked as the smaller of the
                                // collected count and this category's game count.
                                int size = (mCollectGameList.size() <= gamelist.size()) ? mCollectGameList.size() : gamelist.size();
                                int count = 1;
                                for (GameDataBean item : gamelist) {
                                    // Matching uses List.contains, so GameDataBean.equals decides.
                                    // For example, 3 collected games and a 10-game category give
                                    // size 3; count starts at 1, and the loop breaks when the
                                    // third match raises it to 4.
                                    if (mCollectGameList.contains(item)) {
                                        item.mIsCollect = true;
                                        count++;
                                        if (count >  size) {
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }

                    MainThreadHelper.post(new Runnable() {
                        @Override
                        public void run() {
                            loadGameView(dataList);
                        }
                    });
                }
            });
        }
    }

    /**
     * Drops empty categories, then appends the rest only while mGameList has fewer than 3 entries,
     * meaning no categories yet. [title, banners] gains them, while a list that already holds
     * categories keeps them and is only refreshed. With fewer than 3 entries and nothing to add,
     * or no adapter, it returns without refreshing.
     */
    private void loadGameView(List<GameData> list) {
        removeGameItem(list);
        if (mGameList.size() < 3) {
            if (list != null && list.size() > 0 && mAdapter != null) {
                for (GameData item : list) {
                    mGameList.add(item);
                }
            }
            else {
                return;
            }
        }

        mAdapter.setItems(mGameList);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Removes, in place, each category whose game list is null or empty. It goes backward so that
     * a removal does not skip the next entry.
     */
    private void removeGameItem(List<GameData> list) {
        if (list != null && list.size() > 0) {
            for (int i = list.size() - 1; i >= 0; i--) {
                List<GameDataBean> beanList = list.get(i).getGamelist();
                if (beanList == null || beanList.size() <= 0) {
                    list.remove(list.get(i));
                }
            }
        }
    }

    /**
     * Uses the same extras as the collected-games page: the game's url as "url" and its name as
     * "title".
     */
    private void loadWebPage(GameDataBean item) {
        if (item != null) {
            Bundle bundle = new Bundle();
            bundle.putString("url", item.getUrl());
            bundle.putString("title", item.getName());
            startActivity(GamePageActivity.class, bundle);
        }
    }
}
