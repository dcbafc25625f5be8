package com.syvovio.clound.account.intf;

import com.syvovio.clound.account.model.BridgeTaskEvent;

/**
 * Result of one account request: success, no answer (error) or a refused request (fail).
 */
public interface ICHBaseHttpCallBack {
    void getHttpSuccessCallBack(BridgeTaskEvent taskEvent);

    void getHttpErrorCallBack(BridgeTaskEvent taskEvent);

    void getHttpFailCallBack(BridgeTaskEvent taskEvent);
}
