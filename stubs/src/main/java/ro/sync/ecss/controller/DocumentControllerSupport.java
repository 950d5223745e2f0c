// Stand-in for the absent core library: the base of the visual editor's document controller that readers of the model use.
package ro.sync.ecss.controller;

/**
 * The base of the document controller.
 */
public class DocumentControllerSupport extends ro.sync.ecss.g.i {
}
