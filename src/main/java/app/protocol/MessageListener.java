/*
 * Callback interface with hooks for open, close and each Message delivered.
 */
package app.protocol;

public interface MessageListener {

   void onClose();


   void onMessage(Message message);


   void onOpen();
}
