/*
 * Builds and shows a modal progress dialog: a rounded box holding a spinning ring and an optional
 * label, over a dimmed window. The setters store options and return the instance for chaining. The
 * dialog and its views are built lazily on the first show and reused after that, and each show
 * applies the current label, cancellability and dim amount. dismiss hides the dialog but keeps it
 * for the next show.
 */
package com.braranor.u.game.widget.progress;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.braranor.u.game.util.DisplayUtils;
import com.web.h5.game.R;

/**
 * A progress HUD: a spinner, and the label when one is given, on a rounded box over a dimmed
 * window.
 */
public class KProgressHUD {

    public enum Style {
        SPIN_INDETERMINATE
    }

    private Context context;
    private Dialog dialog;
    private boolean cancellable;
    /**
     * The default of 1 gives one turn per second.
     */
    private int animationSpeed = 1;
    /**
     * Applied to the window on every show. It defaults to 0, which gives no visible dimming.
     */
    private float dimAmount;
    private String label;
    /**
     * Created together with the dialog, so it stays null until the first show.
     */
    private TextView labelView;

    /**
     * Package-private, so callers get instances through KProgressHUDFactory.
     */
    KProgressHUD(Context context) {
        this.context = context;
    }

    /**
     * The spinner is the only style, so there is nothing to keep.
     */
    public KProgressHUD setStyle(Style style) {
        return this;
    }

    /**
     * Whether back cancels the HUD.
     */
    public KProgressHUD setCancellable(boolean cancellable) {
        this.cancellable = cancellable;
        return this;
    }

    /**
     * Turns of the spinner per second.
     */
    public KProgressHUD setAnimationSpeed(int animationSpeed) {
        // Read only in createDialog, so a change after the first show does not alter the running
        // spinner.
        this.animationSpeed = animationSpeed;
        return this;
    }

    /**
     * Window dim from 0 (none) to 1 (fully dark).
     */
    public KProgressHUD setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    /**
     * The text under the spinner; null or empty shows none.
     */
    public KProgressHUD setLabel(String label) {
        this.label = label;
        return this;
    }

    public KProgressHUD show() {
        if (dialog == null) {
            dialog = createDialog();
        }
        // The label and its visibility are reset on each show, so reusing the HUD without a label
        // hides the old text.
        labelView.setText(label);
        labelView.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
        dialog.setCancelable(cancellable);
        Window window = dialog.getWindow();
        // FLAG_DIM_BEHIND is what makes the dim amount take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setDimAmount(dimAmount);
        // Showing a HUD that is already visible only updates its label, cancel and dim settings.
        if (!dialog.isShowing()) {
            dialog.show();
        }
        return this;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        // Calling dismiss before the first show does nothing. The dialog object is kept for reuse.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private Dialog createDialog() {
        Dialog hud = new Dialog(context);
        hud.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the rounded box visible.
        hud.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Sizes are converted from dp to px: at density 2, 100 dp gives 200 px and 48 dp gives 96
        // px.
        int boxSize = DisplayUtils.dpToPx(context, 100);
        int spinnerSize = DisplayUtils.dpToPx(context, 48);
        FrameLayout box = new FrameLayout(context);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(DisplayUtils.dpToPx(context, 10));
        background.setColor(context.getResources().getColor(R.color.u_game_kprogresshud_bg_color));
        box.setBackground(background);
        View spinner = new SpinView(context);
        // Rotates about the spinner's own centre, at 0.5 by 0.5 of its size.
        RotateAnimation rotation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // One turn lasts 1000 ms divided by the speed, using integer division and a floor of 1:
        // speed 2 gives 500 ms, speed 3 gives 333 ms, and speed 0 gives 1000 ms.
        rotation.setDuration(1000 / Math.max(1, animationSpeed));
        // Infinite repeats with a linear interpolator give a steady spin with no easing at each
        // turn.
        rotation.setRepeatCount(Animation.INFINITE);
        rotation.setInterpolator(new LinearInterpolator());
        spinner.startAnimation(rotation);
        box.addView(spinner, new FrameLayout.LayoutParams(spinnerSize, spinnerSize, android.view.Gravity.CENTER));
        labelView = new TextView(context);
        labelView.setTextColor(Color.WHITE);
        labelView.setTextSize(12);
        labelView.setSingleLine(true);
        // The bottom padding lifts the label off the box's lower edge, below the centred spinner.
        labelView.setPadding(0, 0, 0, DisplayUtils.dpToPx(context, 6));
        box.addView(labelView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM | android.view.Gravity.CENTER_HORIZONTAL));
        hud.setContentView(box, new FrameLayout.LayoutParams(boxSize, boxSize));
        return hud;
    }

    /**
     * A white three-quarter ring.
     */
    private static class SpinView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Reused across draws, so onDraw allocates nothing.
         */
        private final RectF bounds = new RectF();

        SpinView(Context context) {
            super(context);
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(DisplayUtils.dpToPx(context, 4));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Insets by the full stroke width, so the stroke, which is centred on the arc path,
            // stays inside the view.
            float inset = paint.getStrokeWidth();
            bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
            // Sweeps 270 degrees clockwise from the three o'clock position, leaving a quarter gap
            // that makes the rotation visible.
            canvas.drawArc(bounds, 0, 270, false, paint);
        }
    }
}
