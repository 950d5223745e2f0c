package com.valtevik.editor.editors.completion;

import org.eclipse.jface.text.contentassist.IContentAssistProcessor;

/**
 * The base of the content completion processors of the text editors: it keeps whether the
 * application is licensed, whether only the code templates are asked for and whether the
 * completion was started automatically while typing.
 */
public abstract class CompletionProcessorBase implements IContentAssistProcessor {

  /**
   * <code>true</code> when the application is licensed.
   */
  protected boolean licensed;

  /**
   * <code>true</code> when only the code templates are proposed.
   */
  protected boolean showOnlyCodeTemplates;

  /**
   * <code>true</code> when the completion was started automatically while typing.
   */
  protected boolean autoActivated;

  /**
   * @param licensed <code>true</code> when the application is licensed.
   */
  public void setLicensed(boolean licensed) {
    this.licensed = licensed;
  }

  /**
   * @param showOnlyCodeTemplates <code>true</code> to propose only the code templates.
   */
  public void setShowOnlyCodeTemplates(boolean showOnlyCodeTemplates) {
    this.showOnlyCodeTemplates = showOnlyCodeTemplates;
  }

  /**
   * @param autoActivated <code>true</code> when the completion was started automatically.
   */
  public void setAutoActivated(boolean autoActivated) {
    this.autoActivated = autoActivated;
  }
}
