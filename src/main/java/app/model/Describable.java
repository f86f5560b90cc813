/*
 * Contract for anything that can report a label and a description.
 */
package app.model;

public interface Describable {
  String getLabel();
  String getDescription();
}
