package com.torrario.ad.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torrario.ad.json.op.App;
import com.torrario.ad.util.AdUtils;
import com.torrario.ad.util.AppLauncher;
import com.torrario.ad.util.ResourceUtil;

/**
 * Builds, entirely in code, a full-screen vertical panel of apps: a title bar with a close control
 * above a scrollable list with one row per app, except the running app itself. Each row shows a
 * cached icon, the name, the price and a store label. A click on a row launches that app through
 * AppLauncher with the current store type. The returned root is not attached to any parent, so the
 * caller adds it to a window.
 */
public abstract class MoreAppsView {
	/**
	 * apps must not be null, since the loop dereferences it; an empty array yields a panel holding
	 * only the title bar.
	 */
	public static View buildMoreAppsView(final App[] apps, final Activity activity) {
		final LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		root.setLayoutParams(param);

		// getIdentifier returns 0 when the host package has no drawable with this name, which
		// selects the plain black fallback.
		int id = activity.getResources().getIdentifier("quit_background", "drawable", activity.getPackageName());
		if (id == 0) {
			root.setBackgroundColor(Color.BLACK);
		} else {
			root.setBackgroundResource(id);
		}

		// swallow clicks so they do not reach the views underneath
		root.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		// Full width with content height, used for the title bar row.
		LinearLayout.LayoutParams wrap = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		// title
		RelativeLayout titleBar = new RelativeLayout(activity);
		root.addView(titleBar, wrap);
		RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		TextView title = new TextView(activity);
		title.setTextAppearance(activity, android.R.style.TextAppearance_Large);
		title.setText("More");
		titleBar.addView(title, titleParam);

		// close button
		RelativeLayout.LayoutParams closeParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		closeParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeParam.addRule(RelativeLayout.CENTER_VERTICAL);
		ImageView close = new ImageView(activity);
		// A supplied "close" drawable is set as the background, while the fallback system icon is
		// set as the image content.
		id = activity.getResources().getIdentifier("close", "drawable", activity.getPackageName());
		if (id == 0) {
			close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
		} else {
			close.setBackgroundResource(id);
		}
		titleBar.addView(close, closeParam);

		close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the panel without removing it, so it stays in the view hierarchy and shows
				// again only if its visibility is reset.
				root.setVisibility(View.GONE);
			}
		});

		// scroll apps
		LinearLayout.LayoutParams fillparams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// A ScrollView takes a single child, so all rows go into one vertical LinearLayout inside
		// it.
		ScrollView scrollView = new ScrollView(activity);
		root.addView(scrollView, fillparams);
		LinearLayout appLayout = new LinearLayout(activity);
		appLayout.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(appLayout, fillparams);

		LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Margins are in pixels, not density-independent units.
		itemParam.setMargins(20, 5, 20, 5);
		for (final App app : apps) {
			// skip the running app itself
			if (activity.getPackageName().equals(app.id)) {
				continue;
			}
			View item = buildAppItem(activity, app);
			appLayout.addView(item, itemParam);
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// app is final per iteration, so each row launches its own entry; the store
					// type and intent component are read at click time, not at build time.
					AppLauncher.launch(activity, app.id, AdUtils.getStoreType(), app.getIntent().component);
				}
			});
		}
		return root;
	}

	private static View buildAppItem(Context context, App app) {
		LinearLayout item = new LinearLayout(context);
		item.setOrientation(LinearLayout.HORIZONTAL);
		item.setBackgroundColor(Color.DKGRAY);
		// Alpha 208 of 255 keeps the dark gray row slightly translucent over the panel background.
		item.getBackground().setAlpha(208);
		ImageView icon = new ImageView(context);
		// Decoded synchronously from a local cache path; decodeFile returns null when the file is
		// missing or unreadable, which selects the default app icon.
		Bitmap bmp = BitmapFactory.decodeFile(ResourceUtil.cachePath(app.getIcon()));
		if (null != bmp) {
			icon.setImageBitmap(bmp);
		} else {
			icon.setImageResource(android.R.drawable.sym_def_app_icon);
		}
		icon.setPadding(6, 6, 6, 6);
		// The icon fills the row height and takes only its own width.
		item.addView(icon, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		LinearLayout.LayoutParams wrap = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		wrap.setMargins(10, 5, 10, 5);
		LinearLayout items = new LinearLayout(context);
		items.setOrientation(LinearLayout.VERTICAL);
		item.addView(items, wrap);
		TextView name = new TextView(context);
		name.setTextAppearance(context, android.R.style.TextAppearance_Medium);
		name.setText(app.name);
		items.addView(name);
		TextView price = new TextView(context);
		// A null or empty price is shown as "FREE".
		price.setText(TextUtils.isEmpty(app.price) ? "FREE" : app.price);
		items.addView(price);
		TextView store = new TextView(context);
		// Store type 1 selects the Amazon label; every other value falls to the Google Play label.
		switch (AdUtils.getStoreType()) {
		case 1:
			store.setText("on Amazon Appstore");
			break;
		default:
			store.setText("on Google Play");
			break;
		}
		items.addView(store);
		return item;
	}
}
