/*
 * List adapter that shows each ContactWithKeycardResult as an item_c111_skier row: the text is the
 * contact's full name, and the icon is tinted with the primary color through ThemeHelper.
 */
package fr.zenberel.modules.skipassjbconcept.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import fr.zenberel.modules.common.list.ThemedBaseAdapterHelper;
import fr.zenberel.modules.common.list.ThemedBaseQuickAdapter;
import fr.zenberel.modules.common.utils.ThemeHelper;
import fr.zenberel.modules.skipassjbconcept.R;
import fr.zenberel.modules.skipassjbconcept.core.soap.result.ContactWithKeycardResult;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class C111Adapter extends ThemedBaseQuickAdapter<ContactWithKeycardResult> {

    /**
     * Assigned by C111Adapter_.init_; convert dereferences it, so instances must come from
     * C111Adapter_.getInstance_.
     */
    @Bean
    ThemeHelper themeHelper;

    public C111Adapter(Context context) {
        super(context,  R.layout.item_c111_skier);
    }

    /**
     * Nothing to set up at inflation; all binding happens in convert.
     */
    @Override
    protected void onViewInflated(ThemedBaseAdapterHelper helper, Context context, ViewGroup parent, int viewType) {

    }

    @Override
    protected void convert(ThemedBaseAdapterHelper helper, ContactWithKeycardResult item) {
        ImageView imageView = helper.getView(R.id.icon);
        TextView textView = helper.getView(R.id.textView);
        textView.setText(item.getFullName());
        // The tint is applied again on every bind, so reused rows always show the primary color.
        themeHelper.applyColorIdToImageView(R.color.color_primary,imageView);
    }
}
