/*
 * Loads the address received as a fragment argument into the base web view once the views exist,
 * and titles the screen with an override or the payment title.
 */
package fr.zenberel.modules.skipassjbconcept.ui;

import fr.zenberel.modules.common.ui.BaseWebViewFragment;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.skipassjbconcept.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;

/**
 * The payment provider's page for a created order, opened by A12 on the redirect address with its
 * signed suffix. The payment itself happens on that page; the app learns nothing of its outcome.
 */
@EFragment
public class PaymentFragment extends BaseWebViewFragment {

    /**
     * The full address, loaded as is, with no change made here.
     */
    @FragmentArg
    String url;

    /**
     * How the user came to the purchase (ModuleSkiPassJbconceptFactory.MODE_*), handed on from the
     * basket.
     */
    @FragmentArg
    int openingMode;

    @AfterViews
    void afterViews() {
        load(url);
    }

    /**
     * The override title is used only when it has length; otherwise the payment title resource is
     * used.
     */
    @Override
    protected String getTitle() {
        return StringUtils.hasLength(overidedTitle) ? overidedTitle : getString(R.string.payment_fragment_title);
    }
}
