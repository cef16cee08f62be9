package ua.solletec.olltv.event;

/**
 * Posted when a promo code has been activated; subscribers reload the profile.
 */
public class ActivatedPromoEvent {
}
