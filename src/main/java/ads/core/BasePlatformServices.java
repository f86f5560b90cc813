/*
 * Tracks connectivity for a platform adapter: isOnline polls hasNetwork, remembers the last state
 * in connected, and tells registered Focusable listeners only when that state flips. While
 * connected, a failed check within 10 seconds of the last success still counts as online.
 */
package ads.core;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class BasePlatformServices implements ImageFactory
{
   private ArrayList listeners = new ArrayList();
   private boolean connected;
   private long lastCheckTime;

   @Override
   public boolean isOnline()
   {
      try
      {
         long ts = now();
         if (connected)
         {
            if (hasNetwork())
            {
               lastCheckTime = ts;
               return true;
            }
            else if (ts - lastCheckTime < 10000)
               return true;
            else
            {
               // Example: last success at 0 ms and a failed check at 12000 ms gives 12000 ≥ 10000,
               // so the state drops to offline and each listener hears false once.
               connected = false;
               for (Iterator i = listeners.iterator(); i.hasNext(); )
                  ((Focusable) i.next()).onStateChanged(false);

               return false;
            }
         }

         if (!hasNetwork())
            return false;

         lastCheckTime = ts;
         connected = true;
         for (Iterator i = listeners.iterator(); i.hasNext(); )
            ((Focusable) i.next()).onStateChanged(true);
         return true;
      }
      catch (Exception ex)
      {
         // Any exception from now or hasNetwork reports online and leaves the stored state as it
         // was.
         return true;
      }
   }

   @Override
   public void addConnectionListener(Focusable f)
   {
      listeners.add(f);
   }

   @Override
   public boolean isSupported()
   {
      return true;
   }

   public abstract boolean hasNetwork();
}
