/*
 * CSS support of the plug-in, installed by EditorPlugin.start with CSSSupport.setInstance: Author
 * documents are rendered by default with the font family of the Eclipse text font.
 */
package com.valtevik.editor.editors.author;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.FontData;

import com.valtevik.editor.swtutil.SwtUtil;

import ro.sync.ecss.css.CSSSupport;

/**
 * CSS support inside Eclipse.
 */
public class EclipseCSSSupport extends CSSSupport {

  /**
   * @see ro.sync.ecss.css.CSSSupport#getDefaultFontFamily()
   */
  @Override
  public String getDefaultFontFamily() {
    final String[] family = {"monospace"};
    SwtUtil.syncExec(new Runnable() {
      @Override
      public void run() {
        FontData[] data = JFaceResources.getTextFont().getFontData();
        if (data.length > 0) {
          family[0] = data[0].getName();
        }
      }
    });
    return family[0];
  }
}
