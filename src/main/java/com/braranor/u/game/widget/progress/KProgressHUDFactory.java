/*
 * A single shared factory that builds a new HUD on each create call. It holds no state, so each
 * HUD is independent.
 */
package com.braranor.u.game.widget.progress;

import android.content.Context;

public class KProgressHUDFactory {

    private static final KProgressHUDFactory instance = new KProgressHUDFactory();

    public static KProgressHUDFactory getInstance() {
        return instance;
    }

    public KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }
}
