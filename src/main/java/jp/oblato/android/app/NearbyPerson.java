package jp.oblato.android.app;

import com.google.android.gms.nearby.messages.Message;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * A member as their device publishes them to the people nearby: a Nearby message of {id, name}. Two are equal when
 * their ids are, so a withdrawn message removes the person it added.
 */
final class NearbyPerson {

    final String id;
    final String name;

    NearbyPerson(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /** The person of a message; null for a message of another shape. */
    static NearbyPerson fromMessage(Message message) {
        try {
            JSONObject o = new JSONObject(new String(message.getContent(), StandardCharsets.UTF_8));
            return new NearbyPerson(o.getString("id"), o.optString("name"));
        } catch (JSONException e) {
            return null;
        }
    }

    Message toMessage() {
        try {
            return new Message(new JSONObject().put("id", id).put("name", name).toString()
                    .getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NearbyPerson && id.equals(((NearbyPerson) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    /** The name, as the grid shows it. */
    @Override
    public String toString() {
        return name;
    }
}
