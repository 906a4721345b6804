/*
 * Supplies rows for a list of collected games as a BaseAdapter. getView inflates
 * collect_game_item_view only when no row is recycled, caches its views in a CollectViewHolder
 * stored as the row's tag, and rebinds that holder on every call. Binding loads the icon with
 * Glide, and Glide's listener paints the bottom strip in the game's main colour once the image
 * arrives, or gray if it fails. Taps on the whole row go to the OnCollectClickListener. getCount
 * and getItem read the list without a null check, so the list must be non-null whenever the list
 * view asks for rows.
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

public class CollectGameAdapter extends BaseAdapter {

    private Context context;
    private List<GameDataBean> gameList;
    private LayoutInflater inflater;
    private OnCollectClickListener onCollectClickListener;

    public CollectGameAdapter(Context context, List<GameDataBean> gameList) {
        this.context = context;
        this.gameList = gameList;
        inflater = LayoutInflater.from(context);
    }

    public interface OnCollectClickListener {
        void onCollectClick(GameDataBean bean);
    }

    /**
     * Builds a fresh rectangle with square top corners and bottom corners of radius dp_10. The
     * eight radii are x,y pairs in top-left, top-right, bottom-right, bottom-left order. colorId
     * is used as a colour value, not a resource id, since the callers resolve it first.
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

    public void setOnCollectClickListener(OnCollectClickListener onCollectClickListener) {
        this.onCollectClickListener = onCollectClickListener;
    }

    /**
     * Only swaps the reference; notifyDataSetChanged must follow for the rows to change.
     */
    public void setGameList(List<GameDataBean> gameList) {
        this.gameList = gameList;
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
        // Every row reports id 0, so row ids can't tell games apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CollectViewHolder holder = null;
        if (convertView == null) {
            // Inflating with no parent means the root's layout_ attributes from the XML are not
            // applied.
            convertView = inflater.inflate(R.layout.collect_game_item_view, null);
            holder = new CollectViewHolder();
            holder.rootView = (LinearLayout) convertView.findViewById(R.id.game_collect_view);
            holder.iconView = (RoundedImageView) convertView.findViewById(R.id.collect_game_icon);
            holder.bottomView = (LinearLayout) convertView.findViewById(R.id.game_collect_bottom_view);
            holder.nameView = (TextView) convertView.findViewById(R.id.collect_game_name);
            holder.browseNumView = (TextView) convertView.findViewById(R.id.collect_game_browse_num);

            convertView.setTag(holder);
        } else {
            holder = (CollectViewHolder) convertView.getTag();
        }

        if (gameList != null && gameList.size() > 0) {
            GameDataBean bean = gameList.get(position);
            // Rows whose item has no url are cleared of the game bound before.
            if (bean == null || TextUtils.isEmpty(bean.getUrl())) {
                Glide.clear(holder.iconView);
                holder.iconView.setImageResource(R.mipmap.u_game_item_default_icon);
                holder.nameView.setText("");
                holder.browseNumView.setText("");
                holder.rootView.setOnClickListener(null);
                return convertView;
            }
            final GameDataBean game = bean;
            // Captured for the Glide listener. Because into() on the same ImageView replaces its
            // earlier request, the listener that runs is the one for the game bound last.
            final CollectViewHolder capturedHolder = holder;
            Glide.with(context).load(bean.getGame_img_url())
                    .error(R.mipmap.u_game_item_default_icon)
                    .listener(new RequestListener() {
                        @Override
                        public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                            // Failed loads get a gray strip alongside the error icon.
                            setRoundedBackground(context, capturedHolder.bottomView, context.getResources().getColor(R.color.u_game_gray_color));
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // With an empty main colour the bottom gets the layout's own
                            // background back, not another game's colour.
                            if (!TextUtils.isEmpty(game.getMain_color())) {
                                // parseColor accepts forms such as "#1A2B3C". A value like
                                // "1A2B3C" without the hash throws, and the row falls back to the
                                // kprogresshud colour.
                                try{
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
            holder.nameView.setText(bean.getName());
            holder.browseNumView.setText(DisplayUtils.formatCount(bean.getPlay_num()));
            // Each bind sets a new row listener holding this game, replacing the one from the
            // row's previous item.
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onCollectClickListener != null) {
                        onCollectClickListener.onCollectClick(game);
                    }
                }
            });
        }
        return convertView;
    }


    /**
     * Lives in the row's tag so that recycled rows skip the findViewById lookups.
     */
    static class CollectViewHolder {
        private LinearLayout rootView;
        private RoundedImageView iconView;
        private LinearLayout bottomView;
        private TextView nameView;
        private TextView browseNumView;

    }
}
