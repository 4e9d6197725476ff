package io.alvarix.app.ui.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Small view helpers shared by the screens and adapters.
 */
public class ViewUtils {

    public interface ViewSizeCallback {
        void size(int width, int height);
    }

    /**
     * Bound to the main looper when the class loads, so it can post from any thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Shows the text, or hides the view when the text is empty.
     */
    public static void setText(TextView textView, String text) {
        if (textView == null) return;
        if (TextUtils.isEmpty(text)) {
            // The text is cleared as well, so a reused view shows no stale text if it is made
            // visible elsewhere.
            textView.setText("");
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Parses "#RRGGBB" style colours; an empty or bad value gives the default.
     */
    public static int getColorInt(String color, int defaultColor) {
        if (TextUtils.isEmpty(color)) return defaultColor;
        try {
            // Color.parseColor takes "#RRGGBB", "#AARRGGBB" and a few colour names; the short
            // "#RGB" form throws and so gives the default.
            return Color.parseColor(color.trim());
        } catch (Exception e) {
            return defaultColor;
        }
    }

    public static int getColorInt(String color) {
        // Transparent by default, so a bad gradient colour leaves that end see-through.
        return getColorInt(color, Color.TRANSPARENT);
    }

    /**
     * Gives a text button the theme's look: a rounded background in bgColor, the text in
     * textColor, and the click listener.
     */
    public static void setThemeProperty(TextView textView, String text, int bgColor, int textColor,
                                        View.OnClickListener listener) {
        if (textView == null) return;
        textView.setText(text);
        textView.setTextColor(textColor);
        setThemeColor(textView, bgColor, textColor);
        if (listener != null) textView.setOnClickListener(listener);
    }

    /**
     * A rounded background in bgColor with a thin border in strokeColor.
     */
    public static void setThemeColor(View view, int bgColor, int strokeColor) {
        // 4 dp corners and a 1 dp border.
        setThemeColor(view, bgColor, strokeColor, 4, true, 1);
    }

    /**
     * A background in bgColor with the corner radius and a border of strokeWidth in strokeColor;
     * with isDp the radius and width are in dp, else in pixels.
     */
    public static void setThemeColor(View view, int bgColor, int strokeColor, int cornerRadius,
                                     boolean isDp, int strokeWidth) {
        if (view == null) return;
        Context context = view.getContext();
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(bgColor);
        drawable.setCornerRadius(isDp ? getDpToPx(context, cornerRadius) : cornerRadius);
        // setStroke takes whole pixels, so the width is rounded: 1 dp at density 2.75 becomes 3
        // px. The radius is kept as a float.
        drawable.setStroke(isDp ? Math.round(getDpToPx(context, strokeWidth)) : strokeWidth, strokeColor);
        view.setBackground(drawable);
    }

    public static float getDpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    public static float getPxToDp(Context context, float px) {
        // For example 48 px at density 3 gives 16 dp.
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void runOnUiThread(Runnable runnable) {
        if (isMainThread()) {
            // On the main thread it runs at once, before this method returns; from other threads
            // it runs later, so the caller must not expect its effects yet.
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * A daemon thread does not keep the process alive.
     */
    public static void runOnBgThread(Runnable runnable, boolean isDaemon) {
        // A new thread is started on every call.
        Thread thread = new Thread(runnable);
        thread.setDaemon(isDaemon);
        thread.start();
    }

    /**
     * A colour is dark when its luminance is below the middle; an empty or bad colour string
     * counts as light.
     */
    public static boolean isDarkTheme(String color) {
        if (TextUtils.isEmpty(color)) return false;
        try {
            return isDarkTheme(Color.parseColor(color.trim()));
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isDarkTheme(int color) {
        // Pure red gives 0.299 and counts as dark; "#808080" gives 128 / 255, about 0.502, and
        // counts as light.
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return luminance < 0.5;
    }

    public static void setGradient(View view, GradientDrawable.Orientation orientation, int startColor, int endColor) {
        if (view == null) return;
        view.setBackground(new GradientDrawable(orientation, new int[]{startColor, endColor}));
    }

    public static void setGradient(View view, GradientDrawable.Orientation orientation, String startColor, String endColor) {
        setGradient(view, orientation, getColorInt(startColor), getColorInt(endColor));
    }

    /**
     * Calls back with the view's size once it is laid out (at once when it already is).
     */
    public static void getViewSize(final View view, final ViewSizeCallback callback) {
        // Either side being non-zero counts as laid out; a view laid out at 0 by 0 waits for the
        // next layout pass.
        if (view.getWidth() > 0 || view.getHeight() > 0) {
            callback.size(view.getWidth(), view.getHeight());
            return;
        }
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed before the callback so it fires only once, taken from the view's current
                // observer.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                callback.size(view.getWidth(), view.getHeight());
            }
        });
    }

    public static void hideSoftKey(Context context, IBinder windowToken) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(windowToken, 0);
    }

    /**
     * Shows the message in place of an empty list: the section stays shown with the message view
     * in it.
     */
    public static void setEmptyListMessage(Context context, ViewGroup section, TextView messageView, String message) {
        if (section != null) section.setVisibility(View.VISIBLE);
        if (messageView != null) {
            messageView.setText(message);
            messageView.setVisibility(View.VISIBLE);
        }
    }

    public static boolean isActionBarVisible(AppCompatActivity activity) {
        ActionBar actionBar = activity.getSupportActionBar();
        return actionBar != null && actionBar.isShowing();
    }

    public static void showActionBar(AppCompatActivity activity) {
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) actionBar.show();
    }

    /**
     * Shows a hidden action bar or hides a shown one; returns whether it is shown now.
     */
    public static boolean toggleActionBar(AppCompatActivity activity) {
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar == null) return false;
        if (actionBar.isShowing()) actionBar.hide();
        else actionBar.show();
        // Reports the state after the change, so the caller need not query it again.
        return actionBar.isShowing();
    }

    public static void setColorFilterOnDrawable(Drawable drawable, int color) {
        // SRC_ATOP tints only the drawable's painted pixels, so its shape and transparency stay.
        if (drawable != null) drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }
}
