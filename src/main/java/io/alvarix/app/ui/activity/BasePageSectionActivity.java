/*
 * Base for screens that show one section of a stored page. It reads the page and section ids from
 * the intent, loads the project and the page, and takes the section and its screen style from
 * ComponentParser.parseSection. configData then applies the inherited colors and uses the
 * section's hTitle as the page title.
 */
package io.alvarix.app.ui.activity;

import android.content.Intent;

import io.alvarix.app.model.db.DBPageModel;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.component.ComponentParser;
import io.alvarix.app.ui.component.PageSection;
import io.alvarix.app.ui.component.PageSectionComponent;

public abstract class BasePageSectionActivity extends BaseHeaderActivity {
    protected int pageId;
    protected DBPageModel page;

    protected int sectionId;
    protected PageSection pageSection;

    @Override
    public void readIntent() {
        super.readIntent();

        Intent intent = getIntent();
        if (intent != null) {
            pageId = intent.getIntExtra("page_id", 0);
            // section_id defaults to -1, which means no section is parsed; page_id defaults to 0.
            sectionId = intent.getIntExtra("section_id", -1);
        }
    }

    @Override
    public void loadFromStorage() {
        // Replaces the parent's loading. The project's own screen style is not parsed here, so
        // screenStyle comes only from the section component and stays null when there is no page,
        // no section id or no component.
        project = DatabaseClient.getProject(mContext, projectId);

        page = DatabaseClient.getPage(mContext, projectId, pageId);

        if (page != null) {
            if (sectionId >= 0) {
                PageSectionComponent component = ComponentParser.parseSection(mContext, project, page.content, sectionId);
                if (component != null) {
                    pageSection = component.section;
                    screenStyle = component.screenStyle;
                }
            }
        }
    }

    @Override
    public void configData() {
        super.configData();

        if (pageSection != null && pageSection.content != null) {
            mPageTitle = pageSection.content.hTitle;
        }
    }
}
