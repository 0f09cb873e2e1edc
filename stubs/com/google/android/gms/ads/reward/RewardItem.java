// Stand-in for Google Mobile Ads' RewardItem (com.google.android.gms.ads.reward): a reward.
package com.google.android.gms.ads.reward;

public interface RewardItem {
    String getType();

    int getAmount();
}
