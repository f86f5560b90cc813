/*
 * Stand-in for the game server that the app reaches through app.quiz.ServerConnection
 * (app.quiz.GameServerConnection): the real server cannot be had. It speaks the same line protocol
 * (app.protocol, app.messages) on a loopback port chosen when it starts, and keeps its state in
 * memory only:
 * - ECOMMERCE spends and earns (type 3) are added to the user's balance and acknowledged with the
 *   new balance; set (6) and sync (1) are answered with the balance it keeps;
 * - pack purchases (type 4) are recorded, paid from the balance when in coins, and acknowledged;
 *   GET_PRODUCTS_OWNED lists the packs it acknowledged;
 * - user create (action 4) and login (action 3) are answered with the user's id;
 * - store receipts are never valid: VALIDATE_RECEIPT answers result 0;
 * - HTTP GET requests on the same port are answered with the files of a folder, so fetchData can
 *   download a pack to 100%, and requestPacks can read a group's pack list (packs/<group>).
 * Tests also use it to push a credit, to drop every connection and to lose purchases.
 */
package gameserver;

import app.messages.EcommerceMessage;
import app.messages.MessageReader;
import app.messages.OwnedProductsMessage;
import app.messages.ServerMessage;
import app.messages.ValidateReceiptMessage;
import app.protocol.LineReader;
import app.protocol.Message;
import app.protocol.MessageType;
import app.protocol.ProtocolException;
import app.protocol.StreamLineReader;
import app.protocol.StreamLineWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;

public class StandInGameServer {

    private File files;
    private ServerSocket serverSocket;
    private HashMap balances = new HashMap();
    private HashMap owned = new HashMap();
    private HashMap users = new HashMap();
    private HashMap passwords = new HashMap();
    private int nextUserId = 1001;
    private ArrayList clients = new ArrayList();
    private boolean dropPurchases;

    /**
     * files is the folder whose files HTTP GET serves; null serves none.
     */
    public StandInGameServer(File files) {
        this.files = files;
    }

    /**
     * Listens on a free loopback port and returns it.
     */
    public synchronized int start() throws IOException {
        serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                acceptLoop();
            }
        }, "stand-in-game-server");
        thread.setDaemon(true);
        thread.start();
        return serverSocket.getLocalPort();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        dropConnections();
    }

    /**
     * Closes every open connection, as a network loss would.
     */
    public void dropConnections() {
        ArrayList copy;
        synchronized (this) {
            copy = new ArrayList(clients);
        }
        for (int i = 0; i < copy.size(); i++) {
            ((Client) copy.get(i)).close();
        }
    }

    /**
     * While set, a pack purchase closes its connection unanswered and is not recorded.
     */
    public synchronized void setDropPurchases(boolean drop) {
        this.dropPurchases = drop;
    }

    public synchronized int getBalance(int userId) {
        Integer balance = (Integer) balances.get(Integer.valueOf(userId));
        return balance == null ? 0 : balance.intValue();
    }

    public synchronized ArrayList getOwned(int userId) {
        return new ArrayList(ownedList(userId));
    }

    /**
     * Credits the user and pushes the credit (ECOMMERCE type 3 with the push flag) to the user's
     * open connections.
     */
    public void pushCredit(int userId, int amount, String reason) {
        EcommerceMessage message;
        synchronized (this) {
            setBalance(userId, getBalance(userId) + amount);
            message = new EcommerceMessage(userId, 3, amount, reason);
            message.setBalance(getBalance(userId));
            message.setPushFlag(true);
        }
        ArrayList copy;
        synchronized (this) {
            copy = new ArrayList(clients);
        }
        for (int i = 0; i < copy.size(); i++) {
            Client client = (Client) copy.get(i);
            if (client.userId == userId) {
                client.send(message);
            }
        }
    }

    private void setBalance(int userId, int balance) {
        balances.put(Integer.valueOf(userId), Integer.valueOf(balance));
    }

    private ArrayList ownedList(int userId) {
        ArrayList list = (ArrayList) owned.get(Integer.valueOf(userId));
        if (list == null) {
            list = new ArrayList();
            owned.put(Integer.valueOf(userId), list);
        }
        return list;
    }

    private void acceptLoop() {
        while (true) {
            Socket socket;
            try {
                socket = serverSocket.accept();
            } catch (IOException e) {
                return;
            }
            final Client client = new Client(socket);
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    client.run();
                }
            }, "stand-in-game-server-client");
            thread.setDaemon(true);
            thread.start();
        }
    }

    /**
     * The answer to one message, or null for none; null is also returned, after closing the
     * connection, for a purchase that is to be lost.
     */
    private synchronized Message answer(Client client, Message message) {
        int userId = message.getUserId();
        if (message.getMessageType() == MessageType.ECOMMERCE) {
            EcommerceMessage em = (EcommerceMessage) message;
            if (em.getSignData() != null) {
                return new ValidateReceiptMessage(userId, em.getProductCode(), 0, "not valid");
            }
            EcommerceMessage reply = new EcommerceMessage(userId, em.getType(), em.getAmount(), em.getReason());
            reply.setMessageId(message.getMessageId());
            if (em.getType() == 3) {
                setBalance(userId, getBalance(userId) + em.getAmount());
            } else if (em.getType() == 4) {
                if (dropPurchases) {
                    client.close();
                    return null;
                }
                ArrayList list = ownedList(userId);
                Integer productId = Integer.valueOf(em.getProductId());
                if (!list.contains(productId)) {
                    list.add(productId);
                    if (em.isCoins()) {
                        setBalance(userId, getBalance(userId) - em.getAmount());
                    }
                }
                reply.setProductId(em.getProductId());
            } else if (em.getType() == 6) {
                setBalance(userId, em.getBalance());
            } else if (em.getType() == 1) {
                if (!balances.containsKey(Integer.valueOf(userId))) {
                    setBalance(userId, em.getBalance());
                }
            } else {
                reply.setErrorCode(1);
            }
            reply.setBalance(getBalance(userId));
            return reply;
        }
        if (message.getMessageType() == MessageType.GET_PRODUCTS_OWNED) {
            OwnedProductsMessage reply = new OwnedProductsMessage(userId);
            reply.setProductIds(new ArrayList(ownedList(userId)));
            return reply;
        }
        if (message.getMessageType() == MessageType.USER_IDENTIFICATION) {
            ServerMessage sm = (ServerMessage) message;
            ServerMessage reply = new ServerMessage(sm.getAction());
            String name = sm.getUsername();
            if (sm.getAction() == ServerMessage.CREATE) {
                if (name != null && users.containsKey(name)) {
                    reply.setErrorCode(1);
                } else {
                    int id = nextUserId++;
                    if (name != null) {
                        users.put(name, Integer.valueOf(id));
                        passwords.put(name, sm.getPassword());
                    }
                    reply.setUserId(id);
                }
            } else if (sm.getAction() == ServerMessage.LOGIN) {
                if (name == null && userId != 0) {
                    reply.setUserId(userId);
                } else if (name != null && users.containsKey(name) && passwords.get(name) != null
                        && passwords.get(name).equals(sm.getPassword())) {
                    reply.setUserId(((Integer) users.get(name)).intValue());
                } else {
                    reply.setErrorCode(2);
                }
            } else {
                reply.setErrorCode(1);
            }
            return reply;
        }
        return null;
    }

    private class Client {
        private Socket socket;
        private StreamLineWriter writer;
        int userId;

        Client(Socket socket) {
            this.socket = socket;
        }

        void run() {
            try {
                final StreamLineReader in = new StreamLineReader(socket.getInputStream());
                writer = new StreamLineWriter(socket.getOutputStream());
                final String first = in.readLine();
                if (first == null) {
                    close();
                    return;
                }
                if (first.startsWith("GET ")) {
                    serveFile(first, in, socket.getOutputStream());
                    close();
                    return;
                }
                synchronized (StandInGameServer.this) {
                    clients.add(this);
                }
                // The first line, already read, is the first message's type line.
                LineReader reader = new LineReader() {
                    private boolean firstRead;

                    @Override
                    public String readLine() {
                        if (!firstRead) {
                            firstRead = true;
                            return first;
                        }
                        return in.readLine();
                    }

                    @Override
                    public void close() throws ProtocolException {
                        in.close();
                    }
                };
                while (true) {
                    Message message = MessageReader.read(reader);
                    if (message == null) {
                        break;
                    }
                    if (message.getUserId() != 0) {
                        userId = message.getUserId();
                    }
                    Message reply = answer(this, message);
                    if (reply != null) {
                        if (reply.getUserId() != 0) {
                            userId = reply.getUserId();
                        }
                        send(reply);
                    }
                }
            } catch (IOException e) {
                // the connection is gone
            } catch (ProtocolException e) {
                System.out.println("StandInGameServer: " + e.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            close();
        }

        synchronized void send(Message message) {
            try {
                message.writeTo(writer);
                writer.flush();
            } catch (ProtocolException e) {
                close();
            }
        }

        void close() {
            synchronized (StandInGameServer.this) {
                clients.remove(this);
            }
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    // answers "GET /path HTTP/1.x" with the file at path under the served folder
    private void serveFile(String requestLine, LineReader in, OutputStream out) throws IOException {
        String line;
        do {
            line = in.readLine();
        } while (line != null && line.length() > 0);
        String[] parts = requestLine.split(" ");
        String path = parts.length > 1 ? parts[1] : "/";
        File file = null;
        if (files != null && path.indexOf("..") < 0) {
            file = new File(files, path.startsWith("/") ? path.substring(1) : path);
        }
        if (file == null || !file.isFile()) {
            out.write("HTTP/1.0 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes("US-ASCII"));
            out.flush();
            return;
        }
        out.write(("HTTP/1.0 200 OK\r\nContent-Type: application/octet-stream\r\nContent-Length: "
                + file.length() + "\r\n\r\n").getBytes("US-ASCII"));
        InputStream data = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = data.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            data.close();
        }
        out.flush();
    }
}
