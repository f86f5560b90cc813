package proto.dsl

/**
 * A dsl type for the proto message `StringFields`
 *
 * @see StringFields
 */
public class StringFieldsDsl private constructor(
  private val _builder: StringFields.Builder
) {
  /**
   * Each property reads from and writes straight to the wrapped builder, so no state is kept in
   * this class.
   */
  public var firstString: String
    get() = _builder.getFirstString()
    set(`value`) {
      _builder.setFirstString(value)
    }

  public var secondString: String
    get() = _builder.getSecondString()
    set(`value`) {
      _builder.setSecondString(value)
    }

  public var thirdString: String
    get() = _builder.getThirdString()
    set(`value`) {
      _builder.setThirdString(value)
    }

  public var fourthString: String
    get() = _builder.getFourthString()
    set(`value`) {
      _builder.setFourthString(value)
    }

  public companion object {
    /**
     * The builder passed in is used as is, so edits made through the DSL also show up on that same
     * builder.
     */
    public fun create(builder: StringFields.Builder): StringFieldsDsl =
        StringFieldsDsl(builder)
  }

  /**
   * Given a proto builder DSL object, builds a proto object.
   */
  public fun build(): StringFields = _builder.build()
}
