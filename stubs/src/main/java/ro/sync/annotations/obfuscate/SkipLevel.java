// Stand-in for the absent core library: level of an obfuscation exemption.
package ro.sync.annotations.obfuscate;

public enum SkipLevel {
  NOT_SPECIFIED, PUBLIC, PROTECTED, PRIVATE, ALL
}
