@file:OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)

package proto.dsl

import com.google.protobuf.kotlin.DslList as b_2
import com.google.protobuf.kotlin.DslProxy

/**
 * A dsl type for the proto message `Options`
 *
 * @see Options
 */
public class OptionsDsl private constructor(
  private val _builder: Options.Builder
) {
  /**
   * Add values to the field `options`
   *
   * @see Options.Builder.addAllOptions
   */
  public fun b_2<TypedValue, DslProxy>.addAllOptions(values: Iterable<TypedValue>):
      Unit {
    // Appends the values after any options already in the builder; it does not replace them.
    _builder.addAllOptions(values)
  }

  /**
   * Wraps the builder's current options list, read at the moment of the call.
   */
  public fun getOptions(): b_2<TypedValue, DslProxy> {
    val list = _builder.getOptionsList()
    return b_2(list)
  }

  public companion object {
    public fun create(builder: Options.Builder): OptionsDsl =
        OptionsDsl(builder)
  }

  /**
   * Given a proto builder DSL object, builds a proto object.
   */
  public fun build(): Options = _builder.build()
}
