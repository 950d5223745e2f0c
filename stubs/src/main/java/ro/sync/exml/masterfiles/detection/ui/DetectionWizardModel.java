// Stand-in for the absent core library: the main files detection wizard's model, read from the detector provider.
package ro.sync.exml.masterfiles.detection.ui;

import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ro.sync.exml.masterfiles.detection.DetectionResult;
import ro.sync.exml.masterfiles.detection.MasterFileDetector;
import ro.sync.exml.modules.format.DocumentType;
import ro.sync.exml.modules.types.MainFileDetectionType;

/**
 * The main files detection wizard's model: the result of the last detection, built from the
 * detector the provider (the detection page) holds. One result is built per detector, so the same
 * detection gives the same result object.
 */
public class DetectionWizardModel {
  /** Gives the detector of the last detection. */
  private final MasterFileDetectorProvider provider;
  /** The detector the result was built from. */
  private MasterFileDetector lastDetector;
  /** The result of the last detector. */
  private DetectionResult lastResult;

  /**
   * @param provider Gives the detector of the last detection.
   */
  public DetectionWizardModel(MasterFileDetectorProvider provider) {
    this.provider = provider;
  }

  /**
   * @return The result of the last detection, <code>null</code> when no detection finished.
   */
  public synchronized DetectionResult getDetectionResult() {
    MasterFileDetector detector = provider.getMasterFileDetector();
    if (detector == null) {
      return null;
    }
    if (detector != lastDetector) {
      Map<String, List<String>> references = new LinkedHashMap<>();
      Map<String, List<String>> referrers = new LinkedHashMap<>();
      for (Map.Entry<String, Set<String>> e : detector.getReferences().entrySet()) {
        references.put(e.getKey(), new ArrayList<>(e.getValue()));
        referrers.computeIfAbsent(e.getKey(), k -> new ArrayList<>());
      }
      for (Map.Entry<String, List<String>> e : references.entrySet()) {
        for (String ref : e.getValue()) {
          referrers.computeIfAbsent(ref, k -> new ArrayList<>()).add(e.getKey());
        }
      }
      List<String> mainFiles = new ArrayList<>();
      for (URL url : detector.getMainFiles()) {
        // In the form of the references' keys (file:///...), by which the tree finds what a main
        // file refers to; a URL gives file:/... .
        mainFiles.add(url.toExternalForm().replaceFirst("^file:/(?!/)", "file:///"));
      }
      lastResult = new DetectionResult(toDocumentType(detector.getDetectionType()),
          new ArrayList<>(references.keySet()), references, referrers, mainFiles);
      lastDetector = detector;
    }
    return lastResult;
  }

  /**
   * @param type A detection type.
   * @return The format of that type.
   */
  private static DocumentType toDocumentType(MainFileDetectionType type) {
    if (type == null) {
      return DocumentType.XML;
    }
    switch (type) {
      case XSLT: return DocumentType.XSLT;
      case XML_SCHEMA: return DocumentType.XML_SCHEMA;
      case WSDL: return DocumentType.WSDL;
      case RELAX_NG: return DocumentType.RELAX_NG;
      case SCHEMATRON: return DocumentType.SCHEMATRON;
      case DITA_RESOURCE: return DocumentType.DITA;
      case DITA_OT_PROJECT: return DocumentType.DITA_OT_PROJECT;
      default: return DocumentType.XML;
    }
  }
}
