package com.game.core.data;

import java.util.Vector;

/**
 * The version list as VersionHandler reads it: one pair (version, description) per entry, in
 * document order. Notifier clears it before each check.
 */
public final class VersionList {
  /**
   * Static and shared. check() in Notifier reads it without clearing it; reset() clears it.
   */
  public static Vector<NameValuePair> entries = new Vector<NameValuePair>();
}
