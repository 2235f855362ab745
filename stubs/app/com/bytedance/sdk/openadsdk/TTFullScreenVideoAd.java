// Stand-in for the ByteDance (Pangle) ad SDK's full-screen video ad, which is not served here: the
// adapter only holds it.
package com.bytedance.sdk.openadsdk;

/**
 * Pangle's ad can show itself; this one cannot.
 */
public class TTFullScreenVideoAd {
}
