/*
 * Loads the user's members with their keycards on a background thread, then fills the list on the
 * UI thread and enables continue only when at least one member came back. afterViews,
 * onRefreshStarted and an OK return from C11 all run the same load. The manager's callback reaches
 * onDataSuccess or onDataError, and both clear the loading state. The members field keeps a copy
 * of the last successful result, and continue hands that copy, with openingMode, to A1.
 */
package fr.zenberel.modules.skipassjbconcept.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import fr.zenberel.modules.common.ui.BaseListFragment;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.skipassjbconcept.AccountManager;
import fr.zenberel.modules.skipassjbconcept.R;
import fr.zenberel.modules.skipassjbconcept.core.SkiPassManager;
import fr.zenberel.modules.skipassjbconcept.core.soap.result.ContactWithKeycardResult;
import fr.zenberel.modules.skipassjbconcept.ui.adapter.C111Adapter;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * The logged-in user's family: each member with a keycard or not. A member is edited in C11, the
 * passes are chosen in A1 for any of them, and the menu logs out.
 */
@EFragment(resName = "c111_fragment")
@OptionsMenu(resName = "menu_c11")
public class C111Fragment extends BaseListFragment<ContactWithKeycardResult> {

    /**
     * Request code for C11, checked in onActivityResult so that only an OK result from that
     * activity triggers a reload.
     */
    private static final int UPDATE_CODE = 0x111;

    /**
     * Passed on unchanged to A1; nothing else in this class reads it.
     */
    @FragmentArg
    int openingMode;

    @Bean
    C111Adapter adapter;

    @Bean
    SkiPassManager skiPassManager;

    @Bean
    AccountManager accountManager;

    @ViewById(resName = "continue_button")
    Button continueButton;

    /**
     * Copy of the last successfully loaded list. It is null until the first success, and a later
     * failed load leaves the previous list in place.
     */
    private ArrayList<ContactWithKeycardResult> members;

    /**
     * null: the generated subclass inflates c111_fragment, which adds the continue button to the
     * list.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /**
     * Runs once the views are bound. The button starts disabled and is only enabled by a non-empty
     * success, so continue can't fire while members is still null.
     */
    @AfterViews
    void afterViews() {
        listView.setAdapter(adapter);
        continueButton.setEnabled(false);
        setLoadingState(true);
        load();
    }

    @Background
    public void load() {
        skiPassManager.getMembersWithKeycards(accountManager.getUserId(), new SkiPassManager.ContactKeycardsCallback() {
            @Override
            public void onSuccess(List<ContactWithKeycardResult> members) {
                onDataSuccess(members);
            }

            @Override
            public void onError() {
                onDataError();
            }
        });
    }

    /**
     * Example: two members give a two-row list and an enabled button, while an empty list clears
     * the rows and disables it. The field gets its own copy; the adapter receives the callback's
     * list.
     */
    @UiThread
    public void onDataSuccess(List<ContactWithKeycardResult> members) {
        this.members = new ArrayList<ContactWithKeycardResult>(members);
        adapter.replaceAll(members);
        continueButton.setEnabled(!members.isEmpty());
        setLoadingState(false);
    }

    /**
     * The rows and the button keep their previous state, so a failed first load leaves continue
     * disabled.
     */
    @UiThread
    public void onDataError() {
        setLoadingState(false);
        showToast(R.string.rest_errorGeneric, Toast.LENGTH_LONG);
    }

    /**
     * Reloads without turning on the loading state, unlike afterViews and onActivityResult.
     */
    @Override
    protected Object onRefreshStarted() {
        load();
        return null;
    }

    @Click(resName = "continue_button")
    void onContinueButtonClick(View button) {
        startFragment(A1Fragment_.builder().members(members).openingMode(openingMode));
    }

    /**
     * Opens C11 on the tapped member and waits for its result under UPDATE_CODE.
     */
    @ItemClick
    @Override
    protected void listViewItemClicked(ContactWithKeycardResult member) {
        startActivityForResult(C11Activity_.intent(this).contact(member).get(), UPDATE_CODE);
    }

    /**
     * A cancelled result, or one for another request, leaves the list untouched.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == UPDATE_CODE && resultCode == Activity.RESULT_OK) {
            setLoadingState(true);
            load();
        }
    }

    @OptionsItem(resName = "logout")
    void logout() {
        accountManager.logout();
        startFragment(A0Fragment_.builder(), false);
    }

    /**
     * The override title wins only when it has length; null or "" falls back to the fragment's own
     * title string.
     */
    @Override
    protected String getTitle() {
        return StringUtils.hasLength(overidedTitle) ? overidedTitle : getString(R.string.c111_fragment_title);
    }
}
