/*
 * Holds the lookup keys for the in-app purchase, restore and transfer texts. Each constant's value
 * is exactly its own name, so editing a string changes which text is looked up while the constant
 * name stays the same. The restore keys keep the account-to-account and anonymous-to-account cases
 * apart.
 */
package com.obvizo.v2.core.data.languages;

/**
 * Keys of the in-app purchase texts in the language files.
 */
public class LanguagesConstants {
	public static final String GB_IAP_LP_SUBSCRIPTION_CONDITIONS = "GB_IAP_LP_SUBSCRIPTION_CONDITIONS";
	public static final String GB_IAP_RESTORE_LINKED_ACCOUNT = "GB_IAP_RESTORE_LINKED_ACCOUNT";
	public static final String GB_IAP_RESTORE_ALREADY_SUBSCRIBER = "GB_IAP_RESTORE_ALREADY_SUBSCRIBER";
	public static final String GB_IAP_RESTORE_INVALID = "GB_IAP_RESTORE_INVALID";
	public static final String GB_IAP_RESTORE_SUCCESSFUL = "GB_IAP_RESTORE_SUCCESSFUL";
	public static final String GB_IAP_RESTORE_FAILED = "GB_IAP_RESTORE_FAILED";
	public static final String GB_IAP_RESTORE_ACCOUNT_TO_ACCOUNT_ANDROID = "GB_IAP_RESTORE_ACCOUNT_TO_ACCOUNT_ANDROID";
	public static final String GB_IAP_RESTORE_ANONYMOUS_TO_ACCOUNT_ANDROID = "GB_IAP_RESTORE_ANONYMOUS_TO_ACCOUNT_ANDROID";
	public static final String GB_IAP_TRANSFER_ACCOUNT_CREATION_ANDROID = "GB_IAP_TRANSFER_ACCOUNT_CREATION_ANDROID";
}
