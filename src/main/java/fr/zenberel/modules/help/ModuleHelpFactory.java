/*
 * Registers the help module under the key "help" and turns its configuration into a help list
 * screen. buildFragmentBuilder reads the "phones" array into Phone objects, keeping their
 * configured order. It passes them, with the localized "description", to the HelpListFragment_
 * builder. The module offers no dynamic widget.
 */
package fr.zenberel.modules.help;

import android.content.Context;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.ConfigArgs;
import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.widget.BaseWidgetAdapter;
import fr.zenberel.modules.help.core.model.LatLng;
import fr.zenberel.modules.help.core.model.Phone;
import fr.zenberel.modules.help.ui.HelpListFragment_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.builder.FragmentBuilder;

public class ModuleHelpFactory extends BaseModuleFactory {

	@Override
	public String getKey() {
		return "help";
	}

	@Override
	public FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(Context context, ConfigArgs moduleArgs) {


		ArrayList<Phone> phones = buildPhonesFromArgs(moduleArgs);
		return HelpListFragment_
				.builder()
				.phones(phones)
				.description(moduleArgs.getLocalizedString("description"));
	}

	@Override
	public BaseWidgetAdapter buildDynamicWidgetAdapter(Context context, ConfigArgs args) {
		//No dynamic widget for help module
		return null;
	}

	@Override
	public String settingsName() {
		return "Secours";
	}

	private ArrayList<Phone> buildPhonesFromArgs(ConfigArgs args) {
		ArrayList<Phone> phones = new ArrayList<>();

		// A null args or a missing "phones" array yields an empty list rather than null, so the
		// fragment always receives a list.
		if(args != null) {
			List<ConfigArgs> phonesArgs = args.getArray("phones");

			if(phonesArgs != null) {
				for (ConfigArgs phoneArgs : phonesArgs) {
					LocalizedString phoneName = phoneArgs.getLocalizedString("name");
					String phoneNumber = phoneArgs.getString("phone");
					// Missing coordinates fall back to 0.0, so an entry without lat and lng still
					// produces a Phone, placed at latitude 0, longitude 0.
					Double lat = phoneArgs.getDouble("lat", 0.0);
					Double lng = phoneArgs.getDouble("lng", 0.0);
					LocalizedString phoneDescription = phoneArgs.getLocalizedString("description");

					Phone phone = new Phone(phoneName, phoneDescription, phoneNumber, new LatLng(lat, lng));
					phones.add(phone);
				}
			}
		}

		return phones;
	}
}
