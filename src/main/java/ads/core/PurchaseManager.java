package ads.core;

import androidx.appcompat.app.j0_2;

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
public abstract class PurchaseManager
{
   protected ArrayList purchaseListeners = new ArrayList();
   protected ArrayList pendingErrors = new ArrayList();
   private ArrayList subscriptionIds = new ArrayList();
   private HashSet subscriptionSet = new HashSet();
   private ArrayList restoredIds = new ArrayList();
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

   public abstract void doRestore(String[] ids);

   public boolean isSubscribed(String id)
   {
      return subscriptionSet.contains(id);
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
                  restoredIds.add(id);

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

   public void reportError(String id, String error, int code)
   {
      if (pendingErrors.size() > 0)
      {
         j0_2.a(pendingErrors.get(0));
         throw null;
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

   public void startRestore()
   {
      restoreTimer = new RestoreTimer();
      restoreTimer.start();
      onStarted();
   }

   public void startPurchase(String id)
   {
      doPurchase(id);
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
