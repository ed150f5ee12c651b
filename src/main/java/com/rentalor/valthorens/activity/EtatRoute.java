/*
 * Shows one of six description strings, chosen by the integer extra paramEtatRoute, under a back
 * button.
 */
package com.rentalor.valthorens.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.rentalor.valthorens.R;
import com.rentalor.valthorens.utils.RentalorActivity;

public class EtatRoute extends RentalorActivity {
	
	private TextView tvEtatRoute;
	private int etatRoute;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.etat_route);

		tvEtatRoute = ((TextView) findViewById(R.id.etatroutedesc));

		Intent intent = getIntent();
		// A missing extra counts as 0. Values 0 to 5 each select their own EtatRouteDesc string,
		// and any other value leaves the text view as the layout defines it.
		this.etatRoute = intent.getIntExtra("paramEtatRoute", 0);

		if (this.etatRoute == 0) {
			tvEtatRoute.setText(R.string.EtatRouteDesc0);
		} else if (this.etatRoute == 1) {
			tvEtatRoute.setText(R.string.EtatRouteDesc1);
		} else if (this.etatRoute == 2) {
			tvEtatRoute.setText(R.string.EtatRouteDesc2);
		} else if (this.etatRoute == 3) {
			tvEtatRoute.setText(R.string.EtatRouteDesc3);
		} else if (this.etatRoute == 4) {
			tvEtatRoute.setText(R.string.EtatRouteDesc4);
		} else if (this.etatRoute == 5) {
			tvEtatRoute.setText(R.string.EtatRouteDesc5);
		}

		this.initBackButton(R.id.back, 0);
	}
}
