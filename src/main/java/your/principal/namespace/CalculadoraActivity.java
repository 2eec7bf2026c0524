package your.principal.namespace;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

/**
 * The launcher. Its pager holds the operations history (0), the calculator (1, shown first) and
 * the results history (2); the pages find each other by the tags FragmentPagerAdapter gives them.
 * The formula and graph screens start it again with a "tipo" extra, which CalculadoraFragment
 * reads itself.
 */
public class CalculadoraActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calculadora);
		ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				if (position == 0) {
					return HistoriaFragment.newInstance(HistoriaFragment.HISTORIA_OPERACIONES);
				} else if (position == 2) {
					return HistoriaFragment.newInstance(HistoriaFragment.HISTORIA_RESULTADOS);
				}
				return new CalculadoraFragment();
			}

			@Override
			public int getCount() {
				return 3;
			}
		});
		viewPager.setCurrentItem(1);
	}
}
