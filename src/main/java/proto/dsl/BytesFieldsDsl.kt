package proto.dsl

import com.google.protobuf.ByteString

/**
 * A dsl type for the proto message `BytesFields`
 *
 * @see BytesFields
 */
public class BytesFieldsDsl private constructor(
  private val _builder: BytesFields.Builder
) {
  /**
   * Getters and setters pass through to the builder, and build() reflects the latest values set.
   */
  public var firstBytes: ByteString
    get() = _builder.getFirstBytes()
    set(`value`) {
      _builder.setFirstBytes(value)
    }

  public var secondBytes: ByteString
    get() = _builder.getSecondBytes()
    set(`value`) {
      _builder.setSecondBytes(value)
    }

  public companion object {
    /**
     * The DSL does not copy the builder it is given; both share the same state.
     */
    public fun create(builder: BytesFields.Builder): BytesFieldsDsl =
        BytesFieldsDsl(builder)
  }

  /**
   * Given a proto builder DSL object, builds a proto object.
   */
  public fun build(): BytesFields = _builder.build()
}
