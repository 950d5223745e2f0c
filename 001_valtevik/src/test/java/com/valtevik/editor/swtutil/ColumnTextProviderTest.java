/*
 * The tooltips of the Author outline wrap at the provider's length, preferably after one of its
 * break characters.
 */
package com.valtevik.editor.swtutil;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * Tests ColumnTextProvider.wrap.
 */
public class ColumnTextProviderTest {

  /**
   * A long tooltip is broken after the last space or break character that fits in a line.
   */
  @Test
  public void wrapBreaksAfterBreakChars() {
    ColumnTextProvider provider = new ColumnTextProvider() {
      @Override
      public char[] getBreakChars(int wrapLimit) {
        return new char[] {'.', ':'};
      }
    };
    assertEquals("abc:def.\nghij", provider.wrap("abc:def.ghij", 10));
    assertEquals("one two\nthree", provider.wrap("one two three", 10));
    assertEquals("short", provider.wrap("short", 10));
  }
}
