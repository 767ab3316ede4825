package com.umeng.socialize.controller;

/** Stand-in for Umeng share's UMServiceFactory: one share service for the whole app. */
public class UMServiceFactory {
	private static final UMSocialService service = new UMSocialService();

	public static UMSocialService getUMSocialService(String descriptor) {
		return service;
	}
}
