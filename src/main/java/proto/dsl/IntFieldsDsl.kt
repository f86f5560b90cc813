package proto.dsl

/**
 * A dsl type for the proto message `IntFields`
 *
 * @see IntFields
 */
public class IntFieldsDsl private constructor(
  private val _builder: IntFields.Builder
) {
  /**
   * Plain pass-through properties; the last value assigned is the one build() uses.
   */
  public var firstInt: Int
    get() = _builder.getFirstInt()
    set(`value`) {
      _builder.setFirstInt(value)
    }

  public var secondInt: Int
    get() = _builder.getSecondInt()
    set(`value`) {
      _builder.setSecondInt(value)
    }

  public var thirdInt: Int
    get() = _builder.getThirdInt()
    set(`value`) {
      _builder.setThirdInt(value)
    }

  public companion object {
    /**
     * Wraps the builder given, without copying it.
     */
    public fun create(builder: IntFields.Builder): IntFieldsDsl =
        IntFieldsDsl(builder)
  }

  /**
   * Given a proto builder DSL object, builds a proto object.
   */
  public fun build(): IntFields = _builder.build()
}
