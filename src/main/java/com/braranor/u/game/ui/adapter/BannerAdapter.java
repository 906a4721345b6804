/*
 * Feeds the top banner RecyclerView with game cards. Every position reports view type 1, which
 * onCreateViewHolder turns into a BannerViewHolder inflated from top_banner_game_item_view.
 * onBindViewHolder then hands the game at that position to the holder's bind. bind loads the cover
 * with Glide, fills in the name and formatted play count, and routes play-button taps to the
 * OnItemClickListener. The list is held by reference and setGameList only swaps it, so the caller
 * must notify the adapter for a change to show.
 */
package com.braranor.u.game.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.makeramen.roundedimageview.RoundedImageView;
import com.braranor.u.game.bean.GameDataBean;
import com.braranor.u.game.util.DisplayUtils;
import com.web.h5.game.R;

import java.util.List;

public class BannerAdapter extends RecyclerView.Adapter {

    private List<GameDataBean> gameList;
    private Context context;
    private OnItemClickListener onItemClickListener;

    public BannerAdapter(Context context, List<GameDataBean> gameDataBeans) {
        // The application context is kept, so the adapter holds no Activity. Glide.with then ties
        // the image loads to the application's lifetime rather than to a screen's.
        this.context = context.getApplicationContext();
        this.gameList = gameDataBeans;
    }

    public interface OnItemClickListener {
        void onItemClick(GameDataBean bean);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setGameList(List<GameDataBean> gameList) {
        this.gameList = gameList;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        int count = 0;
        if (gameList != null) {
            count = gameList.size();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Must match case 1 in onCreateViewHolder; any other type would reach the default branch
        // and get a null holder.
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BannerViewHolder) {
            if (gameList != null && gameList.size() > 0) {
                // Guards against a position beyond the end of a list that setGameList swapped in
                // before the adapter was notified.
                if (position < gameList.size()) {
                    BannerViewHolder bannerHolder = (BannerViewHolder) holder;
                    GameDataBean bean = gameList.get(position);
                    bannerHolder.bind(bean, position);
                }
            }

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 1:
                View view = inflater.inflate(R.layout.top_banner_game_item_view, parent, false);
                holder = new BannerViewHolder(view);
                break;
            default:

                break;
        }
        return holder;
    }

    /**
     * 顶部Banner游戏项ViewHolder
     */
    public class BannerViewHolder extends RecyclerView.ViewHolder {
        /**
         * bottomView is the title area, whose background shows whether the cover loaded.
         */
        private RoundedImageView imageView;
        private TextView nameView;
        private TextView browseNumView;
        private Button playButton;
        private LinearLayout bottomView;

        public BannerViewHolder(View itemView) {
            super(itemView);
            imageView = (RoundedImageView) itemView.findViewById(R.id.banner_item_game_icon);
            nameView = (TextView) itemView.findViewById(R.id.banner_item_game_name);
            browseNumView = (TextView) itemView.findViewById(R.id.banner_game_browse_num);
            playButton = (Button) itemView.findViewById(R.id.banner_game_play);
            bottomView = (LinearLayout) itemView.findViewById(R.id.banner_item_bottom_view);
        }

        public void bind(GameDataBean bean, int position) {
            // Items without a url clear what a recycled view showed of the previous item.
            if (bean == null || TextUtils.isEmpty(bean.getUrl())) {
                Glide.clear(imageView);
                imageView.setImageResource(R.mipmap.u_game_banner_default_icon);
                nameView.setText("");
                browseNumView.setText("");
                playButton.setOnClickListener(null);
                return;
            }
            final GameDataBean game = bean;
            Glide.with(context).load(bean.getGame_img_url())
                    .error(R.mipmap.u_game_banner_default_icon)
                    .listener(new RequestListener() {
                        @Override
                        public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                            /**
                             * 图片加载异常时
                             */
                            bottomView.setBackground(context.getResources().getDrawable(R.drawable.banner_title_area_error_view_bg));
                            return false;
                        }

                        // Sets colorPrimary on success so that a recycled card which once failed
                        // doesn't keep the error background.
                        @Override
                        public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                            bottomView.setBackgroundResource(R.color.colorPrimary);
                            return false;
                        }
                    })
                    .into(imageView);
            // A null or empty name shows as blank text.
            nameView.setText(TextUtils.isEmpty(bean.getName()) ? "" : bean.getName());
            browseNumView.setText(DisplayUtils.formatCount(bean.getPlay_num()));
            // The listener field is read at click time, so a listener set after binding still gets
            // the tap. With none set, the tap does nothing.
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(game);
                    }
                }
            });
        }

    }
}
