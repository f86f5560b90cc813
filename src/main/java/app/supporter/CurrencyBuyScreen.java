/*
 * Shows four coin packs as cards in two columns, loads their store products and buys them through
 * the billing manager, crediting the wallet on success. The constructor picks price tables and
 * product ids for the selected game and registers the screen as a purchase listener. onHide
 * requests product details, which come back in onProductsLoaded and fill each card's buy button.
 * An offer set through selectOffer replaces one card's price with a discounted amount, makes its
 * border flash on a 500 ms timer, and makes leaving the screen ask for confirmation. setWallet
 * must be called before sizing or hiding, since both update the balance label from the wallet.
 */
package app.supporter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Random;

import ads.core.PurchaseManager;
import ads.core.PurchaseListener;
import ads.core.Colors;
import ads.core.Config;
import ads.core.LanguageIds;
import ads.core.OsType;
import ads.core.Platform;
import ads.core.Product;
import ads.core.TaskHandle;
import ads.core.Ticker;
import app.graphics.Align;
import app.graphics.Canvas;
import app.graphics.Color;
import app.graphics.Paint;
import app.graphics.PaintStyle;
import app.graphics.TouchEvent;
import app.games.GameCatalog;
import app.games.Settings;
import app.paging.Layout;
import app.paging.TabBar;
import app.promo.ChoiceListener;
import app.promo.PromoChoice;
import app.quiz.CoinWallet;
import app.screen.BaseGameView;
import app.screen.Events;
import app.screen.PanelScreen;
import app.ui.ClickableWidget;
import app.ui.FrameStyle;
import app.ui.Separator;
import app.ui.TextButton;
import app.ui.TextListener;
import app.ui.Visitable;
import app.ui.Widget;
import app.ui.WordLabel;

public class CurrencyBuyScreen extends PanelScreen implements Visitable, TextListener, PurchaseListener, CoinWallet.BalanceListener {

	/**
	 * Parallel arrays indexed by pack level 0 to 3: label text id, product name suffix and card
	 * image.
	 */
	public static final int[] labelIds = new int[] {LanguageIds.CURRENCY_LEVEL_1,LanguageIds.CURRENCY_LEVEL_2,LanguageIds.CURRENCY_LEVEL_3,LanguageIds.CURRENCY_LEVEL_4};
	public static final String[] currencyLevelNames = new String[] {"currency_level_1","currency_level_2","currency_level_3","currency_level_4"};
	public static final String[] coinImages = new String[] {"shop/coins_level_1.png","shop/coins_level_2.png","shop/coins_level_3.png","shop/coins_level_4.png"};
	/**
	 * Base coin amounts per level for each game variant; the constructor points basePrices at one
	 * of these.
	 */
	public static final int[] defaultPrices = new int[] {4000,10000,25000,80000};
	public static final int[] quizPrices = new int[] {2000,6000,16000,40000};
	public static final int[] level29Prices = new int[] {1300,3000,8000,20000};
	/**
	 * Offer amounts, three per level; level 2 at offer level 1 reads entry 7, which is 38000 here.
	 */
	public static final int[] defaultOffers = new int[] {5500,6500,8000,12500,15000,20000,32000,38000,50000};
	public static final int[] quizOffers = new int[] {2500,3000,4000,7500,9000,12000,20000,24000,32000};
	public static final int[] level29Offers = new int[] {1500,2000,2600,4000,5000,6000,12500,15000,20000};
	/**
	 * Chosen by the constructor from the tables above; being static, the most recently constructed
	 * screen decides them.
	 */
	public static int[] basePrices;
	public static int[] offerPrices;
	
	/**
	 * Store product id per level, filled by the constructor; purchase requests and result matching
	 * both use these.
	 */
	public static String[] productIds = new String[currencyLevelNames.length];
	/**
	 * Loaded products whose id is in productIdSet, kept in the order the store returned them;
	 * cards look up their product by position, not by id.
	 */
	private ArrayList<Product> availableProducts = new ArrayList<Product>();
	private HashSet<String> productIdSet = new HashSet<String>();
	private Random random = new Random();
	/**
	 * -1 means no offer is selected; otherwise this is the level whose price is replaced by an
	 * offer.
	 */
	private int selectedIndex = -1;
	/**
	 * Current border color of the selected card, toggled by OfferTimer.
	 */
	private Color flashColor = Colors.FLASH_PRIMARY;
	private OfferTimer offerTimer = new OfferTimer();
	private Paint paint = Platform.instance.createPaint(); 	
	
	private TextButton closeButton, infoButton, storeButton;
	private TabBar itemList;
	private WordLabel coinsLabel;
	private CurrencyItem[] items;
	private Layout leftColumn, rightColumn, content, headerPanel;
	private PurchaseManager billing;
	private int padding;
	private boolean isWide;
	private boolean iapError;
	/**
	 * Which of the three offer prices of the selected level applies.
	 */
	private int offerLevel;
	/**
	 * Height of the offer row, set in the selected card's setSize and read by every card's
	 * setLocation to place its price label.
	 */
	private int offerRowY;
	private CoinWallet wallet;
	/**
	 * Set by selectOffer and cleared after a successful purchase; while it is set together with a
	 * selection, onExit asks before leaving.
	 */
	private boolean selectionChanged;

	/**
	 * Flashes the selected card's border: every 500 ms it swaps between two colors and asks for a
	 * redraw.
	 */
	class OfferTimer implements Ticker {
		int ticks;
		TaskHandle timer;
		
		/**
		 * Cancels any running timer first, so restarting never leaves two timers ticking, then
		 * counts from zero.
		 */
		void start() {
			if(timer!=null) timer.cancel();
			timer = Platform.instance.scheduleRepeating(this,500,true);
			ticks = 0;
		}
		
		void stop() {
			if(timer!=null) timer.cancel();
		}

		@Override
		public void tick() {
			if(timer==null) return;
			ticks++;
			// Ends the flash once the selection is cleared, or on the 21st tick about ten seconds
			// in, and leaves the primary color.
			if(selectedIndex==-1 || ticks>20) {
				timer.cancel();
				timer = null;
				flashColor = Colors.FLASH_PRIMARY;
			} else {
				// Even ticks show the primary color, odd ticks the secondary one.
				flashColor = (ticks % 2 == 0 ? Colors.FLASH_PRIMARY : Colors.FLASH_SECONDARY);
				Events.Tracker.scheduleRedraw();
			}
		}
	}
	
	/**
	 * One coin pack card with a title, price and offer lines, a coin image, and a buy button that
	 * purchases the product for its level.
	 */
	private class CurrencyItem extends Widget {
		private WordLabel titleLabel, priceLabel, offerLabel;
		private TextButton buyButton;
		private Separator icon;
		private int index, margin;
		public  CurrencyItem(Widget parent, int index) {
			super(parent);
			this.index = index;
			titleLabel = new WordLabel(this);
			titleLabel.setWrapText(true);
			titleLabel.setBackground(null);
			titleLabel.setAlignment(Align.CENTER);
			titleLabel.setFontColor(Colors.title);
			priceLabel = new WordLabel(this);
			priceLabel.setWrapText(true);
			priceLabel.setBackground(null);
			priceLabel.setAlignment(Align.CENTER);
			priceLabel.setFontColor(Colors.PRICE_TEXT);
			offerLabel = new WordLabel(this);
			offerLabel.setWrapText(true);
			offerLabel.setBackground(null);
			offerLabel.setAlignment(Align.CENTER);
			offerLabel.setFontColor(Colors.OFFER_TEXT);
			offerLabel.setBold();
			buyButton = new TextButton(this);
			buyButton.setStyle(FrameStyle.EDGED);
			buyButton.setWrapEnabled(true);
			icon = new Separator(this);
			icon.setImageName(coinImages[index]);
			icon.setDrawMode(2);
		}
		/**
		 * Adds thousands separators recursively. For 1005000 it returns formatCoins(1005) + ",000"
		 * = "1,005,000", and the zero padding keeps three digits in each group.
		 */
		private String formatCoins(int number) {
			if(number < 1000) return Integer.toString(number);
			int thousand = number / 1000;
			int rest = number % 1000;
			if(rest < 10) {
				return formatCoins(thousand) + ",00"+rest;
			} else if(rest < 100){
				return formatCoins(thousand) + ",0"+rest;
			} else {
				return formatCoins(thousand) + "," + rest;
			}
		}
		@Override
		public void draw(Canvas canvas) {
			super.draw(canvas);
			icon.draw(canvas);
			// Only the selected card's border uses the flashing color.
			paint.setColor(selectedIndex == index ? flashColor : Colors.border);
			canvas.drawRoundRect(left, top, width, height, margin, margin, paint);
			titleLabel.draw(canvas);
			// Price and offer rows are drawn only in the isWide layout; otherwise the title
			// carries the price text.
			if(isWide) {
				if(offerLabel.currentText().length()>0) offerLabel.draw(canvas);
				if(priceLabel!=null) priceLabel.draw(canvas);
			}
			buyButton.draw(canvas);
		}
		@Override
		public void setLocation(int x, int y) {
			super.setLocation(x, y);
			// The image inset is a quarter of margin, which setSize derives as a tenth of the card
			// width.
			int halfMargin = margin/4;
			int small = padding*6;
			if(isWide) {
				titleLabel.setLocation(x + small, y + padding);
				if(offerLabel.currentText().length()>0) {
					offerLabel.setLocation(x+small, y+padding + (int)(titleLabel.getHeight() * 0.9));
				}
				// With a selection, the price label moves down by 60% of the offer row height to
				// make room for the offer line.
				if(selectedIndex!=-1) {
					priceLabel.setLocation(x+small, y + (int)(titleLabel.getHeight() + offerRowY *0.6) + padding);
				} else {
					priceLabel.setLocation(x+small, y+titleLabel.getHeight()+padding);
				}
				icon.setLocation(x+halfMargin, y+(int)(height*0.4)+padding);
			} else {
				titleLabel.setLocation(x+small, y + padding);
				icon.setLocation(x+halfMargin, y + (int)(height*0.25)+padding);
				int selected = selectedIndex;
			}
			
			// Anchors the buy button near the bottom right, leaving an eighth of its width and a
			// third of its height as a gap.
			buyButton.setLocation(x+width-buyButton.getWidth2()-buyButton.getWidth2()/8, y+height-buyButton.getHeight()-buyButton.getHeight()/3);
		}
		@Override
		public void setSize(int width, int height) {
			super.setSize(width, height);
			Config config = Platform.instance.getConfig();
			double widthRatio = config.pxToInchesX(width);
			double heightRatio = config.pxToInchesY(height);
			// Cards smaller than 0.7 inch in either direction get a larger buy button below: 60%
			// by 40% of the card instead of 40% by 25%.
			boolean bigText = widthRatio < 0.7 || heightRatio < 0.7;
			margin = width/10;
			padding = config.dpToPx(3);
			paint.setStrokeWidth(padding);
			int halfMargin = margin / 2;
			int inner = width-padding*10;
			int innerWidth = width-halfMargin;
			int innerHeight = height - padding * 2;
			// The selected card shows its base amount in the offer label, while getPrice gives the
			// offer amount for the price text. Other cards clear the label, which also makes draw
			// and the layout code skip it.
			if(selectedIndex==index) {
				offerRowY = (int)(innerHeight * 0.1);
				offerLabel.setSize(inner, offerRowY);
				offerLabel.setText(formatCoins(basePrices[index]));
			} else {
				offerLabel.setText("");
			}
			if(isWide) {
				titleLabel.setSize(inner,(int)(innerHeight*0.2));
				titleLabel.setText(Platform.instance.getString(labelIds[index]).toUpperCase());
				if(selectedIndex==index) {
					offerRowY = (int)(innerHeight * 0.1);
					offerLabel.setSize(inner, offerRowY);
				}
				priceLabel.setSize(inner, (int)(innerHeight*(selectedIndex!=-1 ? 0.15 : 0.2)));
				priceLabel.setText(formatCoins(getPrice(index)) + " " + Platform.instance.getString(LanguageIds.CURRENCY_NAME));
				icon.setSize(innerWidth,(int)(innerHeight*0.58));
			} else {
				// In this layout the whole line sits in the title; on the selected card the base
				// amount is wrapped in <S> tags before the offer amount.
				String priceString = selectedIndex==index ? 
						Platform.instance.getString(labelIds[index]) + ": <S>" + formatCoins(basePrices[index]) + "</S> " + formatCoins(getPrice(index)) + " " + Platform.instance.getString(LanguageIds.CURRENCY_NAME)
						: 
						Platform.instance.getString(labelIds[index]) + ": " + formatCoins(getPrice(index)) + " " + Platform.instance.getString(LanguageIds.CURRENCY_NAME);
				titleLabel.setSize(inner, (int)(innerHeight*0.25));
				titleLabel.setText(priceString);
				icon.setSize(innerWidth,(int)(innerHeight*0.72));
			}
			buyButton.setSize((int)(width * (bigText ? 0.6 : 0.4)), (int)(height * (bigText ? 0.4: 0.25)));
			buyButton.setForceTwoLine(false);
			// The button label is chosen in this order: store error, then loading text while no
			// product exists at this card's position, then that product's title.
			if(iapError) {
				buyButton.setTextResId(LanguageIds.STORE_ERROR_BUTTON);
				Events.Tracker.refresh();
			} else if(availableProducts==null || availableProducts.size() <= index) {
				buyButton.setText(Platform.instance.getString(LanguageIds.PRODUCTS_LOADING) + " ...");
			} else {
				String label = availableProducts.get(index).getTitle();
				buyButton.setText(label);
			}
		}

		@Override
		public void onTouch(TouchEvent e) {
			// Touches already handled elsewhere are ignored; on a store error, any touch shows the
			// error message and is consumed.
			if(e.isConsumed()) return;
			if(iapError) {
				e.setConsumed(true);
				Events.Tracker.showMessage(LanguageIds.STORE_ERROR);
				return;
			}
			if(availableProducts==null){
				return;
			}
			// Only a release inside the card starts a purchase of this level's product id; the
			// outcome arrives in onPurchaseResult.
			if(!e.isRelease()) return;			
			if(isTouchInside(e)) {
				if(billing!=null) billing.purchase(productIds[index]);			
			}
		}
		
	}
	
	/**
	 * Game 29 uses bare level names as product ids and its own price tables, game 31 uses the quiz
	 * tables, and other games use the defaults with an id prefix chosen by game and OS.
	 */
	public CurrencyBuyScreen() {
		super("CurrencyBuy",null);
		paint.setStyle(PaintStyle.STROKE);
		paint.setColor(Colors.border);
		closeButton = new TextButton(this,this);
		closeButton.setWrapEnabled(true);
		closeButton.setTextResId(LanguageIds.CLOSE_BUTTON);
		Settings game = GameCatalog.getSelectedGame();
		if(game.id == 29) {
			basePrices = level29Prices;
			offerPrices = level29Offers;
			storeButton = new TextButton(this,this);
			for(int ii=0;ii<coinImages.length;ii++) {
				productIds[ii] = currencyLevelNames[ii];
			}
		} else {
			basePrices = (game.id == 31 ? quizPrices : defaultPrices);
			offerPrices = (game.id == 31 ? quizOffers : defaultOffers);
			storeButton = new TextButton(this,this);
			String prefix = (game.id == 31 ? "com.weltevia.quiz." : (Platform.instance.getOsType() == OsType.ANDROID ? "com.weltevia.allapps." : "com.weltevia.wordgames."));
			if(Platform.instance.getOsType() != OsType.ANDROID && game.id == 27) {
				prefix = "com.weltevia.arrowcrossword.";
			}
			for(int ii=0;ii<coinImages.length;ii++) {
				productIds[ii] = prefix + currencyLevelNames[ii];
			}
		}
		// The set lets onProductsLoaded and onPurchaseResult drop products and results whose ids
		// do not belong to this screen.
		for(int ii=0;ii<currencyLevelNames.length;ii++) {
			productIdSet.add(productIds[ii]);
		}
		storeButton.setWrapEnabled(true);
		itemList = new TabBar(this,new TextButton[] {storeButton});
		itemList.setSpacingStyle(30);
		coinsLabel = new WordLabel(this);
		coinsLabel.setWrapText(true);
		coinsLabel.setBackground(null);
		coinsLabel.setHeightRatio(1);
		items = new CurrencyItem[4];
		
		for(int ii=0;ii<4;ii++) {
			items[ii] = new CurrencyItem(this, ii);
		}
		
		leftColumn = new Layout(this, false);
		rightColumn = new Layout(this, false);
		leftColumn.addChild(items[0],50,1);
		leftColumn.addChild(items[1],50,1);
		rightColumn.addChild(items[2],50,1);
		rightColumn.addChild(items[3],50,1);
		
		content = new Layout(this,true);
		content.setBackground(Colors.panelBackground);

		// Content children in order: spacer, balance label, left column, header, right column,
		// then the store bar; setSize later resizes several of them through updateChild.
		content.addChild(new Separator(content),5,2);
		content.addChild(coinsLabel,50,2);
		content.addChild(leftColumn,43,1);
		buildHeader();
		content.addChild(headerPanel,60,2);
		content.addChild(rightColumn,50,1);
		if(itemList!=null) {
			content.addChild(itemList,Platform.instance.getConfig().screenType!=Config.DeviceSize.SMALL_PHONE ? 80 : 50, 2);
		} else {
			content.addChild(new Separator(content),10, 2);
		}
		setCurrentPanel(content);
		
		billing = Platform.instance.getAccount();
		if(billing!=null) {
			// Product and purchase callbacks reach this screen through the listener added here.
			billing.addListener(this); 
		}
	}

	/**
	 * Clears the offer, so getPrice returns base amounts and getOfferTag returns NORMAL.
	 */
	private void resetSelection() {		
		selectedIndex = -1;
		offerLevel = 0;
	}

	private void buildHeader() {
		headerPanel = new Layout(content, true);
		Layout infoRow = new Layout(headerPanel, false);
		infoButton = new TextButton(infoRow,this);
		infoButton.setStyle(FrameStyle.EDGED);
		infoButton.setTextResId(LanguageIds.SUPPORTER_INFO_1);
		infoButton.setWrapEnabled(true);
		infoRow.addChild(new Separator(infoRow), 10, 2);
		infoRow.addChild(infoButton, 100, 1);
		infoRow.addChild(new Separator(infoRow), 10, 2);
		headerPanel.addChild(new Separator(headerPanel), 10, 2);
		headerPanel.addChild(infoRow, 100, 1);
		headerPanel.addChild(new Separator(headerPanel),10, 2);
	}
	
	/**
	 * Returns an offer price only for the selected level. With selectedIndex 1 and offerLevel 2 it
	 * reads offerPrices[5], which is 20000 with the default offers.
	 */
	private int getPrice(int index) {
		if(selectedIndex == index) {
			// offer prices are stored in groups of three per level
			return offerPrices[selectedIndex*3 + offerLevel];
		} else {
			return basePrices[index];
		}
	}

	/**
	 * Tag passed to the wallet with each purchase, naming the offer level that priced it.
	 */
	private String getOfferTag(int index) {
		if(selectedIndex == index) {
			switch(offerLevel) {
			case 0:
				return "OFFER_0";
			case 1:
				return "OFFER_1";
			case 2:
				return "OFFER_2";
			default:
				return "NORMAL";
			}
		} else {
			return "NORMAL";
		}
	}
	
	/**
	 * Leaving with a changed offer selection first asks for confirmation. Only a YES answer clears
	 * the offer and goes back; any other choice keeps the screen open.
	 */
	@Override
	public void onExit() {
		if(selectedIndex!=-1 && selectionChanged) {
			String quit = Platform.instance.getString(LanguageIds.EXIT_CONFIRM_TITLE);
			String desc = Platform.instance.getString(LanguageIds.EXIT_CONFIRM_TEXT);
			String text = quit + " " + desc;
			Events.Tracker.showMessage(text, new ChoiceListener() {
				@Override
				public void onChoice(PromoChoice choice) {
					if(choice == PromoChoice.YES){
						resetSelection();
						goBack();
					}
				}
			});
		} else {
			resetSelection();
			super.onExit();
		}
	}
	
	@Override
	public void onClick(ClickableWidget widget) {
		if(widget == closeButton) {
			BaseGameView bgs = (BaseGameView)Events.Tracker.getGameView();
			bgs.onScreenClosed(this);
		} else if(widget == storeButton) {
			BaseGameView bgs = (BaseGameView)Events.Tracker.getGameView();
			bgs.showRewardedVideo("currency_window");
		} else if(widget == infoButton) {
			BecomeSupporterScreen.show(this);
		}
	}

	@Override
	public void onTextChanged(String text, boolean fromUser) {
	}

	/**
	 * After placement, gives all four cards the smallest title and price text heights found among
	 * them, so every card uses the same font sizes. Offer text gets 75% of the price size, so 40
	 * gives 30.
	 */
	@Override
	public void setLocation(int x, int y) {
		super.setLocation(x, y);
		
		int smallestTitle = Integer.MAX_VALUE;
		int smallestPrice = Integer.MAX_VALUE;
		for(int ii=0;ii<4;ii++) {
			CurrencyItem item = items[ii];
			if(item.titleLabel.getTextHeight() < smallestTitle) {
				smallestTitle = item.titleLabel.getTextHeight();
			}
			if(item.priceLabel.getTextHeight() < smallestPrice) {
				smallestPrice = item.priceLabel.getTextHeight();
			}
		}
		for(int ii=0;ii<4;ii++) {
			CurrencyItem item = items[ii];
			item.titleLabel.setFontSize(smallestTitle);
			item.priceLabel.setFontSize(smallestPrice);
			if(item.offerLabel.currentText().length()>0) {
				item.offerLabel.setFontSize((int)(smallestPrice * 0.75));
			}
		}
	}

	@Override
	public void setSize(int width, int height) {
		// isWide is true for square or portrait sizes, while onTop requires a strictly portrait
		// size.
		isWide = (width <= height);
		Config config = Platform.instance.getConfig();
		boolean onTop = width < height;
		padding = config.dpToPx(3);
		paint.setStrokeWidth(padding);
		int itemMargin = 50;
		if(onTop || config.screenType == Config.DeviceSize.LARGE_TABLET) {
			itemMargin = config.dpToPx(7);
			content.setMargin(itemMargin);
			content.updateChild(coinsLabel, 30, 2);
			if(itemList!=null) {
				content.updateChild(itemList,80, 2);
			}
		} else {
			itemMargin = config.dpToPx(5);
			content.setMargin(itemMargin);
			content.updateChild(coinsLabel, 24, 2);
			if(itemList!=null) {
				content.updateChild(itemList,50, 2);
			}
		}
		// Header height is a tenth of the converted height, clamped to 40 through 80: 600 gives 60
		// and 1200 gives 80.
		int headerSize = Math.min(Math.max(config.dpToPx(height)/10,40),80);
		content.updateChild(headerPanel, headerSize, 2);
		// On the desktop platform the store bar size is set again from the device size, overriding
		// the value chosen above.
		if(Platform.instance.getOsType() == OsType.SWING) {
			int smallBar = config.screenType!=Config.DeviceSize.SMALL_PHONE ? 80 : 50;
			content.updateChild(itemList, smallBar, 2);
		}
		leftColumn.setMargin(itemMargin);
		leftColumn.setGap(itemMargin);
		rightColumn.setMargin(itemMargin);
		rightColumn.setGap(itemMargin);
		// The store button responds only for premium users or when the user is not signed in.
		storeButton.setInteractive(Platform.instance.getSettings().isPremium() || !Platform.instance.getSettings().isSignedIn());
		updateCoinsLabel();
		super.setSize(width, height);
	}

	@Override
	public void onProductsLoaded(ArrayList<Product> products, String errorMessage) {
		// An error marks the store as failed, so every card's button shows error text and touches
		// show the message. On success, a null list keeps the products already loaded.
		if(errorMessage!=null) {
			iapError = true;
			System.out.println("Error from IAP handler: " + errorMessage);
			Events.Tracker.showMessage(LanguageIds.STORE_ERROR);
		} else {
			iapError = false;
			if(products!=null) {
				availableProducts.clear();
				for(Product product : products) {
					if(productIdSet.contains(product.getId())) {
						availableProducts.add(product);
					}
				}				
			}
		}
		Events.Tracker.refresh();
	}

	@Override
	public void onPurchaseResult(String productId, String orderId, String purchaseToken, long purchaseTimeMillis, int responseCode, String errorMessage) {
		// Results for other ids are ignored. Code 1 credits the wallet with the level's current
		// price, including an active offer, and clears selectionChanged so leaving no longer asks.
		// Any other code only shows the error text as a toast.
		if(!productIdSet.contains(productId)) {
			return;
		}
		if(responseCode==1) {
			selectionChanged = false;
			for(int ii=0;ii<productIds.length;ii++) {
				if(productIds[ii].equals(productId)) {
					int price = getPrice(ii);
					String tag = getOfferTag(ii);
					if(responseCode == 3) {
						price = price * -1;
					}
					wallet.awardBonus(price, "IAP", tag, productId, orderId, purchaseToken, purchaseTimeMillis);
					break;
				}
			}
		} else {
			Events.Tracker.showToast(errorMessage);
			return;
		}
		updateCoinsLabel();
	}

	@Override
	public void onShow() {
		// Stops any running offer flash.
		offerTimer.stop();
		super.onShow();
	}

	@Override
	public void onPurchaseState(String productId, int status, String title, String message, long expiryTimeMillis) {
	}

	@Override
	public void onBalanceChanged(int balance, boolean hasNegatives) {
		// Updates only while this screen is the current one.
		if(Events.Tracker.getCurrentScreen()==this) {
			updateCoinsLabel();
			Events.Tracker.scheduleRedraw();
		}
	}

	/**
	 * Reads the balance from the wallet, so setWallet must have been called first.
	 */
	public void updateCoinsLabel() {
		String coinLabel = Platform.instance.getString(LanguageIds.CURRENCY_NAME);
		coinsLabel.setText(coinLabel + ": " + Integer.toString(wallet.getBalance()));	
		if(Events.Tracker.getCurrentScreen()==this) {
			Events.Tracker.scheduleRedraw();
		}
	}
	
	@Override
	public void onHide() {
		super.onHide();
		if(!Platform.instance.isReady()) {
			resetSelection();
		}
		// The header is enabled only once the catalog cache is ready; then its info text is picked
		// at random between two strings with even odds.
		headerPanel.setEnabled(GameCatalog.cacheReady);
		if(GameCatalog.cacheReady) {
			if(random.nextInt(2) == 0) {
				infoButton.setTextResId(LanguageIds.SUPPORTER_INFO_1);
			} else {
				infoButton.setTextResId(LanguageIds.SUPPORTER_INFO_2);
			}
		}
		setTitle(BaseGameView.getSubtitle());
		storeButton.setText(BaseGameView.getCoinsLine());
		updateCoinsLabel();
		// Asks the store for product details; the answer arrives in onProductsLoaded.
		if(billing!=null){
			billing.queryProducts(productIds);
		}
		
	}

	/**
	 * Uses the same three-per-level indexing as getPrice, for any level and offer level: index 2
	 * with level 0 reads entry 6.
	 */
	public int getOfferPrice(int index, int offerLevel) {
		return offerPrices[index*3 + offerLevel];
	}

	public void setWallet(CoinWallet wallet) {
		this.wallet = wallet;
	}

	/**
	 * Starts the flash only for a real selection; passing -1 clears it, and the timer then stops
	 * on its next tick.
	 */
	public void selectOffer(int index, int level) {
		if(index!=-1) offerTimer.start();
		selectionChanged = true;
		selectedIndex = index;
		offerLevel = level;
	}

}
