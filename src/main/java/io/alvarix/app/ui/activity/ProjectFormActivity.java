/*
 * Runs a form page by page over answers held in FormUtils. loadFromStorage reads the form, the
 * files it lists and this form's stored draft into those answers. updateUI draws either the
 * current page or the confirmation, depending on isSubmitted. onNextClick checks the page on
 * screen and either moves formPageIndex forward or, on the last page, submits the questions of
 * every page. onPause writes the answers back as a draft until submission, and onBackPressed steps
 * back a page before leaving the screen.
 */
package io.alvarix.app.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import io.alvarix.app.R;
import io.alvarix.app.integration.analytics.AnalyticsConstants;
import io.alvarix.app.integration.analytics.AnalyticsModel;
import io.alvarix.app.integration.analytics.AnalyticsUtils;
import io.alvarix.app.misc.util.FormUtils;
import io.alvarix.app.misc.util.LocalizeStringUtils;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.model.db.DBFormAnswerModel;
import io.alvarix.app.model.db.DBProjectFormModel;
import io.alvarix.app.model.db.component.ContentForm;
import io.alvarix.app.model.db.component.Ids;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.component.ComponentParser;
import io.alvarix.app.ui.component.PageSectionStyleForm;
import io.alvarix.app.ui.utils.IntentUtils;
import io.alvarix.app.ui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows a project form one form page at a time. Answers live in FormUtils and are kept as a draft
 * while the screen is paused; Submit queues the response (FormUtils.submitForm), which is then
 * uploaded by the form queue, and shows the confirmation block.
 */
public class ProjectFormActivity extends BasePageSectionActivity implements FormUtils.Callback {

    private static final String LOG_CLASS = "ProjectFormActivity";

    /**
     * Read from the "project_form_id" extra, with 0 when the extra is absent; together with
     * projectId it selects the form row.
     */
    private int projectFormId;
    private DBProjectFormModel projectForm;
    private ContentForm contentForm;
    private PageSectionStyleForm formStyle;
    /**
     * Files listed in the form's ids, keyed by id. It stays null when the form lists none, and it
     * is passed to every FormUtils builder.
     */
    private HashMap<Integer, DBFileModel> mapFiles;
    /**
     * The stored draft row. It is reloaded on each pass that is not yet submitted, and replaced by
     * what writeAnswers returns on pause.
     */
    private DBFormAnswerModel formAnswer;

    /**
     * Index of the form page on screen; kept across onResume passes.
     */
    private int formPageIndex;
    /**
     * Set only after a successful submit. From then on, drafts are neither reloaded nor saved,
     * updateUI shows the confirmation and back leaves the screen.
     */
    private boolean isSubmitted;

    private ScrollView svForm;
    private LinearLayout llForm;
    private TextView tvSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.activity_project_form);
    }

    @Override
    public void readIntent() {
        super.readIntent();
        projectFormId = getIntent().getIntExtra("project_form_id", 0);
    }

    @Override
    public void loadFromStorage() {
        super.loadFromStorage();
        // Opened without a page section (drawer, notification): the project's screen style applies.
        if (screenStyle == null) {
            loadProjectAndScreenStyle();
        }

        // projectForm may be null, and then contentForm is null too; isValidActivity then fails,
        // so no page is drawn from a missing form.
        projectForm = DatabaseClient.getProjectForm(mContext, projectId, projectFormId);
        contentForm = projectForm == null ? null : projectForm.getContent(mContext);
        if (project == null || contentForm == null) {
            return;
        }
        formStyle = ComponentParser.getFormStyle(mContext, project, page, sectionId);

        Ids ids = projectForm.getIds();
        // The file query runs only when the form lists file ids.
        mapFiles = (ids == null || ids.files == null || ids.files.isEmpty()) ? null
                : DatabaseClient.getMapFilesByIds(mContext, ids.files);

        if (!isSubmitted) {
            // The answers map is shared by all forms, so it is reset and filled from this form's
            // draft on every pass.
            formAnswer = DatabaseClient.getProjectFormAnswer(mContext, projectId, projectFormId,
                    projectForm.project_form_version_id);
            // Cleared first so that answers left from another form do not mix with this form's
            // draft.
            FormUtils.clearAnswers();
            FormUtils.readAnswers(mContext, formAnswer);
        }
    }

    @Override
    public boolean isValidActivity() {
        // At least one page is required, so index 0 is always valid for pages.get.
        return super.isValidActivity() && contentForm != null
                && contentForm.pages != null && !contentForm.pages.isEmpty();
    }

    @Override
    public void configData() {
        super.configData();
        // A title already set by the base activity wins, and the form's own title is only the
        // fallback.
        if (TextUtils.isEmpty(mPageTitle)) {
            mPageTitle = projectForm.title;
        }
    }

    @Override
    public void findView() {
        svForm = (ScrollView) findViewById(R.id.scroll_view);
        llForm = (LinearLayout) findViewById(R.id.form_layout);
        tvSubmit = (TextView) findViewById(R.id.submit);
    }

    @Override
    public void configView() {
    }

    @Override
    public void setListener() {
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNextClick();
            }
        });
    }

    @Override
    public void updateUI() {
        if (isSubmitted) {
            showConfirmation();
        } else {
            showFormPage();
        }
    }

    private boolean isLastFormPage() {
        // With 3 pages, index 2 gives 2 >= 2, which is true. A one-page form is both first and
        // last, so it gets the form header, the form footer and the submit text.
        return formPageIndex >= contentForm.pages.size() - 1;
    }

    private void showFormPage() {
        // Clamps a stale index if the form was reloaded with fewer pages; for example, index 4
        // with 3 pages becomes 2.
        if (formPageIndex >= contentForm.pages.size()) {
            formPageIndex = contentForm.pages.size() - 1;
        }
        ContentForm.FormPage formPage = contentForm.pages.get(formPageIndex);

        // The page is rebuilt from scratch on every draw. The form header goes only on page 0, and
        // the form footer only on the last page.
        llForm.removeAllViews();
        if (formPageIndex == 0) {
            FormUtils.addFormHeader(mContext, llForm, projectForm, formStyle, mapFiles, this);
        }
        FormUtils.addPageHeader(mContext, llForm, formPage, formStyle, mapFiles, this);
        if (formPage.questions != null) {
            for (ContentForm.FormPageQuestion question : formPage.questions) {
                FormUtils.addQuestion(mContext, llForm, question, formStyle, mapFiles, this);
            }
        }
        FormUtils.addPageFooter(mContext, llForm, formPage, formStyle, mapFiles, this);
        if (isLastFormPage()) {
            FormUtils.addFormFooter(mContext, llForm, projectForm, formStyle, mapFiles, this);
        }

        String text = isLastFormPage() ? contentForm.submitText
                : LocalizeStringUtils.getString(mContext, R.string.txt_continue);
        tvSubmit.setVisibility(View.VISIBLE);
        ViewUtils.setThemeProperty(tvSubmit, text, getThemeBGColor(), getThemeTextColor(), null);
    }

    private void showConfirmation() {
        llForm.removeAllViews();
        FormUtils.addConfirmation(mContext, llForm, projectForm, formStyle, mapFiles, this);
        tvSubmit.setVisibility(View.GONE);
    }

    private void onNextClick() {
        hideSoftKey();
        // A non-null result from isValidPage means a field on this page fails, and the page stays
        // on screen.
        ContentForm.FormPage formPage = contentForm.pages.get(formPageIndex);
        if (FormUtils.isValidPage(formPage.questions) != null) {
            toast(LocalizeStringUtils.getString(mContext, R.string.msg_no_field));
            return;
        }
        if (!isLastFormPage()) {
            formPageIndex++;
            showFormPage();
            svForm.scrollTo(0, 0);
            return;
        }

        // The questions of all pages are gathered, skipping null pages or pages without questions,
        // because submitForm takes the whole form in one list.
        ArrayList<ContentForm.FormPageQuestion> questions = new ArrayList<>();
        for (ContentForm.FormPage item : contentForm.pages) {
            if (item != null && item.questions != null) {
                questions.addAll(item.questions);
            }
        }
        FormUtils.SubmitResult result = FormUtils.submitForm(mContext, pageId, projectForm, questions);
        // On SUCCESS the event is logged, isSubmitted is set and the confirmation replaces the
        // form. INVALID_FIELD and every other result only toast.
        if (result == FormUtils.SubmitResult.SUCCESS) {
            AnalyticsUtils.logEvent(mContext, new AnalyticsModel(AnalyticsConstants.EVENT.SUBMIT_FORM,
                    AnalyticsConstants.SOURCE.BUTTON), project);
            isSubmitted = true;
            showConfirmation();
            svForm.scrollTo(0, 0);
        } else if (result == FormUtils.SubmitResult.INVALID_FIELD) {
            toast(LocalizeStringUtils.getString(mContext, R.string.msg_no_field));
        } else {
            toast(LocalizeStringUtils.getString(mContext, R.string.err_something_went_wrong));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Keeps what was typed so far as this form's draft until it is submitted.
        if (!isSubmitted && contentForm != null) {
            // The returned row is kept so that later pauses write to the same draft.
            formAnswer = FormUtils.writeAnswers(formAnswer, projectForm);
            DatabaseClient.insertProjectFormAnswer(mContext, formAnswer);
        }
    }

    @Override
    public void onBackPressed() {
        // While the form is unsubmitted and past page 0, back goes to the previous page. On page 0
        // or after submitting, back leaves the screen.
        if (!isSubmitted && contentForm != null && formPageIndex > 0) {
            formPageIndex--;
            showFormPage();
            svForm.scrollTo(0, 0);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onReferenceClick(int page_id) {
        // A reference inside the form opens that page in the same project.
        IntentUtils.launchPageActivity(this, projectId, page_id);
    }
}
