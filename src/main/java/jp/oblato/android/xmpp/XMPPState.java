/*
 * Names the stages an XMPP session passes through, from disconnected to authenticated.
 */
package jp.oblato.android.xmpp;

public enum XMPPState {
	DISCONNECTED,
	CONNECTING,
	CONNECTED,
	AUTHENTICATING,
	AUTHENTICATED;
}
