package com.umeng.socialize.bean;

/** Stand-in for Umeng share's SocializeEntity: handed to SnsPostListener.onComplete, read by no caller. */
public class SocializeEntity {
}
