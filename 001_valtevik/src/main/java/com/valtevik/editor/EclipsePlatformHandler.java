/*
 * Platform handler of the plug-in, installed by EditorPlugin.start with
 * PlatformHooks.setPlatformHandler: resources are opened in the system application through SWT's
 * Program.
 */
package com.valtevik.editor;

import java.io.IOException;
import java.net.URL;

import org.eclipse.swt.program.Program;

import com.valtevik.editor.swtutil.SwtUtil;

import ro.sync.basic.util.URLUtil;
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
        String target = "file".equals(url.getProtocol())
            ? URLUtil.getFileFromFileUrl(url, false, true, true).getPath() : url.toString();
        launched[0] = Program.launch(target);
      }
    });
    if (!launched[0]) {
      throw new IOException("No system application could open " + url);
    }
  }
}
