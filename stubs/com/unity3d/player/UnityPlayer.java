/*
 * Stand-in for the Unity player's message entry. UnitySendMessage prints each message and records
 * it in the order received, as "object.method(message)".
 */
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    public static final List<String> messages = new ArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        String entry = gameObject + "." + method + "(" + message + ")";
        System.out.println("UnitySendMessage: " + entry);
        messages.add(entry);
    }
}
