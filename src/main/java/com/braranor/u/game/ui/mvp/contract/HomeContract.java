/*
 * Callbacks through which the home presenter hands banner and game catalogue results to the
 * screen: a success call with the parsed data, or an error call with a code and a message.
 */
package com.braranor.u.game.ui.mvp.contract;

import com.braranor.u.game.base.mvp.impl.BaseView;
import com.braranor.u.game.bean.GameDataBean;
import com.braranor.u.game.bean.ReponseDataBean;

import java.util.List;
import java.util.Map;

public interface HomeContract {

    interface HomeView extends BaseView {

        void loadBannerGameDataSuccess(List<GameDataBean> list);

        void loadBannerGameDataError(int code, String msg);

        void loadGameDataSuccess(Map<String, ReponseDataBean> map);

        void loadGameDataError(int code, String msg);
    }
}
