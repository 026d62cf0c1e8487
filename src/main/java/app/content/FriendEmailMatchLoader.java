/*
 * Matches local users' email addresses against a remote people-lookup service during a background
 * load, and records which addresses belong to existing friends. loadInBackground builds
 * emailToUserId from users who are not yet friends, keeping only addresses that pass a format
 * check. It builds platformIdToUserId from each existing friend's platform user id. It then sends
 * the addresses in size-capped batches, gathers every response and passes them to collectMatches,
 * which depends on both maps. The LoaderResult carries either the unmatched addresses or the API
 * exception that stopped the load.
 */
package app.content;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import app.api.loader.BaseLoader;
import app.api.loader.LoaderResult;

import fileutil.IoUtils;

import jp.oblato.android.app.friendlist.helper.ContactDataManager;
import jp.oblato.android.provider.PersonQuery;
import jp.oblato.android.util.ContactLinker;
import jp.oblato.api.client.PeopleLookupApiClient;
import jp.oblato.api.entity.MixiPeopleLookupResult;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;
import jp.oblato.entity.MixiPerson;

public final class FriendEmailMatchLoader extends BaseLoader {
	/**
	 * Keyed by Long user id, with a Set of address strings as each value; the constructor takes a
	 * shallow copy, so the sets themselves stay shared with the caller.
	 */
	private final HashMap userEmails;
	/**
	 * Keyed by Long user id, with a ContactDataManager.ContactEntry as each value; its keys
	 * exclude users from the lookup and its entries feed platformIdToUserId.
	 */
	private final HashMap existingFriends;
	private final ContactLinker relationStore;
	/**
	 * Both maps stay null until loadInBackground fills them, so collectMatches can only run after
	 * that.
	 */
	private HashMap<String, Long> platformIdToUserId;
	private HashMap<String, Long> emailToUserId;

	public static class LookupResults {
		public HashSet<String> addresses;
		
		public LookupResults() {
			this.addresses = new HashSet<String>();
		}
	}
	
	public FriendEmailMatchLoader(Context context, HashMap userEmails, HashMap existingFriends) {
		super(context);
		this.userEmails = new HashMap(userEmails);
		this.existingFriends = new HashMap(existingFriends);
		this.relationStore = new ContactLinker(context.getApplicationContext());
	}

	/**
	 * Takes consecutive addresses from offset while their lengths, plus one separator each, total
	 * at most 4000. With 10-character addresses each costs 11, so 363 fit (3993) and the 364th
	 * would reach 4004. An address longer than 3999 characters at offset yields an empty list.
	 */
	private static ArrayList takeBatch(ArrayList emails, int offset) {
		ArrayList<String> emails_output = new ArrayList<String>();
		int sum = 0;
		for (int i = offset; i < emails.size(); ++i) {
			String email = (String)emails.get(i);
			if ((sum + email.length() + 1) > 4000) {
				break;
			}
			sum += email.length() + 1;
			emails_output.add(email);
		}
		return emails_output;
	}

	private LookupResults collectMatches(ArrayList<MixiPeopleLookupResult> response) {
		LookupResults results = new LookupResults();
		
		for (MixiPeopleLookupResult lookupResult : response) {
			// A result carrying a person never adds to addresses; only results without a person
			// reach the addAll below.
			if (lookupResult.getPerson() != null) {
				if (lookupResult.getPerson() == null) {
					continue;
				}
				String userId = lookupResult.getPerson().getId();
				String platform_id = null;
				if (null != userId) {
					// The person id is resolved through the local content provider to a platform
					// user id; a person with no stored platform id is skipped.
					MixiPerson person = PersonQuery.getPersonById(this.getContext().getContentResolver(), userId);
					if (person != null) {
						platform_id = person.getPlatformUserId();
					}
				}
				if (platform_id == null) {
					continue;
				}
		        // Only existing friends have an entry here, so a person who is not a friend links
		        // nothing.
		        Long uid = this.platformIdToUserId.get(platform_id);
		        if (uid == null) {
		            continue;
		        }
		        // Only the first returned address known in emailToUserId is used: its local user
		        // is linked to the friend's id, and the loop stops.
		        for (String email : lookupResult.getEmails()) {
		            if (!this.emailToUserId.containsKey(email)) continue;
		            Long email_uid = this.emailToUserId.get(email);
		            if (email_uid != null) {
		                this.relationStore.link(email_uid, uid);
		            }
		            break;
		        }
				 continue;
			}
			results.addresses.addAll(Arrays.asList(lookupResult.getEmails()));
		}
		
		return results;
	}

	@Override
	public final Object loadInBackground() {
		// When two users share an address, it maps to whichever user the iteration reaches last.
		this.emailToUserId = new HashMap<String, Long>();
		Iterator usersIt = this.userEmails.entrySet().iterator();
		while (usersIt.hasNext()) {
			Map.Entry user_pair = (Map.Entry) usersIt.next();
			long user_id = ((Long) user_pair.getKey()).longValue();
			// Users already among existingFriends are left out, so their addresses are never sent.
			if (this.existingFriends.containsKey(user_id))
				continue;
			Set user_emails = (Set) user_pair.getValue();
			Iterator emails_it = user_emails.iterator();
			while (emails_it.hasNext()) {
				String user_email = (String) emails_it.next();
				int is_valid_email = user_email != null
						&& Pattern.compile(
								"^[\\w\\.+-]+@([\\w\\-]+\\.)+[A-Z]{2,}$", 2)
								.matcher(user_email).matches() ? 1 : 0;
				if (is_valid_email != 0) {
					this.emailToUserId.put(user_email,
							Long.valueOf(user_id));
				}
			}
		}
		this.platformIdToUserId = new HashMap<String, Long>();
		Iterator friends_it = this.existingFriends.entrySet().iterator();
		while (friends_it.hasNext()) {
			Map.Entry existing_friend = (Map.Entry) friends_it.next();
			long uid = ((Long) existing_friend.getKey()).longValue();
			String platform_user_id = ((ContactDataManager.ContactEntry) existing_friend
					.getValue()).platformUserId;
			this.platformIdToUserId.put(platform_user_id, Long.valueOf(uid));
		}
		ArrayList unlinked_emails = new ArrayList(this.emailToUserId.keySet());
		LoaderResult result = new LoaderResult();
		PeopleLookupApiClient client = null;
		try {
			client = PeopleLookupApiClient.create(this.getContext());
			ArrayList responses = new ArrayList();
			int current_offset = 0;
			while (current_offset < unlinked_emails.size()) {
				ArrayList batch_emails = FriendEmailMatchLoader.takeBatch(
						unlinked_emails, current_offset);
				// An empty batch means the address at this offset is too long on its own; stepping
				// past it by one keeps the loop moving.
				if (batch_emails.isEmpty()) {
					++current_offset;
					continue;
				}
				current_offset += batch_emails.size();
				// All batches are gathered before any matching, so one failed request discards
				// every earlier response and leaves only the exception.
				responses.addAll(client.lookupByEmails(batch_emails, batch_emails.size()).source);
			}
			result.setData(this.collectMatches(responses));
		} catch (MixiApiAccountNotFoundException e) {
			Log.e("f", "account not found", e);
			result.setException(e);
		} catch (MixiApiRequestException e) {
			Log.e("f", "request exception", e);
			result.setException(e);
		} catch (MixiApiNetworkException e) {
			result.setException(e);
		} catch (MixiApiInvalidRefreshTokenException e) {
			result.setException(e);
		} catch (MixiApiServerException e) {
			result.setException(e);
		} catch (MixiApiResponseException e) {
			Log.e("f", "response error: ", e);
			result.setException(e);
		} finally {
			IoUtils.closeQuietly(client);
		}
		return result;
	}
}
