/*
 * Exposes the fields of a MixedFields builder as mutable Kotlin properties: four byte fields,
 * three strings, a flag and two message-typed fields. Each getter reads the builder and each
 * setter writes to it immediately. create() wraps the builder it is given by reference, so setters
 * here also change that caller-held builder.
 */
package proto.dsl

import com.google.protobuf.ByteString

/**
 * A dsl type for the proto message `MixedFields`
 *
 * @see MixedFields
 */
public class MixedFieldsDsl private constructor(
  private val _builder: MixedFields.Builder
) {
  public var firstString: String
    get() = _builder.getFirstString()
    set(`value`) {
      _builder.setFirstString(value)
    }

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

  /**
   * Set the value of the `flat_nested` field.
   */
  public var flatNested: Nested
    get() = _builder.getFlatNested()
    set(`value`) {
      // Assigning flatNested replaces the whole Nested message on the builder; to change one inner
      // field, assign a new Nested value.
      _builder.setFlatNested(value)
    }

  public var secondString: String
    get() = _builder.getSecondString()
    set(`value`) {
      _builder.setSecondString(value)
    }

  public var flag: Boolean
    get() = _builder.getFlag()
    set(`value`) {
      _builder.setFlag(value)
    }

  public var thirdString: String
    get() = _builder.getThirdString()
    set(`value`) {
      _builder.setThirdString(value)
    }

  public var thirdBytes: ByteString
    get() = _builder.getThirdBytes()
    set(`value`) {
      _builder.setThirdBytes(value)
    }

  /**
   * Set the value of the `flat_nested_message` field.
   */
  public var flatNestedMessage: StringFields
    get() = _builder.getFlatNestedMessage()
    set(`value`) {
      // This takes an already built StringFields message, so a StringFieldsDsl must call build()
      // before its result is assigned here.
      _builder.setFlatNestedMessage(value)
    }

  public var fourthBytes: ByteString
    get() = _builder.getFourthBytes()
    set(`value`) {
      _builder.setFourthBytes(value)
    }

  public companion object {
    public fun create(builder: MixedFields.Builder): MixedFieldsDsl =
        MixedFieldsDsl(builder)
  }

  /**
   * Given a proto builder DSL object, builds a proto object.
   */
  public fun build(): MixedFields = _builder.build()
}
