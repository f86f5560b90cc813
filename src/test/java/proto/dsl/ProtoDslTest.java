/*
 * Builds protobuf messages through the Kotlin DSL wrappers, each made by its companion's create
 * from a fresh builder. The messages are serialised to bytes and parsed back. The test covers a
 * string and a double field, two map fields, a bytes field, a nested message and a repeated field
 * that holds the same built item twice.
 */
package proto.dsl;

import static org.junit.Assert.assertEquals;

import com.google.protobuf.ByteString;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class ProtoDslTest {

    @Test
    public void messageBuiltThroughTheDslSerialisesAndParsesBack() throws Exception {
        TagsDsl tags = TagsDsl.Companion.create(Tags.newBuilder());
        tags.setName("score");
        tags.setValue(12.5);
        Map ints = new HashMap();
        ints.put("round", Integer.valueOf(3));
        // From Java, the map proxy returned by getIntTags must be passed along with the entries,
        // and the raw Map holds Integer values for the int map.
        tags.putAllIntTags(tags.getIntTags(), ints);
        Map strings = new HashMap();
        strings.put("lang", "en");
        tags.putAllStringTags(tags.getStringTags(), strings);
        Tags built = tags.build();

        Tags parsed = Tags.parseFrom(built.toByteArray());
        // Generated messages compare by field content, so the parsed copy equals the one built.
        assertEquals(built, parsed);
        assertEquals("score", parsed.getName());
        // A delta of 0.0 holds because 12.5 is exact in binary and a double field is stored bit
        // for bit.
        assertEquals(12.5, parsed.getValue(), 0.0);
        assertEquals(Integer.valueOf(3), parsed.getIntTagsMap().get("round"));
        assertEquals("en", parsed.getStringTagsMap().get("lang"));

        StringFieldsDsl inner = StringFieldsDsl.Companion.create(StringFields.newBuilder());
        inner.setFourthString("four");
        MixedFieldsDsl mixed = MixedFieldsDsl.Companion.create(MixedFields.newBuilder());
        mixed.setFlag(true);
        mixed.setThirdBytes(ByteString.copyFromUtf8("abc"));
        mixed.setFlatNestedMessage(inner.build());
        ListDsl list = ListDsl.Companion.create(ListMessage.newBuilder());
        PrimitiveDsl item = PrimitiveDsl.Companion.create(PrimitiveMessage.newBuilder());
        item.setCount(7);
        list.addItem(item.build());
        list.addItem(item.build());

        MixedFields mixedBack = MixedFields.parseFrom(mixed.build().toByteArray());
        assertEquals("four", mixedBack.getFlatNestedMessage().getFourthString());
        assertEquals("abc", mixedBack.getThirdBytes().toStringUtf8());
        ListMessage listBack = ListMessage.parseFrom(list.build().toByteArray());
        assertEquals(2, listBack.getItemCount());
        assertEquals(7, listBack.getItem(1).getCount());
    }
}
