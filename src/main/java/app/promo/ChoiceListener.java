/*
 * Callback that receives the PromoChoice the user picked on a promo panel.
 */
package app.promo;

public interface ChoiceListener {
    void onChoice(PromoChoice result);
}
