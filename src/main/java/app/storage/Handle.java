/*
 * Hands out a NamedByteSource through getStream and is released with close.
 */
package app.storage;

public interface Handle {

	NamedByteSource getStream();

	void close();
}
