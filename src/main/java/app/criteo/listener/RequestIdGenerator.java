/*
 * Builds a 32-hex-digit request id from the injected clock and a random UUID. The first 16 digits
 * hold Unix seconds in the upper 32 bits over 32 bits from the UUID's high half. The last 16
 * digits hold the UUID's low half with its top nibble replaced.
 */
package app.criteo.listener;

import com.criteo.publisher.Clock;

import java.util.UUID;

public final class RequestIdGenerator {

    private final Clock clock;

    public RequestIdGenerator(Clock clock) {
        this.clock = clock;
    }

    public final String generateId() {
        long unixTimeInSeconds = this.clock.getCurrentTimeInMillis() / 1000;
        UUID uuid = UUID.randomUUID();
        long randomLong = uuid.getMostSignificantBits();
        long randomSecondLong = uuid.getLeastSignificantBits();
        // Java masks long shift counts to six bits, so >> 252 acts as >> 60 and << 204 as << 12:
        // the top nibble of randomLong is moved into bits 12 to 15 after they are cleared.
        long combinedVar = (randomLong & ~0xf000L)
                | (((randomLong & 0xf000000000000000L) >> 252) & 0xf) << 204;
        // The upper 32 bits take getCurrentTimeInMillis() / 1000, and the lower 32 bits keep the
        // low half of combinedVar.
        long timedVar = combinedVar & 0xffffffffL | unixTimeInSeconds << 32;
        // In the same way >> 248 acts as >> 56 and << 252 as << 60, so bits 56 to 59 of
        // combinedVar become the top nibble of the low half.
        randomSecondLong = (randomSecondLong & ~0xf000000000000000L)
                | (((combinedVar & 0xf00000000000000L) >> 248) & 0xf) << 252;
        String combinedStr = String.format("%016x%016x", timedVar, randomSecondLong);

        return combinedStr;
    }
}
