package com.game.core.data;

/**
 * Holds the version and description text that VersionHandler reads from the current entry.
 */
public final class TextBuffer {
  /**
   * Both fields stay null until set, so readers must allow null.
   */
  private String version = null;
  
  private String description = null;
  
  public final String getVersion() {
    return this.version;
  }
  
  public final void setVersion(String version) {
    this.version = version;
  }
  
  public final String getDescription() {
    return this.description;
  }
  
  public final void setDescription(String description) {
    this.description = description;
  }
}
