/*
 * Shows an error screen for an unavailable project, with a contact section filled from the
 * project's contacts. findView looks up the section and its three text views, configView fills
 * them, and setListener makes email and phone tappable. The fields are protected so a subclass can
 * reuse them and change the section's visibility.
 */
package io.alvarix.app.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.alvarix.app.R;
import io.alvarix.app.misc.util.LocalizeStringUtils;
import io.alvarix.app.model.db.component.Contacts;
import io.alvarix.app.ui.utils.IntentUtils;
import io.alvarix.app.ui.utils.ViewUtils;

import java.util.ArrayList;

public class ErrorProjectUnavailableActivity extends BaseErrorActivity {

	private static final String LOG_CLASS = ErrorProjectUnavailableActivity.class.getSimpleName();

	protected LinearLayout llSectionContact;
	protected TextView tvEmail, tvPhone, tvCallingHours;

	
	

	@Override
	protected ArrayList<TAG> getTags() {
		ArrayList<TAG> tags= new ArrayList<>(1);
		tags.add(TAG.NO_BACK_BUTTON);
		return tags;
	}
	
	@Override
	public void configData() {
		super.configData();
		mFinishOnBack = true;
		mPageTitle = LocalizeStringUtils.getString(mContext, R.string.msg_catalog_unavailable);
	}

	@Override
	public void findView() {
		super.findView();
		llSectionContact  = findViewById(R.id.sectionContact);
		tvEmail   = findViewById(R.id.email);
		tvPhone   = findViewById(R.id.phone);
		tvCallingHours = findViewById(R.id.callingHours);
	}

	@Override
	public void configView() {
		super.configView();
		tvErrorMsg.setText(LocalizeStringUtils.getString(mContext, R.string.err_catalog_unavailable));
		llSectionContact.setVisibility(View.GONE);

		// project and its contacts must be non-null here, because their fields are read without a
		// check.
		Contacts contacts = project.getContacts();
		String email = contacts.email, phone = contacts.phone,
				calling_hour = contacts.calling_hour;
		ViewUtils.setText(tvEmail, email);
		ViewUtils.setText(tvPhone,   phone);
		ViewUtils.setText(tvCallingHours, calling_hour);

		// The section is shown when at least one of the three contact views is visible after being
		// filled, and hidden when none is.
		llSectionContact.setVisibility((tvEmail.getVisibility() == View.VISIBLE || tvPhone.getVisibility() == View.VISIBLE 
											|| tvCallingHours.getVisibility() == View.VISIBLE) ? View.VISIBLE : View.GONE);
	}


	@Override
	public void setListener() {
		super.setListener();
		// Both handlers read the contacts from project again when tapped instead of using the
		// values read in configView. Calling hours get no click handler.
		tvEmail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The project's title is passed along with the email address when the mail intent
				// is launched.
				IntentUtils.launchMailIntent(mContext, project.getContacts().email, project.title);
			}
		});

		tvPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				IntentUtils.launchCallIntent(mContext, project.getContacts().phone);
			}
		});
	}



	@Override
	protected int getLayoutResId() {
		return R.layout.activity_error_project_unavailable;
	}

	@Override
	protected String getLogTag() {
		return LOG_CLASS;
	}
}
