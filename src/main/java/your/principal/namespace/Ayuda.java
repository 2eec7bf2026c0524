/*
 * Builds the help screen in code: a padded TextView holding R.string.textoAyuda sits inside a
 * ScrollView, so a long help text scrolls.
 */
package your.principal.namespace;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Help screen: a scrolling text on how the keys work.
 */
public class Ayuda extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView texto = new TextView(this);
		texto.setText(R.string.textoAyuda);
		// setPadding takes pixels, not dp.
		texto.setPadding(24, 24, 24, 24);
		ScrollView scroll = new ScrollView(this);
		scroll.addView(texto);
		setContentView(scroll);
	}
}
