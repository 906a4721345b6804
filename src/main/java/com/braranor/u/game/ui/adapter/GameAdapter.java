/*
 * Supplies tiles for the game list as a BaseAdapter, each with an icon, name, play count and a
 * collect toggle. getView inflates game_item_view_layout only for rows that aren't recycled, keeps
 * the looked-up views in a GameViewHolder tagged on the row, and rebinds it on every call. The
 * Glide listener colours the bottom strip from the game's main colour after the icon loads, or
 * gray on failure. Taps on the collect icon and on the rest of the tile go to the two methods of
 * one OnGameClickListener. The list is held by reference and must be non-null for getCount and
 * getItem.
 */
package com.braranor.u.game.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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

public class GameAdapter extends BaseAdapter {
    private List<GameDataBean> gameList;
    private Context context;
    private LayoutInflater inflater;

    public GameAdapter(Context context, List<GameDataBean> gameList) {
        this.context = context;
        this.gameList = gameList;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Same drawable as in CollectGameAdapter: square top corners, dp_10 rounding at the bottom,
     * filled with the colour value passed in.
     */
    private void setRoundedBackground(Context context, View view, int colorId) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        float[] cornerRadii = new float[]{
                0f, 0f,
                0f, 0f,
                context.getResources().getDimension(R.dimen.dp_10), context.getResources().getDimension(R.dimen.dp_10),
                context.getResources().getDimension(R.dimen.dp_10), context.getResources().getDimension(R.dimen.dp_10)
        };
        gradientDrawable.setCornerRadii(cornerRadii);
        gradientDrawable.setColor(colorId);
        view.setBackground(gradientDrawable);
    }

    /**
     * onGameClick receives taps on the tile and onCollectClick receives taps on the collect icon.
     * Both get the bean bound to that row at tap time.
     */
    public interface OnGameClickListener {
        void onGameClick(GameDataBean bean);

        void onCollectClick(GameDataBean bean);
    }

    private OnGameClickListener onGameClickListener;


    public void setOnGameClickListener(OnGameClickListener onGameClickListener) {
        this.onGameClickListener = onGameClickListener;
    }

    @Override
    public int getCount() {
        return gameList.size();
    }

    @Override
    public Object getItem(int position) {
        return gameList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Constant 0 for every row, so ids identify nothing.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GameViewHolder holder = null;
        if (convertView == null) {
            // No parent is passed, so the root's layout_ attributes are dropped.
            convertView = inflater.inflate(R.layout.game_item_view_layout, null);
            holder = new GameViewHolder();
            holder.rootView = (LinearLayout) convertView.findViewById(R.id.game_item_view);
            holder.iconView = (RoundedImageView) convertView.findViewById(R.id.item_game_icon);
            holder.collectIconView = (ImageView) convertView.findViewById(R.id.collect_game_iv);
            holder.bottomView = (LinearLayout) convertView.findViewById(R.id.game_item_bottom_view);
            holder.nameView = (TextView) convertView.findViewById(R.id.item_game_name);
            holder.browseNumView = (TextView) convertView.findViewById(R.id.item_game_browse_num);

            convertView.setTag(holder);
        } else {
            holder = (GameViewHolder) convertView.getTag();
        }

        if (gameList != null && gameList.size() > 0) {
            GameDataBean bean = gameList.get(position);
            // Rows whose item has no url are cleared of the game bound before.
            if (bean == null || TextUtils.isEmpty(bean.getUrl())) {
                // Glide.clear cancels any pending load for this recycled icon, so an earlier
                // game's image can't arrive after the placeholder is set.
                Glide.clear(holder.iconView);
                holder.iconView.setImageResource(R.mipmap.u_game_item_default_icon);
                holder.nameView.setText("");
                holder.browseNumView.setText("");
                holder.collectIconView.setImageResource(R.mipmap.u_game_uncollect_icon);
                holder.collectIconView.setOnClickListener(null);
                holder.rootView.setOnClickListener(null);
                return convertView;
            }
            final GameDataBean game = bean;
            // Captured for the listener. into() on the same view replaces the earlier request, so
            // a late callback from a previous game does not recolour this row.
            final GameViewHolder capturedHolder = holder;
            Glide.with(context).load(bean.getGame_img_url())
                    .error(R.mipmap.u_game_item_default_icon)
                    .listener(new RequestListener() {
                        @Override
                        public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                            setRoundedBackground(context, capturedHolder.bottomView, context.getResources().getColor(R.color.u_game_gray_color));
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // An empty main colour puts back the layout's own background on
                            // recycled rows.
                            if (!TextUtils.isEmpty(game.getMain_color())) {
                                try{
                                    // For example, "#80336699" parses as a colour with alpha,
                                    // while text that parseColor rejects throws and the
                                    // kprogresshud colour is used instead.
                                    setRoundedBackground(context, capturedHolder.bottomView, Color.parseColor(game.getMain_color()));
                                }catch (Exception e){
                                    setRoundedBackground(context, capturedHolder.bottomView, context.getResources().getColor(R.color.u_game_kprogresshud_bg_color));
                                }
                            } else {
                                capturedHolder.bottomView.setBackgroundResource(R.drawable.u_game_tile_bottom_bg);
                            }
                            return false;
                        }
                    })
                    .into(holder.iconView);
            holder.nameView.setText(TextUtils.isEmpty(bean.getName()) ? "" : bean.getName());
            holder.browseNumView.setText(DisplayUtils.formatCount(bean.getPlay_num()));
            // The icon only mirrors mIsCollect, and a collect tap changes nothing here. The
            // listener has to update the bean and refresh the list for the icon to flip.
            holder.collectIconView.setImageResource(bean.mIsCollect ? R.mipmap.u_game_collected_icon : R.mipmap.u_game_uncollect_icon);
            // The collect icon has its own listener, so a tap on it is handled there and does not
            // also trigger the row's onGameClick.
            holder.collectIconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onGameClickListener != null) {
                        onGameClickListener.onCollectClick(game);
                    }
                }
            });
            // The row listener is replaced on each bind so that it always carries the game now
            // shown.
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onGameClickListener != null) {
                        onGameClickListener.onGameClick(game);
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Tagged on each inflated row so that later getView calls reuse its lookups.
     */
    static class GameViewHolder {
        public LinearLayout rootView;
        public RoundedImageView iconView;
        public ImageView collectIconView;
        public LinearLayout bottomView;
        public TextView nameView;
        public TextView browseNumView;

    }
}
