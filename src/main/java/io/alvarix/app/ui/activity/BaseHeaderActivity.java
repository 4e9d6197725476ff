/*
 * Base for project-themed screens: it decides which project to show, loads it from the database
 * and takes the header and screen colors from its parsed screen style. onCreate points mContext at
 * the activity before readIntent runs. loadFromStorage then fills project and screenStyle.
 * configData and the action-bar getters read screenStyle, falling back to the parent's defaults
 * when it is null or a color is empty.
 */
package io.alvarix.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import io.alvarix.app.R;
import io.alvarix.app.misc.util.AppUtils;
import io.alvarix.app.misc.util.ColorUtils;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.model.db.component.Color;
import io.alvarix.app.storage.setting.SettingHelper;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.component.ComponentParser;
import io.alvarix.app.ui.component.PageNormalTextStyle;
import io.alvarix.app.ui.component.PageScreenStyle;

public abstract class BaseHeaderActivity extends BaseActivity {
    protected int projectId;
    protected DBProjectModel project;
    protected PageScreenStyle screenStyle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before readIntent because the enterprise check and the settings lookup both use it.
        mContext = BaseHeaderActivity.this;
        readIntent();
    }

    @Override
    public void readIntent() {
        // Enterprise apps take the project id from settings and ignore the intent; otherwise
        // project_id defaults to 0 when the extra is absent.
        if (AppUtils.isEnterpriseApp(mContext)) {
            projectId = SettingHelper.getEnterpriseProjectId(mContext);
        } else {
            Intent intent = getIntent();
            if (intent != null) {
                projectId = intent.getIntExtra("project_id", 0);
            }
        }
    }

    @Override
    public void loadFromStorage() {
        loadProjectAndScreenStyle();
    }

    protected void loadProjectAndScreenStyle() {
        project = DatabaseClient.getProject(mContext, projectId);

        // Without a stored project, screenStyle is not parsed and stays null. The color setup and
        // title getter below then do nothing, and the action-bar getters return the parent's
        // values.
        if (project != null) {
            screenStyle = ComponentParser.parseScreenStyle(mContext, project);
        }
    }

    @Override
    public boolean isValidActivity() {
        return project != null;
    }

    @Override
    public void configData() {
        setScreenColor();
    }

    private void setScreenColor() {
        if (screenStyle == null) {
            return;
        }
        // Copies the three style colors into the parent's fields; the whole step is skipped when
        // no style was parsed.
        mColorBG = screenStyle.header_bg_color.color;
        mColorText = screenStyle.header_color.color;
        mColorScreen = screenStyle.bg_color.color;
    }

    @Override
    protected PageNormalTextStyle getHeaderTitle() {
        if (screenStyle == null) {
            return null;
        }
        return screenStyle.header_title;
    }

    @Override
    protected int getTopActionBarBg() {
        if (screenStyle != null && !Color.isEmpty(screenStyle.header_bg_color)) {
            // R.color.vp_theme_bg is the fallback resource given to ColorUtils along with this
            // non-empty color.
            return ColorUtils.getColor(mContext, screenStyle.header_bg_color, R.color.vp_theme_bg);
        }
        return super.getTopActionBarBg();
    }

    @Override
    protected int getTopActionBarText() {
        if (screenStyle != null && !Color.isEmpty(screenStyle.header_color)) {
            return ColorUtils.getColor(mContext, screenStyle.header_color, R.color.vp_theme_text);
        }
        return super.getTopActionBarText();
    }
}
