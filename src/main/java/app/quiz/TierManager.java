/*
 * Holds the player's tier and scales prices, hints, scores and rewards by it. currentTier indexes
 * the three tier maps, and their values index the multiplier and reward tables, so the tier must
 * stay between 0 and 13. initTier sets the tier at start from a forced value, a new random draw or
 * the stored value, then reports it as an analytics property.
 */
package app.quiz;

import app.game.GameSettings;
import app.games.GameCatalog;
import java.util.Random;
import ads.core.Platform;

public abstract class TierManager
{
	/**
	 * Each map has 14 slots, one per tier from 0 to 13; for example, tier 3 maps to price level 3,
	 * a multiplier of 2.0.
	 */
	private static final int[] PRICE_TIER_MAP = {1, 1, 2, 3, 1, 1, 2, 1, 2, 2, 3, 3, 3, 4};
	private static final int[] SCORE_TIER_MAP = {1, 1, 1, 1, 2, 3, 1, 1, 2, 2, 2, 2, 2, 2};
	private static final int[] HINT_TIER_MAP = {1, 1, 1, 1, 1, 1, 2, 3, 1, 2, 2, 2, 3, 2};
	private static int forcedTier = 0;
	public static int currentTier = 0;
	public static double[] PRICE_MULTIPLIERS = {1.0D, 1.0D, 1.5D, 2.0D, 2.5D};
	public static double[] SCORE_MULTIPLIERS = {1.0D, 1.0D, 0.6D, 0.3D};
	public static double[] HINT_MULTIPLIERS = {1.0D, 1.0D, 1.25D, 1.5D};
	public static double[] BONUS_MULTIPLIERS = {1.0D, 1.0D, 2.0D, 3.0D};
	private static final int[] STREAK_REWARDS = {0, 1, 1, 2, 3, 3, 4, 5, 6, 7};
	private static final int[] TIME_REWARDS = {0, 1, 1, 1, 2, 2, 3, 3, 4, 5};
	private static final int[] LEVEL_REWARDS = {0, 1, 1, 2, 3, 4};
	private static final int[] HINT_REWARDS = {0, 1, 1, 1, 2, 3};
	private static final int[] BONUS_REWARDS = {0, 1, 1, 2, 2, 3};
	private static final int[] EXTRA_REWARDS = {0, 1, 2, 2, 3, 4};
	public static final int scalePrice(int price)
	{
		// Rounds up, so a price of 5 at tier 2 (multiplier 1.5) gives 8.
		return (int)Math.ceil(price * PRICE_MULTIPLIERS[PRICE_TIER_MAP[currentTier]]);
	}
	public static final int scaleHint(int hint)
	{
		return (int)Math.ceil(hint * HINT_MULTIPLIERS[HINT_TIER_MAP[currentTier]]);
	}
	public static final int scaleScore(int score, int a)
	{
		// Codes 103, 104 and 105 are never scaled.
		if(a == 103 || a == 104 || a == 105)
			return score;
		int i = SCORE_TIER_MAP[currentTier];
		if(i == 1)
			return score;
		int r = (int)Math.ceil(score * SCORE_MULTIPLIERS[i]);
		// A product that rounds to zero, such as a score of 0, is raised to 1.
		return r == 0 ? 1 : r;
	}
	public static final int scaleReward(int n)
	{
		// Negative counts are clamped to 0; n must be at most 9 to index the reward tables.
		if(n < 0)
			n = 0;
		int t = SCORE_TIER_MAP[currentTier];
		if(t == 1)
			return n;
		if(t == 2)
			return STREAK_REWARDS[n];
		return TIME_REWARDS[n];
	}
	public static void updateTier(GameSettings settings, int tier)
	{
		// A forced tier always wins; otherwise only a current tier above 1 is replaced by the
		// given one and stored.
		if(forcedTier > 0)
		{
			currentTier = forcedTier;
		}
		else if(currentTier > 1)
		{
			System.out.println("T IMCOMPATIBILITY, SWAPPING FROM " + currentTier + " to " + tier);
			currentTier = tier;
			settings.setPlayerReit(tier);
			Platform.instance.getAnalytics().setProperty("tier", Integer.toString(currentTier));
		}
	}
	public static void initTier(GameSettings settings, boolean newUser)
	{
		if(forcedTier > 0)
		{
			currentTier = forcedTier;
		}
		else if(newUser)
		{
			if(GameCatalog.getSelectedGame().id == 31)
			{
			    // Draws a tier from 1 to 10 for this game.
			    currentTier = new Random().nextInt(10) + 1;
			}
			else
			{
			    int value = new Random().nextInt(4);
			    if(value < 2)
			    {
				currentTier = 11;
			    }
			    else
			    {
				currentTier = 10 + value;
			    }
			    currentTier = 13;
			}
			settings.setPlayerReit(currentTier);
			System.out.println("NEW USER, GENERATED T: " + currentTier);
		}
		else
		{
			currentTier = settings.getPlayerReit();
			// A stored non-zero tier is reset to 0 and saved while the catalog cache is not ready.
			if(!GameCatalog.cacheReady && currentTier != 0)
			{
				currentTier = 0;
				settings.setPlayerReit(currentTier);
			}
			System.out.println("EXISTING USER, USING T: " + currentTier);
		}
		Platform.instance.getAnalytics().setProperty("tier", Integer.toString(currentTier));
	}
}
