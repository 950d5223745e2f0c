// Stand-in for the absent core library: the style shown for a profiling attribute value in the documents of a document type pattern.
package ro.sync.ecss.conditions;

public class ProfilingAttributeStylePO {
  private final String documentTypePattern;
  private final String attributeName;
  private final String displayedValue;
  private final String attributeValue;
  private final int foregroundColor;
  private final int backgroundColor;
  private final String textDecoration;
  private final boolean bold;
  private final boolean italic;

  public ProfilingAttributeStylePO(String documentTypePattern, String attributeName, String displayedValue,
      String attributeValue, int foregroundColor, int backgroundColor, String textDecoration, boolean bold,
      boolean italic) {
    this.documentTypePattern = documentTypePattern;
    this.attributeName = attributeName;
    this.displayedValue = displayedValue;
    this.attributeValue = attributeValue;
    this.foregroundColor = foregroundColor;
    this.backgroundColor = backgroundColor;
    this.textDecoration = textDecoration;
    this.bold = bold;
    this.italic = italic;
  }

  public String getDocumentTypePattern() { return documentTypePattern; }
  public String getAttributeName() { return attributeName; }
  /** @return The value as the user entered it (an expression or "[ANY]"), or the attribute value. */
  public String getDisplayedValue() { return displayedValue != null ? displayedValue : attributeValue; }
  public String getAttributeValue() { return attributeValue; }
  /** @return The RGB of the foreground, 0 for none. */
  public int getForegroundColor() { return foregroundColor; }
  /** @return The RGB of the background, 0 for none. */
  public int getBackgroundColor() { return backgroundColor; }
  public String getTextDecoration() { return textDecoration; }
  public boolean isBold() { return bold; }
  public boolean isItalic() { return italic; }
}
