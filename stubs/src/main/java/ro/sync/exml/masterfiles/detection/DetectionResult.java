// Stand-in for the absent core library: the result of a main files detection.
package ro.sync.exml.masterfiles.detection;

import java.util.List;
import java.util.Map;

import ro.sync.exml.modules.format.DocumentType;

/**
 * The result of a main files detection: the resources of the detected format, what each refers
 * to, what refers to each, and the main files. Resources are given by their URL text.
 */
public class DetectionResult {
  /** The detected format. */
  private final DocumentType documentType;
  /** The resources of the format. */
  private final List<String> allFiles;
  /** The resources each resource refers to. */
  private final Map<String, List<String>> references;
  /** The resources that refer to each resource. */
  private final Map<String, List<String>> referrers;
  /** The resources no other resource refers to. */
  private final List<String> mainFiles;

  /**
   * @param documentType The detected format.
   * @param allFiles The resources of the format.
   * @param references The resources each resource refers to.
   * @param referrers The resources that refer to each resource.
   * @param mainFiles The main files.
   */
  public DetectionResult(DocumentType documentType, List<String> allFiles,
      Map<String, List<String>> references, Map<String, List<String>> referrers, List<String> mainFiles) {
    this.documentType = documentType;
    this.allFiles = allFiles;
    this.references = references;
    this.referrers = referrers;
    this.mainFiles = mainFiles;
  }

  /** @return The detected format. */
  public DocumentType getDocumentType() {
    return documentType;
  }

  /** @return The resources of the format. */
  public List<String> getAllFiles() {
    return allFiles;
  }

  /** @return The resources each resource refers to. */
  public Map<String, List<String>> getReferences() {
    return references;
  }

  /** @return The resources that refer to each resource. */
  public Map<String, List<String>> getReferrers() {
    return referrers;
  }

  /** @return The main files. */
  public List<String> getMainFiles() {
    return mainFiles;
  }
}
