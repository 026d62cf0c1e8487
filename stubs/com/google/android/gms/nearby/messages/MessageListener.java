// Stand-in for Google Nearby Messages' MessageListener (play-services-nearby, not served): told of the messages that devices nearby publish and withdraw.
package com.google.android.gms.nearby.messages;

public abstract class MessageListener {

    public void onFound(Message message) {
    }

    public void onLost(Message message) {
    }
}
