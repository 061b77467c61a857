package com.melnodex.xgplayer.pay.constants;

/**
 * State of an order on the server. An order starts PENDING and ends in one of the others.
 */
public enum PayStatusEnum {
    PENDING, PAID, REFUNDED, CLOSED
}
