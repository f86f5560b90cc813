/*
 * A ByteSource that also reports a name.
 */
package app.storage;

public interface NamedByteSource extends ByteSource {

   String getName();
}
