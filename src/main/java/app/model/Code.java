/*
 * Immutable holder for one int code, fixed at construction.
 */
package app.model;

public final class Code {
  private final int value;

  public Code(int c) {
    this.value = c;
  }
}
