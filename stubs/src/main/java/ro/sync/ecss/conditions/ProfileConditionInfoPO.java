// Stand-in for the absent core library: a profiling attribute of the document types that match a pattern, with its allowed values and their separator.
package ro.sync.ecss.conditions;

public class ProfileConditionInfoPO {
  private final String documentTypePattern;
  private final String attributeName;
  private final ProfileConditionValuePO[] allowedValues;
  private final String valuesSeparator;

  public ProfileConditionInfoPO(String documentTypePattern, String attributeName,
      ProfileConditionValuePO[] allowedValues, String valuesSeparator) {
    this.documentTypePattern = documentTypePattern;
    this.attributeName = attributeName;
    this.allowedValues = allowedValues != null ? allowedValues : new ProfileConditionValuePO[0];
    this.valuesSeparator = valuesSeparator;
  }

  public String getDocumentTypePattern() { return documentTypePattern; }
  public String getAttributeName() { return attributeName; }
  public ProfileConditionValuePO[] getAllowedValues() { return allowedValues; }
  public String getValuesSeparator() { return valuesSeparator; }
}
