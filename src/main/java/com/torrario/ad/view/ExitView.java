package com.torrario.ad.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrario.ad.AdManager;

public abstract class ExitView {
	/**
	 * exit view build method. </br> <li>top layout shows the quit image. </br>
	 * <li>middle layout is empty or holds the offer view. </br>
	 * <li>bottom layout shows three buttons: cancel, more and ok.
	 * 
	 * @param offerView view shown in the middle layout, may be null
	 * @param adManager
	 * @param showExitBanner whether the more button is visible
	 * @return the root view of the exit view.
	 */
	public static View buildExitView(final View offerView, final AdManager adManager, boolean showExitBanner) {
		final Activity activity = adManager.activity;

		LinearLayout.LayoutParams wrap = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		// root layout, has three sub layouts.
		final LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		param.gravity = Gravity.CENTER;
		root.setLayoutParams(param);

		int id = activity.getResources().getIdentifier("quit_background", "drawable", activity.getPackageName());
		if (id == 0) {
			root.setBackgroundColor(Color.BLACK);
			root.getBackground().setAlpha(218);
		} else {
			root.setBackgroundResource(id);
		}

		// swallow clicks so they do not reach the views underneath
		root.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		// add image view.
		LinearLayout.LayoutParams topParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
		topParam.weight = 2;
		LinearLayout top = new LinearLayout(activity);
		top.setGravity(Gravity.CENTER);
		root.addView(top, topParam);
		LinearLayout.LayoutParams imageParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		imageParam.gravity = Gravity.TOP;
		TextView quit = new TextView(activity);
		id = activity.getResources().getIdentifier("quit", "drawable", activity.getPackageName());
		if (0 == id) {
			quit.setBackgroundResource(android.R.drawable.sym_action_chat);
		} else {
			quit.setBackgroundResource(id);
		}
		top.addView(quit, imageParam);

		// add ads layout.
		LinearLayout.LayoutParams middleParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
		LinearLayout middle = new LinearLayout(activity);
		middleParam.weight = 20;
		middleParam.setMargins(40, 0, 40, 0);
		middle.setGravity(Gravity.CENTER);
		root.addView(middle, middleParam);

		// add buttons layout.
		LinearLayout.LayoutParams bottomParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
		bottomParam.weight = 3;
		LinearLayout bottom = new LinearLayout(activity);
		bottom.setOrientation(LinearLayout.HORIZONTAL);
		bottom.setGravity(Gravity.CENTER);
		root.addView(bottom, bottomParam);
		// cancel, more and ok buttons are laid out horizontally
		LinearLayout.LayoutParams fillParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		fillParam.gravity = Gravity.CENTER;
		fillParam.weight = 1;
		LinearLayout buttonLayout = new LinearLayout(activity);
		buttonLayout.setGravity(Gravity.CENTER);
		bottom.addView(buttonLayout, fillParam);
		// add cancel button.
		Button cancel = new Button(activity);
		id = activity.getResources().getIdentifier("cancel", "drawable", activity.getPackageName());
		if (0 == id) {
			cancel.setBackgroundResource(android.R.drawable.ic_menu_call);
		} else {
			cancel.setBackgroundResource(id);
		}
		buttonLayout.addView(cancel, wrap);

		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				root.setVisibility(View.GONE);
			}
		});

		buttonLayout = new LinearLayout(activity);
		buttonLayout.setGravity(Gravity.CENTER);
		bottom.addView(buttonLayout, fillParam);
		// add more button.
		Button more = new Button(activity);
		id = activity.getResources().getIdentifier("more", "drawable", activity.getPackageName());
		if (0 == id) {
			more.setBackgroundResource(android.R.drawable.ic_menu_more);
		} else {
			more.setBackgroundResource(id);
		}
		if (!showExitBanner) {
			more.setVisibility(View.INVISIBLE);
		}
		buttonLayout.addView(more, wrap);

		more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				adManager.showExitBanner();
			}
		});

		buttonLayout = new LinearLayout(activity);
		buttonLayout.setGravity(Gravity.CENTER);
		bottom.addView(buttonLayout, fillParam);
		// add ok button.
		Button ok = new Button(activity);
		id = activity.getResources().getIdentifier("ok", "drawable", activity.getPackageName());
		if (0 == id) {
			ok.setBackgroundResource(android.R.drawable.ic_menu_compass);
		} else {
			ok.setBackgroundResource(id);
		}
		buttonLayout.addView(ok, wrap);

		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
				System.exit(0);
			}
		});

		// add offer view to the middle layout.
		if (null != offerView) {
			middle.addView(offerView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}

		return root;
	}
}
