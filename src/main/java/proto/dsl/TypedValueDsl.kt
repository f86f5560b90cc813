package proto.dsl

/**
 * A dsl type for the proto message `TypedValue`
 *
 * @see TypedValue
 */
public class TypedValueDsl private constructor(
  private val _builder: TypedValue.Builder
) {
  /**
   * All three properties delegate to the wrapped builder, so nothing is stored on this class.
   */
  public var name: String
    get() = _builder.getName()
    set(`value`) {
      _builder.setName(value)
    }

  public var type: ValueType
    get() = _builder.getType()
    set(`value`) {
      _builder.setType(value)
    }

  public var kind: Kind
    get() = _builder.getKind()
    set(`value`) {
      _builder.setKind(value)
    }

  public companion object {
    /**
     * The DSL wraps the given builder without copying it.
     */
    public fun create(builder: TypedValue.Builder): TypedValueDsl =
        TypedValueDsl(builder)
  }

  /**
   * Given a proto builder DSL object, builds a proto object.
   */
  public fun build(): TypedValue = _builder.build()
}
