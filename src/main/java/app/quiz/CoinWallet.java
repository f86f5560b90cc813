/*
 * Keeps the player's coin balance as a process-wide singleton and keeps it in step with the server
 * through ecommerce messages. init must run before getInstance returns anything but null. spend,
 * addCoins and awardBonus change the balance, save it through storage.setWordEncoding, and can
 * keep a per-reason running tally in two index-aligned collections that updateEntry maintains and
 * saves. onMessage applies server pushes and balance replies, and reset with skipNext lets a local
 * resend finish before a server balance is accepted again. Balance listeners hear of every change,
 * and depleted listeners hear when a spend leaves zero or less.
 */
package app.quiz;

import ads.core.Platform;
import app.messages.EcommerceMessage;
import app.game.GameSettings;
import app.screen.BaseScreen2;
import app.screen.Events;
import app.supporter.CurrencyBuyScreen;
import app.games.GameCatalog;
import app.protocol.Message;
import app.protocol.MessageListener;
import app.protocol.MessageType;
import java.util.ArrayList;

public class CoinWallet implements MessageListener
{
	/**
	 * Shared zero-length array that entryCounts points to once its last tally is removed.
	 */
	public static final int[] EMPTY_INTS = new int[0];
	
	/**
	 * Reason names, index-aligned with entryCounts: the count at position i belongs to the name at
	 * position i.
	 */
	private ArrayList entryNames;
	private int[] entryCounts;
	private ArrayList balanceListeners = new ArrayList();
	private ArrayList depletedListeners = new ArrayList();
	private static CoinWallet instance;
	
	private ServerConnection eventLog;
	private int balance;
	private GameSettings storage;
	private CurrencyBuyScreen stats;
	/**
	 * Set when entryNames gains or loses a name, so the names are saved only then; cleared after
	 * saving.
	 */
	private boolean dirty;
	private boolean opened;
	/**
	 * When set, the next type-1 balance reply is ignored and the flag is cleared; reset sets it
	 * after resending the tallies, and a type-6 reply also clears it.
	 */
	private boolean skipNext;
	
	private CoinWallet(GameSettings storage, ServerConnection eventLog)
	{
		this.storage = storage;
		this.eventLog = eventLog;
		// The saved balance is read back here and written through setWordEncoding on every change.
		this.balance = storage.getEncodedWordLetters();
		stats = new CurrencyBuyScreen();
		addBalanceListener(stats);
		stats.setWallet(this);
		opened = storage.hasOpenedCurrency();
		entryNames = storage.getReasons();
		entryCounts = storage.getWorkingData();
		// Trims whichever saved collection is longer so names and counts stay aligned; for example
		// 3 names and 2 counts keep only the first 2 names.
		if(entryNames.size() > entryCounts.length)
		{
			entryNames = new ArrayList(entryNames.subList(0, entryCounts.length));
		}
		else if(entryCounts.length > entryNames.size())
		{
			int[] newCounts = new int[entryNames.size()];
			for(int i = 0; i < entryNames.size(); i++)
			{
				newCounts[i] = entryCounts[i];
			}
			entryCounts = newCounts;
		}
	}
	
	/**
	 * Only the first call builds the wallet, and later calls with other arguments are ignored.
	 */
	public static void init(GameSettings storage, ServerConnection eventLog)
	{
		if(instance != null)
		{
			return;
		}
		instance = new CoinWallet(storage, eventLog);
	}
	
	public static CoinWallet getInstance()
	{
		return instance;
	}
	
	/**
	 * Values over a million show whole millions and values over 10,000 show whole thousands,
	 * truncated: 2,500,000 gives "2M", 15,999 gives "15K", and exactly 10,000 stays "10000".
	 */
	public static String formatCount(int i)
	{
		if(i > 1000000)
		{
			return Integer.toString(i / 1000000) + 'M';
		}
		if(i > 10000)
		{
			return Integer.toString(i / 1000) + 'K';
		}
		return Integer.toString(i);
	}
	
	/**
	 * The flag tells listeners how to read the first argument: true means a change (negative for
	 * spends), false means the new absolute balance from setBalance.
	 */
	private void notifyBalanceListeners(int delta, boolean set)
	{
		for(int i = 0; i < balanceListeners.size(); i++)
		{
			((BalanceListener)balanceListeners.get(i)).onBalanceChanged(delta, set);
		}
	}
	
	/**
	 * Adds delta to the tally for reason, appending a new entry when the reason is not yet listed,
	 * and drops the entry once its tally reaches zero.
	 */
	private void updateEntry(int delta, String reason, boolean earn)
	{
		
		// A null reason leaves the tallies untouched and saves nothing.
		if(reason == null) return;
		int index = entryNames.indexOf(reason);
		if(index == -1)
		{
			int[] newCounts = new int[entryCounts.length + 1];
			for(int i = 0; i < entryCounts.length; i++)
			{
				newCounts[i] = entryCounts[i];	
			}
			entryCounts = newCounts;
			entryCounts[newCounts.length - 1] = delta;
			entryNames.add(reason);
			dirty = true;
		}
		else
		{
			// Example: names [HINT, EARN] and counts [-5, 20] with delta 5 for HINT give 0, so
			// both become single-entry lists [EARN] and [20].
			if((entryCounts[index] += delta) == 0)
			{
				// indexOf found the first equal name, and removing by value removes that same
				// first occurrence, so the two collections stay aligned.
				entryNames.remove(entryNames.get(index));
				if(this.entryCounts.length == 1)
				{
					this.entryCounts = EMPTY_INTS;
				}
				else
				{	
					int[] newCounts = new int[entryCounts.length - 1];
					int newIndex = 0;
					for(int i = 0; i < entryCounts.length; i++)
					{
						if(i == index) continue;
						newCounts[newIndex] = entryCounts[i];
						newIndex++;
					}
					entryCounts = newCounts;
				}
				dirty = true;
			}
		}
		// Names are saved only when their list changed, but counts are saved on every call that
		// gets past the null check.
		if(dirty)
		{
			storage.saveReasons(entryNames);
			dirty = false;
		}
		storage.saveWorkingData(entryCounts);
	}
	
	@Override
	public void onOpen()
	{
	}

	@Override
	public void onClose()
	{
	}

	@Override
	public void onMessage(Message message)
	{
		// Messages with a nonzero error code are dropped after the type check and change nothing.
		if(message.getMessageType() == MessageType.ECOMMERCE)
		{
			EcommerceMessage em = (EcommerceMessage)message;
			if(message.getErrorCode() != 0) return;
			// A type-3 message that is not a push takes its amount back out of that reason's tally
			// and leaves the balance alone.
			if(em.getType() == 3 && !message.isPushFlag())
			{
				updateEntry(-em.getAmount(), em.getReason(), true);
			}
			if(em.getType() == 3)
			{
				if(em.isPushFlag())
				{
					// Pushed amounts are applied with send false, so they are neither sent back
					// nor tallied.
					addCoins(em.getAmount(), false, em.getReason(), em.getLabel(), false, null);
				}
			}
			else if(em.getType() == 4)
			{
				if(em.isPushFlag())
				{
					spend(em.getAmount(), false, em.getReason(), null, false);
				}
			}
			else if(em.getType() == 6)
			{
				// A type-6 reply overwrites the balance unconditionally.
				setBalance(em.getBalance());
				skipNext = false;
			}
			else if(em.getType() == 1)
			{
				// A type-1 reply only raises the balance, and only when the local balance is not
				// below the saved one: local 50, saved 50 and server 80 gives 80, while local 40
				// with saved 50 keeps 40.
				if(!skipNext && this.balance < em.getBalance() && storage.getEncodedWordLetters() <= this.balance && 
						storage.getEncodedWordLetters() <= em.getBalance())
				{
					setBalance(em.getBalance());
				}
				skipNext = false;
			}
		}
	}
	
	public void addBalanceListener(BalanceListener listener)
	{
		this.balanceListeners.add(listener);
	}
	
	public void removeBalanceListener(BalanceListener listener)
	{
		this.balanceListeners.remove(listener);
	}
	
	public void addDepletedListener(DepletedListener listener)
	{
		this.depletedListeners.add(listener);
	}
	
	/**
	 * Does nothing for a zero count or while the game view's tutorial is active; otherwise
	 * subtracts count and saves the balance before any message goes out.
	 */
	public void spend(int count, boolean send, String reason, String category, boolean suffix)
	{
		if(count == 0) return;
		if((Events.Tracker.getGameView().getTutorial() != null) &&
				Events.Tracker.getGameView().getTutorial().isActive()) return;
		balance -= count;
		int pid = Session.getInstance().getPlayerId();
		int sendCount = count * -1;
		storage.setWordEncoding(balance);
		if(send)
		{
			// The tally and the server only hear of the spend when send is set, and both get the
			// negative amount.
			updateEntry(sendCount, reason, false);
			eventLog.sendMessage(new EcommerceMessage(pid, 3, sendCount, reason));
		}
		if(category != null)
		{
			if(suffix)
			{
				// With suffix, the analytics category gets the last game's code as a prefix, so
				// category C for game code G is logged as G_C.
				category = GameCatalog.getLastGame().code + "_" + category;
			}
			Platform.instance.getAnalytics().logCurrency(category, reason, count);
		}
		notifyBalanceListeners(sendCount, true);
		// Fires on every spend that leaves the balance at zero or below, not only the first one.
		if(this.balance <= 0)
		{
			for(DepletedListener listener: (ArrayList<DepletedListener>)this.depletedListeners)
			{
				listener.onDepleted();
			}
		}
	}
	
	/**
	 * Shows the purchase screen, returning to returnScreen, and records the first opening once in
	 * storage and analytics.
	 */
	public void openPack(BaseScreen2 returnScreen)
	{
		stats.setParent(returnScreen);
		Events.Tracker.showScreen(stats);
		if(!opened)
		{
			opened = true;
			storage.markCurrencyOpened();
			Platform.instance.getAnalytics().trackEvent("has_opened_pack_currency");
		}
	}
	
	public int getBalance()
	{
		return balance;
	}
	
	public String getBalanceText()
	{
		// Reads the balance through getInstance, so it shows the singleton's balance with the same
		// thresholds as formatCount.
		int count = getInstance().getBalance();
		if(count > 1000000)
		{
			return Integer.toString(count / 1000000) + 'M';
		}
		if(count > 10000)
		{
			return Integer.toString(count / 1000) + 'K';
		}
		return Integer.toString(count);
	}
	
	public int queryStat(int param1, int param2)
	{
		return stats.getOfferPrice(param1, param2);
	}
	
	/**
	 * Does nothing for a zero count or while the active game is frozen. Per-reason totals change
	 * only when updateEntries or send is set.
	 */
	public void addCoins(int count, boolean send, String reason, String category, boolean updateEntries, StudyItem item)
	{
		if(count == 0) return;
		if((Events.Tracker.getGameView().getTutorial() != null) &&
				Events.Tracker.getGameView().getTutorial().isActive()) return;
		balance += count;
		if(updateEntries || send)
		{
			updateEntry(count, reason, false);
		}
		storage.setWordEncoding(this.balance);
		if(send)
		{
			int pid = Session.getInstance().getPlayerId();
			EcommerceMessage ec = new EcommerceMessage(pid, 3, count, reason);
			ec.setLabel(category);
			eventLog.sendMessage(ec);
			String eventName = reason;
			// For reasons starting with BONUS, the analytics name drops everything from the last
			// '-', so BONUS-x-3 becomes BONUS-x; a '-' at index 0 is not stripped.
			if(reason.startsWith("BONUS"))
			{
				int index = reason.lastIndexOf('-');
				if(index > 0)
				{
					eventName = reason.substring(0, index);
				}
			}
			String baseName = eventName;
			String prefix = null;
			if(item != null)
			{
				prefix = item.getCategoryName();
			}
			if(prefix != null)
			{
				// The item's category name, when present, prefixes the event name, while baseName
				// keeps the unprefixed reason.
				eventName = prefix + "_" + eventName;
			}
			Platform.instance.getAnalytics().logCurrency(eventName, baseName, count);
		}
		notifyBalanceListeners(count, true);
		// The item's own score grows only for the reason EARN or a reason starting with BONUS.
		if(item != null && (reason == "EARN" || reason.startsWith("BONUS")))
		{
			item.addScore(count);
		}
	}
	
	/**
	 * Unlike addCoins, there is no zero or tutorial check: the amount is always added, tallied and
	 * sent with its source, label, time and category.
	 */
	public void awardBonus(int count, String reason, String category, String source, String sourceName, String timeText, long time)
	{
		balance += count;
		updateEntry(count, reason, false);
		storage.setWordEncoding(this.balance);
		int pid = Session.getInstance().getPlayerId();
		EcommerceMessage ec = new EcommerceMessage(pid, 3, count, reason);
		ec.setSource(source);
		ec.setLabel(sourceName);
		ec.setTimeText(timeText);
		ec.setTime(time);
		ec.setCategory(category);
		eventLog.sendMessage(ec);
		Platform.instance.getAnalytics().logCurrency(reason, reason, count);
		notifyBalanceListeners(count, true);
	}
	
	/**
	 * delta true sends a type-6 message and false a type-1 message, each carrying the current
	 * balance.
	 */
	public void sendSnapshot(boolean delta)
	{
		int pid = Session.getInstance().getPlayerId();
		EcommerceMessage em = new EcommerceMessage(pid, delta ? 6 : 1);
		em.setBalance(this.balance);
		eventLog.sendMessage(em);
	}
	
	/**
	 * With noSend, all tallies are cleared and saved and a type-6 snapshot goes out. Otherwise
	 * every tally is resent as a type-3 message, followed by a type-1 snapshot.
	 */
	public void reset(boolean noSend)
	{
		int pid = Session.getInstance().getPlayerId();
		if(noSend)
		{
			entryNames.clear();
			entryCounts = EMPTY_INTS;
			storage.saveReasons(entryNames);
			storage.saveWorkingData(entryCounts);
			sendSnapshot(true);
		}
		else
		{
			if(entryNames.size() > 0)
			{
				for(int i = 0; i < entryNames.size(); i++)
				{
					eventLog.sendMessage(new EcommerceMessage(pid, 3, 
							entryCounts[i], (String)entryNames.get(i)));
				}
				// Only set when something was resent, so the next type-1 reply cannot raise the
				// balance.
				skipNext = true;
			}
			sendSnapshot(false);
		}
		
	}
	
	public void removeDepletedListener(DepletedListener listener)
	{
		this.depletedListeners.remove(listener);
	}
	
	/**
	 * Listeners receive the new balance itself with the flag false, not a difference.
	 */
	public void setBalance(int balance)
	{
		this.balance = balance;
		storage.setWordEncoding(balance);
		notifyBalanceListeners(balance, false);
	}
	
	public void setSkipNext(boolean next)
	{
		this.skipNext = next;
	}
	
	public void updateStat(int param1, int param2)
	{
		stats.selectOffer(param1, param2);
	}
	
	public interface DepletedListener
	{
		void onDepleted();
	}
	
	public interface BalanceListener
	{
		/**
		 * A listener must treat delta as a change when the flag is true and as the absolute
		 * balance when it is false.
		 */
		void onBalanceChanged(int delta, boolean send);
	}

}
