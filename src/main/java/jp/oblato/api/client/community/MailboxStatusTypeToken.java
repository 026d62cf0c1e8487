package jp.oblato.api.client.community;

import com.google.gson.reflect.TypeToken;

/**
 * Subclassing TypeToken keeps the MailboxStatus type argument, the mailbox status, available at runtime.
 */
class MailboxStatusTypeToken extends TypeToken<CommunityNotificationClient.MailboxStatus> {
}
