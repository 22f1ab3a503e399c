package com.lanvarel.muuadsdk;

/**
 * The events of the rewarded video that MuuAdSDK reports to its one listener.
 */
public interface MuuVideoListener {
    void videoLoadSuccess();

    void videoLoadFailed(int errorCode, String errorMsg);

    void videoShowed();

    void videoShowFailed(int errorCode, String errorMsg);

    void videoEarnedReward(int rewardAmount, String rewardType);

    void videoClosed();
}
