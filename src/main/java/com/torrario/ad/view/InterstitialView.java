/*
 * Builds the full-screen view for one interstitial ad inside a host Activity and handles taps on
 * it. The constructor picks a layout by style: 0 is plain, 1 and 3 are framed, and 2 uses a
 * gradient. Each layout puts the shared imageView, tagged with the content, and a close button
 * into a FrameLayout kept in rootView. showImage sizes the image for the current orientation and
 * loads the cached creative, and it is called again on rotation. A tap on the image informs the
 * listener, then either launches the target or, for a "down" intent, runs ApkDownloader; the close
 * button finishes the Activity.
 */
package com.torrario.ad.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torrario.ad.json.op.Interstitial;
import com.torrario.ad.util.AdUtils;
import com.torrario.ad.util.AppLauncher;
import com.torrario.ad.util.DeviceUtil;
import com.torrario.ad.util.Logger;
import com.torrario.ad.util.ResourceUtil;

import java.io.File;

public class InterstitialView {
	private Context context;
	DisplayMetrics metrics;
	/**
	 * Layout style chosen in the constructor; showImage switches on it again, so it must match the
	 * layout that was built.
	 */
	int style;
	
	public InterstitialView(Activity activity, Interstitial.Content content, int style) {
		this.context = activity;
		
		this.style = style;
		metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		// Created before the layout builders run because each of them adds and configures this
		// same view.
		imageView = new ImageView(context);
		
		// Any style other than 0 to 3 leaves rootView null, so getView returns null.
		switch (style) {
		case 0:
			rootView = createDefaultView(metrics, content);
			break;
		case 1:
		case 3:
			rootView = createFrameView(metrics, content, style);
			break;
		case 2:
			rootView = createGradientView(metrics, content);
			break;
		}
	}
	/**
	 * Optional; every callback site checks it for null.
	 */
	public InterstitialListener listener;
	/**
	 * Only set by createFrameView; showImage positions it for styles 1 and 3.
	 */
	ImageButton closeButton;
	ImageView imageView;
	/**
	 * Darkens the image while pressed by multiplying its drawable with gray, and clears the filter
	 * on release; returning false lets the click listener still fire.
	 */
	View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			Drawable drawable = ((ImageView)v).getDrawable();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				drawable.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
				break;
			case MotionEvent.ACTION_UP:
				drawable.clearColorFilter();
				break;
			}
			return false;
		}
	};
	public static interface InterstitialListener {
		public void onShow();
		public void onDismiss();
		public void onAdClick();
	}
	public void setListener(InterstitialListener listener) {
		this.listener = listener;
	}
	/**
	 * The tapped view's tag must hold the Interstitial.Content set by the layout builders. The
	 * listener is told first. A "down" intent component then starts the local APK install, and
	 * anything else goes to AppLauncher with the content id and store type.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (listener != null) {
				listener.onAdClick();
			}
			Interstitial.Content content = (Interstitial.Content)view.getTag();
			if ("down".equals(content.getIntent().component)) {
				downloadApk(content);
			} else {
				AppLauncher.launch(context, content.id, AdUtils.getStoreType(), content.getIntent().component);
			}
		}
	};
	/**
	 * Casting context to Activity holds because the constructor only accepts an Activity;
	 * onDismiss fires after finish is requested.
	 */
	View.OnClickListener closeListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			((Activity)context).finish();
			if (listener != null) {
				listener.onDismiss();
			}
		}
	};
	
	View rootView;
	public View getView() {
		return rootView;
	}
	
	final int buttonSize = 48;
	/**
	 * Sizes and positions the image for the current orientation, then decodes the file at
	 * imagePath into it. Style 0 keeps its match-parent layout and only swaps the bitmap. Styles 1
	 * and 3 need closeButton to exist already, since its margins are set here.
	 */
	public void showImage(String imagePath) {
		FrameLayout.LayoutParams lp = null;
		switch (style) {
		case 0:
			break;
		case 1:
		case 3:
			LayoutBounds bounds = calculateLayoutBounds();
			
			lp = new FrameLayout.LayoutParams(bounds.width, bounds.height);
			lp.gravity = Gravity.CENTER;
			imageView.setLayoutParams(lp);
			
			FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			lp2.gravity = Gravity.TOP|Gravity.RIGHT;
			lp2.topMargin = bounds.topMargin;
			lp2.rightMargin = bounds.rightMargin;
			
			closeButton.setLayoutParams(lp2);
			break;
		case 2:
			// A fixed dp box is swapped by orientation, doubled on tablets and converted to pixels
			// with +0.5 rounding; e.g. portrait phone at density 1.5 gives 280*1.5+0.5 = 420 by
			// 400*1.5+0.5 = 600 pixels.
			int width, height;
			if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				height = (int) (((DeviceUtil.tablet?560: 280) * metrics.density) + 0.5f); 
				width = (int) (((DeviceUtil.tablet?800: 400) * metrics.density) + 0.5f);
				
			} else {
				width = (int) (((DeviceUtil.tablet?560:280) * metrics.density) + 0.5f);
				height = (int) (((DeviceUtil.tablet?800:400) * metrics.density) + 0.5f);
			}
			lp = new FrameLayout.LayoutParams(width, height);
			lp.gravity = Gravity.CENTER;
			imageView.setLayoutParams(lp);
			break;
		}
		imageView.setImageBitmap(BitmapFactory.decodeFile(imagePath, null));
	}
	
	/**
	 * Picks the cached creative for portrait; every other orientation value falls back to
	 * landscape.
	 */
	private String getImagePath(Interstitial.Content content) {
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			return ResourceUtil.cachePath(content.getCreative().portrait);
		} else {
			return ResourceUtil.cachePath(content.getCreative().landscape);
		}
	}
	/**
	 * Full-screen layout for style 0: the image fills the frame with FIT_XY, and the close button
	 * sits top right.
	 */
	public View createDefaultView(DisplayMetrics metrics, Interstitial.Content content) {
		FrameLayout fl = new FrameLayout(context);
		fl.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		fl.setFocusable(true);
		// Looks up an optional app drawable by name; getIdentifier returns 0 when it is missing,
		// and then plain black is used.
		int qbRes = context.getResources().getIdentifier("quit_background", "drawable", context.getPackageName());
		if (qbRes == 0) {
			fl.setBackgroundColor(Color.BLACK);
		} else {
			fl.setBackgroundResource(qbRes);
		}
		// An empty click handler makes the frame clickable, so taps off the image are consumed
		// without effect.
		fl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				
			}
		});
		
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER;
		String imagePath = getImagePath(content);

		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setImageBitmap(BitmapFactory.decodeFile(imagePath, null));
		fl.addView(imageView, lp);
		imageView.setTag(content);
		imageView.setOnTouchListener(touchListener);
		imageView.setOnClickListener(clickListener);
		
		lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.TOP|Gravity.RIGHT;
		
		ImageButton imageButton = new ImageButton(context);
		imageButton.setBackgroundColor(Color.TRANSPARENT);
		// If the app has a close drawable, it becomes the button background; without it the system
		// dialog button image is shown.
		int ibRes = context.getResources().getIdentifier("close", "drawable", context.getPackageName());
		if (ibRes == 0) {
			imageButton.setImageResource(android.R.drawable.btn_dialog);
		} else {
			imageButton.setBackgroundResource(ibRes);
		}
		
		fl.addView(imageButton, lp);
		imageButton.setOnClickListener(closeListener);
		
		return fl;
	}
	
	/**
	 * Pixel sizes for the framed layout: image width and height plus the close button's top and
	 * right margins.
	 */
	class LayoutBounds {
		int width;
		int height;
		int topMargin;
		int rightMargin;
	}
	/**
	 * Picks dp values by screen density, using the high-density values for any other density, then
	 * converts them to pixels with density and +0.5 rounding; tablets use fixed values instead.
	 * For example, at extra-high density 2.0 on a phone in portrait: width 276*2+0.5 = 552, height
	 * 800, topMargin 176, rightMargin 8. In landscape, width and height become 800 and 552, and
	 * the margins become 8 top and 176 right.
	 */
	private LayoutBounds calculateLayoutBounds() {
		LayoutBounds bounds = new LayoutBounds();
		int defW = 240, defH = 350, extraMargin = 24, betweenMargin=4, topMargin=58;
		switch (DeviceUtil.densityDpi) {
		case DisplayMetrics.DENSITY_HIGH:
			defW = 240; defH = 350;
			extraMargin = 24; betweenMargin = 4; topMargin = 58;
			break;
		case DisplayMetrics.DENSITY_LOW:
			defW = 220; defH = 316;
			extraMargin = 24; betweenMargin = 6; topMargin = 24;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			defW = 240; defH = 350;
			extraMargin = 24; betweenMargin = 3; topMargin = 30;
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			defW = 276; defH = 400;
			extraMargin = 24; betweenMargin = 4; topMargin = 88;
			break;
		}
		
		// in landscape the frame is rotated: width/height and the two margins swap
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			bounds.height = (int) (((DeviceUtil.tablet?460:defW) * metrics.density) + 0.5f); 
			bounds.width = (int) (((DeviceUtil.tablet?667:defH) * metrics.density) + 0.5f);
			bounds.rightMargin = (int) (((DeviceUtil.tablet? 84: topMargin) * metrics.density) + 0.5f);
			bounds.topMargin = (int) (((DeviceUtil.tablet?extraMargin: betweenMargin) * metrics.density) + 0.5f);
		} else {
			bounds.width = (int) (((DeviceUtil.tablet?460:defW) * metrics.density) + 0.5f); 
			bounds.height = (int) (((DeviceUtil.tablet?667:defH) * metrics.density) + 0.5f);
			bounds.topMargin = (int) (((DeviceUtil.tablet? 84: topMargin) * metrics.density) + 0.5f);
			bounds.rightMargin = (int) (((DeviceUtil.tablet?extraMargin: betweenMargin) * metrics.density) + 0.5f);
		}
		return bounds;
	}
	/**
	 * Attached to the backgrounds of styles 1 to 3, so taps outside the image do nothing.
	 */
	View.OnClickListener blockClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			
		}
	};
	
	/**
	 * Layout for styles 1 and 3: a cb_frame drawable stretched over the screen, with the image and
	 * a cb_close button on top; showImage then places both inside the frame.
	 */
	public View createFrameView(DisplayMetrics metrics, Interstitial.Content content, int style) {
		FrameLayout fl = new FrameLayout(context);
		fl.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		fl.setFocusable(true);
		fl.setBackgroundColor(Color.BLACK);
		if (1 == style) {
			// Alpha 208 of 255 makes the black backdrop slightly translucent for style 1; style 3
			// stays opaque.
			fl.getBackground().setAlpha(200 + 8);
		}
		fl.setOnClickListener(blockClickListener);
		
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER;
		ImageView imageFrame = new ImageView(context);
		imageFrame.setImageResource(context.getResources().getIdentifier("cb_frame", "drawable", context.getPackageName()));
		fl.addView(imageFrame, lp);
		String imagePath = getImagePath(content);
		Logger.info("InterstitialView", "image file: "+imagePath);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setImageBitmap(BitmapFactory.decodeFile(imagePath, null));
		fl.addView(imageView);
		imageView.setTag(content);
		imageView.setOnTouchListener(touchListener);
		imageView.setOnClickListener(clickListener);
		// Must exist before showImage below, which sets its layout params.
		closeButton = new ImageButton(context);
		closeButton.setBackgroundColor(Color.TRANSPARENT);
		int closeRes = context.getResources().getIdentifier("cb_close", "drawable", context.getPackageName());
		closeButton.setImageResource(closeRes);
		fl.addView(closeButton);
		closeButton.setOnClickListener(closeListener);
		showImage(imagePath);
		
		return fl;
	}
	
	/**
	 * Layout for style 2: a dark vertical gradient, the image sized and loaded by showImage, and a
	 * system close button at top left.
	 */
	public View createGradientView(DisplayMetrics metrics, Interstitial.Content content) {
		FrameLayout fl = new FrameLayout(context);
		fl.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		fl.setFocusable(true);
		fl.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xFF222222, 0xFF111111, Color.BLACK}));
		fl.setOnClickListener(blockClickListener);
		
		String imagePath = getImagePath(content);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		fl.addView(imageView);
		imageView.setTag(content);
		imageView.setOnTouchListener(touchListener);
		imageView.setOnClickListener(clickListener);
		showImage(imagePath);
		
		FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		lp2.gravity = Gravity.TOP|Gravity.LEFT;
		ImageButton imageButton = new ImageButton(context);
		imageButton.setBackgroundColor(Color.TRANSPARENT);
		imageButton.setImageResource(android.R.drawable.btn_dialog);
		
		fl.addView(imageButton, lp2);
		imageButton.setOnClickListener(closeListener);
		return fl;
	}

	/**
	 * Only acts when the APK named by the intent's uri is already in the cache; otherwise the tap
	 * does nothing beyond informing the listener.
	 */
	private void downloadApk(final Interstitial.Content content) {
		final String apkPath = ResourceUtil.cachePath(content.getIntent().uri);
		
		if (new File(apkPath).exists()) {
			new ApkDownloader(apkPath).start();
		}
	}
	
	/**
	 * Shows a horizontal progress dialog in its constructor. Once started, it advances the dialog
	 * one step per message from a worker thread, and at the maximum it opens the cached APK with
	 * the package installer intent.
	 */
	class ApkDownloader {
		ProgressDialog progressDialog;
		final int maxProgress = 100;
		final int stepDelay = 20;
		String apkPath;
		ApkDownloader(String apkPath) {
			this.apkPath = apkPath;
			progressDialog = new ProgressDialog(context);
			progressDialog.setTitle("");
			progressDialog.setMessage("Download game...");
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.show();
			progressDialog.setMax(maxProgress);
			progressDialog.setProgress(0);
		}
		/**
		 * Created without a Looper, so it binds to the thread that constructs the downloader, here
		 * the UI thread handling the click; that lets it update the dialog.
		 */
		Handler progressHandler = new Handler() {
			public void handleMessage(Message msg) {
				progressDialog.incrementProgressBy(1);
				if (progressDialog.getProgress() == maxProgress) {
					progressDialog.dismiss();
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.parse("file://"+apkPath), "application/vnd.android.package-archive"); 
					context.startActivity(intent);
				}
			};
		};

		/**
		 * Sends maxProgress messages with stepDelay ms between them; an interrupt only skips one
		 * sleep, so all messages are still sent.
		 */
		public void start() {
			new Thread() {
				@Override
				public void run() {
					for (int i = 0; i < maxProgress; i++) {
						try {
							progressHandler.sendEmptyMessage(0);
							Thread.sleep(stepDelay);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}.start();
		}
	}
}
