/*
 * Base of the Author actions that work on the reference (link) under the caret: search its
 * references, go to its target. The action is told the context each time the caret moves; the
 * link value of that context is kept for execute, and the action is enabled only while there is a
 * link value.
 */
package com.valtevik.editor.editors.author.references;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

import ro.sync.ecss.component.kc;
import ro.sync.exml.editor.finders.jb;
import ro.sync.exml.editor.hb.m;
import ro.sync.i18n.TranslationManager;
import ro.sync.i18n.Translator;

/**
 * Action on the reference under the caret.
 */
public abstract class AbstractReferenceEditor extends Action {

  /**
   * Translator.
   */
  protected static final Translator translator = TranslationManager.getTranslator();

  /**
   * The Author component the action works in.
   */
  protected final kc authorComponent;

  /**
   * The link value of the current context, <code>null</code> when there is none.
   */
  protected String linkValue;

  /**
   * true when the action may be enabled at all.
   */
  private final boolean allowed;

  /**
   * Constructor.
   *
   * @param component The Author component.
   * @param elementName The name of the element the action is about, shown as the action's text.
   * @param imageDescriptor The image of the action.
   * @param enabled false to keep the action always disabled.
   */
  protected AbstractReferenceEditor(kc component, String elementName, ImageDescriptor imageDescriptor,
      boolean enabled) {
    super(elementName, imageDescriptor);
    this.authorComponent = component;
    this.allowed = enabled;
    setEnabled(false);
  }

  /**
   * Takes the link value of a new context.
   *
   * @param context The context at the caret, may be <code>null</code>.
   */
  public void updateContext(m context) {
    linkValue = context != null ? context.getLinkValue() : null;
    setEnabled(allowed && linkValue != null && !linkValue.isEmpty());
  }

  /**
   * Runs the action.
   */
  @Override
  public void run() {
    execute();
  }

  /**
   * The work of the action.
   */
  protected abstract void execute();

  /**
   * @return The search mode of the action.
   */
  protected abstract jb._b getSearchMode();

  /**
   * @return true when the action uses the primary search mode.
   */
  protected abstract boolean isPrimarySearchMode();

  /**
   * @param name An element name, maybe with a prefix.
   * @return The local name, trimmed; <code>null</code> stays <code>null</code>.
   */
  protected String normalizeName(String name) {
    if (name == null) {
      return null;
    }
    String n = name.trim();
    int colon = n.indexOf(':');
    return colon >= 0 ? n.substring(colon + 1) : n;
  }
}
