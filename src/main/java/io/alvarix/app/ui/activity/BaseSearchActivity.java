/*
 * Picks a dark or light AppCompat theme from the color_bg intent extra before calling
 * super.onCreate, because the theme has to be set before the activity creates its views; white is
 * assumed only when there is no intent.
 */
package io.alvarix.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import io.alvarix.app.R;
import io.alvarix.app.ui.utils.ViewUtils;

public abstract class BaseSearchActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        String colorBG = intent != null ? intent.getStringExtra("color_bg") : "#FFFFFF";
        setTheme(ViewUtils.isDarkTheme(colorBG) ? R.style.Theme_AppCompat : R.style.Theme_AppCompat_Light);
        super.onCreate(savedInstanceState);

    }

}
