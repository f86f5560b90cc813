package ads.core;

import app.games.GameCatalog;

/**
 * Screen metrics. computeScreenType classifies the device and then sets the panel sizes through
 * computeLayout.
 */
public class Config
{
   public int width;
   public int height;
   public int pxFromDpY;
   public int pxFromDpX;
   public int dpFromPxY;
   public float density;
   public int densityDpi;
   public int widthDp;
   public int heightDp;
   public float xdpi;
   public float ydpi;
   public DeviceSize screenType;
   public int layoutTable;
   private int topPanelHeight;
   private int topPanelPortrait;
   private int topPanelLandscape;
   private int tabletOffset;
   private int fontScale;
   private int dialogOffset;
   /**
    * Sizes in dp of the promo banner that BaseScreen2 attaches: toggleSize in the landscape panel,
    * altToggleSize in the portrait one. computeLayout sets them to the base top panel heights.
    */
   public int toggleSize;
   public int altToggleSize;
   /**
    * Theme indices for the promo banner: the plain theme in the landscape panel, the alternative
    * one in the portrait panel.
    */
   public int toggleTheme = 0;
   public int altToggleTheme = 1;

   public enum DeviceSize
   {
      SMALL_PHONE,
      LARGE_PHONE,
      SMALL_TABLET,
      LARGE_TABLET
   }

   private static boolean debugFlag;

   public static boolean isDebugMode()
   {
      return debugFlag;
   }

	public final int getTopPanelHeight()
	{
		return topPanelHeight;
	}

	public double getWidthInches()
	{
		return width/(xdpi * 160);
	}

	public double getHeightInches()
	{
		return height/(ydpi * 160);
	}

	public int getFontScale()
	{
	   return fontScale;
	}

	public final int getTopPanelLandscape()
	{
	    return topPanelLandscape;
	}

	public final int getTopPanelPortrait()
	{
	    return topPanelPortrait;
	}

	/**
	 * Scales by xdpi and rounds half up. For example, 3 dp at 2.0 gives 6 px.
	 */
	public int dpToPx(int dp)
	{
		return (int) (dp*xdpi + 0.5f);
	}

	public int pxToDp(int px)
	{
		return (int) ((px-0.5f)/xdpi);
	}

	public double pxToInchesX(int px)
	{
		return ((double) px)/(xdpi * 160);	
	}

	public int dpToPxY(int dp)
	{
		return (int) (dp*ydpi + 0.5f);
	}

	public int pxToDpY(int px)
	{
		return (int) ((px-0.5f)/ydpi);
	}

	public double pxToInchesY(int px)
	{
		return ((double) px)/(ydpi * 160);	
	}

   public void computeLayout()
   {
	  // These are base heights per device size, clamped further down.
	  topPanelPortrait = screenType == DeviceSize.LARGE_TABLET ? 72 :
		                 screenType == DeviceSize.SMALL_TABLET ? 60 :
                         screenType == DeviceSize.LARGE_PHONE  ? 45 : 42;

	  topPanelHeight = topPanelPortrait;
	  
      topPanelLandscape = screenType == DeviceSize.LARGE_TABLET  ? 60 :
                          screenType == DeviceSize.SMALL_TABLET  ? 48 :
                          screenType == DeviceSize.LARGE_PHONE   ? 45 : 42;

      // The promo banner is as tall as the base top panel of its orientation.
      altToggleSize = topPanelPortrait;
      toggleSize = topPanelLandscape;

      tabletOffset = screenType == DeviceSize.LARGE_TABLET  ? 24 :
                     screenType == DeviceSize.SMALL_TABLET  ? 18 : 12;

      int fontDp      = screenType == DeviceSize.SMALL_PHONE ? 2  : 3;
      
      fontScale = dpToPxY(fontDp);

      // The portrait panel stays between 24 and a sixth of the width. For example, a width of 240
      // gives min(40, 42) = 40.
      topPanelPortrait = Math.max(Math.min(width / 6, topPanelPortrait), 24);

      // The landscape panel is capped at an eighth of the height. For example, a height of 160
      // gives 20, which is raised to 24.
      topPanelLandscape = Math.max(Math.min(height / 8, topPanelLandscape), 24);

      System.out.println("ScreenMetrics: topPanelHeightInPortrait = " + topPanelPortrait);   
      System.out.println("ScreenMetrics: topPanelHeightInLandscape = " + topPanelLandscape);   
      
      topPanelHeight = topPanelPortrait;
	  
      // Dialog offset stays 0 until the catalog cache is ready.
      dialogOffset = GameCatalog.cacheReady ? isTablet() ? 90 : 50 : 0;
   }
   public boolean isPortrait()
   {
      return height > width;
   }

   public boolean isLandscape()
   {
      return width > height;
   }

   /**
    * True for screens of 16:9 or longer, whichever way they are held: the long side is at least
    * 1.7 times the short one.
    */
   public boolean isWide()
   {
      return Math.max(width, height) * 10 >= Math.min(width, height) * 17;
   }

   /**
    * Padding around small buttons, in pixels: 12 on phones, 18 on small and 24 on large tablets.
    */
   public int getPadding()
   {
      return tabletOffset;
   }

   /**
    * A layout grid cell is half the top panel, so getGridSize(2) is one panel height.
    */
   public int getGridSize(int cells)
   {
      return cells * topPanelHeight / 2;
   }

   /**
    * True once computeLayout has reserved a dialog offset, which needs the catalog cache.
    */
   public boolean needsPaddings()
   {
      return dialogOffset > 0;
   }

   /**
    * Extras that need room are shown on every size but the small phone.
    */
   public boolean isFeatureEnabled()
   {
      return screenType != DeviceSize.SMALL_PHONE;
   }

   /**
    * The system status bar is 24 dp high.
    */
   public int getStatusBarHeight()
   {
      return dpToPxY(24);
   }

   public static boolean isWeb()
   {
      return Platform.instance.getOsType() == OsType.WEB;
   }

   public boolean isPhone()
   {
      return screenType == DeviceSize.SMALL_PHONE || screenType == DeviceSize.LARGE_PHONE;
   }

   public boolean isTablet()
   {
	  return screenType == DeviceSize.SMALL_TABLET || screenType == DeviceSize.LARGE_TABLET;
   }

   public int getDpi()
   {
      return (int) (ydpi * 160.0);
   }

	public String getTypeCode()
	{
	    switch (screenType)
	    {
	        case LARGE_TABLET:
	        	return "LT";
	        case SMALL_TABLET:
	        	return "ST";
	        case LARGE_PHONE:
	        	return "LP";
	        case SMALL_PHONE:
	        	return "SP";
	    }
	
	    return "UK";
	}

	public void computeScreenType()
	{
	    float widthInInches = (float) width / (xdpi * 160);
	    float heightInInches = (float) height / (ydpi * 160);

	    System.out.println("ScreenMetrics: Screen = " + width + " x " + height);
	    System.out.println("ScreenMetrics: Screen Width = " + widthInInches + " inches");
	    System.out.println("ScreenMetrics: Screen Height = " + heightInInches + " inches");
	    System.out.println("ScreenMetrics: Screen in DP = " + widthDp + " x " + heightDp);
	        
	    double diagonal = Math.pow((Math.pow(heightInInches, 2) + Math.pow(widthInInches, 2)), 0.5);

	    System.out.println("ScreenMetrics: Screen Diagonal = " + diagonal + " inches");

	    // Between 6.5 and 7.5 inches the aspect decides. For example, 3.6 by 5.8 inches has a
	    // ratio of 0.62 and becomes SMALL_TABLET.
	    if (diagonal >= 8.5)
	        screenType = DeviceSize.LARGE_TABLET;
	    else if (diagonal >= 7.5)
	        screenType = DeviceSize.SMALL_TABLET;
	    else if (diagonal >= 6.5)
	    {
	        double w = Math.min(widthInInches, heightInInches);
	        double h = Math.max(widthInInches, heightInInches);

	        if (w / h >= 0.5)
	            screenType = DeviceSize.SMALL_TABLET;
	        else
	            screenType = DeviceSize.LARGE_PHONE;
	    }
	    else
	        screenType = diagonal >= 3.8 ? DeviceSize.LARGE_PHONE : DeviceSize.SMALL_PHONE;

	    System.out.println("ScreenMetrics: Screen Type = " + getTypeCode());
	    // The type code is written to storage under "screen_size" on every classification.
	    Platform.instance.getStorage().put("screen_size", getTypeCode());

		computeLayout();
	}
}
