/*
 * Opens links and other apps from any Context. launch starts an installed package through its
 * launcher intent. Otherwise it views the store page that BaseAds builds for the given store type,
 * pinned to the component app when DeviceUtil.hasPackage reports it. Every started intent gets
 * FLAG_ACTIVITY_NEW_TASK so a non-Activity context can start it.
 */
package com.torrario.ad.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.torrario.ad.json.BaseAds;

public abstract class AppLauncher {

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // marketUrl is this app's store page: the same store, that app's page
    public static void openMarket(Context context, String pkgName, String marketUrl) {
        openUrl(context, marketUrl.replace(context.getPackageName(), pkgName));
    }

    // installed: open it, else its page in the given store
    public static void launch(Context context, String pkgName, int storeType, String component) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkgName);
        if (intent == null) {
            BaseAds app = new BaseAds();
            app.id = pkgName;
            app.market = storeType;
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(app.getIntent().uri));
            if (component != null && DeviceUtil.hasPackage(component)) {
                intent.setPackage(component);
            }
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
