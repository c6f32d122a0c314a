/*
 * Declares the channel-specific extras that the aggregator forwards unchanged to the adapter.
 * CabbageBaseSDK gives every method an empty body, so an adapter overrides only those its channel
 * offers.
 */
package com.belvino.cabbagesdk.base;

import android.os.Bundle;

/**
 * The channel's own extras that the aggregator forwards as they are.
 */
public interface CabbageSDKChannelListener {

    void garmevikCustomerServer(String roleId, String roleName, String roleLevel, String serviceName, String serviceId,
                                String gameName, String vipLevel, String zoneName, String balance, String partyName);

    void showBindOrSwitch();

    void orderComplete(Bundle bundle);

    void showQuestionnaire(String gameId, String gameKey);

    void getConsumeGoods(Bundle bundle);

    void setContinueToken();
}
