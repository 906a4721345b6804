/*
 * Fetches the banner and game lists from a catalogue server and passes them to the home view. init
 * reads the server address into a field, so it must run before any request. Each request builds a
 * URL from that address, a path and the query parameters, then does the HTTP GET and the Gson
 * parsing on an io thread. The result hops back to the main thread through MainThreadHelper, where
 * deliver closes the HUD if one was shown and picks the banner or the game callback by the games
 * flag.
 */
package com.braranor.u.game.ui.mvp.presenter;

import android.content.Context;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.braranor.u.game.GameApplication;
import com.braranor.u.game.base.mvp.presenter.BasePresenter;
import com.braranor.u.game.bean.GameDataBean;
import com.braranor.u.game.bean.ReponseDataBean;
import com.braranor.u.game.helper.MainThreadHelper;
import com.braranor.u.game.http.HttpRequest;
import com.braranor.u.game.ui.mvp.contract.HomeContract;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.web.h5.game.R;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import io.reactivex.Single;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Asks the catalogue server for banners and games. The server's address is the default
 * SharedPreferences string SERVER_ADDRESS_KEY; without one every request ends in the error path.
 */
public class HomePresenter extends BasePresenter<HomeContract.HomeView> {

    /**
     * Key in the default SharedPreferences. When it is absent, init falls back to the
     * u_game_server_address string resource.
     */
    public static final String SERVER_ADDRESS_KEY = "server_address";
    /**
     * Used for both the connect timeout and the read timeout, so each is 10 seconds.
     */
    private static final int TIMEOUT_MS = 10000;

    /**
     * Lets RxJava observe on the main thread by posting each result runnable through
     * MainThreadHelper.
     */
    private static final Executor MAIN_THREAD = new Executor() {
        @Override
        public void execute(Runnable runnable) {
            MainThreadHelper.post(runnable);
        }
    };

    private String address;

    @Override
    public void init() {
        Context context = GameApplication.getContext();
        address = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(SERVER_ADDRESS_KEY, context.getString(R.string.u_game_server_address));
    }

    public void requestBanners(boolean showHud, HashMap<String, String> params) {
        Type type = new TypeToken<HttpRequest<List<GameDataBean>>>() {
        }.getType();
        // The banner answer's data is parsed as a list of games, and games=false routes it to the
        // banner callbacks.
        request(showHud, "banner", params, type, false);
    }

    public void requestGames(boolean showHud, HashMap<String, String> params) {
        Type type = new TypeToken<HttpRequest<Map<String, ReponseDataBean>>>() {
        }.getType();
        // The content answer's data is a string-keyed map of ReponseDataBean, and games=true
        // routes it to the game callbacks.
        request(showHud, "content", params, type, true);
    }

    private void request(final boolean showHud, final String path, final HashMap<String, String> params,
                         final Type type, final boolean games) {
        // The HUD is shown only while a view is attached. deliver dismisses it when showHud is
        // set.
        if (showHud && view != null) {
            view.showHUD(null);
        }
        // The subscription is handed to addDisposable, so disposing it there keeps the answer from
        // reaching deliver.
        addDisposable(Single.fromCallable(new Callable<HttpRequest<Object>>() {
            @Override
            public HttpRequest<Object> call() throws Exception {
                // Network access and parsing both run here on an io thread, and any IOException or
                // Gson failure goes to the error consumer. An empty body makes Gson return null,
                // which Single.fromCallable also turns into an error.
                return new Gson().fromJson(get(path, params), type);
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.from(MAIN_THREAD)).subscribe(
                new Consumer<HttpRequest<Object>>() {
                    @Override
                    public void accept(HttpRequest<Object> response) {
                        // Only code 200 with non-null data counts as success. For example,
                        // {"code":500} reaches the view as error code 500 with the message "code
                        // 500".
                        if (response.getCode() == 200 && response.getData() != null) {
                            deliver(showHud, games, response.getData(), 0, null);
                        } else {
                            deliver(showHud, games, null, response.getCode(), "code " + response.getCode());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Transport and parse failures use code -1. String.valueOf turns a null
                        // message into the text "null" rather than passing null on.
                        deliver(showHud, games, null, -1, String.valueOf(throwable.getMessage()));
                    }
                }));
    }

    /**
     * Runs on the main thread; a detached presenter drops the answer.
     */
    @SuppressWarnings("unchecked")
    private void deliver(boolean showHud, boolean games, Object data, int code, String msg) {
        // With no view attached, the answer is dropped and the HUD is not dismissed here.
        if (view == null) {
            return;
        }
        if (showHud) {
            view.dismissHUD();
        }
        // The unchecked casts hold because each caller passes the games flag together with its
        // matching Type: requestBanners passes a list and requestGames passes a map.
        if (games) {
            if (data != null) {
                view.loadGameDataSuccess((Map<String, ReponseDataBean>) data);
            } else {
                view.loadGameDataError(code, msg);
            }
        } else if (data != null) {
            view.loadBannerGameDataSuccess((List<GameDataBean>) data);
        } else {
            view.loadBannerGameDataError(code, msg);
        }
    }

    private String get(String path, HashMap<String, String> params) throws IOException {
        // A missing or empty address fails before any connection is made. The exception lands in
        // the error consumer as code -1.
        if (TextUtils.isEmpty(address)) {
            throw new IOException("no catalogue server address");
        }
        // The address and the path are joined as text, and appendQueryParameter encodes each key
        // and value.
        Uri.Builder builder = Uri.parse(address + path).buildUpon();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                builder.appendQueryParameter(param.getKey(), param.getValue());
            }
        }
        // openConnection does not connect yet. The request goes out at getResponseCode below,
        // after the timeouts are set.
        HttpURLConnection connection = (HttpURLConnection) new URL(builder.build().toString()).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // Any status other than 200 becomes an IOException, so the body of an error answer is
            // never parsed.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            // The \A delimiter matches only at the start of the input, so a single next() returns
            // the whole body. An empty body gives an empty string.
            Scanner body = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
            return body.hasNext() ? body.next() : "";
        } finally {
            // Disconnects after a success and after every throw.
            connection.disconnect();
        }
    }
}
