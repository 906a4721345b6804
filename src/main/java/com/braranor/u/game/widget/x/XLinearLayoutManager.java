/*
 * A LinearLayoutManager with the default vertical orientation and no behaviour of its own.
 */
package com.braranor.u.game.widget.x;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

public class XLinearLayoutManager extends LinearLayoutManager {

    public XLinearLayoutManager(Context context) {
        super(context);
    }
}
