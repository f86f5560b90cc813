package app.promo;

/**
 * Choices a promo card reports to its ChoiceListener.
 */
public enum PromoChoice {
    YES,
    NO,
    THIRD
}
