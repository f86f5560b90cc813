package proto.dsl

/**
 * A dsl type for the proto message `PrimitiveMessage`
 *
 * @see PrimitiveMessage
 */
public class PrimitiveDsl private constructor(
  private val _builder: PrimitiveMessage.Builder
) {
  /**
   * Each property reads and writes the wrapped builder directly.
   */
  public var intValue: Int
    get() = _builder.getIntValue()
    set(`value`) {
      _builder.setIntValue(value)
    }

  public var floatValue: Float
    get() = _builder.getFloatValue()
    set(`value`) {
      _builder.setFloatValue(value)
    }

  public var count: Int
    get() = _builder.getCount()
    set(`value`) {
      _builder.setCount(value)
    }

  public var flag: Boolean
    get() = _builder.getFlag()
    set(`value`) {
      _builder.setFlag(value)
    }

  public companion object {
    /**
     * Changes made through the returned DSL appear on the given builder.
     */
    public fun create(builder: PrimitiveMessage.Builder): PrimitiveDsl =
        PrimitiveDsl(builder)
  }

  /**
   * Given a proto builder DSL object, builds a proto object.
   */
  public fun build(): PrimitiveMessage = _builder.build()
}
