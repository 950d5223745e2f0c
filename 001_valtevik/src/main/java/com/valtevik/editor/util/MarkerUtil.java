/*
 * Workspace markers of the validation problems. The plug-in has three marker types of its own,
 * named after the plug-in ID that EditorPlugin sets at start: problem (errors), info and warning.
 * Every other problem marker on a file is an "extra" marker. The DocumentPositionedInfo that a
 * marker was made from is kept beside the marker (marker attributes only hold strings, integers
 * and booleans), so the quick fixes of a ValidationProblemDPI can be found from its marker.
 */
package com.valtevik.editor.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.document.DocumentPositionedInfo;

/**
 * Helpers for the plug-in's validation markers.
 */
public class MarkerUtil {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(MarkerUtil.class.getName());

  /**
   * The plug-in ID, the prefix of the marker types.
   */
  private static String pluginID = "com.valtevik.editor";

  /**
   * The document positioned info each marker was made from. Filled where the markers are created.
   */
  private static final Map<IMarker, DocumentPositionedInfo> markerInfos = new ConcurrentHashMap<>();

  /**
   * Utility class, no instances.
   */
  private MarkerUtil() {
  }

  /**
   * Sets the plug-in ID that prefixes the marker types.
   *
   * @param id The plug-in ID.
   */
  public static void setPluginID(String id) {
    pluginID = id;
  }

  /**
   * @return The type of the markers for validation errors.
   */
  public static String getProblemMarkerType() {
    return pluginID + ".problemmarker";
  }

  /**
   * @return The type of the markers for validation infos.
   */
  public static String getInfoMarkerType() {
    return pluginID + ".infomarker";
  }

  /**
   * @return The type of the markers for validation warnings.
   */
  public static String getWarningMarkerType() {
    return pluginID + ".warningmarker";
  }

  /**
   * Gives the document positioned info a marker was made from.
   *
   * @param marker The marker.
   * @return The info, or <code>null</code> if the marker was not made from one or no longer
   *         exists.
   * @throws CoreException If the marker cannot be read.
   */
  public static DocumentPositionedInfo getDocumentPositionedInfo(IMarker marker) throws CoreException {
    if (!marker.exists()) {
      markerInfos.remove(marker);
      return null;
    }
    return markerInfos.get(marker);
  }

  /**
   * Finds the problem markers on the file itself that are none of the plug-in's problem, info and
   * warning markers.
   *
   * @param file The file.
   * @return The other problem markers, never <code>null</code>.
   * @throws CoreException If the markers cannot be read.
   */
  public static IMarker[] findExtraMarkers(IFile file) throws CoreException {
    IMarker[] all = file.findMarkers(IMarker.PROBLEM, true, IResource.DEPTH_ZERO);
    List<IMarker> extra = new ArrayList<>();
    for (IMarker marker : all) {
      String type = marker.getType();
      if (!getProblemMarkerType().equals(type)
          && !getInfoMarkerType().equals(type)
          && !getWarningMarkerType().equals(type)) {
        extra.add(marker);
      }
    }
    if (logger.isDebugEnabled()) {
      logger.debug("Extra markers on " + file + ": " + extra.size());
    }
    return extra.toArray(new IMarker[0]);
  }
}
