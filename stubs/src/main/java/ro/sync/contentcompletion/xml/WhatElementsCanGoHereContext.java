// Stand-in for the absent core library: the context of an element completion request (the stack of enclosing elements).
package ro.sync.contentcompletion.xml;

/**
 * The context in which the elements that may be inserted are asked for: the enclosing elements
 * (the element stack) and the prefix mappings in scope, both from {@link Context}.
 */
public class WhatElementsCanGoHereContext extends Context {
}
