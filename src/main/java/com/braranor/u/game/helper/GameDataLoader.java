/*
 * Loads categories and banners from bundled JSON assets on a TaskExecutor worker and delivers the
 * results on the main thread. Each method reads an asset, parses it with Gson into the HttpRequest
 * envelope, checks that the code is 200, and posts the data through MainThreadHelper to the
 * callback. Nothing is delivered when the parse result is null, the code is not 200, the data is
 * missing or empty, or the callback is null, so callers receive no failure signal and must not
 * wait on one.
 */
package com.braranor.u.game.helper;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.braranor.u.game.base.callback.ResultCallback;
import com.braranor.u.game.bean.GameData;
import com.braranor.u.game.bean.GameDataBean;
import com.braranor.u.game.bean.ReponseDataBean;
import com.braranor.u.game.http.HttpRequest;
import com.braranor.u.game.util.AssetReader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GameDataLoader {
    public static void loadCategories(final Context context, final ResultCallback<List<GameData>> callback) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String categoriesJson = AssetReader.readAsset(context, "local_content.json");
                // The anonymous TypeToken subclass keeps the full generic type, so Gson builds a
                // map from category name to ReponseDataBean instead of untyped maps.
                Type type = new TypeToken<HttpRequest<Map<String, ReponseDataBean>>>() {
                }.getType();
                HttpRequest<Map<String, ReponseDataBean>> request = new Gson().fromJson(categoriesJson, type);
                if (request != null && request.getCode() == 200) {
                    final Map<String, ReponseDataBean> data = request.getData();
                    if (request.getData() != null && request.getData().size() > 0) {
                        final List<GameData> list = new ArrayList<>();
                        // Builds one GameData for each map entry, in the map's iteration order;
                        // the key becomes the category name, and the game list is shared, not
                        // copied.
                        for (Map.Entry<String, ReponseDataBean> entry : data.entrySet()) {
                            GameData gameData = new GameData();
                            gameData.setCategories(entry.getKey());
                            gameData.setCategory_icon(entry.getValue()
                                    .getCategory_icon());
                            gameData.setGamelist(entry.getValue().getData());
                            list.add(gameData);
                        }

                        MainThreadHelper.post(new Runnable() {
                            @Override
                            public void run() {
                                if (list != null && list.size() > 0 && callback != null) {
                                    callback.onResult(list);
                                }
                            }
                        });
                    }
                }
            }
        });

    }

    public static void loadBanners(final Context context, final ResultCallback<List<GameDataBean>> callback) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String bannersJson = AssetReader.readAsset(context, "local_banner.json");
                Type type = new TypeToken<HttpRequest<List<GameDataBean>>>() {
                }.getType();

                // Banners use the same envelope, but its data is a plain list of games.
                final HttpRequest<List<GameDataBean>> request = new Gson().fromJson(bannersJson, type);
                if (request != null && request.getCode() == 200) {
                    final List<GameDataBean> data = request.getData();
                    // Posted even when data is null or empty; the emptiness check then happens on
                    // the main thread before the callback.
                    MainThreadHelper.post(new Runnable() {
                        @Override
                        public void run() {
                            if (data != null && data.size() > 0 && callback != null) {
                                callback.onResult(data);
                            }
                        }
                    });
                }
            }
        });
    }

}
