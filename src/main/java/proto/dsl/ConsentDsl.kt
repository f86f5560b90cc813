package proto.dsl

import com.google.protobuf.ByteString

/**
 * A dsl type for the proto message `ConsentRecord`
 *
 * @see ConsentRecord
 */
public class ConsentDsl private constructor(
  private val _builder: ConsentRecord.Builder
) {
  /**
   * Setters only, with no getters, so values cannot be read back through this DSL before build().
   */
  public fun setFirstBytes(`value`: ByteString) { _builder.setFirstBytes(`value`) }
  public fun setFirstMessage(`value`: Header) { _builder.setFirstMessage(`value`) }
  public fun setEnumValue(`value`: Source) { _builder.setEnumValue(`value`) }
  public fun setSecondBytes(`value`: ByteString) { _builder.setSecondBytes(`value`) }
  public fun setThirdMessage(`value`: Status) { _builder.setThirdMessage(`value`) }
  public fun setFourthMessage(`value`: Level) { _builder.setFourthMessage(`value`) }

  public companion object {
    /**
     * Calls on the returned DSL change the given builder directly.
     */
    public fun create(builder: ConsentRecord.Builder): ConsentDsl =
        ConsentDsl(builder)
  }

  /**
   * Given a proto builder DSL object, builds a proto object.
   */
  public fun build(): ConsentRecord = _builder.build()
}
