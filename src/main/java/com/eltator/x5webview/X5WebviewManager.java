/*
 * Declares X5WebviewManager with an empty static nested Builder; neither class has members.
 */
package com.eltator.x5webview;

public class X5WebviewManager {
    public static class Builder {
    }
}
