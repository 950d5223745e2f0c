/*
 * A preview of a publishing template shown in the template chooser.
 */
package com.valtevik.editor.editors.dita.transform.publishing.templates;

import ro.sync.exml.editor.xmleditor.transform.dita.publishing.templates.PublishingTemplate;

/**
 * Preview of a template.
 */
public interface TemplatePreview {

  /**
   * @return The template shown.
   */
  PublishingTemplate getTemplate();
}
