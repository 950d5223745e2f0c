/*
 * Marks, in the text of an XML editor, the other occurrences of the name at the caret (an ID, an
 * element or attribute name) with annotations; the marks follow the caret and can be switched
 * off with the mark occurrences option.
 */
package com.valtevik.editor.editors.xml;

import com.valtevik.editor.components.actions.SearchAction;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.jface.text.source.IAnnotationModelExtension;
import org.eclipse.swt.custom.CaretListener;
import org.eclipse.swt.custom.StyledText;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import ro.sync.exml.editor.ids.DefaultIDTypeRecognizerAdapter;

/**
 * Marks the occurrences of the name at the caret.
 */
public class OccurrenceMarker {

  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(OccurrenceMarker.class.getName());

  /**
   * The annotation type of the marks.
   */
  public static final String OCCURRENCE_ANNOTATION_TYPE = "com.valtevik.editor.occurrences";

  /**
   * The editor.
   */
  private final AbstractXMLTextEditor editor;

  /**
   * The marks shown now.
   */
  private final List<Annotation> annotations = new ArrayList<>();

  /**
   * <code>true</code> while marking is on.
   */
  private boolean enabled = true;

  /**
   * The ID type recognizer adapter, may be null.
   */
  private DefaultIDTypeRecognizerAdapter idTypeRecognizerAdapter;

  /**
   * Updates the marks when the caret moves.
   */
  private final CaretListener caretListener = event -> updateOccurrences();

  /**
   * @param editor The editor.
   */
  public OccurrenceMarker(AbstractXMLTextEditor editor) {
    this.editor = editor;
    StyledText text = editor.getStyledText();
    if (text != null && !text.isDisposed()) {
      text.addCaretListener(caretListener);
      text.addDisposeListener(e -> text.removeCaretListener(caretListener));
    }
  }

  /**
   * @param adapter The ID type recognizer adapter, may be null.
   */
  public void setIDTypeRecognizerAdapter(DefaultIDTypeRecognizerAdapter adapter) {
    this.idTypeRecognizerAdapter = adapter;
  }

  /**
   * @param enabled <code>true</code> to mark occurrences.
   */
  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
    updateOccurrences();
  }

  /**
   * Marks the occurrences of the name at the caret, replacing the previous marks.
   */
  public void updateOccurrences() {
    IAnnotationModel model = editor.getDocumentProvider() != null
        ? editor.getDocumentProvider().getAnnotationModel(editor.getEditorInput()) : null;
    if (model == null || editor.getDocument() == null) {
      return;
    }
    Map<Annotation, Position> added = new HashMap<>();
    if (enabled) {
      String text = editor.getDocument().get();
      int[] range = SearchAction.nameAt(text, editor.getCaretPosition());
      if (range != null) {
        String name = text.substring(range[0], range[1]);
        List<Integer> found = SearchAction.occurrences(text, name);
        if (found.size() > 1) {
          for (int offset : found) {
            added.put(new Annotation(OCCURRENCE_ANNOTATION_TYPE, false, name), new Position(offset, name.length()));
          }
        }
      }
    }
    if (model instanceof IAnnotationModelExtension) {
      ((IAnnotationModelExtension) model).replaceAnnotations(annotations.toArray(new Annotation[0]), added);
    } else {
      for (Annotation a : annotations) {
        model.removeAnnotation(a);
      }
      for (Map.Entry<Annotation, Position> e : added.entrySet()) {
        model.addAnnotation(e.getKey(), e.getValue());
      }
    }
    annotations.clear();
    annotations.addAll(added.keySet());
    logger.debug("{} occurrences marked", annotations.size());
  }
}
