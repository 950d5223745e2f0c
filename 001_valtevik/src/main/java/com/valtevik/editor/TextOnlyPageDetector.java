package com.valtevik.editor;

/**
 * Text only page detector.
 */
public class TextOnlyPageDetector {
}
