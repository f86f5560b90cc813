package app.quiz;

import ads.core.Platform;
import app.messages.MessageReader;
import app.messages.ServerMessage;
import app.protocol.LineReader;
import app.protocol.LineWriter;
import app.protocol.Message;
import app.protocol.MessageType;
import app.protocol.ProtocolException;
import app.protocol.StreamLineReader;
import app.protocol.StreamLineWriter;
import app.pack.PackFactory;
import app.pack.PackItem;
import app.service.Registry;
import app.service.ServiceKeys;
import app.storage.FileUtils;
import app.storage.PlatformHolder;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;

/**
 * The app's connection to the game server: Messages as lines over a TCP socket to the host and
 * port of the platform settings "server.host" and "server.port" (no address is built in; with
 * either setting missing nothing connects and sendMessage returns false). The socket is opened by
 * the first send, and again by the first send after it was lost. Every message read is handed to
 * the StoreListener (onStoreUpdate) on the platform's task runner; user create and login replies
 * also set the Session's player id. fetchData downloads over HTTP from the same server.
 *
 * The first commit has no wire form for the game storage and quiz requests (loadGames,
 * requestGame, sendAnswers, ...); they send nothing, and those that expect an answer get the
 * answer of a server that stores no games.
 */
public class GameServerConnection implements ServerConnection
{
	public static final String HOST_SETTING = "server.host";
	public static final String PORT_SETTING = "server.port";
	public static final String USER_SETTING = "server.userId";
	private static final int CONNECT_TIMEOUT = 5000;

	private StoreListener listener;
	private Socket socket;
	private LineWriter writer;
	/**
	 * Starts online; only setOnline(false) keeps connect from opening a socket.
	 */
	private boolean online = true;
	private int level;

	public GameServerConnection()
	{
		String stored = readSetting(USER_SETTING);
		// An id already set in this run wins over the stored one. A stored value that is not a
		// number makes parseInt throw here.
		if(stored != null && Session.getInstance().getPlayerId() == 0)
		{
			Session.getInstance().setPlayerId(Integer.parseInt(stored));
		}
	}

	private static String readSetting(String name)
	{
		if(Platform.instance == null)
			return null;
		String value = Platform.instance.readSetting(name);
		// An empty setting counts as missing.
		return value != null && value.length() > 0 ? value : null;
	}

	// runs r where the app's callbacks run: the platform's task runner, else this thread
	private static void post(Runnable r)
	{
		// Reader and download threads reach the listener on the task runner; without one,
		// callbacks run on those threads.
		if(Platform.instance != null && Platform.instance.getTaskRunner() != null)
			Platform.instance.getTaskRunner().run(r);
		else
			r.run();
	}

	/**
	 * Opens the socket unless it is open, the connection is offline or the settings give no
	 * address. True when a socket is open afterwards.
	 */
	public synchronized boolean connect()
	{
		if(isConnected())
			return true;
		if(!online)
			return false;
		String host = readSetting(HOST_SETTING);
		String port = readSetting(PORT_SETTING);
		if(host == null || port == null)
			return false;
		Socket s = new Socket();
		try
		{
			// Connect waits at most CONNECT_TIMEOUT ms. Since connect is synchronized, other
			// senders wait as long.
			s.connect(new InetSocketAddress(host, Integer.parseInt(port)), CONNECT_TIMEOUT);
			// Each flushed message goes out at once rather than waiting to be merged with later
			// writes.
			s.setTcpNoDelay(true);
			writer = new StreamLineWriter(s.getOutputStream());
			final LineReader reader = new StreamLineReader(s.getInputStream());
			// The socket is set only after both streams exist, so a failure leaves isConnected
			// false.
			socket = s;
			// The reader keeps its own socket, so after a reconnect closeSocket can tell that
			// socket is no longer the current one.
			final Socket readSocket = s;
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run()
				{
					readLoop(readSocket, reader);
				}
			}, "game-server-reader");
			// A daemon thread does not keep the process alive.
			thread.setDaemon(true);
			thread.start();
		}
		catch(IOException e)
		{
			System.out.println("GameServerConnection: cannot connect to " + host + ":" + port + ": " + e);
			try
			{
				s.close();
			}
			catch(IOException ignored)
			{
			}
			return false;
		}
		// The listener is read once, so a setListener in between cannot split one event across two
		// targets.
		final StoreListener target = listener;
		if(target != null)
		{
			post(new Runnable() {
				@Override
				public void run()
				{
					target.onStoreConnected();
				}
			});
		}
		return true;
	}

	private void readLoop(Socket s, LineReader reader)
	{
		try
		{
			while(true)
			{
				final Message message = MessageReader.read(reader);
				// End of stream or a read error gives null (StreamLineReader) and ends the loop.
				if(message == null)
					break;
				// Only a successful reply with a nonzero id changes the player. It is stored so
				// the next connection logs in with it.
				if(message.getMessageType() == MessageType.USER_IDENTIFICATION && message.getErrorCode() == 0
						&& message.getUserId() != 0)
				{
					Session.getInstance().setPlayerId(message.getUserId());
					if(Platform.instance != null)
						Platform.instance.getStorage().put(USER_SETTING, Integer.toString(message.getUserId()));
				}
				final StoreListener target = listener;
				if(target != null)
				{
					post(new Runnable() {
						@Override
						public void run()
						{
							target.onStoreUpdate(message);
						}
					});
				}
			}
		}
		catch(ProtocolException e)
		{
			System.out.println("GameServerConnection: " + e.getMessage());
		}
		catch(RuntimeException e)
		{
			// A malformed field (a line without a tab, a number that is not one) ends the connection.
			e.printStackTrace();
		}
		// Reached on the end of the stream, a protocol error or a runtime error, so the loss is
		// always reported.
		closeSocket(s);
	}

	// closes s if it is still the open socket and reports the loss
	private void closeSocket(Socket s)
	{
		synchronized(this)
		{
			// The reader of an older socket may finish after a reconnect; it must not close the
			// new socket or report a loss.
			if(socket != s)
				return;
			socket = null;
			writer = null;
		}
		try
		{
			s.close();
		}
		catch(IOException ignored)
		{
		}
		final StoreListener target = listener;
		if(target != null)
		{
			post(new Runnable() {
				@Override
				public void run()
				{
					target.onStoreDisconnected();
				}
			});
		}
	}

	@Override
	public synchronized boolean isConnected()
	{
		return socket != null;
	}

	/**
	 * Offline closes the socket and keeps it closed until set online again.
	 */
	@Override
	public void setOnline(boolean online)
	{
		this.online = online;
		if(!online)
			disconnect();
	}

	@Override
	public void setListener(StoreListener msgListener)
	{
		this.listener = msgListener;
	}

	@Override
	public void setLevel(int level)
	{
		this.level = level;
	}

	/**
	 * Writes the message and flushes it; false when there is no socket or the write fails, which
	 * also drops the socket.
	 */
	@Override
	public boolean sendMessage(Message message)
	{
		Socket s;
		synchronized(this)
		{
			// The monitor is reentrant, so connect can be called here. Holding it through the
			// write keeps closeSocket from clearing writer in the middle of it.
			if(!connect())
				return false;
			s = socket;
			try
			{
				message.writeTo(writer);
				writer.flush();
				return true;
			}
			catch(ProtocolException e)
			{
				System.out.println("GameServerConnection: send failed: " + e.getMessage());
			}
		}
		// s is the socket the write failed on; if another thread has since reconnected,
		// closeSocket leaves the new one open.
		closeSocket(s);
		return false;
	}

	/**
	 * Identifies this device's player: a login with the stored player id, or, without one, the
	 * creation of an anonymous user whose id the reply carries.
	 */
	@Override
	public void registerUser(String code, String title)
	{
		int playerId = Session.getInstance().getPlayerId();
		// Player id 0 means none; CREATE then carries 0, and the reply's id is taken in readLoop.
		ServerMessage message = new ServerMessage(playerId != 0 ? ServerMessage.LOGIN : ServerMessage.CREATE);
		message.setUserId(playerId);
		sendMessage(message);
	}

	@Override
	public boolean isLoggedIn()
	{
		return isConnected() && Session.getInstance().getPlayerId() != 0;
	}

	@Override
	public void disconnect()
	{
		Socket s;
		synchronized(this)
		{
			s = socket;
		}
		// With no socket there is nothing to close and no disconnect is reported.
		if(s != null)
			closeSocket(s);
	}

	@Override
	public void flush()
	{
		synchronized(this)
		{
			if(writer == null)
				return;
			try
			{
				writer.flush();
				return;
			}
			catch(ProtocolException e)
			{
				System.out.println("GameServerConnection: flush failed: " + e.getMessage());
			}
		}
		// A failed flush drops the socket, as a failed send does.
		disconnect();
	}

	/**
	 * Downloads url (absolute, or relative to the server) to the pack's zip file, id being the
	 * pack id. The callback gets the percentage done as it grows, 100 once the file is complete,
	 * or the error text instead.
	 */
	@Override
	public void fetchData(String key, String locale, String filter, int limit, final ValueCallback callback)
	{
		// The locale argument carries the URL and limit carries the pack id.
		final String url = locale;
		final int packId = limit;
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run()
			{
				download(url, packId, callback);
			}
		}, "game-server-download");
		thread.setDaemon(true);
		thread.start();
	}

	private void download(String url, int packId, final ValueCallback callback)
	{
		try
		{
			if(!url.startsWith("http:") && !url.startsWith("https:"))
			{
				String host = readSetting(HOST_SETTING);
				String port = readSetting(PORT_SETTING);
				if(host == null || port == null)
					throw new IOException("no server address set");
				url = "http://" + host + ":" + port + (url.startsWith("/") ? "" : "/") + url;
			}
			if(PlatformHolder.platform == null)
				throw new IOException("no storage");
			File target = new File(PlatformHolder.platform.getStoragePath() + "/Weltevia/Zips/" + FileUtils.buildZipName(packId, 0));
			target.getParentFile().mkdirs();
			HttpURLConnection http = (HttpURLConnection)new URL(url).openConnection();
			http.setConnectTimeout(CONNECT_TIMEOUT);
			// Only 200 counts as success; any other status reaches the callback as error text.
			if(http.getResponseCode() != 200)
				throw new IOException("HTTP " + http.getResponseCode() + " for " + url);
			// This is -1 when the length is unknown; progress then stays at 0 until the final 100.
			long total = http.getContentLength();
			InputStream in = http.getInputStream();
			OutputStream out = new FileOutputStream(target);
			try
			{
				byte[] buffer = new byte[8192];
				long done = 0;
				int reported = 0;
				int n;
				while((n = in.read(buffer)) > 0)
				{
					out.write(buffer, 0, n);
					done += n;
					// 100 is only reported once the whole file is written.
					int percent = total > 0 ? (int)Math.min(99, done * 100 / total) : 0;
					// E.g. a total of 2000000 with 1000000 done gives 50. Only rising values are
					// reported, so there are at most 99 progress calls before the 100.
					if(percent > reported)
					{
						reported = percent;
						reportCount(callback, percent);
					}
				}
			}
			finally
			{
				out.close();
				in.close();
				http.disconnect();
			}
			reportCount(callback, 100);
		}
		catch(final IOException e)
		{
			post(new Runnable() {
				@Override
				public void run()
				{
					callback.onText(e.getMessage());
				}
			});
		}
	}

	private static void reportCount(final ValueCallback callback, final int percent)
	{
		post(new Runnable() {
			@Override
			public void run()
			{
				callback.onCount(percent);
			}
		});
	}

	// ---- game storage: no wire form in the first commit ----

	@Override
	public void loadGames(String code, String group, String filter, ArrayList savedIds)
	{
		final StoreListener target = listener;
		if(target != null)
		{
			post(new Runnable() {
				@Override
				public void run()
				{
					// An empty list, as a server that stores no games would answer.
					target.onGamesLoaded(new ArrayList());
				}
			});
		}
	}

	/**
	 * Answered as not found: the listener gets onGamesReceived(null, gameId).
	 */
	@Override
	public void requestGame(String code, String group, String filter, final int gameId, int baseId, int flags)
	{
		final StoreListener target = listener;
		if(target != null)
		{
			post(new Runnable() {
				@Override
				public void run()
				{
					target.onGamesReceived(null, gameId);
				}
			});
		}
	}

	/**
	 * Asks for the saved round of an app's game; rank is the game's id in the lists. Answered as
	 * not found, like requestGame.
	 */
	@Override
	public void openGame(int appId, String name, String filter, int round, final int rank, int flags)
	{
		final StoreListener target = listener;
		if(target != null)
		{
			post(new Runnable() {
				@Override
				public void run()
				{
					target.onGamesReceived(null, rank);
				}
			});
		}
	}

	@Override
	public void requestAllGames(String code, String filter, boolean archived, boolean all)
	{
		answerNoGames();
	}

	@Override
	public void requestPackGames(String code, String group, String filter, int position)
	{
		answerNoGames();
	}

	private void answerNoGames()
	{
		final StoreListener target = listener;
		if(target != null)
		{
			post(new Runnable() {
				@Override
				public void run()
				{
					target.onGamesUpdated(new ArrayList());
				}
			});
		}
	}

	/**
	 * The group's pack list is the file packs/<group> on the server's HTTP side: one pack per block
	 * of KEY\tVALUE attribute lines (PackItem.loadAttribute), each block ending with SECEND. The
	 * entries are made by the game's pack factory (Registry, ServiceKeys.puzzleFactory). Without a
	 * factory, or when the list cannot be read, the answer is an empty list.
	 */
	@Override
	public void requestPacks(String code, final String group)
	{
		final StoreListener target = listener;
		// Without a listener nothing is fetched.
		if(target != null)
		{
			// The HTTP read runs on its own thread, and only the result is posted to the listener.
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run()
				{
					final ArrayList packs = readPackList(group);
					post(new Runnable() {
						@Override
						public void run()
						{
							target.onPacksReceived(group, packs);
						}
					});
				}
			}, "game-server-packs");
			thread.setDaemon(true);
			thread.start();
		}
	}

	private ArrayList readPackList(String group)
	{
		ArrayList packs = new ArrayList();
		PackFactory factory = (PackFactory)Registry.get(ServiceKeys.puzzleFactory);
		String host = readSetting(HOST_SETTING);
		String port = readSetting(PORT_SETTING);
		if(factory == null || host == null || port == null)
			return packs;
		try
		{
			HttpURLConnection http = (HttpURLConnection)new URL("http://" + host + ":" + port + "/packs/" + group).openConnection();
			http.setConnectTimeout(CONNECT_TIMEOUT);
			if(http.getResponseCode() != 200)
				return packs;
			LineReader reader = new StreamLineReader(http.getInputStream());
			PackItem pack = null;
			String line;
			while((line = reader.readLine()) != null)
			{
				// SECEND closes a block; a block still open when the stream ends is dropped.
				if(line.equals("SECEND"))
				{
					if(pack != null)
						packs.add(pack);
					pack = null;
					continue;
				}
				int tab = line.indexOf('\t');
				// Blank lines, lines without a tab and lines starting with a tab are skipped.
				if(tab <= 0)
					continue;
				// A pack is made at its first attribute, so SECEND lines in a row make no empty
				// packs.
				if(pack == null)
					pack = factory.create();
				// The reader is passed on so loadAttribute can read further lines itself.
				pack.loadAttribute(reader, line.substring(0, tab), line.substring(tab + 1));
			}
			reader.close();
			http.disconnect();
		}
		catch(IOException e)
		{
			System.out.println("Pack list of " + group + " not read: " + e.getMessage());
		}
		catch(ProtocolException e)
		{
			System.out.println("Pack list of " + group + " not read: " + e.getMessage());
		}
		catch(NumberFormatException e)
		{
			System.out.println("Pack list of " + group + " is damaged: " + e.getMessage());
			// A damaged number empties the whole list, while an I/O error keeps the packs already
			// closed by SECEND.
			packs.clear();
		}
		return packs;
	}

	@Override
	public void requestNextGames(String code, String group)
	{
	}

	/**
	 * No stored copy exists: the first listed game comes back without its state blocks.
	 */
	@Override
	public RankedEntry recoverGames(String code, String filter, ArrayList games, boolean archived, boolean recover)
	{
		// games must hold at least one entry; get(0) throws on an empty list.
		RankedEntry entry = (RankedEntry)games.get(0);
		return new RankedEntry(entry.rank, entry.level, entry.name, entry.count);
	}

	@Override
	public void syncGames(String code, String name)
	{
	}

	@Override
	public void saveIndex(String code, ArrayList games)
	{
	}

	@Override
	public void uploadGame(String code, String name, String filter, int gameId, StateBlob[] data)
	{
	}

	@Override
	public void deleteGame(String code, String group, String filter, int gameId)
	{
	}

	@Override
	public void archiveGame(String code, String name, int gameId)
	{
	}

	// ---- quiz requests: no wire form in the first commit ----

	@Override
	public void syncPacks(ArrayList packIds)
	{
	}

	@Override
	public RankedEntry requestPackList(int gameId, String equivTo, ArrayList packIds, boolean includeAll, boolean includePriority)
	{
		// Null stands for no list.
		return null;
	}

	@Override
	public void sendAnswers(int gameId, String levelCode, ArrayList answers, boolean xpFlag)
	{
	}

	@Override
	public void sendPackRequest(String stage, String levelCode, String stageNum, ArrayList genres)
	{
	}

	@Override
	public void sendGenres(String stage, ArrayList codesAndNums)
	{
	}

	@Override
	public void reportProgress(String code, String nameUnspecified, int status)
	{
	}

	@Override
	public void submitQuizResult(String code, String levelCode, String correctAnswers, int populatedGenres, GenreScore[] genreScores)
	{
	}

	@Override
	public void sendScore(String category, String name, String level, int score)
	{
	}

	@Override
	public void logEvent(String category, String action, String levelCode, int num)
	{
	}

	@Override
	public void sendPlayerInfo(String name, String locale)
	{
	}

	@Override
	public void reportError(String message, String stack)
	{
	}

	@Override
	public void saveSetting(String key, String value)
	{
	}

	@Override
	public void updateProfile(String gender, String ageBand)
	{
	}

	@Override
	public void openPurchase(int gameId, String itemId, boolean coins, boolean consumable)
	{
	}

	@Override
	public void logSession(String language, String playingMode, String region, int correctAnswers, int score, int packId)
	{
	}
}
