/*
 * Handles clicks on AboutActivity according to the code given at construction. Code 0 finishes the
 * activity, code 1 starts an app-market activity and ignores any failure to launch it, and any
 * other code throws a NullPointerException.
 */
package com.jallelin.xqmap.about;

import android.content.Intent;
import android.view.View;

public final class AboutClickListener implements View.OnClickListener {
	public final int id;
	/**
	 * For both handled codes, this must be an AboutActivity, because it is cast before use.
	 */
	public final Object target;

	public AboutClickListener(int id, Object target) {
		this.id = id;
		this.target = target;
	}

	@Override
	public final void onClick(View view) {
		switch (id) {
			case 0:
				((AboutActivity)target).finish();
				break;
			case 1:
				try {
					Intent intent = new Intent("android.intent.action.MAIN");
					intent.addCategory("android.intent.category.APP_MARKET");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					((AboutActivity)target).startActivity(intent);
				} catch (Exception e) {
					// no app market available
				}
				break;
			default:
				throw null;
		}
	}
}
