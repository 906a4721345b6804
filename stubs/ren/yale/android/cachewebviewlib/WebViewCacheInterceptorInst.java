/*
 * Stand-in for the cachewebviewlib WebView cache interceptor, which no registry here serves. GET
 * requests for http(s) urls are answered through OkHttp with its disk Cache in the app's
 * cache folder "webview_cache"; a miss is fetched and stored. Anything else, a failure, or a
 * request before the first loadUrl is answered with null, so the WebView loads it itself.
 */
package ren.yale.android.cachewebviewlib;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.io.File;
import java.io.IOException;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class WebViewCacheInterceptorInst {

    private static final long CACHE_SIZE = 100L * 1024 * 1024;
    private static final String CACHE_FOR_A_WEEK = "max-age=604800";
    private static final WebViewCacheInterceptorInst instance = new WebViewCacheInterceptorInst();

    private volatile OkHttpClient client;

    public static WebViewCacheInterceptorInst getInstance() {
        return instance;
    }

    public void loadUrl(WebView webView, String url) {
        // The client is built on the first loadUrl, while the library is set up by its own init
        // call.
        if (client == null) {
            synchronized (this) {
                if (client == null) {
                    File folder = new File(webView.getContext().getCacheDir(), "webview_cache");
                    client = new OkHttpClient.Builder()
                            .cache(new Cache(folder, CACHE_SIZE))
                            .addNetworkInterceptor(new Interceptor() {
                                @Override
                                public Response intercept(Chain chain) throws IOException {
                                    // Responses that say nothing of caching are kept for a week.
                                    Response response = chain.proceed(chain.request());
                                    if (response.header("Cache-Control") != null) {
                                        return response;
                                    }
                                    return response.newBuilder().header("Cache-Control", CACHE_FOR_A_WEEK).build();
                                }
                            })
                            .build();
                }
            }
        }
        webView.loadUrl(url);
    }

    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        if (request == null || !"GET".equalsIgnoreCase(request.getMethod())) {
            return null;
        }
        return interceptRequest(request.getUrl().toString());
    }

    public WebResourceResponse interceptRequest(String url) {
        OkHttpClient current = client;
        if (current == null || url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return null;
        }
        try {
            Response response = current.newCall(new Request.Builder().url(url).build()).execute();
            if (!response.isSuccessful() || response.body() == null) {
                response.close();
                return null;
            }
            MediaType type = response.body().contentType();
            String mimeType = type == null ? "text/html" : type.type() + "/" + type.subtype();
            String encoding = type == null || type.charset() == null ? "UTF-8" : type.charset().name();
            // Only the type, encoding and body pass on; the status and headers are dropped.
            return new WebResourceResponse(mimeType, encoding, response.body().byteStream());
        } catch (IOException e) {
            return null;
        }
    }
}
