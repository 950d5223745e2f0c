// Stand-in for the absent core library: a rule that associates a document with a document type: namespace, root name, file name, public ID, attribute and Java rule class.
package ro.sync.exml.editor.persistance;

import java.util.Arrays;
import java.util.Objects;

public class DocumentTypeRulePO {
  private final String namespace;
  private final String rootElem;
  private final String fileName;
  private final String publicID;
  private final String javaRuleClass;
  private final String attributeLocalName;
  private final String attributeNamespace;
  private final String attributeValue;

  public DocumentTypeRulePO(String namespace, String rootElem, String fileName, String publicID,
      String javaRuleClass, String attributeLocalName, String attributeNamespace, String attributeValue) {
    this.namespace = namespace;
    this.rootElem = rootElem;
    this.fileName = fileName;
    this.publicID = publicID;
    this.javaRuleClass = javaRuleClass;
    this.attributeLocalName = attributeLocalName;
    this.attributeNamespace = attributeNamespace;
    this.attributeValue = attributeValue;
  }

  public String getNamespace() { return namespace; }
  public String getRootElem() { return rootElem; }
  public String getFileName() { return fileName; }
  public String getPublicID() { return publicID; }
  public String getJavaRuleClass() { return javaRuleClass; }
  public String getAttributeLocalName() { return attributeLocalName; }
  public String getAttributeNamespace() { return attributeNamespace; }
  public String getAttributeValue() { return attributeValue; }

  private Object[] fields() {
    return new Object[] {namespace, rootElem, fileName, publicID, javaRuleClass, attributeLocalName,
        attributeNamespace, attributeValue};
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof DocumentTypeRulePO && Arrays.equals(fields(), ((DocumentTypeRulePO) obj).fields());
  }

  @Override
  public int hashCode() {
    return Objects.hash(fields());
  }
}
