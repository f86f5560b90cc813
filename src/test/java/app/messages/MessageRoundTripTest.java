/*
 * Checks that two protocol messages written back to back over a loopback socket are read back by
 * MessageReader as separate messages with the same type and content. An ecommerce message with
 * every setter filled and an owned-products message with two ids go out through one
 * StreamLineWriter on the client socket. The accepted socket reads them with a StreamLineReader.
 * Shutting down the client's output marks the end of the stream, so a third read yields null.
 */
package app.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.protocol.Message;
import app.protocol.MessageType;
import app.protocol.StreamLineReader;
import app.protocol.StreamLineWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import org.junit.Test;

public class MessageRoundTripTest {

    @Test
    public void messageWrittenToASocketIsReadBackTheSame() throws Exception {
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        Socket out = new Socket("127.0.0.1", server.getLocalPort());
        // accept returns here without a second thread because the client socket above has already
        // connected and waits in the backlog.
        Socket in = server.accept();
        try {
            EcommerceMessage sent = new EcommerceMessage(1001, 3, -40, "HINT");
            sent.setLabel("hint_reveal");
            sent.setSource("grid");
            sent.setCategory("OFFER_1");
            sent.setTimeText("12:00");
            sent.setTime(1700000000000L);
            sent.setBalance(460);
            sent.setProductId(3000042);
            sent.setCoins(true);
            sent.setSignData("sig");
            sent.setProductCode("token");
            sent.setOrderId("order-1");
            sent.setMessageId(7);
            sent.setPushFlag(true);
            OwnedProductsMessage next = new OwnedProductsMessage(1001);
            ArrayList ids = new ArrayList();
            ids.add(Integer.valueOf(3000042));
            ids.add(Integer.valueOf(17));
            next.setProductIds(ids);

            StreamLineWriter writer = new StreamLineWriter(out.getOutputStream());
            // Both messages go through the same writer, so the reader has to find where the first
            // ends and the second begins.
            sent.writeTo(writer);
            next.writeTo(writer);
            writer.flush();
            // Flushing comes first so no buffered bytes are lost; without the shutdown the third
            // read would wait for more data instead of seeing the end of the stream.
            out.shutdownOutput();

            StreamLineReader reader = new StreamLineReader(in.getInputStream());
            Message first = MessageReader.read(reader);
            Message second = MessageReader.read(reader);

            assertEquals(MessageType.ECOMMERCE, first.getMessageType());
            // Comparing toString output checks every rendered field of the ecommerce message in
            // one assertion.
            assertEquals(sent.toString(), first.toString());
            assertTrue(first.isPushFlag());
            // SECEND ends the first message, so the second one is read on its own.
            assertEquals(MessageType.GET_PRODUCTS_OWNED, second.getMessageType());
            assertEquals(ids, ((OwnedProductsMessage) second).getProductIds());
            // With the output shut down and both messages consumed, a further read returns null.
            assertNull(MessageReader.read(reader));
        } finally {
            out.close();
            in.close();
            server.close();
        }
    }
}
