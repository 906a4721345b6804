/*
 * RecyclerView adapter for the home list, whose items are mixed objects: a String becomes a top
 * tip row, a List becomes a horizontally scrolling banner row, and anything else becomes a
 * category row with a grid of games. Banner and category rows build their own inner adapters, and
 * their clicks are forwarded to the single OnItemClickListener set by the caller. Each bind checks
 * the item type again and skips binding on a mismatch. The item list is kept by reference, and
 * setItems swaps it without notifying, so callers must refresh the adapter themselves.
 */
package com.braranor.u.game.ui.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.braranor.u.game.bean.GameData;
import com.braranor.u.game.bean.GameDataBean;
import com.braranor.u.game.widget.x.SpaceItemDecoration;
import com.braranor.u.game.widget.x.XGridView;
import com.braranor.u.game.widget.x.XLinearLayoutManager;
import com.web.h5.game.R;

import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Mixed list of String, List and other objects; getItemCount treats null as empty.
     */
    private List<Object> items;
    private OnItemClickListener itemClickListener;

    // banner部分使用
    private BannerAdapter bannerAdapter;
    /**
     * Reassigned together with bannerAdapter each time a BannerViewHolder is created, so both
     * refer to the newest banner row.
     */
    private XLinearLayoutManager layoutManager;
    // 游戏列表部分使用
    private GameAdapter gameListAdapter;

    public HomeAdapter(Context context, List<Object> items) {
        // Stores the application context, so the adapter does not keep the caller's activity.
        this.context = context.getApplicationContext();
        this.items = items;
    }

    private void setupBannerView(RecyclerView recyclerView) {
        // Starts with a null list; BannerViewHolder.bind fills it in later.
        bannerAdapter = new BannerAdapter(context, null);
        layoutManager = new XLinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // Tells RecyclerView that changes to the banner content do not change its own size.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(bannerAdapter);
        // Spacing comes from the dp_20 and dp_10 dimensions, converted to pixels.
        recyclerView.addItemDecoration(new SpaceItemDecoration(context.getResources().getDimensionPixelSize(R.dimen
                .dp_20), context.getResources().getDimensionPixelSize(R.dimen.dp_10)));
        // Banner taps go to onGameClick, the same path as a tap on a game inside a category.
        bannerAdapter.setOnItemClickListener(new BannerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(GameDataBean bean) {
                if (null != itemClickListener)
                    itemClickListener.onGameClick(bean);
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Does not call notifyDataSetChanged; the caller has to.
     */
    public void setItems(List<Object> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        if (items != null)
            return items.size();
        return 0;
    }

    // 1: 顶部提示, 2: banner列表, 3: 分类游戏
    @Override
    public int getItemViewType(int position) {
        // There is no null check here; it runs only for positions below getItemCount, which is 0
        // when items is null. The String test comes first, then any List becomes a banner, and
        // every other object, e.g. a GameData, gets type 3.
        if (items.get(position) instanceof String) {
            return 1;
        } else if (items.get(position) instanceof List) {
            return 2;
        } else {
            return 3;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each branch rechecks the item type, so a holder whose item does not match keeps its old
        // contents.
        if (holder instanceof TopTipViewHolder) {
            if (items != null && items.size() > 0 && position < items.size() && items.get(position) instanceof
                    String) {
                ((TopTipViewHolder) holder).bindClick();
            }
        } else if (holder instanceof BannerViewHolder) {
            if (items != null && items.size() > 0 && position < items.size() && items.get(position) instanceof List)
                ((BannerViewHolder) holder).bind((List) items.get(position), position);
        } else if (holder instanceof CategoryViewHolder) {
            if (items != null && items.size() > 0 && position < items.size() && items.get(position) instanceof
                    GameData) {
                ((CategoryViewHolder) holder).bind((GameData) items.get(position), position);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 1:
                return new TopTipViewHolder(layoutInflater.inflate(R.layout.home_sticky_top_view, parent,
                        false));
            case 2:
                return new BannerViewHolder(layoutInflater.inflate(R.layout.home_banner_list_view, parent,
                        false));
            case 3:
                return new CategoryViewHolder(layoutInflater.inflate(R.layout.home_content_item_view, parent,
                        false));
        }
        // Not reached for the three types getItemViewType returns.
        return null;
    }

    /**
     * onGameClick receives banner and category game taps; onCategoryGameClick receives collect
     * taps together with the category row position.
     */
    public interface OnItemClickListener {
        void onGameClick(GameDataBean gameDataBean);

        void onCategoryGameClick(GameDataBean bean, int position);
    }

    public class TopTipViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout tipIcon;

        public TopTipViewHolder(View view) {
            super(view);
            tipIcon = (LinearLayout) view.findViewById(R.id.top_tip_icon);
        }

        public void bindClick() {
            tipIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }
    }

    public class BannerViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView bannerView;

        public BannerViewHolder(View view) {
            super(view);
            bannerView = (RecyclerView) view.findViewById(R.id.banner_recyclerView);
            // Setup runs once per holder, not on every bind, and overwrites the shared
            // bannerAdapter field.
            setupBannerView(bannerView);
        }

        public void bind(List<GameDataBean> bannerList, int position) {
            // A null or empty list leaves the banner showing whatever it showed before.
            if (bannerList != null && bannerList.size() > 0) {
                if (bannerAdapter != null) {
                    bannerAdapter.setGameList(bannerList);
                    bannerAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView name;
        private XGridView gameList;

        public CategoryViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.categories_icon);
            name = (TextView) view.findViewById(R.id.categories_name);
            gameList = (XGridView) view.findViewById(R.id.categories_game_list);
        }

        /**
         * Category names fall back to "Hot game" when empty. A recycled holder that gets an empty
         * game list drops the previous category's adapter.
         */
        public void bind(GameData gameData, final int position) {
            // A null item binds nothing and leaves the recycled content in place.
            if (gameData != null) {
                String categoryName = !TextUtils.isEmpty(gameData.getCategories()) ? gameData.getCategories() :
                        "Hot game";
                name.setText(categoryName);
                // A failed or missing icon falls back to the default category image.
                Glide.with(context).load(gameData.getCategory_icon()).error(R.mipmap
                        .u_game_category_default_icon).into(icon);
                if (gameData.getGamelist() != null && gameData.getGamelist().size() > 0) {
                    // A new GameAdapter is built on every bind, and the shared field then points
                    // to the adapter of the most recently bound row.
                    gameListAdapter = new GameAdapter(context, gameData.getGamelist());
                    gameListAdapter.setOnGameClickListener(new GameAdapter.OnGameClickListener() {
                        @Override
                        public void onGameClick(GameDataBean gameDataBean) {
                            if (null != itemClickListener)
                                itemClickListener.onGameClick(gameDataBean);
                        }

                        @Override
                        public void onCollectClick(GameDataBean gameDataBean) {
                            // position is the adapter position at bind time, captured as final; it
                            // is not updated if rows move without being rebound.
                            if (null != itemClickListener)
                                itemClickListener.onCategoryGameClick(gameDataBean, position);
                        }
                    });
                    gameList.setAdapter(gameListAdapter);
                } else {
                    gameList.setAdapter(null);
                }
            }
        }
    }

}
