package your.principal.namespace;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings screen. Its keys and defaults are the ones CalculadoraFragment.onResume reads.
 */
public class Preferencias extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferencias);
	}
}
