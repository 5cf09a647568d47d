package tools.soft.callblinkflashalert.Splash_Exit.pubads;

import java.util.ArrayList;

/**
 * Holds the publisher's own ads, which SplashActivity fetches or reads back offline.
 */
public class PublisherInterstitial {
    public static ArrayList<PubAdsList> pubAdsList = new ArrayList<>();
}
