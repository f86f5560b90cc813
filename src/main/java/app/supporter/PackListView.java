/*
 * Draws a shop menu's packs as dark parchment strips, one per row, with the selected pack's parts
 * as light strips right below it, and maps taps back to those rows. setPacks stores the pack
 * nodes. Once the view has a width, it computes owned and enabled flags, expands the first pack's
 * parent and reports the selection to the listener; before that, the work waits in pendingRefresh
 * for the next setSize. setSize derives every measure and loads the images that draw,
 * measureHeight and onTap rely on, so it has to run before them. A tapped part opens, costs coins,
 * or asks for confirmation, depending on ownership, price and the part before it.
 */
package app.supporter;

import app.game.AbstractEntry;
import app.games.GameCatalog;
import app.promo.ChoiceListener;
import app.promo.PromoChoice;
import app.quiz.CoinWallet;
import app.quiz.ServerConnection;
import app.quiz.ShopNode;
import app.screen.BaseGameView;
import app.screen.BaseScreen2;
import app.screen.Events;
import app.pack.PackItem;
import app.widget.TextFitter;
import ads.core.Colors;
import ads.core.Config;
import ads.core.LanguageIds;
import ads.core.Platform;
import app.graphics.Canvas;
import app.graphics.Image;

import java.util.ArrayList;

/**
 * Displays all packs with multiple parts in a single column.
 */
public class PackListView extends StoreViewBase {

    /**
     * Receives the selected pack index; with requiresLayout true, PackListPage calls setSize on
     * this view before scrolling.
     */
    public interface PackSelectionListener {
        void onPackSelected(int index, boolean requiresLayout);
    }

    private PackSelectionListener selectionListener;
    /**
     * Indexed like nodes and filled by initPackState: packOwned holds whether the player has every
     * part, packEnabled whether the pack is first or follows an owned one.
     */
    private boolean[] packEnabled;
    private boolean[] packOwned;

    private Image[] lightParchment;
    private Image[] darkParchment;

    private Image keyIcon;
    private Image crownIcon;
    private Image arrowIcon;
    private Image times2Icon;
    private Image times3Icon;

    private int sideMargin;
    private int itemSize;
    private int availableWidth;
    private int startOffset;
    private int textMaxWidth;
    private int selectedIndex = 0;

    private int lightHeight;
    private int lightEndWidth, darkMidWidth, lightMidWidth;
    private int textOffset, iconSize;
    private int innerWidth, cachedItemSize, endCapWidth;
    private int maxItemSize;
    private int[] textWidths;
    private int bottomInset;
    private int topInset;
    private int titleHeight;
    /**
     * Set when setPacks ran before the view had a width, or by the page on hide; the next setSize
     * consumes it.
     */
    private boolean pendingRefresh;

    public PackListView(BaseGameView host, BaseScreen2 parent, ServerConnection store,
                        PackSelectionListener listener, AbstractEntry game) {
        super(host, parent, store, game);
        selectionListener = listener;
        setBackground(null);
    }

    private void resetFirstPack() {

        // Needs a non-empty nodes list; expands the category that holds the first pack.
        ShopNode pack = (ShopNode) nodes.get(0);
        pack.getParent().expand();
        selectedIndex = 0;
    }

    private String packIconPath(ShopNode pack) {
        // Most keys map straight to shop_dv/pack_icons/<key>.jpg; the @skill key is renamed to
        // Skill first, and two keys return fixed quiz images instead.
        String code = pack.getKey();
        if (code.equals("@skill")) {
            code = "Skill";
        }
        else if (code.equals("Fruit")) {
            return "quiz/packimages/pack_033.jpg";
        }
        else if (code.equals("Sport")) {
            return "quiz/packimages/pack_010.jpg";
        }
        String src = "shop_dv/pack_icons/" + code + ".jpg";
        return src;
    }

    /**
     * True for a part the player has.
     */
    private boolean checkUnlocked(ShopNode pack) {
        return pack.isOwned();
    }

    /**
     * True for a part that costs nothing, neither money nor coins.
     */
    private boolean checkPurchasable(ShopNode pack) {
        PackItem item = pack.getPack();
        return item != null && item.getPrice() == 0 && item.getCost() == 0;
    }

    /**
     * Returns true for the very first pack; otherwise looks up the pack before it,
     * which is the last pack of the previous category for a category's first pack.
     */
    private boolean isPrerequisiteMet(ShopNode pack) {

        ShopNode category = pack.getParent();
        ShopNode prev;
        if(pack.getIndex() == 0) {
            if(category.getIndex() == 0) {
                // First category.
                return true;
            }
            else {
                // Previous category.
                ShopNode prevList = (ShopNode)category.getParent().getChildren().get(category.getIndex() - 1);
                // Takes the last part of the previous category, so that category must have at
                // least one child.
                prev = (ShopNode)prevList.getChildren().get(prevList.getChildren().size() - 1);
            }
        }
        else {
            prev = (ShopNode)category.getChildren().get(pack.getIndex() - 1);
        }

        // The part before has to be the player's.
        return checkUnlocked(prev);
    }

    /**
     * Returns midCount + 2 images: left end, left middle, midCount - 2 copies of the shared middle
     * piece, right middle and right end. With midCount 2 the array is [left_end, left_mid,
     * right_mid, right_end] and no middle piece is loaded; with 4 it holds two references to the
     * same middle image.
     */
    private Image[] buildParchment(int end, int mid, int height, int midCount, String name) {

        Image left_end = Platform.instance.loadImage("shop_dv/parchment_left_end_"+name+".png", end, height);
        Image right_end = Platform.instance.loadImage("shop_dv/parchment_right_end_"+name+".png", end, height);
        Image left_mid = Platform.instance.loadImage("shop_dv/parchment_left_"+name+".png", mid, height);
        Image right_mid = Platform.instance.loadImage("shop_dv/parchment_right_"+name+".png", mid, height);
        Image mid_mid = null;
        if(midCount > 2) {
            mid_mid = Platform.instance.loadImage("shop_dv/parchment_mid_" + name + ".png", mid, height);
        }
        Image[] parts = new Image[midCount+2];
        parts[0] = left_end;
        parts[1] = left_mid;
        int j = 2;
        for(int i = 0; i < midCount - 2; ++i) {
            parts[j] = mid_mid;
            ++j;
        }
        parts[j] = right_mid;
        parts[j + 1] = right_end;
        return parts;
    }

    private void initPackState() {

        int packCount = nodes.size();
        packEnabled = new boolean[packCount];
        packOwned = new boolean[packCount];

        // A pack is owned when the player has all its parts, and enabled when it is the first
        // pack or the pack before it is owned.
        for (int i = 0; i < packCount; i++) {
            ShopNode pack = (ShopNode) nodes.get(i);
            // A pack without parts starts as not owned, and any part the player lacks clears it.
            boolean owned = pack.getChildren().size() > 0;
            for (int j = 0; j < pack.getChildren().size(); j++) {
                if (!checkUnlocked((ShopNode) pack.getChildren().get(j)))
                    owned = false;
            }
            packOwned[i] = owned;
            // Example: owned flags true, false, true give enabled flags true, true, false.
            packEnabled[i] = i == 0 || packOwned[i - 1];
        }
    }

    @Override
    public int measureHeight() {
        int packCount = nodes.size();
        // One row per pack plus one per part of the selected pack: 5 packs, 3 parts and itemSize
        // 50 give 400 plus startOffset.
        int subCount = ((ShopNode) nodes.get(selectedIndex)).getChildren().size();
        int height = itemSize * (packCount + subCount) + startOffset;
        return height;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        // Each pack is a dark strip with its title and a crown once owned or a key while locked;
        // the selected pack's parts follow it as light strips, with an arrow on the parts that
        // open and a key on the others.
        int y = top + startOffset;
        int packCount = nodes.size();
        for (int i = 0; i < packCount; i++) {
            ShopNode pack = (ShopNode) nodes.get(i);
            // textPaint centres text both ways, so the text coordinates are the strip's middle;
            // the crown or key sits just right of the left end cap.
            int x = left + sideMargin;
            drawStrip(canvas, darkParchment, x, y, endCapWidth, darkMidWidth);
            textPaint.setTextSize(textWidths[i]);
            textPaint.setColor(packEnabled[i] ? Colors.text : Colors.lightGray);
            canvas.drawText(pack.getTitle(), x + availableWidth / 2, y + itemSize / 2, textPaint);
            canvas.drawImage(packOwned[i] ? crownIcon : keyIcon, x + endCapWidth, y + (itemSize - iconSize) / 2);
            y += itemSize;
            if (i == selectedIndex) {
                for (int j = 0; j < pack.getChildren().size(); j++) {
                    ShopNode part = (ShopNode) pack.getChildren().get(j);
                    // Part strips are innerWidth wide, 90% of the dark strip's width, and are
                    // centred under it.
                    int px = left + sideMargin + (availableWidth - innerWidth) / 2;
                    drawStrip(canvas, lightParchment, px, y, lightEndWidth, lightMidWidth);
                    textPaint.setTextSize(textMaxWidth);
                    canvas.drawText(part.getTitle(), px + innerWidth / 2, y + lightHeight / 2, textPaint);
                    // The arrow marks parts that onTap opens without coins or confirmation: owned,
                    // free, or following an owned part.
                    boolean opens = checkUnlocked(part) || checkPurchasable(part) || isPrerequisiteMet(part);
                    canvas.drawImage(opens ? arrowIcon : keyIcon, px + innerWidth - lightEndWidth - iconSize, y + (lightHeight - iconSize) / 2);
                    y += itemSize;
                }
            }
        }
    }

    /**
     * Draws a strip built by buildParchment: end cap, middle pieces, end cap.
     */
    private void drawStrip(Canvas canvas, Image[] parts, int x, int y, int endWidth, int midWidth) {
        for (int i = 0; i < parts.length; i++) {
            if (parts[i] != null)
                canvas.drawImage(parts[i], x, y);
            // Null slots still advance x, so the strip keeps its width; only the first and last
            // slots are end caps.
            x += (i == 0 || i == parts.length - 1) ? endWidth : midWidth;
        }
    }

    @Override
    public void setSize(int w, int h) {
        super.setSize(w, h);

        outlinePaint.setColor(Colors.HIGHLIGHT);

        Config config = Platform.instance.getConfig();
        startOffset = config.dpToPx(0);
        titleHeight = config.dpToPx(2);
        outlinePaint.setStrokeWidth(titleHeight);

        // Narrower side margins in the compact layout
        if(GameCatalog.provider.isCompactLayout()) {
            sideMargin = (int)(w*0.05);
        }
        else {
            sideMargin = (int) (w * 0.2);
        }
        maxItemSize = config.dpToPx(60);
        int max = w - sideMargin*2;
        // Item size is a fifth of the usable width, capped at 60 dp. Example: w 400 in the compact
        // layout gives margin 20, max 360 and size 72 when 60 dp is at least 72 px.
        int size = Math.min(max / 5, maxItemSize);
        itemSize = startOffset + size;

        topInset = (int)(0.4 * size);
        bottomInset = (int)(0.3 * size);

        // Rebuild the parchment images only when the measures changed
        if (darkParchment == null || max != availableWidth || size != cachedItemSize) {

            availableWidth = max;

            // Continuing the example, size 72 gives end caps of 43 and a target middle width of
            // 130; inner 274 holds 2 middles, so darkMidWidth becomes 137 and 43+137+137+43 fills
            // the 360 exactly. midCount is at least 2 because buildParchment places a left and a
            // right middle piece unconditionally.
            endCapWidth = (int)(0.6038647342995169 * size);
            int mid = (int)(1.8115942028985508 * size);

            int inner = max - endCapWidth * 2;
            int midCount = Math.max(Math.round(inner / mid), 2);

            // adjust mid for rounding
            darkMidWidth = inner / midCount;

            cachedItemSize = size;

            darkParchment = buildParchment(endCapWidth, darkMidWidth, size, midCount, "dark");
            // In the example the light strip is 324 wide and 64 high, so its inner 238 gets 2
            // middles of 119, and icons are 41 px.
            innerWidth = (int)(max * 0.9);
            lightHeight = (int)(size * 0.9);

            lightEndWidth = endCapWidth;
            int lightInner = innerWidth - endCapWidth * 2;

            int lightMidCount = Math.max(Math.round(lightInner / mid), 2);

            // adjust mid for rounding
            lightMidWidth = lightInner / lightMidCount;

            lightParchment = buildParchment(lightEndWidth, lightMidWidth, lightHeight, lightMidCount, "light");

            iconSize = (int)(lightHeight * 0.65);
            crownIcon = Platform.instance.loadImage("shop_dv/crown.png", iconSize, iconSize);
            arrowIcon = Platform.instance.loadImage("shop_dv/arrow.png", iconSize, iconSize);
            keyIcon = Platform.instance.loadImage("shop_dv/key.png", iconSize, iconSize);
            times2Icon = Platform.instance.loadImage("shop_dv/times_2.png", iconSize, iconSize);
            times3Icon = Platform.instance.loadImage("shop_dv/times_3.png", iconSize, iconSize);

        }
        // Each pack title gets the size TextFitter fits into 92% of the space left between the end
        // caps and two icons, capped at 53% of the item size; part titles all use that capped size
        // through textMaxWidth.
        int smaller = (int)(cachedItemSize * 0.53);
        int max2 = (availableWidth - endCapWidth * 2 - iconSize * 2);
        int max3 = (int)(max2 * 0.92);


        textWidths = new int[nodes.size()];
        for (int i = 0; i < nodes.size(); ++i) {
            String title = ((ShopNode) nodes.get(i)).getTitle();
            textMaxWidth = TextFitter.fitTextSize(title, max3, smaller, textPaint);
            textWidths[i] = textMaxWidth < smaller ? textMaxWidth : smaller;
        }
        textMaxWidth = smaller;

        textOffset = smaller / 2;

        // Deferred rebuild; passing false keeps onPackSelected from calling setSize again while
        // this setSize runs.
        if(pendingRefresh) {
            initPackState();
            resetFirstPack();
            selectionListener.onPackSelected(selectedIndex, false);
            pendingRefresh = false;
        }
    }

    /**
     * Handles a tap on the list: selects a pack or opens one of the selected pack's parts.
     */
    public void onTap(int x, int y) {

        // Rows are itemSize tall: packs in order, with the selected pack's parts right after it.
        // Example with itemSize 50, startOffset 0 and pack 0 selected with three parts: y 130
        // gives index 2, which passes pack 0's row and part 0 and lands on part 1.
        y += startOffset;
        int index = y / itemSize;
        int packCount = nodes.size();
        for (int pack = 0; pack < packCount; ++pack) {
            // A tap on a pack row only changes selectedIndex and returns.
            if(index == 0) {
                selectedIndex = pack;
                return;
            }
            else {
                --index;
            }
            if(pack == selectedIndex) {
                ShopNode pack2 = (ShopNode) nodes.get(pack);
                for (int i = 0; i < pack2.getChildren().size(); ++i) {
                    if(index == 0) {
                        ShopNode pItem2 = (ShopNode)pack2.getChildren().get(i);
                        boolean unlocked = checkUnlocked(pItem2);
                        boolean purchasable = checkPurchasable(pItem2);
                        boolean allowed = isPrerequisiteMet(pItem2);
                        BaseGameView host = (BaseGameView)Events.Tracker.getCurrentScreen();
                        // An owned part opens at once, with the pack's id.
                        if (unlocked) {
                            openPack(pItem2, pack2.getId());
                            return;
                        }
                        // A part that is neither free nor after an owned part costs 200 coins when
                        // cacheReady is set and the host says they can be afforded; otherwise the
                        // player is asked to confirm, and YES opens it. Nothing happens if the
                        // coins fall short.
                        if (!purchasable && !allowed) {
                            if (GameCatalog.cacheReady) {
                                if (host.canAffordCoins(200, false, false)) {
                                    CoinWallet.getInstance().spend(200, false, "UNLOCK", pack2.getTitle(), false);
                                    openPack(pItem2, pack2.getId());
                                }
                            }
                            else {
                                String message = Platform.instance.getString(LanguageIds.CONFIRM_OPEN_PACK);
                                Events.Tracker.showMessage(message,
                                        new ChoiceListener() {
                                            @Override
                                            public void onChoice(PromoChoice choice) {
                                                if (choice == PromoChoice.YES) {
                                                    openPack(pItem2, 0);
                                                }
                                            }
                                        });
                            }
                            return;
                        }
                        // Free parts and parts whose predecessor is owned open without payment.
                        openPack(pItem2, 0);
                        return;
                    }
                    else {
                        --index;
                    }
                }
            }
        }
    }

    public int getItemSpan() {
        return itemSize + startOffset;
    }

    public void setPacks(ShopNode menu, ArrayList list, int index) {
        // The list is kept as the same object, not copied, and the selection goes back to the
        // first pack.
        nodes = list;
        initialIndex = index;
        selectedIndex = 0;
        if(menu != null) {
            parentPage.setTitle(menu.getTitle());
            String iconPath = packIconPath(menu);
            parentPage.setIconPath(iconPath);
        }

        // A width above 0 means setSize has run, so the state is built and reported now with a
        // layout request; otherwise it waits for setSize.
        if(width > 0) {

            initPackState();
            resetFirstPack();
            selectionListener.onPackSelected(selectedIndex, true);
        }
        else {
            pendingRefresh = true;
        }
    }

    public void setPendingRefresh(boolean b) {
        pendingRefresh = b;
    }
}
