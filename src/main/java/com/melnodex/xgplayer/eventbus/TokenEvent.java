/*
 * Empty class with no fields or methods; it carries no data.
 */
package com.melnodex.xgplayer.eventbus;

public class TokenEvent {
}
