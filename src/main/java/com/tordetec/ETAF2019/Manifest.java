/*
 * Holds the app's custom maps-receive permission name as a compile-time string constant.
 */
package com.tordetec.ETAF2019;

public final class Manifest {

  public static final class permission {
    public static final String MAPS_RECEIVE = "com.tordetec.ETAF2019.permission.MAPS_RECEIVE";
  }
}
