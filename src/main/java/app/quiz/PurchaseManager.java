/*
 * Tracks pack purchases between client and server. purchasePack records a purchase as
 * unacknowledged, persists that list through GameSettings, sends an ecommerce message and spends
 * from the coin wallet. onMessage removes the record when the server acknowledges it and posts a
 * PurchaseResult. resumeSession resends every unacknowledged purchase, keeps those as pending and
 * asks for the owned-products list; the reply merges the pending ones, refreshes the game
 * selection and notifies PackListeners. init must run before getInstance returns anything.
 */
package app.quiz;

import app.game.GameSettings;
import app.game.PurchaseRecord;
import app.game.PurchasedProduct;
import app.games.GameCatalog;
import app.protocol.Message;
import app.protocol.MessageListener;
import app.protocol.MessageType;
import app.screen.BaseGameView;
import app.screen.Events;
import java.util.ArrayList;
import java.util.Iterator;
import ads.core.Platform;
import ads.core.ReceiptValidator;
import ads.core.Ticker;
import app.messages.EcommerceMessage;
import app.messages.OwnedProductsMessage;
import app.pack.PackItem;
import app.messages.ValidateReceiptMessage;

public class PurchaseManager
implements MessageListener
{
	/**
	 * Set by the first init call; later init calls are ignored, and getInstance returns null
	 * before any init.
	 */
	private static PurchaseManager instance;
	private GameSettings gameContext;
	private ServerConnection server;
	/**
	 * PurchasedProduct records sent but not yet acknowledged, loaded at construction and saved
	 * back through GameSettings after every add or remove.
	 */
	private ArrayList unackedPurchases;
	private ArrayList pendingCallbacks = new ArrayList();
	private ArrayList listeners = new ArrayList();
	/**
	 * Purchases resent by resumeSession, merged into the next owned-products reply and then
	 * cleared.
	 */
	private ArrayList pendingProducts = new ArrayList();
	private boolean forceRefresh;
	private PurchaseManager(GameSettings settings, ServerConnection server)
	{
		gameContext = settings;
		this.server = server;
		unackedPurchases = settings.loadTempChecksums();
	}
	public static void init(GameSettings settings, ServerConnection server)
	{
		if(instance != null)
			return;
		instance = new PurchaseManager(settings, server);
	}
	public static PurchaseManager getInstance()
	{
		return instance;
	}
	private boolean isPackId(int value)
	{
		// Ids from 3000000 up to but not including 4000000 count as packs: 3999999 is a pack,
		// 4000000 is not.
		return value >= 3000000 && value < 4000000;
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
		// Any non-zero error code is logged and the message dropped, whatever its type.
		if(message.getErrorCode() != 0)
		{
			System.out.println("ERROR from server: " + message.getErrorCode());
			return;
		}
		if(message.getMessageType() == MessageType.ECOMMERCE)
		{
			EcommerceMessage adata = (EcommerceMessage)message;
			// Type 4 is the code that purchasePack and resumeSession send, so this branch handles
			// the server's acknowledgement of a purchase.
			if(adata.getType() == 4)
			{
				PurchasedProduct product = null;
				// Only the first record with a matching product id is removed, so a product
				// recorded twice needs two acknowledgements.
				for(Iterator iterator = unackedPurchases.iterator(); iterator.hasNext();)
				{
					PurchasedProduct item = (PurchasedProduct)iterator.next();
					if(item.productId != adata.getProductId())
						continue;
					product = item;
					break;
				}
				if(product != null)
				{
					unackedPurchases.remove(product);
					System.out.println("Removing prodId: " + product.productId);
					System.out.println("unAckedPurchasedProducts length: " + unackedPurchases.size());
					gameContext.saveTempChecksums(unackedPurchases);
					EventBus.getInstance().post(new PurchaseResult(product.productId, true));
				}
				else
				{
					System.out.println("WARNING: Received ack for a product we have no record of purchasing");
					// An ack with no matching record triggers a new owned-products request after a
					// delay of 3000, but only when the server pushed the message.
					if(message.isPushFlag())
						Platform.instance.scheduleOnce(new OwnedProductsRetry(), 3000, true);
				}
			}
		} else if(message.getMessageType() == MessageType.GET_PRODUCTS_OWNED)
		{
			// Assumes the current screen is a BaseGameView; this cast throws for any other screen.
			BaseGameView gamescreen = (BaseGameView)Events.Tracker.getCurrentScreen();
			OwnedProductsMessage gdata = (OwnedProductsMessage)message;
			ArrayList productIds = gdata.getProductIds();
			ArrayList quizIds = null;
			if(GameCatalog.getSelectedGame().id == 29)
				quizIds = gdata.getQuizIds();
			else
				quizIds = null;
			int i = 0;
			ArrayList packs = new ArrayList();
			// Pack ids are removed from productIds in place; decrementing i after each removal
			// keeps the element that shifts into slot i from being skipped.
			for(; i < productIds.size(); ++i)
			{
				int id = (Integer)productIds.get(i);
				if(isPackId(id))
				{
					packs.add(id);
					productIds.remove(i);
					--i;
				}
			}
			// Resent purchases may not be in the server's list yet, so each non-pack one is added
			// locally: non-premium ones go to quizIds when that list exists (game id 29), all
			// others to productIds.
			for(i = 0; i < pendingProducts.size(); ++i)
			{
				PurchasedProduct ppc = (PurchasedProduct)pendingProducts.get(i);
				if(!isPackId(ppc.productId))
				{
					if(!ppc.premium && quizIds != null)
						quizIds.add(ppc.productId);
					else productIds.add(ppc.productId);
				}
			}
			// The last argument is the inverse of the force flag most recently passed to
			// resumeSession.
			gamescreen.showGameSelection(productIds, quizIds, !forceRefresh);
			pendingProducts.clear();
			for(i = 0; i < listeners.size(); ++i)
			{
				PackListener listener = (PackListener)listeners.get(i);
				listener.onPacksUpdated();
			}
			if(pendingCallbacks.size() > 0)
			{
				Iterator iterator = pendingCallbacks.iterator();
				if(iterator.hasNext())
				{
					iterator.next();
					throw new NullPointerException();
				}
			}
		} else if(message.getMessageType() == MessageType.VALIDATE_RECEIPT)
		{
			// Receipt validation results are handed straight to the platform's validator.
			ReceiptValidator validator = Platform.instance.getReceiptValidator();
			ValidateReceiptMessage bmessage = (ValidateReceiptMessage)message;
			validator.onValidated(bmessage.getProduct(), bmessage.getResult(), bmessage.getDetails());
		}
	}
	public void addListener(PackListener listener)
	{
		listeners.add(listener);
	}
	public void purchasePack(PackItem pack, boolean coins, String identifier)
	{
	    // The coins flag picks the pack's coin cost, otherwise its price; that same value is
	    // recorded, sent and spent.
	    int cost = -1;
	    if(coins)
	        cost = pack.getCost();
	    else
	        cost = pack.getPrice();
		BaseGameView gamescreen = (BaseGameView)Events.Tracker.getGameView();
		gamescreen.setTurnState(pack.getProductId(), coins, identifier);
		PurchasedProduct product = new PurchasedProduct(pack.getProductId(), cost, coins, "PACK");
		// The record is persisted before the message is sent, so resumeSession can resend it if no
		// ack arrives.
		unackedPurchases.add(product);
		gameContext.saveTempChecksums(unackedPurchases);
		EcommerceMessage sdata = new EcommerceMessage(Session.getInstance().getPlayerId(), 4, cost, "PACK");
		sdata.setProductId(pack.getProductId());
		sdata.setCoins(coins);
		server.sendMessage(sdata);
		CoinWallet wallet = CoinWallet.getInstance();
		String value = pack.getGroupCode() + "_pack";
		wallet.spend(cost, false, "PACK", value, false);
	}
	public void requestOwnedProducts()
	{
		server.sendMessage(new OwnedProductsMessage(Session.getInstance().getPlayerId()));
	}
	public void resumeSession(boolean force)
	{
		// Each resend is also added to pendingProducts, so two calls before an owned-products
		// reply add the same purchase twice. The wallet skip flag is set only when something was
		// resent, but the owned-products request is always sent.
		if(unackedPurchases.size() > 0)
		{
			for(Iterator iterator = unackedPurchases.iterator(); iterator.hasNext();)
			{
				PurchasedProduct pp = (PurchasedProduct)iterator.next();
				EcommerceMessage sdata = new EcommerceMessage(Session.getInstance().getPlayerId(), 4, pp.value, pp.source);
				sdata.setProductId(pp.productId);
				sdata.setCoins(pp.premium);
				pendingProducts.add(pp);
				server.sendMessage(sdata);
			}
			CoinWallet wallet = CoinWallet.getInstance();
			wallet.setSkipNext(true);
		}
		forceRefresh = force;
		requestOwnedProducts();
	}
	public void sendPurchaseReceipt(String purchaseData, String signData, String prodId, String orderId, long purchaseTime)
	{
		// The receipt is saved locally before the type 3 message is sent; the balance is attached
		// only when a wallet instance exists.
		PurchaseRecord purchase = new PurchaseRecord(prodId, orderId, purchaseData, signData, purchaseTime);
		gameContext.savePurchase(purchase);
		int platform = Session.getInstance().getPlayerId();
		EcommerceMessage sdata = new EcommerceMessage(platform, 3, 0, purchaseData);
		CoinWallet wallet = CoinWallet.getInstance();
		if(wallet != null)
			sdata.setBalance(wallet.getBalance());
		sdata.setSignData(signData);
		sdata.setProductCode(prodId);
		sdata.setOrderId(orderId);
		sdata.setTime(purchaseTime);
		server.sendMessage(sdata);
	}

	public static interface PackListener
	{
		public void onPacksUpdated();
	}

	/**
	 * Ticker used for the delayed retry; each tick asks the server again for owned products.
	 */
	private class OwnedProductsRetry
	implements Ticker
	{
		@Override
		public void tick()
		{
			requestOwnedProducts();
		}

		private OwnedProductsRetry()
		{
		}
	}
}
