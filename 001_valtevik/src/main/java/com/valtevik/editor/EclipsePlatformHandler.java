/*
 * Platform handler of the plug-in, installed by EditorPlugin.start with
 * PlatformHooks.setPlatformHandler: resources are opened in the system application through SWT's
 * Program.
 */
package com.valtevik.editor;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.eclipse.swt.program.Program;

import com.valtevik.editor.swtutil.SwtUtil;

import ro.sync.exml.PlatformHandler;

/**
 * Opens resources in the application the system associates with them.
 */
public class EclipsePlatformHandler implements PlatformHandler {

  /**
   * @see ro.sync.exml.PlatformHandler#openInSystemApplication(java.net.URL)
   */
  @Override
  public void openInSystemApplication(final URL url) throws IOException {
    final boolean[] launched = new boolean[1];
    SwtUtil.syncExec(new Runnable() {
      @Override
      public void run() {
        String target = url.toString();
        if ("file".equals(url.getProtocol())) {
          try {
            target = new File(url.toURI()).getPath();
          } catch (Exception e) {
            target = url.getPath();
          }
        }
        launched[0] = Program.launch(target);
      }
    });
    if (!launched[0]) {
      throw new IOException("No system application could open " + url);
    }
  }
}
