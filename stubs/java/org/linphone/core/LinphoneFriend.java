package org.linphone.core;

/**
 * Stand-in for the Linphone library (see LinphoneCore): a presence contact. The stand-in has no
 * presence, so the type has no members.
 */
public interface LinphoneFriend {
}
