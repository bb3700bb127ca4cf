// Stand-in for the ads SDK's reward, which a watched rewarded ad hands out.
package com.google.android.gms.ads.reward;

/**
 * Has no getType or getAmount, unlike the SDK's RewardItem.
 */
public class RewardItem {
}
