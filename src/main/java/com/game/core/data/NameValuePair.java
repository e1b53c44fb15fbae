/*
 * Holds a name and a value string that are set once in the constructor and read back through the
 * two getters.
 */
package com.game.core.data;

public final class NameValuePair {
  private String name;
  private String value;
  
  public NameValuePair(String name, String value) {
    this.name = name;
    this.value = value;
  }
  
  public final String getName() {
    return this.name;
  }
  
  public final String getValue() {
    return this.value;
  }
}
