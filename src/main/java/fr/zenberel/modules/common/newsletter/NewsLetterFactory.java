/*
 * Registers the newsletter module under the key "newsletter" and supplies the builder for its
 * sign-up fragment; this module has no dynamic widget.
 */
package fr.zenberel.modules.common.newsletter;

import android.content.Context;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.ConfigArgs;
import fr.zenberel.modules.common.widget.BaseWidgetAdapter;

import org.androidannotations.api.builder.FragmentBuilder;

public class NewsLetterFactory extends BaseModuleFactory {

	@Override
	public String getKey() {
		return "newsletter";
	}

	@Override
	public FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(Context context, ConfigArgs configArgs) {
		// NewsLetterFragment_ is the AndroidAnnotations subclass that binds the annotated views,
		// beans and menu; the context and config arguments are not used.
		return NewsLetterFragment_.builder();
	}

	@Override
	public BaseWidgetAdapter buildDynamicWidgetAdapter(Context context, ConfigArgs configArgs) {
		// No widget adapter is built for this module.
		return null;
	}
}
