/*
 * Base screen that places each subclass layout inside a shared frame with a top bar, title, left
 * icon and right icon group. onCreate first applies the Android O orientation workaround for
 * translucent or floating activities and forces portrait. It then inflates the shared frame, puts
 * getLayoutId() into its content container, and calls initView, init, initPresenter and bindEvent
 * in that order. Last, it routes the two icon clicks to onLeftClickEvent and onRightClickEvent.
 * Helpers toggle the bar and icons, set the title, and start activities by class with optional
 * extras.
 */
package com.braranor.u.game.base.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braranor.u.game.util.OrientationCompat;
import com.web.h5.game.R;

public abstract class BaseActivity extends AppCompatActivity {


    private FrameLayout viewContent;
    private View mContextView = null;
    public Context mContext;
    private FrameLayout mTopView;
    public Activity mActivity;
    private ImageView mLeftIconView;
    private LinearLayout mRightIconView;
    private TextView mTitle;
    private View mView;

    /**
     * Find the Views in the layout
     */
    protected <T extends View> T $(int id) {
        // Unchecked cast to whatever view type the caller assigns, so a wrong type fails with
        // ClassCastException where the result is used.
        return (T) super.findViewById(id);
    }

    /**
     * 获取布局资源
     */
    public abstract int getLayoutId();

    /**
     * 初始化布局
     */
    public abstract void initView(View view);

    /**
     * 初始化参数
     */
    public void init(Bundle savedInstanceState) {
    }

    /**
     * 初始化Presenter
     */
    public void initPresenter() {
    }

    /**
     * 绑定事件
     */
    public void bindEvent() {
    }

    /**
     * 左边的点击事件
     */
    public abstract void onLeftClickEvent();
    /**
     * 右边的点击事件
     */
    public  void onRightClickEvent(){}


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On Android O and later, a translucent or floating activity is passed to
        // OrientationCompat.fixOrientation before super.onCreate runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && OrientationCompat.isTranslucentOrFloating(this)) {
            OrientationCompat.fixOrientation(this);
        }
        super.onCreate(savedInstanceState);
        // Requests portrait, but the setRequestedOrientation override below drops the request for
        // translucent or floating activities on O and later.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //获取全局context
        mContext = getApplicationContext();
        //赋值上下文
        mActivity = this;


        // The shared frame must be set first, because every findViewById below searches it.
        setContentView(R.layout.base_avtivity_view_layout);
        viewContent = (FrameLayout) findViewById(R.id.viewContent);
        mTopView = (FrameLayout) findViewById(R.id.main_top_view);
        mView = findViewById(R.id.view_split);
        mTitle = (TextView) findViewById(R.id.title_U_game);
        mRightIconView = (LinearLayout) findViewById(R.id.tip_icon);
        mLeftIconView = (ImageView) findViewById(R.id.img_left);

        if (mContextView == null) {
            // Inflating with a parent attaches the subclass layout to viewContent and returns that
            // parent, so initView receives the viewContent frame rather than the layout's own
            // root; the field is always null here on a fresh activity.
            mContextView = LayoutInflater.from(this).inflate(getLayoutId(), viewContent);
        }
        // Views are bound before init, which BaseMvpActivity uses to attach the presenter, so
        // presenter setup can rely on them.
        initView(mContextView);
        init(savedInstanceState);
        initPresenter();
        bindEvent();
        // These listeners are set after bindEvent, so they replace any listener a subclass put on
        // the same icons there.
        mLeftIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onLeftClickEvent();
            }
        });

        mRightIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRightClickEvent();
            }
        });


    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }



    public void startActivity(Class<?> clazz) {
        startActivity(new Intent(this, clazz));
    }

    /**
     * Extras are copied only when a bundle is given; null starts the target with none.
     */
    public void startActivity(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * Same as above, but the result comes back to onActivityResult tagged with requestCode.
     */
    public void startActivityForResult(Class<?> clazz, Bundle bundle, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && OrientationCompat.isTranslucentOrFloating(this)) {
            //oreo上透明或浮动的Activity不设置方向
        } else {
            super.setRequestedOrientation(requestedOrientation);
        }
    }

    /**
     * The top bar and the split line under it always change together; pass View.VISIBLE,
     * View.INVISIBLE or View.GONE.
     */
    public void setTopViewVisible(int visibility) {
        mTopView.setVisibility(visibility);
        mView.setVisibility(visibility);

    }

    public void setIconVisible(boolean isGame) {
        // The icons are exclusive: true shows only the right group, false shows only the left
        // icon.
        mRightIconView.setVisibility(isGame?View.VISIBLE:View.GONE);
        mLeftIconView.setVisibility(!isGame ? View.VISIBLE : View.GONE);
    }

    public void setTitleText(String gameName) {
        mTitle.setText(gameName);
    }
}
