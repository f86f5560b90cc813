/*
 * Draws shop packs as rows of cover, centred title and optional type icons, and turns a tapped row
 * into a listener call or a direct openPack. setPacks supplies the list; setLocation then derives
 * every size from its two arguments and loads one cover per pack into packIcons, which draw
 * indexes by row, so it must run again whenever the list changes. Taps arrive already translated
 * into grid coordinates.
 */
package app.supporter;

import ads.core.Colors;
import ads.core.Config;
import ads.core.Platform;
import app.game.AbstractEntry;
import app.games.Settings;
import app.quiz.ServerConnection;
import app.quiz.ShopNode;
import app.screen.BaseGameView;
import app.screen.BaseScreen2;
import app.graphics.Align;
import app.graphics.Canvas;
import app.graphics.Image;
import app.types.AnswerType;
import app.types.QuestionType;
import app.widget.TextFitter;
import java.util.ArrayList;

public class PackGrid extends StoreViewBase {
   private Settings theme;
   private PackClickListener listener;
   private int topPadding;
   private int spacing;
   private int rowGap;
   private int rowHeight;
   private int cellHeight;
   private int coverWidth;
   private int coverHeight;
   private int titleHeight;
   private Image[] packIcons;
   /**
    * Type icons indexed by type number; slots whose type fails isQuestionType or isAnswerType stay
    * null.
    */
   private Image[] questionIcons;
   private Image[] answerIcons;
   private int textOffset;
   private int lineHeight;
   private int remainingWidth;
   /**
    * The packs shown, one per row, and the difficulty they were chosen for.
    */
   private ArrayList packs = new ArrayList();
   private int difficulty;


   public PackGrid(BaseGameView host, BaseScreen2 parent, ServerConnection server, PackClickListener listener, Settings theme, AbstractEntry game, boolean unusedFlag) {
      super(host, parent, server, game);
      this.theme = theme;
      this.listener = listener;
      this.setBackground(null);
      this.answerIcons = new Image[7];
      this.questionIcons = new Image[8];
   }

   private ShopNode findLeafItem(ShopNode pack) {
      // The pack's first part of the pack's own type.
      return this.findItemByType(pack, pack.getType());
   }

   /**
    * Searches the parts of every group of the pack in order and returns the first one of the given
    * type; type 0 matches any part, so it yields the first part of the first non-empty group.
    * Returns null when nothing matches; the pack's children must not be null.
    */
   private ShopNode findItemByType(ShopNode pack, int type) {
      int anyType;
      if(type == 0) {
         anyType = 1;
      } else {
         anyType = 0;
      }

      int groupCount = pack.getChildren().size();

      for(int i = 0; i < groupCount; ++i) {
         ShopNode group = (ShopNode)pack.getChildren().get(i);
         int partCount = group.getChildren().size();

         for(int j = 0; j < partCount; ++j) {
            ShopNode part = (ShopNode)group.getChildren().get(j);
            if(anyType != 0 || part.getType() == type) {
               return part;
            }
         }
      }

      return null;
   }

   /**
    * True for a part the player has, which opens at once.
    */
   private boolean isDeepItem(ShopNode part) {
      return part.isOwned();
   }

   /**
    * Type icons appear only for theme id 35. Type 127 passes both checks but lies beyond both icon
    * arrays, so the length checks in draw skip it.
    */
   private boolean isAnswerType(int type) {
      return this.theme.id == 35 && (type == 4 || type == 3 || type == 6 || type == 127);
   }

   private boolean isQuestionType(int type) {
      return this.theme.id == 35 && (type == 4 || type == 3 || type == 127);
   }

   /**
    * With the theme matching, question icons load for types 3 and 4 and answer icons for 3, 4 and
    * 6, each iconSize square, from a path built from the lower-cased type name.
    */
   private void loadTypeIcons(int iconSize) {
      for(int type = 1; type <= 5; ++type) {
         if(this.isQuestionType(type)) {
            this.questionIcons[type] = Platform.instance.loadImage("shop_dv/question_type_" + QuestionType.nameOf(type).toLowerCase() + ".png", iconSize, iconSize);
         }
      }

      for(int type = 1; type <= 6; ++type) {
         if(this.isAnswerType(type)) {
            this.answerIcons[type] = Platform.instance.loadImage("shop_dv/answer_type_" + AnswerType.nameOf(type).toLowerCase() + ".png", iconSize, iconSize);
         }
      }

   }

   @Override
   public int measureHeight() {
      return this.packs.size() * this.rowHeight + this.topPadding;
   }

   @Override
   public void draw(Canvas canvas) {
      super.draw(canvas);
      int count = this.packs.size();
      int firstRowTop = this.top + this.topPadding;
      this.textPaint.setColor(Colors.ACCENT);
      this.textPaint.setAlign(Align.CENTER);
      // Centres the square cover vertically in the cell: cellHeight 100 and coverWidth 80 give an
      // inset of 10.
      int coverInset = (this.cellHeight - this.coverWidth) / 2;
      // One row per pack: cover, title centred in the space between the cover and the type
      // icons, the pack's type icons at the right, and a line under the row.
      for(int i = 0; i < count; ++i) {
         ShopNode pack = (ShopNode)this.packs.get(i);
         int rowTop = firstRowTop + i * this.rowHeight;
         this.textPaint.setAlign(Align.CENTER);
         canvas.drawImage(this.packIcons[i], this.left + this.spacing, rowTop + coverInset);
         canvas.drawText(pack.getTitle(), this.left + this.coverWidth + 2 * this.spacing + this.remainingWidth / 2, rowTop + this.cellHeight / 2, this.textPaint);
         // Both type icons share one column coverHeight wide at the right edge: the question icon
         // is centred on half the cover width below the row top, and the answer icon sits just
         // under it.
         int iconLeft = this.left + this.width - this.spacing - this.coverHeight;
         if(this.isQuestionType(pack.getType()) && pack.getType() < this.questionIcons.length) {
            canvas.drawImage(this.questionIcons[pack.getType()], iconLeft, rowTop + this.coverWidth / 2 - this.coverHeight / 2);
         }
         if(this.isAnswerType(pack.getType()) && pack.getType() < this.answerIcons.length) {
            canvas.drawImage(this.answerIcons[pack.getType()], iconLeft, rowTop + this.coverWidth / 2 + this.coverHeight / 2);
         }
         canvas.drawLine(this.left + this.spacing, rowTop + this.cellHeight, this.left + this.width - this.spacing, rowTop + this.cellHeight, this.outlinePaint);
      }
   }

   @Override
   public void setLocation(int x, int y) {
      int i = 0;
      super.setLocation(x, y);
      this.outlinePaint.setColor(Colors.ACCENT);
      Config config = Platform.instance.getConfig();
      this.topPadding = config.dpToPx(0);
      this.spacing = config.dpToPx(5);
      this.lineHeight = config.dpToPx(2);
      this.outlinePaint.setStrokeWidth(this.lineHeight);
      // With y 700 the cell is 100 high, the cover 80 square and the type icons 44.
      this.cellHeight = y / 7;
      this.rowHeight = this.cellHeight + this.topPadding;
      this.packIcons = new Image[this.packs.size()];
      this.coverWidth = (int)(this.cellHeight * 0.8D);
      this.coverHeight = (int)(this.coverWidth * 0.55D);
      int iconsWidth = this.coverWidth + 2 * this.coverHeight + 4 * this.spacing;
      double widthRatio = (double)iconsWidth / x;
      // Shrink the icons so they take at most half the width
      if(widthRatio > 0.5D) {
         // Spacing is not scaled, so the result can stay above half: x 300 and spacing 10 give
         // 208/300, about 0.69, then a cover of 57 and icons of 31, totalling 159.
         this.coverWidth = (int)(this.coverWidth * (0.5D / widthRatio));
         this.coverHeight = (int)(this.coverHeight * (0.5D / widthRatio));
         iconsWidth = this.coverWidth + 2 * this.coverHeight + 4 * this.spacing;
      }

      this.titleHeight = (int)(this.coverWidth * 0.7D);
      this.remainingWidth = x - iconsWidth;
      this.textOffset = (int)(this.cellHeight * 0.7D);
      // The paint takes the rowGap left by the previous layout pass, since rowGap is recomputed
      // only after the loop; on the first pass it is 0.
      this.textPaint.setTextSize(this.rowGap);

      while(i < this.packs.size()) {
         this.packIcons[i] = Platform.instance.loadImage(this.getPackIconPath((ShopNode)this.packs.get(i)), this.coverWidth, this.coverWidth);
         // Each title is fitted starting from the size the previous title got and then cut to 97%,
         // so the final textOffset depends on all titles in order.
         this.textOffset = (int)(TextFitter.fitTextSize(((ShopNode)this.packs.get(i)).getTitle(), this.remainingWidth - this.titleHeight / 2, this.textOffset, this.textPaint) * 0.97D);
         ++i;
      }

      this.rowGap = this.textOffset / 2;
      this.loadTypeIcons(this.coverHeight);
   }

   public void onItemClick(int x, int y) {
      // Row from the tap's y: y 250 with rowHeight 100 and topPadding 0 is row 2; rows past the
      // end of the list are ignored.
      int row = (y + this.topPadding) / this.rowHeight;
      if(row < this.packs.size()) {
         boolean edgeTap;
         // Taps on the cover column or the type-icon column count as edge taps and open the pack
         // page; only taps between them go to the pack's first part.
         if(x > this.coverWidth + 2 * this.spacing && x < -this.coverHeight + this.width - 2 * this.spacing) {
            edgeTap = false;
         } else {
            edgeTap = true;
         }

         ShopNode pack = (ShopNode)this.packs.get(row);
         if(pack.getChildren() != null) {
            if(edgeTap) {
               this.listener.onPackClicked(pack, null);
            } else {
               ShopNode part = this.findLeafItem(pack);
               if(part != null) {
                  // A part the player does not have opens the pack's page, where it can be bought.
                  if(!this.isDeepItem(part)) {
                     this.listener.onPackClicked(pack, null);
                     return;
                  }

                  this.openPack(part, 0);
               }
            }
         }
      }

   }

   public String getPackIconPath(ShopNode pack) {
      String key = pack.getKey();
      if(key.equals("@skill")) {
         key = "Skill";
      } else {
         if(key.equals("Fruit")) {
            return "quiz/packimages/pack_033.jpg";
         }

         if(key.equals("Sport")) {
            return "quiz/packimages/pack_010.jpg";
         }
      }

      return "shop_dv/pack_icons/" + key + ".jpg";
   }

   /**
    * Keeps the list itself, so later changes to it show in the grid; sizes and covers follow only
    * on the next setLocation. A non-null menu also sets the parent page's title and icon.
    */
   public void setPacks(ShopNode menu, ArrayList packs, boolean unusedFlag, int difficulty) {
      this.packs = packs;
      this.difficulty = difficulty;
      if(menu != null) {
         this.parentPage.setTitle(menu.getTitle());
         this.parentPage.setIconPath(this.getPackIconPath(menu));
      }

   }

   public interface PackClickListener {

      void onPackClicked(ShopNode pack, BaseScreen2 parent);
   }
}
