// Stand-in for the Facebook Audience Network SDK's internal util.aj (passed to the link opener util.g): only the members this project calls.
package com.facebook.ads.internal.util;

public class aj {
}
