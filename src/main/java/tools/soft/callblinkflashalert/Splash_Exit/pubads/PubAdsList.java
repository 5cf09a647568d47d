package tools.soft.callblinkflashalert.Splash_Exit.pubads;

/**
 * One of the publisher's own ads, as the server's ads list gives it.
 */
public class PubAdsList {
    private String appName;
    private String packageName;

    public PubAdsList(String appName, String packageName) {
        this.appName = appName;
        this.packageName = packageName;
    }
}
