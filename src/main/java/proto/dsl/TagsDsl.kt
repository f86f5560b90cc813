/*
 * Wraps a Tags.Builder for Kotlin DSL use, covering two map fields and the name, type, value and
 * unit scalars. The file-level OptIn allows DslMap and DslProxy, which are marked for generated
 * proto code. The map getters wrap the builder's current maps as DslMap values, and the putAll
 * extensions can only be called on such a value; they forward the entries to the builder.
 */
@file:OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)

package proto.dsl

import com.google.protobuf.kotlin.DslMap as c_2
import com.google.protobuf.kotlin.DslProxy

/**
 * A dsl type for the proto message `Tags`
 *
 * @see Tags
 */
public class TagsDsl private constructor(
  private val _builder: Tags.Builder
) {
  /**
   * A key that is already present gets the new value, following protobuf putAll map rules.
   */
  public fun c_2<String, Int, DslProxy>.putAllIntTags(map: kotlin.collections.Map<String, Int>) {
    _builder.putAllIntTags(map)
  }

  public fun c_2<String, String, DslProxy>.putAllStringTags(map: kotlin.collections.Map<String, String>) {
    _builder.putAllStringTags(map)
  }

  public fun getIntTags(): c_2<String, Int, DslProxy> {
    val map = _builder.getIntTagsMap()
    return c_2(map)
  }

  public fun getStringTags(): c_2<String, String, DslProxy> {
    val map = _builder.getStringTagsMap()
    return c_2(map)
  }

  public var name: String
    get() = _builder.getName()
    set(`value`) {
      _builder.setName(value)
    }

  public var type: TagType
    get() = _builder.getType()
    set(`value`) {
      _builder.setType(value)
    }

  public var `value`: Double
    get() = _builder.getValue()
    set(`value`) {
      _builder.setValue(value)
    }

  public var unit: MeasureUnit
    get() = _builder.getUnit()
    set(`value`) {
      _builder.setUnit(value)
    }

  public companion object {
    public fun create(builder: Tags.Builder): TagsDsl = TagsDsl(builder)
  }

  /**
   * Given a proto builder DSL object, builds a proto object.
   */
  public fun build(): Tags = _builder.build()
}
