/*
 * Lists three banner variants, each holding a fixed id string returned by getAnalyticsId.
 */
package app.brilevia.common;

public enum ShowBannerAB {
    NONE(""),
    SHOW1("var1"),
    SHOW2("var2");
    private String analyticsId;

    ShowBannerAB(String analyticsId) {
        this.analyticsId = analyticsId;
    }
    public String getAnalyticsId() {
        return analyticsId;
    }
}
