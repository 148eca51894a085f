/*
 * Gives its callers a reference to a running UBLService.
 */
package com.belralor.ublservice;

 public interface ServiceHolder {

  UBLService getService();
}
