/*
 * DITA access customizer of the plug-in, installed by EditorPlugin.start: the root map is the map
 * open in the DITA Maps Manager view.
 */
package com.valtevik.editor.editors.author.dita;

import java.net.URL;

import com.valtevik.editor.view.DITAMapsManagerView;

import ro.sync.ecss.dita.DITAAccessCustomizer;

/**
 * DITA access inside Eclipse.
 */
public class EclipseDITAAccessCustomizer implements DITAAccessCustomizer {

  /**
   * @see ro.sync.ecss.dita.DITAAccessCustomizer#getRootMapURL()
   */
  @Override
  public URL getRootMapURL() {
    return DITAMapsManagerView.getEditorLocation();
  }
}
