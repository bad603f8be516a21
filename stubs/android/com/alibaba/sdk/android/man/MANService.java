/* Stand-in for Alibaba MAN's MANService: the analytics handles (records nothing). */
package com.alibaba.sdk.android.man;

public class MANService {
    private final MANServiceProvider.MANAnalytics analytics = new MANServiceProvider.MANAnalytics();
    private final MANServiceProvider.MANPageHitHelper pageHitHelper = new MANServiceProvider.MANPageHitHelper();

    public MANServiceProvider.MANAnalytics getMANAnalytics() {
        return analytics;
    }

    public MANServiceProvider.MANPageHitHelper getMANPageHitHelper() {
        return pageHitHelper;
    }
}
