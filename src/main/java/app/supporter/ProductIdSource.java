/*
 * Declares a single accessor that supplies a product id string.
 */
package app.supporter;

public interface ProductIdSource {
	public String getProductId();
}
