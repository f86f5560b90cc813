package proto.dsl

/**
 * A dsl type for the proto message `ListMessage`
 *
 * @see ListMessage
 */
public class ListDsl private constructor(
  private val _builder: ListMessage.Builder
) {
  /**
   * Add a value to the field `item`
   *
   * @see ListMessage.Builder.addItem
   */
  public fun addItem(`value`: PrimitiveMessage):
      Unit {
    // Each call appends one item, so calling it twice adds two entries.
    _builder.addItem(value)
  }

  /**
   * Add a value to the field `group`
   *
   * @see ListMessage.Builder.addGroup
   */
  public fun addGroup(`value`: IntFields):
      Unit {
    // Appends to the group list; existing entries are kept.
    _builder.addGroup(value)
  }

  public companion object {
    /**
     * The returned DSL writes into the given builder.
     */
    public fun create(builder: ListMessage.Builder): ListDsl =
        ListDsl(builder)
  }

  /**
   * Given a proto builder DSL object, builds a proto object.
   */
  public fun build(): ListMessage = _builder.build()
}
