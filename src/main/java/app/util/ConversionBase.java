/*
 * Empty package-private abstract class with no members.
 */
package app.util;

abstract class ConversionBase {
}
