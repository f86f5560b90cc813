/*
 * Wraps an Event.Builder so Kotlin code can set each Event field as a property. Every getter and
 * setter forwards straight to the builder, and build() produces the message from whatever the
 * builder holds at that moment.
 */
package proto.dsl

import com.google.protobuf.ByteString

/**
 * A dsl type for the proto message `Event`
 *
 * @see Event
 */
public class EventDsl private constructor(
  private val _builder: Event.Builder
) {
  public var header: Header
    get() = _builder.getHeader()
    set(`value`) {
      _builder.setHeader(value)
    }

  public var source: Source
    get() = _builder.getSource()
    set(`value`) {
      _builder.setSource(value)
    }

  public var payload: ByteString
    get() = _builder.getPayload()
    set(`value`) {
      _builder.setPayload(value)
    }

  public var name: String
    get() = _builder.getName()
    set(`value`) {
      _builder.setName(value)
    }

  public var enabled: Boolean
    get() = _builder.getEnabled()
    set(`value`) {
      _builder.setEnabled(value)
    }

  /**
   * The property is named success, but it reads and writes the builder's status field, so
   * assigning it changes Status.
   */
  public var success: Status
    get() = _builder.getStatus()
    set(`value`) {
      _builder.setStatus(value)
    }

  public var level: Level
    get() = _builder.getLevel()
    set(`value`) {
      _builder.setLevel(value)
    }

  public companion object {
    public fun create(builder: Event.Builder): EventDsl = EventDsl(builder)
  }

  /**
   * Given a proto builder DSL object, builds a proto object.
   */
  public fun build(): Event = _builder.build()
}
