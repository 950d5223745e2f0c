package com.valtevik.editor.project;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps the task markers of the XML files: each "TODO" or "FIXME" note in a file becomes a task
 * in the Tasks view.
 */
public class XMLProjectBuilder {

  /**
   * Logger.
   */
  private static final Logger log = LoggerFactory.getLogger(XMLProjectBuilder.class.getName());

  /**
   * A task note: the tag and the rest of the line.
   */
  private static final Pattern TASK = Pattern.compile("\\b(TODO|FIXME)\\b:?\\s*(.*?)\\s*(-->)?\\s*$");

  /**
   * Static helpers only.
   */
  private XMLProjectBuilder() {
  }

  /**
   * Replaces the task markers of a file with one for each task note in it.
   *
   * @param file The file.
   * @param monitor The progress monitor.
   */
  public static void check4Tasks(IFile file, IProgressMonitor monitor) {
    if (file == null || !file.exists()) {
      return;
    }
    try {
      file.deleteMarkers(IMarker.TASK, false, IResource.DEPTH_ZERO);
      try (BufferedReader reader = new BufferedReader(
          new InputStreamReader(file.getContents(true), file.getCharset()))) {
        String line;
        int lineNumber = 0;
        while ((line = reader.readLine()) != null && !monitor.isCanceled()) {
          lineNumber++;
          Matcher m = TASK.matcher(line);
          if (m.find()) {
            IMarker marker = file.createMarker(IMarker.TASK);
            marker.setAttribute(IMarker.MESSAGE, m.group(1) + " " + m.group(2));
            marker.setAttribute(IMarker.LINE_NUMBER, lineNumber);
            marker.setAttribute(IMarker.PRIORITY,
                "FIXME".equals(m.group(1)) ? IMarker.PRIORITY_HIGH : IMarker.PRIORITY_NORMAL);
          }
        }
      }
    } catch (CoreException | IOException e) {
      log.warn(e.getMessage(), e);
    }
  }
}
