/*
 * Holds the current thing and its handshake, location, auth code and authorization flag in public
 * static fields shared across the process; resetCurrentThingData returns each to its default.
 */
package in.co.pelbevik.dmb.smartac.utils;

import in.co.pelbevik.smartthinglib.database.Model.Thing;

public class StaticStorage {
  public static Thing currentThing;
  public static String currentHandshake;
  public static double currentLatitude;
  public static double currentLongitude;
  public static String currentAuthCode;
  public static boolean isAuthorizationDone;

  public static void resetCurrentThingData() {
    currentLatitude = 0;
    currentLongitude = 0;
    currentHandshake = null;
    currentThing = null;
    isAuthorizationDone = false;
    currentAuthCode = null;
  }
}
