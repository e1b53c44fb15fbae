/*
 * SAX callbacks: startElement raises a flag and clears the matching text, characters appends text
 * while a flag is up, and endElement lowers the flag, so a description's end captures whatever
 * version and description text has built up. Matching uses localName, which SAX fills only when
 * the parser is namespace-aware.
 */
package com.game.core.data;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Adds one version/description pair to VersionList.entries for each description element.
 */
public final class VersionHandler extends DefaultHandler {
  private boolean inVersion = false;
  
  private boolean inDescription = false;
  
  /**
   * One buffer is reused for every pair and replaced only at startDocument, so a description with
   * no version before it takes the version text left from the previous pair.
   */
  private TextBuffer current = new TextBuffer();
  
  @Override
  public final void characters(char[] ch, int start, int length) {
    // A parser may deliver one element's text in several chunks, so the chunks are joined.
    if (this.inVersion)
      this.current.setVersion(this.current.getVersion() + new String(ch, start, length)); 
    if (this.inDescription)
      this.current.setDescription(this.current.getDescription() + new String(ch, start, length));
  }
  
  @Override
  public final void endDocument() {}
  
  @Override
  public final void endElement(String uri, String localName, String qName) {
    if (localName.equals("version"))
      this.inVersion = false; 
    if (localName.equals("description")) {
      this.inDescription = false; 
      VersionList.entries.addElement(new NameValuePair(this.current.getVersion(), this.current.getDescription()));
    } 
  }
  
  @Override
  public final void startDocument() {
    this.current = new TextBuffer();
  }
  
  @Override
  public final void startElement(String uri, String localName, String qName, Attributes attributes) {
    if (localName.equals("version")) {
      this.inVersion = true; 
      this.current.setVersion("");
    } 
    if (localName.equals("description")) {
      this.inDescription = true; 
      this.current.setDescription("");
    } 
  }
}
