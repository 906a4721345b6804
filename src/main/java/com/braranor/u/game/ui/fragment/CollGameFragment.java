/*
 * Shows the user's collected games in a grid and opens one in GamePageActivity when tapped. The
 * list is read from GameDao when data loading starts. Games collected later on the home page
 * arrive as tag 11000 events on MainThreadBus and are appended to the grid. The fragment listens
 * from onCreate to onDestroy, so an event can arrive before the views exist, and the null checks
 * cover that case.
 */
package com.braranor.u.game.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.otto.Subscribe;
import com.braranor.u.game.analytics.AnalyticsHelper;
import com.braranor.u.game.base.fragment.BaseFragment;
import com.braranor.u.game.bean.GameDataBean;
import com.braranor.u.game.db.GameDao;
import com.braranor.u.game.holder.MainThreadBus;
import com.braranor.u.game.holder.TaggedData;
import com.braranor.u.game.ui.activitys.GamePageActivity;
import com.braranor.u.game.ui.activitys.PrivacyActivity;
import com.braranor.u.game.ui.adapter.CollectGameAdapter;
import com.braranor.u.game.widget.x.XGridView;
import com.web.h5.game.R;

import java.util.ArrayList;
import java.util.List;

public class CollGameFragment extends BaseFragment{

    /**
     * Backing list for the adapter; loadCollectGames replaces it with the query result, and later
     * null checks cover a null result.
     */
    private List<GameDataBean> contentList = new ArrayList<>();

    private XGridView mGridView;

    private CollectGameAdapter mAdapter;

    private ImageView mLeftImage;

    private LinearLayout mRightImage;

    private GameDao gameDataDao;

    public static CollGameFragment newInstance() {
        return new CollGameFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_coll_game;
    }

    @Override
    protected void initView(Bundle savedInstanceState, View rootView) {
        gameDataDao = new GameDao();
        mGridView = rootView.findViewById(R.id.collect_game_list);
        mLeftImage = rootView.findViewById(R.id.img_left);
        mRightImage = rootView.findViewById(R.id.tip_icon);
        mRightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(PrivacyActivity.class);
            }
        });

        mLeftImage.setVisibility(View.GONE);
        initGridView();
    }

    @Override
    public void initEventLoadData() {
        loadCollectGames();
    }

    private void initGridView() {
        // The adapter starts on the initial empty list, and real data is handed over later through
        // setGameList.
        mAdapter = new CollectGameAdapter(mContext, contentList);
        mGridView.setAdapter(mAdapter);

        mAdapter.setOnCollectClickListener(new CollectGameAdapter.OnCollectClickListener() {
            @Override
            public void onCollectClick(GameDataBean item) {
                // Only the analytics call is guarded here; loadWebPage repeats the null check
                // before starting the activity.
                if (item != null) {
                    logEvent(item.getName(), item.getCategories(), "normal");
                }

                loadWebPage(item);
            }
        });
    }

    /**
     * Loads every stored collected game. The adapter is updated only for a non-empty result, so an
     * empty table leaves the grid as it was.
     */
    private void loadCollectGames() {
        if (gameDataDao != null) {
            contentList = gameDataDao.queryAll();
        }

        if (mAdapter != null && contentList != null && contentList.size() > 0) {
            mAdapter.setGameList(contentList);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Appends one game pushed from the home page. If the list or adapter is not ready yet, the
     * game is dropped here. It still shows on the next load, because HomeFragment saves it to the
     * database before posting.
     */
    private void addGameToView(GameDataBean item) {
        if (contentList != null && mAdapter != null && item != null) {
            contentList.add(item);
            mAdapter.setGameList(contentList);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void loadWebPage(GameDataBean item) {
        if (item != null) {
            Bundle bundle = new Bundle();
            bundle.putString("url", item.getUrl());
            bundle.putString("title", item.getName());
            startActivity(GamePageActivity.class, bundle);
        }
    }

    @Override
    protected void logEvent(String name, String category, String type) {
        Bundle params = new Bundle();
        params.putString("name", name);
        params.putString("category", category);
        params.putString("type", type);
        AnalyticsHelper.logEvent(mContext, "game_coll_click", params);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate keeps collect events coming for the fragment's whole lifetime;
        // onDestroy unregisters to match.
        MainThreadBus.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MainThreadBus.getInstance().unregister(this);
    }

    @Subscribe
    public void update(TaggedData data) {
        // 11000: a game was collected on the home page
        if (data.getTag() == 11000) {
            // The sender puts the GameDataBean in a Bundle under "coll_item", so that key must
            // match HomeFragment.
            Bundle bundle = (Bundle) data.getData();
            if (bundle != null) {
                GameDataBean item = (GameDataBean) bundle.getSerializable("coll_item");
                addGameToView(item);
            }
        }
    }
}
