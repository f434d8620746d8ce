/* Stand-in for the TalkingData game analytics service (see TalkingDataGA): the player's account. */
package com.tendcloud.tenddata;

public class TDGAAccount {
    private final String accountId;

    private TDGAAccount(String accountId) {
        this.accountId = accountId;
    }

    public static TDGAAccount setAccount(String accountId) {
        TalkingDataGA.record("setAccount " + accountId);
        return new TDGAAccount(accountId);
    }

    public void setLevel(int level) {
        TalkingDataGA.record("setLevel " + accountId + " " + level);
    }
}
