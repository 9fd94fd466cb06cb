/*
 * Groups two permission name strings as constants in a nested permission class.
 */
package com.synono.fluttermmhsmartlife;

public final class Manifest {
  public static final class permission {
    public final static java.lang.String C2D_MESSAGE = "com.synono.smartlifeapp.permission.C2D_MESSAGE";
    public final static java.lang.String MIPUSH_RECEIVE = "com.synono.smartlifeapp.permission.MIPUSH_RECEIVE";
  }
}
