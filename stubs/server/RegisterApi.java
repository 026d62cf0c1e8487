// Stand-in for the remote API servers (not reachable here): the registration (sign-up) methods of the register screens.
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Locale;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * A registration ("registration", id = the register key) collects what the steps send: nickname, phone number and
 * the PIN "sent" to it by SMS (kept as pin_code, as no SMS can be sent here), email and the invite key of the
 * confirmation mail (invite_key, for the same reason), gender, birthday, password. finish creates the account, which
 * then signs in at the token endpoint with its email and password, and returns its first tokens as
 * MixiFinishRegistration reads them. The steps answer true, or a 400 error whose message the screens show.
 */
final class RegisterApi {

    private static final Pattern EMAIL = Pattern.compile("^[\\w\\.+-]+@([\\w\\-]+\\.)+[A-Z]{2,}$",
            Pattern.CASE_INSENSITIVE);
    private static final Random RANDOM = new Random();

    private RegisterApi() {
    }

    static void register() {
        RpcMethods.on("jp.oblato.registration.begin", c -> {
            JsonObject r = new JsonObject();
            r.addProperty("id", UUID.randomUUID().toString().replace("-", ""));
            c.store.put("registration", r);
            return Store.obj("register_key", Store.str(r, "id"),
                    "register_info", Store.obj("country", Store.obj("code", "JP",
                            "name", new Locale("", "JP").getDisplayCountry(Locale.ENGLISH))));
        });
        RpcMethods.on("jp.oblato.registration.nickname.check", c -> {
            JsonObject r = registration(c);
            String nickname = c.p("nickname");
            if (nickname == null || nickname.trim().isEmpty() || nickname.length() > 20) {
                throw new ApiError(400, "The nickname must be 1 to 20 characters.");
            }
            r.addProperty("nickname", nickname);
            return new JsonPrimitive(true);
        });
        RpcMethods.on("jp.oblato.registration.phoneNumber.verify", c -> {
            JsonObject r = registration(c);
            String number = c.p("phone_number");
            String digits = number == null ? "" : number.replaceAll("[\\s()+-]", "");
            if (c.p("country_code") == null || !digits.matches("[0-9]{6,15}")) {
                throw new ApiError(400, "The phone number is not valid.");
            }
            r.addProperty("phone_number", digits);
            r.addProperty("country_code", c.p("country_code"));
            r.addProperty("pin_code", String.format(Locale.ROOT, "%05d", RANDOM.nextInt(100000)));
            r.addProperty("phone_verified", false);
            return new JsonPrimitive(true);
        });
        RpcMethods.on("jp.oblato.registration.pinCode.verify", c -> {
            JsonObject r = registration(c);
            if (!r.has("pin_code") || !Store.str(r, "pin_code").equals(c.p("pin_code"))) {
                throw new ApiError(400, "The PIN code is incorrect.");
            }
            r.addProperty("phone_verified", true);
            return new JsonPrimitive(true);
        });
        RpcMethods.on("jp.oblato.registration.email.set", c -> {
            JsonObject r = registration(c);
            String email = c.p("email");
            if (email == null || !EMAIL.matcher(email).matches()) {
                throw new ApiError(400, "The email address is not valid.");
            }
            r.addProperty("email", email);
            r.addProperty("invite_key", UUID.randomUUID().toString().replace("-", ""));
            r.addProperty("email_verified", false);
            return new JsonPrimitive(true);
        });
        RpcMethods.on("jp.oblato.registration.email.resendConfirmation", c -> {
            JsonObject r = registration(c);
            if (!r.has("invite_key")) {
                throw new ApiError(400, "No email address has been entered.");
            }
            return new JsonPrimitive(true);
        });
        RpcMethods.on("jp.oblato.registration.email.verify", c -> {
            JsonObject r = registration(c);
            if (!r.has("invite_key") || !Store.str(r, "invite_key").equals(c.p("invite_key"))) {
                throw new ApiError(400, "The confirmation link is invalid or expired.");
            }
            r.addProperty("email_verified", true);
            return new JsonPrimitive(true);
        });
        RpcMethods.on("jp.oblato.registration.gender.set", c -> {
            JsonObject r = registration(c);
            String gender = c.p("gender");
            if (gender == null || !gender.matches("[mfou]")) {
                throw ApiError.badParams("gender");
            }
            r.addProperty("gender", gender);
            return new JsonPrimitive(true);
        });
        RpcMethods.on("jp.oblato.registration.birthday.set", c -> {
            JsonObject r = registration(c);
            String birthday = c.p("birthday");
            if (birthday == null || birthday.trim().isEmpty()) {
                throw ApiError.badParams("birthday");
            }
            r.addProperty("birthday", birthday);
            return new JsonPrimitive(true);
        });
        RpcMethods.on("jp.oblato.registration.password.set", c -> {
            JsonObject r = registration(c);
            String password = c.p("password");
            if (password == null || password.length() < 6 || !password.matches("[\\x21-\\x7e]+")) {
                throw new ApiError(400, "The password must be at least 6 letters, digits or symbols.");
            }
            r.addProperty("password", password);
            return new JsonPrimitive(true);
        });
        RpcMethods.on("jp.oblato.registration.finish", RegisterApi::finish);
    }

    private static JsonObject registration(ApiServer.Call c) throws ApiError {
        JsonObject r = c.store.get("registration", c.p("register_key"));
        if (r == null) {
            throw new ApiError(404, "The registration was not found. Please start again.", "not_found");
        }
        return r;
    }

    /**
     * 403 when the email already has an account with this password: the client then signs in with it. An account
     * of the email with another password is refused with 400.
     */
    private static JsonObject finish(ApiServer.Call c) throws ApiError {
        JsonObject r = registration(c);
        String email = Store.str(r, "email");
        String password = Store.str(r, "password");
        if (email == null || password == null) {
            throw new ApiError(400, "The email address and the password are required.");
        }
        String nickname = Store.str(r, "nickname");
        if (c.store.checkPassword(email, password) != null) {
            throw new ApiError(403, "This email address is already registered.", "already_registered");
        }
        String personId = c.store.addAccount(email, password, nickname != null ? nickname : email);
        if (!personId.equals(c.store.checkPassword(email, password))) {
            throw new ApiError(400, "This email address is already registered.");
        }
        JsonObject person = c.store.get("person", personId);
        for (String key : new String[] {"gender", "birthday", "phone_number"}) {
            if (r.has(key)) {
                person.add(key, r.get(key));
            }
        }
        c.store.remove("registration", Store.str(r, "id"));
        return c.store.issueToken(personId);
    }
}
