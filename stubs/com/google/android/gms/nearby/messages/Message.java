// Stand-in for Google Nearby Messages' Message (not served): a type only, as the app uses it.
package com.google.android.gms.nearby.messages;

public class Message {
}
