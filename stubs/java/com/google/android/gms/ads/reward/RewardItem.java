// Stand-in for the Google Mobile Ads reward item: the reward a watched video grants; see README.
package com.google.android.gms.ads.reward;

public class RewardItem {
}
