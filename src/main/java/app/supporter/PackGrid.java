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


   public PackGrid(BaseGameView var1, BaseScreen2 var2, ServerConnection var3, PackClickListener var4, Settings var5, AbstractEntry var6, boolean var7) {
      super(var1, var2, var3, var6);
      this.theme = var5;
      this.listener = var4;
      this.setBackground(null);
      this.answerIcons = new Image[7];
      this.questionIcons = new Image[8];
   }

   private ShopNode findLeafItem(ShopNode var1) {
      // The pack's first part of the pack's own type.
      return this.findItemByType(var1, var1.getType());
   }

   private ShopNode findItemByType(ShopNode var1, int var2) {
      int var3;
      if(var2 == 0) {
         var3 = 1;
      } else {
         var3 = 0;
      }

      int var4 = var1.getChildren().size();

      for(int var5 = 0; var5 < var4; ++var5) {
         ShopNode var6 = (ShopNode)var1.getChildren().get(var5);
         int var7 = var6.getChildren().size();

         for(int var8 = 0; var8 < var7; ++var8) {
            ShopNode var9 = (ShopNode)var6.getChildren().get(var8);
            if(var3 != 0 || var9.getType() == var2) {
               return var9;
            }
         }
      }

      return null;
   }

   /**
    * True for a part the player has, which opens at once.
    */
   private boolean isDeepItem(ShopNode var1) {
      return var1.isOwned();
   }

   /**
    * Type icons are only used for theme id 35, and only for the listed type ids.
    */
   private boolean isAnswerType(int var1) {
      return this.theme.id == 35 && (var1 == 4 || var1 == 3 || var1 == 6 || var1 == 127);
   }

   private boolean isQuestionType(int var1) {
      return this.theme.id == 35 && (var1 == 4 || var1 == 3 || var1 == 127);
   }

   private void loadTypeIcons(int var1) {
      // Icon arrays are indexed by type id, so they need room for ids up to 5 and 6.
      for(int var2 = 1; var2 <= 5; ++var2) {
         if(this.isQuestionType(var2)) {
            this.questionIcons[var2] = Platform.instance.loadImage("shop_dv/question_type_" + QuestionType.nameOf(var2).toLowerCase() + ".png", var1, var1);
         }
      }

      for(int var3 = 1; var3 <= 6; ++var3) {
         if(this.isAnswerType(var3)) {
            this.answerIcons[var3] = Platform.instance.loadImage("shop_dv/answer_type_" + AnswerType.nameOf(var3).toLowerCase() + ".png", var1, var1);
         }
      }

   }

   @Override
   public int measureHeight() {
      return this.packs.size() * this.rowHeight + this.topPadding;
   }

   @Override
   public void draw(Canvas var1) {
      super.draw(var1);
      int var2 = this.packs.size();
      int var3 = this.top + this.topPadding;
      this.textPaint.setColor(Colors.ACCENT);
      this.textPaint.setAlign(Align.CENTER);
      int var4 = (this.cellHeight - this.coverWidth) / 2;
      int var5 = this.coverWidth / 2;
      int var6 = this.coverWidth / 2;
      // One row per pack: cover, title centred in the space between the cover and the type
      // icons, the pack's type icons at the right, and a line under the row.
      for(int var7 = 0; var7 < var2; ++var7) {
         ShopNode var8 = (ShopNode)this.packs.get(var7);
         int var9 = var3 + var7 * this.rowHeight;
         this.textPaint.setAlign(Align.CENTER);
         var1.drawImage(this.packIcons[var7], this.left + this.spacing, var9 + var4);
         var1.drawText(var8.getTitle(), this.left + this.coverWidth + 2 * this.spacing + this.remainingWidth / 2, var9 + this.cellHeight / 2, this.textPaint);
         int var10 = this.left + this.width - this.spacing - this.coverHeight;
         if(this.isQuestionType(var8.getType()) && var8.getType() < this.questionIcons.length) {
            var1.drawImage(this.questionIcons[var8.getType()], var10, var9 + var5 - this.coverHeight / 2);
         }
         if(this.isAnswerType(var8.getType()) && var8.getType() < this.answerIcons.length) {
            var1.drawImage(this.answerIcons[var8.getType()], var10, var9 + var6 + this.coverHeight / 2);
         }
         var1.drawLine(this.left + this.spacing, var9 + this.cellHeight, this.left + this.width - this.spacing, var9 + this.cellHeight, this.outlinePaint);
      }
   }

   @Override
   public void setLocation(int var1, int var2) {
      int var3 = 0;
      super.setLocation(var1, var2);
      this.outlinePaint.setColor(Colors.ACCENT);
      Config var4 = Platform.instance.getConfig();
      this.topPadding = var4.dpToPx(0);
      this.spacing = var4.dpToPx(5);
      this.lineHeight = var4.dpToPx(2);
      this.outlinePaint.setStrokeWidth(this.lineHeight);
      // Seven rows fit in the view height; the cover is 80% of a row and a type icon 55% of the
      // cover.
      this.cellHeight = var2 / 7;
      this.rowHeight = this.cellHeight + this.topPadding;
      this.packIcons = new Image[this.packs.size()];
      this.coverWidth = (int)((double)this.cellHeight * 0.8D);
      this.coverHeight = (int)((double)this.coverWidth * 0.55D);
      // Row width needs one cover, two type icons and four spacings. If this is over half the view
      // width, both sizes shrink by the same factor; for example, a ratio of 0.8 scales them by
      // 0.625.
      int var5 = this.coverWidth + 2 * this.coverHeight + 4 * this.spacing;
      double var6 = (double)var5 / (double)var1;
      // Shrink the icons so they take at most half the width
      if(var6 > 0.5D) {
         this.coverWidth = (int)((double)this.coverWidth * (0.5D / var6));
         this.coverHeight = (int)((double)this.coverHeight * (0.5D / var6));
         var5 = this.coverWidth + 2 * this.coverHeight + 4 * this.spacing;
      }

      this.titleHeight = (int)((double)this.coverWidth * 0.7D);
      this.remainingWidth = var1 - var5;
      this.textOffset = (int)((double)this.cellHeight * 0.7D);
      this.textPaint.setTextSize(this.rowGap);

      // Each title reduces textOffset to the size that fits the text area, times 0.97, so the
      // final value fits every title.
      while(var3 < this.packs.size()) {
         this.packIcons[var3] = Platform.instance.loadImage(this.getPackIconPath((ShopNode)this.packs.get(var3)), this.coverWidth, this.coverWidth);
         this.textOffset = (int)((double)TextFitter.fitTextSize(((ShopNode)this.packs.get(var3)).getTitle(), this.remainingWidth - this.titleHeight / 2, this.textOffset, this.textPaint) * 0.97D);
         ++var3;
      }

      this.rowGap = this.textOffset / 2;
      this.loadTypeIcons(this.coverHeight);
   }

   public void onItemClick(int var1, int var2) {
      // Maps a y position to a row index; rows past the end of the list are ignored.
      int var3 = (var2 + this.topPadding) / this.rowHeight;
      if(var3 < this.packs.size()) {
         boolean var4;
         // Taps on the cover or on the icons at the right edge count as edge taps and open the
         // pack itself.
         if(var1 > this.coverWidth + 2 * this.spacing && var1 < -this.coverHeight + this.width - 2 * this.spacing) {
            var4 = false;
         } else {
            var4 = true;
         }

         ShopNode var5 = (ShopNode)this.packs.get(var3);
         if(var5.getChildren() != null) {
            if(var4) {
               this.listener.onPackClicked(var5, (BaseScreen2)null);
            } else {
               ShopNode var6 = this.findLeafItem(var5);
               if(var6 != null) {
                  // A part the player does not have opens the pack's page, where it can be bought.
                  if(!this.isDeepItem(var6)) {
                     this.listener.onPackClicked(var5, (BaseScreen2)null);
                     return;
                  }

                  this.openPack(var6, 0);
               }
            }
         }
      }

   }

   public String getPackIconPath(ShopNode var1) {
      String var2 = var1.getKey();
      // @skill maps to the Skill image; Fruit and Sport use fixed quiz images instead of the
      // shop_dv folder.
      if(var2.equals("@skill")) {
         var2 = "Skill";
      } else {
         if(var2.equals("Fruit")) {
            return "quiz/packimages/pack_033.jpg";
         }

         if(var2.equals("Sport")) {
            return "quiz/packimages/pack_010.jpg";
         }
      }

      return "shop_dv/pack_icons/" + var2 + ".jpg";
   }

   public void setPacks(ShopNode var1, ArrayList var2, boolean var3, int var4) {
      this.packs = var2;
      this.difficulty = var4;
      if(var1 != null) {
         this.parentPage.setTitle(var1.getTitle());
         this.parentPage.setIconPath(this.getPackIconPath(var1));
      }

   }

   public interface PackClickListener {

      void onPackClicked(ShopNode var1, BaseScreen2 var2);
   }
}
