/*
 * An evaluator of the expressions typed in the expression fields of the views and dialogs (XPath
 * and its versions). The field asks it for the versions it offers, its content assist, whether it
 * can evaluate, and hands it the expression to run against the editor it follows.
 */
package com.valtevik.editor.view;

import com.valtevik.editor.editors.IOxygenBaseEditor;
import com.valtevik.editor.editors.completion.CompletionProcessorBase;

import org.eclipse.jface.text.source.ISourceViewer;

import ro.sync.exml.editor.xmleditor.xpath.IElementEditor;

/**
 * Evaluates the expressions of an expression field.
 */
public interface ExpressionEvaluator {

  /**
   * @return The names of the language versions offered.
   */
  String[] getVersions();

  /**
   * @param sourceViewer The viewer of the expression field.
   * @return The content assist processor of the field.
   */
  CompletionProcessorBase createContentAssistProcessor(ISourceViewer sourceViewer);

  /**
   * @return The content type of the expressions, such as "text/xpath".
   */
  String getContentType();

  /**
   * @return The selected language version.
   */
  String getVersion();

  /**
   * @param version The selected language version.
   */
  void setVersion(String version);

  /**
   * @param editor The editor the expressions run against, <code>null</code> for none.
   */
  void setEditor(IOxygenBaseEditor editor);

  /**
   * @param expression The expression.
   * @param elementEditor The scope of the evaluation, may be null.
   * @param inFiles <code>true</code> to evaluate over several files.
   * @param allowUpperCase <code>true</code> for the upper-case (in files) mode.
   * @return The thread of the evaluation, <code>null</code> when none started.
   */
  Thread evaluate(String expression, IElementEditor elementEditor, boolean inFiles, boolean allowUpperCase);

  /**
   * @return <code>true</code> if an expression can be evaluated now.
   */
  boolean canEvaluate();

  /**
   * @return The IDs of the preference pages of the evaluator.
   */
  String[] getPreferencePageIds();

  /**
   * Releases the evaluator.
   */
  void dispose();

  /**
   * Forgets the editor.
   */
  void resetEditor();

  /**
   * @param editor An editor that was closed.
   */
  void editorClosed(IOxygenBaseEditor editor);

  /**
   * @return <code>true</code> if the evaluator follows an editor.
   */
  boolean hasEditor();
}
