package com.bun.miitmdid.interfaces;

/**
 * Stand-in for the MSA OAID SDK's listener, told the device ids when the service has them.
 */
public interface IIdentifierListener {
    void onSupport(IdSupplier idSupplier);
}
