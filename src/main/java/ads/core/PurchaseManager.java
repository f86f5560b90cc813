package ads.core;

import app.screen.Events;
import app.supporter.BecomeSupporterScreen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Base for store-specific billing. Subclasses supply init, doPurchase and doRestore, and this
 * class passes every result to the listeners through the platform task runner.
 */
public abstract class PurchaseManager implements ReceiptValidator
{
   protected ArrayList purchaseListeners = new ArrayList();
   protected ArrayList pendingErrors = new ArrayList();
   private ArrayList subscriptionIds = new ArrayList();
   private HashSet subscriptionSet = new HashSet();
   private ArrayList restoredIds = new ArrayList();
   /**
    * Subscriptions the store reports as active: accepted with state 1, or a state 4 update.
    */
   private HashSet activeSubscriptions = new HashSet();
   /**
    * The subscription each accepted purchase token stands for; the server's receipt answer names
    * the token.
    */
   private HashMap subscriptionTokens = new HashMap();
   /**
    * Filled by publishProducts and used only for titles, so an id that has not been published yet
    * gets "N/A".
    */
   private HashMap productMap = new HashMap();

   private void indexProducts(ArrayList al)
   {
      if (al != null)
         for (int i = 0; i < al.size(); i++)
         {
            Product p = (Product) al.get(i);
            productMap.put(p.getId(), p);
         }
   }

   /**
    * Listeners are walked over a copy, so a callback that adds a listener does not break the
    * running loop.
    */
   private ArrayList copyList(ArrayList in)
   {
      return new ArrayList(in);
   }

   private String getProductTitle(String id)
   {
      if (productMap.containsKey(id))
         return ((Product) productMap.get(id)).getTitle();

      return "N/A";
   }

   public void addListener(PurchaseListener pl)
   {
      purchaseListeners.add(pl);
   }

   public abstract void init();

   public void addSubscription(String id)
   {
      subscriptionIds.add(id);
      subscriptionSet.add(id);
   }

   /**
    * Queues a state 1 report to every listener for each registered subscription not yet seen in
    * notifyState or in a purchase accepted with state 1. It runs later on the task runner, not in
    * the caller.
    */
   protected void refreshSubscriptions()
   {
      restoreAnswered();
      Platform.instance.getTaskRunner().run
      (
         new Runnable()
         {
            public void run()
            {
               for (Iterator i = subscriptionIds.iterator(); i.hasNext(); )
               {
                  String id = (String) i.next();
                  if (restoredIds.contains(id))
                     continue;

                  for (Iterator i2 = copyList(purchaseListeners).iterator(); i2.hasNext(); )
                  {
                     ((PurchaseListener) i2.next()).onPurchaseState(id, 1, null, null, 0L);
                  }
               }
            }
         }
      );
   }

   public abstract void doPurchase(String id);

   /**
    * Asks the store for the listed products; they arrive through publishProducts.
    */
   public abstract void queryProducts(String[] ids);

   public abstract void doRestore(String[] ids);

   public boolean isSubscribed(String id)
   {
      return subscriptionSet.contains(id);
   }

   /**
    * True while the store reports one of the registered subscriptions as active.
    */
   public boolean isSupporter()
   {
      return !activeSubscriptions.isEmpty();
   }

   /**
    * The supporter subscription: the first one registered, or null before the store adapter has
    * registered any.
    */
   public String getProductId()
   {
      return subscriptionIds.isEmpty() ? null : (String) subscriptionIds.get(0);
   }

   /**
    * The fair choice is kept in the platform settings once accepted.
    */
   public boolean hasFairChoice()
   {
      return "true".equals(Platform.instance.readSetting(FAIR_CHOICE_KEY));
   }

   public void acceptFairChoice()
   {
      Platform.instance.getStorage().setFlag(FAIR_CHOICE_KEY);
   }

   private static final String FAIR_CHOICE_KEY = "fair_choice_accepted";

   /**
    * The server's answer to a subscription receipt, which names the purchase token (or the
    * subscription id). A receipt the server does not accept (any result but 1) ends that
    * subscription here.
    */
   public void onValidated(String product, int result, String details)
   {
      if (result == 1)
         return;

      String id = subscriptionTokens.containsKey(product) ? (String) subscriptionTokens.get(product) : product;
      activeSubscriptions.remove(id);
   }

   public void onStarted()
   {
   }

   public void onPaused()
   {
   }

   public void onResumed()
   {
   }

   /**
    * A null id is dropped before anything is queued.
    */
   public void notifyPurchase(final String id, final String token, final long expirationMs, final int state, final String error)
   {
      if (id == null)
         return;

      pendingErrors.remove(id);
      Platform.instance.getTaskRunner().run
      (
         new Runnable()
         {
            public void run()
            {
               String errorMsg = null;
               if (state == 4)
                  errorMsg = Platform.instance.getString(LanguageIds.purchaseNotice);
               else if (state != 1)
               {
                  String errorFormat = Platform.instance.getString(LanguageIds.purchaseFailedFormat);
                  // Without error detail the " (%s)" part is cut from the format instead of being
                  // filled with an empty value.
                  errorMsg = error != null && error.length() != 0 ? String.format(errorFormat, error) : errorFormat.replace(" (%s)", "");
               }

               // Once the id is recorded here, later refreshes stop reporting state 1 for it.
               if (isSubscribed(id) && state == 1)
               {
                  restoredIds.add(id);
                  activeSubscriptions.add(id);
                  if (token != null)
                     subscriptionTokens.put(token, id);
               }

               for (Iterator i = copyList(purchaseListeners).iterator(); i.hasNext(); )
               {
                  PurchaseListener l = (PurchaseListener) i.next();
                  l.onPurchaseResult(id, token, getProductTitle(id), expirationMs, state, errorMsg);

                  // A subscription accepted with state 1 also gets a state 4 update right after
                  // its result, for each listener.
                  if (!isSubscribed(id) || state != 1)
                     continue;

                  l.onPurchaseState(id, 4, token, getProductTitle(id), expirationMs);
               }

               // The receipt goes out once per call, after all listeners have run, and only when
               // app.quiz.PurchaseManager has an instance.
               if (isSubscribed(id) && state == 1)
               {
                  app.quiz.PurchaseManager real = app.quiz.PurchaseManager.getInstance();
                  if (real != null)
                     real.sendPurchaseReceipt("SUBSCRIPTION", id, token, getProductTitle(id), expirationMs);
               }
            }
         }
      );
   }

   public void notifyState(final String id, final int state, final String token, final long expirationMs)
   {
      // Recorded synchronously, before the callbacks are queued, so any refresh queued after this
      // call skips the id.
      restoredIds.add(id);
      if (state == 4)
         activeSubscriptions.add(id);
      else
         activeSubscriptions.remove(id);
      restoreAnswered();

      Platform.instance.getTaskRunner().run
      (
         new Runnable()
         {
            public void run()
            {
               for (Iterator i = copyList(purchaseListeners).iterator(); i.hasNext(); )
               {
                  ((PurchaseListener) i.next()).onPurchaseState(id, state, token, getProductTitle(id), expirationMs);
               }
            }
         }
      );
   }

   /**
    * A store error is the result of the oldest purchase still waiting for one; the id is used when
    * the store names the product. Without a purchase waiting the error is dropped.
    */
   public void reportError(String id, String error, int code)
   {
      if (pendingErrors.size() > 0)
      {
         String pending = (String) pendingErrors.get(0);
         notifyPurchase(id != null ? id : pending, null, 0L, code, error);
      }
   }

   public void restore(String[] subscriptions)
   {
      doRestore(subscriptions);
   }

   public void publishProducts(final ArrayList products, final String extra)
   {
      // Indexed before queuing so that titles resolve for results that arrive before the listeners
      // have run.
      indexProducts(products);
      Platform.instance.getTaskRunner().run
      (
         new Runnable()
         {
            public void run()
            {
               for (Iterator i = copyList(purchaseListeners).iterator(); i.hasNext(); )
                  ((PurchaseListener) i.next()).onProductsLoaded(products, extra);
            }
         }
      );
   }

   RestoreTimer restoreTimer;

   public void restorePurchases()
   {
      restoreTimer = new RestoreTimer();
      restoreTimer.start();
      onStarted();
      restore((String[]) subscriptionIds.toArray(new String[subscriptionIds.size()]));
   }

   /**
    * The purchase waits in pendingErrors until the store reports its result.
    */
   public void purchase(String id)
   {
      pendingErrors.add(id);
      doPurchase(id);
   }

   /**
    * A restore answered by the store, with or without purchases, stops its ten second timeout.
    */
   private void restoreAnswered()
   {
      if (restoreTimer != null && restoreTimer.timeout != null)
         restoreTimer.timeout.cancel();
      restoreTimer = null;
   }

   // Informs the user when no restore reply arrives within ten seconds
   public class RestoreTimer implements Ticker
   {
      TaskHandle timeout;

      void start()
      {
         if (timeout != null)
            timeout.cancel();
         // Any earlier pending timeout of this timer is cancelled, so at most one is left pending.
         timeout = Platform.instance.scheduleOnce(this, 10000, true);
      }

      @Override
      public void tick()
      {
         System.out.println("ERROR no reply received from restore subscription, informing user");

         // The message is shown only if the supporter screen is still in front. Otherwise the
         // timeout passes without a message.
         if (Events.Tracker.getCurrentScreen() == BecomeSupporterScreen.getInstance())
            Events.Tracker.showMessage(LanguageIds.restoreNoReplyMessage);

         restoreTimer = null;
      }
   }
}
