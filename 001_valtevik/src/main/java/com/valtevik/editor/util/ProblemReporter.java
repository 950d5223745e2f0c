package com.valtevik.editor.util;

/**
 * Problem reporter.
 */
public class ProblemReporter {
}
