/*
 * Stand-in for the Facebook Audience Network SDK, which is not served here and whose ad service
 * is not rebuilt: every load answers "no fill" to its listener, so the app's own no-ad paths run.
 */
package com.facebook.ads;

public interface Ad {
}
