/*
 * Shows the About screen: a title, the app name formatted with the installed version name, and
 * back and update views wired to AboutClickListener with codes 0 and 1.
 */
package com.jallelin.xqmap.about;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallelin.xqmap.R;

import app.net.ViewIds;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;

final public class AboutActivity extends AppCompatActivity {
	public HashMap viewCache;

	/**
	 * findViewById runs only on the first lookup of an id, and later calls reuse the stored view.
	 * A null result is stored but still reads as a miss, so a missing view is searched for again
	 * on every call.
	 */
	public View findCachedViewById(int id) {
		if (viewCache == null) {
			viewCache = new HashMap<>();
		}
		View view = (View) viewCache.get(id);
		if (view == null) {
			view = findViewById(id);
			viewCache.put(id, view);
		}
		return view;
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

		// If the package lookup fails, this stays empty and the app name is shown with an empty
		// version.
		String version = "";
		try {
			version = getPackageManager().getPackageInfo("com.jallelin.xqmap", 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		((TextView)findCachedViewById(ViewIds.title_tv)).setText(getString(R.string.about));
		((ImageView)findCachedViewById(ViewIds.back_iv)).setOnClickListener(new AboutClickListener(0, this));
		((TextView)findCachedViewById(ViewIds.app_name)).setText(getString(R.string.app_name_version, version));
		((TextView)findCachedViewById(ViewIds.check_update)).setOnClickListener(new AboutClickListener(1, this));
    }
}
