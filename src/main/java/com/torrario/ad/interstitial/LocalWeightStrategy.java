/*
 * Builds and serves the weighted pool of interstitial ads. loadFromPrefs parses the ad config
 * stored in default SharedPreferences into AdUtils.opConfig. It drops the app itself and installed
 * apps, maps each remaining Content by id, and fills two lists. validAds keeps the raw weights.
 * weightedAds holds weights boosted by tag matches and cut by stored show counts, and creatives
 * are prefetched or re-downloaded for entries whose weight stays nonzero. selectAd then picks from
 * weightedAds (random or sorted, both lowering the chosen weight) or from validAds (random,
 * unchanged), so loadFromPrefs must run first for selection to return anything.
 */
package com.torrario.ad.interstitial;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.common.GamerUtils;
import com.torrario.ad.util.AdUtils;
import com.torrario.ad.util.DeviceUtil;
import com.torrario.ad.util.Logger;
import com.torrario.ad.util.ResourceUtil;
import com.torrario.ad.json.AppInfo;
import com.torrario.ad.json.OpInfo;
import com.torrario.ad.json.Weight;
import com.torrario.ad.json.op.Interstitial.Content;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class LocalWeightStrategy {
    private static final String TAG = "LocalWeightStrategy";
    private static LocalWeightStrategy instance;
    /**
     * Never cleared, so ids from earlier loads stay mapped after a reload.
     */
    public Map<String, Content> contents = new HashMap<String, Content>();
    public List<WeightedAd> weightedAds = new ArrayList<WeightedAd>();
    //all valid ads exclude installed
    public List<WeightedAd> validAds = new ArrayList<WeightedAd>();

    private LocalWeightStrategy() {
    }

    /**
     * Lazily creates the single shared instance; the method lock gives concurrent first callers
     * the same object.
     */
    public synchronized static LocalWeightStrategy getInstance() {
        if (LocalWeightStrategy.instance == null)
            instance = new LocalWeightStrategy();
        return LocalWeightStrategy.instance;
    }

    public void loadFromPrefs(Context context) {
        final SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        final Gson gson = new Gson();
        // A missing key yields null, and Gson parses null input to null, which ends the load at
        // the check below.
        String sOpInfo = prefs.getString("op_file_json", null);
        // When GamerUtils.isEncoded accepts the stored string, it is passed through stringDecode
        // before parsing.
        if (GamerUtils.isEncoded(sOpInfo))
            sOpInfo = GamerUtils.stringDecode(sOpInfo);
        final String sSelfId = context.getPackageName();

        try {
            // The parsed config is published globally through AdUtils.opConfig. A
            // JsonSyntaxException lands in the catch below.
            AdUtils.opConfig = gson.fromJson(sOpInfo, OpInfo.class);
            if (AdUtils.opConfig == null)
                return;
            Logger.info(TAG, AdUtils.opConfig.toString());

            // Clearing happens only after a successful, non-null parse, so a missing or unparsable
            // config leaves the previous lists intact.
            this.weightedAds.clear();
            this.validAds.clear();
            Logger.info(TAG, "Total ads count:"
                    + AdUtils.opConfig.interstitial.apps.length);
            boolean isPkgNameOk = true;

            //This is the game tags
            List<String> appTags;
            // Without an online config, no tag boosting takes place.
            if (AdUtils.onlineConfig == null) {
                appTags = null;
            } else {
                appTags = Arrays.asList(AdUtils.onlineConfig.tags);
            }

            for (Content op : AdUtils.opConfig.interstitial.apps) {
                isPkgNameOk = true;
                if (sSelfId.equals(op.id) == true) {
                    Logger.info(TAG, op.id + " is self, excluded!");
                    isPkgNameOk = false;
                } else if (DeviceUtil.hasPackage(op.id)) {
                    Logger.info(TAG, op.id + " is installed, excluded!");
                    isPkgNameOk = false;
                } else {
                    // includes and excludes are only logged, the ad is still kept
                    int p = 0;
                    if (op.includes != null) {
                        for (p = 0; p < op.includes.length; p++) {
                            if (sSelfId.equals(op.includes[p]) == false) {
                                Logger.info(TAG, op.includes[p]
                                        + " not in includes list, excluded!");
                            }
                        }
                    }
                    if (op.excludes != null) {
                        for (p = 0; p < op.excludes.length; p++) {
                            if (sSelfId.equals(op.excludes[p]) == true) {
                                Logger.info(TAG, op.excludes[p]
                                        + " in excludes list, excluded!");
                            }
                        }
                    }
                }

                if (!isPkgNameOk) {
                    continue;
                }

                // add all ads exclude installed
                WeightedAd opEntry = new WeightedAd();
                opEntry.id = op.id;
                opEntry.weight = op.weight;
                validAds.add(opEntry);

                this.contents.put(op.id, op);
                WeightedAd entry = new WeightedAd();
                entry.id = op.id;
                entry.weight = op.weight;
                // match tags
                if (appTags != null) {
                    // Doubles the weight once per matching tag and stops when the weight reaches
                    // 32 or more. Example: weight 5 with four matching tags goes 10, 20, 40, and
                    // the fourth match sees 40 and stops. Only the ad's tag is lowercased, so an
                    // app tag containing capitals never matches. A weight of 0 stays 0.
                    for (String each : op.tags) {
                        if (appTags.contains(each.toLowerCase()) == true) {
                            if (entry.weight >= 32)
                                break;
                            entry.weight = entry.weight << 1;
                            Logger.info(TAG, op.id + "[" + each
                                    + "] match the app, weight doubled:"
                                    + entry.weight);
                        }
                    }
                }
                //get the degrade times
                entry.showCount = prefs.getInt(
                        ResourceUtil.bytesToDigits(entry.id + "_s"), 0);
                // Every three stored shows halve the weight. Example: showCount 7 gives
                // degradeCount 2, so weight 40 becomes 40 >> 2 = 10.
                int degradeCount = (entry.showCount / 3);
                entry.weight = entry.weight >> degradeCount;
                Logger.info(TAG, op.id + " ads weight is " + entry.weight
                        + "/degrade " + degradeCount);
                // An entry dropped here is still in validAds, so the default strategy can still
                // pick it.
                if (entry.weight == 0) {
                    Logger.info(TAG, op.id + " is no show weight, excluded!");
                } else {
                    weightedAds.add(entry);

                    // -1 marks an id with no recorded creative version. Both creatives are
                    // prefetched and the version is stored. A higher config version forces a
                    // download of both and records the new version; otherwise both are only
                    // prefetched. commit writes synchronously.
                    int version = prefs.getInt(op.id + "interstitial_version",-1);
                    if(version==-1){
                        ResourceUtil.prefetch(op.getCreative().portrait);
                        ResourceUtil.prefetch(op.getCreative().landscape);
                        prefs.edit().putInt(op.id + "interstitial_version", op.version).commit();
                    }else{
                        if (version < op.version) {
                            ResourceUtil.download(op.getCreative().portrait,true);
                            ResourceUtil.download(op.getCreative().landscape,true);
                            prefs.edit().putInt(op.id + "interstitial_version", op.version).commit();
                        }else{
                            ResourceUtil.prefetch(op.getCreative().portrait);
                            ResourceUtil.prefetch(op.getCreative().landscape);
                        }
                    }
                }
            }


            Logger.info(TAG, "valid ads count(exclude installed):" + validAds.size());
            Logger.info(TAG, "Valid weight ads count(weihgt!=0):" + weightedAds.size());

        } catch (JsonSyntaxException e) {
            Logger.error(TAG, "invalid OpInfo: " + e.getMessage());
        }
    }

    /**
     * The random and sort strategies return null when weightedAds is empty. Any other strategy
     * value draws from validAds instead.
     */
    public Content selectAd(int strategy) {
        Content content = null;
        switch (strategy) {
            case AppInfo.WEIGHT_STRATEGY_RANDOM:
                if (!this.weightedAds.isEmpty())
                    content = selectAdByRandom();
                break;
            case AppInfo.WEIGHT_STRATEGY_SORT:
                if (!this.weightedAds.isEmpty())
                    content = selectAdBySort();
                break;
            default:
                content = selectAdByRandomNoDown();
        }
        return content;
    }

    /**
     * Raises showCount and halves the weight on every third show. Example: weight 4 and showCount
     * 2 becomes showCount 3, cycle 0, weight 2. An entry that reaches weight 0 leaves weightedAds.
     */
    private void degrade(WeightedAd entry) {
        entry.showCount++;
        if (entry.getCycle() == 0) {
            entry.weight = entry.weight >> 1;
            Logger.info(TAG, "ads degrade to " + entry.weight);
            if (entry.weight == 0) {
                this.weightedAds.remove(entry);
            }
        }
    }

    public Content selectAdByRandom() {
        Logger.info(TAG, "start selectAdByRandom, total op: "
                + this.weightedAds.size());

        // Each entry appears weight times, so the chance of a pick is proportional to weight.
        // Example: weights 3 and 1 build a pool of 4, and the first entry wins 3 times in 4. The
        // pool grows with the sum of the weights.
        List<WeightedAd> pool = new ArrayList<WeightedAd>();
        int poolSize = 0;
        for (WeightedAd entry : weightedAds) {
            poolSize += entry.weight;
            for (int i = 0; i < entry.weight; i++)
                pool.add(entry);
        }

        // An all-zero pool would make nextInt throw, so it returns null first.
        if (poolSize == 0)
            return null;

        int position = new Random().nextInt(poolSize);
        WeightedAd selected = pool.get(position);

        degrade(selected);

        Logger.info(TAG, selected.id + ": " + selected.weight + ","
                + selected.getCycle() + "," + selected.showCount);
        return this.contents.get(selected.id);
    }

    //from valid ads
    public Content selectAdByRandomNoDown() {
        Logger.info(TAG, "start selectAdByRandomNoDown, total op: "
                + this.validAds.size());

        List<WeightedAd> pool = new ArrayList<WeightedAd>();
        int poolSize = 0;
        for (WeightedAd entry : validAds) {
            poolSize += entry.weight;
            for (int i = 0; i < entry.weight; i++)
                pool.add(entry);
        }

        if (poolSize == 0)
            return null;

        int position = new Random().nextInt(poolSize);
        WeightedAd selected = pool.get(position);

        Logger.info(TAG, selected.id + ": " + selected.weight + ","
                + selected.getCycle() + "," + selected.showCount);
        return this.contents.get(selected.id);
    }

    public Content selectAdBySort() {
        Logger.info(TAG, "start selectAdBySort, total op: "
                + this.weightedAds.size());
        // Sorts weightedAds in place. The highest weight comes first, ties go to the lower cycle,
        // then the lower showCount. Example: weights 8, 8, 4 with cycles 2 and 1 put the cycle-1
        // entry first.
        Collections.sort(this.weightedAds, new WeightComparator());
        WeightedAd selected = null;
        Iterator<WeightedAd> i = weightedAds.iterator();
        if (i.hasNext())
            selected = i.next();

        if (selected == null)
            return null;

        degrade(selected);
        Logger.info(TAG, selected.id + ": " + selected.weight + ","
                + selected.getCycle() + "," + selected.showCount);
        return this.contents.get(selected.id);
    }

    /**
     * Adds an in-memory show count to the config weight entry. getCycle is showCount mod 3, so 0
     * means the count has just reached a multiple of three.
     */
    private static class WeightedAd extends Weight.AdsWeight {
        int showCount;

        public int getCycle() {
            return this.showCount % 3;
        }
    }

    private static class WeightComparator implements Comparator<WeightedAd> {

        @Override
        public int compare(WeightedAd lhs, WeightedAd rhs) {
            return compareAds(lhs, rhs);
        }

        /**
         * Orders by descending weight, then ascending cycle, then ascending showCount, using plain
         * subtraction for each step.
         */
        public int compareAds(WeightedAd lhs, WeightedAd rhs) {
            if (lhs.weight == rhs.weight) {
                if (lhs.getCycle() == rhs.getCycle())
                    return lhs.showCount - rhs.showCount;
                else
                    return lhs.getCycle() - rhs.getCycle();
            } else
                return rhs.weight - lhs.weight;
        }
    }
}
