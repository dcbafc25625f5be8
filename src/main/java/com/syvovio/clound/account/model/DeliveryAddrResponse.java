package com.syvovio.clound.account.model;

public class DeliveryAddrResponse extends DeliveryAddr {
    private int addrId;

    public int getAddrId() {
        return addrId;
    }
}
