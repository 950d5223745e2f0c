// Stand-in for the absent core library: module type.
package ro.sync.exml.modules.types;

/**
 * Module type.
 */
public enum ModuleType {
}
