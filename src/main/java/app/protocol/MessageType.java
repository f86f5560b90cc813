/*
 * Message kinds; Message.writeTo sends each constant's ordinal, so declaration order fixes the
 * numeric codes.
 */
package app.protocol;

import java.io.Serializable;

public enum MessageType implements Serializable {

   CONNECTION,
   SEEK_PARTNER,
   PASS_THROUGH,
   ECOMMERCE,
   USER_IDENTIFICATION,
   UNUSED,
   GET_PRODUCTS_OWNED,
   HEART_BEAT,
   ANSWER_FEEDBACK,
   BAD_CLUE,
   VALIDATE_RECEIPT,
   GAME_PLAY
}
