/*
 * Plain mutable holder for a push notification's title, text, target and icon.
 */
package com.torrario.ad.push;

public class PushMessage {
    public String title;
    public String text;
    public String target;
    public int icon;
}
