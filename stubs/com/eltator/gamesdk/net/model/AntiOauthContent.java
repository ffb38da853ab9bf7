/* Stand-in for the game SDK's authentication dialog content (the heartbeat's "button"); nothing here reads its fields. */
package com.eltator.gamesdk.net.model;

public class AntiOauthContent {
}
