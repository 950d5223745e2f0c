/*
 * Describes a quick fix offered in the Author page: the text shown in the menu, its documentation
 * and how to apply it on the context it was proposed for.
 */
package com.valtevik.editor.editors.author.quickfix;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.quickfix.IQuickFix;

/**
 * A quick fix offered in the Author page.
 */
public class QuickFixDescriptor {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(QuickFixDescriptor.class.getName());

  /**
   * The fix.
   */
  private final IQuickFix quickFix;

  /**
   * What the fix works on, may be null.
   */
  private final Object context;

  /**
   * Constructor.
   *
   * @param quickFix The fix.
   * @param context What the fix works on, may be null.
   */
  public QuickFixDescriptor(IQuickFix quickFix, Object context) {
    this.quickFix = quickFix;
    this.context = context;
  }

  /**
   * @return The text shown for the fix.
   */
  public String getRenderString() {
    return quickFix.getDescription();
  }

  /**
   * @return The documentation of the fix, null if none.
   */
  public String getDocumentation() {
    return quickFix.getDocumentation();
  }

  /**
   * Applies the fix.
   */
  public void apply() {
    if (logger.isDebugEnabled()) {
      logger.debug("Apply quick fix " + quickFix.getFixId());
    }
    quickFix.perform(context);
  }
}
