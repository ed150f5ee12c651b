/*
 * Shows a newsletter sign-up form with last name, first name and e-mail fields plus two opt-in
 * checkboxes, each label worded with the app name. Tapping the action-bar item validates the form
 * on the UI thread, turns on the loading state and hands a NewslettersData to send, which runs off
 * the UI thread through NewslettersManager. On success the registered flag is saved through
 * NewsLetterUtil and sendOk closes the screen; on a RestException showRequestError shows a generic
 * error. Both outcomes clear the loading state back on the UI thread.
 */
package fr.zenberel.modules.common.newsletter;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.joanzapata.android.iconify.IconDrawable;
import com.joanzapata.android.iconify.Iconify;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.newsletter.core.NewslettersManager;
import fr.zenberel.modules.common.newsletter.core.model.NewslettersData;
import fr.zenberel.modules.common.rest.exception.RestException;
import fr.zenberel.modules.common.utils.DialogUtils;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.StringUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(resName = "newsletter_fragment")
@OptionsMenu(resName = "news_letter_menu")
public class NewsLetterFragment extends AbstractModuleFragment {

	@ViewById
	CheckBox station, partenaire;

	@ViewById
	TextView question;

	@ViewById
	EditText lastName, firstName, mail;

	@Bean
	NewslettersManager manager;

	/**
	 * Runs once the layout views are bound, so question and the checkboxes are non-null here; the
	 * app name fills each label's format string.
	 */
	@AfterViews
	void afterViews() {
		Logger.debug("source id " + sourceId);
		String appName = settingsManager.getAppName();
		question.setText(getString(R.string.newsletter_question, appName));
		station.setText(getString(R.string.newsletter_yes_1, appName));
		partenaire.setText(getString(R.string.newsletter_yes_2, appName));
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		// Sets a share glyph as the item's icon, sized for the action bar and tinted with the
		// theme's action-bar text color.
		IconDrawable arrow = new IconDrawable(getActivity(), Iconify.IconValue.fa_share);
		arrow.actionBarSize().color(themeHelper.getActionbarTextColor());

		MenuItem menuItem = menu.findItem(R.id.newsLetterOk);
		menuItem.setIcon(arrow);
	}

	@Override
	protected String getTitle() {
		// A non-empty overidedTitle wins; a null or empty one falls back to the newsletter title
		// resource.
		return StringUtils.hasLength(overidedTitle) ? overidedTitle : this.getActivity().getString(R.string.newsletter_actionbar_title);
	}

	/**
	 * Bound by method name to the menu item newsLetterOk.
	 */
	@OptionsItem
	void newsLetterOk() {

		// The source id is set on the manager before validation, so it is updated even when the
		// form is rejected.
		manager.setSourceId(sourceId);

		String firstName = this.firstName.getText().toString();
		String lastName = this.lastName.getText().toString();
		String mail = this.mail.getText().toString();

		// Checks stop at the first failure, so only one field is flagged at a time: with an empty
		// last name and a malformed mail, only lastName gets an error.
		if (!StringUtils.hasLength(lastName)) {
			this.lastName.setError(getActivity().getString(R.string.set_your_lastname));
		} else if (!StringUtils.hasLength(firstName)) {
			this.firstName.setError(getActivity().getString(R.string.set_your_firstname));
		} else if (!StringUtils.hasLength(mail)) {
			this.mail.setError(getActivity().getString(R.string.set_your_mail));
		} else if (!StringUtils.PATTERN_MAIL.matcher(mail).matches()) {
			this.mail.setError(getString(R.string.wrong_mail_format));
		} else if (!station.isChecked() && !partenaire.isChecked()) {
			// At least one checkbox must be ticked; this error goes to a dialog because no single
			// field owns it.
			DialogUtils.errorDialog(
					getActivity(),
					getString(R.string.main_activity_newsletter_error_select_checkbox,
							settingsManager.getAppName())).show();
		} else {
			// Cleared again in sendOk or showRequestError once the background call finishes.
			setLoadingState(true);
			Logger.debug("sending " + station.isChecked() + " " + partenaire.isChecked());
			// The checkbox states are read again here on the UI thread, so the values sent are the
			// ones just validated.
			send(new NewslettersData(firstName, lastName, mail, station.isChecked(), partenaire.isChecked()));
		}
	}

	@Background
	void send(NewslettersData data) {
		try {
			manager.sendNewsletterData(data);
			// The registered flag is stored, and the screen closes, only once the request succeeded.
			NewsLetterUtil.userRegisteredToNewsletter(this.getActivity());
			sendOk();
		} catch (RestException e) {
			// Only RestException is caught; the rejected data is logged alongside the error.
			Logger.error("Can't send newsletters data %s", e, data);
			this.showRequestError();
		}
	}

	@UiThread
	protected void showRequestError() {
		// Ends the loading state before the dialog so the form can be edited and resent.
		setLoadingState(false);
		DialogUtils.errorDialog(getActivity(), getString(R.string.rest_errorGeneric)).show();
	}

	@UiThread
	void sendOk() {
		setLoadingState(false);
		deleteFragments(1);
	}
}
