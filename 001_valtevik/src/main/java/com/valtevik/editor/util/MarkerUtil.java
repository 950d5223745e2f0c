/*
 * Workspace markers of the validation problems. The plug-in has three marker types of its own,
 * named after the plug-in ID that EditorPlugin sets at start: problem (errors), info and warning.
 * Every other problem marker on a file is an "extra" marker. The DocumentPositionedInfo that a
 * marker was made from is kept beside the marker (marker attributes only hold strings, integers
 * and booleans), so the quick fixes of a ValidationProblemDPI can be found from its marker.
 * One caller names removeMarkers deleteMarkers.
 */
package com.valtevik.editor.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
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
  public static DocumentPositionedInfo toDocumentPositionedInfo(IMarker marker) throws CoreException {
    if (!marker.exists()) {
      markerInfos.remove(marker);
      return null;
    }
    return markerInfos.get(marker);
  }

  /**
   * Creates the marker of a validation problem on a resource: an error, warning or info marker by
   * the problem's severity, with its message, line and character range. The problem is kept
   * beside the marker for {@link #toDocumentPositionedInfo(IMarker)}.
   *
   * @param resource The resource with the problem.
   * @param dpi The problem.
   * @return The marker.
   * @throws CoreException If the marker cannot be created.
   */
  public static IMarker createMarker(IResource resource, DocumentPositionedInfo dpi) throws CoreException {
    String type;
    int severity;
    switch (dpi.getSeverity()) {
      case DocumentPositionedInfo.SEVERITY_INFO:
        type = getInfoMarkerType();
        severity = IMarker.SEVERITY_INFO;
        break;
      case DocumentPositionedInfo.SEVERITY_WARN:
        type = getWarningMarkerType();
        severity = IMarker.SEVERITY_WARNING;
        break;
      default:
        type = getProblemMarkerType();
        severity = IMarker.SEVERITY_ERROR;
    }
    IMarker marker = resource.createMarker(type);
    marker.setAttribute(IMarker.MESSAGE, dpi.getMessage());
    marker.setAttribute(IMarker.SEVERITY, severity);
    if (dpi.getLine() > 0) {
      marker.setAttribute(IMarker.LINE_NUMBER, dpi.getLine());
    }
    if (dpi.getOffset() >= 0) {
      marker.setAttribute(IMarker.CHAR_START, dpi.getOffset());
      marker.setAttribute(IMarker.CHAR_END, dpi.getOffset() + Math.max(dpi.getLength(), 0));
    }
    markerInfos.put(marker, dpi);
    return marker;
  }

  /**
   * @param file A file.
   * @return The plug-in's problem, info and warning markers on the file itself.
   * @throws CoreException If the markers cannot be read.
   */
  public static IMarker[] getMarkers(IFile file) throws CoreException {
    List<IMarker> markers = new ArrayList<>();
    for (String type : new String[] {getProblemMarkerType(), getInfoMarkerType(), getWarningMarkerType()}) {
      for (IMarker marker : file.findMarkers(type, false, IResource.DEPTH_ZERO)) {
        markers.add(marker);
      }
    }
    return markers.toArray(new IMarker[0]);
  }

  /**
   * Deletes the plug-in's problem, info and warning markers of a resource.
   *
   * @param resource The resource.
   * @param depth The depth, one of IResource.DEPTH_ZERO, DEPTH_ONE and DEPTH_INFINITE.
   * @throws CoreException If the markers cannot be deleted.
   */
  public static void removeMarkers(IResource resource, int depth) throws CoreException {
    for (String type : new String[] {getProblemMarkerType(), getInfoMarkerType(), getWarningMarkerType()}) {
      for (IMarker marker : resource.findMarkers(type, false, depth)) {
        markerInfos.remove(marker);
      }
      resource.deleteMarkers(type, false, depth);
    }
  }

  /**
   * Clears the markers of the files of a validation before its problems are reported, so stale
   * problems of the edited file and of the other files the validation covers go away. Files that
   * are not workspace resources have no markers and are skipped.
   *
   * @param files The validated files.
   * @param editorVariablesAndCatalogsChecked The validation mode; the markers are cleared in
   *          every mode.
   */
  public static void updateMarkers(Set<?> files, int editorVariablesAndCatalogsChecked) {
    for (Object file : files) {
      if (file instanceof IResource && ((IResource) file).exists()) {
        try {
          removeMarkers((IResource) file, IResource.DEPTH_ZERO);
        } catch (CoreException e) {
          logger.warn("Cannot clear the markers of " + file + ": " + e.getMessage(), e);
        }
      }
    }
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
